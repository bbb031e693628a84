/*
 * Implements the analytics Tracker interface; the constructor keeps only the application context
 * taken from the given one, so a short-lived activity context is not retained.
 */
package com.nordara.common.analytics.facebook;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.nordara.common.analytics.Tracker;

public class FacebookTracker implements Tracker {

    private Context mContext;

    public FacebookTracker(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void trackEvent(@NonNull String name, @Nullable Bundle params) {
        // Not Implemented
    }
}
