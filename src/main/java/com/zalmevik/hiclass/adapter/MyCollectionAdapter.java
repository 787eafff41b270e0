/*
 * Backs a ListView of collected courses where each row shows the update time, cover, title, score
 * and learner count, and supports swipe-to-delete or, in edit mode, multi-select checkboxes.
 * Checkbox state lives in mCheckStatus, keyed by row position; initCheck seeds it in the
 * constructor and getView adds any missing position as unchecked. Each checkbox change writes the
 * map and then tells the host through CheckClickListener, while the delete button reports its
 * position through DeleteSwipeListener. isListEdit only stores the mode; getView applies it to
 * each row it builds, switching between swipe-to-delete and visible checkboxes.
 */
package com.zalmevik.hiclass.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.logreport.BusinessLogReport;
import com.zalmevik.hiclass.model.CollectionListResult;
import com.zalmevik.hiclass.util.KnowledgeUtil;
import com.zalmevik.hiclass.utils.FilletTransformation;
import com.zalmevik.hiclass.utils.SwipeLayoutManager;
import com.zalmevik.hiclass.view.SwipeLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CollectionAdapter
 */
public class MyCollectionAdapter extends BaseAdapter {
    private List<CollectionListResult.Collection> mDataList;
    private Context mContext;
    private boolean mIsEdit;
    private CheckClickListener mListener;
    private DeleteSwipeListener mDeleteListener;
    private int mResourceId;
    /**
     * Keys are row indexes, not course ids, so they match rows only while the list order is
     * unchanged.
     */
    private Map<Integer, Boolean> mCheckStatus = new HashMap<>();
    private SimpleDateFormat mSimpleDateFormat ;



