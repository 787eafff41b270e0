/*
 * Shows a training's detail as a tree through BaseNodeAdapter, with one provider for parent nodes
 * and one for child nodes. getItemType maps Data nodes to 0, StageAction nodes to 1 and any other
 * node to -1.
 */
package com.zalmevik.hiclass.adapter;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.zalmevik.hiclass.adapter.provider.TrainingChildProvider;
import com.zalmevik.hiclass.adapter.provider.TrainingParentProvider;
import com.zalmevik.hiclass.model.TrainingDetailListResult;

import java.util.List;

public class TrainingDetailAdapter extends BaseNodeAdapter {
  /**
   * Kept as a field so setDataAndStatus reaches the same child provider instance that the
   * constructor registers.
   */
  private TrainingChildProvider child = new TrainingChildProvider();

  public TrainingDetailAdapter(boolean expand) {
    // The expand flag goes to the parent provider, which is registered as full-span.
    addFullSpanNodeProvider(new TrainingParentProvider(expand));
    addNodeProvider(child);
  }

  public void setDataAndStatus(long trainId, long stageId, long studentId, int taskStatus, boolean isPreview) {
    child.setDataAndStatus(trainId, stageId, studentId, taskStatus, isPreview);
  }

  @Override
  protected int getItemType(List<? extends BaseNode> data, int position) {
    BaseNode node = data.get(position);
    if (node instanceof TrainingDetailListResult.Data) {
      return 0;
    } else if (node instanceof TrainingDetailListResult.StageAction) {
      return 1;
    } else {
      return -1;
    }
  }
}
