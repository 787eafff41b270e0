/*
 * Feeds an AdapterView with task message rows, where the count, items and bound rows all come from
 * the message list of one MsgModel.Data. getView inflates item_task_news only when no recycled
 * view is passed in, keeps the three child views in a holder stored as the view's tag, and fills
 * the status marker, content and time for the position.
 */
package com.zalmevik.hiclass.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.MsgModel;
import com.zalmevik.hiclass.util.UtilTools;

public class ContentNewsAdapter extends BaseAdapter {

    private MsgModel.Data msgTaskList;

    public ContentNewsAdapter(MsgModel.Data msgTaskList) {
        this.msgTaskList = msgTaskList;
    }

    @Override
    public int getCount() {
        return msgTaskList.getMessageList().size();
    }

    @Override
    public Object getItem(int i) {
        return msgTaskList.getMessageList().get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsViewHolder viewHolder = null;
        // A view is inflated and its holder attached as the tag only when no recycled view is
        // passed in; otherwise the holder is read back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_news, parent, false);
            viewHolder = new NewsViewHolder();
            viewHolder.newStatus = convertView.findViewById(R.id.news_status);
            viewHolder.groupContent = convertView.findViewById(R.id.news_content);
            viewHolder.time = convertView.findViewById(R.id.news_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NewsViewHolder) convertView.getTag();
        }

        //设置控件内容
        if (msgTaskList.getMessageList().get(position).getStatus() == 0) {
            viewHolder.newStatus.setVisibility(View.VISIBLE);
        } else {
            viewHolder.newStatus.setVisibility(View.INVISIBLE);
        }
        // The content goes through UtilTools.stringCovert, and the time through
        // formatMsgCenterDate.
        viewHolder.groupContent.setText(UtilTools.stringCovert(msgTaskList.getMessageList().get(position).getContent()));
        viewHolder.time.setText(UtilTools.formatMsgCenterDate(msgTaskList.getMessageList().get(position).getTime()));

        return convertView;
    }

    static class NewsViewHolder {
        ImageView newStatus;
        TextView time;
        TextView groupContent;
    }
}
