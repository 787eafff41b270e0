/*
 * Shows the user's learning records in pages of 20 with pull-to-refresh and load-more, grouping
 * them under time headers. onRefresh resets mPage to 0 and onLoadMore advances it before calling
 * getData; a failed request steps mPage back, so the same page is asked for again. A success on
 * page 0 clears the list first; records are then appended, with a header record inserted whenever
 * the update-time string differs from the last item's. showContent ends the refresh and load-more
 * states after every reply.
 */
package com.zalmevik.hiclass.activity;

import android.os.Build;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.LearningRecordAdapter;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.model.LearningRecordResult;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.view.CommonTitleWhiteView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class LearningRecordActivity extends BaseCompatActivity implements OnRefreshListener,
        OnLoadMoreListener {

    private CommonTitleWhiteView mCtContent;
    private RecyclerView mRvContent;
    private LearningRecordAdapter mAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private List<LearningRecordResult.LearningRecord> mList = new ArrayList<>();
    /**
     * Zero-based page of the current request; it is set before the request is sent and stepped
     * back on failure.
     */
    private int mPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_title_list);
        mCtContent = findViewById(R.id.ct_content);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRvContent = findViewById(R.id.rv_content);
        mCtContent.setTitle(R.string.learning_record);
        mRvContent.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LearningRecordAdapter(mList);
        mRvContent.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Clears an earlier no-more-data state so load-more works again after the reload.
        refreshLayout.resetNoMoreData();
        mPage = 0;
        getData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Example: pages 0 and 1 are loaded, so mPage is 1; load-more asks for page 2; if that
        // fails mPage goes back to 1, and the next load-more asks for page 2 again.
        mPage++;
        getData();
    }

    /**
     * 获取学习记录信息
     */
    private void getData() {
        RequestUtil.getInstance().getLearningRecordList(this, mPage, 20,
                new RequestUtil.RequestCallback<List<LearningRecordResult.LearningRecord>>() {
                    @Override
                    public void success(List<LearningRecordResult.LearningRecord> learningRecords) {
                        // isDestroyed exists from API 17 on; on older devices the reply is applied
                        // without this check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (isDestroyed()) {
                                return;
                            }
                        }
                        // The clear happens only when the reply arrives, so the old items stay
                        // visible during a refresh.
                        if (mPage == 0) {
                            mList.clear();
                        }
                        // An empty page ends load-more; the loop below then adds nothing.
                        if (learningRecords.isEmpty()) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        // Prefixing "" makes a null time string compare as "null" instead of
                        // throwing. Example: times A, A, B give header A, r1, r2, header B, r3; a
                        // next page that starts with B adds no header, so a group continues across
                        // pages.
                        for (LearningRecordResult.LearningRecord learningRecord : learningRecords) {
                            // a header entry carrying only the update time starts each new time group
                            if (mList.isEmpty() || !("" + learningRecord.getUpdateTimeStr())
                                    .equals(mList.get(mList.size() - 1).getUpdateTimeStr())) {
                                LearningRecordResult.LearningRecord record = new LearningRecordResult.LearningRecord();
                                record.setUpdateTime(learningRecord.getUpdateTime());
                                mList.add(record);
                            }
                            mList.add(learningRecord);
                        }
                        showContent();
                    }

                    @Override
                    public void fail(int code, String msg) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (isDestroyed()) {
                                return;
                            }
                        }
                        if (mPage > 0) {
                            mPage--;
                        }
                        showContent();
                    }
                });
    }

    /**
     * Called after every reply, success or failure; it ends both the refresh and the load-more
     * state, whichever one started the request, then calls the adapter's finishLoading.
     */
    private void showContent() {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
        mAdapter.finishLoading();
    }
}
