package com.zendanex.adsdk.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The ad SDK's threads: the main thread, and three background threads of their own (back for
 * requests, normal and data for the rest), each made on first use.
 */
public class ThreadManager {
    private static Handler sBackHandler;
    private static Handler sNormalHandler;
    private static Handler sDataHandler;

    public static Handler getUIHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static synchronized Handler getBackHandler() {
        if (sBackHandler == null) {
            sBackHandler = newHandler("ad-back");
        }
        return sBackHandler;
    }

    public static synchronized Handler getNormalHandler() {
        if (sNormalHandler == null) {
            sNormalHandler = newHandler("ad-normal");
        }
        return sNormalHandler;
    }

    public static synchronized Handler getDataHandler() {
        if (sDataHandler == null) {
            sDataHandler = newHandler("ad-data");
        }
        return sDataHandler;
    }

    private static Handler newHandler(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new Handler(thread.getLooper());
    }
}
