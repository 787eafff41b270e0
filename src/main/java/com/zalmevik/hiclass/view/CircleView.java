/*
 * Draws a full grey ring and, over it, a blue arc whose sweep is the stored percent; setProgress
 * clamps the value and triggers a redraw.
 */
package com.zalmevik.hiclass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress drawn as a ring: a grey track and a blue arc for the percent done.
 */
public class CircleView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Percent from 0 to 100; values outside are clamped.
     */
    public void setProgress(int progress) {
        // For example, 120 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side but at least 2 px; a 100 × 100 view gets 10
        // px.
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
        mPaint.setStrokeWidth(stroke);
        // Inset by half the stroke so the ring stays inside the view; for a 100 × 100 view the arc
        // rectangle spans 5 to 95 on each axis.
        mRect.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        mPaint.setColor(Color.parseColor("#E6E6E6"));
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(Color.parseColor("#00BED7"));
        // Starts at the top (-90 degrees) and runs clockwise 3.6 degrees per percent, so 50 sweeps
        // 180 degrees.
        canvas.drawArc(mRect, -90, mProgress * 3.6f, false, mPaint);
    }
}
