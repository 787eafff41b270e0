/*
 * A frame holding a fixed-height ViewPager whose adapter reads the shared mData list, plus a
 * main-thread Handler that posts mTurn to advance it. setData replaces the list, rebuilds every
 * page and restarts the timer. Attaching to a window restarts the timer and detaching stops it, so
 * a detached carousel stops turning. mTurn reposts itself each time it runs, so one pending post
 * keeps the chain going.
 */
package com.zalmevik.hiclass.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.HomeTypesDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel of the home portal: one picture per resource, turning on by itself every
 * INTERVAL ms and wrapping from the last back to the first. A tap reports the resource.
 */
public class CycleViewPager extends FrameLayout {
    private static final long INTERVAL = 4000;
    private final ViewPager mViewPager;
    private final List<HomeTypesDataModel.HomeTypesCotentModel> mData = new ArrayList<>();
    private ImageCycleViewListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reposts even with 0 or 1 items, so items added later start turning without a new post.
     * Example: 3 items on page 2 go to (2 + 1) % 3 = 0, the first page.
     */
    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            if (mData.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mData.size(), true);
            }
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public interface ImageCycleViewListener {
        void onImageClick(HomeTypesDataModel.HomeTypesCotentModel info, int position, View imageView);
    }

    public CycleViewPager(Context context) {
        this(context, null);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        // Height is fixed to the webdemen_160 dimension, whatever the frame's own height.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.webdemen_160)));
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mData.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // position indexes mData directly and pages are not repeated, so wrapping scrolls
                // back across all the pages.
                HomeTypesDataModel.HomeTypesCotentModel info = mData.get(position);
                Glide.with(imageView).load(info.getPicPath()).placeholder(R.drawable.shape_placeholder_bg).into(imageView);
                imageView.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onImageClick(info, position, v);
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes the pager destroy and rebuild every page on
                // notifyDataSetChanged, so new data replaces stale pictures.
                return POSITION_NONE;
            }
        });
    }

    /**
     * A null list empties the carousel. The listener is read when a page is tapped, so the one set
     * here applies to every page.
     */
    public void setData(List<HomeTypesDataModel.HomeTypesCotentModel> list, ImageCycleViewListener listener) {
        mData.clear();
        if (list != null) {
            mData.addAll(list);
        }
        mListener = listener;
        mViewPager.getAdapter().notifyDataSetChanged();
        // Removing first keeps a single pending turn; without it each setData would start another
        // chain and the turns would speed up.
        mHandler.removeCallbacks(mTurn);
        mHandler.postDelayed(mTurn, INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removed before posting for the same reason as in setData: one chain only.
        mHandler.removeCallbacks(mTurn);
        mHandler.postDelayed(mTurn, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the post ends the chain, since mTurn reposts only when it runs.
        mHandler.removeCallbacks(mTurn);
    }
}
