/*
 * Stand-in for Answers (the analytics service is outside, not rebuilt here): custom events are
 * written to logcat under the tag "Answers".
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.toString());
    }
}
