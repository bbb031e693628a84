package com.obtetix.lib;

/**
 * The library's settings, given by the app at start.
 */
public class Config {
    private static String sProductName;
    private static String sAppPackageName;
    private static int sAppVersionCode;
    private static String sAppVersionName;
    private static int sAppIconRes;
    private static String sAdmobNativeIdLauncher;
    private static String sAdmobInsDefault;
    private static String sAdmobNativeIdDetailedView;

    public static void setProductName(String productName) {
        sProductName = productName;
    }

    public static String getProductName() {
        return sProductName;
    }

    public static void setAppDefaults(String packageName, int versionCode, String versionName) {
        sAppPackageName = packageName;
        sAppVersionCode = versionCode;
        sAppVersionName = versionName;
    }

    public static void setAppIconRes(int appIconRes) {
        sAppIconRes = appIconRes;
    }

    public static void setAdmobNativeIdLauncher(String id) {
        sAdmobNativeIdLauncher = id;
    }

    public static String getAdmobNativeIdLauncher() {
        return sAdmobNativeIdLauncher;
    }

    public static void setAdmobInsDefault(String id) {
        sAdmobInsDefault = id;
    }

    public static void setAdmobNativeIdDetailedView(String id) {
        sAdmobNativeIdDetailedView = id;
    }

    public static String getAdmobNativeIdDetailedView() {
        return sAdmobNativeIdDetailedView;
    }
}
