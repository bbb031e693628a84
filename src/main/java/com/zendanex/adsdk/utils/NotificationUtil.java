/*
 * Moves list-load results onto the main thread by posting each listener call to a main-looper
 * handler, so loaders on background threads can report without touching views themselves.
 */
package com.zendanex.adsdk.utils;

import com.zendanex.adsdk.nativeads.NativeAd;
import com.zendanex.adsdk.nativeads.NativeAdListener;

import java.util.List;

/**
 * Calls a list listener on the main thread; a null listener is skipped.
 */
public class NotificationUtil {

    /**
     * The list reference is posted as it is, so changes made to it before onSuccess runs are what
     * the listener sees.
     */
    public static void notifyAdListLoaded(final NativeAdListener.RequestAdListListener listener, final List<NativeAd> nativeAdList) {
        if (listener != null) {
            ThreadManager.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(nativeAdList);
                }
            });
        }
    }

    /**
     * The call runs after this method returns; the caller gets no sign of whether or when it ran.
     */
    public static void notifyAdListFailedtoLoad(final NativeAdListener.RequestAdListListener listener, final String errorMessage, final int errorCode) {
        if (listener != null) {
            ThreadManager.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(errorMessage, errorCode);
                }
            });
        }
    }
}
