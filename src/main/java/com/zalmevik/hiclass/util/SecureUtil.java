/*
 * Adds FLAG_SECURE to the activity's window when SPUtil.isSecure() is true, which blocks
 * screenshots and screen recording; the flag is never removed here.
 */
package com.zalmevik.hiclass.util;

import android.app.Activity;
import android.util.Log;
import android.view.WindowManager;

public class SecureUtil {

    public static void setCanRecordWindow(Activity activity) {
        boolean secured = SPUtil.getInstance().isSecure();
        if (secured){
            Log.e("preventRecordScreen", "addFlag" );
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

}
