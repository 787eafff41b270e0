/*
 * Shows an instructor's knowledge-map entries in a vertical list. getInstance supplies the
 * instructor id, and onCreateView reads it back from the arguments, builds the list and starts one
 * request. A successful result refills the list that the adapter was built on and reports the item
 * count to the host activity. A failure only swaps in the empty view.
 */
package com.zalmevik.hiclass.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.activity.InstructorDetailsActivity;
import com.zalmevik.hiclass.adapter.KnowledgeInstrListAdapter;
import com.zalmevik.hiclass.model.CourseListResult;
import com.zalmevik.hiclass.util.RequestUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 讲师知识地图
 */
public class KnowledgeInstrFragment extends Fragment {
    private InstructorDetailsActivity mActivity;
    private LinearLayout mLlPageEmpty;
    private RecyclerView mRvContent;
    /**
     * Passed to the adapter's constructor in onCreateView; the callback clears and refills this
     * same object and then calls notifyDataSetChanged instead of handing over a new list.
     */
    private ArrayList<CourseListResult.CourseKLD> mList = new ArrayList<>();
    private KnowledgeInstrListAdapter mAdapter;
    private String mId = "";

    public static KnowledgeInstrFragment getInstance(InstructorDetailsActivity activity, String id) {
        KnowledgeInstrFragment fragment = new KnowledgeInstrFragment();
        fragment.mActivity = activity;
        fragment.mId = id;
        // The id also goes into the arguments Bundle because Android restores arguments when it
        // recreates a fragment, while plain fields set here are lost.
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The argument wins; the field set by getInstance is only the fallback when the key is
            // missing.
            mId = getArguments().getString("id", mId);
        }
        View view = inflater.inflate(R.layout.fragment_knowledge_instr, container, false);
        mRvContent = view.findViewById(R.id.rv_content);
        mLlPageEmpty = view.findViewById(R.id.ll_page_empty);
        mRvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new KnowledgeInstrListAdapter(mList);
        mRvContent.setAdapter(mAdapter);

        getCourseKldList();
        return view;
    }

    //讲师知识地图
    public void getCourseKldList(){
        // -1 marks an unusable id. A blank or non-numeric mId such as "" throws, leaving -1, and
        // an id of "-1" parses to the same value. Either way the method returns without a request,
        // so the list and views stay as they were.
        long userId = -1;
        try{
            userId = Long.parseLong(mId);
        }catch (Exception e){
            Log.e("getCourseKldList: ",e.getMessage());
        }
        if(userId == -1){
            return;
        }
        RequestUtil.getInstance().getCourseKldList((Activity) getContext(), -1, -1, userId,
                new RequestUtil.RequestCallback<List<CourseListResult.CourseKLD>>() {
                    @Override
                    public void success(List<CourseListResult.CourseKLD> data) {
                        mList.clear();
                        // Only a null result shows the empty view; an empty non-null list still
                        // shows the RecyclerView, with no rows.
                        if (data != null) {
                            mList.addAll(data);
                            mLlPageEmpty.setVisibility(View.GONE);
                            mRvContent.setVisibility(View.VISIBLE);
                        } else {
                            mLlPageEmpty.setVisibility(View.VISIBLE);
                            mRvContent.setVisibility(View.GONE);
                        }
                        // The count is reported only when the current host is
                        // InstructorDetailsActivity, checked through getActivity() and not the
                        // mActivity field.
                        if (getActivity() instanceof InstructorDetailsActivity) {
                            ((InstructorDetailsActivity) getActivity()).setCount(1,mList.size());
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void fail(int code, String message) {
                        mLlPageEmpty.setVisibility(View.VISIBLE);
                        mRvContent.setVisibility(View.GONE);
                    }
                });
    }
}
