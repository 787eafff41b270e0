/*
 * Shows a picture in an ImageView positioned by one Matrix and draws a square frame over it.
 * setImageSrc loads the bitmap and, after layout, fits it so it covers the frame. Touches then
 * pinch-scale the matrix around the fingers and drag it with one finger. clip draws the bitmap
 * through the same matrix into a frame-sized bitmap, so the output matches what the frame shows on
 * screen.
 */
package com.zalmevik.hiclass.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picture under a square crop frame in the middle of the view. The picture can be dragged and
 * pinched; clip returns the part inside the frame.
 */
public class ClipViewLayout extends FrameLayout {
    private final ImageView mImageView;
    /**
     * Accumulates all fitting, scaling and moving; each change is pushed to the image view, and
     * clip reads it again.
     */
    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mLastX;
    private float mLastY;
    private Bitmap mBitmap;

    public ClipViewLayout(Context context) {
        this(context, null);
    }

    public ClipViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(3);
        mFramePaint.setColor(Color.WHITE);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales around the focus point between the fingers, so the spot under them stays
                // in place.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                mImageView.setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    /**
     * The file at path is used when it exists, the uri otherwise.
     */
    public void setImageSrc(Uri uri, String path) {
        // decodeFile returns null for a file it cannot decode, and then fitToFrame and clip find
        // no picture.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            mBitmap = BitmapFactory.decodeFile(path);
        } else if (uri != null) {
            // try-with-resources closes the stream; a missing file or a refused permission is
            // logged and leaves no picture.
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                mBitmap = BitmapFactory.decodeStream(in);
            } catch (IOException | SecurityException e) {
                e.printStackTrace();
                mBitmap = null;
            }
        }
        mImageView.setImageBitmap(mBitmap);
        // Posted so the fit runs after layout, when the view has a size.
        post(this::fitToFrame);
    }

    private Rect getFrameRect() {
        // The frame is four fifths of the shorter side: a 1000 × 800 view gets a 640 px square at
        // (180, 80).
        int size = Math.min(getWidth(), getHeight()) * 4 / 5;
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        return new Rect(left, top, left + size, top + size);
    }

    /**
     * Scales the picture so it covers the frame and centres it.
     */
    private void fitToFrame() {
        // Without a bitmap, or before layout, there is nothing to fit.
        if (mBitmap == null || getWidth() == 0) {
            return;
        }
        Rect frame = getFrameRect();
        // The larger ratio makes the picture cover the frame on both axes: a 1280 × 640 bitmap in
        // a 640 px frame gets max(0.5, 1.0) = 1.0.
        float scale = Math.max((float) frame.width() / mBitmap.getWidth(), (float) frame.height() / mBitmap.getHeight());
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        // Centres the scaled picture in the view. Continuing the example in a 1000 × 800 view, it
        // moves by (-140, 80) and spans the whole frame.
        mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
        mImageView.setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event, so it can track pinches while drags are handled
        // below.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves only for single-finger drags outside a pinch, so a pinch does not also
                // pan.
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    mImageView.setImageMatrix(mMatrix);
                }
                // The last position is updated even when the picture did not move, so the next
                // drag step starts from the finger's current place.
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one finger lifts, tracking switches to a finger still down so a later drag
                // does not jump: if index 0 lifts, index 1 is used, otherwise index 0.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the frame lies over the picture.
        canvas.drawRect(getFrameRect(), mFramePaint);
    }

    /**
     * The picture inside the frame as a new bitmap, null when there is no picture or no size yet.
     */
    public Bitmap clip() {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        Rect frame = getFrameRect();
        // The output is frame-sized in view pixels, so its resolution follows the on-screen size,
        // not the bitmap's.
        Bitmap bitmap = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Moving the origin to the frame's corner and then applying the view matrix maps each
        // screen point inside the frame to the same spot in the output.
        canvas.translate(-frame.left, -frame.top);
        canvas.concat(mMatrix);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        return bitmap;
    }
}
