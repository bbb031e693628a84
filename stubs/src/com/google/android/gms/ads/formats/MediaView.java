/*
 * Stand-in for AdMob's MediaView (the Google ad network is an outside service, not rebuilt here):
 * a plain FrameLayout where an ad's video would play; the plain ads have none.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
