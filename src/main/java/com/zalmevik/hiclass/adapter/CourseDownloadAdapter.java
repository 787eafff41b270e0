/*
 * Drives an expandable download picker where each group is a section and each child is one of its
 * courses, each row with a check box and a total media size. Selection state lives in two
 * caller-supplied structures: a map from group position to checked, and a list, indexed by group
 * position, of maps from child position to checked. The constructor fills both with false. A group
 * click copies its state to all of that group's children, and a child click sets the group flag to
 * whether every child is now checked. Either click then calls the size listener and redraws, so
 * the boxes are re-read from the maps.
 */
package com.zalmevik.hiclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.download.DownloadVideoUtil;
import com.zalmevik.hiclass.model.CourseDetailModel;
import com.zalmevik.hiclass.util.UtilTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseDownloadAdapter extends BaseExpandableListAdapter {

    /**
     * Section list; group position i indexes this list, the group status map and the child status
     * list alike.
     */
    private List<CourseDetailModel.KLDSection> mData;     //数据源
    private Context mContext;     //上下文对象
    /**
     * Filled with an entry for every group position, so the unboxing in getGroupView always finds
     * a value.
     */
    private Map<Integer, Boolean> mGroupCheckStatus;    // 存放组的复选框的状态
    private List<Map<Integer, Boolean>> mChildCheckStatus;  //存放每组子节点复选框的状态
    /**
     * Optional; both click handlers skip the callback when it is null.
     */
    OnSizeCallbackListener mOnSizeCallbackListener;

    public interface OnSizeCallbackListener {
        public void onSizeSelect();
    }

    /**
     * Both status structures are caller-owned and are filled here. initChildCheck appends to the
     * child list, so it must start empty for entry i to line up with section i.
     */
    public CourseDownloadAdapter(Context context, List<CourseDetailModel.KLDSection> list,
                                 Map<Integer, Boolean> expListCheckStatus,
                                 List<Map<Integer, Boolean>> childrenCheckStatus) {
        this.mContext = context;
        this.mData = list;
        this.mGroupCheckStatus = expListCheckStatus;
        this.mChildCheckStatus = childrenCheckStatus;
        initGroupCheck(false);
        initChildCheck(false);
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mData.get(groupPosition).getCourseList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).getCourseList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition,
                                     int childPosition) {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            // Inflated only for a new row; recycled rows reuse the holder stored by setTag.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chapter_list, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.mTvChapterTitle = convertView.findViewById(R.id.tv_chapter_title);
            groupViewHolder.mTvChapterSize = convertView.findViewById(R.id.tv_chapter_size);
            groupViewHolder.mGroupShow = convertView.findViewById(R.id.tv_chapter_show);
            groupViewHolder.mIvGroupShow = convertView.findViewById(R.id.iv_chapter_show);
            groupViewHolder.mRbChoice = convertView.findViewById(R.id.iv_chapter_choose);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        CourseDetailModel.KLDSection section = mData.get(groupPosition);
        groupViewHolder.mTvChapterTitle.setText(section.getName());
        groupViewHolder.mTvChapterSize.setText(chapterSize(groupPosition));
        // Reads the stored state rather than the view's, because a recycled row still shows the
        // box of whatever group it last displayed.
        groupViewHolder.mRbChoice.setChecked(mGroupCheckStatus.get(groupPosition));
        if (isExpanded) {
            groupViewHolder.mGroupShow.setText(mContext.getResources().getString(R.string.list_hide));
            groupViewHolder.mIvGroupShow.setImageResource(R.drawable.icon_chapter_hide);
        } else {
            groupViewHolder.mGroupShow.setText(mContext.getResources().getString(R.string.list_show));
            groupViewHolder.mIvGroupShow.setImageResource(R.drawable.icon_chapter_show);
        }

        // Set again on each bind so the handler captures this row's current groupPosition, not the
        // one from when the view was first inflated.
        groupViewHolder.mRbChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 将该组的状态改变成与group的状态一致
                boolean groupCheckStatus = groupViewHolder.mRbChoice.isChecked();
                // The CheckBox has already toggled itself when onClick runs, so isChecked is the
                // new state.
                mGroupCheckStatus.put(groupPosition, groupCheckStatus);
                // 将该组下所有子节点的状态都改为与group一致
                int size = mData.get(groupPosition).getCourseList().size();
                // For example, checking a group with 3 courses sets child entries 0, 1 and 2 to
                // true, including any course whose box is hidden by the downloaded icon.
                for (int i = 0; i < size; i++) {
                    mChildCheckStatus.get(groupPosition).put(i, groupCheckStatus);
                }
                // 回调，显示文件总数与总size
                if (mOnSizeCallbackListener != null) {
                    mOnSizeCallbackListener.onSizeSelect();
                }
                // 刷新adapter
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_knowledge_list, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.mTvCourseTitle = convertView.findViewById(R.id.tv_download_title);
            childViewHolder.mTvCourseSize = convertView.findViewById(R.id.tv_course_size);
            childViewHolder.mIvCourseChoice = convertView.findViewById(R.id.iv_course_choose);
            // Saves the box's original background so it can be put back after a recycled row has
            // shown the downloaded icon.
            childViewHolder.mDefaultChoiceBackground = childViewHolder.mIvCourseChoice.getBackground();
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        CourseDetailModel.BaseInfo course = mData.get(groupPosition).getCourseList().get(childPosition).getCourseInfo();
        if (course != null) {
            childViewHolder.mTvCourseTitle.setText(course.getName());
        }
        // Sums the sizes of all media of the course, e.g. files of 1000 and 2500 bytes give 3500
        // for byte2String; without a media list it shows 0.
        if (course != null && course.getMediaInfoList() != null) {
            long mediaSize = 0L;
            for (int i = 0; i < course.getMediaInfoList().size(); i++) {
                mediaSize += course.getMediaInfoList().get(i).getSize();
            }
            childViewHolder.mTvCourseSize.setText(UtilTools.byte2String(mediaSize));
        } else {
            childViewHolder.mTvCourseSize.setText(UtilTools.byte2String(0));
        }

        // Without course info there is no id to check, so the choice box is left as the recycled
        // row had it.
        if (course == null) {
            return convertView;
        }
        // A course that already has a download task shows a fixed icon and loses its click
        // handler, so it cannot be picked again; its stored check value is left unchanged.
        if (DownloadVideoUtil.checkDownloadTaskExists(course.getId())) {
            childViewHolder.mIvCourseChoice.setBackgroundResource(R.drawable.icon_courses_download);
            childViewHolder.mIvCourseChoice.setOnClickListener(null);
        } else {
            // Restores the saved background, since this view may have shown the downloaded icon
            // for another course.
            childViewHolder.mIvCourseChoice.setBackground(childViewHolder.mDefaultChoiceBackground);
            childViewHolder.mIvCourseChoice.setChecked(mChildCheckStatus.get(groupPosition).get(childPosition));
            // A focusable widget inside a list row keeps the row itself from getting clicks, so
            // focus is turned off.
            childViewHolder.mIvCourseChoice.setFocusable(false);
            // 注册checkbox的回调
            childViewHolder.mIvCourseChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean newStatus = childViewHolder.mIvCourseChoice.isChecked();
                    // 记录该子节点的新状态
                    mChildCheckStatus.get(groupPosition).put(childPosition, newStatus);
                    //判断是否全选，更新全选控件的状态
                    List<CourseDetailModel.Course> courseList = mData.get(groupPosition).getCourseList();
                    // A null course list gives 0, so the loop below does not run and the group is
                    // marked all checked.
                    int childrenCount = courseList != null ? mData.get(groupPosition).getCourseList().size() : 0;
                    // Trace: children true, false, true stop the loop at index 1 and leave the
                    // group unchecked; all true leaves it checked.
                    boolean mIsAllChecked = true;
                    for (int index = 0; index < childrenCount; index++) {
                        if (!mChildCheckStatus.get(groupPosition).get(index)) {
                            mIsAllChecked = false;
                            break;
                        }
                    }
                    // 修改全选checkbox遍历课程，设置全选状态
                    mGroupCheckStatus.put(groupPosition, mIsAllChecked);
                    // 回调，显示文件总数与总size
                    if (mOnSizeCallbackListener != null) {
                        mOnSizeCallbackListener.onSizeSelect();
                    }
                    // 刷新adapter
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    /**
     * 初始化每个组group的checkbox选项，默认不全选
     *
     * @param isChecked 传入默认状态
     */
    private void initGroupCheck(boolean isChecked) {
        // One entry per section index, 0 to size minus 1.
        for (int i = 0; i < mData.size(); i++) {
            mGroupCheckStatus.put(i, isChecked);
        }
    }

    /**
     * 初始化每个小节child的checkbox选项，默认不全选
     *
     * @param isChecked 传入默认状态
     */
    private void initChildCheck(boolean isChecked) {
        // One map per section, in section order, with one entry per course index of that section.
        for (int i = 0; i < mData.size(); i++) {
            Map<Integer, Boolean> mapChild = new HashMap<>();
            for (int j = 0; j < mData.get(i).getCourseList().size(); j++) {
                mapChild.put(j, isChecked);//把一组中的全部条目设置成默认
            }
            //把每一个组的子条目结合放入一个大集合中
            mChildCheckStatus.add(mapChild);
        }
    }

    /**
     * Returns the list the adapter writes on every click, so the caller reads the live selection
     * from it.
     */
    public List<Map<Integer, Boolean>> getChildMap() {
        return mChildCheckStatus;
    }

    /**
     * 注册接口回调
     */
    public void setOnSizeCallbackListener(OnSizeCallbackListener onSizeCallbackListener) {
        mOnSizeCallbackListener = onSizeCallbackListener;
    }

    /**
     * Adds up the media sizes of every course in the section, skipping courses without info or
     * media list. For example, courses with media of 100 and 200 bytes and of 50 bytes give 350. A
     * null course list gives 0.
     */
    private String chapterSize(int groupPosition) {
        CourseDetailModel.KLDSection section = mData.get(groupPosition);
        long mediaSize = 0L;
        if (section.getCourseList() != null) {
            for (int i = 0; i < section.getCourseList().size(); i++) {
                CourseDetailModel.BaseInfo baseInfo = mData.get(groupPosition).getCourseList().get(i).getCourseInfo();
                if (baseInfo != null && baseInfo.getMediaInfoList() != null) {
                    for (int j = 0; j < baseInfo.getMediaInfoList().size(); j++) {
                        mediaSize += baseInfo.getMediaInfoList().get(j).getSize();
                    }
                }
            }
        }
        return UtilTools.byte2String(mediaSize);
    }

    /**
     * Views of a child row, cached per inflated row through setTag.
     */
    static class ChildViewHolder {
        TextView mTvCourseTitle;
        TextView mTvCourseSize;
        CheckBox mIvCourseChoice;
        android.graphics.drawable.Drawable mDefaultChoiceBackground;
    }

    /**
     * Views of a group row, cached the same way.
     */
    static class GroupViewHolder {
        TextView mTvChapterTitle;
        TextView mTvChapterSize;
        TextView mGroupShow;
        ImageView mIvGroupShow;
        CheckBox mRbChoice;
    }

}
