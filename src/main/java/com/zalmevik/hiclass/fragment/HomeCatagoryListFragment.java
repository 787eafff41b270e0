/*
 * Shows a paged list of courses for one category id, loading 20 at a time through pull-to-refresh
 * and load-more. initData wires both gestures to parsingMovieListJson and starts an automatic
 * refresh. The request callback appends results to mList, which the adapter shares, and advances
 * mPage. When mPage is 1 the load is fresh and replaces the list; the retry button on the empty
 * view and refreshNoData both set mPage to 1 and load again.
 */
package com.zalmevik.hiclass.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.HomeCatagoryListAdapter;
import com.zalmevik.hiclass.model.CourseListModel;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hitv.logging.HiLog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class HomeCatagoryListFragment extends Fragment {
    private static final int PAGE_SIZE = 20;
    private View mViewContent;
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRvMovieList;
    private HomeCatagoryListAdapter mAdapter;
    private long mResourceId = 0;
    private List<CourseListModel.CourseInfoHome> mList = new ArrayList<>();
    private View mRlNoNet;
    private Button mErrorNetBtn;
    private TextView mErrorNetText;
    /**
     * The next page to request, counting from 1. It goes up after every successful response,
     * including an empty one.
     */
    private int mPage;
    private ImageView mErrorNetImg;
    /**
     * Set while a request is in flight and cleared in both callbacks; refreshNoData reads it so it
     * does not start a second load.
     */
    private boolean mIsGettingData = false;

    public void setResourceId(long resourceId) {
        mResourceId = resourceId;
        // Kept in the arguments too, so a page that the fragment manager restores loads the same
        // category.
        Bundle args = new Bundle();
        args.putLong("resourceId", resourceId);
        setArguments(args);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Restores the category stored by setResourceId when the fragment is recreated, and
        // otherwise keeps the field's value.
        if (getArguments() != null) {
            mResourceId = getArguments().getLong("resourceId", mResourceId);
        }
        mViewContent = inflater.inflate(R.layout.fragment_home_catagory_list, container, false);

        mRefreshLayout = mViewContent.findViewById(R.id.refreshLayout);
        mRvMovieList = mViewContent.findViewById(R.id.rvMovieList);

        mRvMovieList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new HomeCatagoryListAdapter(getActivity(), mList);
        mRlNoNet = mViewContent.findViewById(R.id.rl_no_net);
        mErrorNetBtn = mViewContent.findViewById(R.id.error_net_btn);
        mErrorNetText = mViewContent.findViewById(R.id.error_net_text);
        mErrorNetImg = mViewContent.findViewById(R.id.error_net_img);
        // The same error view serves both an empty first page and a failed first load, so it is
        // set up as an empty-data message.
        mErrorNetImg.setBackgroundResource(R.drawable.ic_no_data);
        mErrorNetText.setText(R.string.error_no_data);
        mErrorNetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry starts again from page 1, so its result replaces mList.
                mPage = 1;
                parsingMovieListJson();
            }
        });
        mRvMovieList.setAdapter(mAdapter);
        mRvMovieList.setVisibility(View.VISIBLE);

        mAdapter.setItemClikListener(new HomeCatagoryListAdapter.OnItemClikListener() {
            @Override
            public void onItemClik(View view, int position) {

            }

            @Override
            public void onItemLongClik(View local, int position) {


            }
        });

        initData();
        return mViewContent;
    }

    public void initData() {
        //刷新
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPage = 1;
                refreshLayout.resetNoMoreData();
                parsingMovieListJson();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                parsingMovieListJson();
            }
        });
        // Starts the first load by firing the refresh listener above, which is where mPage is set
        // to 1.
        mRefreshLayout.autoRefresh();
    }

    /**
     * Reloads from page 1 only when the list is empty and no request is in flight, so calls made
     * while data is shown or loading do nothing.
     */
    public void refreshNoData() {
        if (mList.size() == 0 && mIsGettingData == false) {
            HiLog.d("refreshNoData begin");
            mPage = 1;
            parsingMovieListJson();
        }
    }

    /**
     * Returns early until the view exists, because the callbacks use mRefreshLayout and the empty
     * view.
     */
    private void parsingMovieListJson() {
        if (mRefreshLayout == null) {
            HiLog.d("parsingMovieListJson null");
            return;
        }
        mIsGettingData = true;
        try {

            RequestUtil.getInstance().getHomeListByCategory((Activity) getContext(), String.valueOf(mResourceId), mPage, PAGE_SIZE, new RequestUtil.RequestCallback<CourseListModel>() {
                @Override
                public void success(CourseListModel result) {
                    mIsGettingData = false;
                    // mIsGettingData is reset before this check so a later call is not blocked,
                    // and results are then dropped if the activity is finishing.
                    if (getActivity() != null && getActivity().isFinishing()) {
                        return;
                    }

                    // Page 1 replaces the list; a later page is appended after its load-more
                    // spinner is closed.
                    if (mPage == 1) {
                        mList.clear();
                        mRefreshLayout.finishRefresh();
                    } else {
                        mRefreshLayout.setEnableLoadMore(true);
                        mRefreshLayout.finishLoadMore();
                    }

                    HiLog.d("result.getData().getCourseKLDList().size():" + result);
                    // A missing result or an empty course list ends paging, and on page 1 it shows
                    // the empty view.
                    if (result == null || result.getData() == null || result.getData().getCourseKLDList().size() <= 0) {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                        if (mPage == 1) {
                            mRlNoNet.setVisibility(View.VISIBLE);
                        }
                    } else {
                        HiLog.d("result.getData().getCourseKLDList().size():" + result.getData().getCourseKLDList().size());
                        mRlNoNet.setVisibility(View.GONE);

                        mList.addAll(result.getData().getCourseKLDList());
                        mAdapter.notifyDataSetChanged();
                    }
                    // Example: after page 1 returns 20 courses mPage becomes 2, so the next
                    // load-more asks for page 2, which holds items 21 to 40.
                    mPage++;
                }

                @Override
                public void fail(int errCode, String errorInfo) {
                    mIsGettingData = false;
                    if (getActivity() != null && getActivity().isFinishing()) {
                        return;
                    }

                    // A failed first page shows the error view; a failed later page stops
                    // load-more but leaves the loaded list on screen.
                    if (mPage == 1) {
                        mRefreshLayout.finishRefresh();
                        mRlNoNet.setVisibility(View.VISIBLE);
                    } else {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                        mRlNoNet.setVisibility(View.GONE);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        HiLog.d("onResume HomeCatagoryListFragment");
        // Both onResume and onHiddenChanged only write log lines.
        if (getUserVisibleHint() && isHidden() == false) {
            HiLog.d("onResume HomeCatagoryListFragment2");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
            HiLog.d("onHiddenChanged HomeCatagoryListFragment");
    }
}
