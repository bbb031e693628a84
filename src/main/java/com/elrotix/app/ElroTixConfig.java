package com.elrotix.app;

/**
 * Settings of the ElroTix push and promotion module, set once at start.
 */
public class ElroTixConfig {
    private static final ElroTixConfig INSTANCE = new ElroTixConfig();

    private int mAlertIcon;
    private Class<?> mMainActivityClass;
    private Class<?> mSplashActivityClass;
    private boolean mDebug;

    public static ElroTixConfig getInstance() {
        return INSTANCE;
    }

    public ElroTixConfig setAlertIcon(int alertIcon) {
        mAlertIcon = alertIcon;
        return this;
    }

    public ElroTixConfig setMainActivityClass(Class<?> mainActivityClass) {
        mMainActivityClass = mainActivityClass;
        return this;
    }

    public ElroTixConfig setSplashActivityClass(Class<?> splashActivityClass) {
        mSplashActivityClass = splashActivityClass;
        return this;
    }

    /** The string resource of the Facebook placement that the banner shows. */
    public int getAdRes() {
        return R.string.elrotix_facebook_placement_id;
    }

    public ElroTixConfig setDebug(boolean debug) {
        mDebug = debug;
        return this;
    }
}
