/*
 * Decides whether image loading may start for a context. It unwraps ContextWrapper layers until it
 * reaches an Activity, then refuses if that Activity is finishing or destroyed.
 */
package com.zalmevik.hiclass.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class AndroidLifecycleUtils {

    /**
     * Glide must not be started for an activity that is finishing or destroyed.
     */
    public static boolean canLoadImage(Context context) {
        // A null context is refused outright.
        if (context == null) {
            return false;
        }
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // No Activity behind the wrappers, such as the application context, so there is no
        // lifecycle to check.
        return true;
    }
}
