/*
 * Turns an image view into a press-and-hold control that reports presses and releases to an
 * OnRecordImageViewClickListener and draws a progress ring. On touch down it enters the pressed
 * state, notifies the listener and starts a ValueAnimator that sweeps the ring from 0 to 360
 * degrees over mDurataion. On up or cancel it stops the animator, notifies the listener and
 * redraws a full idle ring. onDraw reads mFlag and value, which the touch handler and the animator
 * update.
 */
package com.zalmevik.hiclass.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zalmevik.hiclass.R;

public class RecordImageView extends ImageView {

    private OnRecordImageViewClickListener mListener;
    private ValueAnimator mValueAnimator;
    /**
     * 0 while pressed (partial colored ring), 1 when idle (full white ring); any other value draws
     * no ring.
     */
    private int mFlag = 1;
    /**
     * Current sweep in degrees, set by the animator and drawn only while pressed.
     */
    private int value = 0;
    private long mDurataion;

    public static final int REPEART_COUNT = 0;
    public static final int VALUE_0 = 0;
    public static final int VALUE_360 = 360;
    public static final int VALUE_90 = -90;
    public static final int VALUE_5 = 5;
    public static final int VALUE_8 = 8;

    public RecordImageView(Context context) {
        super(context);
    }

    public RecordImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RecordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getMeasuredWidth();
        int hight = getMeasuredHeight();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);//设置圆环的样式
        paint.setStrokeWidth(VALUE_8);//设置圆环的宽度
        paint.setAntiAlias(true);//消除锯齿
        if (mFlag == 0){
            paint.setColor(getResources().getColor(R.color.color_00E2D8));//设置圆环的颜色
            // The oval is inset 5 px and the 8 px stroke is centered on it, so the ring's outer
            // edge sits 1 px inside the view; the arc starts at -90 degrees (the top) and sweeps
            // clockwise by value.
            final RectF oval = new RectF(VALUE_5, VALUE_5, width-VALUE_5, hight-VALUE_5);
            canvas.drawArc(oval, VALUE_90, value, false, paint);
        } else if (mFlag == 1){
            paint.setColor(getResources().getColor(R.color.color_FFFFFF));//设置圆环的颜色
            final RectF oval = new RectF(VALUE_5, VALUE_5, width-VALUE_5, hight-VALUE_5);
            canvas.drawArc(oval, VALUE_90, VALUE_360, false, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so the view keeps receiving the gesture's later events; the listener
        // must be set before the first touch, and up or cancel expects the animator that the
        // preceding down created.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                mFlag = 0;
                mListener.onActionDown();
                doAnimator();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mValueAnimator.cancel();
                mFlag = 1;
                mListener.onActionUp();
                invalidate();
                break;
        }
        return true;
    }

    public void setOnRecordImageViewClickListener(OnRecordImageViewClickListener listener){
        mListener = listener;
    }

    private void doAnimator(){
        // With setDurataion(60000) the sweep reaches about 90 degrees after 15 s and 360 at the
        // end; a duration left at 0 jumps straight to the end.
        mValueAnimator = ValueAnimator.ofInt(VALUE_0, VALUE_360);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                value = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        mValueAnimator.setDuration(mDurataion);
        // A repeat count of 0 runs the sweep once.
        mValueAnimator.setRepeatCount(REPEART_COUNT);
        mValueAnimator.start();
    }
    public void setDurataion(long durataion){
        mDurataion = durataion;
    }
    public interface OnRecordImageViewClickListener{
        void onActionDown();
        void onActionUp();
    }
}
