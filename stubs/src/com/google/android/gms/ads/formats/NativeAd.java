/*
 * Stand-in for AdMob's native NativeAd (the Google ad network is an outside service, not rebuilt
 * here): a plain ad headed by the unit id it was asked for, with a plain body, call to action and
 * image. A click on its registered views reports the ad clicked and opened to its listener.
 */
package com.google.android.gms.ads.formats;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;

import java.util.Collections;
import java.util.List;

public abstract class NativeAd {
    private final String mHeadline;
    private final AdListener mAdListener;

    NativeAd(String headline, AdListener adListener) {
        mHeadline = headline;
        mAdListener = adListener;
    }

    public String getHeadline() {
        return mHeadline;
    }

    public String getBody() {
        return "Sponsored";
    }

    public String getCallToAction() {
        return "Install";
    }

    public List<Image> getImages() {
        return Collections.singletonList(new Image(android.R.drawable.presence_away));
    }

    public void destroy() {
    }

    void performClick() {
        mAdListener.onAdClicked();
        mAdListener.onAdOpened();
    }

    /** A plain image: one of the platform's solid shapes. */
    public static class Image {
        private final int mResId;

        Image(int resId) {
            mResId = resId;
        }

        public Drawable getDrawable() {
            return Resources.getSystem().getDrawable(mResId, null);
        }

        public Uri getUri() {
            return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://android/" + mResId);
        }
    }
}
