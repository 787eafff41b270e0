/*
 * Shows an instructor's introduction, post, department, location and tags once the data has been
 * supplied and the fragment is resumed. setInstructorInfo stores the data and tries to show it,
 * while onResume and onPause toggle mShow. Data that arrives while the fragment is not resumed is
 * held in mData and drawn at the next onResume.
 */
package com.zalmevik.hiclass.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.InstructorInfoResult;
import com.zalmevik.hiclass.view.ExpandableTextView;
import com.zalmevik.hiclass.view.TagLayout;

import java.util.List;

public class IntroFragment extends Fragment {
    private ExpandableTextView mEtvLecture;
    private TagLayout mTaglayout;
    private TextView mTvLoaction;
    private TextView mTvPostName;
    private TextView mTvDeptName;
    /**
     * Last data passed to setInstructorInfo; null until then, which keeps showData from doing
     * anything.
     */
    private InstructorInfoResult.Data mData = null;
    /**
     * True only between onResume and onPause, when the views found in onCreateView exist and can
     * be filled.
     */
    private boolean mShow = false;
    private TextView mTvNoContent;
    private View mSplitLine;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro, container, false);
        mEtvLecture = view.findViewById(R.id.etv_lecture);
        mTaglayout = view.findViewById(R.id.taglayout);
        mTvLoaction = view.findViewById(R.id.tv_loaction);
        mTvPostName = view.findViewById(R.id.tv_postName);
        mTvDeptName = view.findViewById(R.id.tv_deptName);
        mTvNoContent = view.findViewById(R.id.tv_no_content);
        mSplitLine = view.findViewById(R.id.v_split_line);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mShow is set before showData, which would otherwise return without drawing; showData
        // runs on every resume, so the views are refilled each time.
        mShow = true;
        showData();
    }

    @Override
    public void onPause() {
        // Cleared before the superclass call, so later setInstructorInfo calls only store the
        // data.
        mShow = false;
        super.onPause();
    }

    private void showData() {
        if (mShow && mData != null) {
            String briefIntroduction = mData.getBriefIntroduction();
            String postName = mData.getPostName();
            String deptName = mData.getDeptName();
            String province = mData.getProvince();
            String city = mData.getCity();
            List<InstructorInfoResult.Tag> tagList = mData.getTagList();

            // Each empty field falls back to a placeholder string; post, department and location
            // share the same placeholder.
            mEtvLecture.setText(TextUtils.isEmpty(briefIntroduction) ? getResources().getString(R.string.lecture_no_info) : briefIntroduction);
            mTvPostName.setText(TextUtils.isEmpty(postName) ? getResources().getString(R.string.lecture_no_post) : postName);
            mTvDeptName.setText(TextUtils.isEmpty(deptName) ? getResources().getString(R.string.lecture_no_post) : deptName);
            // The fallback depends only on province; when province is present the text is province
            // and city joined by a hyphen, e.g. province P and city C give "P-C".
            mTvLoaction.setText(TextUtils.isEmpty(province) ? getResources().getString(R.string.lecture_no_post) : province + "-" + city);

            // A null tag list and an empty one are treated alike: the tag layout is hidden and the
            // no-content text is shown instead.
            if (tagList != null) {
                if (tagList.isEmpty()) {
                    mTaglayout.setVisibility(View.GONE);
                    mTvNoContent.setVisibility(View.VISIBLE);
                } else {
                    mTaglayout.setVisibility(View.VISIBLE);
                    mTvNoContent.setVisibility(View.GONE);
                    mTaglayout.addInstructorTag(tagList);
                }
            } else {
                mTaglayout.setVisibility(View.GONE);
                mTvNoContent.setVisibility(View.VISIBLE);
            }

        }
    }

    public void setInstructorInfo(InstructorInfoResult.Data data) {
        mData = data;
        showData();
    }
}
