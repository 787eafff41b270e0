/*
 * Static helpers that size and place video views over a whiteboard area whose dimensions come from
 * ClassSizeInfo. zoomVideoViewWithScale scales a view in place and translates it back inside the
 * board. layoutVideo and layoutMouldVideo set RelativeLayout margins; layoutMouldVideo turns
 * fractions of the board into a position and size. The casts require each view's layout params to
 * be RelativeLayout.LayoutParams.
 */
package com.daldatia.utils;

import android.widget.RelativeLayout;

import com.daldatia.view.video.CHVideoView;
import com.resources.manage.ClassSizeInfo;
import com.ralvovo.bean.RoomInfo;

public class LayoutZoomOrIn {
	
	/**
	 * view缩放
	 * @param v             视频
	 * @param scale			缩放的值
	 */
	public static void zoomVideoViewWithScale(CHVideoView v, float scale) {
		int mWbHeight = ClassSizeInfo.getInstance().getWhiteboardHeight();
		int mWbWidth = ClassSizeInfo.getInstance().getWhiteboardWidth();
		// The board sits at the bottom of the content area and is centred horizontally, so these
		// values are its top and left edges.
		int mBoundTop = ClassSizeInfo.getInstance().getContentHeight() - mWbHeight;
		int mBoundLeft = (ClassSizeInfo.getInstance().getContentWidth() - ClassSizeInfo
				.getInstance().getWhiteboardWidth()) / 2;
		int mVideoMinHeight = mWbHeight / 6;
		boolean tallerThanBoard = v.getHeight()*scale > mWbHeight;
		boolean shorterThanMin = v.getHeight()*scale < mVideoMinHeight;
		// Scales that would make the view taller than the board, or shorter than a sixth of its
		// height, are ignored and change nothing.
		if (tallerThanBoard || shorterThanMin) {
			return;
		} else {
			int w = (int)(v.getWidth() * scale);
			int h = (int)(v.getHeight() * scale);
			boolean isScaleLarge = scale > 3;
			v.setVideoScaleToLarge(isScaleLarge);
			v.setScaleX(scale);
			v.setScaleY(scale);
			// Edges of the scaled view, which grows equally about its centre. A 200 px wide view
			// at left 100, scaled by 1.5, becomes 300 px wide with its left edge at 50; with
			// mBoundLeft at 80 it is translated 30 px right. Translation is set only for an
			// out-of-bounds edge, so an in-bounds result keeps any earlier translation.
			int top = v.getTop()+ClassSizeInfo.getInstance().getActionbarHeight()-(h-v.getHeight())/2;
			int left = v.getLeft()-(w-v.getWidth())/2;
			int bottom = v.getBottom()+(h-v.getHeight())/2;
			int right = v.getRight()+(w-v.getWidth())/2;
			if(top < mBoundTop){
				v.setTranslationY(mBoundTop - top);
			}
			if(left < mBoundLeft){
				v.setTranslationX(mBoundLeft - left);
			}
			if (bottom>ClassSizeInfo.getInstance().getContentHeight()-ClassSizeInfo.getInstance().getActionbarHeight()) {
				v.setTranslationY(ClassSizeInfo.getInstance().getContentHeight()-ClassSizeInfo.getInstance().getActionbarHeight() - bottom);
			}
			if (right>mWbWidth+mBoundLeft) {
				v.setTranslationX(mWbWidth+mBoundLeft - right);
			}
		}
		
	}
	
	/**
     * 通过left top==>layout
     * @param v
     * @param left
     * @param top
     */
    public static void layoutVideo(CHVideoView v, int left, int top) {
        RelativeLayout.LayoutParams  layoutParams = (RelativeLayout.LayoutParams)v.getLayoutParams();
        layoutParams.topMargin = top;
        layoutParams.leftMargin = left;
        layoutParams.bottomMargin = 0;
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        v.setLayoutParams(layoutParams);
    }
	
	
    /**
     * 恢复View在屏幕上的位置
     * @param v
     * @param xPos 横坐标比例
     * @param yPos 纵坐标比例
     * @param offset  偏移值
     * @param pScale  缩放成原有相对距离的比列
     */
    public static void layoutMouldVideo(CHVideoView v, float xPos, float yPos, int offset, double pScale) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)v.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        int wbHeight = ClassSizeInfo.getInstance().getWhiteboardHeight();
        int wid_ratio = RoomInfo.getInstance().getWid_ratio();
        int hid_ratio = RoomInfo.getInstance().getHid_ratio();
        // The base height is a sixth of the board height. Width follows the room's width-to-height
        // ratio, and both are then multiplied by pScale; hid_ratio must be nonzero.
        int videoHeight = wbHeight/6;
        int videoWidth = videoHeight*wid_ratio/hid_ratio;
        videoWidth = (int)(videoWidth*pScale);
        videoHeight = (int)(videoHeight*pScale);
        layoutParams.width = videoWidth;
        layoutParams.height = videoHeight;
        // xPos and yPos place the view within the board's free space, with 0 at the left or top
        // edge and 1 at the right or bottom. On a 1200 x 600 board with a 133 x 100 view, yPos 0.5
        // gives topMargin 250 plus offset, and xPos 1 gives leftMargin 1067 plus ClassSizeInfo's
        // offset.
        layoutParams.topMargin = (int)((ClassSizeInfo.getInstance().getWhiteboardHeight()- layoutParams.height) * yPos) + offset;
        layoutParams.leftMargin = (int)(((ClassSizeInfo.getInstance().getWhiteboardWidth()- layoutParams.width) * xPos) + ClassSizeInfo.getInstance().getOffset());
        v.setScalingType(1);
        v.setLayoutParams(layoutParams);
    }
}
