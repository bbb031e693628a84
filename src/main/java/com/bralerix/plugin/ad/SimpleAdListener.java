package com.bralerix.plugin.ad;

/**
 * Hears what happens to an ad; each callback does nothing until a subclass overrides it.
 */
public class SimpleAdListener {
    public void onAdStartLoad(boolean fromCache) {
    }

    public void onAdLoaded() {
    }

    public void onAdLoadFailed() {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
