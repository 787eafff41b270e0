/*
 * Reads the platform's status bar height dimension in pixels, returning 0 when that system
 * resource is absent.
 */
package com.ralvovo.utils;

import android.content.Context;

public class FullScreenTools {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
