/*
 * Stand-in for AdMob's NativeAppInstallAd (the Google ad network is an outside service, not
 * rebuilt here): a plain app-install ad with an icon and no video.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;

public class NativeAppInstallAd extends NativeAd {
    public NativeAppInstallAd(String headline, AdListener adListener) {
        super(headline, adListener);
    }

    public Image getIcon() {
        return new Image(android.R.drawable.presence_online);
    }

    public VideoController getVideoController() {
        return new VideoController();
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
