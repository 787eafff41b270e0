/*
 * Draws one white stroked path that snakes down the screen, centred on half the screen width.
 * Vertical positions come from dimension resources scaled by mHeiRat, and horizontal offsets come
 * from them scaled by mWeiRat. Going down, the path alternates right-hand and left-hand U-turns
 * joined by horizontal runs, and it ends back on the centre line. The path is rebuilt on every
 * onDraw.
 */
package com.zalmevik.hiclass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.util.PhoneUtil;

public class PathView extends View {

    private Context mContext;
    private Paint mPaint;
    private int mScreenWid;

    float mWeiRat,mHeiRat;

public PathView(Context context,float weiRate,float heiRate) {
    super(context);
    // The ratios are set before init, because initView already uses mHeiRat to size the stroke.
    mWeiRat = weiRate;
    mHeiRat = heiRate;
    init(context);
}
    public PathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mScreenWid = PhoneUtil.getPhoneWid(context);
        initView();
    }

    private void initView() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        // The stroke width scales with the height ratio, not the width ratio.
        mPaint.setStrokeWidth(renderResouseHeiDp(R.dimen.webdemen_11));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The centre is taken from the screen width read once in init, not from this view's own
        // width.
        int   wid = mScreenWid / 2;
        Path path = new Path();
        RectF rectF ;

        // arcTo draws a straight line from the current point to the arc's start. The path
        // therefore runs straight down from the _124 height to the left middle of the first oval
        // before curving.
        path.moveTo(wid,renderResouseHeiDp(R.dimen.webdemen_124));
        rectF = new RectF(wid,renderResouseHeiDp(R.dimen.webdemen_135),
                wid+renderResouseWidDp(R.dimen.webdemen_50),renderResouseHeiDp(R.dimen.webdemen_185));
        // The sweep starts at 180° (left middle) and goes -90° counter-clockwise to the bottom
        // middle, turning the line from downward to rightward at the _185 height.
        path.arcTo(rectF,180,-90);
        path.lineTo(wid+renderResouseWidDp(R.dimen.webdemen_40),renderResouseHeiDp(R.dimen.webdemen_185));

        rectF = new RectF(wid + renderResouseWidDp(R.dimen.webdemen_40),renderResouseHeiDp(R.dimen.webdemen_185),
                wid+renderResouseWidDp(R.dimen.webdemen_140),renderResouseHeiDp(R.dimen.webdemen_290));
        // Two 90° sweeps, from 270° (top) to 0° (right) and then to 90° (bottom), trace the right
        // half of the oval: a right-hand U-turn from the _185 height down to the _290 height.
        path.arcTo(rectF,270,90);
        path.arcTo(rectF,0,90);
        path.lineTo(wid - renderResouseWidDp(R.dimen.webdemen_40),renderResouseHeiDp(R.dimen.webdemen_290));

        rectF = new RectF(wid - renderResouseWidDp(R.dimen.webdemen_140),renderResouseHeiDp(R.dimen.webdemen_290),
                wid - renderResouseWidDp(R.dimen.webdemen_40),renderResouseHeiDp(R.dimen.webdemen_395));
        // A -180° sweep from the top through the left to the bottom traces the left half of the
        // oval, turning the path back to the right at the _395 height.
        path.arcTo(rectF,270,-180);
        path.lineTo(wid+renderResouseWidDp(R.dimen.webdemen_40),renderResouseHeiDp(R.dimen.webdemen_395));

        rectF = new RectF(wid+renderResouseWidDp(R.dimen.webdemen_40),renderResouseHeiDp(R.dimen.webdemen_395),
                wid+renderResouseWidDp(R.dimen.webdemen_140),renderResouseHeiDp(R.dimen.webdemen_500));
        path.arcTo(rectF,270,90);
        path.arcTo(rectF,0,90);
        // The pattern repeats once: another right-hand turn down to the _500 height, then a
        // left-hand turn down to the _605 height.
        path.lineTo(wid - renderResouseWidDp(R.dimen.webdemen_40),renderResouseHeiDp(R.dimen.webdemen_500));

        rectF = new RectF(wid - renderResouseWidDp(R.dimen.webdemen_140),renderResouseHeiDp(R.dimen.webdemen_500),
                wid - renderResouseWidDp(R.dimen.webdemen_40),renderResouseHeiDp(R.dimen.webdemen_605));
        path.arcTo(rectF,270,-180);
        // The path ends on the centre line, which is also where it started.
        path.lineTo(wid,renderResouseHeiDp(R.dimen.webdemen_605));
        canvas.drawPath(path,mPaint);
    }

    private int renderResouseHeiDp(int perRes) {
        // The cast truncates toward zero; for example, 125 px at a ratio of 0.5 gives 62.
        return (int)(mContext.getResources().getDimensionPixelSize(perRes) * mHeiRat);
    }

    private int renderResouseWidDp(int perRes) {
        return (int)(getResources().getDimensionPixelSize(perRes) * mWeiRat);
    }
}
