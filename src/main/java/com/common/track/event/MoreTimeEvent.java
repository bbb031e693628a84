package com.common.track.event;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Events that happen many times: each is counted, and the counts are sent together.
 */
public class MoreTimeEvent {
    private static final String TAG = "MoreTimeEvent";
    private static final Map<String, Integer> COUNTS = new LinkedHashMap<>();

    public static void count(String name) {
        synchronized (COUNTS) {
            Integer count = COUNTS.get(name);
            COUNTS.put(name, count == null ? 1 : count + 1);
        }
    }

    public static void sendAll(Context context) {
        Map<String, Integer> counts;
        synchronized (COUNTS) {
            counts = new LinkedHashMap<>(COUNTS);
            COUNTS.clear();
        }
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            Log.d(TAG, entry.getKey() + " x" + entry.getValue());
        }
    }
}
