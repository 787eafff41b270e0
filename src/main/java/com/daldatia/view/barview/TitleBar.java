/*
 * Builds a title bar in code: a square back image at the start, a single-line centered title and a
 * row of action images at the end, all 48dp tall. Each ImageAction passed to addAction becomes
 * another 48dp image that calls its performAction on click. setImmersive adds the system status
 * bar height as top padding.
 */
package com.daldatia.view.barview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题栏：左侧返回图标、居中标题、右侧动作按钮。沉浸式时顶部留出状态栏高度。
 */
public class TitleBar extends FrameLayout {
    private ImageView mLeftImage;
    private TextView mTitle;
    private LinearLayout mRightLayout;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 48dp to pixels using screen density; for example, density 3 gives 144px.
        int height = (int) (getResources().getDisplayMetrics().density * 48);
        mLeftImage = new ImageView(context);
        mLeftImage.setScaleType(ImageView.ScaleType.CENTER);
        addView(mLeftImage, new LayoutParams(height, height, Gravity.START | Gravity.CENTER_VERTICAL));
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitle.setSingleLine();
        // The title is centered on the whole bar, not on the space between the side views, so a
        // long title can overlap them.
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mRightLayout = new LinearLayout(context);
        addView(mRightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.END | Gravity.CENTER_VERTICAL));
        setMinimumHeight(height);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    /**
     * The size here is in pixels, unlike the 17sp default.
     */
    public void setTitleSize(float px) {
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setLeftImageResource(int resId) {
        mLeftImage.setImageResource(resId);
    }

    public void setLeftClickListener(OnClickListener listener) {
        mLeftImage.setOnClickListener(listener);
    }

    //沉浸式：顶部加上状态栏高度
    public void setImmersive(boolean immersive) {
        int top = 0;
        if (immersive) {
            // Looks up the platform's status_bar_height dimension by name; if it is not found, the
            // top padding is 0.
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            top = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        }
        // Only the top padding changes; turning immersive off sets it back to 0.
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }

    public View addAction(final ImageAction action) {
        ImageView view = new ImageView(getContext());
        int size = (int) (getResources().getDisplayMetrics().density * 48);
        view.setScaleType(ImageView.ScaleType.CENTER);
        view.setImageResource(action.mDrawable);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        // Actions line up from start to end in the order they are added.
        mRightLayout.addView(view, new LinearLayout.LayoutParams(size, size));
        return view;
    }

    public static abstract class ImageAction {
        private int mDrawable;

        public ImageAction(int drawable) {
            this.mDrawable = drawable;
        }

        public abstract void performAction(View view);
    }
}
