// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshFooter).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();

    /** 加载中(loading)或已无更多数据(noMoreData) */
    void onLoadState(boolean loading, boolean noMoreData);
}
