/*
 * Loads AdMob interstitials and shows them later through an opaque NativeAd handle.
 * loadInterstitialAd checks the network, picks an ad unit ID, and on load stores the
 * InterstitialAd under a fresh NativeAd in a static map before passing the handle to the caller.
 * showInterstitialAd must come after that success callback: it looks the handle up, records the
 * caller's PreloadAdListener and shows the ad. onAdClosed later removes both map entries and
 * forwards the close. Show ignores handles that are not yet loaded, already closed, or issued by
 * another manager.
 */
package com.zalrara.pluto.ad;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zalrara.pluto.util.KoalaNotification;
import com.zalrara.pluto.util.KoalaThirdSDKAdData;
import com.zendanex.adsdk.nativeads.ADFactory;
import com.zendanex.adsdk.nativeads.NativeAd;
import com.zendanex.adsdk.nativeads.NativeAdListener;
import com.zendanex.adsdk.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class AdmobInterstitialAdManager {
    private Context mContext;

    /**
     * These maps are static, so loaded ads outlive manager instances. They are keyed by the
     * NativeAd handed to the caller, and an ad's entries are removed when it is closed.
     */
    private static Map<NativeAd, InterstitialAd> KOALA_AD_INTERSTITIAL_AD_MAP = new HashMap<NativeAd, InterstitialAd>();
    private static Map<NativeAd, NativeAdListener.PreloadAdListener> KOALA_AD_PRELOAD_LISTENER_MAP = new HashMap<NativeAd, NativeAdListener.PreloadAdListener>();

    public AdmobInterstitialAdManager(Context context) {
        mContext = context;
    }

    public void loadInterstitialAd(final ADFactory.ADRequestSetting adRequestSetting, final NativeAdListener.RequestAdListener requestAdListener) {
        // Fails fast with code 1005 before any ad object is created.
        if(!Util.isNetworkAvailable(mContext)) {
            KoalaNotification.notifyAdLoadFailed(requestAdListener, "network is not available", 1005);
            return;
        }

        final InterstitialAd interstitialAd = new InterstitialAd(mContext);
        String adUnitId = "";

        // Unlike the banner, an oid mapped to an empty value falls through to the setting's ID and
        // then to the default constant.
        if (!TextUtils.isEmpty(KoalaThirdSDKAdData.AM_OID_AD_UNIT_ID_MAP.get(adRequestSetting.getOid()))) {
            adUnitId = KoalaThirdSDKAdData.AM_OID_AD_UNIT_ID_MAP.get(adRequestSetting.getOid());
        } else if (!TextUtils.isEmpty(adRequestSetting.getAdmobAdUnitId())){
            adUnitId = adRequestSetting.getAdmobAdUnitId();
        } else {
            adUnitId = KoalaThirdSDKAdData.DEFAULT_INTERSTITIAL_ADMOB_AD_UNIT_ID;
        }

        interstitialAd.setAdUnitId(adUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();

        // The handle is created before loading so that every listener callback refers to the same
        // map key; its oid is set only once the ad has loaded.
        final NativeAd nativeAd = new NativeAd();
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                nativeAd.setOid(adRequestSetting.getOid());
                // The map entry exists only after a successful load, which is what lets
                // showInterstitialAd find the ad.
                KOALA_AD_INTERSTITIAL_AD_MAP.put(nativeAd, interstitialAd);
                KoalaNotification.notifyAdLoaded(requestAdListener, nativeAd);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                KoalaNotification.notifyAdLoadFailed(requestAdListener, "Admob interstitial load failed, errorcode is " + errorCode, 1015);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Both entries are dropped on close, so the same handle cannot be shown again; the
                // close is forwarded only if show registered a listener.
                NativeAdListener.PreloadAdListener preloadAdListener = KOALA_AD_PRELOAD_LISTENER_MAP.remove(nativeAd);
                KOALA_AD_INTERSTITIAL_AD_MAP.remove(nativeAd);
                if (preloadAdListener != null) {
                    KoalaNotification.notifyAdClosed(preloadAdListener, adRequestSetting.getOid());
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        interstitialAd.loadAd(adRequest);
    }

    public void showInterstitialAd(NativeAd nativeAd, NativeAdListener.PreloadAdListener preloadAdListener) {
        InterstitialAd interstitialAd = KOALA_AD_INTERSTITIAL_AD_MAP.get(nativeAd);
        // If the handle is unknown or the ad is no longer ready, the call does nothing and no
        // callback fires.
        if(interstitialAd != null && interstitialAd.isLoaded()) {
            // The listener is stored before show() so that onAdClosed can find it.
            KOALA_AD_PRELOAD_LISTENER_MAP.put(nativeAd, preloadAdListener);

            interstitialAd.show();

            // Sent as soon as show() is requested, not when the ad has actually appeared.
            KoalaNotification.notifyAdPreloaded(preloadAdListener, "Admob InterstitialAd is shown.");
        }
    }

}
