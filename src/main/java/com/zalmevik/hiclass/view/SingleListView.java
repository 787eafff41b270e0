/*
 * Shows a ListView in single-choice mode and passes the adapter item and position of each tapped
 * row to a listener. setList replaces the adapter's data and sets which row is checked. When the
 * items are catalog children, it also records the level of the first one. The setters return this
 * so calls can be chained, and setSingleListAdapter must be called before setList because setList
 * uses mAdapter directly.
 */
package com.zalmevik.hiclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.zalmevik.hiclass.adapter.BaseBaseAdapter;
import com.zalmevik.hiclass.model.CatalogModel;

import java.util.List;

/**
 * Single-choice list of a drop-down filter. A tap checks the row and reports its item. The
 * level is the catalog level of the items shown (0 for other lists).
 */
public class SingleListView<T> extends ListView {
    private BaseBaseAdapter<T> mAdapter;
    private OnSingleListClickListener<T> mOnSingleListClickListener;
    private int mLevel;

    public interface OnSingleListClickListener<T> {
        void onSingleListCallback(T item, int position);
    }

    public SingleListView(Context context) {
        this(context, null);
    }

    public SingleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener((parent, view, position, id) -> {
            if (mOnSingleListClickListener != null) {
                // The item is looked up in mAdapter by the tapped position, so the listener gets
                // the same object the row was built from.
                mOnSingleListClickListener.onSingleListCallback(mAdapter.getItem(position), position);
            }
        });
    }

    public SingleListView<T> setSingleListAdapter(BaseBaseAdapter<T> adapter) {
        mAdapter = adapter;
        setAdapter(adapter);
        return this;
    }

    public SingleListView<T> onSingleListClick(OnSingleListClickListener<T> listener) {
        mOnSingleListClickListener = listener;
        return this;
    }

    /**
     * checkedPosition -1 leaves every row unchecked.
     */
    public void setList(List<T> list, int checkedPosition) {
        mAdapter.setList(list);
        // mLevel changes only for a non-empty list whose first item is a CatalogModel.Children.
        // For any other list it keeps its previous value, which is 0 until such a list is set.
        if (list != null && !list.isEmpty() && list.get(0) instanceof CatalogModel.Children) {
            mLevel = ((CatalogModel.Children) list.get(0)).getLevel();
        }
        // A value of -1 clears any checked row. Any other position checks that row, and in
        // single-choice mode this unchecks the previous one.
        if (checkedPosition != -1) {
            setItemChecked(checkedPosition, true);
        } else {
            clearChoices();
        }
    }

    public int getLevel() {
        return mLevel;
    }
}
