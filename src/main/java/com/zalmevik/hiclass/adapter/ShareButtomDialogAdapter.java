/*
 * Shows share targets, each with an icon and an app name, and passes a tapped ShareBean to the
 * listener. add appends entries with a range notification, and refresh replaces the whole content.
 * Both change the list passed to the constructor in place.
 */
package com.zalmevik.hiclass.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.ShareBean;

import java.util.List;

public class ShareButtomDialogAdapter extends RecyclerView.Adapter<ShareButtomDialogAdapter.ViewHolder> {

    /**
     * Not copied, so add and refresh change the caller's list too.
     */
    private List<ShareBean> mList;

    /**
     * Must be set before a row is tapped, because the click handler calls it directly.
     */
    OnChildClickListener mOnChildClickListener;

    public ShareButtomDialogAdapter(List<ShareBean> list) {
        mList = list;
    }

    public void setOnChildlistener(OnChildClickListener onChildClickListener) {
        mOnChildClickListener = onChildClickListener;
    }

    public interface OnChildClickListener {
        void onChildClick(ShareBean bean);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null root, so the item layout's own layout params are ignored and the
        // RecyclerView's layout manager gives default ones.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_app, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ShareBean bean = mList.get(position);
        holder.mIvIcon.setImageDrawable(bean.getIcon());
        holder.mTVName.setText(bean.getAppName());

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads mList when tapped, using the position captured at bind time.
                mOnChildClickListener.onChildClick(mList.get(position));
            }
        });
    }

    public void add(List<ShareBean> list) {
        // The new items go after the old ones. For example, with 4 entries and 3 added, they fill
        // positions 4 to 6 and the call is notifyItemRangeInserted(4, 3), which avoids rebinding
        // the existing rows.
        int start = mList.size();
        mList.addAll(start, list);

        notifyItemRangeInserted(start, list.size());
    }

    public void refresh(List<ShareBean> list) {
        // A full reset, so notifyDataSetChanged is used instead of range notifications.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View mView;
        TextView mTVName;
        ImageView mIvIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView;
            mIvIcon = itemView.findViewById(R.id.iv_icon);
            mTVName = itemView.findViewById(R.id.tv_name);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
