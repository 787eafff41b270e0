/*
 * Shows a panel where the user picks a 1–5 star rating and types comment text, then posts both for
 * the course given to setData. A text watcher keeps mComment, the post button's enabled state and
 * the remaining-character count (out of 1000) in step with the input box. Star taps go through
 * refreshRateView, which stores mRate and repaints the stars. Posting needs setData to have been
 * called first with data whose base info is non-null. On success the form goes back to 5 stars and
 * empty text, the panel hides, and the listener's refreshComments is called. setVisibility is
 * overridden so that showing or hiding the panel also passes the input box to KeyboardUtil.
 */
package com.zalmevik.hiclass.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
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
import com.zalmevik.hiclass.model.CourseDetailModel;
import com.zalmevik.hiclass.util.KeyboardUtil;
import com.zalmevik.hiclass.util.RequestUtil;

/**
 * 评论输入界面
 */
public class CommentPostView extends FrameLayout implements View.OnClickListener {
    private Context mContext;
    private View mVBlank;//空白点击关闭界面
    private ImageView mIvClose;//关闭
    private ImageView mIvStar1;//1星
    private ImageView mIvStar2;//2星
    private ImageView mIvStar3;//3星
    private ImageView mIvStar4;//4星
    private ImageView mIvStar5;//5星
    private TextView mTvStarInfo;//评论级别描述
    private EditText mEtCommentContent;//评论内容输入框
    private TextView mTvPost;//提交评论
    private TextView mTvInputCount;//剩余的可输入评论数

    private CourseDetailModel.Data mData;
    /**
     * Starts at 5, the same value the success path resets to; only refreshRateView changes it.
     */
    private int mRate = 5;//评论级别
    /**
     * Mirrors the input box through afterTextChanged and is the text sent on post.
     */
    private String mComment = "";//评论内容
    /**
     * May stay null; it is only used after a successful post, and only if it is non-null.
     */
    private BottomControlView.BottomViewControlListener mListener;

    public CommentPostView(Context context) {
        this(context, null);
    }

