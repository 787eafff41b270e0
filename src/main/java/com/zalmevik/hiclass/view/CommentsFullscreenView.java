/*
 * Full-screen wrapper around a CommentsView. setComments passes the course data and listener to it
 * and then asks it to refresh, and refresh forwards again. Taps on ll_comments or the close icon
 * hide the wrapper. The card and the root are also registered as listeners, so they consume their
 * own taps without closing anything.
 */
package com.zalmevik.hiclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.CourseDetailModel;

/**
 * 评论全屏界面
 */
public class CommentsFullscreenView extends FrameLayout implements View.OnClickListener {
    private LinearLayout mLlComments;
    private ImageView mIvClose;
    private CardView mCvComments;
    private CommentsView mCvContent;

    public CommentsFullscreenView(Context context) {
        this(context, null);
    }

    public CommentsFullscreenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentsFullscreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_comments_fullscreen, this);
        mLlComments = findViewById(R.id.ll_comments);
        mIvClose = findViewById(R.id.iv_close);
        mCvComments = findViewById(R.id.cv_comments);
        mCvContent = findViewById(R.id.cv_content);
        mLlComments.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        // The card consumes taps on itself; its id matches no branch in onClick, so tapping it
        // never closes the view.
        mCvComments.setOnClickListener(this);
        setOnClickListener(this);
    }

    /**
     * 初始化评论信息
     *
     * @param data     课程数据
     * @param listener 监听器
     */
    public void setComments(CourseDetailModel.Data data, BottomControlView.BottomViewControlListener listener) {
        mCvContent.setComments(data, listener);
        // Refreshes right after the data is set, so the inner list loads for the new course.
        mCvContent.refresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Hiding the wrapper hides the inner comment list with it.
        if (id == R.id.ll_comments || id == R.id.iv_close) {
            setVisibility(GONE);
        }
    }

    /**
     * 刷新评论数据
     */
    public void refresh() {
        // Forwards straight to the inner view, so it relies on setComments having supplied its
        // data.
        mCvContent.refresh();
    }
}
