/*
 * Shows toasts through a single static Toast, which each show cancels before it creates and shows
 * a new one.
 */
package com.resources.utils.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Toast mToast;

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    //同一时间只显示一条,新的替换旧的
    public static void show(Context context, String text, int duration) {
        // A null context is ignored.
        if (context == null) {
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        // Building the toast from the application context keeps the static field from holding on
        // to an activity.
        mToast = Toast.makeText(context.getApplicationContext(), text, duration);
        mToast.show();
    }
}
