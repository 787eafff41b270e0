/*
 * Shows the nodes of an approval process in a list, in one of two modes chosen by the id given to
 * start. With an id of 0 it lists the template nodes from the passed data, lets the user pick an
 * auditor for each node and submits the application. With a positive id it fetches the progress of
 * an existing application, allows pull-to-refresh and offers an urge action. The static launch
 * fields feed onCreate, getData and the click handlers, and mList is shared by the adapter,
 * getData and the auditor result handler.
 */
package com.zalmevik.hiclass.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.AuditorProcessAdapter;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.model.ApplyNodeModel;
import com.zalmevik.hiclass.model.AuditResult;
import com.zalmevik.hiclass.util.Const;
import com.zalmevik.hiclass.util.GsonUtil;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the commit and urge views, and as the refresh listener in
 * progress mode.
 */
public class AuthorizeCommitActivity extends BaseCompatActivity implements View.OnClickListener, OnRefreshListener {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvCommit;
    private SmartRefreshLayout mRefreshLayout;
    private LinearLayoutManager mLlManager;
    private RecyclerView mRvContent;
    private AuditorProcessAdapter mAdapter;
    private View mVUrgeBg;
    private TextView mTvUrge;
    /**
     * Handed to the adapter once and then changed in place with clear and addAll, so each change
     * needs a notifyDataSetChanged call before the list shows it.
     */
    private List<AuditResult.Node> mList = new ArrayList<>();

    /**
     * Launch arguments live in static fields, and in Intent extras that onCreate takes them back
     * from when the process was recreated and the statics are empty. Every start call overwrites
     * all of them before launching, and onCreate and the click handlers read whatever the latest
     * call stored.
     */
    private static long sId;
    private static long sApplyId;
    private static String sApplyName;
    private static long sTrainId;
    private static AuditResult.Data sData;
    private static final String EXTRA_ID = "extra_id";
    private static final String EXTRA_APPLY_ID = "extra_apply_id";
    private static final String EXTRA_APPLY_NAME = "extra_apply_name";
    private static final String EXTRA_TRAIN_ID = "extra_train_id";
    private static final String EXTRA_DATA = "extra_data";
    /**
     * An id of 0 makes onCreate take apply mode, which uses the passed data instead of a network
     * request.
     */
    public static void startApply(Activity activity, long applyId, String applyName, long trainId, AuditResult.Data data) {
        start(activity, 0, applyId, applyName, trainId, data);
    }

    /**
     * Only the progress id is meaningful here, so onCreate takes progress mode and loads the data
     * itself.
     */
    public static void showProgress(Activity activity, long progressId) {
        start(activity, progressId, 0, null, 0, null);
    }

