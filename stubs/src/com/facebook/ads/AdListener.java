/*
 * Stand-in for Facebook Audience Network's AdListener (the ad network is an outside service, not
 * rebuilt here): the events of one ad's life.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
