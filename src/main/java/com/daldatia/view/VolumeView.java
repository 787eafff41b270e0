/*
 * Draws a microphone bitmap at the left of the view. While the mic is shown as open, it also draws
 * three vertical bars to the right whose heights grow from left to right. Bars up to the current
 * level use the skin colour and the rest are white. onMeasure sizes the bitmap area and the bar
 * width, onDraw paints the bitmap and then the bars, and the public setters change state and
 * request a redraw.
 */
package com.daldatia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.daldatia.R;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatView;

/**
 * 自定义音量动画view
 */

public class VolumeView extends SkinCompatView {

    private Paint mPaint;
    private Bitmap mBitmap;
    private int mHeight;
    private int mMicWidth;

    /**
     * Bar i is i times this fraction of the drawing height, so the bars are roughly 20%, 40% and
     * 60% tall.
     */
    private double mStep = 0.19999999999999998;//每格高度占控件高度的比例
    /**
     * Bars whose number is up to this value are coloured: 0 or less lights none, and 3 or more
     * lights all.
     */
    private int mPrecess = 1;//当前进度，共3格
    private int mLineWidth = 5;
    private Context mContext;
    private Bitmap mMicOpenBitmap;
    private Bitmap mMicCloseBitmap;
    private RectF mBitmapRect;
    private boolean openMic = true;

    public VolumeView(Context context) {
        this(context, null);
    }

    public VolumeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public VolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mBitmapRect = new RectF();

        Drawable openDrawable = SkinCompatResources.getDrawable(mContext, R.mipmap.icon_video_open_mic);
        Drawable closeDrawable = SkinCompatResources.getDrawable(mContext, R.mipmap.icon_video_close_mic);
        // The casts require both mipmap drawables to be bitmap drawables; any other drawable type
        // throws ClassCastException.
        mMicOpenBitmap = ((BitmapDrawable) openDrawable).getBitmap();
        mMicCloseBitmap = ((BitmapDrawable) closeDrawable).getBitmap();
        mBitmap = mMicOpenBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, null, mBitmapRect, mPaint);
        }
        // A closed mic or a custom icon shows only the bitmap, with no bars.
        if (!openMic) {
            return;
        }
        for (int i = 1; i <= TOTAL_LINE; i++) {
            drawLine(i, canvas);
        }
    }

    private static final int TOTAL_LINE = 3;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // The mic area keeps a 15:19 width to height. The remaining width, less a 5 px gap, splits
        // into five equal parts: bar, gap, bar, gap, bar. Example: 85 by 38 gives mic width 30 and
        // bar width 10.
        mMicWidth = mHeight * 15 / 19;
        mLineWidth = (width - mMicWidth - 5) / 5;
        mPaint.setStrokeWidth(mLineWidth);
        mBitmapRect.set(0, 0, mMicWidth, mHeight);
        // Bars use a height 5 px smaller than the bitmap's, and this is applied only after the
        // bitmap rect is set.
        mHeight = mHeight - 5;
    }

    /**
     * 开关麦状态切换
     *
     * @param openMic
     */
    public void openMic(boolean openMic) {
        mBitmap = openMic ? mMicOpenBitmap : mMicCloseBitmap;
        this.openMic = openMic;
        // postInvalidate lets this be called from a non-UI thread.
        postInvalidate();
    }

    /**
     * 设置mic图标
     *
     * @param res
     */
    public void setMicIcon(int res) {
        // A custom icon also hides the bars until openMic is called.
        mBitmap = BitmapFactory.decodeResource(getResources(), res);
        this.openMic = false;
        postInvalidate();
    }

    /**
     * 设置进度
     *
     * @param index
     */
    public void setIndex(int index) {
        if (mPrecess == index) return;
        mPrecess = index;
        postInvalidate();
    }

    private void drawLine(int i, Canvas c) {
        int lineColorSelected = SkinCompatResources.getColor(mContext, R.color.ch_color4);
        // The skin colour is looked up again on every draw, so a skin change shows at the next
        // redraw.
        int lineColor = i > mPrecess ? mContext.getResources().getColor(R.color.white) : lineColorSelected;
        mPaint.setColor(lineColor);
        c.drawLine(getLeft(i), getTop(i), getLeft(i), getBottom(i), mPaint);
    }

    private int getLeft(int i) {
        // This is the x of bar i's centre line. Bars sit two bar widths apart, starting half a bar
        // width after the mic area and its 5 px gap. With bar width 10 and mic width 30, this
        // gives 40, 60 and 80.
        return (i - 1) * (mLineWidth * 2) + mLineWidth / 2 + mMicWidth + 5;
    }

    private int getTop(int i) {
        // With drawing height 33 (38 minus 5) and bar width 10, bar 1's top is 33 - 6.6 - 5 =
        // 21.4, truncated to 21.
        return (int) (mHeight - (i * mHeight * mStep) - mLineWidth / 2);
    }

    private int getBottom(int i) {
        // The bar length cancels out, leaving about the drawing height minus the line width. All
        // bars therefore share one baseline, 22 in the example after truncation.
        return (int) (getTop(i) + (i * mHeight * mStep) - mLineWidth / 2);
    }

}
