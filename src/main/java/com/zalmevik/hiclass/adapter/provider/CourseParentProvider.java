/*
 * Binds a section header in the course tree and toggles its children on tap. convert shows the
 * section name and a percentage taken from a "completed/total" learning rate, then sets the
 * divider and arrow from the expanded state. onClick asks the adapter to expand or collapse the
 * node, scrolls so the newly shown rows come into view, and then reports the position to the
 * optional ExpandListener.
 */
package com.zalmevik.hiclass.adapter.provider;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.CourseDetailModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CourseParentProvider extends BaseNodeProvider {

    /**
     * Callback that receives the adapter position of a header after its expand state has been
     * toggled.
     */
    public interface ExpandListener{
        void expandOrCollapse(int index);
    }
    private ExpandListener mListener;
    public void setExpandClickListener(ExpandListener expandClickListener) {
        mListener = expandClickListener;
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
        CourseDetailModel.KLDSection entity = (CourseDetailModel.KLDSection) data;
        helper.setText(R.id.tv_title, entity.getName());
        String progress = entity.getLearningRate();
        // This default is shown when the rate is empty, does not split into exactly two parts, is
        // not numeric, or has a total of 0.
        String rate = "(100%)";
        if(!TextUtils.isEmpty(progress)){
            String progress_arr[] = progress.split("/");
            if(progress_arr.length == 2){
                try {
                    int complete = Integer.parseInt(progress_arr[0]);
                    int total = Integer.parseInt(progress_arr[1]);
                    // Integer division truncates: "3/7" gives 300/7 = 42, shown as "(42%)"; the
                    // zero check prevents division by zero.
                    if(total != 0)
                        rate = "(" + (complete*100/total) + "%)";
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        helper.setText(R.id.tv_time, getContext().getString(R.string.study_progress) + rate);
        // The divider shows only while collapsed; the arrow sits at 90 degrees when expanded and
        // -90 when collapsed.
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
            // Scrolls two rows past the header when at least two rows follow it, one row when only
            // one follows, and not at all for the last row; with 10 items, position 3 scrolls to 5
            // and position 8 to 9.
            if (position < adapter.getItemCount() - 1) {
                adapter.getRecyclerView().smoothScrollToPosition(position < adapter.getItemCount() - 2 ? position + 2 : position + 1);
            }
            // The listener runs after the adapter has toggled the node, so it sees the new expand
            // state.
            if(mListener != null) mListener.expandOrCollapse(position);
        }
    }
}
