/*
 * Stacks a hidden ProgressBar above a RecyclerView in a vertical LinearLayout and adds
 * pull-to-refresh and load-more to the list. dispatchTouchEvent watches every gesture: a press
 * made while the list is at its top, released more than PULL_DISTANCE_DP lower (scaled by screen
 * density), starts a refresh, which shows the bar and calls onPullRefresh. A scroll listener calls
 * onLoadMore once the layout manager reports that the footer has been reached. The flags
 * mRefreshing and mLoadingMore stop a second request until stopRefresh or stopLoadMore clears
 * them. updateFooter then sets the footer text from the load-more and load-done-tip settings.
 */
package com.zalmevik.hiclass.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.R;

/**
 * RecyclerView with pull-down refresh (drag down at the top past PULL_DISTANCE) and load-more
 * when the list is scrolled to its footer. The owner reports the end of each with stopRefresh and
 * stopLoadMore. With the load-done tip on, a list that cannot load more shows that tip as footer.
 */
public class PullRecyclerView extends LinearLayout {
    private static final int PULL_DISTANCE_DP = 60;
    private final ProgressBar mHeader;
    private final RecyclerView mRecyclerView;
    private ILayoutManager mLayoutManager;
    private BaseRecyclerAdapter mAdapter;
    private OnRecyclerRefreshListener mListener;
    private boolean mPullRefreshEnabled;
    private boolean mLoadMoreEnabled;
    private boolean mLoadDoneTipEnabled;
    private int mLoadDoneTipRes;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    /**
     * Holds the Y of an ACTION_DOWN that can start a pull. It is -1 when the gesture began while
     * the list could still scroll up, or when no gesture is active.
     */
    private float mDownY = -1;

    public interface OnRecyclerRefreshListener {
        void onPullRefresh();

        void onLoadMore();
    }

    public PullRecyclerView(Context context) {
        this(context, null);
    }

    public PullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeader = new ProgressBar(context);
        mHeader.setVisibility(GONE);
        addView(mHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRecyclerView = new RecyclerView(context);
        addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (dy > 0) count, and none while a refresh or load-more is
                // running. Both the adapter and the layout manager must be set, because
                // isScrollToFooter is asked with the adapter's data count.
                if (dy > 0 && mLoadMoreEnabled && !mLoadingMore && !mRefreshing && mAdapter != null
                        && mLayoutManager != null && mLayoutManager.isScrollToFooter(mAdapter.getDataCount())) {
                    // Set before posting, so that onScrolled calls arriving before the posted
                    // block runs cannot start a second load.
                    mLoadingMore = true;
                    // Posted: the adapter must not change while the list is scrolling.
                    recyclerView.post(() -> {
                        mAdapter.setFooterText(getContext().getString(R.string.pull_loading_more));
                        if (mListener != null) {
                            mListener.onLoadMore();
                        }
                    });
                }
            }
        });
    }

    /**
     * The layout manager and the adapter may be set in either order; whichever comes second links
     * the adapter into the layout manager.
     */
    public void setmLayoutManager(ILayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        mRecyclerView.setLayoutManager(layoutManager.getLayoutManager());
        if (mAdapter != null) {
            layoutManager.setRecyclerAdapter(mAdapter);
        }
    }

    public void setmAdapter(BaseRecyclerAdapter adapter) {
        mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
        if (mLayoutManager != null) {
            mLayoutManager.setRecyclerAdapter(adapter);
        }
    }

    public void setColorSchemeResources(int... colorResIds) {
        if (colorResIds.length > 0) {
            // Only the first colour is used, as the tint of the indeterminate bar.
            mHeader.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(colorResIds[0])));
        }
    }

    public void enablePullRefresh(boolean enable) {
        mPullRefreshEnabled = enable;
    }

    public void enableLoadMore(boolean enable) {
        mLoadMoreEnabled = enable;
        updateFooter();
    }

    public void enableLoadDoneTip(boolean enable, int tipResId) {
        mLoadDoneTipEnabled = enable;
        mLoadDoneTipRes = tipResId;
        updateFooter();
    }

    public void setOnRecyclerRefreshListener(OnRecyclerRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Shows the refresh indicator and starts a refresh as if the user had pulled.
     */
    public void postRefreshing() {
        // Posted to the view's message queue, so the refresh starts after the current call
        // returns; startRefresh ignores it if a refresh is already running.
        post(this::startRefresh);
    }

    private void startRefresh() {
        // Prevents a second onPullRefresh while the owner has not yet called stopRefresh.
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        mHeader.setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onPullRefresh();
        }
    }

    public void stopRefresh() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
        updateFooter();
    }

    public void stopLoadMore() {
        mLoadingMore = false;
        updateFooter();
    }

    private void updateFooter() {
        // While a load-more runs, the footer keeps its loading text. stopLoadMore clears
        // mLoadingMore first, so its call to this method does take effect.
        if (mAdapter == null || mLoadingMore) {
            return;
        }
        // The done tip needs load-more off, the tip on and at least one data item. For example,
        // enableLoadMore(false) on an empty list passes null as the footer text.
        boolean showDone = !mLoadMoreEnabled && mLoadDoneTipEnabled && mAdapter.getDataCount() > 0;
        mAdapter.setFooterText(showDone ? getContext().getString(mLoadDoneTipRes) : null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // canScrollVertically(-1) is true when the list can still scroll up, that is, when
                // it is not at its top; such a gesture cannot start a pull, so -1 is stored.
                mDownY = mRecyclerView.canScrollVertically(-1) ? -1 : ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // The threshold in pixels is 60 dp times the density, for example 120 px at
                // density 2.0.
                float pull = getResources().getDisplayMetrics().density * PULL_DISTANCE_DP;
                // Only the distance from the down point to the up point is measured; the movement
                // in between is not tracked, and nothing is shown during the drag.
                if (mPullRefreshEnabled && mDownY >= 0 && ev.getY() - mDownY > pull) {
                    startRefresh();
                }
                mDownY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                break;
        }
        // Events always go on to the children, so the list scrolls normally even when a pull is
        // detected.
        return super.dispatchTouchEvent(ev);
    }
}
