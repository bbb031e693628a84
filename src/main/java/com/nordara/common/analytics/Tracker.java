/*
 * Contract for analytics backends: receive a named event with optional Bundle attributes.
 */
package com.nordara.common.analytics;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface Tracker {
    void trackEvent(@NonNull String event, @Nullable Bundle bundle);
}
