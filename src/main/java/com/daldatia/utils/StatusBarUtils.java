/*
 * Sets the status bar colour on Lollipop and later; older systems are left as they are.
 */
package com.daldatia.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色设置。
 */
public class StatusBarUtils {

    public static void setColor(Activity activity, int color) {
        if (VersionUtil.hasLollipop()) {
            Window window = activity.getWindow();
            // The translucent flag must be cleared and the bar-background flag set, or
            // setStatusBarColor has no visible effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
