/*
 * Shows a course's chapter tree with BaseNodeAdapter. A full-span parent provider draws the
 * section nodes (KLDSection), and a child provider draws the course nodes (Course). getItemType
 * maps each node's class to the type code the adapter uses to choose between them.
 */
package com.zalmevik.hiclass.adapter;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.zalmevik.hiclass.adapter.provider.CourseChildProvider;
import com.zalmevik.hiclass.adapter.provider.CourseParentProvider;
import com.zalmevik.hiclass.model.CourseDetailModel;
import com.zalmevik.hiclass.util.LearningRecordUtil;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class CourseChapterAdapter extends BaseNodeAdapter {

    private CourseChildProvider mChildProvider;
    private CourseParentProvider mParentProvider;

    public CourseChapterAdapter() {
        mChildProvider = new CourseChildProvider();
        mParentProvider = new CourseParentProvider();

        addFullSpanNodeProvider(mParentProvider);
        addNodeProvider(mChildProvider);
    }

    /**
     * Only the child provider receives the learning record and course data.
     */
    public void setRecordUtil(LearningRecordUtil recordUtil, CourseDetailModel.Data data) {
        mChildProvider.setRecordUtil(recordUtil, data);
    }

    @Override
    protected int getItemType(@NotNull List<? extends BaseNode> data, int position) {
        BaseNode baseNode = data.get(position);
        if (baseNode instanceof CourseDetailModel.KLDSection) {
            return 0;
        } else if (baseNode instanceof CourseDetailModel.Course) {
            return 1;
        }
        // Any other node class gets -1.
        return -1;
    }

}
