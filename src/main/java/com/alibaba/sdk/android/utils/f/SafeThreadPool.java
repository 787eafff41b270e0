/*
 * Creates one executor lazily on the first getExecutor call and returns that same instance on
 * later calls.
 */
package com.alibaba.sdk.android.utils.f;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 *  <p>
 * 线程池，按需懒加载创建。
 *
 */
public final class SafeThreadPool {

    public ExecutorService executor;

    public final ThreadFactory threadFactory = new ThreadFactory() {

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "safe_thread");
            // Non-daemon threads keep the JVM alive while they run tasks.
            thread.setDaemon(false);
            return thread;
        }
    };

    public synchronized ExecutorService getExecutor() {
        if (null == executor) {
            // With zero core threads and a SynchronousQueue, each task goes to an idle thread or
            // starts a new one, without limit. Idle threads exit after one second.
            executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 1L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), threadFactory);
        }
        return executor;
    }
}