    /**
     * The data travels as a Gson JSON string in the intent, so it can be rebuilt if the statics
     * are lost; the default request code lets the caller react to RESULT_OK after a successful
     * apply.
     */
    public static void start(Activity activity, long id, long applyId, String applyName, long trainId, AuditResult.Data data) {
        sId = id;
        sApplyId = applyId;
        sApplyName = applyName;
        sTrainId = trainId;
        sData = data;
        activity.startActivityForResult(new Intent(activity, AuthorizeCommitActivity.class).putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_APPLY_ID, applyId).putExtra(EXTRA_APPLY_NAME, applyName).putExtra(EXTRA_TRAIN_ID, trainId)
                .putExtra(EXTRA_DATA, GsonUtil.getInstance().toJson(data)), Const.REQUEST_CODE_DEFAULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 27 that carries an "auditor" extra and a positive
        // "node_id" is applied; any other result is ignored.
        if (resultCode == RESULT_OK && data != null && requestCode == 27) {
            AuditResult.Auditor auditor = (AuditResult.Auditor) data.getSerializableExtra("auditor");
            long nodeId = data.getLongExtra("node_id", 0);
            if (auditor != null && nodeId > 0) {
                // Only the first node with a matching id gets the auditor, because the method
                // returns as soon as it finds one.
                for (AuditResult.Node node : mList) {
                    if (node.getId() == nodeId) {
                        node.setAuditProcessNodeAuditor(auditor);

                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent extras are read only when the statics look empty, that is no id and no data, so
        // statics left by the latest start call win over the intent.
        if (sId == 0 && sData == null && getIntent().hasExtra(EXTRA_DATA)) {
            sId = getIntent().getLongExtra(EXTRA_ID, 0);
            sApplyId = getIntent().getLongExtra(EXTRA_APPLY_ID, 0);
            sApplyName = getIntent().getStringExtra(EXTRA_APPLY_NAME);
            sTrainId = getIntent().getLongExtra(EXTRA_TRAIN_ID, 0);
            sData = GsonUtil.getInstance().toObject(getIntent().getStringExtra(EXTRA_DATA), AuditResult.Data.class);
        }
        setContentView(R.layout.activity_authorize_commit);

        mIvBack = findViewById(R.id.iv_back);
        mTvTitle = findViewById(R.id.tv_title);
        mTvCommit = findViewById(R.id.tv_commit);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRvContent = findViewById(R.id.rv_content);

        mVUrgeBg = findViewById(R.id.v_urge_bg);
        mTvUrge = findViewById(R.id.tv_urge);

        mIvBack.setOnClickListener(v -> {
            onBackPressed();
        });

        mLlManager = new LinearLayoutManager(this);
        mRvContent.setLayoutManager(mLlManager);

        // The second argument is true only in progress mode.
        mAdapter = new AuditorProcessAdapter(mList, sId > 0);
        mRvContent.setAdapter(mAdapter);

        // Apply mode fills the list from the template nodes already in memory and makes no
        // request, so refresh stays off.
        if (sId <= 0) {
            mVUrgeBg.setVisibility(View.GONE);
            mTvUrge.setVisibility(View.GONE);
            mTvCommit.setVisibility(View.VISIBLE);

            mTvCommit.setOnClickListener(this);

            mRefreshLayout.setEnableRefresh(false);
            if (sData == null) {
                // With no data the list stays empty, and this early return also skips the
                // load-more setting at the end.
                return;
            }

            mList.addAll(sData.getAuditTemplateNodes());
            mAdapter.notifyDataSetChanged();
        } else {
            mVUrgeBg.setVisibility(View.VISIBLE);
            mTvUrge.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the commit view's space in the layout.
            mTvCommit.setVisibility(View.INVISIBLE);

            mTvUrge.setOnClickListener(this);
            mVUrgeBg.setOnClickListener(this);

            mRefreshLayout.setEnableRefresh(true);
            mRefreshLayout.setOnRefreshListener(this);

            getData();
        }

        mRefreshLayout.setEnableLoadMore(false);
    }

    /**
     * 拉取数据
     */
    private void getData() {
        RequestUtil.getInstance().getAuditProgress(this, sId, new RequestUtil.RequestCallback<AuditResult.Data>() {
            @Override
            public void success(AuditResult.Data response) {
                // The refresh is finished on both success and failure so the indicator never stays
                // spinning.
                mRefreshLayout.finishRefresh();

                // The response replaces sData, so later reads of sData see the server's version;
                // the list is rebuilt from its process nodes, not its template nodes.
                sData = response;
                mList.clear();
                mList.addAll(sData.getAuditProcessNodes());

                // A node with exactly one candidate auditor has that auditor preselected; nodes
                // with zero or several candidates keep whatever they already had.
                for (AuditResult.Node node : mList) {
                    if (node.getAuditTemplateNodeAuditors().size() == 1) {
                        node.setAuditProcessNodeAuditor(node.getAuditTemplateNodeAuditors().get(0));
                    }
                }

                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void fail(int code, String message) {
                mRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshLayout.resetNoMoreData();

        getData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.tv_commit) {
            if (sData == null) {
                return;
            }
            // One ApplyNodeModel is built per template node, and a single node without an auditor
            // stops the whole submit with a toast before any request; with three nodes where the
            // second has none, nothing is sent. The auditors set through onActivityResult on
            // mList's nodes are seen here when the getter returns those same node objects.
            List<ApplyNodeModel> nodes = new ArrayList<>();
            for (AuditResult.Node node : sData.getAuditTemplateNodes()) {
                if (node.getAuditProcessNodeAuditor() != null) {
                    ApplyNodeModel applyNodeModel = new ApplyNodeModel();
                    applyNodeModel.setNodeId(node.getId());
                    applyNodeModel.setAuditor(node.getAuditProcessNodeAuditor().getCustomerId());
                    applyNodeModel.setNodeName(node.getName());
                    applyNodeModel.setDisplayOrder(node.getDisplayOrder());
                    nodes.add(applyNodeModel);
                } else {
                    ToastUtils.showShortToast(R.string.choose_auditor);
                    return;
                }
            }

            RequestUtil.getInstance().apply(this, sApplyId, sTrainId, sApplyName, sData.getId(), nodes, new RequestUtil.RequestCallback<Integer>() {
                @Override
                public void success(Integer response) {
                    // Setting RESULT_OK before going back is what delivers success to the activity
                    // that called start.
                    setResult(RESULT_OK);

                    onBackPressed();
                }

                @Override
                public void fail(int code, String message) {

                }
            });
        } else if (id == R.id.tv_urge || id == R.id.v_urge_bg) {
            // Urging uses the progress id, which is positive only in progress mode, where the urge
            // views are the ones given this listener.
            RequestUtil.getInstance().applyUrge(this, sId, new RequestUtil.RequestCallback<Integer>() {
                @Override
                public void success(Integer response) {
                    ToastUtils.showShortToast(R.string.success_to_urge);
                }

                @Override
                public void fail(int code, String message) {
                    // The server's message is shown when it has one; otherwise a generic failure
                    // string is shown.
                    if (TextUtils.isEmpty(message)) {
                        ToastUtils.showShortToast(R.string.fail_to_urge);
                    } else {
                        ToastUtils.showShortToast(message);
                    }
                }
            });
        }
    }
}
