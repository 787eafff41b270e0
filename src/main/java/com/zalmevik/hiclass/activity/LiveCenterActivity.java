/*
 * Shows four live-list pages in a pager with a sliding tab strip, and labels each tab with a count
 * fetched from the server. onCreate builds the four fragments in a fixed order, attaches the
 * adapter to the pager and then the pager to the strip, and draws count-free titles once. On every
 * resume, initData requests the counts and calls showTitle whether the request succeeds or fails.
 * showTitle rebuilds mTitleShow from the string-array templates and mCounts. The adapter's
 * getPageTitle reads that list, so the strip shows the new text only after it is told to refresh.
 */
package com.zalmevik.hiclass.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.constant.LiveConstant;
import com.zalmevik.hiclass.fragment.LiveListFragment;
import com.zalmevik.hiclass.model.LiveCount;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.view.CommonTitleWhiteView;

import java.util.ArrayList;
import java.util.List;

public class LiveCenterActivity extends BaseCompatActivity {
    private CommonTitleWhiteView mCtContent;
    private SlidingTabLayout mStlContent;
    private ViewPager mVpContent;
    private String[] mTitles;
    private List<String> mTitleShow = new ArrayList<>();
    /**
     * One slot per fragment, in the order the fragments are added; initData fills only the first
     * three, so the fourth (all) keeps 0 and its tab never shows a count.
     */
    private int[] mCounts = new int[4];
    private List<Fragment> mFragments = new ArrayList<>();
    private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager(),
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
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
            // The strip is attached before showTitle first fills mTitleShow, so it can ask for
            // titles while the list is still empty; an empty string is returned then.
            if (position >= mTitleShow.size())
                return "";
            return mTitleShow.get(position);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_all);

        mCtContent = findViewById(R.id.ct_content);
        mStlContent = findViewById(R.id.stl_content);
        mVpContent = findViewById(R.id.vp_content);
        mCtContent.setTitle(getString(R.string.live_center));
        mTitles = getResources().getStringArray(R.array.live_titles);

        mFragments.add(LiveListFragment.getInstance(LiveConstant.STATUS_ONGOING));
        mFragments.add(LiveListFragment.getInstance(LiveConstant.STATUS_READY));
        mFragments.add(LiveListFragment.getInstance(LiveConstant.STATUS_FINISHED));
        mFragments.add(LiveListFragment.getInstance(LiveConstant.STATUS_ALL));

        mVpContent.setAdapter(mAdapter);
        // The adapter must be on the pager before setViewPager, because the strip builds its tabs
        // from the pager's adapter.
        mAdapter.notifyDataSetChanged();
        mStlContent.setViewPager(mVpContent);

        // All counts are still 0 here, so every tab gets its template with an empty argument until
        // a count response arrives.
        showTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        RequestUtil.getInstance().getLiveCount(this, new RequestUtil.RequestCallback<LiveCount>() {
            @Override
            public void success(LiveCount data) {
                // A null body leaves the previous counts in place, and the titles are redrawn from
                // them.
                if (data != null) {
                    mCounts[0] = data.getOngoingCount();
                    mCounts[1] = data.getReadyCount();
                    mCounts[2] = data.getFinishedCount();
                }
                showTitle();
            }

            @Override
            public void fail(int errorCode, String errorMessage) {
                showTitle();
            }
        });
    }

    private void showTitle() {
        mTitleShow.clear();

        // mTitles must have at least as many entries as mCounts, or indexing past its end throws.
        for (int i = 0; i < mCounts.length; i++) {
            // A count of zero or less puts an empty string into the template; a count of 5 puts
            // "(5)" into it instead.
            if (mCounts[i] <= 0) {
                mTitleShow.add(String.format(mTitles[i], ""));
            } else {
                mTitleShow.add(String.format(mTitles[i], "(" + mCounts[i] + ")"));
            }
        }
        // Makes the strip read the titles again through the adapter's getPageTitle.
        mStlContent.notifyDataSetChanged();
    }
}
