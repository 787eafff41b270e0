/*
 * Delivers numbered events to observers registered per id, always on the main thread. Posts made
 * on the main thread run at once; posts from other threads are queued to a main-looper Handler.
 * Registration and lookup are synchronized on the instance, while observers run outside the lock
 * on a snapshot.
 */
package com.ralvovo.manage;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 课堂内的通知中心:按编号登记观察者,postNotificationName 在主线程把事件分给该编号的观察者
 */
public class NoticeManager {
    private static NoticeManager mInstance;
    /**
     * Event id to its observers in registration order; addObserver keeps any observer at most once
     * per id.
     */
    private final HashMap<Integer, ArrayList<NotificationCenterDelegate>> observers = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, Object... args);
    }

    public static synchronized NoticeManager getInstance() {
        if (mInstance == null) {
            mInstance = new NoticeManager();
        }
        return mInstance;
    }

    public synchronized void addObserver(int id, NotificationCenterDelegate observer) {
        ArrayList<NotificationCenterDelegate> list = observers.get(id);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(id, list);
        }
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public synchronized void removeObserver(int id, NotificationCenterDelegate observer) {
        ArrayList<NotificationCenterDelegate> list = observers.get(id);
        if (list != null) {
            list.remove(observer);
        }
    }

    //移除该观察者的全部登记
    public synchronized void removeObserver(NotificationCenterDelegate observer) {
        // Leaves emptied lists in the map; dispatch treats an empty list the same as no
        // registration.
        for (ArrayList<NotificationCenterDelegate> list : observers.values()) {
            list.remove(observer);
        }
    }

    public void postNotificationName(final int id, final Object... args) {
        // On the main thread, delivery finishes before postNotificationName returns; from other
        // threads it happens later, so args must still be valid when the Handler runs it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(id, args);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(id, args);
                }
            });
        }
    }

    private void dispatch(int id, Object... args) {
        ArrayList<NotificationCenterDelegate> copy;
        synchronized (this) {
            ArrayList<NotificationCenterDelegate> list = observers.get(id);
            if (list == null || list.isEmpty()) {
                return;
            }
            // Snapshot taken under the lock and iterated outside it, so an observer may add or
            // remove observers during delivery without a ConcurrentModificationException.
            copy = new ArrayList<>(list);
        }
        for (NotificationCenterDelegate observer : copy) {
            observer.didReceivedNotification(id, args);
        }
    }
}
