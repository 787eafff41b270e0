package com.zalmevik.hiclass.util.camera.decode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * Square scan box in the middle of the preview with the tip text under it. With
 * onlyDecodeScanBoxArea only the part of a frame inside the box is decoded.
 */
public class ScanBoxView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mOnlyDecodeScanBoxArea;
    private String mTipText;

    public ScanBoxView(Context context) {
        super(context);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnlyDecodeScanBoxArea(boolean onlyDecodeScanBoxArea) {
        mOnlyDecodeScanBoxArea = onlyDecodeScanBoxArea;
    }

    public boolean isOnlyDecodeScanBoxArea() {
        return mOnlyDecodeScanBoxArea;
    }

    public String getTipText() {
        return mTipText;
    }

    public void setTipText(String tipText) {
        mTipText = tipText;
        invalidate();
    }

    /**
     * The box: a centred square of two thirds of the shorter side of a width x height area.
     */
    public static Rect getBoxRect(int width, int height) {
        int size = Math.min(width, height) * 2 / 3;
        int left = (width - size) / 2;
        int top = (height - size) / 2;
        return new Rect(left, top, left + size, top + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect box = getBoxRect(getWidth(), getHeight());
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(Color.parseColor("#00BED7"));
        canvas.drawRect(box, mPaint);
        if (mTipText != null) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 14);
            canvas.drawText(mTipText, getWidth() / 2f, box.bottom + mPaint.getTextSize() * 2, mPaint);
        }
    }
}
