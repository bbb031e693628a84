/*
 * Tallies repeated events in memory and sends each tally as one real-time report. count() groups
 * calls by name plus the text of their extras. sendAll() takes the whole tally under the lock,
 * empties it, and sends one event per group through ReportEvent.send, with action "count" and the
 * total as label. Counting after a flush starts again from one.
 */
package com.common.track.event;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Events that happen many times: each name and extras pair is counted, and the counts are sent
 * together by {@link #sendAll(Context)}.
 */
public class MoreTimeEvent {
    /**
     * LinkedHashMap keeps first-seen order, so sendAll reports groups in the order they first
     * appeared; guarded by its own monitor.
     */
    private static final Map<String, Counted> COUNTS = new LinkedHashMap<>();

    private static class Counted {
        final String name;
        final Bundle extras;
        int count;

        Counted(String name, Bundle extras) {
            this.name = name;
            this.extras = extras;
        }
    }

    public static void count(String name, Bundle extras) {
        // Example: "tap" with no extras keys as "tap"; "tap" with extras keys as "tap" plus the
        // bundle's text, which is a separate counter.
        String key = name + (extras == null ? "" : extras.toString());
        synchronized (COUNTS) {
            Counted counted = COUNTS.get(key);
            if (counted == null) {
                // The first call's extras bundle is the one kept and sent; later calls with an
                // equal key only raise the count.
                counted = new Counted(name, extras);
                COUNTS.put(key, counted);
            }
            counted.count++;
        }
    }

    public static void sendAll(Context context) {
        Map<String, Counted> counts;
        synchronized (COUNTS) {
            // Copying and clearing under the lock, then sending outside it, keeps count()
            // unblocked while sending, and nothing counted mid-flush is lost or sent twice.
            counts = new LinkedHashMap<>(COUNTS);
            COUNTS.clear();
        }
        for (Counted counted : counts.values()) {
            ReportEvent.send(context, new ReportEvent(counted.name, "count",
                    String.valueOf(counted.count), counted.extras));
        }
    }
}
