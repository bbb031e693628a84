package com.bralerix.plugin.utils;

import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.activity.GuideToInstallActivity;
import com.common.util.PackageUtil;

/**
 * The app that this theme is made for, by the build's flavour: the launcher for the launcher and
 * wallpaper flavours, the locker for the others.
 */
public class ThemeFlavorPackageUtils {
    public static final String HILOCKER_PKG = "com.hilocker";

    public static boolean isKikaLauncherFlavor() {
        return "kikalauncher".equals(BuildConfig.FLAVOR);
    }

    public static boolean isKikaWallpaperFlavor() {
        return "kikaWallpaper".equals(BuildConfig.FLAVOR);
    }

    public static String getMainProgramPackage() {
        return isKikaLauncherFlavor() || isKikaWallpaperFlavor() ? PackageUtil.ME_PHONE_LAUNCHER_PKG : HILOCKER_PKG;
    }

    public static String getPlayStoreReferrer() {
        return isKikaLauncherFlavor() || isKikaWallpaperFlavor() ? GuideToInstallActivity.INSTALL_KIKALAUNCHER_REFERRER
                : GuideToInstallActivity.INSTALL_HILOCKER_REFERRER;
    }
}
