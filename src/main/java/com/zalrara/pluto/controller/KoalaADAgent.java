/*
 * Static entry point of the ad SDK. init must run first, because it stores the application context
 * that the other methods pass on to KoalaReport and ADServer. init fetches the ad config on the
 * background handler and loads it into KoalaThirdSDKAdData, whose maps stay empty until then.
 * openAd and the two report methods record shows and clicks through KoalaReport, and openAd also
 * hands the ad to ADServer to open.
 */
package com.zalrara.pluto.controller;

import android.content.Context;

import com.zalrara.pluto.util.KoalaReport;
import com.zalrara.pluto.util.KoalaThirdSDKAdData;
import com.zendanex.adsdk.constants.ADDataConstants;
import com.zendanex.adsdk.datacollect.ADData;
import com.zendanex.adsdk.nativeads.ADServer;
import com.zendanex.adsdk.nativeads.NativeAd;
import com.zendanex.adsdk.nativeads.NativeAdListener;
import com.zendanex.adsdk.utils.HttpUtil;
import com.zendanex.adsdk.utils.Log;
import com.zendanex.adsdk.utils.ThreadManager;

import org.json.JSONObject;

/**
 * Entry point of the ad SDK.
 */
public class KoalaADAgent {
    /** Points the ad config server elsewhere (see README, "Remote addresses"). */
    private static final String AD_CONFIG_SERVER_PROPERTY = "bralerix.adconfig.url";
    /**
     * Set by init; every other method needs it set first, since KoalaReport calls
     * getApplicationContext on it.
     */
    private static Context sContext;

    /** Keeps the app's context and reads the ad config into KoalaThirdSDKAdData in the background. */
    public static void init(Context context) {
        // Keeping the application context rather than the one passed in avoids holding an Activity
        // beyond its life.
        sContext = context.getApplicationContext();
        ThreadManager.getBackHandler().post(new Runnable() {
            @Override
            public void run() {
                // A URL given in the system property wins; otherwise the debug flag picks the
                // debug or the release server.
                String server = System.getProperty(AD_CONFIG_SERVER_PROPERTY,
                        ADDataConstants.debug ? ADDataConstants.AD_CONFIG_DEBUG_SERVER : ADDataConstants.AD_CONFIG_SERVER);
                String config = HttpUtil.sendGet(server, ADDataConstants.PRODUCT_NAME + "=" + sContext.getPackageName()
                        + "&" + ADDataConstants.AD_SDK_VERSION + "=" + ADDataConstants.adSDKVersion);
                try {
                    // Only a non-null reply is parsed; bad JSON lands in the catch and is logged,
                    // but fill may already have stored the placements read before the error.
                    if (config != null) {
                        KoalaThirdSDKAdData.fill(new JSONObject(config));
                    }
                } catch (Exception e) {
                    if (Log.isLoggable()) {
                        Log.e(ADData.errorStackToString(e));
                    }
                }
            }
        });
    }

    /** Reports the ad clicked and opens it where its link lands. */
    public static void openAd(NativeAd nativeAd, NativeAdListener.PreloadAdListener preloadAdListener) {
        // The click is reported before the ad is opened, with the ad's custom values sent as extra
        // info.
        KoalaReport.reportPlutoData(sContext, ADDataConstants.AD_CLICK_TYPE, nativeAd.getOid(), nativeAd.getId(),
                ADDataConstants.TTP_AD_CLICK, nativeAd.getCustome());
        new ADServer().open(sContext, nativeAd, preloadAdListener);
    }

    public static void reportAdImpression(String oid) {
        // Reports a show for a placement alone; the ad id is null, so the trace row's ad id column
        // is left null.
        KoalaReport.reportPlutoData(sContext, ADDataConstants.AD_SHOW_TYPE, oid, null, ADDataConstants.TTP_AD_SHOW, null);
    }

    public static void reportAdClick(String oid) {
        KoalaReport.reportPlutoData(sContext, ADDataConstants.AD_CLICK_TYPE, oid, null, ADDataConstants.TTP_AD_CLICK, null);
    }
}
