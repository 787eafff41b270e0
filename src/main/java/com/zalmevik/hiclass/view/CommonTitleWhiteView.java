/*
 * Title bar with a back button, a title text and an optional "more" button on the right. The back
 * button calls onBackPressed on the hosting Activity; the title, button visibility and the
 * right-hand click listener are set through the public setters.
 */
package com.zalmevik.hiclass.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.hiclass.R;

/**
 * @Description 公共控件之白底黑字还带了一个更多的功能
 */
public class CommonTitleWhiteView extends FrameLayout {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private ImageView mIvMore;

    public CommonTitleWhiteView(Context context) {
        this(context, null);
    }

    public CommonTitleWhiteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleWhiteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_common_title_white, this, true);
        mIvBack = findViewById(R.id.iv_back);
        mTvTitle = findViewById(R.id.tv_title);
        mIvMore = findViewById(R.id.iv_more);


        // Casts the constructor's context to Activity, so a back click throws unless the view was
        // created with an Activity context.
        mIvBack.setOnClickListener(view -> ((Activity) context).onBackPressed());
    }

    public void setTitle(String title) {
        // A null or empty title is ignored, keeping whatever title was shown before.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
    }

    public void showMoreBtn(boolean show) {
        // INVISIBLE rather than GONE keeps the button's space, so the title's position does not
        // shift.
        mIvMore.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setRightClickListener(View.OnClickListener onClickListener) {
        mIvMore.setOnClickListener(onClickListener);
    }

    public void showBackBtn(boolean show) {
        mIvBack.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setTitle(int resId) {
        mTvTitle.setText(resId);
    }
}
