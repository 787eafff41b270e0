/*
 * Builds a pen-tool popup with four pen icons (marker pen, nitePen, line, arrow line), a color
 * selector, a size seek bar and a preview dot, plus a choice of pointer arrow and an optional top
 * row. It is built and measured once in the constructor. showPopPen places it beside an anchor and
 * re-sends pen type and size to the onToolsPenListener. showPopPenSmall centres it above a toolbar
 * button and notifies nothing. Icon taps, color picks and drag ends update the held state and
 * forward it, while the preview dot follows the bar live.
 */
package com.ralvovo.viewUi.paintview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.gardavex.whiteboardsdk.model.ToolsType;
import com.ralvovo.R;
import com.ralvovo.utils.FullScreenTools;
import com.ralvovo.utils.ViewUtils;

import skin.support.content.res.SkinCompatResources;

public class ToolsPenPopupWindow {

    private Context mContext;
    private PopupWindow mPopupWindow;
    private CHPointView mPointView;
    /**
     * Scale from seek-bar value to preview-dot radius; set before initview runs, so it already
     * applies to the bar's initial value.
     */
    private float mPointRadio = 0.6f;
    public ColorSelectorView colorSelectorView;
    private int mColor;
    /**
     * Last chosen pen type; the default matches the icon highlighted at build time.
     */
    private ToolsType mType=ToolsType.markerPen;
    /**
     * Reported sizes never go below 8; after construction this holds the bar's initial value
     * rather than this default.
     */
    private int mProgress=8;

    public interface onToolsPenListener {
        void SelectedPen(ToolsType type);

        void SelectedColor(int color);

        void SeekBarProgress(int progress);

    }

    private onToolsPenListener listener;

    public void SetOnToolsListener(onToolsPenListener listener) {
        this.listener = listener;
    }

    /**
     * showLeftArrows picks which pointer arrow is made visible (left when true, bottom otherwise);
     * showTopLayout shows or removes the top row.
     */
    public ToolsPenPopupWindow(Context context ,boolean showLeftArrows,  boolean showTopLayout) {
        mContext = context;
        initview(showLeftArrows,showTopLayout);
    }

    ColorSelectorView.OnClickColorListener colorListener = new ColorSelectorView.OnClickColorListener() {
        @Override
        public void setSelectColor(int color) {
            mColor = color;
            if (mPointView != null) {
                mPointView.setColor(color);
            }
            if (listener != null) {
                listener.SelectedColor(color);
            }
        }
    };

