/*
 * Static helpers that read device facts: build fields, SIM country, locale language, the Android
 * ID, the Wi-Fi MAC and a stored advertising ID. getUID joins the Android ID and the MAC and
 * passes them through MD5.getMD5. getSavedGAID keeps the value read from default shared
 * preferences in a static field once that value is non-empty.
 */
package com.common.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class DeviceUtils {

    /**
     * Key in default shared preferences that getSavedGAID reads; nothing here writes it.
     */
    public static final String PREF_GA_ID = "pref_ga_id";
    private static String sGAId;

    public static final boolean canDirectInstallFont() {
        return isSAMAUNG();
    }

    public static final String getICC(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = manager.getSimCountryIso();

        // An absent or empty SIM country falls back to "us"; unlike getCountry, this method does
        // not handle a null context.
        return (TextUtils.isEmpty(country)) ? "us" : country;
    }

    public static final String getDeviceBaseInfo() {
        StringBuilder deviceInfo = new StringBuilder();
        deviceInfo.append("BOARD: ").append(Build.BOARD);
        deviceInfo.append("\nBOOTLOADER: ").append(Build.BOOTLOADER);
        deviceInfo.append("\nBRAND: ").append(Build.BRAND);
        deviceInfo.append("\nDEVICE: ").append(Build.DEVICE);
        deviceInfo.append("\nDISPLAY: ").append(Build.DISPLAY);
        deviceInfo.append("\nFINGERPRINT: ").append(Build.FINGERPRINT);
        deviceInfo.append("\nHARDWARE: ").append(Build.HARDWARE);
        deviceInfo.append("\nHOST: ").append(Build.HOST);
        deviceInfo.append("\nID: ").append(Build.ID);
        deviceInfo.append("\nMANUFACTURER: ").append(Build.MANUFACTURER);
        deviceInfo.append("\nMODEL: ").append(Build.MODEL);
        deviceInfo.append("\nPRODUCT: ").append(Build.PRODUCT);
        deviceInfo.append("\nRADITAGSO: ").append(Build.TAGS);
        deviceInfo.append("\nTIME: ").append(Build.TIME);
        deviceInfo.append("\nTYPE: ").append(Build.TYPE);
        deviceInfo.append("\nUSER: ").append(Build.USER);
        deviceInfo.append("\nVERSION.RELEASE: ").append(Build.VERSION.RELEASE);
        deviceInfo.append("\nVERSION.CODENAME: ").append(Build.VERSION.CODENAME);
        deviceInfo.append("\nVERSION.INCREMENTAL: ").append(Build.VERSION.INCREMENTAL);
        deviceInfo.append("\nVERSION.SDK_INT: ").append(Build.VERSION.SDK_INT);

        return deviceInfo.toString();
    }

    public static final String getLanguage(Context context) {
        // A null context yields the four-letter string "null", not a null reference.
        return context == null ? "null" :
                context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getUID(Context context) {
        String uid;
        try {
            // If either lookup or the hash throws, the catch returns an empty string instead.
            uid = getAid(context) + getWifiMac(context);
            uid = MD5.getMD5(uid);
        } catch (Exception e) {
            e.printStackTrace();
            uid = "";
        }
        return uid;
    }

    private static String getWifiMac(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // With no connection info the MAC part is empty, so the UID then rests on the Android ID
        // alone.
        if (info == null)
            return "";
        return info.getMacAddress();
    }


    public static boolean isSAMAUNG() {
        // Lower-casing makes both prefix checks ignore case.
        return (Build.MANUFACTURER.toLowerCase().startsWith("samsung") && !Build.MODEL.toLowerCase().startsWith("nexus"));
    }


    public static String getAid(Context context) {
        if (context == null) return "";
        String aid = Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A null result and a null context both give an empty string, so callers such as getUID
        // never concatenate null.
        return aid == null ? "" : aid;
    }

    public static String getMD5Aid(Context context) {
        return MD5.getMD5(getAid(context));
    }

    /**
     * A Koala ad placement id made for this device's model: "oid_model".
     */
    public static String getKoalaAdIdWithModelInfo(String oid) {
        // Example: oid "abc" on a model named "M1" gives "abc_M1".
        return oid + "_" + Build.MODEL;
    }

    public static String getCountry(Context context) {
        // The default locale's country is the fallback. A non-empty SIM country replaces it, and
        // any exception from the telephony lookup keeps the fallback.
        String regionId = Locale.getDefault().getCountry();
        try {
            if (null != context) {
                String country = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
                if (null != country && !country.isEmpty()) {
                    regionId = country;
                }
            }
        } catch (Exception e) {
        }
        return regionId;
    }

    public synchronized static String getSavedGAID(Context context) {
        // Only a non-empty value stays cached, so while the preference is empty every call reads
        // preferences again. synchronized keeps two threads from racing on the static field.
        if (TextUtils.isEmpty(sGAId)) {
            sGAId = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_GA_ID, "");
        }
        return sGAId;
    }
}
