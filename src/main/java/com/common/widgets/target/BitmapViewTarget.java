/*
 * A Glide target for any View. When a bitmap load finishes, it wraps the bitmap in a
 * BitmapDrawable built with the context's resources and sets that as the view's background,
 * replacing the one there.
 */
package com.common.widgets.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * Shows a loaded bitmap as the view's background.
 */
public class BitmapViewTarget extends ViewTarget<View, Bitmap> {
    private final Context mContext;

    public BitmapViewTarget(Context context, View view) {
        super(view);
        mContext = context;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        // Passing resources lets the drawable use the screen's density rather than the default.
        view.setBackground(new BitmapDrawable(mContext.getResources(), resource));
    }
}
