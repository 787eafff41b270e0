/*
 * Pages a fixed list of prebuilt views in a ViewPager, adding each to the container on request and
 * removing it when discarded. Views are matched to pages by identity, each page is one third of
 * the pager width, and POSITION_NONE makes notifyDataSetChanged rebuild every page.
 */
package com.zalmevik.hiclass.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class CustomerPagerAdapter extends PagerAdapter {

    private List<View> mViewList;

    public CustomerPagerAdapter(List<View> viewList) {
        this.mViewList = viewList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mViewList != null ? mViewList.size() : 0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The view itself is returned as the page key, which is why isViewFromObject can compare
        // by identity.
        container.addView(mViewList.get(position), 0);
        return mViewList.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public float getPageWidth(int position) {
        return 1 / 3f;
    }
}
