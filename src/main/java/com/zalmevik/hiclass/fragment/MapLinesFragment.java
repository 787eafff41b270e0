/*
 * Shows a set of lines as tabs above a scaled map area and draws the selected line's nodes through
 * MapLineAdapter into the map container, using the customer id stored in SPUtil. lazyLoad does the
 * first full fetch and posts FETCH_SUCCESS or FETCH_FAILED; onHandleMessage then builds the tabs
 * and draws the first line. Each onResume refetches and either redraws the current tab or, when
 * the line count has changed, reposts FETCH_SUCCESS to rebuild everything. mLineList,
 * mMapLineModel, mPosiTionList and mWayId are shared by these paths. Tapping a node opens
 * MorePosDialog or JobDetialsActivity, and a post picked in the dialog comes back through
 * onItemClick.
 */
package com.zalmevik.hiclass.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.activity.JobDetialsActivity;
import com.zalmevik.hiclass.adapter.MapLineAdapter;
import com.zalmevik.hiclass.base.BaseFragment;
import com.zalmevik.hiclass.model.MapLineModel;
import com.zalmevik.hiclass.model.PosMoreModel;
import com.zalmevik.hiclass.util.DpUtil;
import com.zalmevik.hiclass.util.PhoneUtil;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.SPUtil;
import com.zalmevik.hiclass.view.MorePosDialog;
import com.zalmevik.hiclass.view.PathView;

import java.util.ArrayList;
import java.util.List;

public class MapLinesFragment extends BaseFragment implements MorePosDialog.OnPosDialogListener {
    /**
     * Message codes posted by fetchMapLineData and refreshProgress and handled in onHandleMessage.
     */
    public static final int FETCH_SUCCESS = 39312;
    public static final int FETCH_FAILED = 39313;
    /**
     * Extra keys put on each JobDetialsActivity intent built here, together with TRAINPOST_NAME.
     */
    public static final String TRAINPOST_ID = "trainPostId";
    public static final String POST_ID = "postId";
    public static final String WAY_ID = "wayId";
    public static final String CUSTOMER_ID = "customerId";

    private static final String TAG = MapLinesFragment.class.getSimpleName();

    /**
     * Value of getHasMore() that makes a node tap open the dialog instead of the detail screen.
     */
    private static final int HAS_MORE = 1;

    public static final String TRAINPOST_NAME = "TRAINPOST_NAME";

    /**
     * Way id of the line drawn last, set in refreshMapLinePos and sent with each detail launch; it
     * stays -1 until a line has been drawn.
     */
    private long mWayId = -1;

    /**
     * Reference width and height that the screen size is divided by to get the scale ratios passed
     * to the adapter and PathView.
     */
    float mReferWid = 375;
    float mReferHei = 808;
    int mScreenHei;
    int mScreenWid;
    float mHeiRat;
    float mWeiRat;
    /**
     * Half the screen width in pixels, handed to MapLineAdapter.
     */
    int mSelf;
    PathView mPathView;
    MapLineAdapter mMapLineAdapter;
    FrameLayout mMapView;
    MapLineModel mMapLineModel;
    List<MapLineModel.DataBean> mLineList;
    /**
     * Nodes of the drawn line; the same list object is cleared and refilled on each redraw and is
     * passed to every adapter.
     */
    List<MapLineModel.DataBean.WayDetailBean> mPosiTionList = new ArrayList<>();

    private LinearLayout mBottomView;
    private TabLayout mLinesTab;
    private RelativeLayout mTitleView;
    private View mLoading_view_ll;
    private RelativeLayout mRlcomtent;
    private RelativeLayout mNodataRl;
    private Dialog mMorePosDialog;

    public static MapLinesFragment getInstance() {
        return new MapLinesFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_map_lines;
    }

    @Override
    protected void initView() {
        // The ratios must be set before fixRatView runs, because it uses mHeiRat to size the title
        // bar and map area and hands both ratios to the adapter and PathView.
        mScreenHei = PhoneUtil.getPhoneHei(getContext());
        mScreenWid = PhoneUtil.getPhoneWid(getContext());

        // Example: if px2dp of the screen height returns 404, mHeiRat is 404 / 808 = 0.5.
        mHeiRat = DpUtil.px2dp(getContext(), mScreenHei) / mReferHei;
        mSelf = mScreenWid / 2;

        mWeiRat = DpUtil.px2dp(getContext(), ((float) PhoneUtil.getPhoneWid(getContext())) / mReferWid);
        fixRatView();

    }

