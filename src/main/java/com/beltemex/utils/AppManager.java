/*
 * Keeps one process-wide stack of opened activities so they can all be finished together.
 * addActivity first drops entries that are already finishing or destroyed, then pushes the new
 * one. finishAllActivity finishes each activity not yet finishing and empties the stack.
 */
package com.beltemex.utils;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * 记录打开的 Activity，退出登录或登录失效时一起关闭。
 */
public class AppManager {
    private static AppManager mInstance;
    private Stack<Activity> mActivityStack = new Stack<>();

    /**
     * Synchronized, so threads racing on first use get the same instance.
     */
    public static synchronized AppManager getInstance() {
        if (mInstance == null) {
            mInstance = new AppManager();
        }
        return mInstance;
    }

    public void addActivity(Activity activity) {
        // Pruning on every add stops ended activities from accumulating.
        Iterator<Activity> it = mActivityStack.iterator();
        while (it.hasNext()) {
            Activity a = it.next();
            if (a.isFinishing() || a.isDestroyed()) {
                it.remove();
            }
        }
        mActivityStack.add(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : mActivityStack) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivityStack.clear();
    }
}
