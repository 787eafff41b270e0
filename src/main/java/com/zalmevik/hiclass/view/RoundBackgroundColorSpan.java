/*
 * Draws a run of text on a rounded rectangle filled with a horizontal gradient from bgStart to
 * bgEnd, in the span's own text color and size. All spacing is derived from textSize: with 40, the
 * pill runs from 13.3 to 60 px below the line top, its corners have radius 5, and the text
 * baseline sits 50 px down, 5 px in from the left.
 */
package com.zalmevik.hiclass.view;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

/**
 * 气泡文件
 */

public class RoundBackgroundColorSpan extends ReplacementSpan {
    private int mBgStart;
    private int mBgEnd;
    private int mTextColor;
    private float mTextSize;

    private float mSize_8;
    private float mSize_2;
    private float mSize_3;
    private float mSize_4;
    private float mBgHeight;

    private LinearGradient mGradient;

    public RoundBackgroundColorSpan(int bgStart, int bgEnd, int textColor, float textSize) {
        mBgStart=bgStart;
        mBgEnd=bgEnd;
        mTextColor = textColor;
        mTextSize = textSize;
        mSize_2 = textSize / 2;
        mSize_3 = textSize / 3;
        mSize_4 = textSize / 4;
        mSize_8 = textSize / 8;
        mBgHeight = mTextSize + mTextSize;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        float originTextSize = paint.getTextSize();
        paint.setTextSize(mTextSize);
        // Reserves the text width at mTextSize plus half the size, while the pill covers the text
        // plus a quarter, leaving a trailing gap (10 px at size 40); fm is left untouched, so the
        // line height does not change.
        float width = paint.measureText(text, start, end) + mSize_2;
        paint.setTextSize(originTextSize);
        return (int) width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        float originTextSize = paint.getTextSize();
        paint.setTextSize(mTextSize);
        Shader shader = paint.getShader();
        // The gradient is built on the first draw from that draw's x and text width and reused on
        // every later draw.
        if(mGradient==null){
            mGradient = new LinearGradient(x, 0,
                    x+paint.measureText(text, start, end)+mSize_2, 0,
                    new int[]{mBgStart, mBgEnd}, null, Shader.TileMode.CLAMP);
        }
        paint.setShader(mGradient);
        RectF rect = new RectF(x, top + mSize_3,
                x + paint.measureText(text, start, end) + mSize_4, top + mBgHeight - mSize_2);
        canvas.drawRoundRect(rect, mSize_8, mSize_8, paint);
        // Puts back the caller's shader, then its color and text size, because the paint is shared
        // with the rest of the line.
        paint.setShader(shader);
        paint.setColor(mTextColor);
        canvas.drawText(text, start, end, x + mSize_8, top + mBgHeight - mSize_2 - mSize_4, paint);
        paint.setColor(color);
        paint.setTextSize(originTextSize);
    }
}
