/*
 * Loads Facebook Audience Network interstitials and shows them later through an opaque NativeAd
 * handle. It follows the same flow as the AdMob interstitial manager but keeps its own static
 * maps. loadInterstitialAd checks the network, picks a placement ID, and in onAdLoaded stores the
 * InterstitialAd under a fresh NativeAd before giving the handle to the caller.
 * showInterstitialAd, called after that, registers the caller's PreloadAdListener and shows the
 * ad. onInterstitialDismissed then forwards the close, removes both entries and destroys the ad.
 */
package com.zalrara.pluto.ad;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.zalrara.pluto.util.KoalaNotification;
import com.zalrara.pluto.util.KoalaThirdSDKAdData;
import com.zendanex.adsdk.nativeads.ADFactory;
import com.zendanex.adsdk.nativeads.NativeAd;
import com.zendanex.adsdk.nativeads.NativeAdListener;
import com.zendanex.adsdk.utils.Log;
import com.zendanex.adsdk.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class FacebookInterstitialAdManager {
    private Context mContext;

    /**
     * These static maps are separate from the AdMob manager's, so a NativeAd loaded here can only
     * be shown through this manager. An ad's entries are removed when it is dismissed.
     */
    private static Map<NativeAd, InterstitialAd> KOALA_AD_INTERSTITIAL_AD_MAP = new HashMap<NativeAd, InterstitialAd>();
    private static Map<NativeAd, NativeAdListener.PreloadAdListener> KOALA_AD_PRELOAD_LISTENER_MAP = new HashMap<NativeAd, NativeAdListener.PreloadAdListener>();

    public FacebookInterstitialAdManager(Context context) {
        mContext = context;
    }

    public void loadInterstitialAd(final ADFactory.ADRequestSetting adRequestSetting, final NativeAdListener.RequestAdListener requestAdListener) {
        // Fails fast with code 1005 before any ad object is created.
        if (!Util.isNetworkAvailable(mContext)) {
            KoalaNotification.notifyAdLoadFailed(requestAdListener, "network is not available", 1005);
            return;
        }

        String adUnitId = "";
        // Empty or unmapped oids fall through to the setting's ID and then to the default
        // constant, as in the AdMob interstitial.
        if (!TextUtils.isEmpty(KoalaThirdSDKAdData.FB_OID_AD_UNIT_ID_MAP.get(adRequestSetting.getOid()))) {
            adUnitId = KoalaThirdSDKAdData.FB_OID_AD_UNIT_ID_MAP.get(adRequestSetting.getOid());
        } else if (!TextUtils.isEmpty(adRequestSetting.getFacebookAdUnitId())){
            adUnitId = adRequestSetting.getFacebookAdUnitId();
        } else {
            adUnitId = KoalaThirdSDKAdData.DEFAULT_INTERSTITIAL_FACEBOOK_AD_UNIT_ID;
        }

        final InterstitialAd interstitialAd = new InterstitialAd(mContext, adUnitId);

        // Created before loading so that every listener callback refers to the same map key; its
        // oid is set only on load.
        final NativeAd nativeAd = new NativeAd();
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                if (Log.isLoggable()) {
                    Log.d("facebook interstitial ad displayed");
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (Log.isLoggable()) {
                    Log.d("facebook interstitial ad dismissed");
                }
                // A listener is present only if show was called, and remove both fetches it for
                // the close notice and drops its entry.
                if (KOALA_AD_PRELOAD_LISTENER_MAP.containsKey(nativeAd)) {
                    KoalaNotification.notifyAdClosed(KOALA_AD_PRELOAD_LISTENER_MAP.remove(nativeAd), adRequestSetting.getOid());
                }
                KOALA_AD_INTERSTITIAL_AD_MAP.remove(nativeAd);
                // The ad is destroyed only after its map entry is gone, so no later show through
                // this manager can reach it.
                interstitialAd.destroy();
            }

            @Override
            public void onError(Ad ad, AdError error) {
                if (Log.isLoggable()) {
                    Log.d("facebook interstitial ad load error, " + error.getErrorMessage() + ", error code is " + error.getErrorCode());
                }
                // The caller gets code 1020 for every load error; the SDK's own code and message
                // are only logged.
                KoalaNotification.notifyAdLoadFailed(requestAdListener, "Facebook interstitial load failed", 1020);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (Log.isLoggable()) {
                    Log.d("facebook interstitial ad loaded");
                }
                nativeAd.setOid(adRequestSetting.getOid());
                KOALA_AD_INTERSTITIAL_AD_MAP.put(nativeAd, interstitialAd);
                KoalaNotification.notifyAdLoaded(requestAdListener, nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (Log.isLoggable()) {
                    Log.d("facebook interstitial ad clicked");
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();


        // Runs straight after loadAd, so the logged isAdLoaded value reflects the state at that
        // moment, not the load result.
        if (Log.isLoggable()) {
            Log.d("facebook interstitial ad loading, sdk version is 4.22.0");
            Log.d("ad loaded > " + interstitialAd.isAdLoaded());
        }
    }

    public void showInterstitialAd(NativeAd nativeAd, NativeAdListener.PreloadAdListener preloadAdListener) {
        InterstitialAd interstitialAd = KOALA_AD_INTERSTITIAL_AD_MAP.get(nativeAd);
        // If the handle is unknown or the ad is no longer ready, the call is ignored and no
        // callback fires.
        if(interstitialAd != null && interstitialAd.isAdLoaded()) {
            KOALA_AD_PRELOAD_LISTENER_MAP.put(nativeAd, preloadAdListener);

            interstitialAd.show();

            // Sent as soon as show() is requested, before any dismissal callback.
            KoalaNotification.notifyAdPreloaded(preloadAdListener, "Admob InterstitialAd is shown.");
        }
    }
}
