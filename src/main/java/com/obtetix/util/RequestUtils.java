package com.obtetix.util;

import android.content.Context;
import android.os.Build;

import com.bralerix.plugin.manager.App;
import com.common.util.PackageUtils;

/**
 * What the app's requests carry about it: a user agent and a signature.
 */
public class RequestUtils {

    /** "package/versionCode (Linux; Android release; model)". */
    public static String generateUserAgent(Context context) {
        return context.getPackageName() + "/" + PackageUtils.getPackageVersion(context, context.getPackageName())
                + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /** The SHA-1 of the package name and the secret the manifest gives (AGENT_SECRET). */
    public static String getSign(Context context) {
        return SHA1.getSHA1(context.getPackageName() + App.getAGENT_SECRET(context));
    }
}