    public MyCollectionAdapter(Context context,int resource,List<CollectionListResult.Collection> list){
        mContext = context;
        mDataList = list;
        mResourceId = resource;
        // Minute precision, formatted in the device's default locale and time zone.
        mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        initCheck(false);
    }
    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public CollectionListResult.Collection getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectionViewHolder collectionViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mResourceId, null);
            collectionViewHolder = new  CollectionViewHolder();
            collectionViewHolder.mUpdateTime = convertView.findViewById(R.id.tv_update_time);
            collectionViewHolder.mCourseChoice = convertView.findViewById(R.id.cb_download_choice);
            collectionViewHolder.mCoursePic = convertView.findViewById(R.id.iv_download_pic);
            collectionViewHolder.mCourseTitle = convertView.findViewById(R.id.tv_download_title);
            collectionViewHolder.mCourseScore = convertView.findViewById(R.id.tv_course_score);
            collectionViewHolder.mLearnNumber = convertView.findViewById(R.id.tv_course_learn);
            collectionViewHolder.mSwipelayout = convertView.findViewById(R.id.sl_delete_item);
            convertView.setTag(collectionViewHolder);
        }else {
            collectionViewHolder = (MyCollectionAdapter.CollectionViewHolder) convertView.getTag();
        }

        // Each load skips Glide's memory cache and shows the same placeholder both while loading
        // and on error.
        FilletTransformation mTransformation = new FilletTransformation(4);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.shape_placeholder_bg)
                .skipMemoryCache(true)
                .transform(mTransformation)
                .error(R.drawable.shape_placeholder_bg);
        CollectionListResult.CourseKLDInfo courseKLDInfo =  mDataList.get(position).getCourseKLDInfo();
        // getUpdateTime() is in seconds; multiplying by 1000L gives the milliseconds Date expects
        // and does the math in long.
        collectionViewHolder.mUpdateTime.setText(mSimpleDateFormat.format(new Date(mDataList.get(position).getUpdateTime()*1000L)));
        if (courseKLDInfo != null) {
            String url = courseKLDInfo.getCoverPic();
            // The title view's tag remembers the URL last loaded into this recycled row; a null
            // tag becomes the string "null". A reload is skipped only when the same non-empty URL
            // is already there.
            String tag = String.valueOf(collectionViewHolder.mCourseTitle.getTag());
            if((TextUtils.isEmpty(url) || !url.equals(tag))){
                collectionViewHolder.mCourseTitle.setTag(url);
                // Only load while the hosting activity is still alive
                if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                    Glide.with(mContext).load(url).apply(options).into(collectionViewHolder.mCoursePic);
                }
            }
            collectionViewHolder.mCourseTitle.setText(courseKLDInfo.getCourseKLDName());
            collectionViewHolder.mCourseScore.setText(mContext.getResources().getString(R.string.course_score,courseKLDInfo.getScore()));
            collectionViewHolder.mLearnNumber.setText(mContext.getResources().getString(R.string.course_learning,courseKLDInfo.getLearnersNum()));
        }
        CollectionViewHolder mViewHolder = collectionViewHolder;
        collectionViewHolder.mSwipelayout.setOnItemClickListener(new SwipeLayout.OnItemClickListener() {
            @Override
            public void onItemClick() {
                // In edit mode a tap flips the checkbox, and its change listener then updates the
                // map and notifies the host. Nothing happens if the position has no map entry yet.
                if (mIsEdit) {
                    if (mCheckStatus.get(position) != null) {
                        if (mCheckStatus.get(position)) {
                            mViewHolder.mCourseChoice.setChecked(false);
                        } else {
                            mViewHolder.mCourseChoice.setChecked(true);
                        }
                    }
                } else {
                    if (courseKLDInfo != null) {
                        BusinessLogReport.reportCollectToCourseKld(mContext,courseKLDInfo.getCourseKLDId(), courseKLDInfo.getResourceType(),courseKLDInfo.getCourseKLDType());
                        KnowledgeUtil.jumpToTypeCourseKnowledge(mContext,courseKLDInfo.getCourseKLDType(),courseKLDInfo.getCourseKLDId(),courseKLDInfo.getResourceType());
                    }
                }
            }
        });

        collectionViewHolder.mSwipelayout.getDeleteView().setOnClickListener(v -> {

                // Any open swipe row is closed before the host is told which position to delete.
                SwipeLayoutManager.getInstance().quickClose();
                    if (mDeleteListener != null) {
                        mDeleteListener.onDeleteChanged(position);
                    }
                }
        );
        // This listener is replaced before the setChecked call below. Otherwise a recycled
        // checkbox would write the new row's state under the old row's position. The setChecked
        // call fires this listener too, so the host is notified on every bind.
        collectionViewHolder.mCourseChoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCheckStatus.put(position, isChecked);
                if (mListener != null) {
                    mListener.onCheckChanged();
                    mListener.onAllChecked(isAllChecked());
                }
            }
        });

        // Covers positions added after initCheck ran, so the unboxing on the next line never sees
        // null.
        if (mCheckStatus.get(position) == null) {
            mCheckStatus.put(position, false);
        }

        collectionViewHolder.mCourseChoice.setChecked(mCheckStatus.get(position));

        /** 当是编辑状态时，把删除销毁，把多选框设为可见*/
        if (mIsEdit) {
            // A delete width of 0 stops the swipe from revealing the delete button while
            // checkboxes are shown.
            collectionViewHolder.mSwipelayout.mDeleteViewWidth = 0;
            collectionViewHolder.mCourseChoice.setVisibility(View.VISIBLE);
        } else {
            collectionViewHolder.mSwipelayout.mDeleteViewWidth = mContext.getResources().
                    getDimensionPixelOffset(R.dimen.webdemen_66);
            collectionViewHolder.mCourseChoice.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Overwrites every position from 0 to size-1 with the same value, so it serves both select-all
     * and clear. It does not redraw rows by itself.
     */
    public void initCheck(boolean check) {
        mCheckStatus.clear();
        for (int i = 0; i < mDataList.size(); i++) {
            mCheckStatus.put(i, check);
        }
    }

    /**
     * Missing entries count as unchecked; an empty list returns true.
     */
    public boolean isAllChecked() {
        for (int i = 0; i < mDataList.size(); i++) {
            if (!Boolean.TRUE.equals(mCheckStatus.get(i))) {
                return false;
            }
        }
        return true;
    }

    public void isListEdit(boolean isEdit) {
        mIsEdit = isEdit;
    }

    /**
     * Returns the live map, so changes the caller makes to it alter the adapter's state.
     */
    public Map<Integer, Boolean> getMap() {
        return mCheckStatus;
    }

    public void setCheckListener(CheckClickListener listener) {
        mListener = listener;
    }

    public void setDeteteListener(DeleteSwipeListener listener) {
        mDeleteListener = listener;
    }

    static class CollectionViewHolder {
        TextView mUpdateTime;
        CheckBox mCourseChoice;
        ImageView mCoursePic;
        TextView mCourseTitle;
        TextView mCourseScore;
        TextView mLearnNumber;
        SwipeLayout mSwipelayout;
    }

    /**
     * For each checkbox change, onCheckChanged runs first, then onAllChecked with the result of
     * isAllChecked().
     */
    public interface CheckClickListener {
        void onCheckChanged();

        void onAllChecked(boolean isAllchecked);
    }

    public interface DeleteSwipeListener {
        void onDeleteChanged(int pos);
    }
}
