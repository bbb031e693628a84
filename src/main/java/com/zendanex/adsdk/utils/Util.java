package com.zendanex.adsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.common.util.DeviceUtils;
import com.common.util.NetworkTools;
import com.zendanex.adsdk.constants.ADDataConstants;
import com.zendanex.adsdk.datacollect.ADData;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Set;

public class Util {
    private static final int TIMEOUT = 15000;
    private static final int MAX_REDIRECTS = 10;
    private static final long MAX_REDIRECT_TIME = 30000;

    public static boolean isNetworkAvailable(Context context) {
        return NetworkTools.isNetworkConnected(context);
    }

    /** The active network's type: "wifi", "mobile" or "none". */
    public static String getConnectionType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? "none" : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** Blocking download of an image; null when the url is empty or it cannot be had. */
    public static Bitmap loadBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            if (Log.isLoggable()) {
                Log.e(ADData.errorStackToString(e));
            }
            return null;
        }
    }

    public static String getManufacturerName() {
        return Build.MANUFACTURER;
    }

    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getGaid(Context context) {
        return DeviceUtils.getSavedGAID(context);
    }

    public static String getUserAgent(Context context) {
        String userAgent = System.getProperty("http.agent");
        return TextUtils.isEmpty(userAgent) ? ADDataConstants.DEFAULT_UA : userAgent;
    }

    /**
     * Follows url's redirects one request at a time and gives the last url reached: one that is
     * not a redirect, is not http(s), or, with stopAtStore, is a store link. Each url requested
     * is added to requestedUrls; referer and cookie are sent when given. It stops after
     * MAX_REDIRECTS hops or MAX_REDIRECT_TIME ms from startTime.
     */
    public static String getFinalUrlInBackground(String url, boolean stopAtStore, String referer, Set<String> requestedUrls,
                                                 String cookie, long startTime, int depth, String userAgent) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http") || depth > MAX_REDIRECTS
                || System.currentTimeMillis() - startTime > MAX_REDIRECT_TIME
                || (stopAtStore && isStoreUrl(url))) {
            return url;
        }
        requestedUrls.add(url);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestProperty("User-Agent", userAgent);
            if (referer != null) {
                connection.setRequestProperty("Referer", referer);
            }
            if (cookie != null) {
                connection.setRequestProperty("Cookie", cookie);
            }
            int code = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            if (code / 100 != 3 || location == null) {
                return url;
            }
            // A store link such as market:// is taken as it is; java.net.URL knows no such scheme.
            String next = location.contains("://") ? location : new URL(new URL(url), location).toString();
            return getFinalUrlInBackground(next, stopAtStore, referer, requestedUrls, cookie, startTime, depth + 1, userAgent);
        } catch (Exception e) {
            if (Log.isLoggable()) {
                Log.e(ADData.errorStackToString(e));
            }
            return url;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static boolean isStoreUrl(String url) {
        return url.startsWith(ADDataConstants.GOOGLE_PLAY_HTTPS_ANCHOR) || url.startsWith(ADDataConstants.GOOGLE_PLAY_HTTP_ANCHOR);
    }
}
