/*
 * Pages over two parallel lists held by reference: page i is fragment i, and its tab label is
 * title i.
 */
package com.zalmevik.hiclass.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages are the given fragments, titled by the list of the same order.
 */
public class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    private final List<String> mTitles;
    private final List<Fragment> mFragments;

    public MyFragmentStatePagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed, while other
        // pages go no further than started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mTitles = titles;
        mFragments = fragments;
    }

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
        // The titles list must be at least as long as the fragments list, or this throws
        // IndexOutOfBoundsException.
        return mTitles.get(position);
    }
}
