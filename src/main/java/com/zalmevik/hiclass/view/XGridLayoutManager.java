/*
 * GridLayoutManager that reports visible positions and footer detection through ILayoutManager, so
 * callers can use it the same way as XLinearLayoutManager.
 */
package com.zalmevik.hiclass.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class XGridLayoutManager extends GridLayoutManager implements ILayoutManager {

    public XGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public XGridLayoutManager(Context context, int spanCount,
                                 int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public XGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getFirstVisibleItemPosition() {
        return findFirstVisibleItemPosition();
    }

    @Override
    public int getLastVisibleItemPosition() {
        return findLastVisibleItemPosition();
    }

    @Override
    public void setRecyclerAdapter(BaseRecyclerAdapter adapter) {
        // Installs a FooterSpanSizeLookup built from the adapter and the span count at the time of
        // this call.
        setSpanSizeLookup(new FooterSpanSizeLookup(adapter, getSpanCount()));
    }

    /**
     * 判断当前是否已经滑到倒数第一个item了
     */
    @Override
    public boolean isScrollToFooter(int footerPos) {
        //有多少列
        int spanCount = getSpanCount();
        //最后一个可见的条目
        int lastItem = findLastVisibleItemPosition();
        //最后一行的第一个下标
        int footerFirstPosition = footerPos - spanCount;
        // True once the last visible item reaches the row before the footer. Example: 3 columns
        // and footerPos 10 give 7, so a last visible position of 7 or more returns true.
        return lastItem >= footerFirstPosition;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return this;
    }
}
