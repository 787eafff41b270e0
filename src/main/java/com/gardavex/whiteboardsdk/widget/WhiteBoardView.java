/*
 * Container whose flags and appearance settings are read by its BaseWhiteboard children: isCandraw
 * gates touch drawing and getCanvasRatio drives their sizing. Only setWhiteBoardColor pushes a
 * change to the children, through updateTheme; the other setters just store their value.
 */
package com.gardavex.whiteboardsdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 白板的容器:保存白板的权限和外观设置,白板视图(BaseWhiteboard)加在其中
 */
public class WhiteBoardView extends FrameLayout {
    /**
     * Drawing is off until setCandraw(true); BaseWhiteboard ignores touches while this is false.
     */
    private boolean mCandraw = false;
    private boolean mCanHandleCourseware = false;
    private boolean mBrushcontrol = false;//只能操作自己的画笔
    private boolean mAllowPptPubVideo = true;
    private boolean mAllowPptPubAudio = true;
    private double mCanvasRatio = 16.0 / 9;//宽/高
    private int mWhiteBoardColor = Color.WHITE;

    public WhiteBoardView(Context context) {
        super(context);
    }

    public WhiteBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addView(BaseWhiteboard whiteboard) {
        // Inserted at index 0, so it comes before any children that are already present.
        super.addView(whiteboard, 0);
    }

    public boolean isCandraw() {
        return mCandraw;
    }

    public void setCandraw(boolean candraw) {
        mCandraw = candraw;
    }

    public boolean isCanHandleCourseware() {
        return mCanHandleCourseware;
    }

    public void setCanHandleCourseware(boolean canHandleCourseware) {
        mCanHandleCourseware = canHandleCourseware;
    }

    public boolean isBrushcontrol() {
        return mBrushcontrol;
    }

    public void setBrushcontrol(boolean brushcontrol) {
        mBrushcontrol = brushcontrol;
    }

    public boolean isAllowPptPubVideo() {
        return mAllowPptPubVideo;
    }

    public void setAllowPptPubVideo(boolean allow) {
        mAllowPptPubVideo = allow;
    }

    public void setAllowPptPubAideo(boolean allow) {
        mAllowPptPubAudio = allow;
    }

    public double getCanvasRatio() {
        return mCanvasRatio;
    }

    public void setCanvasRatio(double ratio) {
        // Zero, negative and NaN ratios are ignored, keeping the width/height division in
        // BaseWhiteboard's sizing valid.
        if (ratio > 0) {
            mCanvasRatio = ratio;
        }
    }

    public int getWhiteBoardColor() {
        return mWhiteBoardColor;
    }

    //更新颜色后重画已有的白板
    public void setWhiteBoardColor(int color) {
        mWhiteBoardColor = color;
        // Only direct BaseWhiteboard children are updated.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BaseWhiteboard) {
                ((BaseWhiteboard) getChildAt(i)).updateTheme();
            }
        }
    }
}
