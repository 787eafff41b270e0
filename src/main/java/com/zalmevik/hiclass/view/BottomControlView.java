/*
 * Bottom action bar for a course detail screen, with buttons for the comment list, posting a
 * comment, collect, like, a switch view and a "more" dialog. setData binds the course model and
 * sets the collect and like button states from its control flags; onClick does nothing until that
 * model is set. Comment, switch and "more" clicks go to the listener and to views the host passes
 * in through the setters. Collect and like clicks send a request and update the button and the
 * model's flag in its callback. The bar hides and shows by sliding on translationY, and isShowing
 * reads that same translation.
 */
package com.zalmevik.hiclass.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.logreport.BusinessLogReport;
import com.zalmevik.hiclass.model.CommentResult;
import com.zalmevik.hiclass.model.CourseDetailModel;
import com.zalmevik.hiclass.util.LearningRecordUtil;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部控制控件
 */
public class BottomControlView extends LinearLayout implements View.OnClickListener {
    /**
     * Stops a second slide from starting while one is running; it is set before start and cleared
     * only in onAnimationEnd.
     */
    private boolean mAnimating = false;
    /**
     * While null, every click is ignored. toggleLike and toggleCollect write its ControlInfo
     * flags, so the model always matches the button state.
     */
    private CourseDetailModel.Data mData = null;
    /**
     * Keeps its own list, filled by setComments, so later changes to the caller's list do not
     * change it.
     */
    private List<CommentResult.Comment> mComments = new ArrayList<>();
    /**
     * May be null; every branch in onClick checks it before calling.
     */
    private BottomViewControlListener mListener = null;

    private RelativeLayout mRlComments;
    private ImageView mIvComments;
    private TextView mTvComments;
    private TextView mTvCommentsCount;

    private LinearLayout mLlComment;
    private ImageView mIvComment;

    private LinearLayout mLlCollect;
    private ImageView mIvCollect;
    private TextView mTvCollect;

    private LinearLayout mLlLike;
    private ImageView mIvLike;
    private TextView mTvLike;

    private LinearLayout mLlSwitch;
    private ImageView mIvSwitch;
    private TextView mTvSwitch;

    private LinearLayout mLlMore;
    private ImageView mIvMore;
    private TextView mTvMore;

    /**
     * These views belong to the host screen and are injected by the setters below; onClick shows
     * or toggles them only when they are non-null.
     */
    private View mCommentsView;
    private View mCommentView;
    private View mSwitchView;
    private TextView mTvInfo;
    private View mKnowledgeInfoView;
    /**
     * Handed to MoreActionDialog when the "more" button is tapped.
     */
    private LearningRecordUtil mRecordUtil;

    public BottomControlView(Context context) {
        this(context, null);
    }

    public BottomControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomControlView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with this as the root puts the layout's children inside the bar, so the
        // findViewById calls below can find them; each id must exist or the listener setup below
        // fails on null.
        LayoutInflater.from(context).inflate(R.layout.view_bottom_control, this);

        mRlComments = findViewById(R.id.rl_comments);
        mIvComments = findViewById(R.id.iv_comments);
        mTvComments = findViewById(R.id.tv_comments);
        mTvCommentsCount = findViewById(R.id.tv_comments_count);

        mLlComment = findViewById(R.id.ll_comment);
        mIvComment = findViewById(R.id.iv_comment);

        mLlCollect = findViewById(R.id.ll_collect);
        mIvCollect = findViewById(R.id.iv_collect);
        mTvCollect = findViewById(R.id.tv_collect);

        mLlLike = findViewById(R.id.ll_like);
        mIvLike = findViewById(R.id.iv_like);
        mTvLike = findViewById(R.id.tv_like);

        mLlSwitch = findViewById(R.id.ll_switch);
        mIvSwitch = findViewById(R.id.iv_switch);
        mTvSwitch = findViewById(R.id.tv_switch);

        mLlMore = findViewById(R.id.ll_more);
        mIvMore = findViewById(R.id.iv_more);
        mTvMore = findViewById(R.id.tv_more);

