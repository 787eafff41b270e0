/*
 * setData rebuilds the whole grid on every call. It removes old rows, adds a header row from the
 * week-name array, pads the first week with blank cells before day 1, adds one cell per day, and
 * fills out the last row with blanks. newRow and newCell create the views, and find looks up each
 * day's bean with a linear search.
 */
package com.beltemex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltemex.R;
import com.beltemex.bean.CalenderBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 月历：一行星期标题，下面每行 7 天；有课的日期显示课节数，点击某天回调该天的日期字符串（yyyy-MM-dd）。
 */
public class CalenderView extends LinearLayout {
    private OnCalenderListener mListener;

    public CalenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setListener(OnCalenderListener listener) {
        this.mListener = listener;
    }

    public void setData(List<CalenderBean> list, Calendar date) {
        removeAllViews();
        String[] weeks = getResources().getStringArray(R.array.calender_week);
        LinearLayout header = newRow();
        for (String week : weeks) {
            header.addView(newCell(week, null));
        }
        // Works on a copy, so moving to day 1 leaves the caller's Calendar unchanged.
        Calendar month = (Calendar) date.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        int year = month.get(Calendar.YEAR);
        int monthOfYear = month.get(Calendar.MONTH) + 1;
        // Columns start on Sunday. A month whose first day is a Wednesday (DAY_OF_WEEK 4) gets 4 -
        // 1 = 3 leading blanks.
        int offset = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // Between 28 and 31, taken from the calendar itself, so February in a leap year gets 29.
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<TextView> cells = new ArrayList<>();
        for (int i = 0; i < offset; i++) {
            cells.add(newCell("", null));
        }
        for (int day = 1; day <= days; day++) {
            // find scans the list once per day, so a 31-day month with n beans costs up to 31·n
            // comparisons. If a day is listed twice, the first match wins.
            CalenderBean bean = find(list, year, monthOfYear, day);
            // A day with lessons shows two lines: the day number, then its count formatted through
            // the wx_class_num string.
            String text = bean == null ? String.valueOf(day) : day + "\n" + String.format(getResources().getString(R.string.wx_class_num), bean.getNum());
            // The click value prefers the bean's timestr. Otherwise it is built with zero padding,
            // so month 3 and day 7 become "03" and "07".
            String dateStr = bean != null && bean.getTimestr() != null && !bean.getTimestr().isEmpty()
                    ? bean.getTimestr() : String.format(Locale.CHINA, "%04d-%02d-%02d", year, monthOfYear, day);
            TextView cell = newCell(text, dateStr);
            if (bean != null) {
                cell.setTextColor(Color.parseColor("#82ABEC"));
            }
            cells.add(cell);
        }
        LinearLayout row = null;
        for (int i = 0; i < cells.size(); i++) {
            // A new row starts every 7 cells. With 3 blanks and 31 days, the 34 cells form rows of
            // 7, 7, 7, 7 and 6.
            if (i % 7 == 0) {
                row = newRow();
            }
            row.addView(cells.get(i));
        }
        // Tops the last row up to 7 cells so its cells keep the same width as full rows. In the
        // 34-cell example, one trailing blank is added.
        while (row != null && row.getChildCount() < 7) {
            row.addView(newCell("", null));
        }
    }

    private CalenderBean find(List<CalenderBean> list, int year, int month, int day) {
        for (CalenderBean bean : list) {
            // Matches only unpadded decimal text, so a bean whose month is "03" never matches
            // month 3.
            if (String.valueOf(year).equals(bean.getYear()) && String.valueOf(month).equals(bean.getMonth())
                    && String.valueOf(day).equals(bean.getDay())) {
                return bean;
            }
        }
        return null;
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        // Each row is attached as soon as it is made, so the header comes first and the weeks
        // follow in creation order.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView newCell(String text, final String date) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        // A minimum height of 44 dp, converted to pixels by the screen density.
        cell.setMinHeight((int) (getResources().getDisplayMetrics().density * 44));
        // Zero width with weight 1 splits each row evenly among its cells.
        cell.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Only day cells receive a date. Header and blank cells stay unclickable.
        if (date != null) {
            cell.setOnClickListener(v -> {
                // The listener is read at click time, so setListener may be called after setData.
                if (mListener != null) {
                    mListener.onItemClick(date);
                }
            });
        }
        return cell;
    }

    public interface OnCalenderListener {
        void onItemClick(String data);
    }
}
