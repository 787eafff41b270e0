/*
 * Shows the user's certificates in a paged list with pull-to-refresh and load-more, built on
 * BaseRefreshActivity's paging fields and message handler. Every fetch goes through getCertData,
 * whose callback stores the reply in mResult and posts FETCH_SUCCESS or FETCH_FEILD.
 * onHandleMessage then ends the active gesture, appends rows and shows or hides the empty view.
 * mPageIndex decides both which gesture is finished (0 means refresh) and where the next request
 * starts. It is taken from the server's reply after each non-empty page.
 */
package com.zalmevik.hiclass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.MineCertAdapter;
import com.zalmevik.hiclass.base.BaseRefreshActivity;
import com.zalmevik.hiclass.model.CertListModel;
import com.zalmevik.hiclass.util.RequestUtil;

public class MineCertActivity extends BaseRefreshActivity<CertListModel.DataBean.CertBean> {

    /**
     * Codes posted by the request callback and matched in onHandleMessage; the two only need to
     * differ.
     */
    public final static int FETCH_SUCCESS = 0x9990;
    public final static int FETCH_FEILD = 0x9991;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MineCertActivity.class));
    }

    /**
     * Last reply received. It is written in the success callback just before FETCH_SUCCESS is
     * posted, and read when that message is handled.
     */
    CertListModel.DataBean mResult;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_mine_cert;
    }

    @Override
    protected void initView() {
        setToolBarTitle(getResources().getString(R.string.certification), true);
    }


    @Override
    protected void initData() {
        // The loading indicator is dismissed in both message branches, so each fetch that posts a
        // message ends it.
        showLoading();
        getCertData();
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case FETCH_SUCCESS:
                stopLoading();
                if (mCommonAdapter.getEmptyLayout() != null) {
                    mCommonAdapter.getEmptyLayout().setVisibility(View.GONE);
                }
                // A page index of 0 means this reply answers a refresh, so the pull gesture is
                // closed and any earlier no-more-data state is cleared. Otherwise load-more is
                // re-enabled and its gesture closed.
                if (mPageIndex == 0) {
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.resetNoMoreData();
                } else {
                    mSmartRefreshLayout.setEnableLoadMore(true);
                    mSmartRefreshLayout.finishLoadMore();
                }

                // A null reply, a null list or an empty list all count as no data: load-more is
                // stopped and the empty view is shown again.
                if (mResult != null && mResult.getList() != null && mResult.getList().size() > 0) {
                    // A page shorter than the reply's offset is treated as the last one. With an
                    // offset of 10, a list of 7 rows stops further load-more, while 10 rows leave
                    // it open. Both branches append the rows and move mPageIndex to the start
                    // number the server sent, which the next getCertData call uses.
                    if (mResult.getList().size() < mResult.getOffset()) {
                        mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                        mPageIndex = mResult.getStartNum();
                        mDataList.addAll(mResult.getList());
                        mCommonAdapter.notifyDataSetChanged();
                    } else {
                        mPageIndex = mResult.getStartNum();
                        mDataList.addAll(mResult.getList());
                        mCommonAdapter.notifyDataSetChanged();
                    }
                } else {
                    mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                    if (mCommonAdapter.getEmptyLayout() != null) {
                        mCommonAdapter.getEmptyLayout().setVisibility(View.VISIBLE);
                    }
                }
                break;
            case FETCH_FEILD:
                stopLoading();
                if (mCommonAdapter.getEmptyLayout() != null) {
                    mCommonAdapter.getEmptyLayout().setVisibility(View.VISIBLE);
                }
                // On failure the empty view is shown. At page 0 the refresh simply ends, while a
                // failed load-more also stops further loading.
                if (mPageIndex == 0) {
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.resetNoMoreData();
                } else {
                    mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                }
                break;
            default:
        }
    }

    @Override
    protected void onRefreshCallBack() {
        getCertData();
    }

    @Override
    protected void onLoadMoreCallBack() {
        getCertData();
    }

    @Override
    protected BaseQuickAdapter buildAdapter() {
        return new MineCertAdapter(this, R.layout.item_cert_layout, mDataList);
    }

    private void getCertData() {
        RequestUtil.getInstance().getCertList(this, mPageIndex, mPageSize, new RequestUtil.RequestCallback<CertListModel.DataBean>() {

            @Override
            public void success(CertListModel.DataBean result) {
                // Replies that arrive after the activity has begun finishing are dropped, so no
                // message is posted for a closing screen.
                if (isFinishing()) return;
                mResult = result;
                sendEmptyMessage(FETCH_SUCCESS);
            }

            @Override
            public void fail(int code, String msg) {
                if (isFinishing()) return;
                sendEmptyMessage(FETCH_FEILD);
            }

        });
    }

    @Override
    protected int getEmptyViewId() {
        return R.layout.view_empty_cert;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.rv_cert_list;
    }

    @Override
    protected int getRefreshId() {
        return R.id.refresh_layout;
    }

    @Override
    protected boolean getEnableLoadMore() {
        return true;
    }

    @Override
    protected boolean getEnableRefresh() {
        return true;
    }

    @Override
    protected boolean isAddDivider() {
        return false;
    }

    @Override
    protected boolean isOpenToolbar() {
        return true;
    }
}
