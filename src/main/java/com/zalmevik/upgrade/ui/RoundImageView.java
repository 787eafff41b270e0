/*
 * An ImageView that clips its drawing to a rectangle with rounded corners. It caches its size in
 * onLayout and builds the clip path in onDraw before the image is drawn.
 */
package com.zalmevik.upgrade.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zalmevik.upgrade.R;

public class RoundImageView extends ImageView {
    /**
     * Corner radius in pixels, read from a dimension resource when the view is constructed.
     */
    int dp11 = getResources().getDimensionPixelOffset(R.dimen.webdemen_11);
    float width, height;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Canvas.clipPath is not supported on hardware-accelerated canvases below API 18, so on
        // those versions this view is drawn in software.
        if (Build.VERSION.SDK_INT < 18) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = this.getWidth();
        height = this.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A view that is not larger than the radius in both width and height is drawn without
        // clipping. Each corner is a quadratic curve whose control point is the corner itself. For
        // a 100 by 60 view with a radius of 11, the top edge runs from (11,0) to (89,0) and then
        // curves to (100,11).
        if (this.width > dp11 && this.height > dp11) {
            Path path = new Path();
            //top
            path.moveTo(dp11, 0);
            path.lineTo(this.width - dp11, 0);
            path.quadTo(this.width, 0, this.width, this.dp11);
            //right
            path.lineTo(this.width, this.height - dp11);
            path.quadTo(this.width, this.height, this.width - dp11, this.height);
            //bottom
            path.lineTo(dp11, this.height);
            path.quadTo(0, this.height, 0, this.height - dp11);
            //left
            path.lineTo(0, dp11);
            path.quadTo(0, 0, dp11, 0);

            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
