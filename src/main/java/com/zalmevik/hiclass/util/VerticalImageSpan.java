/*
 * Image span that draws its drawable centred on the glyph area of the text line instead of sitting
 * on the baseline.
 */
package com.zalmevik.hiclass.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalImageSpan  extends ImageSpan {
    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    public VerticalImageSpan(Bitmap b) {
        super(b);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        int transY = 0;
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        if (b != null) {
            // The centre of the ascent-to-descent band in canvas coordinates, minus half the
            // drawable height. Example: y=100, ascent −40, descent 10 and height 30 give 85 − 15 =
            // 70, so the image spans 70 to 100.
            transY = ((fm.descent + y + y + fm.ascent)/2 - b.getBounds().bottom/2);
        }
        canvas.save();
        canvas.translate(x, transY);
        if (b != null) {
            b.draw(canvas);
        }
        canvas.restore();
    }
}
