/*
 * Shows a course introduction. onCreateView inflates the layout and finds the knowledge-info view
 * in it, and setData passes the course detail data straight on to that view.
 */
package com.zalmevik.hiclass.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.CourseDetailModel;
import com.zalmevik.hiclass.view.KnowledgeInfoView;

public class CourseIntroductionFragment extends Fragment {

    private KnowledgeInfoView mKivContent;

    /**
     * Drops the data without storing it while mKivContent is still null, which is the case before
     * onCreateView, so a caller must pass the data again once the view exists.
     */
    public void setData(CourseDetailModel.Data data) {
        if (mKivContent != null) {
            mKivContent.setData(data);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_introduction, container, false);
        mKivContent = view.findViewById(R.id.kiv_content);
        return view;
    }

}
