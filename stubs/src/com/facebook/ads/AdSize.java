/*
 * Stand-in for Facebook Audience Network's AdSize (the ad network is an outside service, not
 * rebuilt here): the banner's height in dp.
 */
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    public static final AdSize BANNER_320_50 = new AdSize(50);

    final int mHeightDp;

    private AdSize(int heightDp) {
        mHeightDp = heightDp;
    }
}
