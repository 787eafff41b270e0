/*
 * Lists a course's sections as expandable nodes in a RecyclerView. onCreateView builds the
 * adapter, then each setData call refills mList from the course's section list, decides which
 * sections start expanded, and passes the learning-record helper to the adapter. setData uses
 * mAdapter without a null check, so it needs onCreateView to have run first.
 */
package com.zalmevik.hiclass.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.CourseChapterAdapter;
import com.zalmevik.hiclass.model.CourseDetailModel;
import com.zalmevik.hiclass.util.LearningRecordUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseListFragment extends Fragment {
    private RecyclerView mRvContent;
    private CourseChapterAdapter mAdapter;
    private List<BaseNode> mList = new ArrayList<>();

    /**
     * Keeps the expand state across reloads by position, not by node, so an expanded second
     * section stays expanded even if the new data differs. Only when nothing was expanded, as on
     * the first call, does index pick the one section to open: with index 2 only the third opens,
     * and an out-of-range index opens none. A null courseData leaves the list as it was.
     */
    public void setData(CourseDetailModel.Data courseData, int index, LearningRecordUtil recordUtil) {
        if (courseData != null) {
            List<Integer> expandedIndexList = new ArrayList<>();
            for (int i = 0; i < mList.size(); i++) {
                // The cast relies on mList holding only the section nodes added further down.
                BaseExpandNode node = (BaseExpandNode) mList.get(i);
                if (node.isExpanded()) {
                    expandedIndexList.add(i);
                }
            }
            // Cleared only after the expanded positions have been read, because clearing discards
            // the old nodes and their flags.
            mList.clear();
            if (courseData.getKldSectionList() != null) {
                for (int i = 0; i < courseData.getKldSectionList().size(); i++) {
                    if (expandedIndexList.isEmpty()) {
                        courseData.getKldSectionList().get(i).setExpanded(i == index);
                    } else {
                        courseData.getKldSectionList().get(i).setExpanded(expandedIndexList.indexOf(i) >= 0);
                    }
                }
                mList.addAll(courseData.getKldSectionList());
            }
            mAdapter.setNewData(mList);
            mAdapter.setRecordUtil(recordUtil, courseData);
            mAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_list, container, false);
        mRvContent = view.findViewById(R.id.rv_content);
        mAdapter = new CourseChapterAdapter();
        mRvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvContent.setAdapter(mAdapter);
        return view;
    }
}
