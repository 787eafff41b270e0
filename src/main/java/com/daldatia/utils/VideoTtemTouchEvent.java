/*
 * Installs a touch listener on a video view so that a user whose role is 0 can drag the view over
 * the whiteboard area or pinch to resize it while class is running. Static gesture fields carry
 * state from DOWN or POINTER_DOWN through MOVE to UP, and every listener this method creates
 * shares them. MOVE applies temporary view scaling or repositions the view through LayoutZoomOrIn.
 * UP turns any scale into real layout size kept inside the whiteboard and records whether the view
 * left the student strip. It then re-lays out the student videos and sends the new position as a
 * signal.
 */
package com.daldatia.utils;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import gardavex.room.CHRoomInterface;

import com.daldatia.manage.RoomSession;
import com.daldatia.manage.SendingSignalling;
import com.daldatia.ui.OneToManyActivity;
import com.daldatia.view.video.CHVideoView;
import com.resources.manage.ClassSizeInfo;
import com.resources.utils.Tools;
import com.ralvovo.bean.RoomInfo;

/**
 * 视频容器触屏事件处理类
 */

public class VideoTtemTouchEvent {

    /**
     * Current gesture: DRAG after the first finger and ZOOM once a second finger lands. Because it
     * is static, all video views share it, and UP resets it to NONE.
     */
    private static int mode = 0;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private static float mBeforeLenght = 0; // 缩放前的长度
    private static float mAfterLenght = 0; // 两触点距离
    public static int mLayoutState; // 当前布局状态，为1或3时不处理触屏事件

