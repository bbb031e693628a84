package com.obtetix.lib.ad.utils;

/**
 * Hears the events of an AdMob native ad that a library screen loads.
 */
public interface MADAdLoaderCallback {
    void onAdLoadFailed(String errorCode);

    void onAdLoaded();

    void onAdClosed();

    void onAdLeftApplication();

    void onAdOpened();

    void onAdClicked();

    void onAdImpression();
}
