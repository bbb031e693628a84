package com.bralerix.plugin.ad.external.state;

/**
 * Hears that an ad has been shown and closed.
 */
public interface OnAdShownListener {
    void onAdShown();
}
