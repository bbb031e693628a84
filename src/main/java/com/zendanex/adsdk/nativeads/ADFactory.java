/*
 * Creates request settings: getADRequestSetting returns a fresh, empty ADRequestSetting that
 * callers fill by chaining setters before handing it to an AdManager's loadAd or loadAdList.
 * Nothing is validated, so any field left unset stays null, or 0 for length.
 */
package com.zendanex.adsdk.nativeads;

/**
 * Builds the settings of one ad request.
 */
public class ADFactory {

    public static ADRequestSetting getADRequestSetting() {
        return new ADRequestSetting();
    }

    /**
     * What one request asks for: the placement (oid), the ad source ("AM", "FB" or "XM"), the
     * networks' unit ids and how many ads a list request wants. Each setter returns this setting.
     */
    public static class ADRequestSetting {
        /**
         * Key into KoalaThirdSDKAdData's maps; FbNativeAdManager also copies it onto each ad it
         * loads.
         */
        private String oid;
        private String adSource;
        private String admobAdUnitId;
        /**
         * FbNativeAdManager uses this only when FB_OID_AD_UNIT_ID_MAP has no entry for the oid.
         */
        private String facebookAdUnitId;
        private String pnAppToken;
        private String pnZoneId;
        /**
         * Number of ads a list request wants; 0 until set.
         */
        private int length;

        public String getOid() {
            return oid;
        }

        public ADRequestSetting setOid(String oid) {
            this.oid = oid;
            return this;
        }

        public String getAdSource() {
            return adSource;
        }

        public ADRequestSetting setAdSource(String adSource) {
            this.adSource = adSource;
            return this;
        }

        public String getAdmobAdUnitId() {
            return admobAdUnitId;
        }

        public ADRequestSetting setAdmobAdUnitId(String admobAdUnitId) {
            this.admobAdUnitId = admobAdUnitId;
            return this;
        }

        public String getFacebookAdUnitId() {
            return facebookAdUnitId;
        }

        public ADRequestSetting setFacebookAdUnitId(String facebookAdUnitId) {
            this.facebookAdUnitId = facebookAdUnitId;
            return this;
        }

        public String getPnAppToken() {
            return pnAppToken;
        }

        public ADRequestSetting setPnAppToken(String pnAppToken) {
            this.pnAppToken = pnAppToken;
            return this;
        }

        public String getPnZoneId() {
            return pnZoneId;
        }

        public ADRequestSetting setPnZoneId(String pnZoneId) {
            this.pnZoneId = pnZoneId;
            return this;
        }

        public int getLength() {
            return length;
        }

        /**
         * No bounds are checked, so zero or a negative count is stored as given.
         */
        public ADRequestSetting setLength(int length) {
            this.length = length;
            return this;
        }
    }
}
