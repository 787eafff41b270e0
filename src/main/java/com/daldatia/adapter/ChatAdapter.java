/*
 * Lists ChatBean rows with a name and a selection mark and keeps the choice single: clicking a row
 * marks that bean selected, clears every other bean, redraws the list and then passes the bean's
 * id and name to the listener. The selected state lives in the beans themselves, so the list given
 * to the constructor is state shared with its owner.
 */
package com.daldatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daldatia.R;
import com.daldatia.bean.ChatBean;

import java.util.List;

/**
 * 私聊对象列表，单选：点中一项取消其他项并回调。
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatHolder> {
    private Context mContext;
    private List<ChatBean> mList;
    private OnItemClickListener mListener;

    public ChatAdapter(Context context, List<ChatBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ChatHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChatHolder(LayoutInflater.from(mContext).inflate(R.layout.item_private_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChatHolder holder, int position) {
        // Captured by the click handler below, which acts on the bean bound at this position.
        final ChatBean bean = mList.get(position);
        holder.mTvName.setText(bean.getName());
        // INVISIBLE rather than GONE keeps the mark's space, so names stay aligned whether or not
        // a row is selected.
        holder.mIvSelected.setVisibility(bean.isSelected() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ChatBean item : mList) {
                    // Compares by reference, so exactly the clicked bean ends up selected even if
                    // another bean holds equal values.
                    item.setSelected(item == bean);
                }
                // The whole list is redrawn because the row that was selected before may be
                // anywhere in it.
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.setSelected(bean.getId(), bean.getName());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The constructor's list must not be null, since its size is read directly.
        return mList.size();
    }

    static class ChatHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        ImageView mIvSelected;

        ChatHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_chat_name);
            mIvSelected = itemView.findViewById(R.id.iv_chat_selected);
        }
    }

    public interface OnItemClickListener {
        void setSelected(String userID, String userName);
    }
}
