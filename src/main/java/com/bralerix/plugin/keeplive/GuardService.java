/*
 * Runs as a sticky background service that starts a scheduled job through JobSchedulerManager.
 * While it lives, it listens for battery low, power disconnected and battery changed broadcasts.
 * Each of these events opens a guide window of the matching type through GuideWindowManager, and
 * battery changed is narrowed to the moment the status turns full. The receiver registered in
 * onCreate is unregistered in onDestroy.
 */
package com.bralerix.plugin.keeplive;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

import com.bralerix.plugin.cleaner.GuideWindow;
import com.bralerix.plugin.cleaner.GuideWindowManager;
import com.bralerix.plugin.keeplive.schedulerjob.JobSchedulerManager;

/**
 * The service that keeps the app alive in the background. While it runs, the battery guide window
 * shows when the battery runs low, turns full or loses its charger.
 */
public class GuardService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, GuardService.class));
    }

    private final BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
        // The last status seen as full or not, so that a window shows only on the change from not
        // full to full.
        private boolean mFull;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_LOW.equals(action)) {
                showWindow(GuideWindow.TYPE_BATTERY_LOW);
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                showWindow(GuideWindow.TYPE_POWER_DISCONNECTED);
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // Shown when the battery turns full, not on the report that registering brings.
                boolean full = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0) == BatteryManager.BATTERY_STATUS_FULL;
                // isInitialStickyBroadcast is true for the sticky battery state delivered at
                // registration; without this check a battery that is already full would show the
                // window at start.
                if (full && !mFull && !isInitialStickyBroadcast()) {
                    showWindow(GuideWindow.TYPE_BATTER_FULL);
                }
                mFull = full;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        JobSchedulerManager.startJobScheduler(this, GuardService.class);
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mBatteryReceiver, filter);
    }

    private void showWindow(int type) {
        GuideWindowManager.getInstance().createLogWindow(this, type);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to create the service again after killing it.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mBatteryReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
