/*
 * Shows one comment followed by its replies in a pull-to-refresh list with load-more disabled.
 * setComments builds a new adapter over the shared mList and calls onRefresh. onRefresh resets the
 * list to the parent comment alone, shows its reply count, and calls loadData, which fetches the
 * replies and appends them. mRequestSeq tags each fetch so that only the newest successful
 * response changes the list.
 */
package com.zalmevik.hiclass.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.CommentRepliesAdapter;
import com.zalmevik.hiclass.model.CommentResult;
import com.zalmevik.hiclass.model.CourseDetailModel;
import com.zalmevik.hiclass.util.RequestUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论回复界面
 */
public class CommentRepliesView extends FrameLayout implements OnRefreshListener {
    private Context mContext;
    private TextView mTvTitle;//标题
    private TextView mTvCount;//回复数量
    private ImageView mIvClose;//关闭界面
    private SmartRefreshLayout mRefreshLayout;//下拉刷新
    private RecyclerView mRvComment;
    private CommentRepliesAdapter mAdapter;

    private CourseDetailModel.Data mData;
    /**
     * Element 0 is the parent comment and the fetched replies follow it. The same list instance is
     * handed to every adapter.
     */
    private List<CommentResult.Comment> mList = new ArrayList<>();
    private CommentResult.Comment mComment = null;
    /**
     * Incremented on each loadData and compared when a response arrives, to drop stale results.
     */
    private int mRequestSeq = 0;

    public CommentRepliesView(Context context) {
        this(context, null);
    }

    public CommentRepliesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentRepliesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_title_count_close_list, this);
        mTvTitle = findViewById(R.id.tv_title);
        mTvCount = findViewById(R.id.tv_count);
        mIvClose = findViewById(R.id.iv_close);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRvComment = findViewById(R.id.rv_comment);
        mTvTitle.setText(R.string.reply);
        // Closing hides only this view, not any wrapper around it.
        mIvClose.setOnClickListener(v -> setVisibility(GONE));
        setOnClickListener(v -> {
        });
        mRvComment.setLayoutManager(new LinearLayoutManager(mContext));
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setEnableLoadMore(false);
    }

    /**
     * 初始化评论回复，界面展示时调用
     *
     * @param data     课程数据
     * @param comment  评论数据
     * @param listener 监听器
     */
    public void setComments(CourseDetailModel.Data data, CommentResult.Comment comment,
                            BottomControlView.BottomViewControlListener listener) {
        mData = data;
        mComment = comment;
        // Each call replaces the adapter, but it still reads the shared mList.
        mAdapter = new CommentRepliesAdapter(mList, data);
        mRvComment.setAdapter(mAdapter);
        mAdapter.setControllerListener(listener);
        // Called directly, so loading starts without the pull gesture.
        onRefresh(mRefreshLayout);
    }

    /**
     * 加载评论回复数据，或者刷新数据时调用
     */
    public void loadData() {
        // For example, two quick refreshes give seq 1 and then 2. If the reply for 1 arrives after
        // 2 has started, 1 != 2 and it is ignored.
        final int seq = ++mRequestSeq;
        // mComment must be non-null here; onRefresh checks this before calling, so direct callers
        // must ensure it too.
        RequestUtil.getInstance().getCommentReply(((Activity) getContext()), mComment.getCommentid(),
                new RequestUtil.RequestCallback<List<CommentResult.Comment>>() {

                    @Override
                    public void success(List<CommentResult.Comment> result) {
                        // A stale response returns before finishing the refresh indicator; the
                        // newer request finishes it.
                        if (seq != mRequestSeq) {
                            return;
                        }
                        mRefreshLayout.finishRefresh();
                        // Appends after the parent comment, so the list size becomes 1 plus the
                        // number of replies.
                        mList.addAll(result);
                        if (result.size() > 0) {
                            // Replaces the count set from getReplynum with the number of replies
                            // actually returned.
                            mTvCount.setText(getResources().getString(R.string.count, result.size()));
                        } else {
                            mTvCount.setText("");
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void fail(int errorCode, String errorMessage) {
                        // Failures do not check seq; the list keeps whatever it already holds.
                        mRefreshLayout.finishRefresh();
                    }
                });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshLayout.resetNoMoreData();
        // Before setComments this returns early, which also avoids touching mAdapter while it is
        // still null.
        if (mComment == null) {
            return;
        }
        mList.clear();
        mList.add(mComment);
        // Notifying here shows the parent comment immediately, before the replies arrive.
        mAdapter.notifyDataSetChanged();
        if (mComment.getReplynum() > 0) {
            mTvCount.setText(getResources().getString(R.string.count, mComment.getReplynum()));
        } else {
            mTvCount.setText("");
        }
        loadData();
    }

}
