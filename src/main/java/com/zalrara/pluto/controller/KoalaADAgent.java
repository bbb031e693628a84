package com.zalrara.pluto.controller;

import android.content.Context;

/**
 * Entry point of the ad SDK.
 */
public class KoalaADAgent {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
