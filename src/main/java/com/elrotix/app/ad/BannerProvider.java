package com.elrotix.app.ad;

import android.view.ViewGroup;

/**
 * Puts an ad into a container.
 */
public interface BannerProvider {
    void fill(ViewGroup container);

    void resetToInitStep();
}
