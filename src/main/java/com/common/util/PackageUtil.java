package com.common.util;

import android.content.Context;

/**
 * Package checks and the store page of a package.
 */
public class PackageUtil {
    public static final String COLOR_PHONE_LAUNCHER_PKG =
            "com.call.flash.theme.emoji.wallpaper.lock.screen.security.smooth.efficiency.color.phone.launcher";
    public static final String EMOJI_PHONE_LAUNCHER_PKG =
            "com.free.live.theme.wallpaper.lock.screen.security.smooth.efficiency.memoji.emoji.phone.launcher";
    public static final String ME_PHONE_LAUNCHER_PKG =
            "com.app.free.theme.wallpaper.lock.screen.security.smooth.efficiency.kika.launcher";

    public static boolean isPackageInstalled(Context context, String packageName) {
        return PackageUtils.isPackageInstalled(context, packageName);
    }

    /**
     * Opens the package's store page, its referrer naming this app and the flag.
     */
    public static void gotoGooglePlay(Context context, String packageName, String referrerFlag) {
        GooglePlay.startGooglePlayOrByBrowserWithRef(context, packageName, referrerFlag);
    }

    /**
     * This app's version code, 0 when its package can't be read.
     */
    public static int getVersionCode(Context context) {
        return PackageUtils.getPackageVersion(context, context.getPackageName());
    }

    public static boolean isColorPhoneLauncherPkg(String packageName) {
        return COLOR_PHONE_LAUNCHER_PKG.equals(packageName);
    }

    public static boolean isEmojiPhoneLauncherPkg(String packageName) {
        return EMOJI_PHONE_LAUNCHER_PKG.equals(packageName);
    }

    public static boolean isMePhoneLauncherPkg(String packageName) {
        return ME_PHONE_LAUNCHER_PKG.equals(packageName);
    }
}
