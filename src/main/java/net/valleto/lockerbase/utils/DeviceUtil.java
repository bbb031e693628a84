package net.valleto.lockerbase.utils;

import android.content.Context;
import android.os.Build;

public class DeviceUtil {
    /**
     * Whether the device runs MIUI, the system of Xiaomi's phones.
     */
    public static boolean isMiui(Context context) {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
