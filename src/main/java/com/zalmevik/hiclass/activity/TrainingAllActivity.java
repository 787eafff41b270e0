/*
 * Shows training items in four tabbed pages, each a TrainingListFragment built with the values 1,
 * 2, 3 and 0 in that order. Tab labels come from a string array of format patterns, each filled
 * with an item count. onResume fetches the counts every time the screen returns. showTitle then
 * rebuilds the labels, and the pager adapter hands them to the tab strip through getPageTitle.
 */
package com.zalmevik.hiclass.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.fragment.TrainingListFragment;
import com.zalmevik.hiclass.model.TrainingNumResult;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.view.CommonTitleWhiteView;

import java.util.ArrayList;
import java.util.List;

public class TrainingAllActivity extends BaseCompatActivity {

    private List<String> mTitleShow = new ArrayList<>();
    /**
     * One format pattern per tab, read by index 0 to 3, so the training_titles array needs at
     * least four entries.
     */
    private String[] mTitles;
    /**
     * Holds one count per tab. Only indexes 0 to 2 are filled from the server, so the fourth tab
     * never shows a count.
     */
    private int[] mCounts = new int[4];

    private CommonTitleWhiteView mCtContent;
    private SlidingTabLayout mStlContent;
    private ViewPager mVpContent;
    private List<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_all);
        mCtContent = findViewById(R.id.ct_content);
        mStlContent = findViewById(R.id.stl_content);
        mVpContent = findViewById(R.id.vp_content);

        mFragments.add(TrainingListFragment.getInstance(1));
        mFragments.add(TrainingListFragment.getInstance(2));
        mFragments.add(TrainingListFragment.getInstance(3));
        mFragments.add(TrainingListFragment.getInstance(0));

        mCtContent.setTitle(R.string.training);
        mTitles = getResources().getStringArray(R.array.training_titles);

        mVpContent.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mStlContent.setViewPager(mVpContent);

        // Builds labels with zero counts, so the tabs have text before the first request returns.
        showTitle();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing in onResume makes the counts update after returning from another screen.
        initData();
    }

    private void initData() {
        RequestUtil.getInstance().getTrainingNum(this, new RequestUtil.RequestCallback<TrainingNumResult.Data>() {
            @Override
            public void success(TrainingNumResult.Data data) {
                mCounts[0] = data.getInProgressNum();
                mCounts[1] = data.getTodoNum();
                mCounts[2] = data.getDoneNum();
                showTitle();
            }

            @Override
            public void fail(int code, String message) {
                // On failure the labels are rebuilt from the counts already held.
                showTitle();
            }
        });
    }

    private void showTitle() {
        mTitleShow.clear();
        for (int i = 0; i < mCounts.length; i++) {
            // For example, a count of 5 fills the pattern's slot with "(5)", while 0 or a negative
            // count fills it with an empty string.
            if (mCounts[i] <= 0) {
                mTitleShow.add(String.format(mTitles[i], ""));
            } else {
                mTitleShow.add(String.format(mTitles[i], "(" + mCounts[i] + ")"));
            }
        }
        // Makes the tab strip re-read the labels through the adapter's getPageTitle.
        mStlContent.notifyDataSetChanged();
    }


    /**
     * This field initializer runs when the activity is constructed, before onCreate, and calls
     * getSupportFragmentManager at that point.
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
            // Until showTitle has run, mTitleShow is empty, so a title requested during
            // setViewPager gets an empty string instead of an index error.
            if (position >= mTitleShow.size()) {
                return "";
            }
            return mTitleShow.get(position);
        }
    };
}
