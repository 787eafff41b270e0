/*
 * Shows instructor search results in a pull-to-refresh list that pages through results by keyword.
 * searchKeyWords and onPullRefresh reset mPageNo to 0 and request page 0, and onLoadMore requests
 * the page after mPageNo. Each response is handled in the callback of loadInstructorList, which
 * either replaces or extends mDataList, the same list the adapter displays. mPageNo goes up only
 * after a later page arrives with items, and the load-more footer is switched off once the list
 * size equals the server's total.
 */
package com.zalmevik.hiclass.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.activity.InstructorDetailsActivity;
import com.zalmevik.hiclass.adapter.InstructorListAdapter;
import com.zalmevik.hiclass.logreport.BusinessLogReport;
import com.zalmevik.hiclass.model.SearchResultModel;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.view.BaseRecyclerAdapter;
import com.zalmevik.hiclass.view.PullRecyclerView;
import com.zalmevik.hiclass.view.XLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class InstructorLsitFragment extends Fragment implements PullRecyclerView.OnRecyclerRefreshListener {
    public static final int VALUE_1 = 1;
    public static final int VALUE_20 = 20;
    public static final int VALUE_0 = 0;

    private PullRecyclerView mInstructorList;
    /**
     * Shared with InstructorListAdapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<SearchResultModel.Content> mDataList = new ArrayList<>();
    /**
     * Index of the last page merged into mDataList; load-more asks for mPageNo + 1, e.g. after
     * pages 0 and 1 have loaded it is 1 and the next request is for page 2.
     */
    private int mPageNo = 0;
    private InstructorListAdapter mInstructorListAdapter;
    /**
     * Keyword sent with every request; it stays empty until searchKeyWords sets it.
     */
    private String mKeyWords = "";
    private TextView mTvNodata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_instructor_list, container, false);
        initLayout(view);
        initData(view);
        initEvent();
        return view;
    }

    private void initLayout(View view) {
        mTvNodata = view.findViewById(R.id.tv_nodata);
        mInstructorList = view.findViewById(R.id.instructor_list);
    }

    private void initData(View view) {
        initRecyclerView();
    }

    private void initRecyclerView() {
        mInstructorList.setmLayoutManager(new XLinearLayoutManager(getActivity()));
        mInstructorListAdapter = new InstructorListAdapter(getActivity(), mDataList);
        mInstructorList.setmAdapter(mInstructorListAdapter);
        mInstructorList.setColorSchemeResources(R.color.color_419AFF);
        mInstructorList.enablePullRefresh(true);
        mInstructorList.enableLoadMore(true);
        mInstructorList.enableLoadDoneTip(true, R.string.loaded_all);
        // The listener is set before postRefreshing so a refresh started there reaches
        // onPullRefresh here.
        mInstructorList.setOnRecyclerRefreshListener(this);
        mInstructorList.postRefreshing();
        mInstructorListAdapter.setmOnRecyclerItemClickListener(new BaseRecyclerAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes mDataList directly, which matches the adapter because the
                // adapter was built on this same list.
                SearchResultModel.Content content = mDataList.get(position);
                long lecturerId = content.getId();
                Context context = getContext();
                // The detail screen is opened and the click reported only while the fragment still
                // has a context.
                if (context != null) {
                    InstructorDetailsActivity.start(getActivity(), lecturerId + "");
                    BusinessLogReport.reportHomeSearchResult(context, -1L, -1, content.getId(), -1);
                }
            }
        });
    }

    public void searchKeyWords(String keyWords) {
        mKeyWords = keyWords;
        mPageNo = 0;
        loadInstructorList(mPageNo + "");
    }

    @Override
    public void onPullRefresh() {
        mPageNo = 0;
        loadInstructorList(mPageNo + "");
    }

    @Override
    public void onLoadMore() {
        // mPageNo is not changed here; it advances only in the success callback, so a failed
        // request leaves the next load-more asking for the same page.
        loadInstructorList((mPageNo + 1) + "");
    }

    public void loadInstructorList(String pageNum) {
        // getContext is cast to Activity, so the fragment must be attached to an Activity when
        // this runs; the page size goes out as the string "20".
        RequestUtil.getInstance().getSearchResult((Activity) getContext(), "1", pageNum, "20", mKeyWords, new RequestUtil.RequestCallback<SearchResultModel>() {
            @Override
            public void success(SearchResultModel model) {
                SearchResultModel.Data data = model.getData();
                // Whether to replace or append is decided by the page number the server returns,
                // not by the pageNum that was requested.
                int pageNum = data.getPageNum();
                List<SearchResultModel.Content> content = data.getContent();

                // Stops here if the list view field was never set, before any view is touched.
                if (mInstructorList == null)
                    return;

                // Page 0 means a fresh search or refresh: the spinner stops and old results are
                // dropped before the new ones are added.
                if (pageNum == VALUE_0) {
                    mInstructorList.stopRefresh();
                    mDataList.clear();
                } else {
                    mInstructorList.stopLoadMore();
                    // An empty page does not advance mPageNo, so the next load-more asks for the
                    // same page again.
                    if (content.size() > 0) {
                        mPageNo++;
                    }
                }
                mDataList.addAll(content);
                mInstructorListAdapter.notifyDataSetChanged();

                // An empty result swaps the list for the no-data text.
                if (mDataList.size() == 0) {
                    mTvNodata.setVisibility(View.VISIBLE);
                    mInstructorList.setVisibility(View.GONE);
                } else {
                    mTvNodata.setVisibility(View.GONE);
                    mInstructorList.setVisibility(View.VISIBLE);
                }

                int totalNum = data.getTotalNum();
                // Load-more stays on while the count differs from totalNum; e.g. with totalNum 45
                // and pages of 20 it stays on at 20 and 40 items and turns off at 45.
                if (!(mDataList.size() == totalNum)) {
                    mInstructorList.enableLoadMore(true);
                } else {
                    mInstructorList.enableLoadMore(false);
                }
            }

            @Override
            public void fail(int error, String msg) {
                // Here pageNum is the requested string, not the server value, so a failed page-0
                // request stops the refresh indicator and any other page stops load-more.
                if (pageNum.equals("0")) {
                    mInstructorList.stopRefresh();
                } else {
                    mInstructorList.stopLoadMore();
                }
            }
        });
    }

    private void initEvent() {

    }
}
