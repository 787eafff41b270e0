/*
 * Bitmap helpers: a generated round avatar for a name, scaling a bitmap to an exact size, and
 * saving a bitmap as a PNG. The avatar and save methods take resources and the cache folder from
 * HiClassApp, so they need no caller context.
 */
package com.zalmevik.hiclass.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zalmevik.hiclass.HiClassApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    /**
     * Side of the square avatar bitmap in pixels.
     */
    private static final int HEAD_SIZE = 120;

    /**
     * Default avatar: a coloured circle with the last character of the name. The colour follows
     * the name, so one person always gets the same one.
     */
    public static Drawable getNameDefaultHead(String name) {
        Bitmap bitmap = Bitmap.createBitmap(HEAD_SIZE, HEAD_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int[] colors = {0xFF00BED7, 0xFF419AFF, 0xFFF5A623, 0xFF14BE6E, 0xFFFF7A5D};
        // hashCode can be negative, so the remainder lies in -4..4 and abs maps it to 0..4. A null
        // or empty name always gets the first colour.
        paint.setColor(colors[TextUtils.isEmpty(name) ? 0 : Math.abs(name.hashCode() % colors.length)]);
        canvas.drawCircle(HEAD_SIZE / 2f, HEAD_SIZE / 2f, HEAD_SIZE / 2f, paint);
        // A null or empty name gets only the coloured circle, with no text.
        if (!TextUtils.isEmpty(name)) {
            paint.setColor(Color.WHITE);
            // Text size is 120 / 2.5 = 48 px on the 120 px square.
            paint.setTextSize(HEAD_SIZE / 2.5f);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Ascent is negative and descent positive, so subtracting half their sum moves the
            // baseline down until the glyphs sit centred on the middle line.
            canvas.drawText(name.substring(name.length() - 1), HEAD_SIZE / 2f, HEAD_SIZE / 2f - (fm.ascent + fm.descent) / 2, paint);
        }
        return new BitmapDrawable(HiClassApp.getInstance().getApplicationContext().getResources(), bitmap);
    }

    public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        // Each axis scales on its own, so the aspect ratio changes unless both ratios match:
        // 200x100 to 100x100 scales x by 0.5 and y by 1.
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Saves the bitmap as a PNG in the app's cache folder and returns its path.
     */
    public static String saveBitmapBackPath(Bitmap bitmap) throws IOException {
        // Files are named by the current millis, so two saves in the same millisecond write to the
        // same file.
        File file = new File(HiClassApp.getInstance().getApplicationContext().getCacheDir(), System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect. The stream closes even if
            // compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
