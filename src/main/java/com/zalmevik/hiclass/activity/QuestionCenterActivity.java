/*
 * Shows four questionnaire lists in a ViewPager under a sliding tab strip, with labels built from
 * a format-string array. mFragments, mTitles, mCounts and mTitleShow share one index order, so tab
 * i uses pattern i and count i. Counts are fetched again on every resume, and each reply rebuilds
 * the labels.
 */
package com.zalmevik.hiclass.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.constant.QuestionConstant;
import com.zalmevik.hiclass.fragment.QuestionListFragment;
import com.zalmevik.hiclass.model.QuestionCountResult;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.view.CommonTitleWhiteView;

import java.util.ArrayList;
import java.util.List;

/**
 * Questionnaire centre: to-do, completed (state 5), outdated (state 6) and all (-1) tabs. The first
 * three titles show their count from the server when it is positive; the server sends none for all.
 */
public class QuestionCenterActivity extends BaseCompatActivity {
    private CommonTitleWhiteView mCtContent;
    private SlidingTabLayout mStlContent;
    private ViewPager mVpContent;

    private List<String> mTitleShow = new ArrayList<>();
    private String[] mTitles;
    /**
     * Starts at zero, so labels show no counts until the first reply. A failed request keeps the
     * last counts.
     */
    private int[] mCounts = new int[4];
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Labels come from mTitleShow, so refilling that list and notifying the tab strip relabels the
     * tabs without recreating fragments.
     */
    private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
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
            // setViewPager asks for titles before the first showTitle fills mTitleShow, so
            // positions out of range return "" until then.
            return position >= mTitleShow.size() ? "" : mTitleShow.get(position);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_all);

        mCtContent = findViewById(R.id.ct_content);
        mStlContent = findViewById(R.id.stl_content);
        mVpContent = findViewById(R.id.vp_content);

        mCtContent.setTitle(getString(R.string.question_center));
        mTitles = getResources().getStringArray(R.array.question_center_titles);
        // Each fragment receives its pattern with the placeholder filled by "", so its title never
        // carries a count.
        mFragments.add(QuestionListFragment.getInstance(4, String.format(mTitles[0], "")));
        mFragments.add(QuestionListFragment.getInstance(QuestionConstant.STATUS_COMPLETE, String.format(mTitles[1], "")));
        mFragments.add(QuestionListFragment.getInstance(QuestionConstant.STATUS_OUTDATED, String.format(mTitles[2], "")));
        mFragments.add(QuestionListFragment.getInstance(QuestionConstant.STATUS_ALL, String.format(mTitles[3], "")));
        mVpContent.setAdapter(mAdapter);
        mStlContent.setViewPager(mVpContent);
        showTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are requested each time the screen resumes, so they also update when the user
        // returns from another screen.
        initData();
    }

    private void initData() {
        RequestUtil.getInstance().getQuestionCount(this, new RequestUtil.RequestCallback<QuestionCountResult.Data>() {
            @Override
            public void success(QuestionCountResult.Data data) {
                mCounts[0] = data.getTodoNum();
                mCounts[1] = data.getDoneNum();
                mCounts[2] = data.getOverdueNum();
                showTitle();
            }

            @Override
            public void fail(int errorCode, String errorMsg) {
                // The labels are rebuilt from the unchanged counts.
                showTitle();
            }
        });
    }

    private void showTitle() {
        mTitleShow.clear();
        for (int i = 0; i < mCounts.length; i++) {
            if (mCounts[i] <= 0) {
                mTitleShow.add(String.format(mTitles[i], ""));
            } else {
                // The pattern's single placeholder gets the count in brackets, e.g. a count of 3
                // with "To do%s" gives "To do(3)".
                mTitleShow.add(String.format(mTitles[i], "(" + mCounts[i] + ")"));
            }
        }
        // The tab strip redraws its labels from getPageTitle.
        mStlContent.notifyDataSetChanged();
    }
}
