/*
 * Sends a blocking GET and returns the body of a successful answer as a string, or null on any
 * error or non-2xx status.
 */
package com.zendanex.adsdk.utils;

import android.text.TextUtils;

import com.obtetix.lib.utils.FileUtils;
import com.zendanex.adsdk.datacollect.ADData;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    private static final int TIMEOUT = 15000;

    /**
     * Blocking GET of url with the query appended; gives the body of a 2xx answer, else null.
     */
    public static String sendGet(String url, String query) {
        HttpURLConnection connection = null;
        try {
            String fullUrl = TextUtils.isEmpty(query) ? url : url + (url.contains("?") ? "&" : "?") + query;
            connection = (HttpURLConnection) new URL(fullUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Integer division groups statuses by hundreds: 204 gives 2 and passes, 404 gives 4
            // and returns null.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            return FileUtils.getStringFromInputStream(connection.getInputStream());
        } catch (Exception e) {
            if (Log.isLoggable()) {
                Log.e(ADData.errorStackToString(e));
            }
            return null;
        } finally {
            // Runs on every path, including the early null return.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
