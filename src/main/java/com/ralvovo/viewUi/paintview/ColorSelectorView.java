/*
 * Draws a row of swatches from Config.mColor beside a larger rounded preview square that shows the
 * selected swatch, and lets touch pick a swatch by its x position. onMeasure derives one scale
 * unit from the view size so the preview, a gap and the strip all fit. onDraw, the getItem helpers
 * and onTouchEvent all read the sizes and rectangles it sets. On release the chosen color goes to
 * the listener and is also written as the local user's "primaryColor" room property.
 * changeColorSelect restores the index from that property once, until cleanDefaultColor clears it,
 * and a listener must be set before either path runs because both call it directly.
 */
package com.ralvovo.viewUi.paintview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.gardavex.whiteboardsdk.Config;
import com.ralvovo.R;
import com.ralvovo.bean.MsgType;
import com.ralvovo.utils.ViewUtils;

public class ColorSelectorView extends View {
    /**
     * Receives the selected swatch as a parsed color int, not as the hex string.
     */
    public OnClickColorListener colorSelectResultListen;

    private Context mContext;
    private String mBgColor = "#00000000";//背景
    private String mBorderColor = "#4DFFFFFF"; //边框颜色
    private RectF mColorSelectorRect;
    private RectF mRect;
    private String mSelectBorderColor = "#FFFFFF";//选中时边框颜色
    private float mCornersRadius = 2;   //圆角半径
    private float mBorderWidth = 1;     //边框线宽
    private float mSelectBorderWidth = 2;//选中时边框线宽
    private float mPadding = 5;           //控件内部填充padding

    /**
     * Index into Config.mColor; touch handling clamps it to 0..length-1.
     */
    public int mSelectIndex = 0;
    /**
     * -1 means "primaryColor not yet restored"; changeColorSelect fills it in only once.
     */
    public int defaultIndex = -1;

    /**
     * Start values only; onMeasure replaces them, keeping the 8:19 width-to-height ratio.
     */
    private int mItemWidth = 8;
    private int mItemHeight = 19;

    private int mPopWidth = 16;
    private int mPopTop = 0;
    private int mPopLeft = 0;

    private int mViewHeight;
    private int mViewWidth;

    private Bitmap mDripBitmap;

    /**
     * True from a down or move until the up; it gates the drip bitmap and the highlight border in
     * onDraw.
     */
    private boolean showPop;

    private Paint mPaint;

    public ColorSelectorView(Context context) {
        this(context, null);
    }

