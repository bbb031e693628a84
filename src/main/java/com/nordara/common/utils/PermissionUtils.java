/*
 * Helpers for runtime permissions: one checks whether a permission is held, and the other builds
 * the intent for the app's system settings page, where a user can grant permissions by hand.
 */
package com.nordara.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.bralerix.utils.LogUtils;

public class PermissionUtils {

    public static final String TAG = LogUtils.tag("Permission");

    public static boolean isPermissionGranted(@NonNull Context context, @NonNull String permission) {
        // Starts as false, so if the check throws, the failure is logged and the permission is
        // reported as not granted.
        boolean granted = false;
        try {
            granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception ex) {
            LogUtils.error(TAG, ex, true);
        }

        return granted;
    }

    /**
     * The intent that opens this app's page in the system settings, where permissions are granted.
     */
    public static Intent startInstalledAppDetailsIntent(@NonNull Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }
}
