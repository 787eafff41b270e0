// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.header.ClassicsHeader):
// an icon, the state text and the last update time, built in code.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassicsHeader extends LinearLayout implements RefreshHeader {
    public static String REFRESH_HEADER_LOADING = "正在加载...";
    public static String REFRESH_HEADER_REFRESHING = "正在刷新...";

    private final ImageView mArrowView;
    private final TextView mTitleText;
    private final TextView mLastUpdateText;
    private DateFormat mLastUpdateFormat = new SimpleDateFormat("上次更新 M-d HH:mm", Locale.CHINA);
    private int mArrowResource;
    private int mProgressResource;

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        mArrowView = new ImageView(context);
        addView(mArrowView);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mTitleText = new TextView(context);
        mLastUpdateText = new TextView(context);
        texts.addView(mTitleText);
        texts.addView(mLastUpdateText);
        addView(texts);
        mTitleText.setText(REFRESH_HEADER_LOADING);
        mLastUpdateText.setText(mLastUpdateFormat.format(new Date()));
    }

    public ClassicsHeader setTimeFormat(DateFormat format) {
        mLastUpdateFormat = format;
        mLastUpdateText.setText(format.format(new Date()));
        return this;
    }

    public ClassicsHeader setArrowResource(int resId) {
        mArrowResource = resId;
        mArrowView.setImageResource(resId);
        return this;
    }

    public ClassicsHeader setProgressResource(int resId) {
        mProgressResource = resId;
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onRefreshState(boolean refreshing) {
        if (refreshing) {
            mTitleText.setText(REFRESH_HEADER_REFRESHING);
            if (mProgressResource != 0) {
                mArrowView.setImageResource(mProgressResource);
            }
        } else {
            // After a refresh the header goes back to the loading text in this stub, whereas the
            // library's header shows a separate pull-down prompt while idle.
            mTitleText.setText(REFRESH_HEADER_LOADING);
            if (mArrowResource != 0) {
                mArrowView.setImageResource(mArrowResource);
            }
            mLastUpdateText.setText(mLastUpdateFormat.format(new Date()));
        }
    }
}
