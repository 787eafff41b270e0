/*
 * Shows a list of operation entries, each with an icon, a name and an optional count badge, and
 * reports a tapped entry to a listener. The caller supplies the list and a Context, and sets the
 * listener through setOnChildlistener. Each row binds its data from mList at the row's position,
 * so changes to that list appear on the next bind.
 */
package com.zalmevik.hiclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.OperateModel;

import java.util.List;

public class OperateAdapter extends RecyclerView.Adapter<OperateAdapter.ViewHolder> {

    /**
     * Kept by reference, not copied, so edits the caller makes to this list are what the rows
     * show.
     */
    private List<OperateModel> mList;

    Context mContext;

    /**
     * Must be set before any row is tapped, because the row click handler calls it directly.
     */
    OnChildClickListener mOnChildClickListener;

    public OperateAdapter(Context context, List<OperateModel> list) {
        mContext = context;
        mList = list;
    }

    public void setOnChildlistener(OnChildClickListener onChildClickListener) {
        mOnChildClickListener = onChildClickListener;
    }

    public interface OnChildClickListener {
        void onChildClick(OperateModel bean);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_adapter_operate, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null entry returns before any view is touched, so a recycled holder keeps the icon,
        // text and badge from its previous bind.
        if (mList.get(position) == null) return;
        holder.mImageView.setImageDrawable(mContext.getResources().getDrawable(mList.get(position).getSrc()));
        holder.tvContent.setText(mList.get(position).getAuditName());
        // A count of -1 means no badge. INVISIBLE keeps the badge's space in the layout, so rows
        // with and without a count line up; for example, num 3 shows "3".
        if (mList.get(position).getNum()!=-1){
            holder.tvNum.setVisibility(View.VISIBLE);
            holder.tvNum.setText(mList.get(position).getNum()+"");
        }else{
            holder.tvNum.setVisibility(View.INVISIBLE);
        }


        // The handler captures the position at bind time and reads mList again when tapped, so it
        // reports whatever entry sits at that index then.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnChildClickListener.onChildClick(mList.get(position));
            }
        });
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        View mView;
        ImageView mImageView;
        TextView tvContent;
        TextView tvNum;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView;
            tvContent=itemView.findViewById(R.id.tv_content_operate_item);
            tvNum =itemView.findViewById(R.id.tv_num_operate_item);
            mImageView = itemView.findViewById(R.id.img_item_operate);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
