/*
 * Posts and updates one download-progress notification for the upgrade flow, built from a single
 * shared static Notification.Builder. Every public method first runs init. On its first call, init
 * fetches the context and NotificationManager and, on API 26 and later, registers a silent
 * low-importance channel. showDownloadBegin creates the builder and has to run before the
 * progress, success, fail and clear methods, which reuse it. Every post uses the same notification
 * id, so each one replaces the previous notification instead of adding another.
 */
package com.zalmevik.upgrade.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.zalmevik.upgrade.Global;
import com.zalmevik.upgrade.R;
import com.zalmevik.upgrade.SelfUpgradeService;
import com.zalmevik.upgrade.util.SUSConst;
import com.zalmevik.upgrade.util.SUSLog;

public class DownloadNotifer {

    private static final String TAG = DownloadNotifer.class.getSimpleName() + "Tag";

    private static final String CHANNELID = "downloadId";

    private static final String CHANNELNAME = "commonupdate";

    /**
     * Created once by showDownloadBegin and kept for later calls, so the text, progress and
     * content intent set by one call carry over into the next notification built.
     */
    private static Notification.Builder sBuilder;

    private static NotificationManager sNotificationManager;

    private static final int PROGRESS_NOTIFER_ID = 1028;

    private static Context sContext;

    private static Resources sRes;

    /**
     * Time of the last progress update that was shown; because it starts at 0, the first update
     * always passes the throttle.
     */
    private static long mLastUpdateProgressTime = 0;

    private static boolean isInit = false;

    /**
     * The isInit guard makes the setup run only once, and later calls only log. The channel must
     * exist before a notification posted with CHANNELID can show on API 26 and later; sound and
     * vibration are switched off on it.
     */
    private static void init() {
        SUSLog.d(TAG, "static init");
        if (!isInit) {
            isInit = true;
            sContext = Global.getContext();
            sNotificationManager = (NotificationManager) sContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNELID, CHANNELNAME, NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setSound(null, null);
                notificationChannel.enableVibration(false);
                notificationChannel.setVibrationPattern(new long[]{});
                sNotificationManager.createNotificationChannel(notificationChannel);
            }
            sRes = sContext.getResources();
        }
    }

    public static void showDownloadBegin(String tipInfo) {
        init();
        SUSLog.d(TAG, "showDownloadBegin(String tipInfo = " + tipInfo + ")");
        if (null == sBuilder) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                sBuilder = new Notification.Builder(sContext, CHANNELID);
            } else {
                sBuilder = new Notification.Builder(sContext);
            }
        }

        sBuilder.setContentTitle(sRes.getString(Global.getAppNameId()));
        sBuilder.setContentText(tipInfo);
        Bitmap bitmap = BitmapFactory.decodeResource(sRes, Global.getAppIconId());
        sBuilder.setSmallIcon(R.drawable.download_icon);
        sBuilder.setLargeIcon(bitmap);
        // Sets a determinate bar at 0 out of SUSConst.PROGRESS_CASES, and updateDownloadProgress
        // moves it along the same scale.
        sBuilder.setProgress(SUSConst.PROGRESS_CASES, 0, false);

        sNotificationManager.notify(PROGRESS_NOTIFER_ID, sBuilder.build());
    }

    public static void updateDownloadProgress(int progress) {
        init();
        long currentTime = System.currentTimeMillis();
        SUSLog.d(TAG, "updateDownloadProgress progress = " + progress + "currentTime = " + currentTime + " mLastUpdateProgressTime = " + mLastUpdateProgressTime);
        // throttle notification updates, but always show completion
        if ((currentTime - mLastUpdateProgressTime) > 200 || progress == SUSConst.PROGRESS_CASES) {
            sBuilder.setContentText(sRes.getString(R.string.current_progress, progress));
            sBuilder.setProgress(SUSConst.PROGRESS_CASES, progress, false);
            sNotificationManager.notify(PROGRESS_NOTIFER_ID, sBuilder.getNotification());
            mLastUpdateProgressTime = System.currentTimeMillis();
        }
    }

    public static void showDownloadSuccess() {
        init();
        SUSLog.d(TAG, "showDownloadSuccess()");
        // Leaves the progress bar as it was last set, and removes any retry tap action left over
        // from an earlier failure.
        sBuilder.setContentText(sRes.getString(R.string.download_complete));
        sBuilder.setContentIntent(null);//clear pendingIntent
        sNotificationManager.notify(PROGRESS_NOTIFER_ID, sBuilder.getNotification());
    }

    public static void showDownloadApkFail() {
        init();
        SUSLog.d(TAG, "showDownloadApkFail()");
        sBuilder.setContentText(sRes.getString(R.string.download_apk_fail));
        // After a failure, a tap on the notification starts SelfUpgradeService with
        // ACTION_REDOWNLOAD. FLAG_UPDATE_CURRENT with request code 0 updates a matching
        // PendingIntent rather than creating another.
        Intent intent = new Intent(sContext, SelfUpgradeService.class);
        intent.setAction(SUSConst.ACTION_REDOWNLOAD);
        PendingIntent pi = PendingIntent.getService(sContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        sBuilder.setContentIntent(pi);
        sNotificationManager.notify(PROGRESS_NOTIFER_ID, sBuilder.getNotification());
    }

    public static void clearPendingIntent() {
        init();
        SUSLog.d(TAG, "clearPendingIntent");
        // Only the builder changes here; the posted notification keeps its tap action until this
        // class next calls notify.
        sBuilder.setContentIntent(null);//clear pendingIntent
    }

    public static void cancelNotification() {
        init();
        SUSLog.d(TAG, "cancelNotification");
        // cancelAll removes every notification this app has posted, not just the progress one.
        sNotificationManager.cancelAll();
    }
}
