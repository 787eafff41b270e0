/*
 * Backs a RecyclerView of chat messages in which every row uses the same item layout and is filled
 * by LiveMessagesAdapter.bindMessage. That call gets the context, the row view, the message at
 * that position and an image-click callback. The callback is a reference to the listener's method
 * when a listener is set, and null otherwise.
 */
package com.daldatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daldatia.R;
import com.daldatia.bean.MessageBean;

import java.util.List;

/**
 * 教室聊天列表（一对一、一对多），点图片全屏查看。
 */
public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MessageHolder> {
    private Context mContext;
    /**
     * Held by reference, not copied, so the owner changes this same list and must call the
     * adapter's notify methods itself.
     */
    private List<MessageBean> mList;
    private OnChatListImageClickListener mListener;

    public MessagesAdapter(Context context, List<MessageBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setOnChatListImageClickListener(OnChatListImageClickListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches each row itself; attaching here
        // would add the row to the parent twice.
        return new MessageHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        // The listener is read at bind time, so rows bound before setOnChatListImageClickListener
        // keep a null callback until they are bound again.
        LiveMessagesAdapter.bindMessage(mContext, holder.itemView, mList.get(position),
                mListener == null ? null : mListener::onChatListImageClick);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        MessageHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnChatListImageClickListener {
        void onChatListImageClick(String url);
    }
}
