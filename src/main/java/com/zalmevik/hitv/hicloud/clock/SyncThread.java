/*
 * Background thread that creates a SyncHandler on its own Looper and starts it by sending message
 * 0. When HttpConfig returns a timeUrl value, its host alone is handed to clock.saveHosts before
 * the thread runs.
 */
package com.zalmevik.hitv.hicloud.clock;

import android.os.Looper;

import com.ju.lib.datacommunication.network.http.HttpConfig;

import java.util.Collections;

/**
 * 同步线程：在自己的Looper上运行SyncHandler，先取主机列表（消息0），再逐个请求时间（消息1）。
 * 替身服务设置中有 timeUrl（时间服务器的替身）时，只向该地址请求。
 */
class SyncThread extends Thread {

    final SystemClockSync clock;
    final String deviceId;

    SyncThread(SystemClockSync clock, String deviceId) {
        super("SystemTimeSync");
        this.clock = clock;
        this.deviceId = deviceId;
        String standIn = HttpConfig.getStandIn("timeUrl");
        if (standIn != null) {
            clock.saveHosts(Collections.singletonList(standIn.replaceFirst("^[a-zA-Z]+://", "").replaceFirst("/.*$", "")));
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        clock.handler = new SyncHandler(this);
        clock.handler.sendEmptyMessage(0);
        Looper.loop();
    }
}
