/*
 * Binds a list of learning-note overviews to rows that show a course cover image, a course title
 * and a formatted note count. Inflated rows are reused through a ViewHolder kept in each row's
 * tag. getCount, getItem and getView all read the list passed to the constructor directly, so
 * edits to that list appear only after the caller notifies the adapter. Row taps are passed, by
 * position, to whichever OnSwipeListener was set last.
 */
package com.zalmevik.hiclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.NoteOverviewResult;

import java.util.List;

/**
 * 笔记主界面课程适配器
 */
public class NoteCourseAdapter extends ArrayAdapter {
    private int mResourceId;
    private Context mContext;
    private List<NoteOverviewResult.LearningNoteOverview> mDataList;
    private OnSwipeListener mOnSwipeListener;

    /**
     * textResource is used as the row layout inflated in getView. The same list reference goes to
     * the ArrayAdapter superclass and is also kept in mDataList.
     */
    public NoteCourseAdapter(Context context, int textResource, List<NoteOverviewResult.LearningNoteOverview> data) {
        super(context, textResource, data);
        mContext = context;
        mDataList = data;
        mResourceId = textResource;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when an item above it is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // The row is inflated with a null parent, so the inflater does not apply the layout
            // params of the row layout's root.
            convertView = LayoutInflater.from(mContext).inflate(mResourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.mCoursePic =  convertView.findViewById(R.id.iv_download_pic);
            viewHolder.mCourseTitle =  convertView.findViewById(R.id.tv_download_title);
            viewHolder.mNoteNumber = convertView.findViewById(R.id.tv_note_desp);
            // Keeping the holder in the tag lets a recycled row skip the findViewById lookups on
            // later binds.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        NoteOverviewResult.CourseKLDInfo courseKLDInfo = mDataList.get(position).getCourseKLDInfo();
        // The note count is formatted into the note_number string resource, so that resource must
        // take one format argument that matches the type of getNotesNum.
        viewHolder.mNoteNumber.setText(mContext.getResources().getString(R.string.note_number, mDataList.get(position).getNotesNum()));
        // Every field is rewritten on each bind. Without course info, the image is loaded from a
        // null source and the title is blanked, so a recycled row does not keep the previous
        // course's picture and name.
        if (courseKLDInfo != null) {
            Glide.with(mContext)
                    .load(courseKLDInfo.getCoverPic())
                    .into(viewHolder.mCoursePic);
            viewHolder.mCourseTitle.setText(courseKLDInfo.getCourseKLDName());
        } else {
            Glide.with(mContext)
                    .load((String) null)
                    .into(viewHolder.mCoursePic);
            viewHolder.mCourseTitle.setText("");
        }
        // A new listener is set on every bind and captures this row's position. The listener field
        // is checked at click time, so setSwipeListener may be called after rows are already
        // shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onClickChanged(position);
                }
            }

        });
        return convertView;
    }

    public void setSwipeListener(OnSwipeListener onSwipeListener) {
        mOnSwipeListener = onSwipeListener;
    }

    //删除接口
    public interface OnSwipeListener {
        void onDeleteChanged(int pos);
        void onClickChanged(int pos);
    }

    static class ViewHolder {
        ImageView mCoursePic;
        TextView  mCourseTitle;
        TextView  mNoteNumber;
    }

}
