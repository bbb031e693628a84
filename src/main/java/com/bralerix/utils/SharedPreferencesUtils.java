/*
 * Reads typed values from the app's default SharedPreferences and writes booleans to it. Each call
 * fetches the store through SharedPreferenceUtil with the given context, and each getter returns
 * its default when the key is absent.
 */
package com.bralerix.utils;

import android.content.Context;

import com.common.util.SharedPreferenceUtil;

/**
 * Typed reads from the default SharedPreferences, and boolean writes.
 */
public class SharedPreferencesUtils {
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return SharedPreferenceUtil.getDefault(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // apply() changes the in-memory store at once and writes to disk in the background, so a
        // following getBoolean already sees the new value.
        SharedPreferenceUtil.getDefault(context).edit().putBoolean(key, value).apply();
    }

    /**
     * As with any SharedPreferences getter, a key stored with another type throws
     * ClassCastException instead of returning the default.
     */
    public static int getInt(Context context, String key, int defValue) {
        return SharedPreferenceUtil.getDefault(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return SharedPreferenceUtil.getDefault(context).getLong(key, defValue);
    }

    public static float getFloat(Context context, String key, float defValue) {
        return SharedPreferenceUtil.getDefault(context).getFloat(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return SharedPreferenceUtil.getDefault(context).getString(key, defValue);
    }
}
