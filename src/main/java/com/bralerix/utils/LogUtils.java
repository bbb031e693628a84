/*
 * Logs errors to Logcat under tags that share one prefix. When a throwable is logged with report
 * set, it is passed to the registered reporters after it is written. Reporters join through
 * addRemoteReporter, and nothing here removes them.
 */
package com.bralerix.utils;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Logcat helpers. An error logged with report=true also reaches every registered
 * {@link RemoteReporter}.
 */
public class LogUtils {
    private static final String TAG_PREFIX = "Glitter_";
    /**
     * Copy-on-write, so error() can iterate while another thread registers a reporter, with no
     * lock and no ConcurrentModificationException.
     */
    private static final List<RemoteReporter> sReporters = new CopyOnWriteArrayList<>();

    public interface RemoteReporter {
        void report(Throwable throwable);
    }

    public static void addRemoteReporter(RemoteReporter reporter) {
        // A null reporter is ignored, and one already present (by equals) is not added twice, so
        // each report reaches it once.
        if (reporter != null && !sReporters.contains(reporter)) {
            sReporters.add(reporter);
        }
    }

    public static String tag(String name) {
        return TAG_PREFIX + name;
    }

    public static boolean verbose(String tag) {
        return Log.isLoggable(tag, Log.VERBOSE);
    }

    public static void error(Throwable throwable) {
        error(throwable, false);
    }

    public static void error(Throwable throwable, boolean report) {
        error(TAG_PREFIX, throwable, report);
    }

    public static void error(String tag, Throwable throwable, boolean report) {
        // String.valueOf turns a null throwable into the text "null" rather than failing.
        Log.e(tag, String.valueOf(throwable), throwable);
        if (report) {
            // Reporters run on the caller's thread, in registration order, after the Logcat line
            // is written.
            for (RemoteReporter reporter : sReporters) {
                reporter.report(throwable);
            }
        }
    }

    /**
     * Never reaches the reporters; only the form with report=true does.
     */
    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
