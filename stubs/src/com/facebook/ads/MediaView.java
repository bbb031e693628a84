/*
 * Stand-in for Facebook Audience Network's MediaView (the ad network is an outside service, not
 * rebuilt here): a plain FrameLayout that shows the ad's cover image.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        setBackground(nativeAd.getAdCoverImage().getDrawable());
    }

    public void destroy() {
        setBackground(null);
    }
}
