/*
 * Runs as a foreground service: onCreate promotes itself with a blank notification whose channel
 * id and name are the msg_push_service string, and onDestroy removes that notification.
 */
package com.zalmevik.service.getuipush.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.zalmevik.ngxpushstream.R;

public class BootstrapService extends Service {
    private static final String TAG = "GetuiMsgSvcBoot";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "BootstrapService onCreate()");
        this.startForeground(this, this.getString(R.string.msg_push_service));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "BootstrapService onDestroy()");
        this.stopForeground(true);
    }

    /**
     * From API 26 a channel must exist before the notification is built; recreating an existing
     * channel id is harmless. Both branches use the fixed id 1.
     */
    public static void startForeground(Service service, String id) {
        if (Build.VERSION.SDK_INT >= 26){
            NotificationManager manager = (NotificationManager) service.getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel(id, id, NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(mChannel);
            Notification notification = new Notification.Builder(service.getApplicationContext(), id).build();
            service.startForeground(NOTIFICATION_ID, notification);
        } else {
            Notification notification = new Notification.Builder(service).build();
            service.startForeground(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Returning null means this service can be started but not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
