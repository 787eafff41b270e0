/*
 * Contract for wrappers that expose a RecyclerView layout manager, bind an adapter, report visible
 * positions and detect reaching the footer.
 */
package com.zalmevik.hiclass.view;

import androidx.recyclerview.widget.RecyclerView;

public interface ILayoutManager {
    public RecyclerView.LayoutManager getLayoutManager();

    void setRecyclerAdapter(BaseRecyclerAdapter recyclerAdapter);

    int getFirstVisibleItemPosition();
    int getLastVisibleItemPosition();
    boolean isScrollToFooter(int lastVisibleItemPosition);
}
