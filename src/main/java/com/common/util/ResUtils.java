package com.common.util;

import android.content.Context;

/**
 * Looks resources up by name in the app's own package.
 */
public class ResUtils {
    public static final int INVALID_RES_ID = -1;

    /**
     * @return the drawable's id, or -1 when the app has no drawable of that name
     */
    public static int getDrawableResByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? INVALID_RES_ID : id;
    }

    /**
     * @return the string of that name, or null when the app has none
     */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
