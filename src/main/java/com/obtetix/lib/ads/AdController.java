package com.obtetix.lib.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.NativeAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the AdMob native ads that the library's screens show, by ad unit id, each with the
 * listener that hears when its screen closes.
 */
public class AdController {
    private static final AdController INSTANCE = new AdController();

    private final Map<String, NativeAd> mAdmobNativeAds = new HashMap<>();
    private final Map<String, AdListener> mAdListeners = new HashMap<>();

    public static AdController getInstance() {
        return INSTANCE;
    }

    public void setAdmobNativeAd(String adUnitId, NativeAd ad, AdListener adListener) {
        mAdmobNativeAds.put(adUnitId, ad);
        mAdListeners.put(adUnitId, adListener);
    }

    /**
     * @return the native ad held for this unit id, or null
     */
    public NativeAd getAdmobNativeAd(String adUnitId) {
        return mAdmobNativeAds.get(adUnitId);
    }

    /**
     * Tells the listener of the ad held for this unit id that its screen closed.
     */
    public void onAdClosed(String adUnitId) {
        AdListener adListener = mAdListeners.get(adUnitId);
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
