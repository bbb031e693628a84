/*
 * Stand-in for Facebook Audience Network's InterstitialAdListener (the ad network is an outside
 * service, not rebuilt here): an ad's events, and the interstitial's showing and closing.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
