/*
 * Stand-in for Facebook Audience Network's AdChoicesView (the ad network is an outside service,
 * not rebuilt here): a plain, empty FrameLayout where the AdChoices mark would sit.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
