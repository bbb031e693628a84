package com.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.util.Arrays;

/**
 * Installed packages and store links.
 */
public class PackageUtils {
    public static final String HI_FONT_PKG_NAME = "com.monotype.android.font.foundation";

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The version code of an installed package, 0 when it can't be read.
     */
    public static int getPackageVersion(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Whether the font app is installed and signed with the same key as this app.
     */
    public static boolean isHiFontSameSign(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo font = pm.getPackageInfo(HI_FONT_PKG_NAME, PackageManager.GET_SIGNATURES);
            PackageInfo self = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return font.signatures != null && self.signatures != null
                    && Arrays.equals(font.signatures, self.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens Google Play, or the browser, for a package name or a store URL; see
     * {@link GooglePlay#startGooglePlayOrByBrowserWithRef(Context, String, String)}.
     */
    public static boolean startGooglePlayOrByBrowserWithRef(Context context, String urlOrPkg, String referrerFlag) {
        return GooglePlay.startGooglePlayOrByBrowserWithRef(context, urlOrPkg, referrerFlag);
    }

    /**
     * Whether this app declares the service of that class name.
     */
    public static boolean isServiceAvailable(Context context, String serviceClassName) {
        try {
            context.getPackageManager().getServiceInfo(new ComponentName(context, serviceClassName), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
