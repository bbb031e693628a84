package com.nordara.common.analytics;

/**
 * Where a service's lazy() runs.
 */
public enum ThreadMode {
    /** Posted to the main looper, after what is already queued there. */
    MAIN
}