    private void fixRatView() {
        mLoading_view_ll = mRootView.findViewById(R.id.loading_view_ll);
        mTitleView = mRootView.findViewById(R.id.rl_title);
        mBottomView = mRootView.findViewById(R.id.ll_bottom);
        mNodataRl = mRootView.findViewById(R.id.rl_no_data);
        mRlcomtent = mRootView.findViewById(R.id.rl_content);

        // The title bar height is the webdemen_48 dimension scaled by mHeiRat, and the map area
        // below uses webdemen_740 the same way.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
        layoutParams.height = renderResouseHeiDp(R.dimen.webdemen_48);
        mTitleView.setLayoutParams(layoutParams);

        mLinesTab = mRootView.findViewById(R.id.tab_classes_classify);
        mMapView = mRootView.findViewById(R.id.fl_container);
        RelativeLayout.LayoutParams mapLayoutParams = (RelativeLayout.LayoutParams) mMapView.getLayoutParams();
        mapLayoutParams.height = renderResouseHeiDp(R.dimen.webdemen_740);
        mMapView.setLayoutParams(mapLayoutParams);


        // First adapter over the still empty node list with a show-all flag of 0;
        // refreshMapLinePos replaces it once a line with nodes is drawn.
        mMapLineAdapter = new MapLineAdapter(getContext(), mSelf, mWeiRat, mHeiRat, mPosiTionList, mMapView, 0);
        mMapLineAdapter.setOnClickPosViewListener(new MapLineAdapter.OnClickPosViewListener() {
            @Override
            public void onClick(MapLineModel.DataBean.WayDetailBean wayDetailBean) {
                if (HAS_MORE == wayDetailBean.getHasMore()) {
                    showMorePosDialog(SPUtil.getInstance().getCustomerId(), wayDetailBean.getNodeId());
                } else {
                    Intent intent = new Intent(getActivity(), JobDetialsActivity.class);
                    intent.putExtra(WAY_ID, mWayId);
                    intent.putExtra(TRAINPOST_ID, wayDetailBean.getTrainPostId());
                    intent.putExtra(POST_ID, wayDetailBean.getPostId());
                    intent.putExtra(TRAINPOST_NAME, wayDetailBean.getPostName());
                    intent.putExtra(CUSTOMER_ID, SPUtil.getInstance().getCustomerId());
                    startActivity(intent);
                }
            }
        });
        // A single PathView is kept and re-added to the map container on each redraw.
        mPathView = new PathView(getContext(), mWeiRat, mHeiRat);

    }

    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: map line fragment");
        // Restarts the node animation, then refetches so that returning to this screen shows
        // current data.
        if (mMapLineAdapter != null) {
            mMapLineAdapter.starAnimator();
        }
        refreshProgress();
    }

    private void refreshProgress() {
        // The selected tab is read before the request, so the reply redraws the line that was on
        // screen when the refresh started; -1, meaning no tab is selected, skips the redraw.
        mLoading_view_ll.setVisibility(View.VISIBLE);
        final int tabCnt = mLinesTab.getSelectedTabPosition();
        RequestUtil.getInstance().getMapLinesResult(
                (Activity) getContext(), SPUtil.getInstance().getCustomerId(), new RequestUtil.RequestCallback<MapLineModel>() {
                    @Override
                    public void success(MapLineModel mapLineModel) {
                        // Replies that arrive once the host activity is finishing are dropped
                        // before any view is touched.
                        if (getActivity() != null && getActivity().isFinishing()) {
                            return;
                        }
                        mLoading_view_ll.setVisibility(View.GONE);
                        if (null == mapLineModel) {
                            return;
                        }
                        List<MapLineModel.DataBean> list = mapLineModel.getData();
                        // A null mLineList means the first full fetch has not been handled yet, so
                        // nothing is drawn here and lazyLoad's result builds the tabs.
                        if (null == list || null == mLineList) {
                            return;
                        }
                        // The new lines replace the model's data here, so a FETCH_SUCCESS posted
                        // below rebuilds the tabs from this reply.
                        mMapLineModel.setData(list);
                        // With the same line count the tabs are kept and only the selected line is
                        // redrawn; a changed count, for example 3 lines before and 4 now, reposts
                        // FETCH_SUCCESS to rebuild the tabs and draw the first line.
                        if (list.size() == mLineList.size()) {
                            if (mNodataRl.getVisibility() == View.VISIBLE) {
                                mNodataRl.setVisibility(View.GONE);
                            }
                            if (mRlcomtent.getVisibility() == View.GONE) {
                                mNodataRl.setVisibility(View.VISIBLE);
                            }
                            mLineList = mMapLineModel.getData();
                            if (null == mLineList) {
                                return;
                            }
                            if (tabCnt >= 0 && tabCnt < mLineList.size()) {
                                refreshMapLinePos(mLineList.get(tabCnt));
                            }
                        } else {
                            sendEmptyMessage(FETCH_SUCCESS);
                        }
                    }

                    @Override
                    public void fail(int code, String msg) {
                        // A failed refresh only hides the loading view and keeps what is already
                        // shown.
                        mLoading_view_ll.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    protected void lazyLoad() {
        // First full load; its result reaches onHandleMessage as FETCH_SUCCESS or FETCH_FAILED.
        mLoading_view_ll.setVisibility(View.VISIBLE);
        long customeerId = SPUtil.getInstance().getCustomerId();
        fetchMapLineData(customeerId);
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case FETCH_SUCCESS:
                mLoading_view_ll.setVisibility(View.GONE);
                mNodataRl.setVisibility(View.GONE);
                // With at least one line, the content is shown, the tabs are rebuilt and the first
                // line is drawn; a null or empty list shows the no-data view instead.
                mLineList = mMapLineModel.getData();
                if (null != mLineList && mLineList.size() > 0) {
                    mNodataRl.setVisibility(View.GONE);
                    mRlcomtent.setVisibility(View.VISIBLE);
                    initMapLinesTab();
                    // The first tab is already selected by addTab, so select() only fires
                    // onTabReselected, which does nothing; the first line is therefore drawn by
                    // the explicit call that follows.
                    mLinesTab.getTabAt(0).select();
                    refreshMapLinePos(mLineList.get(0));
                } else {
                    mNodataRl.setVisibility(View.VISIBLE);
                    mRlcomtent.setVisibility(View.GONE);
                }

                break;
            case FETCH_FAILED:
                // A failed fetch shows the no-data view in place of the content.
                mLoading_view_ll.setVisibility(View.GONE);
                mNodataRl.setVisibility(View.VISIBLE);
                mRlcomtent.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    private void initMapLinesTab() {
        // The old listener is removed first so that rebuilding the tabs does not trigger it. Tabs
        // are built one per line in list order, so a tab's position indexes mLineList.
        mLinesTab.clearOnTabSelectedListeners();
        mLinesTab.removeAllTabs();
        for (int i = 0; i < mLineList.size(); i++) {
            TabLayout.Tab tab = mLinesTab.newTab();
            View view = LayoutInflater.from(mLinesTab.getContext()).inflate(R.layout.item_tab_map, mLinesTab, false);
            TextView tvText = view.findViewById(R.id.tv_tab_map);
            tvText.setText(mLineList.get(i).getWayName());
            // The first tab is bolded by hand because addTab selects it before the listener below
            // is attached.
            if (0 == i) {
                tvText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            tab.setCustomView(view);
            mLinesTab.addTab(tab);
        }
        mLinesTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (null == tab.getCustomView()) {
                    return;
                }
                TextView tvText = tab.getCustomView().findViewById(R.id.tv_tab_map);
                tvText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                refreshMapLinePos(mLineList.get(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (null == tab.getCustomView()) {
                    return;
                }
                TextView tvText = tab.getCustomView().findViewById(R.id.tv_tab_map);
                // Only the typeface toggles between selected and unselected; reselecting a tab
                // does nothing.
                tvText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void fetchMapLineData(long customerId) {
        RequestUtil.getInstance().getMapLinesResult(
                (Activity) getContext(), customerId, new RequestUtil.RequestCallback<MapLineModel>() {
                    @Override
                    public void success(MapLineModel mapLineModel) {
                        if (getActivity() != null && getActivity().isFinishing()) {
                            return;
                        }

                        // The whole reply replaces the model, which FETCH_SUCCESS then reads;
                        // failures are posted as FETCH_FAILED.
                        mMapLineModel = mapLineModel;
                        sendEmptyMessage(FETCH_SUCCESS);
                    }

                    @Override
                    public void fail(int code, String msg) {
                        sendEmptyMessage(FETCH_FAILED);
                    }
                });
    }

    private void refreshMapLinePos(final MapLineModel.DataBean dataBean) {
        // Records the way id for later detail launches, then empties the node list and the
        // container and re-adds the path and bottom views before any node views.
        mWayId = dataBean.getWayId();
        mPosiTionList.clear();
        mMapView.removeAllViews();
        mMapView.addView(mPathView);
        mMapView.addView(mBottomView);

        // A line without nodes leaves only those two views and keeps the previous adapter;
        // otherwise a new adapter is built over the refilled list with this line's show-all flag.
        if (null != dataBean.getWayDetail() && dataBean.getWayDetail().size() > 0) {
            mPosiTionList.addAll(dataBean.getWayDetail());
            mMapLineAdapter = new MapLineAdapter(getContext(), mSelf, mWeiRat, mHeiRat, mPosiTionList, mMapView, dataBean.getIsShowAll());
            mMapLineAdapter.setOnClickPosViewListener(new MapLineAdapter.OnClickPosViewListener() {
                @Override
                public void onClick(MapLineModel.DataBean.WayDetailBean wayDetailBean) {
                    // A node whose getHasMore() equals HAS_MORE opens MorePosDialog for its node
                    // id; any other node opens JobDetialsActivity with the current way id and the
                    // node's post fields.
                    if (HAS_MORE == wayDetailBean.getHasMore()) {
                        showMorePosDialog(SPUtil.getInstance().getCustomerId(), wayDetailBean.getNodeId());
                    } else {
                        Intent intent = new Intent(getActivity(), JobDetialsActivity.class);
                        intent.putExtra(WAY_ID, mWayId);
                        intent.putExtra(POST_ID, wayDetailBean.getPostId());
                        intent.putExtra(TRAINPOST_ID, wayDetailBean.getTrainPostId());
                        intent.putExtra(TRAINPOST_NAME, wayDetailBean.getPostName());
                        intent.putExtra(CUSTOMER_ID, SPUtil.getInstance().getCustomerId());
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * This fragment is the dialog's listener, so results come back through onItemClick and
     * onBottomDialogHide; mMorePosDialog keeps the latest dialog so that it can be dismissed.
     */
    private void showMorePosDialog(long customerId, long nodeId) {
        mMorePosDialog = new MorePosDialog(getContext(), customerId, nodeId);
        ((MorePosDialog) mMorePosDialog).setOnPosListener(this);
        mMorePosDialog.show();
    }

    /**
     * Scales a dimension's pixel size by mHeiRat: with mHeiRat 0.5, a 96 px dimension becomes 48
     * px, and the int cast drops any fraction.
     */
    private int renderResouseHeiDp(int dementId) {
        return (int) (mHeiRat * mActivity.getResources().getDimensionPixelSize(dementId));
    }

    @Override
    public void onItemClick(PosMoreModel.DataBean.PostListBean postListBean) {
        Intent intent = new Intent(getActivity(), JobDetialsActivity.class);
        intent.putExtra(WAY_ID, mWayId);
        intent.putExtra(POST_ID, postListBean.getPostId());
        intent.putExtra(TRAINPOST_ID, postListBean.getTrainPostId());
        intent.putExtra(TRAINPOST_NAME, postListBean.getPostName());
        intent.putExtra(CUSTOMER_ID, SPUtil.getInstance().getCustomerId());
        startActivity(intent);
    }

    @Override
    public void onBottomDialogHide() {
        // Dismisses the dialog only if it is still showing.
        if (null != mMorePosDialog && mMorePosDialog.isShowing()) {
            mMorePosDialog.dismiss();
        }
    }
}
