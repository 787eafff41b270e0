/*
 * Helpers for tinting images and decorating TextView text. Each method is a stateless static call
 * that works only on the view or bitmap passed in.
 */
package com.ralvovo.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

public class ViewUtils {

    //图标着色
    public static void setImageTint(ImageView imageView, int color) {
        // Wraps the single colour in a ColorStateList, so every view state gets the same tint.
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(color));
    }

    //位图着色:保留透明度,颜色换成 color
    public static Bitmap tintImage(Bitmap bitmap, int color) {
        // Draws into a new ARGB_8888 bitmap of the same size, so the source bitmap is not changed.
        // SRC_IN keeps each source pixel's alpha and replaces its colour with color, so
        // transparent areas stay transparent.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /**
     * 给 TextView 设置一个图标,direction: 0 左, 1 上, 2 右, 3 下
     */
    public static void setDrawable(Context context, TextView textView, int direction, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            // setCompoundDrawables uses the bounds as they are, so the intrinsic size is set here.
            // A null drawable skips this and leaves that side empty.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // Starts from four null slots, so the other three sides are cleared. The slot order
        // matches setCompoundDrawables (left, top, right, bottom). A direction outside 0..3 throws
        // ArrayIndexOutOfBoundsException.
        Drawable[] d = new Drawable[4];
        d[direction] = drawable;
        textView.setCompoundDrawables(d[0], d[1], d[2], d[3]);
    }

    /**
     * text 中 [start, end) 显示为标签:圆角背景色 bgColor、文字色 textColor、字号 textSize,圆角半径 radius
     */
    public static void setTextViewTag(TextView textView, String text, int start, int end, final int textColor, final int bgColor, final int textSize, final int radius) {
        SpannableString span = new SpannableString(text);
        // If start >= end, no span is added and the text is shown plain.
        if (start < end) {
            span.setSpan(new ReplacementSpan() {
                @Override
                public int getSize(Paint paint, CharSequence t, int s, int e, Paint.FontMetricsInt fm) {
                    // The text size is set in both getSize and draw, because each receives the
                    // paint separately and the width must match. radius adds half its value as
                    // padding on each side. For example, text 40px wide with radius 10 gives a
                    // 50px box, text drawn at x+5, and corner radius 5.
                    paint.setTextSize(textSize);
                    return (int) paint.measureText(t, s, e) + radius;
                }

                @Override
                public void draw(Canvas canvas, CharSequence t, int s, int e, float x, int top, int y, int bottom, Paint paint) {
                    paint.setTextSize(textSize);
                    float width = paint.measureText(t, s, e) + radius;
                    paint.setColor(bgColor);
                    canvas.drawRoundRect(new RectF(x, top, x + width, bottom), radius / 2f, radius / 2f, paint);
                    paint.setColor(textColor);
                    canvas.drawText(t, s, e, x + radius / 2f, y, paint);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(span);
    }
}
