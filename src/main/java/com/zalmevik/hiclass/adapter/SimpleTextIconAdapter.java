/*
 * Builds list rows that each show a single text label in a CheckedTextView; subclasses supply the
 * text for each item and may style the view. getView inflates and configures a row only when no
 * recycled view is passed in, keeping it in a holder stored as the view's tag, and sets the label
 * from provideText on every call.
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

public abstract class SimpleTextIconAdapter<T> extends BaseBaseAdapter<T> {
  private final LayoutInflater mInflater;

  public SimpleTextIconAdapter(List<T> data, Context context) {
    super(data, context);
    mInflater = LayoutInflater.from(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    FilterItemHolder holder;
    if (convertView == null) {
      convertView = mInflater.inflate(R.layout.view_icon_filter, parent, false);

      holder = new FilterItemHolder();
      // The inflated layout's root is cast directly, so that layout's root element must be a
      // CheckedTextView.
      holder.checkedTextView = (CheckedTextView) convertView;
      holder.checkedTextView.setPadding(0,
              mContext.getResources().getDimensionPixelOffset(R.dimen.webdemen_15), 0,
              mContext.getResources().getDimensionPixelOffset(R.dimen.webdemen_15));
      // Runs once for each newly inflated row and is skipped for recycled rows, so only styling
      // that does not depend on position belongs here.
      initCheckedTextView(holder.checkedTextView);
      convertView.setTag(holder);
    } else {
      holder = (FilterItemHolder) convertView.getTag();
    }

    final T result = mList.get(position);
    holder.checkedTextView.setText(provideText(result));
    return convertView;
  }

  protected void initCheckedTextView(CheckedTextView checkedTextView) {
  }

  public abstract String provideText(T data);

  public static class FilterItemHolder {
    CheckedTextView checkedTextView;
  }
}
