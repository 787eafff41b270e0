/*
 * Shows a bottom-anchored dialog that loads position groups for a node and customer, with one tab
 * per group and a list of the selected group's positions. onCreate inflates the layout and wires
 * the views, then starts the request. On a non-empty response the tabs are built and group 0's
 * list is shown. Later tab changes refill the shared mPosList and refresh the adapter. Close-icon
 * taps and item taps only reach the OnPosDialogListener, and nothing happens if none is set,
 * because the dialog never dismisses itself.
 */
package com.zalmevik.hiclass.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.MorePosDialogAdapter;
import com.zalmevik.hiclass.model.PosMoreModel;
import com.zalmevik.hiclass.util.RequestUtil;

import java.util.ArrayList;
import java.util.List;

public class MorePosDialog extends Dialog implements MorePosDialogAdapter.OnChildClickListener {

    public OnPosDialogListener mOnPosListener;
    private Context mContext;
    /**
     * This list instance is given to the adapter, so it is only cleared and refilled in place,
     * never reassigned, and the adapter always sees the current group.
     */
    private List<PosMoreModel.DataBean.PostListBean> mPosList = new ArrayList<>();
    MorePosDialogAdapter mPosAdapter;
    private RecyclerView mRvPos;
    private ImageView mIvClose;
    private TabLayout mGroupTab;
    private List<PosMoreModel.DataBean> mGroupTabList;
    private long mCustomerId;
    private long mNodeId;

    /**
     * The ids are only stored here and are used when onCreate starts the request.
     */
    public MorePosDialog(Context context, long customerId, long nodeId) {
        super(context, R.style.ShareDialog);
        mContext = context;
        mCustomerId = customerId;
        mNodeId = nodeId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_more_pos);
        initView();
        // initView must run first because the request callback uses mGroupTab and mPosAdapter.
        initData();

    }

    private void initData() {
        fetchMorePosData(mNodeId, mCustomerId);
    }

    public void setOnPosListener(OnPosDialogListener listener) {
        this.mOnPosListener = listener;
    }

    private void initView() {
        mRvPos = findViewById(R.id.rv_pos);
        mIvClose = findViewById(R.id.iv_close);
        mGroupTab = findViewById(R.id.tab_pos);
        // Closing is left to the listener; without one, tapping the icon does nothing.
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPosListener != null) {
                    mOnPosListener.onBottomDialogHide();
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRvPos.setLayoutManager(layoutManager);
        mPosAdapter = new MorePosDialogAdapter(mContext, mPosList);
        mRvPos.setAdapter(mPosAdapter);
        mPosAdapter.setOnChildlistener(this);
        Window window = getWindow();
        // 设置显示动画
        WindowManager.LayoutParams wl = window.getAttributes();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // The full display width and bottom gravity make the dialog span the screen's lower edge.
        wl.width = display.getWidth();
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
    }


    /**
     * The selection listener is registered after the tabs are added, so TabLayout's automatic
     * selection of the first added tab fires no callback; that is why tab 0 is styled as selected
     * by hand below.
     */
    private void initMapLinesTab(List<PosMoreModel.DataBean> nodes) {
        for (int i = 0; i < nodes.size(); i++) {
            TabLayout.Tab tab = mGroupTab.newTab();
            View customView = LayoutInflater.from(getContext()).inflate(R.layout.item_tab_map_dialog, null);
            TextView text = customView.findViewById(R.id.tv_tab_map);
            View index = customView.findViewById(R.id.v_tab_index);
            text.setText(nodes.get(i).getGroupName());
            if (i == 0) {
                text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                text.setTextColor(mContext.getResources().getColor(R.color.color_00BED7));
                index.setVisibility(View.VISIBLE);
            }
            tab.setCustomView(customView);
            mGroupTab.addTab(tab);
        }

        mGroupTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    return;
                }
                TextView text = tab.getCustomView().findViewById(R.id.tv_tab_map);
                text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                text.setTextColor(mContext.getResources().getColor(R.color.color_00BED7));
                View view = tab.getCustomView().findViewById(R.id.v_tab_index);
                view.setVisibility(View.VISIBLE);
                // The tab position indexes straight into nodes, so the tab order must stay the
                // same as the list order; for example, tapping the third tab shows nodes.get(2)'s
                // posts.
                List<PosMoreModel.DataBean.PostListBean> postList = nodes.get(tab.getPosition()).getPostList();
                changeGroupData(postList);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    return;
                }
                TextView text = tab.getCustomView().findViewById(R.id.tv_tab_map);
                View view = tab.getCustomView().findViewById(R.id.v_tab_index);
                text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                text.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                // INVISIBLE hides the indicator but keeps its space, so tab widths don't shift
                // when the selection moves.
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * The adapter's list is replaced in place; a null postList would throw from addAll.
     */
    private void changeGroupData(List<PosMoreModel.DataBean.PostListBean> postList) {
        mPosList.clear();
        mPosList.addAll(postList);
        mPosAdapter.notifyDataSetChanged();
    }


    private void fetchMorePosData(long nodeId, long customerId) {
        Log.d("more_point", "fetchMorePosData");
        RequestUtil.getInstance().getPosMore(null, nodeId, customerId, new RequestUtil.RequestCallback<List<PosMoreModel.DataBean>>() {
            @Override
            public void success(List<PosMoreModel.DataBean> data) {
                // On null or empty data the dialog keeps no tabs and an empty list, and fail()
                // only logs, so no error is shown to the user.
                if (data != null && data.size() > 0) {
                    Log.d("more_point", "success: " + data.toString());
                    mGroupTabList = data;
                    initMapLinesTab(mGroupTabList);
                    // Tab 0 is already selected by addTab, so this select() reaches only the empty
                    // onTabReselected, and group 0's posts are added directly on the next line.
                    mGroupTab.getTabAt(0).select();
                    // On the first load mPosList is still empty, so after this it holds exactly
                    // group 0's posts.
                    mPosList.addAll(mGroupTabList.get(0).getPostList());
                    mPosAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public void fail(int code, String message) {
                Log.d("more_point", "fail: " + message);

            }
        });
    }

    @Override
    public void onChildClick(PosMoreModel.DataBean.PostListBean data) {
        // Item taps from the adapter are passed on only when a listener has been set.
        if (mOnPosListener != null) {
            mOnPosListener.onItemClick(data);
        }
    }


    public interface OnPosDialogListener {
        void onBottomDialogHide();

        void onItemClick(PosMoreModel.DataBean.PostListBean data);
    }
}
