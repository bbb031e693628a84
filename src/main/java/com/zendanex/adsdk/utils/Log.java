package com.zendanex.adsdk.utils;

import com.zendanex.adsdk.constants.ADDataConstants;

/**
 * The ad SDK's log; callers ask isLoggable() first, which holds while ADDataConstants.debug is on.
 */
public class Log {
    private static final String TAG = "ADSDK";

    public static boolean isLoggable() {
        return ADDataConstants.debug;
    }

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
