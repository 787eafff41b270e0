/*
 * Lets the user pinch to zoom a target view between 1x and 3x and drag it with one finger while
 * zoomed. Touches are taken on the parent group; the scale detector sees every event first, and
 * the drag logic then tracks the last finger position. After every scale or drag, clamp pulls the
 * translation back so the scaled view can't leave its bounds.
 */
package com.ralvovo.listener;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

/**
 * 给视图加上双指缩放和单指拖动(放大后);fullGroup 时按父容器大小缩放
 */
public class GestureViewBinder {
    private static final float MAX_SCALE = 3f;
    private final ViewGroup mGroup;
    private final View mTarget;
    private final ScaleGestureDetector mScaleDetector;
    private float mScale = 1f;
    private float mLastX, mLastY;
    private boolean isFullGroup = false;

    public static GestureViewBinder bind(Context context, ViewGroup group, View target) {
        return new GestureViewBinder(context, group, target);
    }

    private GestureViewBinder(Context context, ViewGroup group, View target) {
        mGroup = group;
        mTarget = target;
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each step multiplies the current scale and limits the result to 1..3; for
                // example, 2.5 with a factor of 1.5 gives 3.
                mScale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                mTarget.setScaleX(mScale);
                mTarget.setScaleY(mScale);
                clamp();
                return true;
            }
        });
        group.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mScaleDetector.onTouchEvent(event);
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastX = event.getX();
                        mLastY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Panning needs exactly one finger and a zoomed view, so a two-finger
                        // pinch doesn't also move the view.
                        if (event.getPointerCount() == 1 && mScale > 1f) {
                            mTarget.setTranslationX(mTarget.getTranslationX() + event.getX() - mLastX);
                            mTarget.setTranslationY(mTarget.getTranslationY() + event.getY() - mLastY);
                            clamp();
                        }
                        mLastX = event.getX();
                        mLastY = event.getY();
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // When a finger lifts, tracking moves to another finger (index 1 if
                        // pointer 0 lifted, otherwise index 0), so the next move doesn't make the
                        // view jump.
                        int remaining = event.getActionIndex() == 0 ? 1 : 0;
                        mLastX = event.getX(remaining);
                        mLastY = event.getY(remaining);
                        break;
                }
                // Returning true, including for ACTION_DOWN, keeps the group receiving the rest of
                // the gesture.
                return true;
            }
        });
    }

    //放大后的视图不能拖出可见范围(fullGroup 时以父容器为界)
    private void clamp() {
        int w = isFullGroup ? mGroup.getWidth() : mTarget.getWidth();
        int h = isFullGroup ? mGroup.getHeight() : mTarget.getHeight();
        // The allowed travel each way is half of how far the scaled size exceeds the bound. A
        // 400-wide target at scale 2 may shift 200 against its own width, but only 100 against a
        // 600-wide group. A negative excess becomes 0.
        float maxX = (mTarget.getWidth() * mScale - w) / 2;
        float maxY = (mTarget.getHeight() * mScale - h) / 2;
        maxX = Math.max(0, maxX);
        maxY = Math.max(0, maxY);
        mTarget.setTranslationX(Math.max(-maxX, Math.min(maxX, mTarget.getTranslationX())));
        mTarget.setTranslationY(Math.max(-maxY, Math.min(maxY, mTarget.getTranslationY())));
    }

    public void setFullGroup(boolean fullGroup) {
        isFullGroup = fullGroup;
    }

    //恢复原大小和位置
    public void reset() {
        mScale = 1f;
        mTarget.setScaleX(1f);
        mTarget.setScaleY(1f);
        mTarget.setTranslationX(0);
        mTarget.setTranslationY(0);
    }
}
