/*
 * Shows the messages held in one MsgModel.Data as ListView rows, reading its message list on every
 * call instead of keeping its own copy. Each row shows an unread dot, a title, content passed
 * through UtilTools.stringCovert and a time formatted by UtilTools.formatMsgCenterDate. The row's
 * views are cached in a holder stored as the row's tag.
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

public class TaskNewsAdapter extends BaseAdapter {

  private MsgModel.Data msgTaskList;

  public TaskNewsAdapter(MsgModel.Data msgTaskList) {
    this.msgTaskList = msgTaskList;
  }

  @Override
  public int getCount() {
    return msgTaskList.getMessageList().size();
  }

  @Override
  public Object getItem(int position) {
    return msgTaskList.getMessageList().get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so ids shift whenever messages are added or removed ahead of
    // a row.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final NewsViewHolder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_news, parent, false);
      holder = new NewsViewHolder();
      holder.newStatus = convertView.findViewById(R.id.news_status);
      holder.groupTitle = convertView.findViewById(R.id.news_type_tl);
      holder.groupContent = convertView.findViewById(R.id.news_content);
      holder.time = convertView.findViewById(R.id.news_time);
      convertView.setTag(holder);
    } else {
      holder = (NewsViewHolder) convertView.getTag();
    }

    // 设置未读状态
    if (msgTaskList.getMessageList().get(position).getStatus() == 0) {
      holder.newStatus.setVisibility(View.VISIBLE);
    } else {
      holder.newStatus.setVisibility(View.INVISIBLE);
    }

    // 设置消息标题文本
    holder.groupTitle.setText(msgTaskList.getMessageList().get(position).getTitle());

    // 设置消息内容文本
    holder.groupContent.setText(UtilTools.stringCovert(msgTaskList.getMessageList().get(position).getContent()));

    // 设置时间戳转日期文本
    holder.time.setText(UtilTools.formatMsgCenterDate(msgTaskList.getMessageList().get(position).getTime()));

    return convertView;
  }


  static class NewsViewHolder {
    ImageView newStatus;//新闻未读小圆点
    TextView groupTitle;//新闻标题
    TextView groupContent;//新闻内容
    TextView time;//日期
  }
}
