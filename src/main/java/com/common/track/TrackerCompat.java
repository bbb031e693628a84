package com.common.track;

import android.app.Activity;
import android.os.Bundle;

import com.common.track.event.ReportEvent;

/**
 * Entry points of the tracker's services.
 */
public class TrackerCompat {
    private static final AnalyticsService ANALYTICS_SERVICE = new AnalyticsService();
    private static final PageTracker PAGE_TRACKER = new PageTracker();

    public static AnalyticsService getAnalyticsService() {
        return ANALYTICS_SERVICE;
    }

    public static PageTracker getTracker() {
        return PAGE_TRACKER;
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

    /**
     * Records when a page comes to the front and how long it stayed there.
     */
    public static class PageTracker {
        private long mStartTime;

        public void onActivityStart(Activity activity, String page) {
            mStartTime = System.currentTimeMillis();
            ReportEvent.add(new ReportEvent(page, "page_start", null, null));
        }

        public void onActivityStop(Activity activity, String page, Bundle extras, boolean realTime) {
            ReportEvent event = new ReportEvent(page, "page_stop",
                    String.valueOf(System.currentTimeMillis() - mStartTime), extras);
            if (realTime) {
                ReportEvent.send(activity, event);
            } else {
                ReportEvent.add(event);
            }
        }
    }
}
