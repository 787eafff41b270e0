/*
 * A popup window with a seek bar that picks an eraser size, and a CHPointView dot whose radius
 * previews the size as the bar moves. The constructor inflates and measures the content once. The
 * show methods then place the window relative to an anchor view using that measured size. The size
 * is reported to onToolsListener when a drag ends and whenever showPopPen runs, always floored at
 * 8.
 */
package com.ralvovo.viewUi.paintview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.ralvovo.R;
import com.ralvovo.utils.FullScreenTools;

import skin.support.content.res.SkinCompatResources;

public class ToolsEraserPopupWindow {
    private Context mContext;

    /**
     * The last size, never below 8; it stays at 8 until the bar is released or moved.
     */
    private int mProgress = 8;
    private PopupWindow popupWindow;
    /**
     * Zero until showPopPen sets it to 0.6, so the preview radius is 0 for changes made before
     * that.
     */
    private float mPointRadio;
    private ImageView mFrameEraserLeft;
    private ImageView mFrameEraserBottom;

    /**
     * 画笔的监听
     */
    public interface onToolsListener {

        //滑动控件的数值
        void SeekBarSize(int size);
    }

    /**
     * Optional; every call site checks it for null.
     */
    public onToolsListener listener;


    public void SetonToolsListener(onToolsListener listener) {
        this.listener = listener;
    }


    public ToolsEraserPopupWindow(Context context,boolean isLeft) {
        mContext = context;
        initview(isLeft);
    }

    private void initview(boolean isLeft) {
        View popucontentview = LayoutInflater.from(mContext).inflate(R.layout.pop_eraser, null, false);
        CHPointView point = popucontentview.findViewById(R.id.point);
        mFrameEraserLeft = popucontentview.findViewById(R.id.frame_eraser_left);
        mFrameEraserBottom = popucontentview.findViewById(R.id.frame_eraser_bottom);
        point.setColor(SkinCompatResources.getColor(mContext, R.color.unselect_icon_color));
        // Shows only the arrow frame that matches where the popup will sit.
        if (isLeft) {
            mFrameEraserLeft.setVisibility(View.VISIBLE);
        } else {
            mFrameEraserBottom.setVisibility(View.VISIBLE);
        }
        SeekBar seekBar = popucontentview.findViewById(R.id.seek_bar);
       seekBar.setProgress(10);

       seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mProgress = seekBar.getProgress();
                // Floor example: progress 5 becomes 8, giving a preview radius of (int)(8*0.6) =
                // 4.
                if (mProgress < 8) {
                    mProgress = 8;
                }
                point.setRadius((int) (mProgress * mPointRadio));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The size is sent only when the drag ends, and only if a listener is set.
                if (listener != null) {
                    mProgress = seekBar.getProgress();
                    if (mProgress < 8) {
                        mProgress = 8;
                    }
                    listener.SeekBarSize(mProgress);
                }
            }
        });

        // Measures with UNSPECIFIED specs to get the natural size that the show methods use for
        // offsets.
        popucontentview.measure(0, 0);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(mContext);
        }
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popucontentview);
        // A transparent background, so only the inflated layout is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
    }

    /**
     * Opens to the right of the anchor (x offset = anchor width) and centers it vertically. With
     * an anchor 40 tall and a popup 200 tall, the offset is -120 from the anchor bottom, so both
     * centers line up.
     */
    public void showPopPen(View view) {
        if (popupWindow != null) {
            mPointRadio = 0.6F;
            int w = view.getWidth();
            int h = view.getHeight();
            int offsetheight = popupWindow.getContentView().getMeasuredHeight();
            if (!popupWindow.isShowing()) {
                popupWindow.showAsDropDown(view, w, -offsetheight / 2 - h / 2);
            }
            if (listener != null) {
                // Sends the current size even when no drag happened.
                listener.SeekBarSize(mProgress);
            }
            return;
        }
    }

    public void showPopEraserToRight(View view, int width) {
        if (popupWindow != null) {
            // Hides both arrow frames, because this placement uses a caller-given x offset instead
            // of either arrow position.
            mFrameEraserLeft.setVisibility(View.GONE);
            mFrameEraserBottom.setVisibility(View.GONE);
            int h = view.getHeight();
            int offsetheight = popupWindow.getContentView().getMeasuredHeight();
            if (!popupWindow.isShowing()) {
                popupWindow.showAsDropDown(view, width, -offsetheight / 2 - h / 2);
            }
            return;
        }
    }

    /**
     * 弹出
     *
     * @param rootview
     */
    public void showPopPenSmall(View rootview,View view,boolean isFullScreen) {
        if (popupWindow != null) {
            final int width = popupWindow.getContentView().getMeasuredWidth();
            final int height = popupWindow.getContentView().getMeasuredHeight();
            int[] location = new int[2];
            view.getLocationOnScreen(location);

            // Centers the popup horizontally over the anchor and puts its bottom edge at the
            // anchor's top on screen.
            int x = location[0] - width / 2 + view.getWidth() / 2;
            int y = location[1] - height;
            if (isFullScreen) {
                // In full-screen mode, shifts x left by the status bar height.
                x = x - FullScreenTools.getStatusBarHeight(mContext);
            }
            if (!popupWindow.isShowing()) {
                popupWindow.showAtLocation(rootview,Gravity.NO_GRAVITY, x, y);
            }
            return;
        }
    }


    public void dismisspop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


}
