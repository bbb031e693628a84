/*
 * Delivers SDK events to listener callbacks by posting each call to ThreadManager's UI handler, so
 * events raised on background threads reach listeners on that handler's thread. Every public
 * method wraps its arguments in a Runnable and hands it to post with the listener. The callback
 * runs in a later message, never before the notify method returns, and posts to the one handler
 * run in the order they were made.
 */
package com.zalrara.pluto.util;

import com.google.android.gms.ads.AdView;
import com.zendanex.adsdk.nativeads.KoalaBannerAdView;
import com.zendanex.adsdk.nativeads.NativeAd;
import com.zendanex.adsdk.nativeads.NativeAdListener;
import com.zendanex.adsdk.utils.ThreadManager;

/**
 * Calls the SDK's listeners on the main thread, whichever thread reports; a null listener is
 * skipped.
 */
public class KoalaNotification {

    /**
     * Null is checked when posting; the listener object is captured then, so the callback goes to
     * that object even if the caller's reference changes before it runs.
     */
    private static void post(Object listener, Runnable call) {
        if (listener != null) {
            // Posting defers the call even on the main thread, so callbacks never run inside the
            // caller's own stack.
            ThreadManager.getUIHandler().post(call);
        }
    }

    public static void notifyBannerAdLoaded(final NativeAdListener.RequestBannerAdListener listener, final KoalaBannerAdView bannerAdView) {
        post(listener, new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(bannerAdView);
            }
        });
    }

    public static void notifyBannerAdFailed(final NativeAdListener.RequestBannerAdListener listener, final String errorMessage, final int errorCode) {
        post(listener, new Runnable() {
            @Override
            public void run() {
                listener.onFailure(errorMessage, errorCode);
            }
        });
    }

    public static void notifyBannerAdClick(final NativeAdListener.RequestBannerAdListener listener) {
        post(listener, new Runnable() {
            @Override
            public void run() {
                listener.onClick();
            }
        });
    }

    /**
     * The listener receives the very object that later serves as the key for register and destroy
     * calls in FbNativeAdManager.
     */
    public static void notifyAdLoaded(final NativeAdListener.RequestAdListener listener, final NativeAd nativeAd) {
        post(listener, new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(nativeAd);
            }
        });
    }

    /**
     * The message and code pass through unchanged, e.g. Facebook's error code from
     * FbNativeAdManager.
     */
    public static void notifyAdLoadFailed(final NativeAdListener.RequestAdListener listener, final String errorMessage, final int errorCode) {
        post(listener, new Runnable() {
            @Override
            public void run() {
                listener.onFailure(errorMessage, errorCode);
            }
        });
    }

    public static void notifyAdPreloaded(final NativeAdListener.PreloadAdListener listener, final String response) {
        post(listener, new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }

    public static void notifyAdClosed(final NativeAdListener.PreloadAdListener listener, final String oid) {
        post(listener, new Runnable() {
            @Override
            public void run() {
                listener.onClosed(oid);
            }
        });
    }

    /**
     * FbNativeAdManager passes the listener stored at registration, which is null once the ad is
     * unregistered, and then nothing is posted.
     */
    public static void notifyAdClicked(final NativeAdListener.NativeAdClickedListener listener, final String message) {
        post(listener, new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked(message);
            }
        });
    }

    public static void notifyAdOpened(final NativeAdListener.NativeAdClickedListener listener, final String message) {
        post(listener, new Runnable() {
            @Override
            public void run() {
                listener.onAdOpened(message);
            }
        });
    }

    /**
     * These banner methods carry events of a Google Mobile Ads AdView, handing the view itself to
     * the listener on load.
     */
    public static void notifyKoalaBannerAdLoaded(final NativeAdListener.KoalaBannerAdListener listener, final AdView adView) {
        post(listener, new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(adView);
            }
        });
    }

    public static void notifyKoalaBannerAdFailedToLoad(final NativeAdListener.KoalaBannerAdListener listener, final int errorCode) {
        post(listener, new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(errorCode);
            }
        });
    }

    public static void notifyKoalaBannerAdOpened(final NativeAdListener.KoalaBannerAdListener listener) {
        post(listener, new Runnable() {
            @Override
            public void run() {
                listener.onAdOpened();
            }
        });
    }

    public static void notifyKoalaBannerAdClosed(final NativeAdListener.KoalaBannerAdListener listener) {
        post(listener, new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed();
            }
        });
    }

    public static void notifyKoalaBannerAdLeftApplication(final NativeAdListener.KoalaBannerAdListener listener) {
        post(listener, new Runnable() {
            @Override
            public void run() {
                listener.onAdLeftApplication();
            }
        });
    }
}