    /**
     * 初始化View
     */
    private void initview(boolean showLeftArrows, boolean showTopLayout) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_pen, null, false);
        mPointView = view.findViewById(R.id.point);

        ImageView iv_fountainPen = view.findViewById(R.id.iv_frame_fountainPen);
        ImageView iv_nitePen = view.findViewById(R.id.iv_frame_nitePen);
        ImageView iv_line = view.findViewById(R.id.iv_frame_line);
        ImageView iv_arrows = view.findViewById(R.id.iv_frame_arrows);
        ImageView leftArrows =view.findViewById(R.id.frame_left_arrows);
        ImageView bottomArrows =view.findViewById(R.id.frame_bottom_arrows);
        LinearLayout topLayout =view.findViewById(R.id.frame_pens_top);

        // Only the chosen arrow is set VISIBLE; the other keeps the visibility the layout gives
        // it.
        if (showLeftArrows){
            leftArrows.setVisibility(View.VISIBLE);
        }else {
            bottomArrows.setVisibility(View.VISIBLE);
        }
        if (showTopLayout){
            topLayout.setVisibility(View.VISIBLE);
        }else {
            topLayout.setVisibility(View.GONE);
        }

        colorSelectorView = view.findViewById(R.id.pen_color_select);
        colorSelectorView.setColorSelectResultListen(colorListener);

        // Highlight and normal tints are read once from skin-aware resources at build time.
        final int blue = SkinCompatResources.getColor(mContext, R.color.ch_color4);
        final int white = SkinCompatResources.getColor(mContext, R.color.ch_color3);
        // Initial highlight on the marker-pen icon, matching mType's default, queued with post.
        view.post( () ->{
            ViewUtils.setImageTint(iv_fountainPen,blue);
            ViewUtils.setImageTint(iv_nitePen,white);
            ViewUtils.setImageTint(iv_line,white);
            ViewUtils.setImageTint(iv_arrows,white);
                }
         );

        SeekBar bar = view.findViewById(R.id.seek_bar);

        iv_fountainPen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each icon handler records its pen type, highlights itself, resets the other
                // three icons to the normal tint, then notifies the listener.
                mType = ToolsType.markerPen;
                ViewUtils.setImageTint(iv_fountainPen,blue);
                ViewUtils.setImageTint(iv_nitePen,white);
                ViewUtils.setImageTint(iv_line,white);
                ViewUtils.setImageTint(iv_arrows,white);

                if (listener != null) {
                    listener.SelectedPen(mType);
                }

            }
        });

        iv_nitePen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = ToolsType.nitePen;
                ViewUtils.setImageTint(iv_fountainPen,white);
                ViewUtils.setImageTint(iv_nitePen,blue);
                ViewUtils.setImageTint(iv_line,white);
                ViewUtils.setImageTint(iv_arrows,white);

                if (listener != null) {
                    listener.SelectedPen(mType);
                }
            }
        });

        iv_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType =ToolsType.line;
                ViewUtils.setImageTint(iv_fountainPen,white);
                ViewUtils.setImageTint(iv_nitePen,white);
                ViewUtils.setImageTint(iv_line,blue);
                ViewUtils.setImageTint(iv_arrows,white);

                if (listener != null) {
                    listener.SelectedPen(mType);
                }

            }
        });

        iv_arrows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = ToolsType.arrowLine;
                ViewUtils.setImageTint(iv_fountainPen,white);
                ViewUtils.setImageTint(iv_nitePen,white);
                ViewUtils.setImageTint(iv_line,white);
                ViewUtils.setImageTint(iv_arrows,blue);


                    if (listener !=null) {
                        listener.SelectedPen(mType);
                    }
            }
        });

        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reports the clamped size only when a drag ends; mProgress is set here only if a
                // listener exists.
                if (listener !=null) {
                    mProgress = bar.getProgress();

                    if (mProgress <8){
                        mProgress = 8;
                    }
                    listener.SeekBarProgress(mProgress);
                }

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // Same floor as the drag-end handler: progress 40 gives radius 24, progress 5 is
                // raised to 8 and gives 4.8, truncated to 4.
                mProgress= bar.getProgress();

                 if (mProgress <8){
                     mProgress = 8;
                 }
                 mPointView.setRadius((int) (mProgress * mPointRadio));

            }
        });

        // The listener is already attached, so this runs onProgressChanged. mProgress becomes 10,
        // and the preview radius is set to 6 because mPointRadio is 0.6 here.
        bar.setProgress(10);
        // Applied after setProgress; 10 lies within 100, so the value is kept.
        bar.setMax(100);

        // Unconstrained measure supplies the sizes both show methods use for positioning; it is
        // done only here.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mContext);
        }
        mPopupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);//设置window宽
        mPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);//设置window高
        mPopupWindow.setContentView(view); //设置View
        //这里配合布局的根布局的背景色设置我布局的背景色 全透明
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //是否能在外部点击取消window,这会导致局限性
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
    }

    public void showPopPen(View view) {
        if (null != mPopupWindow) {
            // Resets the scale to the same 0.6 set at construction.
            mPointRadio = 0.6f;

            int width = view.getWidth();
            int height = view.getHeight();
            int contentViewHeight = mPopupWindow.getContentView().getMeasuredHeight();

            colorSelectorView.changeColorSelect();

            if (!mPopupWindow.isShowing()) {
                // Left edge at the anchor's right edge, vertical centres aligned: anchor 60 high,
                // content 300 gives yoff = -150 - 30 = -180.
                mPopupWindow.showAsDropDown(view, width, -contentViewHeight / 2 - height / 2);
            }
            // Re-sends pen type and size on every call; the color is not re-sent.
            if (listener != null) {
                listener.SelectedPen(mType);
                listener.SeekBarProgress(mProgress);
            }
        }
    }

    public void showPopPenSmall(View parentView, View moreToolsImg, boolean isWbFull) {
        if (null != mPopupWindow) {

            // Positions in screen coordinates using the measurement from initview.
            int realPopupWidth = mPopupWindow.getContentView().getMeasuredWidth();
            int realPopupHeight = mPopupWindow.getContentView().getMeasuredHeight();
            int[] location = new int[2];
            moreToolsImg.getLocationOnScreen(location);

            // Centres the popup horizontally on the button with its bottom at the button's top:
            // button at x 500, 40 wide, popup 300 wide gives x = 370; button top 900, popup 400
            // high gives y = 500.
            int x = location[0] - realPopupWidth / 2 + moreToolsImg.getWidth() /2;
            int y = location[1] - realPopupHeight ;
            // In whiteboard full-screen mode the status-bar height is subtracted from the
            // horizontal coordinate.
            if (isWbFull){
                x = x - FullScreenTools.getStatusBarHeight(mContext);
            }

            if (!mPopupWindow.isShowing()) {
                // Gravity 0 sets no gravity flags; this path neither refreshes the color selector
                // nor notifies the listener.
                mPopupWindow.showAtLocation(parentView,0,x,y);
            }
        }
    }

    public void dismisspop() {

        // Dismisses only when the popup is showing.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
