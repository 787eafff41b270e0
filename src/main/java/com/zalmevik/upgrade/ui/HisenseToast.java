/*
 * Static toast helpers that take either text or a string resource and show it for a short or long
 * time; each helper ends in the three-argument show.
 */
package com.zalmevik.upgrade.ui;

import android.content.Context;
import android.widget.Toast;

import com.zalmevik.upgrade.util.SUSLog;

public class HisenseToast {

    private static final String TAG = HisenseToast.class.getSimpleName() + "Tag";

    public static void show(Context context, int textId) {
        SUSLog.d(TAG, "textId = " + textId);
        // Resolves the resource id through the given context, then delegates with
        // Toast.LENGTH_SHORT.
        String msg = context.getResources().getString(textId);
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text) {
        SUSLog.d(TAG, "text = " + text);
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLongTime(Context context, int textId) {
        SUSLog.d(TAG, "showLongTime textId = " + textId);
        String msg = context.getResources().getString(textId);
        show(context, msg, Toast.LENGTH_LONG);
    }

    /**
     * A null context is logged and no toast is shown; otherwise the duration is passed to
     * Toast.makeText unchanged.
     */
    public static void show(Context context, String text, int duration) {
        SUSLog.d(TAG, "show(Context context = " + context + ", String text = " + text + ")");
        if (null == context) {
            SUSLog.d(TAG, "context is null");
            return;
        }
        Toast.makeText(context, text, duration).show();
    }
}
