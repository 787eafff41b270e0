/*
 * Paged list screen built on the toolbar activity. After the base layout and the subclass initView
 * have run, it finds the refresh layout and the list by ids the subclass supplies. It then wires
 * pull-to-refresh and load-more and attaches the subclass adapter. A refresh resets the page state
 * before calling onRefreshCallBack; load-more only calls onLoadMoreCallBack, which leaves
 * advancing the page and appending items to the subclass.
 */
package com.zalmevik.hiclass.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 该页面为分页数据
 *
 * @param <DATA>
 */
public abstract class BaseRefreshActivity<DATA> extends BaseToolBarActivity {
	protected RecyclerView mDataRecyclerView;
	protected SmartRefreshLayout mSmartRefreshLayout;

	/**
	 * Page counter for subclass requests, reset to 0 on each pull-down refresh.
	 */
	protected int mPageIndex = 0;
	/**
	 * 每页长度
	 */
	protected Integer mPageSize = 10;
	protected String mLastId;
	protected List<DATA> mDataList = new ArrayList<>();
	protected BaseQuickAdapter<DATA, BaseViewHolder> mCommonAdapter;

	protected abstract BaseQuickAdapter<DATA, BaseViewHolder> buildAdapter();

	protected abstract boolean getEnableRefresh();

	protected abstract boolean getEnableLoadMore();

	protected abstract int getRefreshId();

	protected abstract int getRecyclerViewId();

	protected abstract int getEmptyViewId();

	protected abstract boolean isAddDivider();

	protected abstract void onRefreshCallBack();

	protected abstract void onLoadMoreCallBack();

	@Override
	protected void initData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate has already run initView and initData, so the list, the refresh layout
		// and the adapter are still null during those calls.
		super.onCreate(savedInstanceState);
		mSmartRefreshLayout = f(getRefreshId());
		mDataRecyclerView = f(getRecyclerViewId());
		// A missing list view is tolerated: no layout manager or divider is set, and the adapter
		// is built but never attached.
		if (null != mDataRecyclerView) {
			mDataRecyclerView.setLayoutManager(new LinearLayoutManager(this));
			if (isAddDivider()) {
				mDataRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
			}
		}
		initRefresh();
		initAdapter();
	}

	/**
	 * 初始化Adapter
	 */
	private void initAdapter() {
		mCommonAdapter = buildAdapter();
		if (mCommonAdapter != null) {
			// An id of 0 means no empty view. The list is passed only for layout params, and the
			// empty view is not attached to it.
			if (getEmptyViewId() != 0) {
				View emptyView = LayoutInflater.from(this).inflate(getEmptyViewId(), mDataRecyclerView, false);
				mCommonAdapter.setEmptyView(emptyView);
			}
			if (null != mDataRecyclerView) {
				mDataRecyclerView.setAdapter(mCommonAdapter);
			}
		}
	}

	/**
	 * 初始化刷新控件
	 */
	private void initRefresh() {
		// Without a refresh layout no listener is set, so neither callback can fire.
		if (mSmartRefreshLayout == null) {
			return;
		}
		mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
		mSmartRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
		//是否支持下拉刷新
		mSmartRefreshLayout.setEnableRefresh(getEnableRefresh());
		//是否支持上拉加载
		mSmartRefreshLayout.setEnableLoadMore(getEnableLoadMore());
		//是否支持自动加载
		mSmartRefreshLayout.setEnableAutoLoadMore(getEnableLoadMore());
		mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				onLoadMoreCallBack();
			}

			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				// Clearing mDataList empties the screen only when buildAdapter backs the adapter
				// with that list. resetNoMoreData turns load-more back on in case an earlier page
				// was marked as the last.
				mPageIndex = 0;
				mDataList.clear();
				mCommonAdapter.notifyDataSetChanged();
				mSmartRefreshLayout.resetNoMoreData();
				onRefreshCallBack();
			}
		});
	}

	/**
	 * Ends the pull-down refresh animation and posts a hide of the loading overlay.
	 */
	protected void stopLoading() {
		if (mSmartRefreshLayout != null) {
			mSmartRefreshLayout.finishRefresh();
		}
		hideLoading();
	}
}
