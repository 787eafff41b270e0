/*
 * Tracks activities for the app. Each created activity is added to AppExitManager and passed to
 * its finishActivity when destroyed. A started-minus-stopped counter decides when
 * AppBackgroundRunManager hears that all activities have stopped. Every start notifies that
 * manager, but a stop notifies it only when the counter falls back to zero.
 */
package com.zalmevik.hiclass.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zalmevik.hitv.logging.HiLog;

public class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Exceptions from logging or registration are printed and swallowed, so they cannot break
        // activity creation.
        try {
            HiLog.d("CEXX onActivityCreated---> " + activity.getComponentName());

            // 添加activity到activity栈
            AppExitManager.getInstance().addActivity(activity);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mActivityForegroundCount ++;

        AppBackgroundRunManager.getInstance().activityStarted();
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        mActivityForegroundCount --;

        // Zero means every started activity has stopped. When moving from activity A to B, B
        // starts before A stops, so the count goes 1, 2, 1 and never reaches zero.
        if (mActivityForegroundCount == 0) {
            AppBackgroundRunManager.getInstance().allActivityStopped();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            HiLog.d("CEXX onActivityDestroyed---> " + activity.getComponentName());
            AppExitManager.getInstance().finishActivity(activity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Number of currently started activities; it is initialised when the object is built, before
     * any callback can run.
     */
    private int mActivityForegroundCount = 0;
}
