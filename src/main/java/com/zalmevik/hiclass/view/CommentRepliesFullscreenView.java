/*
 * Wraps a CommentRepliesView in a full-screen layout and forwards setComments to it unchanged.
 * Taps on ll_comments or the close icon hide the whole wrapper. The root is also registered as a
 * listener, so it consumes its own taps, but onClick acts only on those two ids.
 */
package com.zalmevik.hiclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.CommentResult;
import com.zalmevik.hiclass.model.CourseDetailModel;

/**
 * 评论回复全屏界面
 */
public class CommentRepliesFullscreenView extends FrameLayout implements View.OnClickListener {
    private LinearLayout mLlComments;
    private ImageView mIvClose;
    private CommentRepliesView mCrvReplies;

    public CommentRepliesFullscreenView(Context context) {
        this(context, null);
    }

    public CommentRepliesFullscreenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentRepliesFullscreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_comment_replies_fullscreen, this);
        mLlComments = findViewById(R.id.ll_comments);
        mIvClose = findViewById(R.id.iv_close);
        mCrvReplies = findViewById(R.id.crv_replies);
        mLlComments.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        setOnClickListener(this);
    }

    /**
     * 初始化评论回复
     *
     * @param data     课程数据
     * @param comment  评论数据
     * @param listener 监听器
     */
    public void setComments(CourseDetailModel.Data data, CommentResult.Comment comment,
                            BottomControlView.BottomViewControlListener listener) {
        // The inner view stores the data and starts loading replies itself.
        mCrvReplies.setComments(data, comment, listener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Hiding the wrapper also hides the inner replies view, which stays inside it.
        if (id == R.id.ll_comments || id == R.id.iv_close) {
            setVisibility(GONE);
        }
    }
}
