/*
 * Runs the home tab: a header with scan and message buttons, an unread-count badge, and a view
 * pager whose pages come from the home-page model. onCreateView wires the views, attaches a
 * PortalFragmentAdapter built on the child fragment manager, registers a local receiver for
 * ACTION_MSG_CHANGE, then starts the home-data and unread-count requests. getNetData builds the
 * pages only while the adapter is still empty; later calls just hand the model to a
 * PullRefreshListener. A sendMsgChangeBroadCast call reaches the receiver while the view exists
 * and makes the badge ask the server again.
 */
package com.zalmevik.hiclass.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.tabs.TabLayout;
import com.zalmevik.hiclass.HiClassApp;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.activity.CaptureActivity;
import com.zalmevik.hiclass.activity.MessageCenterActivity;
import com.zalmevik.hiclass.adapter.PortalFragmentAdapter;
import com.zalmevik.hiclass.logreport.BusinessLogReport;
import com.zalmevik.hiclass.model.HomeTypesDataModel;
import com.zalmevik.hiclass.model.MessageStatusCount;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.ToastUtils;
import com.zalmevik.hiclass.view.NoScrollViewPager;

/**
 * 首页（底部导航 SY）：右上角扫一扫（上报后打开 CaptureActivity）、消息入口与未读数；下方按首页模板的页面分页（PortalFragmentAdapter：
 * 首页页面为 ContentFragment，其余为分类课程列表），下拉刷新经 MainViewPagerActivity.pullRefreshHome 到本类的 getNetData。
 */
public class HomeContainerTabFragment extends Fragment {

    /** 消息状态变化（已读、新推送）广播 */
    public static final String ACTION_MSG_CHANGE = "com.zalmevik.hiclass.ACTION_MSG_CHANGE";
    /** 未读消息 */
    private static final int MESSAGE_STATUS_NOT_READ = 0;

    /**
     * Receives the model of a getNetData call; refreshDone runs after each successful non-null
     * response, whether or not that response built the pages.
     */
    public interface PullRefreshListener {
        void refreshDone(HomeTypesDataModel model);
    }

    private NoScrollViewPager mViewPager;
    private TabLayout mTabLayout;
    private TextView mTvMsgCount;
    /**
     * Created once per view; while its count is 0, getNetData treats the pages as not yet built.
     */
    private PortalFragmentAdapter mAdapter;

    /**
     * Ignores the intent's contents and asks the server for the count again, so the broadcast
     * needs no extras.
     */
    private final BroadcastReceiver mMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshUnreadMsgCount();
        }
    };

    /**
     * 通知首页刷新未读消息数
     */
    public static void sendMsgChangeBroadCast() {
        // Uses the application context so callers need no fragment or activity; only receivers
        // registered with LocalBroadcastManager in this process get the intent.
        LocalBroadcastManager.getInstance(HiClassApp.getInstance().getApplicationContext())
                .sendBroadcast(new Intent(ACTION_MSG_CHANGE));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home_container_tab, container, false);
        mViewPager = view.findViewById(R.id.vp_home_container);
        mTabLayout = view.findViewById(R.id.tl_home_tabs);
        mTvMsgCount = view.findViewById(R.id.tv_home_msg_count);
        view.findViewById(R.id.iv_home_msg).setOnClickListener(
                v -> startActivity(new Intent(getActivity(), MessageCenterActivity.class)));
        view.findViewById(R.id.iv_home_scan).setOnClickListener(v -> {
            // The report runs before the capture screen opens, on every tap.
            BusinessLogReport.reportScan(getActivity());
            startActivity(new Intent(getActivity(), CaptureActivity.class));
        });
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        mAdapter = new PortalFragmentAdapter(getActivity(), getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);

        // Paired with the unregister in onDestroyView, so the receiver lives exactly as long as
        // this view.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(mMsgReceiver, new IntentFilter(ACTION_MSG_CHANGE));
        // A null listener means this first load only builds the pages.
        getNetData(null);
        refreshUnreadMsgCount();
        return view;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mMsgReceiver);
        super.onDestroyView();
    }

    /**
     * 请求首页数据。首次取到时按模板建立各页；listener 不为空时把数据交给它（下拉刷新）。
     */
    public void getNetData(final PullRefreshListener listener) {
        RequestUtil.getInstance().getHomePage(getActivity(), new RequestUtil.RequestCallback<HomeTypesDataModel>() {
            @Override
            public void success(HomeTypesDataModel model) {
                // The response can arrive after the fragment is detached; returning then keeps the
                // adapter and tab views untouched.
                if (!isAdded()) {
                    return;
                }
                // Pages are built only from the first non-null model; a pull refresh with pages in
                // place does not rebuild tabs, and a null model leaves the adapter empty so the
                // next call tries again.
                if (mAdapter.getCount() == 0 && model != null) {
                    initPages(model);
                }
                if (model != null && listener != null) {
                    listener.refreshDone(model);
                }
            }

            @Override
            public void fail(int errorCode, String errorMsg) {
                if (!isAdded()) {
                    return;
                }
                // A null or empty message shows nothing; errorCode is not used.
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.showShortToast(errorMsg);
                }
            }
        });
    }

    /**
     * 模板栏目（类型1）的资源各成一页，标签用 PortalFragmentAdapter 的标签视图；只有一页时不显示标签
     */
    private void initPages(HomeTypesDataModel model) {
        // The model must reach the adapter before setupWithViewPager, which creates one tab per
        // adapter page; the loop then swaps each tab's content for the adapter's view.
        mAdapter.setModleTypes(model);
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < mAdapter.getCount(); i++) {
            mTabLayout.getTabAt(i).setCustomView(mAdapter.getTabView(i));
        }
        // For example a model giving one page hides the tab bar; two or more show it.
        mTabLayout.setVisibility(mAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * 与 MainViewPagerActivity 一样，参数原样交给 setNoScroll
     */
    public void resetViewPagerCanScroll(boolean canScroll) {
        if (mViewPager != null) {
            mViewPager.setNoScroll(canScroll);
        }
    }

    /**
     * 取未读消息数显示在消息入口上，超过99显示99+，没有时隐藏
     */
    public void refreshUnreadMsgCount() {
        // Asks for messages in status 0, the unread status; the second argument is an empty
        // string.
        RequestUtil.getInstance().getMessageStatusCount(getActivity(), "", MESSAGE_STATUS_NOT_READ,
                new RequestUtil.RequestCallback<MessageStatusCount.Data>() {
                    @Override
                    public void success(MessageStatusCount.Data data) {
                        // Skips when onCreateView has not yet set the badge view.
                        if (mTvMsgCount == null) {
                            return;
                        }
                        // A null body counts as 0. For example 0 hides the badge, 7 shows 7 and
                        // 150 shows 99+.
                        int count = data == null ? 0 : data.getCount();
                        mTvMsgCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                        mTvMsgCount.setText(count > 99 ? "99+" : String.valueOf(count));
                    }

                    // On failure the badge keeps its last value.
                    @Override
                    public void fail(int errorCode, String errorMsg) {
                    }
                });
    }
}
