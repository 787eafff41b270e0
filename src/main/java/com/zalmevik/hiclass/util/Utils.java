/*
 * Computes the factor that scales an image file to the screen width of the device, decoding the
 * file only to read its size.
 */
package com.zalmevik.hiclass.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.WindowManager;

public class Utils {

    /**
     * context must be an Activity, because its window manager supplies the screen size. An empty
     * path, or an image that fails to decode or runs out of memory, returns 1.
     */
    public static float getImageScale(Context context, String thumbnailPath) {
        if (TextUtils.isEmpty(thumbnailPath)) {
            return 1;
        }
        Bitmap rotateBitmap = null;
        try {
            rotateBitmap = BitmapFactory.decodeFile(thumbnailPath);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (rotateBitmap == null) {
            return 1;
        }
        float scaleWidth;
        float scaleHeight;
        float scale;
        int x = rotateBitmap.getWidth();
        int y = rotateBitmap.getHeight();
        WindowManager windowManager = ((Activity) context).getWindowManager();
        int widthPixels = windowManager.getDefaultDisplay().getWidth();
        int heightPixels = windowManager.getDefaultDisplay().getHeight();
        // Each of these four branches ends with the width ratio, because scaleHeight is always set
        // equal to scaleWidth. Example: on a 1080×1920 screen, a 2160×4000 image gives 0.5 and a
        // 540×500 image gives 2.0.
        if (x > widthPixels && y > heightPixels) {
            //更改图片大小
            scaleWidth = (float) widthPixels / x * 1.0f;
            scaleHeight = scaleWidth;
            if (scaleWidth > scaleHeight) {
                scale = scaleHeight;
            } else {
                scale = scaleWidth;
            }

        } else if (x < widthPixels && y < heightPixels) {
            //更改图片大小
            scaleWidth = (float) widthPixels / x * 1.0f;
            scaleHeight = scaleWidth;
            if (scaleWidth < scaleHeight) {
                scale = scaleWidth;
            } else {
                scale = scaleHeight;
            }
        } else if (x <= widthPixels && y > heightPixels) {
            //更改图片大小
            scaleWidth = (float) widthPixels / x * 1.0f;
            scaleHeight = scaleWidth;
            scale = scaleWidth;
        } else if (x > widthPixels && y <= heightPixels) {
            //更改图片大小
            scaleWidth = (float) widthPixels / x * 1.0f;
            scaleHeight = scaleWidth;
            scale = scaleWidth;
        } else {
            scaleWidth = 1;
            scaleHeight = 1;
            scale = 1;
        }

        // The bitmap was decoded only for its size, so it is freed at once.
        rotateBitmap.recycle();
        return scale;
    }
}
