package com.common.track;

import android.content.Context;

import com.bralerix.event.Tracker.Extra;
import com.common.track.event.MoreTimeEvent;
import com.common.track.event.ReportEvent;

/**
 * The app's event tracker. Events wait in {@link ReportEvent}'s queue until
 * {@link ReportEvent#sendAll(Context)}; real-time events are sent at once; counted events are
 * summed in {@link MoreTimeEvent} until its sendAll.
 */
public class Tracker {
    /**
     * Nothing to keep: the events go out through {@link ReportEvent}, which takes the context of
     * each call and needs neither key nor secret.
     */
    public static void init(Context context, String appKey, String appSecret) {
    }

    public static void onEvent(Context context, String category) {
        onEvent(context, category, null, null, null);
    }

    public static void onEvent(Context context, String category, String action) {
        onEvent(context, category, action, null, null);
    }

    public static void onEvent(Context context, String category, String action, Extra extra) {
        onEvent(context, category, action, null, extra);
    }

    public static void onEvent(Context context, String category, String action, String label, Extra extra) {
        ReportEvent.add(new ReportEvent(category, action, label, extra == null ? null : extra.toBundle()));
    }

    public static void onEventRealTime(Context context, String category, String action, Extra extra) {
        onEventRealTime(context, category, action, null, extra);
    }

    public static void onEventRealTime(Context context, String category, String action, String label, Extra extra) {
        ReportEvent.send(context, new ReportEvent(category, action, label, extra == null ? null : extra.toBundle()));
    }

    public static void onCountEvent(Context context, String name, Extra extra) {
        MoreTimeEvent.count(name, extra == null ? null : extra.toBundle());
    }
}
