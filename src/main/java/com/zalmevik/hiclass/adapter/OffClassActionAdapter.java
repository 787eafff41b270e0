/*
 * Lists class-performance entries in a RecyclerView. Each row shows a reason and its points,
 * formatted by ExamUtil.getScoreString into the offclass_point string resource. The list passed in
 * is read directly when binding and counting, so its owner must notify the adapter after changing
 * it.
 */
package com.zalmevik.hiclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.OffClassDetailModel;
import com.zalmevik.hiclass.util.ExamUtil;

import java.util.List;

public class OffClassActionAdapter extends RecyclerView.Adapter<OffClassActionAdapter.MyViewHolder> {
    private Context mContext;
    private List<OffClassDetailModel.ClassPerform> mList;

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvReason;
        private TextView mTvScore;

        public MyViewHolder(View v) {
            super(v);
            mTvReason = v.findViewById(R.id.tv_action_name);
            mTvScore = v.findViewById(R.id.tv_action_score);
        }
    }

    public OffClassActionAdapter(Context context, List<OffClassDetailModel.ClassPerform> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false keeps the row's layout params and
        // leaves attaching the row to RecyclerView.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_offclass_action, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.mTvReason.setText(mList.get(position).getReason());
        // The points are turned into text first, so offclass_point receives a string argument
        // rather than a number.
        holder.mTvScore.setText(mContext.getResources().getString(R.string.offclass_point, ExamUtil.getScoreString(mList.get(position).getPoints())));
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list, so a null list would fail here and in binding.
        return mList.size();
    }
}
