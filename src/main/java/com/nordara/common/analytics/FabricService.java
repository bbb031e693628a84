/*
 * Reports custom events and exceptions to Crashlytics and Answers through Fabric, acting as an
 * analytics tracker, a service and a LogUtils remote reporter. init prepares state and registers
 * the reporter; lazy later starts Fabric and flushes everything queued before it. Every log
 * request is posted to a handler on the main looper. Until lazy marks the service ready, that
 * handler queues events and exceptions instead of sending them.
 */
package com.nordara.common.analytics;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.core.CrashlyticsCore;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.getkeepsafe.relinker.ReLinker;
import com.nordara.common.service.BaseService;
import com.nordara.common.service.ServiceCreator;
import com.bralerix.utils.LogUtils;
import com.common.util.DeviceUtils;
import com.common.util.PackageUtil;

import io.fabric.sdk.android.Fabric;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class FabricService implements Tracker, BaseService, LogUtils.RemoteReporter {

    private static ServiceCreator sCreator;
    private static final int MSG_LOG_CUSTOM = 2000;
    private static final int MSG_LOG_EXCEPTION = 2001;

    /**
     * Builds the creator only on the first call; the mode and flags from later calls are ignored.
     * The two flags reach init as the disable and debuggable Bundle entries.
     */
    public static ServiceCreator getCreator(ThreadMode threadMode, boolean disable, boolean debuggable) {

        if (sCreator == null) {
            Bundle param = new Bundle();
            param.putBoolean("disable", disable);
            param.putBoolean("debuggable", debuggable);
            sCreator = new ServiceCreator(FabricService.class, threadMode, param);
        }
        return sCreator;
    }

    private Context mContext;
    private List<Throwable> mExceptionCache;
    private List<CustomEvent> mCustomEventsCache;
    private boolean isReady;
    private boolean mDisable;
    private boolean mDebuggable;


    static class ServiceHandler extends Handler {

        /**
         * Held weakly so queued messages do not keep the service alive; messages that arrive after
         * it is collected are dropped.
         */
        private WeakReference<FabricService> fabricServiceRef;

        ServiceHandler(FabricService fabricService, Looper looper) {
            super(looper);
            fabricServiceRef = new WeakReference<>(fabricService);
        }

        @Override
        public void handleMessage(Message msg) {
            FabricService fabricService = fabricServiceRef.get();
            if (fabricService == null) {
                return;
            }
            switch (msg.what) {
                case MSG_LOG_CUSTOM:
                    fabricService.doLogCustom((CustomEvent) msg.obj);
                    break;
                case MSG_LOG_EXCEPTION:
                    fabricService.doLogException((Throwable) msg.obj);
                    break;
            }
        }
    }

    private ServiceHandler mServiceHandler;

    @Override
    public void init(Context context, Bundle param) {
        mContext = context.getApplicationContext();
        mCustomEventsCache = new ArrayList<>();
        mExceptionCache = new ArrayList<>();
        mServiceHandler = new ServiceHandler(this, Looper.getMainLooper());
        isReady = false;
        LogUtils.addRemoteReporter(this);
        mDisable = param.getBoolean("disable");
        mDebuggable = param.getBoolean("debuggable");
    }

    @Override
    public void lazy() {
        preloadLibrary();
        // The Crashlytics core is built disabled when the disable flag is set, and the NDK kit is
        // added next to it.
        CrashlyticsCore core = new CrashlyticsCore.Builder().disabled(mDisable).build();
        Crashlytics crashlytics = new Crashlytics.Builder().core(core)
                .build();
        Fabric.with(new Fabric.Builder(mContext).kits(crashlytics, new CrashlyticsNdk()).debuggable(mDebuggable).build());
        Crashlytics.setUserIdentifier(DeviceUtils.getUID(mContext));
        Crashlytics.setString("country", Locale.getDefault().getCountry());
        Crashlytics.setString("language", Locale.getDefault().getLanguage());

        // isReady is set before the flush so the doLog calls send directly instead of appending to
        // the lists being iterated. The lists are cleared only after both loops finish.
        isReady = true;
        for (CustomEvent event : mCustomEventsCache) {
            doLogCustom(event);
        }
        for (Throwable throwable : mExceptionCache) {
            doLogException(throwable);
        }
        mExceptionCache.clear();
        mCustomEventsCache.clear();
    }


    /**
     * Tries the system loader first and falls back to ReLinker. If both fail, the error is
     * swallowed and the Fabric setup in lazy goes ahead anyway.
     */
    private void preloadLibrary() {
        try {
            System.loadLibrary("crashlytics");
        } catch (Throwable e) {
            try {
                e.printStackTrace();
                ReLinker.loadLibrary(mContext, "crashlytics");
            } catch (Throwable throwable) {
                throwable.getStackTrace();
            }

        }
    }

    @Override
    public void report(Throwable throwable) {
        logException(throwable);
    }

    /**
     * Hands the throwable to the main-thread handler, so when callers go through this method the
     * isReady check and the cache are only touched on that thread.
     */
    public void logException(Throwable throwable) {
        Message msg = mServiceHandler.obtainMessage(MSG_LOG_EXCEPTION);
        msg.obj = throwable;
        mServiceHandler.sendMessage(msg);
    }

    public void doLogException(Throwable throwable) {
        if (isReady) {
            Crashlytics.logException(throwable);
        } else {
            mExceptionCache.add(throwable);
        }
    }

    public void logCustom(CustomEvent event) {
        Message msg = mServiceHandler.obtainMessage(MSG_LOG_CUSTOM);
        msg.obj = event;
        mServiceHandler.sendMessage(msg);
    }

    private void doLogCustom(CustomEvent event) {
        if (isReady) {
            Answers.getInstance().logCustom(event);
        } else {
            mCustomEventsCache.add(event);
        }
    }

    @Override
    public void trackEvent(@NonNull String event, @Nullable Bundle bundle) {
        // Copies Bundle entries by type: strings and the four numeric types keep their type,
        // booleans become the text true or false, and values of any other type are dropped.
        CustomEvent customEvent = new CustomEvent(event);
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            Object value;
            for (String key : keys) {
                value = bundle.get(key);
                if (value instanceof String) {
                    customEvent.putCustomAttribute(key, (String) value);
                } else if (value instanceof Long) {
                    customEvent.putCustomAttribute(key, (Long) value);
                } else if (value instanceof Integer) {
                    customEvent.putCustomAttribute(key, (Integer) value);
                } else if (value instanceof Float) {
                    customEvent.putCustomAttribute(key, (Float) value);
                } else if (value instanceof Double) {
                    customEvent.putCustomAttribute(key, (Double) value);
                } else if (value instanceof Boolean) {
                    customEvent.putCustomAttribute(key, String.valueOf(value));
                }
            }
        }
        // Four device attributes are added to every event; for example, API level 28 gives OS
        // API-28 and version code 57 gives Version V-57.
        customEvent.putCustomAttribute("OS", "API-" + String.valueOf(Build.VERSION.SDK_INT));
        customEvent.putCustomAttribute("Device", Build.DEVICE);
        customEvent.putCustomAttribute("Version", "V-" + String.valueOf(PackageUtil.getVersionCode(mContext)));
        customEvent.putCustomAttribute("Model", Build.MODEL);
        logCustom(customEvent);
    }
}
