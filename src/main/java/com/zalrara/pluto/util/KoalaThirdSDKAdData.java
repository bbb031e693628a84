package com.zalrara.pluto.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The other networks' ids for each placement (oid) and the order of its ad sources, as the ad
 * config gives them; empty until it has been read.
 */
public class KoalaThirdSDKAdData {
    public static final Map<String, String[]> OID_AD_SOURCES_MAP = new HashMap<>();
    public static final Map<String, String> AM_OID_AD_UNIT_ID_MAP = new HashMap<>();
    public static final Map<String, String> FB_OID_AD_UNIT_ID_MAP = new HashMap<>();
    public static final Map<String, String> PN_APP_TOKEN_MAP = new HashMap<>();
    public static final Map<String, String> PN_ZONE_ID_MAP = new HashMap<>();
    public static String DEFAULT_INTERSTITIAL_ADMOB_AD_UNIT_ID = "";
    public static String DEFAULT_INTERSTITIAL_FACEBOOK_AD_UNIT_ID = "";

    /**
     * Takes the ad config: {"oids":[{"oid", "sources":["AM","FB","XM"], "am_unit_id", "fb_unit_id",
     * "pn_app_token", "pn_zone_id"}], "am_interstitial_unit_id", "fb_interstitial_unit_id"}; a
     * placement's map entry is set only where the config names it.
     */
    public static void fill(JSONObject config) throws JSONException {
        JSONArray oids = config.optJSONArray("oids");
        for (int i = 0; oids != null && i < oids.length(); i++) {
            JSONObject placement = oids.getJSONObject(i);
            String oid = placement.getString("oid");
            JSONArray sources = placement.optJSONArray("sources");
            if (sources != null) {
                String[] order = new String[sources.length()];
                for (int j = 0; j < order.length; j++) {
                    order[j] = sources.getString(j);
                }
                OID_AD_SOURCES_MAP.put(oid, order);
            }
            putIfNamed(AM_OID_AD_UNIT_ID_MAP, oid, placement, "am_unit_id");
            putIfNamed(FB_OID_AD_UNIT_ID_MAP, oid, placement, "fb_unit_id");
            putIfNamed(PN_APP_TOKEN_MAP, oid, placement, "pn_app_token");
            putIfNamed(PN_ZONE_ID_MAP, oid, placement, "pn_zone_id");
        }
        DEFAULT_INTERSTITIAL_ADMOB_AD_UNIT_ID = config.optString("am_interstitial_unit_id", DEFAULT_INTERSTITIAL_ADMOB_AD_UNIT_ID);
        DEFAULT_INTERSTITIAL_FACEBOOK_AD_UNIT_ID = config.optString("fb_interstitial_unit_id", DEFAULT_INTERSTITIAL_FACEBOOK_AD_UNIT_ID);
    }

    private static void putIfNamed(Map<String, String> map, String oid, JSONObject placement, String key) {
        if (placement.has(key)) {
            map.put(oid, placement.optString(key));
        }
    }
}
