/*
 * Stand-in for AdMob's AdSize (the Google ad network is an outside service, not rebuilt here):
 * the banner's height in dp.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(50);

    final int mHeightDp;

    private AdSize(int heightDp) {
        mHeightDp = heightDp;
    }
}
