/*
 * Stand-in for AdMob's native AdLoader (the Google ad network is an outside service, not rebuilt
 * here): a load hands a plain ad headed by its unit id to the app-install listener, or to the
 * content listener when only that one is given, on the main looper; an empty unit id fails.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
    private final Builder mBuilder;

    private AdLoader(Builder builder) {
        mBuilder = builder;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mBuilder.mAdUnitId)) {
                    mBuilder.mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                } else if (mBuilder.mAppInstallAdLoadedListener != null) {
                    mBuilder.mAppInstallAdLoadedListener.onAppInstallAdLoaded(
                            new NativeAppInstallAd(mBuilder.mAdUnitId, mBuilder.mAdListener));
                } else if (mBuilder.mContentAdLoadedListener != null) {
                    mBuilder.mContentAdLoadedListener.onContentAdLoaded(
                            new NativeContentAd(mBuilder.mAdUnitId, mBuilder.mAdListener));
                }
            }
        });
    }

    public static class Builder {
        private final String mAdUnitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener mAppInstallAdLoadedListener;
        private NativeContentAd.OnContentAdLoadedListener mContentAdLoadedListener;
        private AdListener mAdListener = new AdListener() {
        };

        public Builder(Context context, String adUnitId) {
            mAdUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            mAppInstallAdLoadedListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            mContentAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            mAdListener = adListener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
