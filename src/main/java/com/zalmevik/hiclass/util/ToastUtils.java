/*
 * Shows toasts from any thread by posting each one to a handler on the main looper, always with
 * the application context. The resource-id overloads turn the id into text first and then use the
 * same posting path as the string overloads.
 */
package com.zalmevik.hiclass.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.zalmevik.hiclass.HiClassApp;

/**
 * 提示工具，任意线程调用，在主线程显示
 */
public class ToastUtils {

    /**
     * Bound to the main looper, so each posted toast is built and shown on the UI thread whichever
     * thread called.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void showShortToast(int resId) {
        // The string is looked up on the calling thread; only the toast itself is deferred.
        showShortToast(HiClassApp.getInstance().getApplicationContext().getString(resId));
    }

    public static void showShortToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(int resId) {
        showLongToast(HiClassApp.getInstance().getApplicationContext().getString(resId));
    }

    public static void showLongToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    /**
     * 以自定义视图显示提示
     */
    public static void showToastMediaView(final int gravity, final int xOffset, final int yOffset, final View view) {
        // The caller creates the custom view, and the posted task attaches it, so the view is
        // touched on the main thread.
        sHandler.post(() -> {
            Toast toast = new Toast(HiClassApp.getInstance().getApplicationContext());
            toast.setView(view);
            toast.setGravity(gravity, xOffset, yOffset);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        });
    }

    private static void show(final String msg, final int duration) {
        sHandler.post(() -> Toast.makeText(HiClassApp.getInstance().getApplicationContext(), msg, duration).show());
    }
}
