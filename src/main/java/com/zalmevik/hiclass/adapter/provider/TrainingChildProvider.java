/*
 * Binds one task row of a training stage and decides what a tap on it does. convert sets the icon,
 * title and score/time text, shows a progress bar for task types 1 and 2 and a status frame for 8
 * and 11, and picks a colored tag per task type from commit time, start and end times, exam
 * status, work status or offline result. Task type 12 shows a status button instead, whose
 * listener applies for grading or opens the task. setDataAndStatus must run first: the button and
 * onClick read the training, way and post ids, and onClick blocks taps while the training state is
 * 2, terminated, not yet started or out of order.
 */
package com.zalmevik.hiclass.adapter.provider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.constant.ExamConstant;
import com.zalmevik.hiclass.constant.PracticalConstant;
import com.zalmevik.hiclass.model.ApplyGradeModel;
import com.zalmevik.hiclass.model.TrainingDetailListResult;
import com.zalmevik.hiclass.util.Const;
import com.zalmevik.hiclass.util.ExamUtil;
import com.zalmevik.hiclass.util.KnowledgeUtil;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.ToastUtils;
import com.zalmevik.hiclass.util.UtilTools;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TrainingChildProvider extends BaseNodeProvider {
    /**
     * For task type 12, a pass flag equal to this gives the score text color_00BED7; any other
     * value gives color_FF553C.
     */
    private static final int PRACTICAL_PASS = 1;
    /**
     * Stays -1 until setDataAndStatus runs, and onClick only navigates when it is above 0.
     */
    private long mTrainId = -1;
    /**
     * convert compares offline result status only with OFF_CLASS_UNSTART; every other status takes
     * the completed branch.
     */
    public static final int OFF_CLASS_UNSTART = 0;
    public static final int OFF_CLASS_HAVE_SCORE = 1;
    public static final int OFF_CLASS_N0_SCORE = 2;
    /**
     * An offline pass value equal to this shows the score icon; any other value shows the
     * disqualified icon.
     */
    private static final int OFF_CLASS_PASS = 1;

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_training_child;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void convert(@NotNull BaseViewHolder helper, @Nullable BaseNode data) {
        TrainingDetailListResult.StageAction entity = (TrainingDetailListResult.StageAction) data;
        helper.setImageDrawable(R.id.iv_icon, KnowledgeUtil.getTrainingTypeDrawable(getContext(), entity.getTaskType(),
                entity.getResourceType(), entity.getDocType()));
        helper.setText(R.id.tv_title, entity.getTaskName());
        helper.setText(R.id.tv_score_time, KnowledgeUtil.getTrainingText(context, entity));
        // The color is reset on every bind because a recycled view may still carry the pass or
        // fail color from a type 12 row.
        helper.setTextColor(R.id.tv_score_time, getContext().getResources().getColor(R.color.color_858585));
        // Hidden by default, and only the type 12 branch shows it again, so recycled rows do not
        // keep the button.
        helper.setVisible(R.id.rl_status, false);
        // The listener captures this bind's entity and helper and is replaced on every bind.
        helper.getView(R.id.rl_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apply status sends a grading request with mPostId and mWayId; on success the
                // entity moves to wait status and the row is rebound, so the button shows the wait
                // style.
                if (PracticalConstant.STATUS_APPLY.equals(entity.getStatus())) {
                    RequestUtil.getInstance().applyGrade((Activity) getContext(), entity.getTaskId(), mPostId, mWayId,
                            new RequestUtil.RequestCallback<ApplyGradeModel.DataBean>() {
                                @Override
                                public void success(ApplyGradeModel.DataBean dataBean) {
                                    entity.setStatus(PracticalConstant.STATUS_WAIT);
                                    // getAdapterPosition is read when the callback fires, so it
                                    // follows the row if its position changed while the request
                                    // was running.
                                    getAdapter().notifyItemChanged(helper.getAdapterPosition());
                                }

                                @Override
                                public void fail(int code, String msg) {

                                }
                            });
                } else if (PracticalConstant.STATUS_LOOK.equals(entity.getStatus())) {
                    // Look status opens the task through the same jump that onClick uses for other
                    // task types.
                    TrainingDetailListResult.StageAction entity = (TrainingDetailListResult.StageAction) data;
                    KnowledgeUtil.jumpTo(getContext(), mTrainId, entity);
                }
            }
        });
        if (entity.getTaskType() == 1 || entity.getTaskType() == 2) {
            helper.setVisible(R.id.pb_progress, true);
            helper.setVisible(R.id.tv_progress, true);
            ProgressBar progressBar = helper.findView(R.id.pb_progress);
            if(progressBar != null){
                // The bar truncates progress with the int cast, while the label beside it is
                // formatted by ExamUtil.getScoreString.
                progressBar.setProgress((int)entity.getProgress());
            }
            helper.setText(R.id.tv_progress, ExamUtil.getScoreString(entity.getProgress()) + "%");
        } else {
            helper.setVisible(R.id.pb_progress, false);
            helper.setVisible(R.id.tv_progress, false);
        }
        if (entity.getTaskType() == 8 ||
                entity.getTaskType() == 11) {
            helper.setVisible(R.id.fl_status_tag, true);
        } else {
            helper.setVisible(R.id.fl_status_tag, false);
        }

        // Divides the millisecond clock by 1000 so it can be compared with the entity's start, end
        // and commit times.
        long current = UtilTools.getTimeInMillis() / 1000;
        // The tag starts visible, and the branches below that have no tag hide it again.
        helper.setVisible(R.id.tv_tag, true);
        // Order matters: a commit time above 0 wins, then a start time still in the future, then a
        // non-zero end time already past, and otherwise ongoing; with commit 0, start 100 and
        // current 50 the tag reads not_ready even if the end time has passed.
        if (entity.getTaskType() == 6 ||
                entity.getTaskType() == 7) {
            if (entity.getCommitTime() > 0) {
                helper.setBackgroundResource(R.id.tv_tag, R.drawable.bg_gray_br_corner);
                helper.setText(R.id.tv_tag, R.string.exam_complete);
            } else if (current < entity.getStartTime()) {
                helper.setBackgroundResource(R.id.tv_tag, R.drawable.bg_yellow_br_corner);
                helper.setText(R.id.tv_tag, R.string.not_ready);
            } else if (entity.getEndTime() != 0 && entity.getEndTime() < current) {
                helper.setBackgroundResource(R.id.tv_tag, R.drawable.bg_gray_br_corner);
                helper.setText(R.id.tv_tag, R.string.outdated);
            } else {
                helper.setBackgroundResource(R.id.tv_tag, R.drawable.bg_orange_br_corner);
                helper.setText(R.id.tv_tag, R.string.exam_ongoing);
            }
        } else if (entity.getTaskType() == 3) {
            // For type 3 a past end time overrides the exam status; an end time of 0 never counts
            // as past.
            if (entity.getEndTime() != 0 && entity.getEndTime() < current) {
                helper.setBackgroundResource(R.id.tv_tag, R.drawable.bg_gray_br_corner);
                helper.setText(R.id.tv_tag, R.string.outdated);
            } else {
                switch (entity.getExamStatus()) {
                    case ExamConstant.STATUS_READY:
                        helper.setBackgroundResource(R.id.tv_tag, R.drawable.bg_yellow_br_corner);
                        helper.setText(R.id.tv_tag, R.string.exam_ready);
                        break;
                    case ExamConstant.STATUS_ONGOING:
                        helper.setBackgroundResource(R.id.tv_tag, R.drawable.bg_orange_br_corner);
                        helper.setText(R.id.tv_tag, R.string.exam_ongoing);
                        break;
                    case ExamConstant.STATUS_REVIEWING:
                        helper.setBackgroundResource(R.id.tv_tag, R.drawable.bg_blue_br_corner);
                        helper.setText(R.id.tv_tag, R.string.exam_reviewing);
                        break;
                    case ExamConstant.STATUS_COMPLETE:
                        helper.setBackgroundResource(R.id.tv_tag, R.drawable.bg_gray_br_corner);
                        helper.setText(R.id.tv_tag, R.string.exam_complete);
                        break;
                    case ExamConstant.STATUS_ABSENT:
                        helper.setBackgroundResource(R.id.tv_tag, R.drawable.bg_gray_br_corner);
                        helper.setText(R.id.tv_tag, R.string.exam_absent);
                        break;
                    default:
                        // An exam status outside the listed constants hides the tag.
                        helper.setVisible(R.id.tv_tag, false);
                }
            }

        } else if (entity.getTaskType() == 4) {
            // For type 4 the work status alone picks the tag, with no time check.
            switch (entity.getWorkStatus()) {
                case Const.OffClassWorkStatus.WORK_UNSTART:
                    helper.setBackgroundResource(R.id.tv_tag, R.drawable.bg_yellow_br_corner);
                    helper.setText(R.id.tv_tag, R.string.not_ready);
                    break;
                case Const.OffClassWorkStatus.WORK_PROGRESS:
                    helper.setBackgroundResource(R.id.tv_tag, R.drawable.bg_orange_br_corner);
                    helper.setText(R.id.tv_tag, R.string.ongoing);
                    break;
                case Const.OffClassWorkStatus.WORK_UNREVIEW:
                    helper.setBackgroundResource(R.id.tv_tag, R.drawable.bg_blue_light_br_corner);
                    helper.setText(R.id.tv_tag, R.string.job_unreview);
                    break;
                case Const.OffClassWorkStatus.WORK_REVIEWING:
                    helper.setBackgroundResource(R.id.tv_tag, R.drawable.bg_blue_br_corner);
                    helper.setText(R.id.tv_tag, R.string.exam_reviewing);
                    break;
                case Const.OffClassWorkStatus.WORK_FINISH:
                    helper.setBackgroundResource(R.id.tv_tag, R.drawable.bg_gray_br_corner);
                    helper.setText(R.id.tv_tag, R.string.exam_complete);
                    break;
                default:
                    helper.setVisible(R.id.tv_tag, false);
            }
        } else if (entity.getTaskType() == 8) {
            // Not started hides the status frame shown above and replaces the score/time text with
            // offclass_score_s; any other result status shows the completed tag with the frame.
            if (entity.getOffResultStatus() == OFF_CLASS_UNSTART) {
                helper.setText(R.id.tv_tag, R.string.not_ready);
                helper.setBackgroundResource(R.id.tv_tag, R.drawable.bg_yellow_br_corner);
                helper.setVisible(R.id.fl_status_tag, false);
                helper.setText(R.id.tv_score_time, R.string.offclass_score_s);
            } else {
                helper.setText(R.id.tv_tag, R.string.exam_complete);
                helper.setVisible(R.id.fl_status_tag, true);
                helper.setBackgroundResource(R.id.tv_tag, R.drawable.bg_gray_br_corner);
            }
            // The pass icon is set whatever the result status is, even when the frame holding it
            // is hidden.
            if (entity.getOffResultPass() == OFF_CLASS_PASS) {
                helper.setImageResource(R.id.iv_status_tag, R.drawable.icon_job_score);
            } else {
                helper.setImageResource(R.id.iv_status_tag, R.drawable.icon_disqualified_tag);
            }
        } else if (entity.getTaskType() == 11) {
            // Same rules as type 8.
            if (entity.getOffResultStatus() == OFF_CLASS_UNSTART) {
                helper.setText(R.id.tv_tag, R.string.not_ready);
                helper.setBackgroundResource(R.id.tv_tag, R.drawable.bg_yellow_br_corner);
                helper.setVisible(R.id.fl_status_tag, false);
                helper.setText(R.id.tv_score_time, R.string.offclass_score_s);
            } else {
                helper.setText(R.id.tv_tag, R.string.exam_complete);
                helper.setVisible(R.id.fl_status_tag, true);
                helper.setBackgroundResource(R.id.tv_tag, R.drawable.bg_gray_br_corner);
            }
            if (entity.getOffResultPass() == OFF_CLASS_PASS) {
                helper.setImageResource(R.id.iv_status_tag, R.drawable.icon_job_score);
            } else {
                helper.setImageResource(R.id.iv_status_tag, R.drawable.icon_disqualified_tag);
            }
        } else if (entity.getTaskType() == 12) {
            // Type 12 swaps the tag for the status button hidden at the start of convert; the
            // button's text and style follow the status string.
            helper.setVisible(R.id.tv_tag, false);
            helper.setVisible(R.id.rl_status, true);
            if (PracticalConstant.STATUS_APPLY.equals(entity.getStatus())) {
                helper.setText(R.id.tv_status, R.string.practical_apply);
                helper.setBackgroundResource(R.id.rl_status, R.drawable.bg_share_selector);
                helper.setTextColor(R.id.tv_status, getContext().getResources().getColor(R.color.white));
            } else if (PracticalConstant.STATUS_WAIT.equals(entity.getStatus())) {
                helper.setText(R.id.tv_status, R.string.practical_wait);
                helper.setBackgroundResource(R.id.rl_status, R.color.color_F8F8F8);
                helper.setTextColor(R.id.tv_status, getContext().getResources().getColor(R.color.color_999999));
            } else if (PracticalConstant.STATUS_LOOK.equals(entity.getStatus())) {
                helper.setText(R.id.tv_status, R.string.practical_look);
                helper.setBackgroundResource(R.id.rl_status, R.drawable.bg_share_selector);
                helper.setTextColor(R.id.tv_status, getContext().getResources().getColor(R.color.white));
            } else {
                // Any other status gets the same grey style as wait, without setting new button
                // text.
                helper.setBackgroundResource(R.id.rl_status, R.color.color_F8F8F8);
                helper.setTextColor(R.id.tv_status, getContext().getResources().getColor(R.color.color_999999));
            }
            if (entity.getPassFlag() == PRACTICAL_PASS) {
                helper.setTextColor(R.id.tv_score_time, getContext().getResources().getColor(R.color.color_00BED7));
            } else {
                helper.setTextColor(R.id.tv_score_time, getContext().getResources().getColor(R.color.color_FF553C));
            }
        } else {
            helper.setVisible(R.id.tv_tag, false);
        }
    }

    /**
     * Call before rows can be tapped: stores the ids and training state read by onClick and by the
     * type 12 button.
     */
    public void setDataAndStatus(long trainId, long wayId, long postId, int status, boolean terminated){
        mTrainId = trainId;
        mWayId = wayId;
        mPostId = postId;
        mStatus = status;
        mTerminated = terminated;
    }

    private long mWayId = -1;
    private long mPostId = -1;
    private int mStatus;
    private boolean mTerminated;

    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode data, int position) {
        super.onClick(helper, view, data, position);
        // Checks run in order: training state 2, then terminated, then a positive training id;
        // when no training id is set, a tap does nothing.
        if(mStatus == 2) {
            Toast.makeText(getContext(), R.string.training_not_started, Toast.LENGTH_SHORT).show();
        }else if(mTerminated) {
            Toast.makeText(getContext(), R.string.train_terminated, Toast.LENGTH_SHORT).show();
        }else if (mTrainId > 0) {
            TrainingDetailListResult.StageAction entity = (TrainingDetailListResult.StageAction) data;
            // A start time of 0 means no start limit; a start time later than now shows not_ready
            // and stops here.
            if(entity.getStartTime() > 0 &&
                    entity.getStartTime() > (UtilTools.getTimeInMillis()/1000)) {
                ToastUtils.showShortToast(R.string.not_ready);
                return;
            }
            if (!entity.isEnabled()) {
                ToastUtils.showShortToast(R.string.learn_by_order);
                return;
            }
            // practical training tasks are opened through their status button
            if(12 == entity.getTaskType()) {
                return;
            }
            // Reaching here means the task has started, is enabled and is not type 12.
            KnowledgeUtil.jumpTo(getContext(), mTrainId, entity);
        }
    }
}
