/*
 * Keeps a service running on a schedule. Below Lollipop it arms a repeating wake-up alarm that
 * starts the given service class every two minutes. On Lollipop and later it schedules one
 * persisted, charging-only periodic job for AliveJobService under a fixed ID, unless
 * AliveJobService already reports itself alive. stopJobScheduler works only through JobScheduler,
 * so on older versions it leaves the alarm in place. Exceptions from the system services are
 * caught and dropped.
 */
package com.bralerix.plugin.keeplive.schedulerjob;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class JobSchedulerManager {
    /**
     * A fixed ID means scheduling again replaces the earlier job with that ID instead of adding a
     * second one.
     */
    private static final int JOB_ID = 1001;
    /**
     * Job period: 900000 ms is 15 minutes.
     */
    private static final long REFRESH_INTERVAL = 900000L;// 15 * 60 * 1000
    /**
     * Flex window on N and later: the job may run in the last 300000 ms (5 minutes) of each
     * period.
     */
    private static final long REFRESH_FILVE_INTERVAL = 300000L;// 5 * 60 * 1000
    /**
     * Alarm period below Lollipop: 120000 ms, two minutes.
     */
    private static final int KEEP_ALIVE_INTERVAL = 1000 * 60 * 2;

    /**
     * 启动JobService
     *
     * @param context
     * @param serviceClass
     */
    public static void startJobScheduler(Context context, Class serviceClass) {
        // JobScheduler exists only from Lollipop, so older devices get an AlarmManager repeating
        // alarm instead.
        if (isBelowLOLLIPOP()) {
            Intent intent = new Intent(context, serviceClass);
            PendingIntent pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                // Cancelling the matching PendingIntent first, which FLAG_UPDATE_CURRENT keeps as
                // the same identity, leaves one alarm after repeated calls instead of several.
                alarmManager.cancel(pi);
                // The first fire is two minutes from now and then every two minutes, waking the
                // device because of RTC_WAKEUP.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + KEEP_ALIVE_INTERVAL, KEEP_ALIVE_INTERVAL, pi);
            }
        } else {
            // Nothing is scheduled while the job service says it is running.
            if (AliveJobService.isJobServiceAlive()) {
                return;
            }
            JobInfo jobInfo = null;
            // The two-argument setPeriodic with a flex window is available only from N, so older
            // versions get the plain period.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                jobInfo = new JobInfo.Builder(JOB_ID, new ComponentName(context, AliveJobService.class))
                        .setPeriodic(REFRESH_INTERVAL, REFRESH_FILVE_INTERVAL)
                        .setPersisted(true)
                        .setRequiresCharging(true)
                        .build();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                jobInfo = new JobInfo.Builder(JOB_ID, new ComponentName(context, AliveJobService.class))
                        .setPeriodic(REFRESH_INTERVAL)
                        .setPersisted(true)
                        .setRequiresCharging(true)
                        .build();
            }
            // Any exception from fetching the service or scheduling is swallowed, so callers never
            // see a scheduling error.
            try {
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                if (jobScheduler != null && jobInfo != null) {
                    jobScheduler.schedule(jobInfo);
                    if (jobScheduler.schedule(jobInfo) == JobScheduler.RESULT_SUCCESS) {
                        Log.d("AliveJobService", "AliveJobService Job scheduled successfully");
                    } else {
                        Log.d("AliveJobService", "AliveJobService Job scheduling failed");
                    }
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 停止JobService
     *
     * @param context
     */
    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    public static void stopJobScheduler(Context context) {
        // Pre-Lollipop devices have no JobScheduler, so nothing happens there.
        if (!isBelowLOLLIPOP()) {
            if (null != context) {
                try {
                    JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    if (jobScheduler != null) {
                        // cancelAll removes every job of this app, not only JOB_ID.
                        jobScheduler.cancelAll();
                    }
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * True for SDK levels below 21.
     */
    private static boolean isBelowLOLLIPOP() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
