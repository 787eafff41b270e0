/*
 * Binds a stage header in the mixed schedule list and expands or collapses its children on tap.
 * convert shows the stage name and shows the divider only while collapsed. It also rotates the
 * arrow and adds a bottom margin while expanded. onClick toggles the node through the adapter and
 * scrolls up to two rows past the header.
 */
package com.zalmevik.hiclass.adapter.provider;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.ScheduleMixResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TrainingMixParentProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_training_mix_parent;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void convert(@NotNull BaseViewHolder helper, @Nullable BaseNode data) {
        if (data == null) {
            return;
        }
        ScheduleMixResult.Stage entity = (ScheduleMixResult.Stage) data;
        helper.setText(R.id.tv_title, entity.getStageName());
        helper.setVisible(R.id.v_divider, !entity.isExpanded());
        View mArrow = helper.findView(R.id.iv_arrow);
        if(mArrow != null){
            mArrow.setRotation(entity.isExpanded() ? 90 : -90);
            // The margin is webdemen_12 while expanded and 0 while collapsed, and it is written
            // back on every bind so a recycled view does not keep the old margin; it is only set
            // when the arrow view exists.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
            params.bottomMargin = entity.isExpanded()?(int) context.getResources().getDimension(R.dimen.webdemen_12): 0;
            helper.itemView.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode data, int position) {
        BaseNodeAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.expandOrCollapse(position);
            // With 5 items, position 2 scrolls to 4, position 3 to 4, and the last position does
            // not scroll.
            if(position < adapter.getItemCount() - 1){
                adapter.getRecyclerView().smoothScrollToPosition(position < adapter.getItemCount() - 2 ? position + 2 : position + 1);
            }
        }
    }
}
