/*
 * Binds a training stage header with an optional end-time line and toggles its children on tap.
 * When the constructor flag is on and the entity's current time is above 0,
 * ExamUtil.getTrainingEndTime builds the text, told whether completed tasks have reached the task
 * count. The text gets color_FF8500 when it equals the complete_asap string and color_858585
 * otherwise. The expand state drives the divider and arrow, and onClick expands or collapses the
 * node and scrolls like the other headers.
 */
package com.zalmevik.hiclass.adapter.provider;

import android.annotation.SuppressLint;
import android.view.View;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.TrainingDetailListResult;
import com.zalmevik.hiclass.util.ExamUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TrainingParentProvider extends BaseNodeProvider {
    /**
     * Set once by the constructor; false hides the time line on every header.
     */
    private boolean mShowTime = true;
    public TrainingParentProvider(boolean showTime) {
        mShowTime = showTime;
    }
    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_training_parent;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void convert(@NotNull BaseViewHolder helper, @Nullable BaseNode data) {
        if (data == null) {
            return;
        }
        TrainingDetailListResult.Data entity = (TrainingDetailListResult.Data) data;
        helper.setText(R.id.tv_title, entity.getStageName());
        if(mShowTime && entity.getCurTime() > 0) {
            // The last argument is true once completed tasks reach the task count, for example 5
            // of 5 or more.
            String time = ExamUtil.getTrainingEndTime(context, entity.getStageEndTime(), entity.getCompletedTaskNum() >= entity.getTaskNum());
            // The highlight color depends on the returned text exactly matching the complete_asap
            // string.
            if(time.equals(context.getResources().getString(R.string.complete_asap))){
                helper.setTextColor(R.id.tv_time, context.getResources().getColor(R.color.color_FF8500));
            }else{
                helper.setTextColor(R.id.tv_time, context.getResources().getColor(R.color.color_858585));
            }
            helper.setText(R.id.tv_time, time);
            helper.setVisible(R.id.tv_time, true);
        }else{
            helper.setVisible(R.id.tv_time, false);
        }
        helper.setVisible(R.id.v_divider, !entity.isExpanded());
        View mArrow = helper.findView(R.id.iv_arrow);
        if (mArrow != null) {
            mArrow.setRotation(entity.isExpanded() ? 90 : -90);
        }
    }

    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode data, int position) {
        BaseNodeAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.expandOrCollapse(position);
            // Scrolls up to two rows past the header, and not at all when the header is the last
            // row.
            if(position < adapter.getItemCount() - 1){
                adapter.getRecyclerView().smoothScrollToPosition(position < adapter.getItemCount() - 2 ? position + 2 : position + 1);
            }
        }
    }
}
