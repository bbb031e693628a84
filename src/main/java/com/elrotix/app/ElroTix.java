package com.elrotix.app;

import android.content.Context;

/**
 * Entry point of the ElroTix push and promotion module.
 */
public class ElroTix {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static ElroTixConfig getConfigInstance() {
        return ElroTixConfig.getInstance();
    }
}
