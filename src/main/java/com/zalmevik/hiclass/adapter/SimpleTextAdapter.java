/*
 * A base list adapter that shows each item as a CheckedTextView, with text from provideText.
 * Subclasses supply provideText and can adjust each new view once through initCheckedTextView.
 * mList and mContext come from BaseBaseAdapter.
 */
package com.zalmevik.hiclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.util.DpUtil;
import com.zalmevik.hiclass.view.CheckedTextView;

import java.util.List;

public abstract class SimpleTextAdapter<T> extends BaseBaseAdapter<T> {


    private final LayoutInflater mInflater;

    public SimpleTextAdapter(List<T> list, Context context) {
        super(list, context);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        FilterItemHolder holder;
        // A view is inflated only when there is no convertView to reuse. Its holder is stored in
        // the tag, so reused views skip the lookup.
        if (view == null) {
            view = mInflater.inflate(R.layout.view_item_filter, parent, false);
            holder = new FilterItemHolder();
            // The layout's root must be a CheckedTextView, because the inflated view is cast
            // straight to one.
            holder.checkedTextView = (CheckedTextView) view;
            // Padding is set only on the vertical sides, once at creation; reused views keep it.
            holder.checkedTextView.setPadding(0, mContext.getResources().getDimensionPixelOffset(R.dimen.webdemen_15), 0, mContext.getResources().getDimensionPixelOffset(R.dimen.webdemen_15));
            // Runs only for newly inflated views, not on reuse, so anything that depends on the
            // position has to be set elsewhere.
            initCheckedTextView(holder.checkedTextView);
            view.setTag(holder);
        } else {
            holder = (FilterItemHolder) view.getTag();
        }
        T t = mList.get(position);
        holder.checkedTextView.setText(provideText(t));
        return view;
    }

    protected void initCheckedTextView(CheckedTextView checkedTextView) {

    }

    public abstract String provideText(T t);

    public static class FilterItemHolder {
        CheckedTextView checkedTextView;
    }
}
