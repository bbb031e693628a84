/*
 * Loads native ads from the PubNative HTTP API and handles their impressions, clicks and opening
 * for the ad SDK's AdManager interface. loadAd and loadAdList resolve an app token and zone id for
 * the ad's oid, then call requestNativeAd, which runs a GET on the background handler, parses the
 * JSON into NativeAd objects through getResponseAds and populateNativeAd, and reports back through
 * an UpdateAdListListener. registerNativeAdView records an impression, stores the view and
 * attaches click handlers on the UI handler; a click opens the ad through its ADServer and fires
 * the ad's click beacons. Each ad gets one ADServer, kept in adServerMap until destroyNativeAd
 * removes it.
 */
package com.zalrara.pluto.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zalrara.pluto.util.KoalaNotification;
import com.zalrara.pluto.util.KoalaReport;
import com.zalrara.pluto.util.KoalaThirdSDKAdData;
import com.zendanex.adsdk.datacollect.ADData;
import com.zendanex.adsdk.nativeads.ADFactory;
import com.zendanex.adsdk.nativeads.ADServer;
import com.zendanex.adsdk.nativeads.AdManager;
import com.zendanex.adsdk.nativeads.NativeAd;
import com.zendanex.adsdk.nativeads.NativeAdListener;
import com.zendanex.adsdk.utils.HttpUtil;
import com.zendanex.adsdk.utils.Log;
import com.zendanex.adsdk.utils.NotificationUtil;
import com.zendanex.adsdk.utils.ThreadManager;
import com.zendanex.adsdk.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * PubNative信息流广告控制器
 */
public class PubNativeNativeAdManager implements AdManager {

    /**
     * Maps each registered ad to the view passed to registerNativeAdView, so that
     * unregisterNativeAdView and destroyNativeAd can clear that view's click listener later.
     */
    private final Map<NativeAd, View> mNativeAdViewMap = new HashMap<>();
    private Context mContext;
    private static final String BASE_URL = "https://api.pubnative.net/api/v3/native";
    /** Points the PubNative API elsewhere (see README, "Remote addresses"). */
    private static final String PUBNATIVE_URL_PROPERTY = "bralerix.pubnative.url";
    private static final String OS = "android";
    private static final String STATUS_OK = "ok";
    private static final String AL_PARAM_VALUE = "m";
    private static final int SINGLE_AD = 1;
    /**
     * The ad whose ADServer was created most recently; getPnAdServer cancels this ad's task when a
     * different ad asks for a server.
     */
    private NativeAd lastAd = null;
    /**
     * One ADServer per ad, created lazily by getPnAdServer and shared by impression, open and
     * click handling; only destroyNativeAd removes entries.
     */
    Map<NativeAd, ADServer> adServerMap = new HashMap<>();

    public PubNativeNativeAdManager(Context context) {
        mContext = context;
    }

    /**
     * Returns the ad's cached server or creates one, after cancelling lastAd's task when another
     * ad is asking. Trace: server created for ad A (lastAd = A), then for ad B, so A's task is
     * cancelled and lastAd = B. Asking for A again cancels B's task and returns A's cached server,
     * but lastAd stays B, because it changes only when a server is created.
     */
    ADServer getPnAdServer(NativeAd nativeAd) {
        if (lastAd != null && lastAd != nativeAd && adServerMap.get(lastAd) != null) {
            adServerMap.get(lastAd).cancelTask("cancel last ad in back");
        }
        ADServer adServer;
        if (adServerMap.get(nativeAd) != null) {
            adServer = adServerMap.get(nativeAd);
        } else {
            lastAd = nativeAd;
            adServer = new ADServer();
            adServerMap.put(nativeAd, adServer);
        }
        return adServer;
    }

