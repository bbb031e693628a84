package com.elrotix.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.common.util.GooglePlay;

/**
 * Opens a promotion's target: a link in an app or the browser, or a store page.
 */
public class OpenUtils {

    /** Opens the link in an app that handles it rather than in a browser; in the browser when none does. */
    public static void jumpToApp(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            intent.addFlags(Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            jumpWithUrl(context, url);
        }
    }

    public static void jumpWithUrl(Context context, String url) {
        GooglePlay.openBrowser(context, url);
    }

    /**
     * Opens the package's store page with the given referrer; without one, the referrer names this
     * app and the flag.
     */
    public static void jump2GP(Context context, String pkg, String referrer, String referrerFlag) {
        String target = TextUtils.isEmpty(referrer) ? pkg
                : "https://play.google.com/store/apps/details?id=" + pkg + "&referrer=" + Uri.encode(referrer);
        GooglePlay.startGooglePlayOrByBrowserWithRef(context, target, referrerFlag);
    }
}
