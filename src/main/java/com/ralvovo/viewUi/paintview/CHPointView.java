/*
 * Small view that draws a filled circle in its centre, used to preview a brush colour and size. It
 * starts red with radius 5. Each setter redraws the view.
 */
package com.ralvovo.viewUi.paintview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 画笔大小预览:居中的实心圆点
 */
public class CHPointView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mRadius = 5;

    public CHPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.RED);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setRadius(int radius) {
        mRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is clamped to half the smaller side. For example, a 40x30 view with radius 20
        // draws radius 15.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(mRadius, Math.min(getWidth(), getHeight()) / 2f), mPaint);
    }
}
