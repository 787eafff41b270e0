/*
 * Lists course knowledge resources under a catalogue directory, with a drop-down filter by
 * catalogue, resource type and order, pull-to-refresh and paged load-more. Intent extras choose
 * the starting directory, type, order and title, and whether the filter bar gets any height.
 * initData fills the type and order choices and requests the catalogue, and the filter menu is
 * built from that reply, whether it succeeds or fails; initData also fetches the first page. Each
 * page request stores its list in mResult and posts FETCH_SUCCESS or FETCH_FEILD, and
 * onHandleMessage merges the list into mResourceList and advances mPage. Filter choices and
 * refresh reset mPage to 0 and fetch again.
 */
package com.zalmevik.hiclass.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.DropMenuAdapter;
import com.zalmevik.hiclass.adapter.KnowledgeAdapter;
import com.zalmevik.hiclass.base.BaseActivity;
import com.zalmevik.hiclass.listener.OnFilterDoneListener;
import com.zalmevik.hiclass.logreport.BusinessLogReport;
import com.zalmevik.hiclass.model.CatalogModel;
import com.zalmevik.hiclass.model.CourseDetailModel;
import com.zalmevik.hiclass.model.FilterItemBean;
import com.zalmevik.hiclass.util.KnowledgeUtil;
import com.zalmevik.hiclass.util.MonitorClearHelper;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.view.CustomActionBar;
import com.zalmevik.hiclass.view.DropDownMenu;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeActivity extends BaseActivity implements OnFilterDoneListener, KnowledgeAdapter.OnItemClikListener {
    private final static String TAG = KnowledgeActivity.class.getSimpleName();
    public final static String KEY_OBJECT_ID = "objectId";
    public final static String KEY_OBJECT_TITLE = "objectTitle";
    public final static String KEY_FILTER_SHOW = "objectCanShow";
    public final static String KEY_RESOURCE_TYPE = "objectResourceType";
    public final static String KEY_COURSE_KID_ORDERBY = "courseKldOrderBy";
    /**
     * Passed to mDropDownMenu.setContentView when the filter is shown; 0 is passed instead when
     * KEY_FILTER_SHOW is false.
     */
    private final static int FILTER_HEIGHT = 40;
    /**
     * Message codes posted by getCouseData's callback and handled in onHandleMessage.
     */
    public static final int FETCH_SUCCESS = 0x9990;
    public static final int FETCH_FEILD = 0x9991;
    private DropMenuAdapter mDropMenuAdapter;
    private RecyclerView mKnowledgeRv;
    private KnowledgeAdapter mKnowledgeAdapter;
    private List<CourseDetailModel.CourseInfo> mResourceList = new ArrayList<>();
    private List<CatalogModel.Children> mCataLogList = new ArrayList<>();
    List<FilterItemBean> mTypeList = new ArrayList<>();
    List<FilterItemBean> mOrderList = new ArrayList<>();
    /**
     * Zero-based page to request next. Only a successful fetch in onHandleMessage increments it,
     * so a load-more after a failure asks for the same page again; refresh and every filter change
     * reset it to 0.
     */
    private int mPage = 0;
    /**
     * Page size sent with every resource request.
     */
    private int mRows = 20;
    private String mDirId = "";
    /**
     * Type value paired with the all label; it is the first entry of mTypeList and the fallback
     * when the intent gives no type.
     */
    private static final String TYPE_DEFAULT = "-1";
    /**
     * Option values for the type and order lists; POS_ZERO is also the default order.
     */
    private static final String POS_ZERO = "0";
    private static final String POS_ONE = "1";
    private static final String POS_TWO = "2";
    private static final String POS_THREE = "3";
    private static final String POS_FOUR = "4";
    private static final String POS_FIVE = "5";
    private static final String POS_SIX = "6";
    private String mTitle = "";
    private View mRlNoNet;
    private String[] mTitleList;
    private boolean mIsFilterShow = true;
    private String mType = TYPE_DEFAULT;
    private String mOrderBy = POS_ZERO;
    private RefreshLayout mRefreshLayout;
    private View mLoading_view_ll;

    DropDownMenu mDropDownMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is optional; the bar keeps its own title when the extra is empty.
        mTitle = getIntent().getStringExtra(KEY_OBJECT_TITLE);
        CustomActionBar mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setLeftImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTitleBar.setRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(KnowledgeActivity.this, SearchJiraActivity.class));
            }
        });
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleBar.setTitle(mTitle);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_knowledge;
    }

    @Override
    protected void initView() {
        final Resources resource = getResources();
        mTitleList = new String[]{
                resource.getString(R.string.knowledge_filter),
                resource.getString(R.string.knowledge_filter_type),
                resource.getString(R.string.filter_start_time)};
        // getStringExtra gives null when the extra is absent; mDirId is then sent as-is to the
        // catalogue and resource requests.
        mDirId = getIntent().getStringExtra(KEY_OBJECT_ID);
        mType = getIntent().getStringExtra(KEY_RESOURCE_TYPE);

        // An absent or empty type extra falls back to all types; the raw extra is read again in
        // initFilterDropDownView to decide whether the type tab is locked.
        if (TextUtils.isEmpty(getIntent().getStringExtra(KEY_RESOURCE_TYPE))) {
            mType = TYPE_DEFAULT;
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra(KEY_COURSE_KID_ORDERBY))) {
            mOrderBy = getIntent().getStringExtra(KEY_COURSE_KID_ORDERBY);
        }
        mIsFilterShow = getIntent().getBooleanExtra(KEY_FILTER_SHOW, true);
        mLoading_view_ll = findViewById(R.id.loading_view_ll);
        mDropDownMenu = findViewById(R.id.drop_down_menu);
        // With the filter hidden the menu gets height 0, but the menu adapter is still built later
        // from the catalogue reply.
        if (mIsFilterShow) {
            mDropDownMenu.setContentView(findViewById(R.id.rl_container), FILTER_HEIGHT);
        } else {
            mDropDownMenu.setContentView(findViewById(R.id.rl_container), 0);
        }
        mKnowledgeRv = findViewById(R.id.rv_knowledge);
        mRefreshLayout = findViewById(R.id.smart_classes_refresh_layout);
        mRlNoNet = findViewById(R.id.rl_no_net);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mKnowledgeRv.setLayoutManager(linearLayoutManager);
        mKnowledgeAdapter = new KnowledgeAdapter(this, mResourceList);
        mKnowledgeAdapter.setItemClikListener(this);
        mKnowledgeRv.setAdapter(mKnowledgeAdapter);
    }

    private void initFilterDropDownView() {
        mDropMenuAdapter = new DropMenuAdapter(this, mTitleList, this);
        mDropMenuAdapter.setFilterBean(mCataLogList, mTypeList, mOrderList);
        mDropDownMenu.setMenuAdapter(mDropMenuAdapter);
        // With no catalogue entries the first tab, the catalogue filter, is hidden; the null
        // checks cover an indicator or child view that is not there.
        if (mCataLogList.size() == 0 && mDropDownMenu.mFilterTabsIndicator != null && mDropDownMenu.mFilterTabsIndicator.getChildAtCurPosVew(0) != null) {
            mDropDownMenu.mFilterTabsIndicator.getChildAtCurPosVew(0).setVisibility(View.GONE);
        }
        // A type fixed by the intent locks the type tab: its label is greyed and the tab disabled,
        // so mType cannot change.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(KEY_RESOURCE_TYPE)) && mDropDownMenu.mFilterTabsIndicator != null
                && mDropDownMenu.mFilterTabsIndicator.getChildAtCurPosVew(1) != null) {
            View typeView = mDropDownMenu.mFilterTabsIndicator.getChildAtCurPosVew(1);
            if (((ViewGroup) typeView).getChildAt(0) != null) {
                ((TextView) ((ViewGroup) typeView).getChildAt(0)).setTextColor(getResources().getColor(R.color.color_E6E6E6));
            }
            typeView.setEnabled(false);
        }
        // Each filter choice replaces one query field, restarts at page 0 and fetches again; the
        // page-0 branch in onHandleMessage then clears the old list.
        mDropMenuAdapter.setOnSortCallbackListener(new DropMenuAdapter.OnSelectCallbackListener() {

            @Override
            public void onDirIdCallBack(String dirId) {
                mDirId = dirId;
                mPage = 0;
                getCouseData();
            }

            @Override
            public void onTypeCallBack(String dirId) {
                mType = dirId;
                mPage = 0;
                getCouseData();
            }

            @Override
            public void onOrderCallBack(String dirId) {
                mOrderBy = dirId;
                mPage = 0;
                getCouseData();
            }
        });
    }

    /**
     * Only updates the tab label and closes the menu; the query itself changes through the
     * callbacks set in initFilterDropDownView.
     */
    @Override
    public void onFilterDone(int position, String positionTitle, String urlValue) {
        mDropDownMenu.setPositionIndicatorText(position, positionTitle);
        mDropDownMenu.close();
    }

    @Override
    protected void onHandleMessage(Message message) {
        super.onHandleMessage(message);
        switch (message.what) {
            case FETCH_SUCCESS:
                // Results that arrive while the activity is finishing are dropped, so no views are
                // touched.
                if (isFinishing()) {
                    return;
                }
                mLoading_view_ll.setVisibility(View.GONE);
                mDropDownMenu.setVisibility(View.VISIBLE);
                // Page 0 replaces the list and ends the refresh, also clearing any earlier
                // no-more-data state; later pages append and end the load-more.
                if (mPage == 0) {
                    mResourceList.clear();
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.resetNoMoreData();
                } else {
                    mRefreshLayout.setEnableLoadMore(true);
                    mRefreshLayout.finishLoadMore();
                }
                // Example: the first fetch gets 20 items, so the list holds 20 and mPage becomes
                // 1; load-more asks for page 1 and gets 5, the list holds 25 and mPage becomes 2;
                // the next empty page marks no more data. An empty page 0 shows mRlNoNet over the
                // now empty list.
                if (mResult != null && mResult.size() > 0) {
                    mRlNoNet.setVisibility(View.GONE);
                    mResourceList.addAll(mResult);
                    mKnowledgeAdapter.notifyDataSetChanged();
                } else {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                    if (mPage == 0) {
                        mKnowledgeAdapter.notifyDataSetChanged();
                        mRlNoNet.setVisibility(View.VISIBLE);
                    }
                }
                // Also runs for empty results, so every success moves on to the next page.
                mPage++;
                break;
            case FETCH_FEILD:
                if (isFinishing()) {
                    return;
                }
                mLoading_view_ll.setVisibility(View.GONE);
                mDropDownMenu.setVisibility(View.VISIBLE);
                // A failed first page shows mRlNoNet; a failed later page keeps the loaded items
                // and stops further load-more. mPage is left as it is.
                if (mPage == 0) {
                    mRefreshLayout.finishRefresh();
                    mRlNoNet.setVisibility(View.VISIBLE);
                } else {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                    mRlNoNet.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Latest page from getCouseData, written in its callback and read when FETCH_SUCCESS is
     * handled; each request overwrites it.
     */
    List<CourseDetailModel.CourseInfo> mResult;

    @Override
    protected void initData() {
        // getCatalogData fills the type and order lists before its request, and the menu is built
        // only from its reply.
        mLoading_view_ll.setVisibility(View.VISIBLE);
        getCatalogData();
        mRefreshLayout.setEnableAutoLoadMore(true);
        // Refresh restarts from page 0 and clears no-more-data before fetching.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout bodyRefreshLayout) {
                mPage = 0;
                bodyRefreshLayout.resetNoMoreData();
                getCouseData();
            }
        });

        // Load-more leaves mPage alone and relies on the increment made when the previous page
        // succeeded.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getCouseData();
            }
        });
        // First page request; it runs alongside the catalogue request, so the list may fill before
        // the filter menu exists.
        getCouseData();
    }

    private void getCatalogData() {
        // These values are sent as mType; TYPE_DEFAULT is paired with the all label.
        mTypeList.add(new FilterItemBean(TYPE_DEFAULT, getResources().getString(R.string.tv_all)));
        mTypeList.add(new FilterItemBean(POS_ZERO, getResources().getString(R.string.filter_pic)));
        mTypeList.add(new FilterItemBean(POS_ONE, getResources().getString(R.string.filter_vedio)));
        mTypeList.add(new FilterItemBean(POS_TWO, getResources().getString(R.string.filter_voice)));
        mTypeList.add(new FilterItemBean(POS_THREE, getResources().getString(R.string.filter_doc)));
        mTypeList.add(new FilterItemBean(POS_FOUR, getResources().getString(R.string.filter_zip)));
        mTypeList.add(new FilterItemBean(POS_FIVE, getResources().getString(R.string.filter_scrom)));
        mTypeList.add(new FilterItemBean(POS_SIX, getResources().getString(R.string.filter_html)));
        // Values sent as mOrderBy; the default POS_ZERO matches the first entry.
        mOrderList.add(new FilterItemBean(POS_ZERO, getResources().getString(R.string.filter_start_time)));
        mOrderList.add(new FilterItemBean(POS_ONE, getResources().getString(R.string.filter_update_time)));
        mOrderList.add(new FilterItemBean(POS_TWO, getResources().getString(R.string.filter_study_person)));
        // The catalogue is fetched for the starting directory, and a non-empty reply is passed
        // through renderChildren with 0 and mDirId before it fills mCataLogList.
        RequestUtil.getInstance().getCatalogueList(this, mDirId,
                new RequestUtil.RequestCallback<List<CatalogModel.Children>>() {
                    @Override
                    public void success(List<CatalogModel.Children> list) {
                        if (isFinishing()) {
                            return;
                        }
                        mCataLogList.clear();
                        if (list != null && list.size() > 0) {
                            List<CatalogModel.Children> mList = new MonitorClearHelper(KnowledgeActivity.this).renderChildren(list, 0, mDirId);
                            if (mList != null && mList.size() > 0) {
                                mCataLogList.addAll(mList);
                            }
                        }
                        // Success and failure both build the menu; after a failure or an empty
                        // reply mCataLogList stays empty, so the catalogue tab is hidden.
                        initFilterDropDownView();
                    }

                    @Override
                    public void fail(int code, String msg) {
                        if (isFinishing()) {
                            return;
                        }
                        initFilterDropDownView();
                    }
                });
    }

    private void getCouseData() {
        // Sends the current page, page size, type, directory and order; the reply is handed to
        // onHandleMessage through mResult and a message rather than handled here.
        RequestUtil.getInstance().getResourceList(this, mPage, mRows,
                "", mType, 0L, 0L, mDirId, mOrderBy,
                new RequestUtil.RequestCallback<List<CourseDetailModel.CourseInfo>>() {
                    @Override
                    public void success(List<CourseDetailModel.CourseInfo> list) {
                        mResult = list;
                        sendEmptyMessage(FETCH_SUCCESS);
                    }

                    @Override
                    public void fail(int code, String msg) {
                        sendEmptyMessage(FETCH_FEILD);
                    }
                });
    }

    @Override
    public void onItemClik(View view, CourseDetailModel.CourseInfo resource) {
        BusinessLogReport.reportAllToCourseKld(this,
                resource.getCourseKLDId(), resource.getResourceType(), resource.getCourseKLDType());
        KnowledgeUtil.jumpToTypeCourseKnowledge(this, resource.getCourseKLDType(),
                resource.getCourseKLDId(), resource.getResourceType());
    }

    @Override
    public void onItemLongClik(View view, CourseDetailModel.CourseInfo resource) {
        BusinessLogReport.reportAllToCourseKld(this,
                resource.getCourseKLDId(), resource.getResourceType(), resource.getCourseKLDType());
        KnowledgeUtil.jumpToTypeCourseKnowledge(this, resource.getCourseKLDType(),
                resource.getCourseKLDId(), resource.getResourceType());
    }
}
