/*
 * Shows knowledge search results in a pull-to-refresh list that pages by keyword. searchKeyWords
 * and onPullRefresh reset mPageNo and ask for page 0, and onLoadMore asks for mPageNo + 1. The
 * callback in loadKnowledgeList replaces mDataList on page 0 or appends to it otherwise. The
 * adapter reads mDataList directly, and a tapped item is opened through KnowledgeUtil and reported
 * with its id, resource type and knowledge type.
 */
package com.zalmevik.hiclass.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.KnowledgeListAdapter;
import com.zalmevik.hiclass.logreport.BusinessLogReport;
import com.zalmevik.hiclass.model.SearchResultModel;
import com.zalmevik.hiclass.util.KnowledgeUtil;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.view.BaseRecyclerAdapter;
import com.zalmevik.hiclass.view.PullRecyclerView;
import com.zalmevik.hiclass.view.XLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeFragment extends Fragment implements PullRecyclerView.OnRecyclerRefreshListener {
    public static final int VALUE_1 = 1;
    public static final int VALUE_20 = 20;
    public static final int VALUE_0 = 0;

    private PullRecyclerView mKnowledgeList;
    /**
     * Shared with KnowledgeListAdapter and only changed in place.
     */
    private List<SearchResultModel.Content> mDataList = new ArrayList<>();
    /**
     * Last page merged into mDataList; it advances only when a later page returns at least one
     * item, so an empty page leaves the next load-more asking for the same page.
     */
    private int mPageNo = 0;
    private KnowledgeListAdapter mAdapter;
    private String mKeyWords = "";
    private TextView mTvNodata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_knowledge, container, false);
        initLayout(view);
        initData(view);
        initEvent();
        return view;
    }

    private void initLayout(View view) {
        mKnowledgeList = view.findViewById(R.id.knowledge_list);
        mTvNodata = view.findViewById(R.id.tv_nodata);
    }

    private void initData(View view) {
        initRecyclerView();
    }

    private void initRecyclerView() {
        mKnowledgeList.setmLayoutManager(new XLinearLayoutManager(getActivity()));
        mAdapter = new KnowledgeListAdapter(getActivity(), mDataList);
        mKnowledgeList.setmAdapter(mAdapter);
        mKnowledgeList.setColorSchemeResources(R.color.color_419AFF);
        mKnowledgeList.enablePullRefresh(true);
        mKnowledgeList.enableLoadMore(true);
        mKnowledgeList.enableLoadDoneTip(true, R.string.loaded_all);
        // Registered before postRefreshing so a refresh started there is delivered to
        // onPullRefresh.
        mKnowledgeList.setOnRecyclerRefreshListener(this);
        mKnowledgeList.postRefreshing();
        mAdapter.setmOnRecyclerItemClickListener(new BaseRecyclerAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is taken straight from mDataList, which the adapter was built on, so
                // both index the same items.
                SearchResultModel.Content content = mDataList.get(position);
                KnowledgeUtil.jumpToTypeCourseKnowledge(getActivity(), content.getKldType(), content.getId(), content.getResourceType());
                // The same id and types passed to the jump are reported alongside it.
                BusinessLogReport.reportHomeSearchResult(getContext(), content.getId(), content.getResourceType(), -1L, content.getKldType());
            }
        });
    }

    public void searchKeyWords(String keyWords) {
        mKeyWords = keyWords;
        // Resetting to 0 before loading makes the new keyword start from the first page.
        mPageNo = 0;
        loadKnowledgeList(mPageNo + "");
    }

    @Override
    public void onPullRefresh() {
        mPageNo = 0;
        loadKnowledgeList(mPageNo + "");
    }

    @Override
    public void onLoadMore() {
        // The page number is only read here; the success callback increments mPageNo once that
        // page's items arrive.
        loadKnowledgeList((mPageNo + 1) + "");
    }

    public void loadKnowledgeList(String pageNum) {
        // The first argument is "0" here where the instructor list passes "1"; the page size is
        // the string "20", and getContext must be an Activity.
        RequestUtil.getInstance().getSearchResult((Activity) getContext(), "0", pageNum, "20", mKeyWords, new RequestUtil.RequestCallback<SearchResultModel>() {
            @Override
            public void success(SearchResultModel model) {

                SearchResultModel.Data data = model.getData();
                // This shadows the requested pageNum; the server's page number decides between
                // replacing and appending.
                int pageNum = data.getPageNum();
                List<SearchResultModel.Content> content = data.getContent();

                if (mKnowledgeList == null)
                    return;

                // Page 0 stops the refresh spinner and clears the old results; later pages stop
                // the load-more footer instead.
                if (pageNum == VALUE_0) {
                    mKnowledgeList.stopRefresh();
                    mDataList.clear();
                } else {
                    mKnowledgeList.stopLoadMore();
                    if (content.size() > 0) {
                        mPageNo++;
                    }
                }
                mDataList.addAll(content);
                mAdapter.notifyDataSetChanged();

                // No results at all hides the list and shows the no-data text.
                if (mDataList.size() == 0) {
                    mTvNodata.setVisibility(View.VISIBLE);
                    mKnowledgeList.setVisibility(View.GONE);
                } else {
                    mTvNodata.setVisibility(View.GONE);
                    mKnowledgeList.setVisibility(View.VISIBLE);
                }

                int totalNum = data.getTotalNum();
                // Load-more stays on until the count equals totalNum; e.g. totalNum 30 with pages
                // of 20 leaves it on after 20 items and turns it off at 30.
                if (!(mDataList.size() == totalNum)) {
                    mKnowledgeList.enableLoadMore(true);
                } else {
                    mKnowledgeList.enableLoadMore(false);
                }
            }

            @Override
            public void fail(int error, String msg) {
                // Uses the requested string, so which indicator stops follows the request rather
                // than any response.
                if (pageNum.equals("0")) {
                    mKnowledgeList.stopRefresh();
                } else {
                    mKnowledgeList.stopLoadMore();
                }
            }
        });
    }

    private void initEvent() {

    }
}
