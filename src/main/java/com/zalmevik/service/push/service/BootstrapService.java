/*
 * Puts a service into the foreground with a bare notification on the msg_push_service channel. The
 * same setup is exposed as a static helper that any Service can call. The service does no other
 * work and cannot be bound.
 */
package com.zalmevik.service.push.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.zalmevik.ngxpushstream.R;

public class BootstrapService extends Service {
    private static final String TAG = "AliMessageServiceBoot";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "BootstrapService onCreate()");
        // The channel id is read from a string resource and also used as the channel's visible
        // name.
        startForeground(this, getString(R.string.msg_push_service));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "BootstrapService onDestroy()");
        // Passing true also removes the foreground notification.
        stopForeground(true);
    }

    public static void startForeground(Service service, String channelId) {
        // From API 26 a notification must name an existing channel, so the channel is created
        // before startForeground. Creating it again with the same id on a later call is accepted
        // by the platform.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            int  importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, channelId, importance);
            notificationManager.createNotificationChannel(channel);
            service.startForeground(NOTIFICATION_ID, new Notification.Builder(service.getApplicationContext(), channelId).build());
        } else {
            // Older releases have no channels, so the context-only builder is used.
            service.startForeground(NOTIFICATION_ID, new Notification.Builder(service)
                    .build());
        }
    }
}
