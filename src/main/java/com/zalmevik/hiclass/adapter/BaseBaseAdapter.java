/*
 * Holds the item list and context for subclasses and answers count, item by position and id by
 * position. Subclasses still implement getView.
 */
package com.zalmevik.hiclass.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list of items; subclasses build the row views.
 */
public abstract class BaseBaseAdapter<T> extends BaseAdapter {
    protected List<T> mList;
    protected Context mContext;

    public BaseBaseAdapter(List<T> list, Context context) {
        // A null list becomes an empty one, so getCount needs no null check. A non-null list is
        // kept by reference.
        mList = list == null ? new ArrayList<>() : list;
        mContext = context;
    }

    public void setList(List<T> list) {
        mList = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return position;
    }
}
