/*
 * Schedules a one-shot reminder and, when it fires, shows a notification about installing the
 * keyboard. tryKeyboardInstallNotificationSchedule sets an alarm that starts this service an hour
 * later. onStartCommand checks whether the keyboard package is installed, posts a notification
 * that opens its store page if it is not, and stops the service either way.
 */
package com.bralerix.plugin.service;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.App;
import com.common.util.GooglePlay;
import com.common.util.PackageUtil;

/**
 * Reminds, an hour after the splash install page closed, to install the keyboard: a notification
 * that opens its store page, shown only while the keyboard is still missing.
 */
public class KeyboardInstallNotificationService extends Service {
    private static final String CHANNEL_ID = "keyboard_install";
    /**
     * A fixed id, so a second reminder replaces the first notification instead of stacking beside
     * it.
     */
    private static final int NOTIFICATION_ID = 0x4b49;

    public static void tryKeyboardInstallNotificationSchedule() {
        Context context = App.getContext();
        // The same request code and intent give an equal PendingIntent on each call, so a new
        // schedule replaces the pending alarm instead of adding a second one; RTC does not wake
        // the device, so the alarm fires at the next wake after the hour.
        PendingIntent reminder = PendingIntent.getService(context, 0,
                new Intent(context, KeyboardInstallNotificationService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC,
                System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR, reminder);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!PackageUtil.isPackageInstalled(this, GooglePlay.KIKA_PKG_NAME)) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Channels exist from Android O on; older versions ignore the builder's channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        getString(R.string.keyboard_install_notification_title), NotificationManager.IMPORTANCE_DEFAULT));
            }
            Intent store = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(GooglePlay.getPromotionUrl(GooglePlay.KIKA_PKG_NAME, "notification", this)));
            manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(getString(R.string.keyboard_install_notification_title))
                    .setContentText(getString(R.string.keyboard_install_notification_text))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(this, 0, store, PendingIntent.FLAG_IMMUTABLE))
                    .build());
        }
        // stopSelf(startId) stops the service only if no later start has arrived, and
        // START_NOT_STICKY keeps the system from restarting it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
