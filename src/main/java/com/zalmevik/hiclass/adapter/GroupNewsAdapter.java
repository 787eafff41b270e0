/*
 * Fills a ListView with one row per message group from a single data object. Each row shows the
 * group name, the content and formatted time of the group's first message, and an unread count.
 * getView reuses recycled rows through a holder kept in the row's tag, so the four view lookups
 * run only once for each inflated row.
 */
package com.zalmevik.hiclass.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.Msg;
import com.zalmevik.hiclass.model.MsgModel;
import com.zalmevik.hiclass.util.UtilTools;

public class GroupNewsAdapter extends BaseAdapter {
    /**
     * The data object whose group list drives both the row count and each row's text.
     */
    private MsgModel.Data msgGroupList;

    public GroupNewsAdapter(MsgModel.Data msgGroupList) {
        this.msgGroupList = msgGroupList;
    }

    @Override
    public int getCount() {
        return msgGroupList.getMessageGroupList().size();
    }

    @Override
    public Object getItem(int position) {
        return msgGroupList.getMessageGroupList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place rather than a
        // particular group.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsViewHolder holder;
        // A row is inflated and its text views are looked up only when no recycled view is given;
        // otherwise the holder saved in the tag is reused as it is.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group__news, parent, false);
            holder = new NewsViewHolder();
            holder.groupTitle = convertView.findViewById(R.id.news_type_tv);
            holder.groupContent = convertView.findViewById(R.id.news_content);
            holder.time = convertView.findViewById(R.id.news_time);
            holder.newNumNotRead = convertView.findViewById(R.id.news_num_noread);
            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }
        if (msgGroupList != null&&msgGroupList.getMessageGroupList().size() > 0) {
            holder.groupTitle.setText(msgGroupList.getMessageGroupList().get(position).getGroupName());
            // Content and time are both read from index 0 of the group's message list, so the row
            // reflects that first entry only.
            holder.groupContent.setText(msgGroupList.getMessageGroupList().get(position).getMessageList().get(0).getContent());
            holder.time.setText(UtilTools.formatMsgCenterDate(msgGroupList.getMessageGroupList().get(position).getMessageList().get(0).getTime()));
            int unreadNum = msgGroupList.getMessageGroupList().get(position).getUnreadNum();
            // Counts above 99 are capped for display: 150 shows "99+", while 99 shows "99" and 0
            // shows "0".
            if (unreadNum > 99) {
                holder.newNumNotRead.setText("99+");
            } else {
                holder.newNumNotRead.setText(String.valueOf(unreadNum));
            }
        }
        return convertView;
    }


    /**
     * Caches the four text views of one row and is stored in that row's tag.
     */
    static class NewsViewHolder {
        TextView groupTitle;
        TextView groupContent;
        TextView time;
        TextView newNumNotRead;

    }
}
