/*
 * A popup window for text tools that combines a size seek bar, a label showing the scaled size,
 * and a ColorSelectorView. The selector's color reaches onToolsPenListener through colorListener.
 * The constructor builds and measures the content once; the show methods place it relative to an
 * anchor. showPopPen first has the selector restore and re-send the user's stored color, then
 * sends the current size.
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
import android.widget.TextView;

import com.ralvovo.R;
import com.ralvovo.utils.FullScreenTools;

public class ToolsFontPopupWindow {

    private Context mContext;
    /**
     * The last color the selector reported.
     */
    private int mColor;

    /**
     * The raw seek bar value, floored at 8; the label shows it scaled.
     */
    private int mProgress = 8;
    private PopupWindow mPopupWindow;

    public ColorSelectorView colorSelectorView;

    private TextView mTextSize;
    /**
     * Zero until showPopPen sets 0.6, so the label reads 0 for changes before that.
     */
    private float mPointRadio;

    /**
     * 画笔的监听
     */
    public interface onToolsPenListener {
        // 选中的颜色
        void SelectedColor(int color);

        //滑动控件的数值
        void SeekBarProgress(int Progress);

    }

    private onToolsPenListener listener;


    public void SetOnToolsListener(onToolsPenListener listener) {
        this.listener = listener;

    }


    public ToolsFontPopupWindow(Context context, boolean isLeft) {
        mContext = context;
        initview(isLeft);

    }

    private void initview(boolean isLeft) {
        View popucontentview = LayoutInflater.from(mContext).inflate(R.layout.pop_font, null, false);
        mTextSize = popucontentview.findViewById(R.id.textsize);
        ImageView frameLeft = popucontentview.findViewById(R.id.frame_font_left);
        ImageView frameBottom = popucontentview.findViewById(R.id.frame_font_bottom);
        colorSelectorView = popucontentview.findViewById(R.id.font_color_select);
        // colorListener is a field initializer, so it already exists when the constructor body
        // calls this method.
        colorSelectorView.setColorSelectResultListen(colorListener);
        if (isLeft) {
            frameLeft.setVisibility(View.VISIBLE);
        } else {
            frameBottom.setVisibility(View.VISIBLE);
        }
        SeekBar seekBar = popucontentview.findViewById(R.id.seek_bar);
        seekBar.setProgress(10);
        seekBar.setMax(100);
        // Shows the raw starting progress, unscaled, until the bar first moves.
        mTextSize.setText(String.valueOf(10));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mProgress = seekBar.getProgress();
                if (mProgress < 8) {
                    mProgress = 8;
                }
                // Label example: progress 50 shows (int)(50*0.6) = 30.
                mTextSize.setText(String.valueOf((int)(mProgress * mPointRadio)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The raw floored progress is sent only when the drag ends and a listener is set.
                if (listener != null) {
                    mProgress = seekBar.getProgress();
                    if (mProgress < 8) {
                        mProgress = 8;
                    }
                    listener.SeekBarProgress(mProgress);
                }
            }
        });

        // UNSPECIFIED measurement gives the natural size used by the placement offsets.
        popucontentview.measure(0, 0);
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mContext);
        }
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setContentView(popucontentview);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
    }

    public void showPopPen(View view) {
        if (mPopupWindow != null) {
            mPointRadio = 0.6F;
            int w = view.getWidth();
            int h = view.getHeight();
            int offsetheight = mPopupWindow.getContentView().getMeasuredHeight();
            // Runs before showing, so the selector's restored color reaches SelectedColor before
            // SeekBarProgress.
            colorSelectorView.changeColorSelect();
            if (!mPopupWindow.isShowing()) {
                // Opens to the right of the anchor, vertically centered on it, as in the eraser
                // popup.
                mPopupWindow.showAsDropDown(view, w, -offsetheight / 2 - h / 2);
            }
            if (listener != null) {
                listener.SeekBarProgress(mProgress);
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
        if (mPopupWindow != null) {
            final int width = mPopupWindow.getContentView().getMeasuredWidth();
            final int height = mPopupWindow.getContentView().getMeasuredHeight();
            int[] location = new int[2];
            view.getLocationOnScreen(location);

            // Centers the popup over the anchor and puts its bottom at the anchor's top on screen;
            // full-screen mode shifts x left by the status bar height.
            int x = location[0] - width / 2 + view.getWidth() / 2;
            int y = location[1] - height;
            if (isFullScreen) {
                x = x - FullScreenTools.getStatusBarHeight(mContext);
            }
            if (!mPopupWindow.isShowing()) {
                mPopupWindow.showAtLocation(rootview,Gravity.NO_GRAVITY, x, y);
            }
            return;
        }
    }



    public void dismisspop() {
        if (mPopupWindow != null&&mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Turns a layout size into a measure spec: WRAP_CONTENT becomes UNSPECIFIED, and any other
     * value becomes EXACTLY with its size bits.
     */
    private static int makeDropDownMeasureSpec(int measureSpec) {
        int mode;
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode);
    }

    /**
     * Bridges the selector to onToolsPenListener, keeping the last color in mColor even when no
     * listener is set.
     */
    ColorSelectorView.OnClickColorListener colorListener = new ColorSelectorView.OnClickColorListener() {

        @Override
        public void setSelectColor(int colorValue) {
            mColor = colorValue;
            if (listener != null)
                listener.SelectedColor(colorValue);
        }
    };
}
