/*
 * Stand-in for Facebook Audience Network's NativeAd (the ad network is an outside service, not
 * rebuilt here): a load completes on the main looper with a plain ad titled by its placement id,
 * with a plain body, call to action, icon and cover image, or fails for an empty placement id.
 * A click on a view registered for interaction reports the ad clicked to its listener.
 */
package com.facebook.ads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeAd implements Ad {
    private final String mPlacementId;
    private final List<View> mRegisteredViews = new ArrayList<>();
    private AdListener mAdListener;
    private boolean mLoaded;

    public NativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mPlacementId)) {
                    mAdListener.onError(NativeAd.this, AdError.NO_PLACEMENT);
                } else {
                    mLoaded = true;
                    mAdListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    public String getAdTitle() {
        return mPlacementId;
    }

    public String getAdBody() {
        return "Sponsored";
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public Image getAdIcon() {
        return new Image(android.R.drawable.presence_online);
    }

    public Image getAdCoverImage() {
        return new Image(android.R.drawable.presence_away);
    }

    public void registerViewForInteraction(View view) {
        registerViewForInteraction(view, Collections.singletonList(view));
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        for (View clickable : clickableViews) {
            if (clickable == null) {
                continue;
            }
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAdListener != null) {
                        mAdListener.onAdClicked(NativeAd.this);
                    }
                }
            });
            mRegisteredViews.add(clickable);
        }
    }

    public void unregisterView() {
        for (View view : mRegisteredViews) {
            view.setOnClickListener(null);
        }
        mRegisteredViews.clear();
    }

    public void destroy() {
        mLoaded = false;
    }

    /** Shows the image's plain placeholder; nothing is fetched. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image != null && imageView != null) {
            imageView.setImageDrawable(image.getDrawable());
        }
    }

    /** A plain image: one of the platform's solid shapes. */
    public static class Image {
        private final int mResId;

        Image(int resId) {
            mResId = resId;
        }

        Drawable getDrawable() {
            return Resources.getSystem().getDrawable(mResId, null);
        }
    }
}
