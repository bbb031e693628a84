/*
 * Foreground service that keeps downloads running and acts on control intents from
 * DownloadManager. onCreate builds a notification, first creating a high-importance channel on
 * Android 8.0+, and enters the foreground; onStartCommand then reads START_FLAG and either does
 * nothing, resumes downloads through DownloadManager, or stops itself. START_STICKY asks the
 * system to recreate the service after it is killed.
 */
package com.bralerix.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.nordara.common.R;

/**
 * <code>DownloadService</code></br>
 * <p>
 * Desc: 应对Android 8.0以上加入 Foreground Service 的措施Service </br>
 */
public class DownloadService extends Service {
    /**
     * Extra key read by onStartCommand; its int value selects one of the three task codes below.
     */
    public static final String START_FLAG = "start_flag";
    public static final int RESTART_TASK = 0;
    public static final int START_TASK = 1;
    public static final int STOP_TASK = 2;
    private static final String channelId = "channel_DownloadService";
    private static final String channelName = "channel_name_DownloadService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createNotificationChannel() {
        final NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableLights(true);
        notificationChannel.enableVibration(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 获取到 Intent 参数
        final int start_flag = intent != null ? intent.getIntExtra(START_FLAG, 0) : 0;

        // A null intent, as delivered when the system recreates a sticky service, and an intent
        // without the extra both give 0, which is RESTART_TASK, so downloads are resumed.
        switch (start_flag) {
            case START_TASK:
                // 当任务开始时。服务已经执行过 onCreate 方法，则无需进行完整初始化
                break;

            case RESTART_TASK:
                // 恢复开启所有下载任务
                if (DownloadManager.getInstance() != null) {
                    DownloadManager.getInstance().restartDownload();
                }
                break;

            // Sent when DownloadManager's pool empties; if the service was not running, onCreate
            // has already entered the foreground before this stops it.
            case STOP_TASK:
                // 停止后台服务
                stopSelf();
                break;

            default:
                break;
        }

        // 保持服务开启，并设置任务为“粘性任务”
        // 在服务因为某种缘由被系统Kill掉后，系统会重新开启该任务
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Android 8.0以前的机型，无需提供频道(ChannelID)
            builder = new NotificationCompat.Builder(this);
        } else {
            // Android 8.0以上必须先创建渠道
            createNotificationChannel();
            builder = new NotificationCompat.Builder(this, channelId);
        }

        builder.setSmallIcon(R.drawable.ic_notification).setContentTitle("").setContentText("");
        builder.setPriority(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_MAX);
        // Entering the foreground in onCreate covers every startForegroundService call, since each
        // start request creates the service first when it is not running.
        startForeground(0x3f0, builder.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
