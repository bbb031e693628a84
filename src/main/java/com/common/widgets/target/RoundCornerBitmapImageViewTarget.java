/*
 * A Glide BitmapImageViewTarget that does not set the bitmap directly: it wraps it in a
 * RoundedBitmapDrawable with a fixed corner radius and sets that on the ImageView.
 */
package com.common.widgets.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Shows a loaded bitmap with rounded corners of the given radius (in pixels).
 */
public class RoundCornerBitmapImageViewTarget extends BitmapImageViewTarget {
    private final Context mContext;
    /**
     * Applied as is; 0 gives square corners.
     */
    private final int mRadius;

    public RoundCornerBitmapImageViewTarget(ImageView view, Context context, int radius) {
        super(view);
        mContext = context;
        mRadius = radius;
    }

    @Override
    protected void setResource(Bitmap resource) {
        // Overriding only setResource keeps the parent's load handling and changes just how the
        // bitmap reaches the view.
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
        drawable.setCornerRadius(mRadius);
        view.setImageDrawable(drawable);
    }
}
