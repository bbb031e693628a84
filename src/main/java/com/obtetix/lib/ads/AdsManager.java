package com.obtetix.lib.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.obtetix.lib.Config;

/**
 * The library's ads: whether they are blocked (not in this build), AdMob loads, and the native ad
 * loaded ahead for the next detail screen.
 */
public class AdsManager {
    private static final long LAZY_LOAD_DELAY_MS = 100;

    private static AdsManager sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private NativeAd mSaveDetailAd;

    private final Runnable mAdmobNativeAdRunnable = new Runnable() {
        @Override
        public void run() {
            loadAdMobAd(new AdLoader.Builder(mContext, Config.getAdmobNativeIdDetailedView())
                    .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                            mSaveDetailAd = ad;
                        }
                    })
                    .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(NativeContentAd ad) {
                            mSaveDetailAd = ad;
                        }
                    }), true);
        }
    };

    private AdsManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AdsManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdsManager(context);
        }
        return sInstance;
    }

    public boolean shouldBlockAds() {
        return false;
    }

    /**
     * AdMob needs no start call in this build, so it is always ready.
     */
    public boolean isAdMobInited() {
        return true;
    }

    /**
     * The ad loaded ahead for a detail screen, handed out once; null when none is ready.
     */
    public NativeAd getSaveDetailAd() {
        NativeAd ad = mSaveDetailAd;
        mSaveDetailAd = null;
        return ad;
    }

    /**
     * Loads the next detail screen's ad a moment later; a pending load is replaced.
     */
    public void lazyLoadAdmobNativeAdmob() {
        mHandler.removeCallbacks(mAdmobNativeAdRunnable);
        mHandler.postDelayed(mAdmobNativeAdRunnable, LAZY_LOAD_DELAY_MS);
    }

    public void removeAdmobNativeAdRunnableCallbacks() {
        mHandler.removeCallbacks(mAdmobNativeAdRunnable);
    }

    /**
     * Loads an AdMob native ad; a load ahead (preload) is skipped while an ad is still kept.
     */
    public void loadAdMobAd(AdLoader.Builder builder, boolean preload) {
        if (preload && mSaveDetailAd != null) {
            return;
        }
        builder.build().loadAd(new AdRequest.Builder().build());
    }
}
