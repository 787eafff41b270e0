// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.footer.ClassicsFooter):
// an icon and the state text, built in code.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends LinearLayout implements RefreshFooter {
    public static String REFRESH_FOOTER_LOADING = "正在加载...";
    public static String REFRESH_FOOTER_REFRESHING = "正在刷新...";
    public static String REFRESH_FOOTER_NOTHING = "没有更多数据了";

    private final ImageView mArrowView;
    private final TextView mTitleText;
    private int mArrowResource;
    private int mProgressResource;

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        mArrowView = new ImageView(context);
        mTitleText = new TextView(context);
        addView(mArrowView);
        addView(mTitleText);
        mTitleText.setText(REFRESH_FOOTER_LOADING);
    }

    public ClassicsFooter setAccentColor(int color) {
        mTitleText.setTextColor(color);
        return this;
    }

    public ClassicsFooter setArrowResource(int resId) {
        mArrowResource = resId;
        mArrowView.setImageResource(resId);
        return this;
    }

    public ClassicsFooter setProgressResource(int resId) {
        mProgressResource = resId;
        return this;
    }

    public ClassicsFooter setTextSizeTitle(float size) {
        mTitleText.setTextSize(size);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onLoadState(boolean loading, boolean noMoreData) {
        if (noMoreData) {
            mTitleText.setText(REFRESH_FOOTER_NOTHING);
            mArrowView.setVisibility(GONE);
            return;
        }
        mArrowView.setVisibility(VISIBLE);
        // Idle and loading both show the loading text in this stub, whereas the library's footer
        // shows a separate pull-up prompt while idle.
        mTitleText.setText(REFRESH_FOOTER_LOADING);
        int res = loading ? mProgressResource : mArrowResource;
        if (res != 0) {
            mArrowView.setImageResource(res);
        }
    }
}
