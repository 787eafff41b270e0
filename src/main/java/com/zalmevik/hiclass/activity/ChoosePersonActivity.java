/*
 * Shows a list of auditors for the user to pick one from, and is opened for a result through
 * start(). start() stores the caller's chosen auditor, candidate list and node id in the statics
 * and in the intent, and onCreate builds a PersonAdapter over the shared sList. A non-empty list
 * is shown as given, with the chosen auditor marked and with search, refresh and paging turned
 * off. An empty list turns on a search box whose text drives paged searchEmployee requests. Every
 * fetch path ends in showData(), which closes the refresh and load-more indicators and redraws the
 * list.
 */
package com.zalmevik.hiclass.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.PersonAdapter;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.model.AuditResult;
import com.zalmevik.hiclass.util.KeyBoardUtils;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.view.CommonTitleWhiteView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ChoosePersonActivity extends BaseCompatActivity implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Request code that start() passes to startActivityForResult.
     */
    public static final int CHOOSE_PERSON = 27;

    private CommonTitleWhiteView mCtContent;

    private RelativeLayout mRlSearch;
    private EditText mEtSearch;

    private TextView mTvSearch;

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRvContent;

    private PersonAdapter mAdapter;

    /**
     * These statics carry start() arguments into onCreate. Every instance shares them, so another
     * start() call overwrites them. The intent carries them too, and onCreate takes them back from
     * there when the process was recreated and sNodeId is 0.
     */
    private static List<AuditResult.Auditor> sList = new ArrayList<>();
    private static AuditResult.Auditor sAuditorChosen;
    private static long sNodeId;
    private static final String EXTRA_AUDITOR_CHOSEN = "extra_auditor_chosen";
    private static final String EXTRA_LIST = "extra_list";
    private static final String EXTRA_NODE_ID = "extra_node_id";

    /**
     * Zero-based page index sent to searchEmployee. It is reset to 0 on refresh or search, raised
     * by one on load more, and stepped back when a page request fails.
     */
    private int mPage = 0;

    /**
     * The list is copied into sList rather than kept by reference, and the intent gets its own
     * ArrayList copy so that it can travel as a serializable extra.
     */
    public static void start(Activity activity, AuditResult.Auditor auditorChosen, List<AuditResult.Auditor> list,
                             long nodeId) {
        sAuditorChosen = auditorChosen;
        sList.clear();
        sList.addAll(list);
        sNodeId = nodeId;
        Intent intent = new Intent(activity, ChoosePersonActivity.class);
        intent.putExtra(EXTRA_AUDITOR_CHOSEN, auditorChosen).putExtra(EXTRA_LIST, new ArrayList<>(list)).putExtra(EXTRA_NODE_ID, nodeId);
        activity.startActivityForResult(intent, CHOOSE_PERSON);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read only when the intent carries a node id, which is the case for any
        // intent built by start().
        if (sNodeId == 0 && getIntent().hasExtra(EXTRA_NODE_ID)) {
            sAuditorChosen = (AuditResult.Auditor) getIntent().getSerializableExtra(EXTRA_AUDITOR_CHOSEN);
            sList.addAll((ArrayList<AuditResult.Auditor>) getIntent().getSerializableExtra(EXTRA_LIST));
            sNodeId = getIntent().getLongExtra(EXTRA_NODE_ID, 0);
        }
        setContentView(R.layout.activity_back_title_search_list);

        mCtContent = findViewById(R.id.ct_content);

        mRlSearch = findViewById(R.id.rl_search);
        mEtSearch = findViewById(R.id.et_search);
        mTvSearch = findViewById(R.id.tv_search);

        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRvContent = findViewById(R.id.rv_content);

        mCtContent.setTitle(R.string.choose_auditor_from_org);
        // The adapter holds the very same sList object, so every later clear or addAll on sList is
        // what the list shows after notifyDataSetChanged.
        mAdapter = new PersonAdapter(sList, sNodeId);
        mRvContent.setLayoutManager(new LinearLayoutManager(this));
        mRvContent.setAdapter(mAdapter);

        // With nothing to choose from yet, search and paging are turned on and a first refresh
        // runs. While the search box is empty, that refresh only calls showData(), so no request
        // is made until text is entered.
        if (sList.isEmpty()) {
            mRlSearch.setVisibility(View.VISIBLE);

            mRefreshLayout.setEnableRefresh(true);
            mRefreshLayout.setEnableLoadMore(true);
            onRefresh(mRefreshLayout);
        } else {
            mRlSearch.setVisibility(View.GONE);

            mRefreshLayout.setEnableRefresh(false);
            mRefreshLayout.setEnableLoadMore(false);

            if (sAuditorChosen != null) {
                for (AuditResult.Auditor auditor : sList) {
                    // Marks by customer id. For example, if the chosen auditor's id is 42, only
                    // items with id 42 get chosen=true and every other item is cleared.
                    auditor.setChosen(auditor.getCustomerId() == sAuditorChosen.getCustomerId());
                }
                mAdapter.notifyDataSetChanged();
            }

        }

        // The search button takes the same steps as onRefresh: it restarts from page 0 and
        // re-enables load more.
        mTvSearch.setOnClickListener(view -> {
            mRefreshLayout.resetNoMoreData();
            mPage = 0;
            getData();
        });

        // Any editor action reruns the search from page 0 and hides the keyboard. Returning true
        // consumes the event.
        mEtSearch.setOnEditorActionListener((v, actionId, event) -> {
            onRefresh(mRefreshLayout);
            KeyBoardUtils.hiddenKeyboard(ChoosePersonActivity.this);
            return true;
        });
    }

    //刷新
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshLayout.resetNoMoreData();
        mPage = 0;
        getData();
    }

    //加载更多
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        mPage++;
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {

        String nameOrMobile = mEtSearch.getText().toString().trim();
        // An empty query sends no request and only closes the indicators, so the list keeps
        // whatever it already holds.
        if (TextUtils.isEmpty(nameOrMobile)) {
            showData();
            return;
        }

        // Asks for pages of 20 matches on the name or mobile text.
        RequestUtil.getInstance().searchEmployee(ChoosePersonActivity.this, nameOrMobile, mPage, 20,
                new RequestUtil.RequestCallback<List<AuditResult.Auditor>>() {
                    @Override
                    public void success(List<AuditResult.Auditor> result) {
                        // Page 0 replaces the list and later pages append to it. A first page with
                        // no results therefore leaves the list empty.
                        if (mPage == 0) {
                            sList.clear();
                        }
                        if (sAuditorChosen != null) {
                            for (AuditResult.Auditor auditor : result) {
                                auditor.setChosen(auditor.getCustomerId() == sAuditorChosen.getCustomerId());
                            }
                        }
                        sList.addAll(result);
                        // An empty page marks the end, so load more stays blocked until the next
                        // refresh or search calls resetNoMoreData.
                        if (result.isEmpty()) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        showData();
                    }

                    @Override
                    public void fail(int code, String error) {
                        // Rolls the page back so that the next load more asks for the same page
                        // again. For example, if page 3 fails, mPage returns to 2 and the next
                        // onLoadMore requests 3.
                        if (mPage > 0) {
                            mPage--;
                        }
                        showData();
                    }
                });
    }

    private void showData() {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
        mAdapter.notifyDataSetChanged();
    }
}
