/*
 * Static store for the host app's settings that the library's screens read: product name, package,
 * version, icon resource, three AdMob unit ids and two detail-screen listeners. The app sets them
 * at start through the setters. Nothing here checks that a value was set, so a getter called first
 * returns null. Values are plain static fields with no locking, so a write on one thread is not
 * guaranteed to be seen by another without some other hand-off.
 */
package com.obtetix.lib;

import com.obtetix.lib.ad.utils.MADAdLoaderCallback;
import com.obtetix.lib.ui.BaseDetailActivity;

/**
 * The library's settings, given by the app at start.
 */
public class Config {
    private static String sProductName;
    private static String sAppPackageName;
    private static int sAppVersionCode;
    private static String sAppVersionName;
    private static int sAppIconRes;
    /**
     * The launcher's native ad unit id; null until set.
     */
    private static String sAdmobNativeIdLauncher;
    /**
     * The default interstitial unit id; null until set.
     */
    private static String sAdmobInsDefault;
    /**
     * The detail screen's native ad unit id; null until set.
     */
    private static String sAdmobNativeIdDetailedView;
    private static MADAdLoaderCallback sDetailAdMobCallback;
    private static BaseDetailActivity.StatusChangedListener sDetailStatusChangeListener;

    public static void setProductName(String productName) {
        sProductName = productName;
    }

    public static String getProductName() {
        return sProductName;
    }

    /**
     * All three are stored together and replace any earlier values at once.
     */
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

    /**
     * The brand interstitial screen falls back to this id when its intent names no unit id, so
     * null here makes it look up a null key.
     */
    public static String getAdmobNativeIdLauncher() {
        return sAdmobNativeIdLauncher;
    }

    public static void setAdmobInsDefault(String id) {
        sAdmobInsDefault = id;
    }

    public static void setAdmobNativeIdDetailedView(String id) {
        sAdmobNativeIdDetailedView = id;
    }

    /**
     * AdsManager reads this each time it loads the next detail screen's ad ahead, so a change
     * applies to the next load.
     */
    public static String getAdmobNativeIdDetailedView() {
        return sAdmobNativeIdDetailedView;
    }

    /**
     * The app's listener for the detail screens' ad events; null when it has none.
     */
    public static void setDetailAdMobCallback(MADAdLoaderCallback callback) {
        sDetailAdMobCallback = callback;
    }

    public static MADAdLoaderCallback getDetailAdMobCallback() {
        return sDetailAdMobCallback;
    }

    /**
     * The app's listener for the detail screens' resume, pause and download; null when it has none.
     */
    public static void setDetailStatusChangeListener(BaseDetailActivity.StatusChangedListener listener) {
        sDetailStatusChangeListener = listener;
    }

    public static BaseDetailActivity.StatusChangedListener getDetailStatusChangeListener() {
        return sDetailStatusChangeListener;
    }
}
