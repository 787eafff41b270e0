/*
 * Shows the task center: four shortcut rows to the exam, training, apply and questionnaire
 * screens, and a two-page tab view of in-progress and to-do tasks whose titles carry counts. Each
 * resume and each pull-to-refresh requests the task data through RequestUtil. A success stores it
 * in mDataBean. Either outcome then calls showData, which pushes the two lists into the child
 * fragments, recounts mCounts and rebuilds the tab titles. Index 0 means in-progress and index 1
 * means to-do throughout the counts, the fragments list and the titles array.
 */
package com.zalmevik.hiclass.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.activity.ApplyCenterActivity;
import com.zalmevik.hiclass.activity.ExamAllActivity;
import com.zalmevik.hiclass.activity.MainViewPagerActivity;
import com.zalmevik.hiclass.activity.QuestionCenterActivity;
import com.zalmevik.hiclass.activity.TrainingAllActivity;
import com.zalmevik.hiclass.logreport.BusinessLogReport;
import com.zalmevik.hiclass.model.TaskCenterResult;
import com.zalmevik.hiclass.util.RequestUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeTaskFragment extends Fragment implements View.OnClickListener {

    private SlidingTabLayout mStlContent;
    private ViewPager mVpContent;
    private SmartRefreshLayout mRefreshLayout;
    private String[] mTitles;
    /**
     * Item counts per tab, in the same order as mFragments and the task_center_tab titles. Its
     * length of two sets how many titles showTitle builds.
     */
    private int[] mCounts = new int[2];
    private List<String> mTitleShow = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();
    private FragmentPagerAdapter mAdapter;
    /**
     * These default instances are replaced in onCreateView by any the child FragmentManager
     * restored after recreation.
     */
    private TaskGoingFragment mTaskGoingFragment = new TaskGoingFragment();
    private TaskStartingFragment mTaskStartingFragment = new TaskStartingFragment();
    private TaskCenterResult.Data mDataBean;

    public static HomeTaskFragment getInstance() {
        return new HomeTaskFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_task, container, false);
        mStlContent = view.findViewById(R.id.stl_content);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mVpContent = view.findViewById(R.id.vp_content);

        view.findViewById(R.id.rl_exam_center).setOnClickListener(this);
        view.findViewById(R.id.rl_train_management).setOnClickListener(this);
        view.findViewById(R.id.rl_apply).setOnClickListener(this);
        view.findViewById(R.id.rl_questionnaire).setOnClickListener(this);

        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            loadData();
        });
        mTitles = getResources().getStringArray(R.array.task_center_tab);
        // After recreation, FragmentPagerAdapter reuses the fragments it finds by tag and does not
        // call getItem for them. Adopting the restored instances makes setData reach the pages
        // actually on screen rather than unattached copies.
        for (Fragment restored : getChildFragmentManager().getFragments()) {
            if (restored instanceof TaskGoingFragment) {
                mTaskGoingFragment = (TaskGoingFragment) restored;
            } else if (restored instanceof TaskStartingFragment) {
                mTaskStartingFragment = (TaskStartingFragment) restored;
            }
        }
        // Cleared first so that a second onCreateView on the same instance does not append the
        // pages again.
        mFragments.clear();
        mFragments.add(mTaskGoingFragment);
        mFragments.add(mTaskStartingFragment);
        // With this behavior, only the selected page is moved to RESUMED; the other stays at
        // STARTED.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // getPageTitle can run during setViewPager, before showTitle has filled
                // mTitleShow. An empty title is returned instead of an index error.
                if (position >= mTitleShow.size()) {
                    return "";
                }
                return mTitleShow.get(position);
            }
        };
        mVpContent.setAdapter(mAdapter);
        mStlContent.setViewPager(mVpContent);
        // Fills in the titles after the tab strip is attached, then redraws it with them.
        showTitle();
        return view;
    }


    private void loadData() {
        RequestUtil.getInstance().getTaskCenterList((Activity) getContext(), 0, new RequestUtil.RequestCallback<TaskCenterResult.Data>() {
            @Override
            public void success(TaskCenterResult.Data dataBean) {
                mDataBean = dataBean;
                showData();
            }

            @Override
            public void fail(int errorCode, String errorInfo) {
                // mDataBean keeps the last successful result, so a failed refresh redisplays the
                // old lists and counts and still stops the spinner.
                showData();
            }
        });
    }

    private void showData() {
        // Stops the pull-to-refresh indicator on both the success and the failure path.
        mRefreshLayout.finishRefresh();
        if (mDataBean != null) {
            mTaskGoingFragment.setData(mDataBean.getInProgressList());
            mTaskStartingFragment.setData(mDataBean.getTodoList());

            if (mDataBean.getInProgressList() != null) {
                mCounts[0] = mDataBean.getInProgressList().size();
            } else {
                mCounts[0] = 0;
            }

            if (mDataBean.getTodoList() != null) {
                mCounts[1] = mDataBean.getTodoList().size();
            } else {
                mCounts[1] = 0;
            }
        } else {
            mCounts[0] = 0;
            mCounts[1] = 0;
        }
        // Tells the pager the data changed before the titles are rebuilt with the new counts.
        mAdapter.notifyDataSetChanged();
        showTitle();

    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity fragmentActivity = getActivity();
        // The task guide is requested only when hosted by MainViewPagerActivity; other hosts skip
        // it.
        if (fragmentActivity instanceof MainViewPagerActivity) {
            ((MainViewPagerActivity) fragmentActivity).showTaskGuide();
        }
        loadData();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_exam_center) {
            BusinessLogReport.reportTaskCenterToTaskType(getContext(), BusinessLogReport.TaskType.EXAM);
            startActivity(new Intent(getContext(), ExamAllActivity.class));
        } else if (id == R.id.rl_train_management) {
            BusinessLogReport.reportTaskCenterToTaskType(getContext(), BusinessLogReport.TaskType.TRAIN);
            startActivity(new Intent(getContext(), TrainingAllActivity.class));
        } else if (id == R.id.rl_apply) {
            startActivity(new Intent(getContext(), ApplyCenterActivity.class));
        } else if (id == R.id.rl_questionnaire) {
            startActivity(new Intent(getContext(), QuestionCenterActivity.class));
        }
    }

    // Tab titles are format strings; a count in parentheses is filled in when non-zero.
    private void showTitle() {
        mTitleShow.clear();
        for (int i = 0; i < mCounts.length; i++) {
            // A count of zero or less fills the format slot with an empty string. For example,
            // with a title format such as "Doing%s", a count of 0 gives "Doing" and a count of 3
            // gives "Doing(3)".
            if (mCounts[i] <= 0) {
                mTitleShow.add(String.format(mTitles[i], ""));
            } else {
                mTitleShow.add(String.format(mTitles[i], "(" + mCounts[i] + ")"));
            }
        }
        // Redraws the tab strip so the rebuilt titles appear.
        mStlContent.notifyDataSetChanged();
    }


}
