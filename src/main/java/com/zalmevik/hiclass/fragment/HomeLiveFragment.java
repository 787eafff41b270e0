/*
 * Hosts four live-list tabs in a ViewPager under a sliding tab bar. Each tab's title comes from a
 * string-array format plus a count. The counts are requested on every resume. Both outcomes of
 * that request rebuild the titles in showTitle, and the tab bar reads them through the adapter's
 * getPageTitle.
 */
package com.zalmevik.hiclass.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.LiveCount;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.view.CommonTitleWhiteView;

import java.util.ArrayList;
import java.util.List;

public class HomeLiveFragment extends Fragment {
    private CommonTitleWhiteView mCtContent;
    private SlidingTabLayout mStlContent;
    private ViewPager mVpContent;
    private List<String> mTitleShow = new ArrayList<>();
    /**
     * One count per tab, in tab order. The request never fills the fourth entry, so the fourth
     * title never shows a count.
     */
    private int[] mCounts = new int[4];
    /**
     * Each entry is a format string with one placeholder for the count suffix, and showTitle reads
     * one entry per tab.
     */
    private String[] mTitles;
    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mFragments = new ArrayList<>();

    public static HomeLiveFragment getInstance() {
        return new HomeLiveFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_live, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mCtContent = view.findViewById(R.id.ct_content);
        mCtContent.showBackBtn(false);
        mStlContent = view.findViewById(R.id.stl_content);
        mVpContent = view.findViewById(R.id.vp_content);

        mCtContent.setTitle(getString(R.string.live_center));

        mTitles = getResources().getStringArray(R.array.live_titles);

        mFragments.clear();
        // The arguments 2, 1, 3 and -1 go to tabs 0 to 3 and match mCounts and mTitles by
        // position.
        mFragments.add(LiveListFragment.getInstance(2));
        mFragments.add(LiveListFragment.getInstance(1));
        mFragments.add(LiveListFragment.getInstance(3));
        mFragments.add(LiveListFragment.getInstance(-1));
        // With this behavior only the page on screen is resumed; the other pages stay started.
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
                // setViewPager runs before the first showTitle, so titles start empty until
                // showTitle fills mTitleShow and tells the tab bar to read them again.
                if (position >= mTitleShow.size()) {
                    return "";
                } else {
                    return mTitleShow.get(position);
                }
            }
        };
        mVpContent.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        mStlContent.setViewPager(mVpContent);
        showTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the counts again on every resume, so the tab titles are current whenever the
        // page comes back.
        initData();
    }

    private void initData() {
        RequestUtil.getInstance().getLiveCount(getActivity(), new RequestUtil.RequestCallback<LiveCount>() {
            @Override
            public void success(LiveCount resultData) {
                if (resultData != null) {
                    // Positions 0 to 2 take the ongoing, ready and finished counts; a null result
                    // keeps the previous counts.
                    mCounts[0] = resultData.getOngoingCount();
                    mCounts[1] = resultData.getReadyCount();
                    mCounts[2] = resultData.getFinishedCount();
                }
                showTitle();
            }

            @Override
            public void fail(int errCode, String errorInfo) {
                showTitle();
            }
        });
    }

    /**
     * A count of zero or below leaves the placeholder empty. Example: with the format "Live%s", a
     * count of 3 gives "Live(3)" and a count of 0 gives "Live".
     */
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
