package com.elrotix.app.report;

import android.content.Context;
import android.os.Bundle;

import com.common.track.event.ReportEvent;

/**
 * The module's events, sent at once to the app's trackers.
 */
public class Tracker {

    public static void onEventRealTime(Context context, String category, String action, String label, Bundle extras) {
        ReportEvent.send(context, new ReportEvent(category, action, label, extras));
    }
}
