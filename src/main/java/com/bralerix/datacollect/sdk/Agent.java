package com.bralerix.datacollect.sdk;

import android.content.Context;

import com.bralerix.plugin.manager.App;
import com.common.util.DeviceUtils;

/**
 * The data collection agent: the app key and channel the manifest's AGENT_* meta-data give (the
 * key is the one the tracker starts with), and the device's id. RegistrationTask finds it by name.
 */
public class Agent {

    public static String getAppKey() {
        return App.getAGENT_APPKEY(App.getContext());
    }

    public static String getChannel() {
        return App.getAGENT_CHANNEL(App.getContext());
    }

    public static String getDeviceUID(Context context) {
        return DeviceUtils.getUID(context);
    }
}
