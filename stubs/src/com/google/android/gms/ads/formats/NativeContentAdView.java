/*
 * Stand-in for AdMob's NativeContentAdView (the Google ad network is an outside service, not
 * rebuilt here): the plain view of a content ad, with its logo view.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeContentAdView extends NativeAdView {
    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLogoView(View view) {
        addAssetView(view);
    }
}
