/*
 * Reports the screen size and converts dp to pixels. Size comes from the stored activity's real
 * display metrics when one is set, and otherwise from system resources.
 */
package com.ralvovo.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸,取当前课堂界面的显示区域
 */
public class ScreenUtils {
    private static ScreenUtils mInstance;
    /**
     * Set through setActivity before getScreenSize to get the activity display's real metrics.
     */
    private Activity mActivity;

    public static synchronized ScreenUtils getInstance() {
        if (mInstance == null) {
            mInstance = new ScreenUtils();
        }
        return mInstance;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    //{宽, 高}
    public int[] getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        if (mActivity != null) {
            mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            dm = Resources.getSystem().getDisplayMetrics();
        }
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public int dp2px(int dp) {
        // Rounds half up: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public int getNavigationBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // Returns 0 when the system defines no navigation bar height dimension.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
