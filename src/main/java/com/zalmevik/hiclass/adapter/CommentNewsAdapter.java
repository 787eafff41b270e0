/*
 * Feeds an AdapterView with message rows from a MsgModel.Data, inflating item_comment_news and
 * reusing views through a holder stored in each view's tag. The row count comes from the message
 * group list, while each row's content, time and title are read from the message list at the same
 * position.
 */
package com.zalmevik.hiclass.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.MsgModel;
import com.zalmevik.hiclass.util.UtilTools;

public class CommentNewsAdapter extends BaseAdapter {

    private MsgModel.Data msgCommentList;

    public CommentNewsAdapter(MsgModel.Data msgCommentList) {
        this.msgCommentList = msgCommentList;
    }

    @Override
    public int getCount() {
        return msgCommentList.getMessageGroupList().size();
    }

    @Override
    public Object getItem(int i) {
        return msgCommentList.getMessageGroupList().get(i);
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_news, parent, false);
            viewHolder = new NewsViewHolder();
            viewHolder.newsTime = convertView.findViewById(R.id.news_time);
            viewHolder.groupContent = convertView.findViewById(R.id.comment_content_tv);
            viewHolder.title = convertView.findViewById(R.id.news_type_tl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NewsViewHolder) convertView.getTag();
        }

        //设置控件内容
        viewHolder.groupContent.setText(UtilTools.stringCovert(msgCommentList.getMessageList().get(position).getContent()));
        // The time goes through formatMsgCenterDate, and the title through stringCovert like the
        // content above.
        viewHolder.newsTime.setText(UtilTools.formatMsgCenterDate(msgCommentList.getMessageList().get(position).getTime()));
        viewHolder.title.setText(UtilTools.stringCovert(msgCommentList.getMessageList().get(position).getTitle()));
        return convertView;
    }

    static class NewsViewHolder {
        TextView newsTime;
        TextView groupContent;
        TextView title;
    }
}
