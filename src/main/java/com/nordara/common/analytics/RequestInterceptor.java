/*
 * OkHttp interceptor that refuses requests when the app lacks the INTERNET permission and
 * otherwise passes them on. When verbose logging is enabled for the request tag, it logs the URL,
 * elapsed time, status code and headers. Failures during the call are logged with their elapsed
 * time and rethrown unchanged.
 */
package com.nordara.common.analytics;

import android.Manifest;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.nordara.common.utils.PermissionUtils;
import com.bralerix.utils.LogUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RequestInterceptor implements Interceptor {

    private static final String TAG = "request";
    private final String mLabel;
    private final Context mContext;

    public RequestInterceptor(Context context, String label) {
        mLabel = label;
        mContext = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // elapsedRealtime is monotonic, so wall-clock changes during a request do not distort the
        // elapsed time.
        long startTime = SystemClock.elapsedRealtime();

        Request request = chain.request();
        if (!PermissionUtils.isPermissionGranted(mContext, Manifest.permission.INTERNET)) {
            IOException e = new IOException("No INTERNET Permission");
            if (LogUtils.verbose(TAG)) {
                Log.e(TAG, String.format("%1$s\n%2$s\n RequestError!", request.url(), SystemClock.elapsedRealtime() - startTime + "ms"), e);
            }
            // The thrown IOException wraps the one that was logged, so callers see the permission
            // message as the cause.
            throw new IOException(e);
        }
        try {
            Response response = chain.proceed(request);

            long endTime = SystemClock.elapsedRealtime();

            long elapsedTime = endTime - startTime;
            if (LogUtils.verbose(TAG)) {
                Log.v(TAG, String.format("%1$s\n%2$sms\n%3$s", request.url(), String.valueOf(elapsedTime), response.code()));
            }
            if (LogUtils.verbose(TAG)) {
                Log.d(TAG, "response header " + response.headers().toString());
            }
            getRequestUrl(request.url());
            response.networkResponse();
            return response;
        } catch (Exception e) {
            if (LogUtils.verbose(TAG)) {
                Log.e(TAG, String.format("%1$s\n%2$s\n RequestError!", request.url(), SystemClock.elapsedRealtime() - startTime + "ms"), e);
            }
            throw e;
        }
    }

    private static String getRequestUrl(HttpUrl httpUrl) {
        StringBuilder s = new StringBuilder();
        String scheme = httpUrl.scheme();
        s.append(httpUrl.scheme());
        s.append("://");

        String username = httpUrl.encodedUsername();
        String password = httpUrl.encodedPassword();
        // A password without a user name still produces a leading colon, as in :p@ before the
        // host.
        if (!username.isEmpty() || !password.isEmpty()) {
            s.append(username);
            if (!password.isEmpty()) {
                s.append(':');
                s.append(password);
            }
            s.append('@');
        }

        String host = httpUrl.host();
        // A colon in the host means an IPv6 address, which is bracketed so its colons are not read
        // as a port separator.
        if (host.indexOf(':') != -1) {
            s.append('[');
            s.append(host);
            s.append(']');
        } else {
            s.append(host);
        }

        int port = httpUrl.port();
        // The port is printed only when it differs from the scheme's default, so 443 under https
        // is left out.
        if (port == -1) {
            port = HttpUrl.defaultPort(scheme);
        }
        if (port != HttpUrl.defaultPort(scheme)) {
            s.append(':');
            s.append(port);
        }
        List<String> pathSegments =  httpUrl.pathSegments();
        for (int i = 0, size = pathSegments.size(); i < size; i++) {
            s.append('/');
            s.append(pathSegments.get(i));
        }

        return s.toString();
    }
}