    public ColorSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        setBackgroundColor(Color.parseColor(mBgColor));
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mColorSelectorRect = new RectF();
        mRect = new RectF();
        // The drip bitmap is drawn as an outline, with a tinted copy inside it, above the selected
        // swatch.
        mDripBitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.icon_color_select);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mViewHeight = getMeasuredHeight();
        mViewWidth = getMeasuredWidth();

        // Layout unit: the width holds 8 units per swatch plus an 8-unit gap plus a 19-unit
        // preview, and the height holds 39 units. With 10 colors, a 400x100 view, padding 5 and
        // border 1, width gives 386/107≈3.61 and height gives 90/39≈2.31, so min is 2.31.
        float width = (mViewWidth - mPadding * 2 - mBorderWidth * 4) / (Config.mColor.length * 8 + 8 + 19);
        float height = (mViewHeight - mPadding * 2) / 39.0F;

        float min = Math.min(width, height);

        // With min 2.31, the items are 18 px wide and 43 px tall.
        mItemWidth = (int) (min * 8);
        mItemHeight = (int) (min * 19);

        // Puts the strip's top at (H - 2*itemH)/2 + itemH, leaving room above it for the drip; 100
        // px tall with 43 px items gives 7 + 43 = 50.
        mPopTop = mViewHeight - mItemHeight * 2;
        mPopTop = mPopTop / 2 + mItemHeight;

        // Centers the total 107-unit content horizontally; for the example, (400 - 246.9)/2 + 1 ≈
        // 77.
        mPopLeft = (int) ((mViewWidth - min * (8 * Config.mColor.length + 8 + 19)) / 2 + mBorderWidth);

        // Drip height is 16 units.
        mPopWidth = (int) (min * 16);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor(mSelectBorderColor));
        mPaint.setStrokeWidth(mBorderWidth);
        // Outline of the preview square, itemHeight + 2*border on a side, at the left of the
        // content.
        mRect.set(mPadding + mPopLeft,
                mBorderWidth / 2 + mPopTop,
                mItemHeight + 2 * mBorderWidth - mBorderWidth / 2 + mPadding + mPopLeft,
                mItemHeight + 2 * mBorderWidth - mBorderWidth / 2 + mPopTop);
        canvas.drawRoundRect(mRect, mCornersRadius, mCornersRadius, mPaint);//画圆角矩形

        mPaint.setColor(Color.parseColor(mBorderColor));
        // Frame around the whole swatch strip, starting one itemWidth gap after the preview; touch
        // uses the same rectangle as its hit area.
        mColorSelectorRect.set(mBorderWidth / 2 + mItemWidth + mItemHeight + mPadding + mPopLeft,
                mBorderWidth / 2 + mPopTop,
                mItemWidth * Config.mColor.length + 2 * mBorderWidth - mBorderWidth / 2 + mItemWidth + mItemHeight + mPadding + mPopLeft,
                mItemHeight + 2 * mBorderWidth - mBorderWidth / 2 + mPopTop);
        canvas.drawRect(mColorSelectorRect, mPaint);//画调色板

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor(Config.mColor[mSelectIndex]));
        // Fills the preview with the selected color, inset half a border so the outline stays
        // visible.
        mRect.set(mPadding + mPopLeft + mBorderWidth / 2,
                mBorderWidth / 2 + mPopTop + mBorderWidth / 2,
                mItemHeight + 2 * mBorderWidth - mBorderWidth / 2 + mPadding + mPopLeft - mBorderWidth / 2,
                mItemHeight + 2 * mBorderWidth - mBorderWidth / 2 + mPopTop - mBorderWidth / 2);
        canvas.drawRoundRect(mRect, mCornersRadius, mCornersRadius, mPaint);//画圆角矩形

        if (showPop) {//如果按下 则画水滴
            // Drip sits 10 px above the swatch and is wider than the swatch by a quarter of
            // mPopWidth on each side.
            mRect.set(getItemLeft(mSelectIndex) - mPopWidth / 4.0F, getItemTop(mSelectIndex) - mPopWidth - 10, getItemRight(mSelectIndex) + mPopWidth / 4.0F, getItemTop(mSelectIndex) - 10);
            canvas.drawBitmap(mDripBitmap, null, mRect, mPaint);

            // Tinted copy inset 2 px so the untinted bitmap shows as a rim around it.
            mRect.set(getItemLeft(mSelectIndex) - mPopWidth / 4.0F + 2, getItemTop(mSelectIndex) - mPopWidth + 2 - 10, getItemRight(mSelectIndex) + mPopWidth / 4.0F - 2, getItemTop(mSelectIndex) - 3 - 10);
            canvas.drawBitmap(ViewUtils.tintImage(mDripBitmap, Color.parseColor(Config.mColor[mSelectIndex])), null, mRect, mPaint);
        }

        // Swatches are laid out edge to edge in one row, with no spacing between them.
        for (int i = 0; i < Config.mColor.length; i++) {
            String color = Config.mColor[i];
            float left = getItemLeft(i);
            float top = getItemTop(i);
            float right = getItemRight(i);
            float bottom = getItemBottom(i);
            mRect.set(left, top, right, bottom);
            mPaint.setColor(Color.parseColor(color));
            canvas.drawRect(mRect, mPaint);
        }

        mPaint.setStyle(Paint.Style.STROKE);
        //画选中颜色的边框
        if (showPop) {
            mPaint.setStrokeWidth(mSelectBorderWidth);
            mPaint.setColor(Color.parseColor(mSelectBorderColor));
            // Widening by half the stroke on each side keeps the stroke centered on the swatch
            // edges.
            mRect.set(getItemLeft(mSelectIndex) - mSelectBorderWidth / 2,
                    getItemTop(mSelectIndex) - mSelectBorderWidth / 2,
                    getItemRight(mSelectIndex) + mSelectBorderWidth / 2,
                    getItemBottom(mSelectIndex) + mSelectBorderWidth / 2);
            canvas.drawRect(mRect, mPaint);
        }

        mPaint.setStyle(Paint.Style.FILL);

    }

    /**
     * The strip origin plus position * itemWidth; the strip origin is border + gap + preview +
     * padding + mPopLeft.
     */
    private float getItemLeft(int position) {
        return mItemWidth * position + mBorderWidth + mItemWidth + mItemHeight + mPadding + mPopLeft;
    }

    /**
     * There is only one row, so top and bottom ignore position.
     */
    private float getItemTop(int position) {
        return mBorderWidth + mPopTop;
    }

    private float getItemRight(int position) {
        return mItemWidth * (position + 1) + mBorderWidth + mItemWidth + mItemHeight + mPadding + mPopLeft;
    }

    private float getItemBottom(int position) {
        return mItemHeight + mBorderWidth + mPopTop;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // A down outside the strip returns false, so this view gets no further events from
            // that gesture.
            case MotionEvent.ACTION_DOWN:
                showPop = true;
                float x = event.getX();
                float y = event.getY();
                if (mColorSelectorRect.contains(x, y)) {
                    // Swatch from the x offset: 40 px into the strip with 18 px items gives index
                    // 2. The clamp is needed because the frame reaches 1.5 borders past the last
                    // swatch, where the division can reach length.
                    mSelectIndex = (int) ((x - mColorSelectorRect.left) / mItemWidth);
                    if (mSelectIndex > Config.mColor.length - 1) {
                        mSelectIndex = Config.mColor.length - 1;
                    } else if (mSelectIndex < 0) {
                        mSelectIndex = 0;
                    }
                    postInvalidate();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                showPop = true;
                x = event.getX();
                // Move uses only x and clamps, so dragging past either end keeps the end swatch
                // selected.
                mSelectIndex = (int) ((x - mColorSelectorRect.left) / mItemWidth);
                if (mSelectIndex > Config.mColor.length - 1) {
                    mSelectIndex = Config.mColor.length - 1;
                } else if (mSelectIndex < 0) {
                    mSelectIndex = 0;
                }

                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Hides the drip, reports the color, then stores it under the user's own peerId as
                // "primaryColor" with the MsgType.__all name.
                performClick();
                //取消水滴
                showPop = false;
                colorSelectResultListen.setSelectColor(Color.parseColor(Config.mColor[mSelectIndex]));

                CHRoomInterface.getInstance().changeUserProperty(CHRoomInterface.getInstance().getMySelf().peerId, MsgType.__all.name(), "primaryColor", Config.mColor[mSelectIndex]);

                postInvalidate();
                break;
        }
        return true;
    }

    public interface OnClickColorListener {
        /**
         * 获得颜色
         * @param colorValue
         */
        void setSelectColor(int colorValue);
    }

    public void setColorSelectResultListen(OnClickColorListener colorSelectResultListen) {
        this.colorSelectResultListen = colorSelectResultListen;
    }

    /**
     * Runs restore logic only while defaultIndex < 0; a stored color that matches no entry leaves
     * the index unchanged and defaultIndex at -1, so the next call tries again.
     */
    public void changeColorSelect() {
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        if (defaultIndex < 0 && mySelf != null) {
            if (mySelf.properties.containsKey("primaryColor")) {
                String color = (String) mySelf.properties.get("primaryColor");
                for (int i = 0; i < Config.mColor.length; i++) {
                    // An exact, case-sensitive string match against the palette entries.
                    if (color.equals(Config.mColor[i])) {
                        defaultIndex = i;
                        mSelectIndex = i;
                        break;
                    }
                }
            }
        }

        // Reports and stores the current index every time, whether or not anything was restored.
        colorSelectResultListen.setSelectColor(Color.parseColor(Config.mColor[mSelectIndex]));

        if (mySelf != null) {
            CHRoomInterface.getInstance().changeUserProperty(mySelf.peerId, MsgType.__all.name(), "primaryColor", Config.mColor[mSelectIndex]);
        }
    }

    /**
     * Makes the next changeColorSelect read "primaryColor" again.
     */
    public void cleanDefaultColor() {
        defaultIndex = -1;
    }

    /**
     * Not clamped: the caller must pass an index within Config.mColor, because onDraw indexes the
     * array with it.
     */
    public void setmSelectIndex(int mSelectIndex) {
        this.mSelectIndex = mSelectIndex;
        postInvalidate();
    }
}
