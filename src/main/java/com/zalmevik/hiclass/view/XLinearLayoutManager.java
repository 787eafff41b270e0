/*
 * LinearLayoutManager that implements ILayoutManager by forwarding to the find*VisibleItemPosition
 * methods; it needs no span lookup, so the adapter hook is empty.
 */
package com.zalmevik.hiclass.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class XLinearLayoutManager extends LinearLayoutManager implements ILayoutManager {

    public XLinearLayoutManager(Context context) {
        super(context);
    }

    public XLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public XLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        //不处理
    }

    @Override
    public boolean isScrollToFooter(int footerPos) {
        int lastItem = findLastVisibleItemPosition();
        // True only when the last visible item is exactly the one before the footer: with
        // footerPos 20 that is position 19, and a last visible 20 returns false. With no visible
        // items the result is -1, which matches when footerPos is 0.
        return lastItem == footerPos - 1;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return this;
    }
}
