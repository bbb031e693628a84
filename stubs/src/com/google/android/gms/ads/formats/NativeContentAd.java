/*
 * Stand-in for AdMob's NativeContentAd (the Google ad network is an outside service, not rebuilt
 * here): a plain content ad with an advertiser logo.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

public class NativeContentAd extends NativeAd {
    public NativeContentAd(String headline, AdListener adListener) {
        super(headline, adListener);
    }

    public Image getLogo() {
        return new Image(android.R.drawable.presence_online);
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
