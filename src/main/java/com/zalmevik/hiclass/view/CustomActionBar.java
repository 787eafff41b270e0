/*
 * Action bar with a left back area, left image and text, a centered title, and right image and
 * text, configured from XML attributes of the LimeCustomActionBar styleable. The constructor
 * inflates the layout through init, reads each attribute with a default and applies it to the
 * views; afterwards the title and click listeners can be changed through the public methods.
 */
package com.zalmevik.hiclass.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevik.hiclass.R;

public class CustomActionBar extends RelativeLayout {

    private TextView mTitleTv;
    private ImageView mLeftLabelIv;
    private TextView mRightTextTv, mLeftTextTv;
    private ImageView mRightLabelIv;
    private View mRootView;
    private int mLeftImageResourceId, mRightImageResourceId, mTitleColor,
            mLeftTextColor, mRightTextColor;
    private int mLeftVisible, mRightVisible;
    private String mTitle, mLeftTextContent, mRightTextContent;
    private RelativeLayout mBackRl;

    public CustomActionBar(Context context) {
        this(context, null);
    }

    public CustomActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must come before the attributes are applied, since it looks up every view the code below
        // writes to.
        init();
        TypedArray ta = this.getContext().obtainStyledAttributes(attrs,
                R.styleable.LimeCustomActionBar);

        // 利用TypedArray获得属性值
        mTitle = ta.getString(R.styleable.LimeCustomActionBar_title_content);
        // Falls back to color_181818 when the attribute is absent; the left text uses the same
        // default and the right text uses color_00BED7.
        mTitleColor = ta.getColor(R.styleable.LimeCustomActionBar_title_color,
                context.getResources().getColor(R.color.color_181818));

        // The left image defaults to icon_back and the right one to icon_search, but both images
        // start GONE unless their visibility attributes say otherwise.
        mLeftImageResourceId = ta.getResourceId(
                R.styleable.LimeCustomActionBar_left_image_label,
                R.drawable.icon_back);
        mLeftTextContent = ta
                .getString(R.styleable.LimeCustomActionBar_left_text_content);
        mLeftTextColor = ta.getColor(
                R.styleable.LimeCustomActionBar_left_text_color,
                context.getResources().getColor(R.color.color_181818));
        // The integer goes straight to setVisibility, so the attribute must hold a View visibility
        // value: 0 visible, 4 invisible, 8 gone.
        mLeftVisible = ta.getInt(
                R.styleable.LimeCustomActionBar_left_image_visible, View.GONE);

        mRightImageResourceId = ta.getResourceId(
                R.styleable.LimeCustomActionBar_right_image_label,
                R.drawable.icon_search);
        mRightTextContent = ta
                .getString(R.styleable.LimeCustomActionBar_right_text_content);
        mRightTextColor = ta.getColor(
                R.styleable.LimeCustomActionBar_right_text_color,
                context.getResources().getColor(R.color.color_00BED7));
        mRightVisible = ta.getInt(
                R.styleable.LimeCustomActionBar_right_image_visible,
                View.GONE);

        // Returns the TypedArray to the system; ta must not be read after this.
        ta.recycle();

        mLeftLabelIv.setImageResource(mLeftImageResourceId);
        mLeftTextTv.setTextColor(mLeftTextColor);
        // A missing text attribute yields null, which leaves the TextView empty.
        mLeftTextTv.setText(mLeftTextContent);

        mRightLabelIv.setImageResource(mRightImageResourceId);
        mRightTextTv.setTextColor(mRightTextColor);
        mRightTextTv.setText(mRightTextContent);

        mTitleTv.setText(mTitle);
        mTitleTv.setTextColor(mTitleColor);

        mLeftLabelIv.setVisibility(mLeftVisible);
        mRightLabelIv.setVisibility(mRightVisible);
    }

    /**
     * 初始化相关数据对象
     */
    private void init() {
        // Inflating with this as the root attaches the layout to the bar, so the findViewById
        // calls below search inside it.
        mRootView = inflate(getContext(), R.layout.view_action_bar, this);
        mBackRl = findViewById(R.id.rl_back);
        mLeftLabelIv = findViewById(R.id.action_bar_left_iv);
        mLeftTextTv = findViewById(R.id.action_bar_left_text);
        mRightTextTv = findViewById(R.id.action_bar_right_text);
        mTitleTv = findViewById(R.id.action_bar_title_tv);
        mRightLabelIv = findViewById(R.id.action_bar_right_iv);
    }

    /**
     * 为ActionBar右边TextView设置Click事件监听
     */
    public void setRightTextClickListener(OnClickListener listener) {
        if (mRightTextTv != null) {
            mRightTextTv.setOnClickListener(listener);
        }
    }

    public TextView getRightTextView() {
        if (mRightTextTv != null) {
            return mRightTextTv;
        } else {
            return null;
        }
    }

    /**
     * 为ActionBar左边TextView设置Click事件监听
     */
    public void setLeftTextClickListener(OnClickListener listener) {
        if (mLeftTextTv != null) {
            mLeftTextTv.setOnClickListener(listener);
        }
    }

    public TextView getLeftTextView() {
        if (mLeftTextTv != null) {
            return mLeftTextTv;
        } else {
            return null;
        }
    }

    /**
     * 为ActionBar右边ImageView设置Click事件监听
     */
    public void setRightImageClickListener(OnClickListener listener) {
        if (mRightLabelIv != null) {
            mRightLabelIv.setOnClickListener(listener);
        }
    }

    /**
     * 为ActionBar左边返回区域设置Click事件监听
     */
    public void setLeftImageClickListener(OnClickListener listener) {
        // The listener goes on the whole back area rather than on the left image, so the tap
        // target is the container.
        if (mBackRl != null) {
            mBackRl.setOnClickListener(listener);
        }
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }
}