    @Override
    public void loadAd(ADFactory.ADRequestSetting adRequestSetting, final NativeAdListener.RequestAdListener requestAdListener) {
        String oid = adRequestSetting.getOid();
        String pnAppToken;
        // Token lookup order: an entry for this oid in the shared token map wins over the request
        // setting's token. The setting is used only when the map is null or lacks the oid. With
        // neither, the listener gets a failure and no request is made.
        if (KoalaThirdSDKAdData.PN_APP_TOKEN_MAP != null && KoalaThirdSDKAdData.PN_APP_TOKEN_MAP.containsKey(oid)) {
            pnAppToken = KoalaThirdSDKAdData.PN_APP_TOKEN_MAP.get(oid);
        } else {
            if (!TextUtils.isEmpty(adRequestSetting.getPnAppToken())) {
                pnAppToken = adRequestSetting.getPnAppToken();
            } else {
                KoalaNotification.notifyAdLoadFailed(requestAdListener, "PubNative native ad load failed without app token.", 1001);
                return;
            }
        }

        String pnZoneId;
        // Same order for the zone id: the shared map entry for the oid first, then the request
        // setting, else failure without a network call.
        if (KoalaThirdSDKAdData.PN_ZONE_ID_MAP != null && KoalaThirdSDKAdData.PN_ZONE_ID_MAP.containsKey(oid)) {
            pnZoneId = KoalaThirdSDKAdData.PN_ZONE_ID_MAP.get(oid);
        } else {
            if (!TextUtils.isEmpty(adRequestSetting.getPnZoneId())) {
                pnZoneId = adRequestSetting.getPnZoneId();
            } else {
                KoalaNotification.notifyAdLoadFailed(requestAdListener, "PubNative native ad load failed without zone id.", 1001);
                return;
            }
        }
        if (Log.isLoggable()) {
            Log.d("oid is " + oid + ", zone id is " + pnZoneId);
        }
        // Asks for exactly one ad; requestNativeAd calls onSuccess only with a non-empty list, so
        // get(0) has an element.
        requestNativeAd(oid, pnAppToken, pnZoneId, SINGLE_AD, new NativeAdListener.UpdateAdListListener() {
            @Override
            public void onSuccess(String response, List<NativeAd> nativeAdList) {
                NativeAd ad = nativeAdList.get(0);
                KoalaNotification.notifyAdLoaded(requestAdListener, ad);
            }

            @Override
            public void onFailure(String message, int code) {
                // The message and code from requestNativeAd are dropped; the caller always sees
                // this fixed message.
                KoalaNotification.notifyAdLoadFailed(requestAdListener, "PubNative native ad load failed.", 1001);
            }
        });
    }

    @Override
    public void loadAdList(ADFactory.ADRequestSetting adRequestSetting, final NativeAdListener.RequestAdListListener adListener) {
        String oid = adRequestSetting.getOid();
        String pnAppToken;

        // Resolves the token and zone id in the same order as loadAd, but reports failures through
        // the list notifier.
        if (KoalaThirdSDKAdData.PN_APP_TOKEN_MAP != null && KoalaThirdSDKAdData.PN_APP_TOKEN_MAP.containsKey(oid)) {
            pnAppToken = KoalaThirdSDKAdData.PN_APP_TOKEN_MAP.get(oid);
        } else {
            if (!TextUtils.isEmpty(adRequestSetting.getPnAppToken())) {
                pnAppToken = adRequestSetting.getPnAppToken();
            } else {
                NotificationUtil.notifyAdListFailedtoLoad(adListener, "PubNative native ad list load failed without app token.", 1001);
                return;
            }
        }

        String pnZoneId;
        if (KoalaThirdSDKAdData.PN_ZONE_ID_MAP != null && KoalaThirdSDKAdData.PN_ZONE_ID_MAP.containsKey(oid)) {
            pnZoneId = KoalaThirdSDKAdData.PN_ZONE_ID_MAP.get(oid);
        } else {
            if (!TextUtils.isEmpty(adRequestSetting.getPnZoneId())) {
                pnZoneId = adRequestSetting.getPnZoneId();
            } else {
                NotificationUtil.notifyAdListFailedtoLoad(adListener, "PubNative native ad list load failed without zone id.", 1001);
                return;
            }
        }

        // A length of zero or less falls back to one ad; for example, length 0 sends adcount=1 and
        // length 5 sends adcount=5. The returned list is passed on as received, so it may hold
        // fewer ads than asked for.
        int adCnt = 1;
        if (adRequestSetting.getLength() > 0) {
            adCnt = adRequestSetting.getLength();
        }
        requestNativeAd(oid, pnAppToken, pnZoneId, adCnt, new NativeAdListener.UpdateAdListListener() {
            @Override
            public void onSuccess(String response, List<NativeAd> nativeAdList) {
                NotificationUtil.notifyAdListLoaded(adListener, nativeAdList);
            }

            @Override
            public void onFailure(String message, int code) {
                NotificationUtil.notifyAdListFailedtoLoad(adListener, "PubNative native ad list load failed.", 1001);
            }
        });
    }

