/*
 * Shows the courses of one training arrangement as a list that the user can pull to refresh. start
 * puts the arrangement id in the Intent. onCreate binds the adapter to mList, turns off load-more
 * and runs the first getData. Each later pull on the refresh layout runs getData again. A
 * successful response replaces the contents of mList. Success and failure both end in showContent,
 * which stops the refresh animation.
 */
package com.zalmevik.hiclass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.TrainingScheduleToApplyAdapter;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.model.ApplyTrainingArrangementsResult;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.view.CommonTitleWhiteView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Class:培训安排预览（报名人）
 */
public class TrainingScheduleToApplyActivity extends BaseCompatActivity implements OnRefreshListener {
    private CommonTitleWhiteView mCtContent;
    private RecyclerView mRvContent;
    private SmartRefreshLayout mRefreshLayout;

    /**
     * The adapter holds this same list object, so it is changed in place with clear and addAll.
     * Assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<ApplyTrainingArrangementsResult.Course> mList = new ArrayList<>();
    private TrainingScheduleToApplyAdapter mAdapter;
    /**
     * Static, so one value is shared by every instance and each start call overwrites it.
     */
    private static long sId;
    private static final String EXTRA_ID = "id";
    private long mId;

    /**
     * The id travels in the Intent, so each instance loads its own arrangements. The static field
     * is only the fallback for an Intent without the id.
     */
    public static void start(Context context, long id) {
        sId = id;
        Intent intent = new Intent(context, TrainingScheduleToApplyActivity.class);
        intent.putExtra(EXTRA_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_title_list);
        // The id is copied once into mId, so every refresh of this screen asks for the same
        // arrangement, even after start is called again with a different id.
        mId = getIntent().getLongExtra(EXTRA_ID, sId);

        mCtContent = findViewById(R.id.ct_content);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRvContent = findViewById(R.id.rv_content);

        mCtContent.setTitle(R.string.training_schedule);

        mRvContent.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new TrainingScheduleToApplyAdapter(mList);
        mRvContent.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh is the only way to reload the list.
        mRefreshLayout.setEnableLoadMore(false);

        // First load. Later loads come only from onRefresh.
        getData();
    }

    private void getData() {
        RequestUtil.getInstance().getApplyArrangements(this, mId, new RequestUtil.RequestCallback<List<ApplyTrainingArrangementsResult.Course>>() {
            @Override
            public void success(List<ApplyTrainingArrangementsResult.Course> list) {
                // Clearing before addAll makes each response replace the list, so a refresh never
                // appends duplicates.
                mList.clear();

                // The callback must pass a non-null list, because isEmpty is called on it
                // directly.
                if (list.isEmpty()) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }

                mList.addAll(list);

                showContent();
            }

            @Override
            public void fail(int errorCode, String errorMessage) {
                // On failure mList keeps its previous contents, and only the loading state is
                // ended.
                showContent();
            }
        });
    }

    /**
     * Called from both callbacks, so neither the refresh animation nor the adapter's loading state
     * is left running.
     */
    private void showContent() {
        mRefreshLayout.finishRefresh();
        mAdapter.finishLoading();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Clears the no-more-data state that an earlier empty response set, before the new request
        // is sent.
        refreshlayout.resetNoMoreData();
        getData();
    }
}
