/*
 * Runs URL-loading jobs one at a time, in submission order, on a single lazily created worker
 * thread. shutdownNow stops that thread and drops the reference, so the next addLoadUrlTask builds
 * a new pool and clears sIsShutdown.
 */
package com.zalmevik.hiclass.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoadUrlThreadPool {

    private static ExecutorService loadUrlThreadPool;

    /**
     * True only between shutdownNow and the next task submission.
     */
    public static boolean sIsShutdown = false;

    private static ExecutorService getLoadUrlThreadPool() {
        if (loadUrlThreadPool == null) {
            loadUrlThreadPool = Executors.newFixedThreadPool(1);
            sIsShutdown = false;
        }
        return loadUrlThreadPool;
    }

    public static void addLoadUrlTask(Runnable runnable) {
        getLoadUrlThreadPool().execute(runnable);
    }

    public static void shutdownNow() {
        try {
            if (loadUrlThreadPool != null) {
                loadUrlThreadPool.shutdownNow();
                sIsShutdown = true;
                loadUrlThreadPool = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
