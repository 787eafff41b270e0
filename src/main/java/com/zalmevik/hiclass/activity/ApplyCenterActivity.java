/*
 * Shows four tabs of apply lists (ready, complete, outdated and all) in a ViewPager with a sliding
 * tab strip, and labels the tabs with counts fetched from the server on every resume. onCreate
 * builds the four fragments once and binds the adapter and the strip. initData then stores the
 * counts in mCounts, and showTitle rebuilds mTitleShow, which the adapter's getPageTitle reads
 * when the strip redraws. Each title is a format string from a resource array; an empty argument
 * gives the bare title.
 */
package com.zalmevik.hiclass.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.constant.ApplyConstant;
import com.zalmevik.hiclass.fragment.ApplyListFragment;
import com.zalmevik.hiclass.model.ApplyNumResult;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.view.CommonTitleWhiteView;

import java.util.ArrayList;
import java.util.List;

public class ApplyCenterActivity extends BaseCompatActivity {

    private CommonTitleWhiteView mCtContent;
    private SlidingTabLayout mStlContent;
    private ViewPager mVpContent;

    private List<String> mTitleShow = new ArrayList<>();
    private String[] mTitles;
    /**
     * Indexed like mTitles and mFragments. initData fills only the first three slots, so the
     * fourth stays 0 and the "all" tab never shows a count.
     */
    private int[] mCounts = new int[4];
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Only the fragment of the visible page is moved to the resumed state. Pages and titles come
     * from mFragments and mTitleShow, which are filled later in onCreate.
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
            // The strip can ask for titles before showTitle has filled mTitleShow, as setViewPager
            // does in onCreate; until then an empty label is returned.
            if (position >= mTitleShow.size()) {
                return "";
            }
            return mTitleShow.get(position);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_all);

        mCtContent = findViewById(R.id.ct_content);
        mStlContent = findViewById(R.id.stl_content);
        mVpContent = findViewById(R.id.vp_content);

        mCtContent.setTitle(getString(R.string.apply_center));
        // The array must hold at least four entries, each with one %s slot, in the same order as
        // mCounts and the fragments.
        mTitles = getResources().getStringArray(R.array.register_center_titles);
        mFragments.add(ApplyListFragment.getInstance(ApplyConstant.STATUS_READY, String.format(mTitles[0], "")));
        mFragments.add(ApplyListFragment.getInstance(ApplyConstant.STATUS_COMPLETE, String.format(mTitles[1], "")));
        mFragments.add(ApplyListFragment.getInstance(ApplyConstant.STATUS_OUTDATED, String.format(mTitles[2], "")));
        mFragments.add(ApplyListFragment.getInstance(ApplyConstant.STATUS_ALL, String.format(mTitles[3], "")));
        mVpContent.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mStlContent.setViewPager(mVpContent);
        // This runs after setViewPager, so the strip's notifyDataSetChanged redraws with the
        // filled titles.
        showTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        RequestUtil.getInstance().getApplyNum(this, new RequestUtil.RequestCallback<ApplyNumResult.Data>() {
            @Override
            public void success(ApplyNumResult.Data data) {
                // A null result keeps the counts from the last successful call, and the titles are
                // still redrawn.
                if (data != null) {
                    mCounts[0] = data.getTodoNum();
                    mCounts[1] = data.getDoneNum();
                    mCounts[2] = data.getOverdueNum();
                }
                showTitle();
            }

            @Override
            public void fail(int errorCode, String errorMsg) {
                // On failure the previous counts stay, so the tabs show the last known numbers, or
                // bare titles before any success.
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
                mTitleShow.add(String.format(mTitles[i], "(" + mCounts[i] + ")"));
            }
        }
        mStlContent.notifyDataSetChanged();
    }
}
