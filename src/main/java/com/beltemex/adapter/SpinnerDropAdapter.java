/*
 * Supplies month entries for a spinner's drop-down: each item is shown as a month and year, and
 * the entry in the same month as the selected date is tinted. Date is the class's own type
 * parameter rather than java.util.Date, so items are cast to java.util.Date when read. Items of
 * another type fail at that cast. refreshData replaces the list and clamps the selection index,
 * and setSelectedDate sets which month is tinted. getView reuses row views through a tagged
 * ViewHolder.
 */
package com.beltemex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltemex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SpinnerDropAdapter<Date> extends BaseAdapter {
    private List<Date> mObjects = new ArrayList<>();
    /**
     * Clamped by refreshData into 0 to size minus 1; with an empty list it ends at -1.
     */
    private int mSelectItem = 0;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Month names are always English here. chineseFormat uses the device's default locale.
     */
    private SimpleDateFormat englishFormat = new SimpleDateFormat("MMM , yyyy", Locale.ENGLISH);
    private SimpleDateFormat chineseFormat = new SimpleDateFormat("yyyy MM月");
    private java.util.Date mSelectedDate;

    public SpinnerDropAdapter(Context context) {
        init(context);
    }

    public void refreshData(List<Date> objects, int selIndex) {
        // The list is kept by reference, not copied.
        mObjects = objects;
        if (selIndex < 0) {
            selIndex = 0;
        }
        if (selIndex >= mObjects.size()) {
            selIndex = mObjects.size() - 1;
        }
        mSelectItem = selIndex;
    }

    private void init(Context context) {
        this.mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return mObjects.size();
    }

    public void setSelectedDate(Date date) {
        // Stored as java.util.Date; an argument of another type throws ClassCastException here.
        mSelectedDate = (java.util.Date) date;
    }

    public Date getItem(int i) {
        return mObjects.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.spiner_wx_drop_adapter, null);
            holder = new ViewHolder();
            holder.mTextView = convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        java.util.Date item = (java.util.Date) getItem(position);
        // highlight the entry in the selected month
        if (null != mSelectedDate) {
            // Compares year and month only, so any day in the selected month matches; with no
            // selected date the text colour is left as it was set before.
            if (mSelectedDate.getYear() == item.getYear() && mSelectedDate.getMonth() == item.getMonth()) {
                holder.mTextView.setTextColor(Color.parseColor("#82ABEC"));
            } else {
                holder.mTextView.setTextColor(Color.parseColor("#828282"));
            }
        }

        holder.mTextView.setText(getTime(item));

        return convertView;
    }

    /**
     * Devices whose language is "en" get English month names; all others get chineseFormat. A null date
     * gives an empty string.
     */
    public String getTime(java.util.Date date) {
        if (date != null) {
            // Reads the language from the current configuration on each call, so a language change
            // applies on the next bind.
            String language = mContext.getResources().getConfiguration().locale.getLanguage();
            if (language.equals("en")) {
                return englishFormat.format(date);
            } else {
                return chineseFormat.format(date);
            }
        }
        return "";
    }

    public static class ViewHolder {
        public TextView mTextView;
    }
}
