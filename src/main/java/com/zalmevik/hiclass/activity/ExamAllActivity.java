/*
 * Exam centre with five tabs, one ExamListFragment per status: ready, reviewing, complete, absent
 * and all. Tab titles come from a string array whose entries each take one string argument, filled
 * with "" or a bracketed count. Counts are fetched from the server on every onResume into mCounts.
 * showTitle then rebuilds mTitleShow from them and asks the tab strip to redraw.
 */
package com.zalmevik.hiclass.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.constant.ExamConstant;
import com.zalmevik.hiclass.fragment.ExamListFragment;
import com.zalmevik.hiclass.model.ExamCountResult;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.view.CommonTitleWhiteView;

import java.util.ArrayList;
import java.util.List;

public class ExamAllActivity extends BaseCompatActivity {
    private CommonTitleWhiteView mCtContent;
    private SlidingTabLayout mStlContent;
    private ViewPager mVpContent;

    private List<String> mTitleShow = new ArrayList<>();
    private String[] mTitles;
    /**
     * One count per tab, in the same order as mFragments and mTitles.
     */
    private int[] mCounts = new int[5];
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Created with the activity instance. getPageTitle falls back to "" for positions that
     * showTitle has not filled yet.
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

        mCtContent.setTitle(R.string.exam_center);
        // The array needs at least five entries, each a format string taking one string argument.
        mTitles = getResources().getStringArray(R.array.exam_center_titles);
        mFragments.add(ExamListFragment.getInstance(ExamConstant.STATUS_READY, String.format(mTitles[0], "")));
        mFragments.add(ExamListFragment.getInstance(ExamConstant.STATUS_REVIEWING, String.format(mTitles[1], "")));
        mFragments.add(ExamListFragment.getInstance(ExamConstant.STATUS_COMPLETE, String.format(mTitles[2], "")));
        mFragments.add(ExamListFragment.getInstance(ExamConstant.STATUS_ABSENT, String.format(mTitles[3], "")));
        mFragments.add(ExamListFragment.getInstance(ExamConstant.STATUS_ALL, String.format(mTitles[4], "")));


        mVpContent.setAdapter(mAdapter);
        mStlContent.setViewPager(mVpContent);
        // Every count is still 0 here, so each tab shows its bare title until the request returns.
        showTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are refetched each time the activity returns to the foreground, not only on
        // creation.
        initData();
    }

    private void initData() {
        RequestUtil.getInstance().getExamCount(this, new RequestUtil.RequestCallback<List<ExamCountResult.StatusCount>>() {
            @Override
            public void success(List<ExamCountResult.StatusCount> data) {
                // Slots 0–3 are reset; slot 0 sums statuses 0 and 1 (e.g. counts 2 and 3 give
                // "(5)"). A slot whose status is missing from the response stays 0.
                mCounts[0] = 0;
                mCounts[1] = mCounts[2] = mCounts[3] = 0;
                for (ExamCountResult.StatusCount status : data) {
                    // Status 4 fills slot 3, and statuses outside 0 to 4 are ignored. Slot 4 is
                    // never written here, so the "all" tab never shows a count.
                    switch (status.getStatus()) {
                        case 0:
                        case 1: {
                            mCounts[0] = mCounts[0] + status.getCount();
                            break;
                        }
                        case 2: {
                            mCounts[1] = status.getCount();
                            break;
                        }
                        case 3: {
                            mCounts[2] = status.getCount();
                            break;
                        }
                        case 4: {
                            mCounts[3] = status.getCount();
                            break;
                        }
                    }
                }
                showTitle();
            }

            @Override
            public void fail(int code, String msg) {
                // On failure the titles are rebuilt from the counts already held, which keeps the
                // last successful values.
                showTitle();
            }
        });
    }

    private void showTitle() {
        mTitleShow.clear();
        for (int i = 0; i < mCounts.length; i++) {
            // A zero or negative count gives the plain title; a count of 3 gives the entry
            // formatted with "(3)".
            if (mCounts[i] <= 0) {
                mTitleShow.add(String.format(mTitles[i], ""));
            } else {
                mTitleShow.add(String.format(mTitles[i], "(" + mCounts[i] + ")"));
            }
        }
        // Makes the tab strip reread getPageTitle for every tab.
        mStlContent.notifyDataSetChanged();
    }
}
