/*
 * Reports each AdMob ad lifecycle callback as a real-time Tracker event. Each event passes the
 * layout string given at construction along with a fixed label for that callback.
 */
package com.bralerix.plugin.ad;

import android.support.annotation.NonNull;

import com.common.track.Tracker;
import com.bralerix.plugin.manager.App;

public class SimpleAdmobAdListener extends com.google.android.gms.ads.AdListener {

    private static final String TAG = "AdmobAdListener";
    private String layout;

    public SimpleAdmobAdListener(@NonNull String layout) {
        this.layout = layout;
    }

    /**
     * The error code is not reported, so every failure logs the same "ad_failed" label.
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        Tracker.onEventRealTime(App.getContext(), layout, "ad_failed", null);
    }

    @Override
    public void onAdLoaded() {
        // Code to be executed when an ad finishes loading.
        Tracker.onEventRealTime(App.getContext(), layout, "ad_success", null);
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        Tracker.onEventRealTime(App.getContext(), layout, "ad_closed", null);
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        Tracker.onEventRealTime(App.getContext(), layout, "ad_click", null);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        Tracker.onEventRealTime(App.getContext(), layout, "ad_show", null);
    }
}