        // One listener serves all six buttons; onClick tells them apart by view id.
        mRlComments.setOnClickListener(this);
        mLlComment.setOnClickListener(this);
        mLlCollect.setOnClickListener(this);
        mLlLike.setOnClickListener(this);
        mLlSwitch.setOnClickListener(this);
        mLlMore.setOnClickListener(this);
    }

    public void setEventListener(BottomViewControlListener listener) {
        mListener = listener;
    }

    /**
     * The record util and data are stored even when data is null, which makes later clicks no-ops.
     * If base info is null, the switch button keeps its current visibility.
     */
    public void setData(LearningRecordUtil recordUtil, CourseDetailModel.Data data) {
        mRecordUtil = recordUtil;
        mData = data;
        if (mData == null)
            return;
        CourseDetailModel.BaseInfo baseInfo = mData.getBaseInfo();
        if (baseInfo != null) {
            int resourceType = mData.getBaseInfo().getResourceType();
            // The switch button is shown only for resource types 0 and 3 and hidden for every
            // other type.
            if (resourceType == 0 || resourceType == 3) {
                mLlSwitch.setVisibility(VISIBLE);
            } else {
                mLlSwitch.setVisibility(View.GONE);
            }
        }
        // A flag of 1 means on and any other value means off. Binding passes false for the popup,
        // so loading data never shows the first-collection hint.
        if (mData.getControlInfo() != null) {
            boolean collected = mData.getControlInfo().getCollectionFlag() == 1;
            toggleCollect(collected, false);
            boolean liked = mData.getControlInfo().getLikeFlag() == 1;
            toggleLike(liked);
        }
    }

    public void setComments(List<CommentResult.Comment> comments) {
        // Clearing first means a null argument leaves the list empty rather than keeping the old
        // comments.
        mComments.clear();
        if (comments != null) {
            mComments.addAll(comments);
        }
    }

    public void setCommentsNum(int allComment) {
        // Shows the number as plain decimal text, for example 12 becomes "12".
        mTvCommentsCount.setText(String.valueOf(allComment));
    }

    /**
     * Writes the new flag back into the model so the next like click sends the opposite request.
     * It needs ControlInfo to be non-null, which its callers check, and unlike toggleCollect it
     * runs whether or not the bar is slid away.
     */
    private void toggleLike(boolean liked) {
        mData.getControlInfo().setLikeFlag(liked ? 1 : 0);
        mIvLike.setImageDrawable(getResources().getDrawable(liked ? R.drawable.ic_liked : R.drawable.ic_like));
        mTvLike.setText(getResources().getString(liked ? R.string.liked : R.string.like));
        mTvLike.setTextColor(getResources().getColor(liked ? R.color.color_FF8500 : R.color.color_858585));
    }

    private void toggleCollect(boolean collected, boolean shouldShowPopup) {
        // Any non-zero translation, including partway through a slide, skips the whole update, so
        // neither the model flag nor the icon and text change.
        if (!isShowing()) {
            return;
        }
        //按钮状态改变
        mData.getControlInfo().setCollectionFlag(collected ? 1 : 0);
        mIvCollect.setImageDrawable(getResources().getDrawable(collected ? R.drawable.ic_collected : R.drawable.ic_collect));
        mTvCollect.setText(getResources().getString(collected ? R.string.collected : R.string.collect));
        mTvCollect.setTextColor(getResources().getColor(collected ? R.color.color_FF8500 : R.color.color_858585));
        //第一次收藏弹出提示
        if (shouldShowPopup && collected) {
            if (SPUtil.getInstance().isFirstCollection()) {
                PopupWindows.getInstance().showCollectPopup(this);
                SPUtil.getInstance().setFirstCollection();
            }
        }
    }

    public void setCommentsView(View commentsView) {
        mCommentsView = commentsView;
    }

    public void setCommentView(View commentView) {
        mCommentView = commentView;
    }

    public void setSwitchView(View switchView) {
        mSwitchView = switchView;
    }

    public void setTimeView(TextView tvInfo) {
        mTvInfo = tvInfo;
    }

    public void setKnowledgeInfoView(View knowledgeInfoView) {
        mKnowledgeInfoView = knowledgeInfoView;
    }

    public boolean isShowing() {
        // True only at exactly zero, so the bar counts as not showing during either slide
        // animation.
        return getTranslationY() == 0;
    }

    public void slideOut() {
        // Skips when a slide is running or the bar is already moved down. Otherwise it slides from
        // 0 down by its own height over 200 ms, speeding up, and ends fully below its resting
        // place.
        if (mAnimating || getTranslationY() > 0)
            return;
        mAnimating = true;
        ObjectAnimator animator = ObjectAnimator.ofFloat(BottomControlView.this,
                "translationY", 0, getHeight());
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mAnimating = false;
            }
        });
        animator.start();
    }

    public void slideIn() {
        // The reverse of slideOut: it starts from the full height rather than the current
        // translation and slows down as it reaches 0.
        if (mAnimating || getTranslationY() == 0)
            return;
        mAnimating = true;
        ObjectAnimator animator = ObjectAnimator.ofFloat(BottomControlView.this,
                "translationY", getHeight(), 0);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mAnimating = false;
            }
        });
        animator.start();
    }

    public void toggleVisibility() {
        // A positive translation means the bar is hidden, so it slides in; at 0 it slides out.
        if (getTranslationY() > 0)
            slideIn();
        else
            slideOut();
    }

    @Override
    public void onClick(View view) {
        // Nothing is handled until setData has supplied a model.
        if (mData == null)
            return;
        int id = view.getId();
        // Asks the listener to show the comment list, passing the listener back so that screen can
        // call it, then shows the host's view and reports the click when base info exists.
        if (id == R.id.rl_comments) {
            if (mListener != null) {
                mListener.showComments(mData,mListener);
            }
            if(mCommentsView!= null){
                mCommentsView.setVisibility(VISIBLE);
            }
            //上报数据
            if (mData.getBaseInfo() != null) {
                BusinessLogReport.reportCourseKldBtn(getContext(), mData.getBaseInfo().getId(), mData.getBaseInfo().getResourceType(), mData.getBaseInfo().getType(), BusinessLogReport.ButtonName.COMMENT);
            }
        } else if (id == R.id.ll_comment) {
            if (mListener != null) {
                mListener.showCommentPost(mData,mListener);
            }
            if(mCommentView!= null) {
                mCommentView.setVisibility(VISIBLE);
            }
        } else if (id == R.id.ll_collect) {
            if (mData.getControlInfo() == null) {
                return;
            }
            //上报数据
            BusinessLogReport.reportCourseKldBtn(getContext(), mData.getBaseInfo().getId(), mData.getBaseInfo().getResourceType(), mData.getBaseInfo().getType(), BusinessLogReport.ButtonName.COLLECT);
            // collected is the target state, the opposite of the current flag. For example, a flag
            // of 1 gives collected false, so an uncollect request is sent and on success the flag
            // becomes 0 with the uncollect toast.
            final boolean collected = mData.getControlInfo().getCollectionFlag() == 0;
            RequestUtil.getInstance().postCollect((Activity) getContext(), mData.getBaseInfo().getType(), mData.getBaseInfo().getId(), collected,new RequestUtil.RequestCallback<Integer>() {
                @Override
                public void success(Integer data) {
                    toggleCollect(collected, true);
                    Toast.makeText(getContext(), getContext().getString(collected ? R.string.collect_success : R.string.uncollect_success), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void fail(int errorCode, String msg) {
                    // On failure the previous state (!collected) is restored without the hint, and
                    // the toast names whichever action was attempted.
                    toggleCollect(!collected, false);
                    Toast.makeText(getContext(), getContext().getString(collected ? R.string.collect_fail : R.string.uncollect_fail), Toast.LENGTH_SHORT).show();
                }
            });
        } else if (id == R.id.ll_like) {
            if (mData.getControlInfo() == null) {
                return;
            }
            //上报数据
            BusinessLogReport.reportCourseKldBtn(getContext(), mData.getBaseInfo().getId(), mData.getBaseInfo().getResourceType(), mData.getBaseInfo().getType(), BusinessLogReport.ButtonName.LIKE);
            // liked is the target state worked out like collected above: a flag of 0 sends a like
            // and any other value sends a dislike.
            final boolean liked = mData.getControlInfo().getLikeFlag() == 0;
            RequestUtil.getInstance().postLike((Activity) getContext(), mData.getBaseInfo().getType(), mData.getBaseInfo().getId(), liked,new RequestUtil.RequestCallback<Integer>() {
                @Override
                public void success(Integer data) {
                    toggleLike(liked);
                    Toast.makeText(getContext(), getContext().getString(liked ? R.string.like_success : R.string.dislike_success), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void fail(int errorCode, String msg) {
                    // On failure the previous like state is reapplied and the toast matches the
                    // attempted action.
                    toggleLike(!liked);
                    Toast.makeText(getContext(), getContext().getString(liked ? R.string.like_fail : R.string.dislike_fail), Toast.LENGTH_SHORT).show();
                }
            });
        } else if (id == R.id.ll_switch) {
            if (mListener != null) {
                mListener.showSwitch();
            }
            if(mSwitchView!= null) {
                // isShown is also false when an ancestor is hidden, so these views flip to VISIBLE
                // whenever they are not actually on screen, and to GONE only when they are.
                mSwitchView.setVisibility(mSwitchView.isShown() ? View.GONE : View.VISIBLE);
            }
            if(mTvInfo!=null){
                mTvInfo.setVisibility(mTvInfo.isShown()? View.GONE: View.VISIBLE);
            }
        } else if (id == R.id.ll_more) {
            // A new dialog is built on each tap, with the current record util, data and host
            // knowledge-info view.
            new MoreActionDialog(getContext(), mRecordUtil,mData, mKnowledgeInfoView).show();
        }
    }

    /**
     * 底部控制界面事件监听
     */
    public interface BottomViewControlListener {
        /**
         * 显示评论界面
         */
        void showComments(CourseDetailModel.Data data,BottomViewControlListener listener);

        /**
         * 显示发表评论界面
         */
        void showCommentPost(CourseDetailModel.Data data,BottomViewControlListener listener);
        /**
        显示回复评论界面
         */
        void showCommentReply(CourseDetailModel.Data data, CommentResult.Comment comment, BottomViewControlListener listener);

        /**
         * 显示评论回复列表
         */
        void showCommentReplies(CourseDetailModel.Data data, CommentResult.Comment comment,BottomViewControlListener listener);

        /**
         * 显示切换界面
         */
        void showSwitch();

        /**
         * 刷新评论
         */
        void refreshComments();
    }
}