    /**
     * Nothing to release for these ads, so the method is empty.
     */
    @Override
    public void unPreload(NativeAd nativeAd) {
    }

    @Override
    public void registerNativeAdView(final NativeAd nativeAd, final View nativeAdView, final NativeAdListener.NativeAdClickedListener adClickedListener) {
        // A null ad or view is ignored: no impression is recorded and nothing is stored.
        if (nativeAd == null || nativeAdView == null) return;
        // The impression is reported at registration time, before any click listener exists, and
        // again on every later call for the same ad.
        impression(nativeAd);
        mNativeAdViewMap.put(nativeAd, nativeAdView);
        // The listener is attached in a runnable on the UI handler, so it takes effect only after
        // that runnable runs, not when this method returns.
        ThreadManager.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                nativeAdView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Click order: notify the clicked listener, start opening through the ad's
                        // server (the opened notice comes later from onComplete), then fire the
                        // click beacons. onClosed does nothing.
                        KoalaNotification.notifyAdClicked(adClickedListener, "PubNative ad clicked >" + nativeAd.getTitle());

                        getPnAdServer(nativeAd).open(mContext, nativeAd, new NativeAdListener.PreloadAdListener() {
                            @Override
                            public void onComplete(String response) {
                                KoalaNotification.notifyAdOpened(adClickedListener, "PubNative ad opened >" + nativeAd.getTitle());
                            }

                            @Override
                            public void onClosed(String response) {

                            }
                        });

                        // Beacons are posted right after open is called, without waiting for
                        // onComplete.
                        pnAdClick(nativeAd);

                    }
                });
            }
        });
    }

    @Override
    public void registerNativeAdView(final NativeAd nativeAd, View nativeAdView, final NativeAdListener.NativeAdClickedListener adClickedListener, final List<View> clickableViews) {
        // Only the views in clickableViews get the click listener; nativeAdView is stored for
        // unregistering, but it gets a listener only if the list contains it.
        if (nativeAd == null || nativeAdView == null) return;
        impression(nativeAd);
        mNativeAdViewMap.put(nativeAd, nativeAdView);
        ThreadManager.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KoalaNotification.notifyAdClicked(adClickedListener, "PubNative ad clicked >" + nativeAd.getTitle());

                        getPnAdServer(nativeAd).open(mContext, nativeAd, new NativeAdListener.PreloadAdListener() {
                            @Override
                            public void onComplete(String response) {
                                KoalaNotification.notifyAdOpened(adClickedListener, "PubNative ad opened >" + nativeAd.getTitle());
                            }

                            @Override
                            public void onClosed(String response) {

                            }
                        });
                        pnAdClick(nativeAd);

                    }
                };
                // An empty list leaves the ad with no click handling. unregisterNativeAdView later
                // clears only the stored nativeAdView, not these views.
                for (View view : clickableViews) {
                    view.setOnClickListener(onClickListener);
                }
            }
        });
    }

    @Override
    public void impression(NativeAd nativeAd) {
        // Records the impression with the ad's server (creating it if needed), then writes the
        // current connection type under "network" into the ad's custom map. That map, with
        // "strategy" set by populateNativeAd, is reported as an "ad_show" event. Each call
        // overwrites the "network" value.
        getPnAdServer(nativeAd).impression(mContext, nativeAd);
        nativeAd.getCustome().put("network", Util.getConnectionType(mContext));
        KoalaReport.reportPlutoData(mContext, "ad_show", nativeAd.getOid(), nativeAd.getId(), "show", nativeAd.getCustome());
    }

    /**
     * No separate image impression is tracked for these ads.
     */
    @Override
    public void impressionImage(NativeAd nativeAd) {
    }

    @Override
    public void unregisterNativeAdView(final NativeAd nativeAd) {
        if (nativeAd == null || mNativeAdViewMap == null) return;
        if (mNativeAdViewMap.get(nativeAd) != null) {
            // Clears the listener only on the view stored for this ad. Unlike destroyNativeAd,
            // this keeps the ad's ADServer in adServerMap.
            mNativeAdViewMap.get(nativeAd).setOnClickListener(null);
            mNativeAdViewMap.remove(nativeAd);
        }
    }

    @Override
    public void open(final NativeAd nativeAd, final NativeAdListener.PreloadAdListener preloadAdListener) {
        // Goes through getPnAdServer, so opening an ad with no server creates one and may cancel
        // lastAd's task.
        getPnAdServer(nativeAd).open(mContext, nativeAd, preloadAdListener);

    }

    /**
     * The lock covers only posting the runnable; the HTTP call and parsing run later on the
     * background handler thread, and the listener is called from that thread.
     */
    public synchronized void requestNativeAd(final String pOid, final String pPnAppToken, final String pPnZoneId, final int adCnt, final NativeAdListener.UpdateAdListListener updateAdListListener) {
        ThreadManager.getBackHandler().post(new Runnable() {
            @Override
            public void run() {
                String manufacturer = Util.getManufacturerName();
                String osver = Util.getOsVersion(mContext);
                String gid = Util.getGaid(mContext);
                // The system property, when set, replaces the default endpoint.
                final String url = System.getProperty(PUBNATIVE_URL_PROPERTY, BASE_URL);

                // The query string is built by plain concatenation of the given values; for
                // example, adCnt 3 ends it with "&adcount=3".
                final String args = "apptoken=" + pPnAppToken + "&os=" + OS + "&devicemodel=" + manufacturer + "&osver=" + osver + "&dnt=1" + "&zoneid=" + pPnZoneId + "&al=" + AL_PARAM_VALUE + "&gid=" + gid + "&adcount=" + adCnt;
                // Blocking GET; this is acceptable here because the runnable is on the background
                // handler rather than the caller's thread.
                String res = HttpUtil.sendGet(url, args);

                try {
                    // A parse error or any other exception while handling the response is logged
                    // and turned into onFailure with the same generic message.
                    JSONObject json = new JSONObject(res);
                    String status = getResponseStatus(json);
                    // The status must be exactly "ok"; a missing status reads as an empty string
                    // and counts as failure.
                    if (STATUS_OK.equals(status)) {
                        ArrayList<NativeAd> nativeAdList = getResponseAds(pOid, json);
                        // A null list (bad "ads" array) and an empty list (for example, every
                        // entry dropped) are both reported as failure.
                        if (nativeAdList != null && nativeAdList.size() > 0) {
                            updateAdListListener.onSuccess("request PubNative native ad succeed", nativeAdList);
                        } else {
                            updateAdListListener.onFailure("request PubNative native ad failed", 1001);
                        }
                    } else {
                        updateAdListListener.onFailure("request PubNative native ad failed", 1001);
                    }
                } catch (Exception e) {
                    if (Log.isLoggable()) {
                        Log.e(ADData.errorStackToString(e));
                    }
                    updateAdListListener.onFailure("request PubNative native ad failed", 1001);
                }
            }
        });
    }

    /**
     * optString yields an empty string when "status" is absent, so callers never see null here.
     */
    private String getResponseStatus(JSONObject json) {
        return json.optString("status");
    }

    /**
     * Returns null when "ads" is absent (optJSONArray gives null and length() throws) or an entry
     * is not an object. Otherwise it returns the parsed ads, which may be an empty list.
     */
    private ArrayList<NativeAd> getResponseAds(String pOid, JSONObject json) {
        ArrayList<NativeAd> ret = null;

        try {
            ret = new ArrayList<NativeAd>();
            JSONArray ads = json.optJSONArray("ads");
            for (int i = 0; i < ads.length(); i++) {
                JSONObject adJson = ads.getJSONObject(i);
                NativeAd nativeAd = populateNativeAd(pOid, adJson);
                // An entry that cannot be parsed is left out.
                if (nativeAd != null) {
                    ret.add(nativeAd);
                }
            }
        } catch (Exception e) {
            if (Log.isLoggable()) {
                Log.e(ADData.errorStackToString(e));
            }
            ret = null;
        }

        return ret;

    }

    /**
     * Builds one ad from a JSON entry, or returns null if any step throws, for example when
     * "assets" or "beacons" is missing or an asset has no "data" object. Empty values are skipped
     * and unknown asset types are ignored. A later asset of the same type calls the setter again
     * and so replaces the earlier value.
     */
    private NativeAd populateNativeAd(String pOid, JSONObject pAdJson) {
        NativeAd nativeAd = null;
        try {
            nativeAd = new NativeAd();
            String link = pAdJson.optString("link");
            if (!TextUtils.isEmpty(link)) {
                nativeAd.setAdUrl(link);
            }
            JSONArray nativeAdAssetAttributesJson = pAdJson.optJSONArray("assets");
            for (int j = 0; j < nativeAdAssetAttributesJson.length(); j++) {
                JSONObject assetAttributesJson = nativeAdAssetAttributesJson.getJSONObject(j);

                String assetAttributesJsonType = assetAttributesJson.optString("type");
                JSONObject assetAttributesJsonData = assetAttributesJson.optJSONObject("data");

                if ("icon".equals(assetAttributesJsonType)) {
                    String iconUrl = assetAttributesJsonData.optString("url");
                    if (!TextUtils.isEmpty(iconUrl)) {
                        nativeAd.setIcon(iconUrl);
                    }
                } else if ("banner".equals(assetAttributesJsonType)) {
                    String bannerUrl = assetAttributesJsonData.optString("url");
                    if (!TextUtils.isEmpty(bannerUrl)) {
                        // Each banner asset builds a new map, so the last non-empty banner is the
                        // only creative. It is stored under the "1200x628" key, the same key the
                        // debug log reads.
                        Map<String, String> creatives = new HashMap();
                        creatives.put("1200x628", bannerUrl);
                        nativeAd.setCreatives(creatives);
                    }
                } else if ("title".equals(assetAttributesJsonType)) {
                    String title = assetAttributesJsonData.optString("text");
                    if (!TextUtils.isEmpty(title)) {
                        nativeAd.setTitle(title);
                    }
                } else if ("description".equals(assetAttributesJsonType)) {
                    String description = assetAttributesJsonData.optString("text");
                    if (!TextUtils.isEmpty(description)) {
                        nativeAd.setDescription(description);
                    }
                } else if ("rating".equals(assetAttributesJsonType)) {
                    // The rating is read with optString, so a numeric value arrives as its text
                    // form.
                    String rating = assetAttributesJsonData.optString("number");
                    if (!TextUtils.isEmpty(rating)) {
                        nativeAd.setRate(rating);
                    }
                } else if ("cta".equals(assetAttributesJsonType)) {
                    String cta = assetAttributesJsonData.optString("text");
                    if (!TextUtils.isEmpty(cta)) {
                        nativeAd.setCallToAction(cta);
                    }
                }
            }

            // Beacons are split into impression and click URL lists; other types and empty URLs
            // are skipped. pnAdClick uses the click list.
            JSONArray nativeAdBeaconAttributesJson = pAdJson.optJSONArray("beacons");
            List<String> nativeAdImpressionBeaconUrlList = new ArrayList();
            List<String> nativeAdClickBeaconUrlList = new ArrayList();
            for (int j = 0; j < nativeAdBeaconAttributesJson.length(); j++) {
                JSONObject beaconJson = nativeAdBeaconAttributesJson.getJSONObject(j);

                String beaconJsonType = beaconJson.optString("type");
                JSONObject beaconJsonData = beaconJson.optJSONObject("data");

                if ("impression".equals(beaconJsonType)) {
                    String beaconUrl = beaconJsonData.optString("url");
                    if (!TextUtils.isEmpty(beaconUrl)) {
                        nativeAdImpressionBeaconUrlList.add(beaconUrl);
                    }
                } else if ("click".equals(beaconJsonType)) {
                    String beaconUrl = beaconJsonData.optString("url");
                    if (!TextUtils.isEmpty(beaconUrl)) {
                        nativeAdClickBeaconUrlList.add(beaconUrl);
                    }
                }
            }

            nativeAd.setImpressionUrls(nativeAdImpressionBeaconUrlList);
            nativeAd.setClickUrls(nativeAdClickBeaconUrlList);
            // Tags the ad with the requesting oid, which impression later reports.
            nativeAd.setOid(pOid);

            // Starts the custom map that impression extends with "network" before reporting.
            Map<String, String> strategyInfo = new HashMap();
            String strategyType = "PN";
            strategyInfo.put("strategy", strategyType);
            nativeAd.setStrategyName(strategyType);
            nativeAd.setCustome(strategyInfo);
            nativeAd.setAdClickType("DEFAULT");

            // Builds a multi-line dump of the parsed fields for the debug log only; it has no
            // effect on the returned ad.
            if (Log.isLoggable()) {
                String nativeAdInfo = "title > " + nativeAd.getTitle() + "\n";
                nativeAdInfo += "description > " + nativeAd.getDescription() + "\n";
                nativeAdInfo += "callToAction > " + nativeAd.getCallToAction() + "\n";
                nativeAdInfo += "rate > " + nativeAd.getRate() + "\n";
                nativeAdInfo += "icon > " + nativeAd.getIcon() + "\n";
                nativeAdInfo += "creative > " + nativeAd.getCreatives().get("1200x628") + "\n";
                nativeAdInfo += "impressionUrls > " + nativeAd.getImpressionUrls().toString() + "\n";
                nativeAdInfo += "adUrl > " + nativeAd.getAdUrl();
                Log.d(nativeAdInfo);
            }

        } catch (Exception e) {
            if (Log.isLoggable()) {
                Log.e(ADData.errorStackToString(e));
            }
            // Any failure discards the partly built ad, and getResponseAds then leaves it out.
            nativeAd = null;
        }
        return nativeAd;
    }

    /**
     * Posts one runnable per click URL to the normal handler, which requests the URL with the
     * device user agent and an empty header set. An ad with no click list sends nothing, and a
     * failed request is only logged.
     */
    private void pnAdClick(NativeAd nativeAd) {
        if (nativeAd.getClickUrls() != null) {
            for (final String clickUrl : nativeAd.getClickUrls()) {
                ThreadManager.getNormalHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HashSet<String> headers = new HashSet();
                            String userAgent = Util.getUserAgent(mContext);
                            Util.getFinalUrlInBackground(clickUrl, false, null, headers, null, System.currentTimeMillis(), 0, userAgent);
                        } catch (Exception e) {
                            if (Log.isLoggable()) {
                                Log.d("access pubnative click url failed, exception is " + ADData.errorStackToString(e));
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void destroyNativeAd(NativeAd nativeAd) {
        // Does the same as unregisterNativeAdView: it clears the stored view's click listener and
        // removes the entry. The ad's server is dropped too.
        if (nativeAd == null || mNativeAdViewMap == null) return;
        // Drops the ad's server, so a later getPnAdServer call for this ad builds a new one;
        // lastAd may still point at this ad.
        adServerMap.remove(nativeAd);
        if (mNativeAdViewMap.get(nativeAd) != null) {
            mNativeAdViewMap.get(nativeAd).setOnClickListener(null);
            mNativeAdViewMap.remove(nativeAd);
        }
    }

}
