/*
 * Shows a reply panel for one comment: the replied-to user's name, a multi-line box with the
 * remaining characters out of 1000, and a post button. setData must supply the course data and the
 * comment before posting. Posting sends the comment id, the course type and the text. On success
 * the input is cleared, the panel hides, the listener is asked to show the replies for that
 * comment, and the comment reference is dropped. On failure a toast shows the server's message if
 * there is one. setVisibility passes the input box to KeyboardUtil on show and on hide.
 */
package com.zalmevik.hiclass.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.CommentResult;
import com.zalmevik.hiclass.model.CourseDetailModel;
import com.zalmevik.hiclass.util.KeyboardUtil;
import com.zalmevik.hiclass.util.RequestUtil;

/**
 * 评论回复
 */
public class CommentReplyView extends FrameLayout implements View.OnClickListener {
    private Context mContext;

    private View mVBlank;//点击空白关闭当前界面

    private TextView mTvUser;//用户名
    private ImageView mIvClose;//关闭

    private EditText mEtCommentContent;//回复内容

    private TextView mTvInputCount;//可输入的字符
    private TextView mTvPost;//提交回复

    private CourseDetailModel.Data mData;
    /**
     * Set to null after a successful reply, so setData must run again before the next post.
     */
    private CommentResult.Comment mCommentData;
    private BottomControlView.BottomViewControlListener mListener;

    /**
     * Kept in step with the input box by the text watcher, and used both for the empty-text check
     * and for the sent text.
     */
    private String mComment = "";//回复内容

    public CommentReplyView(Context context) {
        this(context, null);
    }

    public CommentReplyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentReplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_comment_reply, this);
        mVBlank = findViewById(R.id.v_blank);
        mTvUser = findViewById(R.id.tv_user);
        mIvClose = findViewById(R.id.iv_close);
        mEtCommentContent = findViewById(R.id.et_comment_content);
        mTvInputCount = findViewById(R.id.tv_input_count);
        mTvPost = findViewById(R.id.tv_post);
        // These three calls allow line breaks and wrap long lines instead of scrolling sideways.
        mEtCommentContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        mEtCommentContent.setSingleLine(false);
        mEtCommentContent.setHorizontallyScrolling(false);
        mVBlank.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mTvPost.setOnClickListener(this);
        // With mComment still empty this shows 1000.
        mTvInputCount.setText("" + (1000 - mComment.length()));
        mEtCommentContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mComment = s.toString();
                int length = mComment.length();
                // Posting is enabled only while there is text. For example, 10 characters give a
                // count of 990.
                mTvPost.setEnabled(length > 0);
                mTvInputCount.setText("" + (1000 - length));
            }
        });
        // An empty listener makes the root consume taps that hit no child, so only v_blank and
        // iv_close close the panel.
        setOnClickListener(v -> {
        });
    }

    @Override
    public void setVisibility(int visibility) {
        // The null check covers any call made before the constructor has looked up the input box.
        super.setVisibility(visibility);
        if (mEtCommentContent == null) {
            return;
        }
        if (visibility == VISIBLE) {
            KeyboardUtil.show(mEtCommentContent);
        } else {
            KeyboardUtil.hide(mEtCommentContent);
        }
    }

    /**
     * 初始化课程数据
     *
     * @param data        课程数据
     * @param commentData 评论数据
     * @param listener    监听器
     */
    public void setData(CourseDetailModel.Data data, CommentResult.Comment commentData,
                        BottomControlView.BottomViewControlListener listener) {
        mData = data;
        mCommentData = commentData;
        // A null comment shows an empty user name instead of reading from it.
        if (mCommentData != null) {
            mTvUser.setText(mCommentData.getUsername());
        } else {
            mTvUser.setText("");
        }
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.v_blank || id == R.id.iv_close) {
            setVisibility(GONE);
        } else if (id == R.id.tv_post) {//提交回复
            if (mData == null || mData.getBaseInfo() == null) {
                return;
            }
            // Empty text returns without sending a request.
            if (TextUtils.isEmpty(mComment)) {
                return;
            }
            KeyboardUtil.hide(v);
            RequestUtil.getInstance().replyComment(
                    ((Activity) getContext()),
                    mCommentData.getCommentid(),
                    mData.getBaseInfo().getType(), mComment,
                    new RequestUtil.RequestCallback<Integer>() {
                        @Override
                        public void success(Integer result) {
                            // Clearing the box fires afterTextChanged, which sets mComment to
                            // empty, disables posting and shows 1000.
                            mEtCommentContent.setText("");
                            setVisibility(GONE);
                            Toast.makeText(mContext, R.string.post_success, Toast.LENGTH_SHORT).show();
                            if (mListener != null) {
                                // Passes the comment before it is cleared below, so the replies
                                // view opens on the comment just answered.
                                mListener.showCommentReplies(mData, mCommentData, mListener);
                            }
                            mCommentData = null;
                        }

                        @Override
                        public void fail(int errorCode, String errorMessage) {
                            // A null or empty message shows no toast at all.
                            if (!TextUtils.isEmpty(errorMessage)) {
                                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }
}
