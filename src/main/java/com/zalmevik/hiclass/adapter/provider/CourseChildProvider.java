/*
 * Binds one child row of a course's section tree into item_training_child and opens the tapped
 * item. convert takes the icon and title from exam info when the type is 4 and from course info
 * otherwise, fills the score/time line, and shows a progress bar only for types 6 and 7 by parsing
 * the learning rate. setRecordUtil must run before any tap, because onClick deep-copies the shared
 * record, sets the tapped entity as its target, and passes the copy to either the media screen or
 * the generic jump.
 */
package com.zalmevik.hiclass.adapter.provider;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.CourseDetailModel;
import com.zalmevik.hiclass.util.KnowledgeUtil;
import com.zalmevik.hiclass.util.LearningRecordUtil;
import com.zalmevik.hiclass.util.ToastUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CourseChildProvider extends BaseNodeProvider {
    /**
     * Base record shared by every row; onClick never changes it directly and works on a deep copy
     * for each tap.
     */
    private LearningRecordUtil mRecord;
    private CourseDetailModel.Data mData;

    /**
     * Call before rows can be tapped, since onClick calls getDeepCopy on mRecord and hands mData
     * to the media screen.
     */
    public void setRecordUtil(LearningRecordUtil info, CourseDetailModel.Data data){
        mRecord = info;
        mData = data;
    }
    @Override
    public int getItemViewType() {
        // View type 1 routes child nodes to this provider, while the course header provider uses
        // type 0.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_training_child;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void convert(@NotNull BaseViewHolder helper, @Nullable BaseNode data) {
        // The cast relies on the adapter giving only Course nodes to view type 1.
        CourseDetailModel.Course entity = (CourseDetailModel.Course) data;
        if(entity.getType() == 4){
            helper.setImageDrawable(R.id.iv_icon, KnowledgeUtil.getTypeDrawable(getContext(), entity.getType(),-1, "" ));
            if(entity.getExamInfo() != null && entity.getExamInfo().getBaseInfo() != null){
                helper.setText(R.id.tv_title, entity.getExamInfo().getBaseInfo().getName());
            }
        }else{
            if(entity.getCourseInfo() != null){
                // The suffix stays empty when the media list is null or empty; otherwise only the
                // first media item's suffix is used.
                String suffix = "";
                if(entity.getCourseInfo().getMediaInfoList() != null){
                    if(entity.getCourseInfo().getMediaInfoList().size() > 0)
                        suffix = entity.getCourseInfo().getMediaInfoList().get(0).getSuffixName();
                }

                helper.setImageDrawable(R.id.iv_icon, KnowledgeUtil.getTypeDrawable(getContext(), entity.getType(),
                        entity.getCourseInfo().getResourceType(), suffix ));
                helper.setText(R.id.tv_title, entity.getCourseInfo().getName());
            }
        }

        helper.setText(R.id.tv_score_time, KnowledgeUtil.getCourseText(context, entity));
        if (entity.getType() == 6 || entity.getType() == 7) {
            helper.setVisible(R.id.pb_progress, true);
            helper.setVisible(R.id.tv_progress, true);
            ProgressBar progressBar = helper.findView(R.id.pb_progress);
            if(progressBar != null){
                float progress = 0.0f;
                try {
                    // A rate such as "42.6%" loses its percent sign and parses to 42.6; a null or
                    // non-numeric rate throws inside the try and leaves progress at 0.
                    progress = Float.parseFloat(entity.getLearningRate().replace("%", ""));
                }catch (Exception e){}
                // Adding 0.5 before the int cast rounds to the nearest whole number: 42.6 becomes
                // 43 and 42.4 becomes 42.
                progressBar.setProgress((int)(progress + 0.5));
            }
            // The label shows the raw learning rate string, not the rounded bar value.
            helper.setText(R.id.tv_progress, entity.getLearningRate());
        } else {
            helper.setVisible(R.id.pb_progress, false);
            helper.setVisible(R.id.tv_progress, false);
        }
        // The tag is always hidden on course rows.
        helper.setVisible(R.id.tv_tag, false);
    }

    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode data, int position) {
        super.onClick(helper, view, data, position);
        CourseDetailModel.Course entity = (CourseDetailModel.Course) data;
        // A disabled entry only shows the learn-in-order prompt and opens nothing.
        if (!entity.isEnabled()) {
            ToastUtils.showShortToast(R.string.learn_by_order);
            return;
        }
        // Setting the target on a copy keeps mRecord unchanged, so each tap starts from the same
        // base record.
        LearningRecordUtil record = mRecord.getDeepCopy();
        record.getRecord().setTarget(entity);
        // Type 7 with resource type 1 or 2 goes to the media screen, which also receives mData;
        // every other case uses the generic jump with the record alone.
        if (entity != null && entity.getType() == 7 && entity.getCourseInfo() != null
                && (entity.getCourseInfo().getResourceType() == 1
                || entity.getCourseInfo().getResourceType() == 2)) {
            KnowledgeUtil.jumpToCourseMedia(getContext(), record, mData);
        }else {
            KnowledgeUtil.jumpTo(getContext(), record);
        }
    }
}
