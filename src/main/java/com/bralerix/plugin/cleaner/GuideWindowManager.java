/*
 * A singleton that holds at most one GuideWindow overlay, adding it to the system window manager
 * and removing it again. createLogWindow stops on a null context, on a window already held, when
 * the SHOW_BATTERY_AD build flag is off, when the preference switch is off, or during the quiet
 * hours from 00:00 to 07:00. Otherwise it sizes the window to the screen minus the status bar and
 * adds it. destoryView, which GuideWindow's buttons also call, removes the view and clears both
 * the window and the cached WindowManager. If the add fails for lack of overlay permission, the
 * user is sent to the system permission screen.
 */
package com.bralerix.plugin.cleaner;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.common.track.Tracker;
import com.common.util.SharedPreferenceUtil;
import com.common.util.UiUtils;
import com.bralerix.plugin.BuildConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GuideWindowManager {

    /**
     * Holder class: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that happen only once.
     */
    static class SingletonHolder {
        private static final GuideWindowManager instance = new GuideWindowManager();

        private SingletonHolder() {
        }
    }

    public static GuideWindowManager getInstance() {
        return SingletonHolder.instance;
    }

    private static final String PREF_KEY_BATTERY = "pref_key_battry";
    private static final String NO_SHOW_START = "00:00";
    private static final String NO_SHOW_END = "07:00";

    private WindowManager windowManager;

    /**
     * Set just before the add and cleared on removal or on a failed add. While it is non-null,
     * createLogWindow returns at once.
     */
    private GuideWindow autoCleanWindow;

    public boolean isLogWindowShowing() {
        return autoCleanWindow != null;
    }

    @NonNull
    @Size(value = 4)
    private int[] getCurTime() {
        // Index 2 holds the hour (0 to 23) and index 3 the minute. Neither is zero-padded when
        // joined into the time string.
        int[] curTime = new int[4];
        Calendar cal = Calendar.getInstance();
        curTime[0] = cal.get(Calendar.MONTH);
        curTime[1] = cal.get(Calendar.DAY_OF_MONTH);
        curTime[2] = cal.get(Calendar.HOUR_OF_DAY);
        curTime[3] = cal.get(Calendar.MINUTE);
        return curTime;
    }

    private boolean isNoShowTime(@NonNull String startTimeString, @NonNull String endTimeString, @NonNull String nowTimeString) throws Exception {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        Date startTime = df.parse(startTimeString);
        Date endTime = df.parse(endTimeString);
        Date nowTime = df.parse(nowTimeString);
        // Both bounds are exclusive. For example, 03:15 is quiet, while 00:00, 07:00 and 23:45 are
        // not.
        return nowTime.after(startTime) && nowTime.before(endTime);
    }

    /**
     * The battery switch of the locker's settings screen, on unless turned off, and no window in
     * the quiet hours of the night.
     */
    private boolean canShowBatteryAd(@NonNull Context context) {
        if (!SharedPreferenceUtil.getDefault(context).getBoolean(PREF_KEY_BATTERY, true)) {
            return false;
        }
        int[] curTime = getCurTime();
        try {
            return !isNoShowTime(NO_SHOW_START, NO_SHOW_END, curTime[2] + ":" + curTime[3]);
        } catch (Exception e) {
            // Any parse failure counts as a reason not to show the window.
            return false;
        }
    }

    public void createLogWindow(Context context, int type) {
        if (context == null || isLogWindowShowing() || !BuildConfig.SHOW_BATTERY_AD) {
            return;
        }

        if (!canShowBatteryAd(context)) {
            return;
        }

        // Clears any leftover view and the cached WindowManager, so the manager is fetched again
        // from this context.
        destoryView(context);

        int widthPixels = UiUtils.getScreenWidth(context);
        int heightPixels = UiUtils.getScreenHeight(context);

        try {
            LayoutParams params = new LayoutParams();
            params.x = 0;
            params.y = 0;

            // API 26 and above uses TYPE_APPLICATION_OVERLAY, API 25 TYPE_PHONE, API 19 to 24
            // TYPE_TOAST, and API below 19 TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    params.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    params.type = LayoutParams.TYPE_PHONE;
                } else {
                    params.type = LayoutParams.TYPE_TOAST;
                }
            } else {
                params.type = LayoutParams.TYPE_PHONE;
            }

            // The window takes no focus or key input. Touches outside its area go to the windows
            // behind it and are reported to it as outside touches.
            params.flags |= LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | LayoutParams.FLAG_NOT_FOCUSABLE
                    | LayoutParams.FLAG_NOT_TOUCH_MODAL;
            // 设置图片格式，效果为背景透明
            params.format = PixelFormat.RGBA_8888;
            params.gravity = Gravity.TOP | Gravity.START;
            params.width = widthPixels;
            // Leaves room for the status bar. If getStatusHeight returns 0, the window covers the
            // whole screen height.
            params.height = heightPixels - getStatusHeight(context);

            autoCleanWindow = new GuideWindow(context, type);

            // A newly created view has no window token until it is attached, so this check
            // normally passes.
            if (autoCleanWindow.getWindowToken() == null) {
                getWindowManager(context).addView(autoCleanWindow, params);
                Tracker.onEventRealTime(context, "battery_window", autoCleanWindow.getTypeName(), "show", null);
            }
        } catch (Exception e) {
            // Clearing the reference lets a later call try again.
            autoCleanWindow = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only when the overlay permission is missing and the error text matches does it
                // open the settings screen for this package. Any other failure just leaves no
                // window.
                if (!Settings.canDrawOverlays(context) && e.getMessage() != null
                        && e.getMessage().contains("permission denied for window type")) {
                    context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + context.getPackageName())));
                    Tracker.onEventRealTime(context, "battery_window", "permisstion", null);
                }
            }
        }
    }

    /**
     * Any exception from removeView is swallowed, and both references are then left as they were.
     */
    public void destoryView(Context context) {
        if (context == null && !isLogWindowShowing()) {
            return;
        }

        try {
            getWindowManager(context).removeView(autoCleanWindow);
            autoCleanWindow = null;
            windowManager = null;
        } catch (Exception e) {
        }
    }

    private WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusHeight(Context context) {
        int statusHeight = 0;
        try {
            Resources resources = context.getResources();
            // getIdentifier returns 0 when the resource is absent. Looking up id 0 then throws,
            // which is caught, so the height stays 0.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            statusHeight = resources.getDimensionPixelSize(resourceId);
        } catch (Exception e1) {
        }
        return statusHeight;
    }
}
