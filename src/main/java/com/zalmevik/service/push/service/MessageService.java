/*
 * Runs as a foreground service that drives push setup as a chain of MessageEvent types on
 * EventBus, with each step done by the shared static MessageServiceDao. Type 1 fetches channels,
 * type 2 fetches push configs and type 3 starts the old push path. Types 7 and 8 post
 * registrations for two push channels, and type 4 forwards pass-through content. A failed step is
 * retried 30 s later through a Handler message that only re-posts its event type.
 */
package com.zalmevik.service.push.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zalmevik.ngxpushstream.R;
import com.zalmevik.service.push.MessageServiceSDK;
import com.zalmevik.service.push.bean.MessageEvent;
import com.zalmevik.service.push.util.Const;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageService extends Service {
    private static final String TAG = "AliMessageService";
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_KEY = "YOUR_APP_KEY";

    public static final int NOTIFICATION_ID = 1;

    /**
     * Static, so one dao is shared by all instances. onCreate sets it from MessageServiceSDK, and
     * cases 3, 4, 7 and 8 fetch it again when it is null.
     */
    private static MessageServiceDao dao = null;
    /**
     * Limits only the register retries of types 7 and 8; types 1 and 2 retry without limit.
     */
    private static final int RETRY_COUNT = 5; //失败5次停止
    private int aliRegisterFailTimes = 0;
    private int getuiRegisterFailTimes = 0;
    private static final int DELAY_MSG_TIME = 30000; //重试时间 30s
    /**
     * Each case only re-posts its event type. Types 7 and 8 are tagged "RETRY" so that the
     * subscriber counts them as failures.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // channel
                    EventBus.getDefault().post(new MessageEvent(1, null));
                    break;
                case 2: // configs
                    EventBus.getDefault().post(new MessageEvent(2, null));
                    break;
                case 3: // old push
                    EventBus.getDefault().post(new MessageEvent(3, null));
                    break;
                case 7: // ali register
                    EventBus.getDefault().post(new MessageEvent(7, "RETRY"));
                    break;
                case 8: // getui register
                    EventBus.getDefault().post(new MessageEvent(8, "RETRY"));
                    break;
                default:
                    Log.w(TAG, "WARNING: HANDLE UNKNOWN MESSAGE="+msg.what);
                    break;
            }
        }
    };

    public static void setDao(MessageServiceDao dao) {
        MessageService.dao = dao;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate()");
        super.onCreate();
        startForegroundProcesss();
        // dao is set before register because registering can deliver a pending sticky MessageEvent
        // whose handling reads dao. With dao null, that event is dropped after the fetch.
        setDao(MessageServiceSDK.getDao());
        EventBus.getDefault().register(this);
    }

    private void startForegroundProcesss() {
        // Below API 18 an empty Notification is used, and API 18 to 25 use a builder without a
        // channel. From API 26 a channel named by the msg_push_service string is created first.
        if (Build.VERSION.SDK_INT < 18) {
            Log.d(TAG, "onCreate() startForeground()");
            startForeground(NOTIFICATION_ID, new Notification());
        } else {
            Log.d(TAG, "onCreate() startInnerService");
            String channelId = getString(R.string.msg_push_service);
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                int  importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(channelId, channelId, importance);
                notificationManager.createNotificationChannel(channel);
                startForeground(NOTIFICATION_ID, new Notification.Builder(getApplicationContext(), channelId).build());
            } else {
                startForeground(NOTIFICATION_ID, new Notification.Builder(this)
                        .build());
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand(IS_ALI_PUSH_CHANNEL="+Const.isAliPushChannel()+", flags=" + flags + "," + "startId=" + startId + ")");
        startForegroundProcesss();
        // On the Aliyun channel only pending type 7 retries are cancelled. Otherwise pending
        // channel and config retries are cancelled and the chain restarts at type 1, so repeated
        // starts do not stack retries.
        if (Const.isAliPushChannel()) {
            mHandler.removeMessages(7);
        } else {
            mHandler.removeMessages(1);
            mHandler.removeMessages(2);
            EventBus.getDefault().post(new MessageEvent(1, null));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * ASYNC runs each event on a background thread, so the dao calls here may block. Because the
     * subscription is sticky, the last sticky MessageEvent is also delivered at registration.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC, sticky = true)
    public void onEventBus(MessageEvent msgEvent) {
        switch (msgEvent.serviceState) {
            case 1: // channel
                Log.d(TAG, "Const.MSG_CHANNEL");
                // The pending retry is removed first so that a direct post and a delayed one do
                // not both run the fetch.
                mHandler.removeMessages(1);
                // Success needs a true return and a non-empty channel name list. Any other result
                // schedules type 1 again after DELAY_MSG_TIME (30000 ms).
                if ((dao != null) && (dao.getChannel())) {
                    if ((dao.getChannelNameList() != null) && !dao.getChannelNameList().isEmpty()) {
                        EventBus.getDefault().post(new MessageEvent(2, null));
                    } else {
                        Log.d(TAG, "get channel failed retry 1min later1");
                        mHandler.sendEmptyMessageDelayed(1, DELAY_MSG_TIME);
                    }
                } else {
                    Log.d(TAG, "get channel failed retry 1min later2");
                    mHandler.sendEmptyMessageDelayed(1, DELAY_MSG_TIME);
                }
                break;

            case 2: // configs
                Log.d(TAG, "Const.MSG_CONFIGS");
                mHandler.removeMessages(2);
                if ((dao != null) && (dao.getPushConfig())) {
                    EventBus.getDefault().post(new MessageEvent(3, null));
                } else {
                    mHandler.sendEmptyMessageDelayed(2, DELAY_MSG_TIME);
                }
                break;

            case 3: // old push
                if (dao != null) {
                    dao.startOldPush();
                } else {
                    // With no dao, this event is dropped after the fetch; nothing re-posts type 3.
                    setDao(MessageServiceSDK.getDao());
                }
                Log.d("AliMessageConst", "ngxPush exit try later");
                break;

            case 7: // ali register
                Log.d(TAG, "Const.MSG_ALI_REGISTER");
                String sMessage = msgEvent.message;
                Log.d(TAG, "sMessage ALI=" + sMessage);
                // Example: a first "REGISTER" sets the count to 0, and each failure schedules a
                // "RETRY" that raises it to 1, 2, 3, 4 and 5. At 5 the check below fails, giving
                // at most six attempts. Retries go to postAliRegister(1), not postNewRegister.
                if ("RETRY".equals(sMessage))
                    aliRegisterFailTimes++;
                else
                    aliRegisterFailTimes = 0;
                if (dao != null) {
                    if ("REGISTER".equals(sMessage)) {
                        if (dao.postNewRegister(1)) {
                            Log.d(TAG, "postALINewRegister OK.");
                        } else {
                            Log.d(TAG, "new iMsgAliRegisterFailTimes=" + aliRegisterFailTimes);
                            if (aliRegisterFailTimes < RETRY_COUNT)
                                mHandler.sendEmptyMessageDelayed(7, DELAY_MSG_TIME);
                        }
                    } else if (dao.postAliRegister(1)) {
                        Log.d(TAG, "postAliRegister OK.");
                    } else {
                        Log.d(TAG, "iMsgAliRegisterFailTimes=" + aliRegisterFailTimes);
                        if (aliRegisterFailTimes < RETRY_COUNT)
                            mHandler.sendEmptyMessageDelayed(7, DELAY_MSG_TIME);
                    }
                } else {
                    setDao(MessageServiceSDK.getDao());
                }
                break;
            case 8: // getui register
                Log.d(TAG, "onEventBus() MSG_GETUI_REGISTER MESSAGE=8");
                String sMessageGETUI = msgEvent.message;
                Log.d(TAG, "sMessageGETUI=" + sMessageGETUI);
                // Same scheme as type 7, with its own counter and the argument 2 passed to both
                // dao calls.
                if ("RETRY".equals(sMessageGETUI))
                    getuiRegisterFailTimes++;
                else
                    getuiRegisterFailTimes = 0;
                if (dao != null) {
                    if ("REGISTER".equals(sMessageGETUI)) {
                        if (dao.postNewRegister(2)) {
                            Log.d(TAG, "postNewRegister getui OK.");
                        } else {
                            Log.d(TAG, "new iMsgGetuiRegisterFailTimes=" + getuiRegisterFailTimes);
                            if (getuiRegisterFailTimes < RETRY_COUNT)
                                mHandler.sendEmptyMessageDelayed(8, DELAY_MSG_TIME);
                        }
                    } else if (dao.postAliRegister(2)) {
                        Log.d(TAG, "postGetuiRegister OK.");
                    } else {
                        Log.d(TAG, "iMsgGetuiRegisterFailTimes=" + getuiRegisterFailTimes);
                        if (getuiRegisterFailTimes < RETRY_COUNT)
                            mHandler.sendEmptyMessageDelayed(8, DELAY_MSG_TIME);
                    }
                } else {
                    setDao(MessageServiceSDK.getDao());
                }
                break;
            case 4: // ali push channel message
                // Null content is ignored; with no dao, the content is dropped after the fetch.
                if (msgEvent.message != null) {
                    if (dao != null)
                        dao.sendMessage(msgEvent.message);
                    else
                        setDao(MessageServiceSDK.getDao());
                }
                break;
            default:
                Log.w(TAG, "WARNING: onEventBus() UNKNOWN MESSAGE="+msgEvent.serviceState);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending retries are removed so that the main-looper handler posts no more events once
        // the service is destroyed.
        mHandler.removeMessages(1);
        mHandler.removeMessages(2);
        mHandler.removeMessages(7);
        mHandler.removeMessages(8);
        if (dao != null)
            dao.stopOldPush();
        EventBus.getDefault().unregister(this);
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
