/*
 * A text view that drops a month list below itself. setData loads the months into the adapter, and
 * setValue passes one date to the adapter and shows the adapter's text for it. A click opens a
 * PopupWindow listing the months. Picking a row applies that month, closes the popup and calls the
 * listener with the date and its position. mData and the adapter must hold the same list in the
 * same order, because onItemClick looks up the clicked row in mData by position.
 */
package com.beltemex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import com.beltemex.adapter.SpinnerDropAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 月份下拉选择：点击文字弹出月份列表，选中后显示该月并回调。
 */
public class CalenderDropSpinner extends AppCompatTextView implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Starts empty. setData replaces it with the caller's own list, not a copy.
     */
    private List<Date> mData = new ArrayList<>();
    private SpinnerDropAdapter<Date> mAdapter;
    /**
     * Created on the first click and reused for later clicks.
     */
    private PopupWindow mPopupWindow;
    private OnItemSelectedListener mListener;

    public CalenderDropSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAdapter = new SpinnerDropAdapter<>(context);
        setOnClickListener(this);
    }

    public void setData(List<Date> data) {
        mData = data;
        mAdapter.refreshData(mData, 0);
    }

    //显示某月，列表中同年同月的一项高亮
    public void setValue(Date date) {
        mAdapter.setSelectedDate(date);
        setText(mAdapter.getTime(date));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mPopupWindow == null) {
            ListView listView = new ListView(getContext());
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(this);
            listView.setBackgroundColor(Color.WHITE);
            // The width is this view's width at the first click and is kept afterwards. The last
            // argument makes the popup focusable, so a touch outside it or Back dismisses it.
            mPopupWindow = new PopupWindow(listView, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Redraws the rows on every opening, so data or a selection changed since the last opening
        // is shown.
        mAdapter.notifyDataSetChanged();
        mPopupWindow.showAsDropDown(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexes mData directly by the clicked row.
        Date date = mData.get(position);
        setValue(date);
        mPopupWindow.dismiss();
        // setValue has already run, so the text shows the new month by the time the listener is
        // called.
        if (mListener != null) {
            mListener.onItemSelected(date, position);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(Date date, int selectPos);
    }
}
