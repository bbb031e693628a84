/*
 * Starts the process-wide services once at launch: multidex, a shared background worker thread,
 * tracking, ads, crash reporting, theme flags and the settings of the com.obtetix.lib library.
 * Manifest meta-data supplies the tracker key and secret. Other code reaches the application
 * through getContext and queues background work through getWorkerHandler or commitInWorkThread. A
 * static lifecycle callback asks GuardService to start on each activity resume when two build
 * flags allow it. Memory-pressure events are forwarded to Glide's caches.
 */
package com.bralerix.plugin.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.bumptech.glide.Glide;
import com.common.track.Tracker;
import com.obtetix.lib.utils.LOG;
import com.crashlytics.android.Crashlytics;
import com.zalrara.pluto.controller.KoalaADAgent;
import com.nordara.common.analytics.FabricService;
import com.nordara.common.analytics.ThreadMode;
import com.nordara.theme.core.config.ThemeContext;
import com.obtetix.lib.Config;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.MainActivity;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.keeplive.GuardService;
import com.elrotix.app.ElroTix;

import io.fabric.sdk.android.Fabric;

public class App extends MultiDexApplication {
    public static final String KEY_INSTALL_PAGE_CLICK_INSTALL_COUNT = "install_page_click_install_count";
    public static final String KEY_INSTALL_PAGE_SHOW_COUNT = "install_page_count";

    /**
     * Created and started on the first getWorkerHandler call; it and mWorkerHandler are only
     * written together under the class lock.
     */
    private static HandlerThread mHandlerThread;
    private static Handler mWorkerHandler;

    /**
     * Set at the start of onCreate; getContext returns null before then.
     */
    private static App mInstance;

    /**
     * Looks the key up in this package's manifest meta-data and returns its toString form, so a
     * numeric value comes back as text; returns null when the package lookup throws
     * NameNotFoundException.
     */
    private static String getMetaData(Context context, String key) {
        String ret = null;
        try {
            ret = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get(key).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return ret;
    }

    public static String getAGENT_APPKEY(@Nullable Context context) {
        return getMetaData(context, "AGENT_APPKEY");
    }

    public static String getAGENT_SECRET(@Nullable Context context) {
        return getMetaData(context, "AGENT_SECRET");
    }

    public static String getAGENT_CHANNEL(@Nullable Context context) {
        return getMetaData(context, "AGENT_CHANNEL");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate and the initialisation in it, so classes kept
        // in secondary dex files can load.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any init call, so code those calls reach through App.getContext gets
        // this instance instead of null.
        mInstance = this;
        new LOG.Builder().setLogSwitch(false);
        //提前启动Worker Thread
        getWorkerHandler();

        // The key and secret come from the AGENT_APPKEY and AGENT_SECRET manifest meta-data
        // entries.
        Tracker.init(this, getAGENT_APPKEY(this), getAGENT_SECRET(this));
        initElroTix();
        KoalaADAgent.init(this);
        AdManager.getInstance().init();
        // The callbacks object is static, so one instance serves every activity for the life of
        // the process.
        registerActivityLifecycleCallbacks(ACTIVITY_LIFECYCLE_CALLBACKS);
        Fabric.with(this, new Crashlytics());
        FabricService.getCreator(ThreadMode.MAIN, false, false).create(this);
        initActive();
        initMontiLib();

        ResourcesManager.getMainLockerBlurImgResId(this);
    }

    private void initElroTix(){
        ElroTix.init(getApplicationContext());
        ElroTix.getConfigInstance()
                .setAlertIcon(R.drawable.ic_icon)
                .setMainActivityClass(MainActivity.class)
                .setSplashActivityClass(SplashActivity.class)
                .setDebug(false);

    }

    /**
     * Every Config value is set before com.obtetix.lib.App.init runs at the end, so the library
     * sees them at init time.
     */
    private void initMontiLib() {
        Config.setProductName("theme locker");
        Config.setAppDefaults("com.free.app.hd.backgrounds.launcher.lock.screen.live.wallpapers.theme.blue.butterfly.glitter", 3, "1.0");
        Config.setAppIconRes(R.drawable.ic_icon);
        // Each ad unit is found by using an AdConstants.AdUnit ordinal as an index into
        // AdManager.mAdmobAdUintId, so that list's order has to follow the enum's declaration
        // order.
        Config.setAdmobNativeIdLauncher(AdManager.getAdUnitId(AdManager.mAdmobAdUintId.get(AdConstants.AdUnit.Ins_splash.ordinal())));
        Config.setAdmobInsDefault(AdManager.getAdUnitId(AdManager.mAdmobAdUintId.get(AdConstants.AdUnit.Ins_splash_default.ordinal())));
        Config.setAdmobNativeIdDetailedView(AdManager.getAdUnitId(AdManager.mAdmobAdUintId.get(AdConstants.AdUnit.Native_Detail.ordinal())));

        com.obtetix.lib.App.init(this);
    }

    public static Context getContext() {
        return mInstance;
    }

    /**
     * Synchronized, so concurrent first calls create only one thread. The thread is started before
     * getLooper, which waits until the thread has prepared its looper.
     */
    public static synchronized Handler getWorkerHandler() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("Worker"); //Worker Thread
            mHandlerThread.start();
            mWorkerHandler = new Handler(mHandlerThread.getLooper());
        }

        return mWorkerHandler;
    }

    /**
     * A null runnable is ignored. Posted tasks run one at a time, in posting order, on the single
     * worker thread; the new-Thread branch runs the task on its own thread.
     */
    public static void commitInWorkThread(Runnable runnable) {
        if (runnable != null) {
            Handler handler = getWorkerHandler();
            if (handler != null) {
                handler.post(runnable);
            } else {
                new Thread(runnable).start();
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes the system trim level through, so Glide shrinks its memory caches to match.
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Empties Glide's memory caches completely, unlike the level-based trim above.
        Glide.get(this).clearMemory();
    }


    private static final Application.ActivityLifecycleCallbacks ACTIVITY_LIFECYCLE_CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Both build flags must be true. The start is requested on every resume, not once, so
            // GuardService.start can be called many times per session.
            if (BuildConfig.ENABLE_FEATURE_2 && BuildConfig.SHOW_BATTERY_AD) {
                GuardService.start(App.getContext());
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    public void trackIMEInstall(){
    }
    /**
     * Copies compile-time BuildConfig flags into ThemeContext so library code reads them from
     * there at run time.
     */
    private void initActive() {
        ThemeContext.setTHEME(BuildConfig.THEME);
        ThemeContext.setEMOJI(BuildConfig.EMOJI);
        ThemeContext.setSOUND(BuildConfig.SOUND);
        ThemeContext.setSTICKER(BuildConfig.STICKER);
        ThemeContext.setKikaOrPro(BuildConfig.KIKA_OR_PRO);
        ThemeContext.setSuperTheme(BuildConfig.SUPER_THEME);
    }
}
