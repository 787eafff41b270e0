/*
 * Shows a paged, pull-to-refresh list of comments for one course inside an overlay that hides
 * itself from its close button. setComments must run first: it stores the course data and builds
 * the adapter over the shared mList, and until then loadData, onRefresh and onLoadMore do nothing.
 * A refresh resets mPage to 0 and clears mList, a load-more advances mPage, and both go through
 * loadData, whose callback appends the returned page to mList and ends the refresh layout's
 * animations. mRequestSeq tags each request so that only the newest response is applied.
 */
package com.zalmevik.hiclass.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.CommentAllAdapter;
import com.zalmevik.hiclass.model.CommentResult;
import com.zalmevik.hiclass.model.CourseDetailModel;
import com.zalmevik.hiclass.util.RequestUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CommentsView extends FrameLayout implements OnRefreshListener, OnLoadMoreListener {
    private Context mContext;
    private ImageView mIvClose;
    private SmartRefreshLayout mRefreshLayout;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView mRvComment;
    private TextView mTvCount;
    private CommentAllAdapter mAdapter;
    /**
     * The adapter is given this same list instance in setComments, so appending here and then
     * calling notifyDataSetChanged is how new rows appear.
     */
    private List<CommentResult.Comment> mList = new ArrayList<>();
    private CourseDetailModel.Data mData;
    /**
     * Zero-based page index sent with each request; onLoadMore raises it and a failed request
     * lowers it again.
     */
    private int mPage = 0;
    /**
     * Raised once per request; a response whose captured value no longer matches is stale and is
     * dropped.
     */
    private int mRequestSeq = 0;

    public CommentsView(Context context) {
        this(context, null);
    }

    public CommentsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_title_count_close_list, this);
        mTvCount = findViewById(R.id.tv_count);
        mIvClose = findViewById(R.id.iv_close);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRvComment = findViewById(R.id.rv_comment);
        // Hides any open adapter popup before hiding the whole view, so no popup is left floating
        // over the screen beneath.
        mIvClose.setOnClickListener(view -> {
            if (mAdapter != null) {
                mAdapter.hidePop();
            }
            setVisibility(GONE);
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 拦截点击，避免穿透到下方的View
            }
        });
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);

        mLinearLayoutManager = new LinearLayoutManager(context);
        mRvComment.setLayoutManager(mLinearLayoutManager);

        // 点击列表时，气泡消失
        mRvComment.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (mAdapter != null) {
                    mAdapter.hidePop();
                }
                // Returning false leaves the touch unconsumed, so the list still scrolls and its
                // items still receive clicks.
                return false;
            }
        });
    }

    // 触摸时隐藏气泡
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAdapter != null) {
            mAdapter.hidePop();
        }
        return super.onTouchEvent(event);
    }

    public void setComments(CourseDetailModel.Data data, BottomControlView.BottomViewControlListener
            bottomViewControlListener) {
        mData = data;
        // Each call builds a new adapter, but it wraps the same mList, so earlier rows stay until
        // a refresh clears them.
        mAdapter = new CommentAllAdapter(mList, data, bottomViewControlListener);
        mRvComment.setAdapter(mAdapter);
    }

    public void loadData() {
        // Without course data there is no id or type to request by, so nothing is sent.
        if (mData == null || mData.getBaseInfo() == null) {
            return;
        }
        // Example: a refresh sends seq 1 and a load-more sends seq 2 before the first returns;
        // when seq 1's response arrives mRequestSeq is 2, so it is ignored.
        final int seq = ++mRequestSeq;
        // Casts the context to Activity, so this view must be created in an Activity context; asks
        // for page mPage with 20 comments per page.
        RequestUtil.getInstance().getComments((Activity) getContext(), mData.getBaseInfo().getId(), mData.getBaseInfo
                ().getType(), mPage, 20, new RequestUtil.RequestCallback<CommentResult>() {
            @Override
            public void success(CommentResult result) {
                if (seq != mRequestSeq) {
                    return;
                }
                mRefreshLayout.finishRefresh();
                if (result.getCommentlists() != null) {
                    // An empty page means there are no more comments, which stops further
                    // load-more until onRefresh resets the footer.
                    if (result.getCommentlists().isEmpty()) {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        mRefreshLayout.finishLoadMore();
                    }
                    mList.addAll(result.getCommentlists());
                    // The total count label is only updated from a non-empty page, so an empty
                    // page keeps the previous total.
                    if (result.getCommentlists().size() > 0) {
                        mTvCount.setText(getResources().getString(R.string.count, result.getTotalnum
                                ()));
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void fail(int status, String message) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again; e.g. page 1 fails, mPage goes back to 0, and the next attempt
                // requests 1 again. The guard keeps a failed first page at 0.
                if (mPage > 0) {
                    mPage--;
                }
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Runs before the adapter check so a no-more-data state left by an earlier empty page is
        // always cleared.
        refreshLayout.resetNoMoreData();
        if (mAdapter == null) {
            return;
        }
        mPage = 0;
        // Clearing and notifying before the request empties the visible list at once, so page 0
        // replaces the old rows instead of being appended to them.
        mList.clear();
        mAdapter.notifyDataSetChanged();
        loadData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (mAdapter == null) {
            return;
        }
        mPage++;
        loadData();
    }

    public void refresh() {
        // Runs the same reset-and-reload path that a pull gesture triggers.
        onRefresh(mRefreshLayout);
    }
}
