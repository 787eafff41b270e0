/*
 * Shows a two-level schedule: stage nodes are parent rows spanning the full width, and task nodes
 * are child rows drawn by a provider built with the click listener. setTrainId and setTerminated
 * pass their values on to that child provider.
 */
package com.zalmevik.hiclass.adapter;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.zalmevik.hiclass.adapter.provider.TrainingMixChildProvider;
import com.zalmevik.hiclass.adapter.provider.TrainingMixParentProvider;
import com.zalmevik.hiclass.model.ScheduleMixResult;
import com.zalmevik.hiclass.model.ScheduleResult;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class TrainingMixScheduleAdapter extends BaseNodeAdapter {
    private TrainingMixChildProvider child;

    public TrainingMixScheduleAdapter(TrainingScheduleAdapter.ScheduleClickListener listener) {
        addFullSpanNodeProvider(new TrainingMixParentProvider());
        child = new TrainingMixChildProvider(listener);
        addNodeProvider(child);
    }

    public void setTrainId(long trainId){
        child.setTrainId(trainId);
    }

    /**
     * Maps each node's class to its row type: stages to 0, tasks to 1, and any other node to -1.
     */
    @Override
    protected int getItemType(@NotNull List<? extends BaseNode> list, int i) {
        BaseNode node = list.get(i);
        if (node instanceof ScheduleMixResult.Stage) {
            return 0;
        } else if (node instanceof ScheduleResult.Task) {
            return 1;
        }
        return -1;
    }

    public void setTerminated(boolean terminated) {
        child.setTerminated(terminated);
    }
}
