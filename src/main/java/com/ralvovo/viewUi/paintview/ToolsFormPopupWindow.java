/*
 * Builds a shape-tool popup for a whiteboard. It inflates four shape icons (hollow and solid
 * rectangle and circle), a color selector, a size seek bar and a preview dot, and wraps them in a
 * PopupWindow. The constructor builds and measures everything once. showPopPen later places the
 * popup beside an anchor and pushes the current shape and size to the registered
 * onToolsFormListener. Icon clicks, color picks and the end of a seek-bar drag each update the
 * held state and forward it to that listener, while the preview dot follows the bar live.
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
import com.ralvovo.utils.ViewUtils;

import skin.support.content.res.SkinCompatResources;

public class ToolsFormPopupWindow {

    private Context mContext;
    private PopupWindow mPopupWindow;
    private CHPointView mPointView;
    /**
     * Scale from seek-bar value to preview-dot radius; it stays 0 until showPopPen sets it to 0.6,
     * so any preview update before the first show yields radius 0.
     */
    private float mPointRadio;
    public ColorSelectorView colorSelectorView;
    private int mColor;
    /**
     * Last chosen shape; the default matches the icon highlighted at build time and is re-sent to
     * the listener on every showPopPen.
     */
    private ToolsType mType=ToolsType.rectangle_hollow;
    /**
     * Last stroke size; 8 is also the floor the seek-bar handlers clamp to, and it stays 8 until
     * the user moves the bar because the initial setProgress runs before the bar listener exists.
     */
    private int mProgress=8;

    /**
     * Callbacks to the host: the chosen shape, the chosen color, and the seek-bar size after
     * clamping to at least 8.
     */
    public interface onToolsFormListener {

        void SelectedForm(ToolsType type);

        void SelectedColor(int color);

         void SeekBarProgress(int progress);


    }


    public onToolsFormListener listener;

    public void SetOnToolsListener(onToolsFormListener listener){
        this.listener = listener;
    }

    public ToolsFormPopupWindow(Context context) {
        mContext = context;
        initview();
    }

    /**
     * Receives picks from the color selector: it recolors the preview dot and forwards the color;
     * with no listener registered a pick only recolors the dot.
     */
    ColorSelectorView.OnClickColorListener colorListener = new ColorSelectorView.OnClickColorListener() {
        @Override
        public void setSelectColor(int color) {
            mColor=color;
            if (mPointView != null){
                mPointView.setColor(color);
            }
            if (listener != null){
                listener.SelectedColor(color);
            }
        }
    };

    /**
     * 初始化View
     */
    private void initview() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_form, null, false);
        ImageView iv_hollow_rectangle=view.findViewById(R.id.iv_frame_hollow_rectangle);
        ImageView iv_solie_rectangle=view.findViewById(R.id.iv_frame_solie_rectangle);
        ImageView iv_hollow_circle=view.findViewById(R.id.iv_frame_hollow_circle);
        ImageView iv_solie_circle=view.findViewById(R.id.iv_frame_solie_circle);
        mPointView=view.findViewById(R.id.point);


        colorSelectorView = view.findViewById(R.id.color_select);
        colorSelectorView.setColorSelectResultListen(colorListener);
        SeekBar bar=view.findViewById(R.id.seek_bar);

        // Highlight and normal tints are read once from the skin-aware resources, so they reflect
        // the skin active when the popup is built.
        final int blue = SkinCompatResources.getColor(mContext, R.color.ch_color4);
        final int white = SkinCompatResources.getColor(mContext, R.color.ch_color3);

        // Initial highlight on the hollow rectangle, matching mType's default, queued with post
        // instead of applied during construction.
        view.post( () ->{
            ViewUtils.setImageTint(iv_hollow_rectangle,blue);
            ViewUtils.setImageTint(iv_solie_rectangle,white);
            ViewUtils.setImageTint(iv_hollow_circle,white);
            ViewUtils.setImageTint(iv_solie_circle,white);
                }
        );

        iv_hollow_rectangle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each icon handler follows the same steps: record the shape, tint itself with the
                // highlight and the other three icons with the normal color, then notify the
                // listener.
                mType=ToolsType.rectangle_hollow;

                ViewUtils.setImageTint(iv_hollow_rectangle,blue);
                ViewUtils.setImageTint(iv_solie_rectangle,white);
                ViewUtils.setImageTint(iv_hollow_circle,white);
                ViewUtils.setImageTint(iv_solie_circle,white);

                 if (listener != null){
                     listener.SelectedForm(mType);

                 }
            }
        });

        iv_solie_rectangle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType=ToolsType.rectangle_solid;
                ViewUtils.setImageTint(iv_hollow_rectangle,white);
                ViewUtils.setImageTint(iv_solie_rectangle,blue);
                ViewUtils.setImageTint(iv_hollow_circle,white);
                ViewUtils.setImageTint(iv_solie_circle,white);
                 if (listener != null){
                     listener.SelectedForm(mType);
                 }
            }
        });

        iv_hollow_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType=ToolsType.circle_hollow;
                ViewUtils.setImageTint(iv_hollow_rectangle,white);
                ViewUtils.setImageTint(iv_solie_rectangle,white);
                ViewUtils.setImageTint(iv_hollow_circle,blue);
                ViewUtils.setImageTint(iv_solie_circle,white);
                if (listener != null){
                    listener.SelectedForm(mType);
                }

            }
        });

        iv_solie_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType=ToolsType.circle_solid;
                ViewUtils.setImageTint(iv_hollow_rectangle,white);
                ViewUtils.setImageTint(iv_solie_rectangle,white);
                ViewUtils.setImageTint(iv_hollow_circle,white);
                ViewUtils.setImageTint(iv_solie_circle,blue);
                if (listener != null){
                    listener.SelectedForm(mType);
                }
            }
        });

        // The change listener is attached only after this, so the initial 10 updates neither
        // mProgress nor the preview; setMax(100) keeps it, since 10 is within range.
        bar.setProgress(10);
        bar.setMax(100);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Size is reported only when a drag ends; without a listener mProgress is not set
                // here, though onProgressChanged has already set it.
                if (listener !=null) {
                    mProgress= bar.getProgress();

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

                // Live preview: values below 8 are raised to 8, then scaled by mPointRadio and
                // truncated, e.g. progress 50 gives radius 30, progress 3 gives 8 × 0.6 = 4.8,
                // cast to 4.
                mProgress = bar.getProgress();

                 if (mProgress <8){
                     mProgress = 8;
                 }
                 mPointView.setRadius((int) (mProgress * mPointRadio));

            }
        });



        // Measured once with no constraints so showPopPen can read the content height before the
        // window has ever been laid out.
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

            // First point where the preview scale becomes non-zero.
            mPointRadio =0.6f;

            int width = view.getWidth();
            int height = view.getHeight();
            // Relies on the measure call in initview; the content is never re-measured.
            int contentViewHeight = mPopupWindow.getContentView().getMeasuredHeight();

            colorSelectorView.changeColorSelect();

            if (!mPopupWindow.isShowing()) {
                // An x offset equal to the anchor width puts the popup's left edge at the anchor's
                // right edge; the y offset lifts it from below the anchor until both vertical
                // centres align, e.g. anchor 40 high, content 200: yoff = -100 - 20 = -120, so the
                // popup centre lands at anchor top + 20.
                mPopupWindow.showAsDropDown(view,width, -contentViewHeight/2 - height/2);
            }
            // Re-sends shape and size on every call, even when already showing, so the host
            // matches the popup's state; the color is not re-sent here.
            if (listener !=null) {
                listener.SelectedForm(mType);
                listener.SeekBarProgress(mProgress);
            }
        }
    }

    public void dismisspop(){

        // Dismisses without checking isShowing.
        if(mPopupWindow != null){
            mPopupWindow.dismiss();
        }
    }
}
