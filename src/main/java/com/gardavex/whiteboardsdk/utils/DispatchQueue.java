/*
 * Runs a background thread with its own Looper so other threads can queue work on it. The thread
 * starts in the constructor. Callers that post before run() has created the Handler block on a
 * shared lock object until run() notifies them.
 */
package com.gardavex.whiteboardsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class DispatchQueue extends Thread {

    public Handler handler;
    private final Object handlerSyncObject = new Object();

    public DispatchQueue(final String threadName) {
        setName(threadName);
        start();
    }

    private void sendMessage(Message msg, int delay) {
        if (handler == null) {
            try {
                synchronized (handlerSyncObject) {
                    // Waits for a single notification from run(); if the handler is still null
                    // afterwards, the message is not sent.
                    handlerSyncObject.wait();
                }
            } catch (Throwable l_e) {
                l_e.printStackTrace();
            }
        }

        if (handler != null) {
            if (delay <= 0) {
                handler.sendMessage(msg);
            } else {
                handler.sendMessageDelayed(msg, delay);
            }
        }
    }


    public void postRunnable(Runnable l_runnable) {
        postRunnable(l_runnable, 0);
    }

    public void postRunnable(Runnable l_runnable, int delay) {
        if (handler == null) {
            try {
                synchronized (handlerSyncObject) {
                    // The handler is checked again after each wake-up, so a caller only goes on
                    // once run() has assigned it.
                    while (handler == null) {
                        handlerSyncObject.wait();
                    }
                }
            } catch (Throwable l_e) {
                l_e.printStackTrace();
            }
        }

        if (handler != null) {
            if (delay <= 0) {
                handler.post(l_runnable);
            } else {
                handler.postDelayed(l_runnable, delay);
            }
        }
    }


    @Override
    public void run() {
        Looper.prepare();
        // The Handler binds to this thread's Looper, so it has to be created after
        // Looper.prepare() and before the waiting callers are released.
        handler = new Handler();
        synchronized (handlerSyncObject) {
            handlerSyncObject.notifyAll();
        }
        Looper.loop();
    }

}