    /**
     * rel_wb_container bounds a drag horizontally and at the bottom, and rel_students bounds it at
     * the top. The bottom of v_students decides the moved flag, and printWidth and printHeight are
     * compared with the view's size during a drag. activity must be a OneToManyActivity, because
     * UP casts it.
     */
    public static void eventProcess(CHVideoView videoItem, RelativeLayout rel_students, View v_students, FrameLayout rel_wb_container, double printWidth, double printHeight, Activity activity) {
        videoItem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false leaves the event unconsumed, so in layout states 1 and 3, for
                // users whose role is not 0, or before class begins, the view takes no gestures.
                if (mLayoutState == 3 || mLayoutState == 1
                        || CHRoomInterface.getInstance().getMySelf().role != 0 || !RoomSession.isClassBegin) {
                    return false;
                }
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        mode = DRAG;
                        // Returning false for DOWN means Android delivers no further events of
                        // this gesture to this listener, so a view not flagged as movable ignores
                        // the whole drag.
                        if (!videoItem.isCanMove()) {
                            return false;
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        mode = ZOOM;
                        // The baseline finger distance is taken when a second finger lands
                        // and is refreshed after each applied zoom step during MOVE.
                        mBeforeLenght = Tools.spacing(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mode == ZOOM) {
                            mAfterLenght = Tools.spacing(event);
                            float gapLenght = mAfterLenght - mBeforeLenght;
                            if (mAfterLenght != 0 && Math.abs(gapLenght) > 5f) {
                                // Each applied step adds the distance change divided by the view
                                // width to the current scale. Example: width 300 and fingers 30 px
                                // farther apart than the baseline raise scale 1.0 to 1.1, while
                                // changes of 5 px or less are ignored as jitter.
                                float scale = videoItem.getScaleX() + (gapLenght / videoItem.getWidth());
                                LayoutZoomOrIn.zoomVideoViewWithScale(videoItem, scale);
                                mBeforeLenght = mAfterLenght;
                            }
                        } else if (mode == DRAG) {
                            if (!videoItem.isCanMove()) {
                                return false;
                            }
                            // A move that would push the view's left or right half outside the
                            // whiteboard container, put its top above the student strip, or put
                            // the finger below the container is dropped, leaving the view where it
                            // was.
                            if ((event.getRawX() - videoItem.getWidth() / 2) < rel_wb_container.getLeft() || (event.getRawX() + videoItem.getWidth() / 2) > rel_wb_container.getRight()
                                    || (event.getRawY() - videoItem.getHeight()) < rel_students.getTop() || (event.getRawY()) > rel_wb_container.getBottom()) {
                                break;
                            }
                            //缩小后直接移动，大小复原成默认值
                            if (videoItem.getWidth() == printWidth || videoItem.getHeight() == printHeight) {
                                int h = ClassSizeInfo.getInstance().getWhiteboardHeight();
                                int widRatio = RoomInfo.getInstance().getWid_ratio();
                                int hidRatio = RoomInfo.getInstance().getHid_ratio();
                                int height = h / 3;
                                // Example: whiteboard height 600 gives height 200. With ratio
                                // 16:9, width is 3200 / 9 = 355. hidRatio must be non-zero.
                                int width = ((height * widRatio)) / hidRatio; //计算width，向下取整
                                OneToManyFreeLayoutUtil.getInstance().doLayout(width, height, videoItem, -1, -1);
                            }
                            //以触点为视频底边中点进行布局
                            LayoutZoomOrIn.layoutVideo(videoItem, (int) (event.getRawX() - videoItem.getWidth() / 2), (int) (event.getRawY() - videoItem.getHeight()));
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mode == DRAG) {
                            if (!videoItem.isCanMove()) {
                                return false;
                            }
                            // The view counts as moved only when its top lies below the bottom of
                            // v_students; otherwise the flag is cleared.
                            if (videoItem.getTop() > v_students.getBottom()) {
                                videoItem.setMoved(true);
                            } else {
                                videoItem.setMoved(false);
                            }
                        } else if (mode == ZOOM) {
                            //在抬起时，恢复到原来的坐标，放大后的宽度和高度保存
                            //获取放大后的宽高
                            int width = (int) (videoItem.getWidth() * videoItem.getScaleX());
                            int height = (int) (videoItem.getHeight() * videoItem.getScaleY());
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoItem.getLayoutParams();
                            int whiteBoardHeight = ClassSizeInfo.getInstance().getWhiteboardHeight();
                            int whiteBoardWidth = ClassSizeInfo.getInstance().getWhiteboardWidth();
                            // top is where the whiteboard begins inside the content area, and left
                            // centres the whiteboard horizontally. Example: content width 1200 and
                            // whiteboard width 1000 give left 100.
                            int top = ClassSizeInfo.getInstance().getContentHeight() - whiteBoardHeight - ClassSizeInfo.getInstance().getActionbarHeight();
                            int left = (ClassSizeInfo.getInstance().getContentWidth() - ClassSizeInfo.getInstance().getWhiteboardWidth()) / 2;
                            // The scaled view grows about its centre, so half of the extra width
                            // or height is added on each side to get its visible bounds.
                            int curTop = videoItem.getTop() - (height - videoItem.getHeight()) / 2;
                            int curLeft = videoItem.getLeft() - (width - videoItem.getWidth()) / 2;
                            int curBottom = videoItem.getBottom() + (height - videoItem.getHeight()) / 2;
                            int curRight = videoItem.getRight() + (width - videoItem.getWidth()) / 2;
                            // Top and left are first clamped to the whiteboard's top-left corner.
                            // Overflow past the right edge, or past content height minus action
                            // bar height, is then pulled back.
                            if (curTop > top) {
                                layoutParams.topMargin = curTop;
                            } else {
                                layoutParams.topMargin = top;
                            }
                            if (curLeft > left) {
                                layoutParams.leftMargin = curLeft;
                            } else {
                                layoutParams.leftMargin = left;
                            }
                            // Example: left 100, whiteboard width 1000 and curRight 1150 shift
                            // leftMargin 50 px to the left.
                            if (curRight > left + whiteBoardWidth) {
                                layoutParams.leftMargin -= curRight - (left + whiteBoardWidth);
                            }
                            if (curBottom > ClassSizeInfo.getInstance().getContentHeight() - ClassSizeInfo.getInstance().getActionbarHeight()) {
                                layoutParams.topMargin -= curBottom - (ClassSizeInfo.getInstance().getContentHeight() - ClassSizeInfo.getInstance().getActionbarHeight());
                            }
                            layoutParams.width = width;
                            layoutParams.height = height;
                            videoItem.setLayoutParams(layoutParams);
                            // The size is now part of the layout params, so scale and translation
                            // are reset; otherwise the view would be drawn scaled a second time.
                            videoItem.setScaleX(1f);
                            videoItem.setScaleY(1f);
                            videoItem.setTranslationX(0f);
                            videoItem.setTranslationY(0f);
                        }
                        mode = NONE;
                        // Movability is cleared after every gesture, so the next drag needs the
                        // flag set again first.
                        videoItem.setCanMove(false);
                        ((OneToManyActivity) activity).do1vsnStudentVideoLayout();
                        // Posting runs the signal from the view's message queue instead of inside
                        // this touch callback, after the student layout call above.
                        videoItem.post(new Runnable() {
                            @Override
                            public void run() {
                                SendingSignalling.getInstance().sendStudentMove(videoItem, rel_students, v_students);
                            }
                        });
                        break;
                    default:
                        break;
                }
                // Consuming each handled event keeps the rest of the gesture coming to this
                // listener.
                return true;
            }
        });
    }
}
