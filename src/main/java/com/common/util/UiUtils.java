/*
 * Reads the screen's width and height in pixels from the display metrics of the given context's
 * resources.
 */
package com.common.util;

import android.content.Context;

/**
 * Screen measures.
 */
public class UiUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