    public CommentPostView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentPostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_comment_post, this);
        mVBlank = findViewById(R.id.v_blank);
        mIvClose = findViewById(R.id.iv_close);
        mIvStar1 = findViewById(R.id.iv_star_1);
        mIvStar2 = findViewById(R.id.iv_star_2);
        mIvStar3 = findViewById(R.id.iv_star_3);
        mIvStar4 = findViewById(R.id.iv_star_4);
        mIvStar5 = findViewById(R.id.iv_star_5);
        mTvStarInfo = findViewById(R.id.tv_star_info);
        mEtCommentContent = findViewById(R.id.et_comment_content);
        mTvInputCount = findViewById(R.id.tv_input_count);
        mTvPost = findViewById(R.id.tv_post);
        // These three calls allow line breaks and wrap long lines instead of scrolling sideways.
        mEtCommentContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        mEtCommentContent.setSingleLine(false);
        mEtCommentContent.setHorizontallyScrolling(false);
        mVBlank.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mIvStar1.setOnClickListener(this);
        mIvStar2.setOnClickListener(this);
        mIvStar3.setOnClickListener(this);
        mIvStar4.setOnClickListener(this);
        mIvStar5.setOnClickListener(this);
        mTvPost.setOnClickListener(this);
        // An empty listener makes the root view clickable, so it consumes taps that hit no child.
        // Only v_blank and iv_close close the panel.
        setOnClickListener(v -> {
        });
        // With mComment still empty this shows 1000 before any typing.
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
                // An empty box disables posting. For example, typing "abc" gives length 3, the
                // button enabled and a count of 997.
                mTvPost.setEnabled(length > 0);
                mTvInputCount.setText("" + (1000 - length));
            }
        });
    }

    /**
     * 初始化
     *
     * @param data     课程数据
     * @param listener 监听器
     */
    public void setData(CourseDetailModel.Data data, BottomControlView.BottomViewControlListener listener) {
        mData = data;
        mListener = listener;
    }

    /**
     * The null check covers any call made before the constructor has looked up the input box.
     */
    @Override
    public void setVisibility(int visibility) {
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
     * Each star id maps to its rating value, 1 through 5, in refreshRateView.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.v_blank || id == R.id.iv_close) {
            setVisibility(GONE);
        } else if (id == R.id.iv_star_1) {
            refreshRateView(1);
        } else if (id == R.id.iv_star_2) {
            refreshRateView(2);
        } else if (id == R.id.iv_star_3) {
            refreshRateView(3);
        } else if (id == R.id.iv_star_4) {
            refreshRateView(4);
        } else if (id == R.id.iv_star_5) {
            refreshRateView(5);
        } else if (id == R.id.tv_post) {//提交评论
            // Without base info there is no course id or type to send, so the tap does nothing.
            if (mData == null || mData.getBaseInfo() == null) {
                return;
            }
            KeyboardUtil.hide(v);
            // Blocks repeat taps while the request is in flight; both callbacks make the button
            // clickable again.
            mTvPost.setClickable(false);
            // The cast needs this view's context to be an Activity. The call sends the course id,
            // the course type, the rating and the current text.
            RequestUtil.getInstance().postComment(
                    ((Activity) getContext()),
                    mData.getBaseInfo().getId(),
                    mData.getBaseInfo().getType(),
                    mRate, mComment, new RequestUtil.RequestCallback<Integer>() {
                        @Override
                        public void success(Integer result) {
                            // Resets the rating to 5. Clearing the box then fires
                            // afterTextChanged, which empties mComment again, disables posting and
                            // shows 1000.
                            refreshRateView(5);
                            mComment = "";
                            mEtCommentContent.setText("");
                            setVisibility(GONE);
                            Toast.makeText(mContext, R.string.post_success, Toast.LENGTH_SHORT).show();
                            mTvPost.setClickable(true);
                            if (mListener != null) {
                                // Lets the owner reload the comment list so the new comment
                                // appears.
                                mListener.refreshComments();
                            }
                        }

                        @Override
                        public void fail(int errorCode, String errorMessage) {
                            mTvPost.setClickable(true);
                            Toast.makeText(mContext, R.string.post_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * 刷新评论级别对应的星星数
     *
     * @param rate 评论级别
     */
    private void refreshRateView(int rate) {
        // Star 1 is never repainted here. Stars 2–5 turn orange up to the rate and gray above it;
        // for example, rate 3 gives stars 2 and 3 orange and stars 4 and 5 gray. A rate outside
        // 1–5 is stored, but nothing is redrawn.
        mRate = rate;
        Drawable orange = getResources().getDrawable(R.drawable.icon_star_orange);
        Drawable gray = getResources().getDrawable(R.drawable.icon_star_gray);
        switch (rate) {
            case 1:
                mTvStarInfo.setText(R.string.rate_1_star);
                mIvStar2.setImageDrawable(gray);
                mIvStar3.setImageDrawable(gray);
                mIvStar4.setImageDrawable(gray);
                mIvStar5.setImageDrawable(gray);
                break;
            case 2:
                mTvStarInfo.setText(R.string.rate_2_star);
                mIvStar2.setImageDrawable(orange);
                mIvStar3.setImageDrawable(gray);
                mIvStar4.setImageDrawable(gray);
                mIvStar5.setImageDrawable(gray);
                break;
            case 3:
                mTvStarInfo.setText(R.string.rate_3_star);
                mIvStar2.setImageDrawable(orange);
                mIvStar3.setImageDrawable(orange);
                mIvStar4.setImageDrawable(gray);
                mIvStar5.setImageDrawable(gray);
                break;
            case 4:
                mTvStarInfo.setText(R.string.rate_4_star);
                mIvStar2.setImageDrawable(orange);
                mIvStar3.setImageDrawable(orange);
                mIvStar4.setImageDrawable(orange);
                mIvStar5.setImageDrawable(gray);
                break;
            case 5:
                mTvStarInfo.setText(R.string.rate_5_star);
                mIvStar2.setImageDrawable(orange);
                mIvStar3.setImageDrawable(orange);
                mIvStar4.setImageDrawable(orange);
                mIvStar5.setImageDrawable(orange);
                break;
        }
    }
}
