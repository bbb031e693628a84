/*
 * Collects an event's key/value pairs in Extra and copies them into a Bundle of strings.
 */
package com.bralerix.event;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds {@link Extra}, the key/value pairs that go with a tracked event.
 */
public class Tracker {

    public static class Extra {
        /**
         * Keeps put order; putting a key again replaces its value in place.
         */
        private final Map<String, String> mValues = new LinkedHashMap<>();

        public Extra put(String key, String value) {
            mValues.put(key, value);
            return this;
        }

        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : mValues.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            return bundle;
        }
    }
}
