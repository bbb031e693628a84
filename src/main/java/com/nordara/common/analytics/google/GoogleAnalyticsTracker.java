/*
 * Implements the analytics Tracker interface, taking a context in its constructor and an event
 * name with an optional parameter bundle in trackEvent.
 */
package com.nordara.common.analytics.google;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.nordara.common.analytics.Tracker;

public class GoogleAnalyticsTracker implements Tracker {

    public GoogleAnalyticsTracker(Context context) {
        // Not Implemented
    }

    @Override
    public void trackEvent(@NonNull String name, @Nullable Bundle params) {
        // Not Implemented
    }
}
