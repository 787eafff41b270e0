/*
 * Backs a list view of winner names, and each row shows one name beside the same time string given
 * to the constructor. getView reuses a recycled row when one is passed in. It keeps that row's
 * TextViews in a ViewHodler stored as the row's tag and inflates a new row only when none is
 * given.
 */
package com.daldatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldatia.R;

import java.util.List;

/**
 * description: 中奖名单适配器
 */

public class WinningAdapter extends BaseAdapter {
    private List<String> mNameList;
    private String mTime;
    private Context mContext;

    public WinningAdapter(List<String> nameList, String time, Context context) {
        mNameList = nameList;
        mTime = time;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null name list counts as zero rows.
        return mNameList == null ? 0 : mNameList.size();
    }

    @Override
    public Object getItem(int i) {
        return mNameList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHodler hodler;
        if (view == null) {
            hodler = new ViewHodler();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_winning, null);
            hodler.mWinningName = view.findViewById(R.id.tv_winning_name);
            hodler.mWinningTime = view.findViewById(R.id.tv_winning_time);
            view.setTag(hodler);
        } else {
            hodler = (ViewHodler) view.getTag();
        }
        hodler.mWinningName.setText(mNameList.get(i));
        // Every row shows the same time, and it is set again on each call because recycled rows
        // are reused.
        hodler.mWinningTime.setText(mTime);

        return view;
    }

    class ViewHodler {
        TextView mWinningName;
        TextView mWinningTime;
    }
}
