/*
 * Loads one of the SDK's own ads on the background thread. It builds a GET query from the
 * request's placement id, the app's package name and the SDK version, parses the first ad of the
 * answer into a NativeAd, and reports success or failure to the listener through
 * KoalaNotification. impression fires the ad's beacons through ADServer and sends the show report
 * with the ad's custome map.
 */
package com.zendanex.adsdk.nativeads;

import android.content.Context;

import com.zalrara.pluto.util.KoalaNotification;
import com.zalrara.pluto.util.KoalaReport;
import com.zendanex.adsdk.constants.ADDataConstants;
import com.zendanex.adsdk.utils.HttpUtil;
import com.zendanex.adsdk.utils.ThreadManager;

import org.json.JSONObject;

/**
 * The SDK's own ads (source "XM"), served by the ad resource server.
 */
public class NativeAdManager {
    /** Points the ad resource server elsewhere (see README, "Remote addresses"). */
    private static final String AD_RESOURCE_SERVER_PROPERTY = "bralerix.adresource.url";
    private final Context mContext;

    public NativeAdManager(Context context) {
        mContext = context;
    }

    /**
     * Asks the ad resource server for the placement's ad; the answer is {"ads":[{...}]}, each ad
     * under ADDataConstants' field names plus "url", its link.
     */
    public void loadAd(final ADFactory.ADRequestSetting adRequestSetting, final NativeAdListener.RequestAdListener requestAdListener) {
        ThreadManager.getBackHandler().post(new Runnable() {
            @Override
            public void run() {
                // A system property set at runtime wins over the built-in address; without it,
                // ADDataConstants.debug picks the debug or the release server.
                String server = System.getProperty(AD_RESOURCE_SERVER_PROPERTY,
                        ADDataConstants.debug ? ADDataConstants.AD_RESOURCE_DEBUG_SERVER : ADDataConstants.AD_RESOURCE_SERVER);
                // Blocks until the answer or the timeout, which is why this runs on the back
                // handler; a failed request gives null, which fails the parse below and is
                // reported as a load failure.
                String response = HttpUtil.sendGet(server, ADDataConstants.OBJECT_ID + "=" + adRequestSetting.getOid()
                        + "&" + ADDataConstants.PRODUCT_NAME + "=" + mContext.getPackageName()
                        + "&" + ADDataConstants.AD_SDK_VERSION + "=" + ADDataConstants.adSDKVersion);
                try {
                    // Only the first entry of "ads" is used; an empty array or a missing "ads" key
                    // throws and ends as failure code 1001.
                    JSONObject adJson = new JSONObject(response).getJSONArray("ads").getJSONObject(0);
                    NativeAd nativeAd = new NativeAd();
                    nativeAd.setOid(adRequestSetting.getOid());
                    nativeAd.setId(adJson.optString(ADDataConstants.AD_ID));
                    // The title is the one required field: getString throws when it is absent,
                    // while the other fields fall back to empty strings or defaults.
                    nativeAd.setTitle(adJson.getString(ADDataConstants.AD_TITLE));
                    nativeAd.setDescription(adJson.optString(ADDataConstants.AD_DESC, ADDataConstants.DEFAULT_AD_DESCRIPTION));
                    nativeAd.setIcon(adJson.optString(ADDataConstants.AD_ICON));
                    nativeAd.setCallToAction(adJson.optString(ADDataConstants.AD_CTA, ADDataConstants.DEFAULT_CALL_TO_ACTION));
                    nativeAd.setAdUrl(adJson.optString("url"));
                    nativeAd.getCustome().put(ADDataConstants.AD_STRATEGY, adJson.optString(ADDataConstants.AD_STRATEGY, "XM"));
                    KoalaNotification.notifyAdLoaded(requestAdListener, nativeAd);
                } catch (Exception e) {
                    // The message carries the exception's text, so the listener can tell a network
                    // failure from malformed JSON.
                    KoalaNotification.notifyAdLoadFailed(requestAdListener, "XM ad load failed > " + e, 1001);
                }
            }
        });
    }

    /** Counts the ad as shown: its beacons and the show report. */
    public void impression(NativeAd nativeAd) {
        new ADServer().impression(mContext, nativeAd);
        KoalaReport.reportPlutoData(mContext, ADDataConstants.AD_SHOW_TYPE, nativeAd.getOid(), nativeAd.getId(),
                ADDataConstants.TTP_AD_SHOW, nativeAd.getCustome());
    }
}
