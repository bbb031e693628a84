package com.elrotix.app;

import android.content.Context;

import com.nordara.common.Settings;

/**
 * Entry point of the ElroTix push and promotion module.
 */
public class ElroTix {
    private static Context sContext;

    /** Keeps the app's context and registers the device for pushes (at most every three days). */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
        RegistrationTask.sendRegistrationToServer(sContext, RegistrationTask.ACTION_REGISTER);
    }

    /** The module's own store: the push token and the time of the last registration. */
    public static Settings getSharedPrefs() {
        return Settings.getSettings(sContext, "elrotix");
    }

    public static ElroTixConfig getConfigInstance() {
        return ElroTixConfig.getInstance();
    }
}
