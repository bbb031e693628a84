package com.common.track;

import android.os.Bundle;

import com.common.track.event.ReportEvent;

/**
 * Entry points of the tracker's services.
 */
public class TrackerCompat {
    private static final AnalyticsService ANALYTICS_SERVICE = new AnalyticsService();

    public static AnalyticsService getAnalyticsService() {
        return ANALYTICS_SERVICE;
    }

    public static class AnalyticsService {
        /**
         * Records that a page of the app is in use; the bundle names the page and how it was
         * launched.
         */
        public void onUse(Bundle bundle) {
            ReportEvent.add(new ReportEvent("app", "use", null, bundle));
        }
    }
}
