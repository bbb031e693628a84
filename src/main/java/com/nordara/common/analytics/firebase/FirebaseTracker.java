/*
 * Sends analytics events to Firebase Analytics and tags the device with user properties. The
 * constructor sets each property once, up front, from the device ID, the default locale, the
 * manufacturer, the time zone, the screen metrics and, when it can be read, the network operator
 * name, so events logged later carry those properties. trackEvent passes its name and optional
 * bundle through doTrack to logEvent.
 */
package com.nordara.common.analytics.firebase;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nordara.common.analytics.Tracker;
import com.bralerix.utils.LogUtils;
import com.common.util.DeviceUtils;

import java.util.Locale;
import java.util.TimeZone;

public class FirebaseTracker implements Tracker {

    private Context mContext;
    private FirebaseAnalytics mFirebaseAnalytics;

    public FirebaseTracker(Context context) {
        mContext = context.getApplicationContext();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.setUserProperty("duid", DeviceUtils.getUID(context));
        mFirebaseAnalytics.setUserProperty("x_country", Locale.getDefault().getCountry());
        mFirebaseAnalytics.setUserProperty("x_language", Locale.getDefault().getLanguage());
        mFirebaseAnalytics.setUserProperty("x_manufacturer", Build.MANUFACTURER);
        mFirebaseAnalytics.setUserProperty("x_time_zone", TimeZone.getDefault().getID());
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Joins the pixel width and height, so a screen 1080 wide and 1920 high gives "1080x1920".
        mFirebaseAnalytics.setUserProperty("x_screen_size", "" + dm.widthPixels + "x" + dm.heightPixels);
        mFirebaseAnalytics.setUserProperty("x_screen_density_dpi", String.valueOf(dm.densityDpi));
        // Any exception while reading the operator, such as a null telephony service, is logged
        // and swallowed, so construction finishes with the earlier properties still set.
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            String networkOperator = telephonyManager.getNetworkOperatorName();
            // A null or empty operator name is skipped rather than stored as a property.
            if (!TextUtils.isEmpty(networkOperator)) {
                mFirebaseAnalytics.setUserProperty("x_network_operator", networkOperator);
            }
        } catch (Exception e) {
            LogUtils.error(e, false);
        }
    }

    @Override
    public void trackEvent(@NonNull String name, @Nullable Bundle params) {
        doTrack(name, params);
    }

    private void doTrack(@NonNull String name, @Nullable Bundle params) {
        mFirebaseAnalytics.logEvent(name, params);
    }
}
