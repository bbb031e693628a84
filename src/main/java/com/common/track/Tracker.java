package com.common.track;

import android.content.Context;

import com.common.track.event.ReportEvent;

/**
 * The app's event tracker: screens raise events here; they wait in {@link ReportEvent}'s queue
 * until {@link ReportEvent#sendAll(Context)} hands them on.
 */
public class Tracker {
    private static Context sContext;
    private static String sAppKey;
    private static String sAppSecret;

    public static void init(Context context, String appKey, String appSecret) {
        sContext = context.getApplicationContext();
        sAppKey = appKey;
        sAppSecret = appSecret;
    }

    public static String getAppKey() {
        return sAppKey;
    }

    public static void onEvent(Context context, String category, String action) {
        ReportEvent.add(new ReportEvent(category, action, null, null));
    }
}
