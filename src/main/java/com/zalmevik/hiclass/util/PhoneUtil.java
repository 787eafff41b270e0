/*
 * Reads the width and height in pixels from the context's display metrics; the width matches
 * ScreenUtil.getScreenWidth.
 */
package com.zalmevik.hiclass.util;

import android.content.Context;

/**
 * Screen size of the device in pixels.
 */
public class PhoneUtil {

    public static int getPhoneWid(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPhoneHei(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
