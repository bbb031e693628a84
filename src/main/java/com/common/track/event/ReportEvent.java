/*
 * Holds one analytics event and a process-wide queue of them. add() appends under the queue's
 * lock, pending() returns a snapshot, and sendAll() drains the queue and hands each event to
 * send(). send() logs the event and forwards it to the context's Analytics instance. An event
 * passed straight to send() skips the queue.
 */
package com.common.track.event;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.nordara.common.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * One tracked event. Raised events are queued until {@link #sendAll(Context)}.
 */
public class ReportEvent {
    private static final String TAG = "ReportEvent";
    /**
     * A plain ArrayList; every access to it is inside synchronized (QUEUE).
     */
    private static final List<ReportEvent> QUEUE = new ArrayList<>();

    public final String category;
    public final String action;
    public final String label;
    public final Bundle extras;

    public ReportEvent(String category, String action, String label, Bundle extras) {
        this.category = category;
        this.action = action;
        this.label = label;
        this.extras = extras;
    }

    public static void add(ReportEvent event) {
        synchronized (QUEUE) {
            QUEUE.add(event);
        }
    }

    /**
     * The events waiting to be sent, oldest first.
     */
    public static List<ReportEvent> pending() {
        synchronized (QUEUE) {
            // A copy, so callers can iterate without holding the lock and cannot change the queue.
            return new ArrayList<>(QUEUE);
        }
    }

    public static void sendAll(Context context) {
        List<ReportEvent> events;
        synchronized (QUEUE) {
            // Copying and clearing in one locked step means an event added during sending waits
            // for the next sendAll instead of being lost or sent twice.
            events = new ArrayList<>(QUEUE);
            QUEUE.clear();
        }
        for (ReportEvent event : events) {
            send(context, event);
        }
    }

    /**
     * Sends one event now, to every analytics tracker: its name is category_action, the label goes
     * with its extras.
     */
    public static void send(Context context, ReportEvent event) {
        Log.d(TAG, event.toString());
        // Copying the extras keeps "label" out of the event's own bundle, so sending one event
        // twice leaves it unchanged.
        Bundle bundle = event.extras == null ? new Bundle() : new Bundle(event.extras);
        if (event.label != null) {
            bundle.putString("label", event.label);
        }
        // Example: category "app" with action "use" gives "app_use"; a null action leaves just
        // "app".
        Analytics.getInstance(context).trackEvent(event.action == null ? event.category : event.category + "_" + event.action,
                bundle, Analytics.TRACKER_FACEBOOK | Analytics.TRACKER_FIREBASE | Analytics.TRACKER_ANSWERS);
    }

    @Override
    public String toString() {
        return category + "/" + action + (label == null ? "" : "/" + label)
                + (extras == null ? "" : " " + extras);
    }
}
