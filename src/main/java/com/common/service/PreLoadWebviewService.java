/*
 * Loads a URL in a WebView that is never shown, from a started service, and ends itself once a
 * page finishes. A caller passes the URL in the EXTRA_URL string extra. onCreate builds the
 * WebView and its client first. onStartCommand may swap the tracker host and then starts the load.
 * The client lets redirects run inside the WebView, and onPageFinished calls stopSelf, after which
 * onDestroy releases the WebView.
 */
package com.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class PreLoadWebviewService extends Service {
    private WebView mWebView;
    public static final String EXTRA_URL = "extra_url";
    /**
     * Prefix that onStartCommand matches to decide whether the host may be replaced by the
     * configured setting.
     */
    private static final String CLICK_TRACKER_HOST = "https://control.kochava.com/";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service works only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mWebView = new WebView(getApplicationContext());
        mWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView follow the redirect itself, so a chain of
                // redirects runs on inside this same view.
                Log.d(PreLoadWebviewService.class.getSimpleName(), "Override load_url: " + url);
                return false; // use default
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // WebResourceRequest.getUrl exists only from Lollipop, hence the version check
                // before logging it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Log.d(PreLoadWebviewService.class.getSimpleName(), "Override real load_url: " + request.getUrl());
                }
                return false; // use default
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(PreLoadWebviewService.class.getSimpleName(), "onPageFinished: " + url);
                // stopSelf() takes no start id, so the first finished page ends the service
                // whatever other start requests arrived meanwhile.
                stopSelf();
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service after killing it, so it is
        // checked before the extra is read.
        if (null != intent && intent.hasExtra(EXTRA_URL)) {
            String url = intent.getStringExtra(EXTRA_URL);
            // The click tracker's host stays the default; the setting bralerix.clicktracker.url,
            // when given, takes its place.
            String tracker = System.getProperty("bralerix.clicktracker.url");
            if (tracker != null && url != null && url.startsWith(CLICK_TRACKER_HOST)) {
                // Only the host prefix is swapped; the path and query are kept. With the setting
                // "T", the host followed by "v1/cpi/click?x" becomes "Tv1/cpi/click?x".
                url = tracker + url.substring(CLICK_TRACKER_HOST.length());
            }
            Log.d(PreLoadWebviewService.class.getSimpleName(), "before load_url: " + url);
            mWebView.loadUrl(url);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Releases the WebView created in onCreate; it must not be used after this.
        mWebView.destroy();
        super.onDestroy();
    }
}
