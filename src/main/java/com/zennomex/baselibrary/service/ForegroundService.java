/*
 * Keeps the service in the foreground with an ongoing notification that opens PendingActivity when
 * tapped. On Android O and later it first creates a channel whose id is the package name and sets
 * that channel on the builder. onDestroy leaves the foreground state and removes the notification.
 */
package com.zennomex.baselibrary.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.zennomex.baselibrary.activity.PendingActivity;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.Utils;

public class ForegroundService extends Service {

    private static final String TAG = "ForegroundService";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.e(TAG, "onStartCommand");
        // Every system object here is built from the application context rather than from the
        // service.
        Notification.Builder builder = new Notification.Builder(Hippius.getApplicationContext());
        NotificationManager notificationManager
                = (NotificationManager) Hippius.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent nfIntent = new Intent(Hippius.getApplicationContext(), PendingActivity.class);

        // Uses request code 0 and no flags, so each start builds an equivalent PendingIntent.
        builder.setContentIntent(PendingIntent.getActivity(Hippius.getApplicationContext(), 0, nfIntent, 0)) // 设置PendingIntent
                .setContentTitle("\u5728\u7ebf\u4e2d") // 设置下拉列表里的标题
                .setSmallIcon(Utils.getDrawableResId("ic_launcher", Hippius.getApplicationContext())) // 设置状态栏内的小图标
                .setContentText("\u5e94\u7528\u5728\u7ebf\u4e2d\uff0c\u91cd\u8981\u6d88\u606f\u4e0d\u9519\u8fc7") // 设置上下文内容
                .setAutoCancel(false) // 点击后不取消Notification
                .setWhen(System.currentTimeMillis()); // 设置该通知发生的时间

        // Channels are required from O on; creating a channel with the same id on a later start
        // does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    Hippius.getApplicationContext().getPackageName(),
                    "hippius",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(Hippius.getApplicationContext().getPackageName());
        }
        Notification notification = builder.build();
        notification.defaults = Notification.DEFAULT_SOUND; //设置为默认的声音
        // A fixed id of 11 makes each later start replace the same notification instead of adding
        // a new one.
        startForeground(11, notification);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the notification.
        stopForeground(true);
        super.onDestroy();
    }
}
