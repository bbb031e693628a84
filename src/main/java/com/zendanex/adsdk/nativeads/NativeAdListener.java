package com.zendanex.adsdk.nativeads;

import com.google.android.gms.ads.AdView;

import java.util.List;

/**
 * The callbacks of the ad SDK; each is called on the main thread.
 */
public interface NativeAdListener {

    interface RequestBannerAdListener {
        void onSuccess(KoalaBannerAdView bannerAdView);

        void onFailure(String errorMessage, int errorCode);

        void onClick();
    }

    interface RequestAdListener {
        void onSuccess(NativeAd nativeAd);

        void onFailure(String errorMessage, int errorCode);
    }

    interface RequestAdListListener {
        void onSuccess(List<NativeAd> nativeAdList);

        void onFailure(String errorMessage, int errorCode);
    }

    interface UpdateAdListListener {
        void onSuccess(String response, List<NativeAd> nativeAdList);

        void onFailure(String errorMessage, int errorCode);
    }

    /** An ad that is opened or shown: onComplete once it is, onClosed when it is closed. */
    interface PreloadAdListener {
        void onComplete(String response);

        void onClosed(String response);
    }

    interface NativeAdClickedListener {
        void onAdClicked(String message);

        void onAdOpened(String message);
    }

    /** The AdMob banner handed over as it is. */
    interface KoalaBannerAdListener {
        void onAdLoaded(AdView adView);

        void onAdFailedToLoad(int errorCode);

        void onAdOpened();

        void onAdClosed();

        void onAdLeftApplication();
    }
}
