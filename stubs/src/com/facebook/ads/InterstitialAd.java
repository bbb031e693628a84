/*
 * Stand-in for Facebook Audience Network's InterstitialAd (the ad network is an outside service,
 * not rebuilt here): a load completes on the main looper, or fails for an empty placement id; a
 * loaded ad, once shown, reports itself displayed and then dismissed. It is never clicked.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd implements Ad {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mPlacementId;
    private InterstitialAdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mPlacementId)) {
                    mAdListener.onError(InterstitialAd.this, AdError.NO_PLACEMENT);
                } else {
                    mLoaded = true;
                    mAdListener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    /** An interstitial is shown once; it must be loaded again to be shown again. */
    public boolean show() {
        if (!mLoaded) {
            return false;
        }
        mLoaded = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdListener.onInterstitialDisplayed(InterstitialAd.this);
            }
        });
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdListener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }

    public void destroy() {
        mLoaded = false;
    }
}
