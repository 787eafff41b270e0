package com.zalmevik.hiclass.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.Msg;
import com.zalmevik.hiclass.model.MsgModel;
import com.zalmevik.hiclass.util.UtilTools;

import java.util.List;

/**
 * 消息中心适配器。
 */
public class MessageCenterAdapter extends BaseAdapter {

    private List<MsgModel.Data> msgList;
    private int[] mNewTitles = {R.string.task_title,
                                R.string.content_title,
                                R.string.pending_title,
                                R.string.comment_title};
    private int[] mNewsContents = {R.string.task_default_desc,
                                    R.string.content_default_desc,
                                    R.string.pending_default_desc,
                                    R.string.comment_default_desc};

    private int[] mImageList = {R.drawable.task_news_icon,
                                R.drawable.content_news_icon,
                                R.drawable.pending_news_icon,
                                R.drawable.commont_news_icom};

    /**
     * The list is kept as passed, not copied. Its order decides which title, description and icon
     * each row uses.
     */
    public MessageCenterAdapter(List<MsgModel.Data> list) {
        msgList = list;
    }

    @Override
    public int getCount() {
        return  msgList.size();
    }

    @Override
    public Object getItem(int i) {
        return msgList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = null;
        NewsViewHolder viewHolder = null;
        // A recycled row brings its holder in the tag. Every branch below resets text, time and
        // badge, so no values carry over from the previous row.
        if (view == null) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_news, viewGroup, false);
            viewHolder = new NewsViewHolder();
            viewHolder.icon = v.findViewById(R.id.news_type_img);
            viewHolder.groupTitle = v.findViewById(R.id.news_type_tl);
            viewHolder.groupContent = v.findViewById(R.id.news_content);
            viewHolder.time = v.findViewById(R.id.news_time);
            viewHolder.newNumNotRead = v.findViewById(R.id.news_num_noread);
            v.setTag(viewHolder);
        } else {
            v = view;
            viewHolder = (NewsViewHolder)view.getTag();
        }
        // Positions 0 to 2 are driven by their message list. The entry at index 0 supplies the
        // title and time.
        if ((i==0) || (i==1) || (i==2)) {
            // A null entry or an empty list shows the default description, with no time and no
            // badge.
            if ((msgList.get(i)==null) || (msgList.get(i).getMessageList().size()==0)) {
                viewHolder.icon.setImageResource(mImageList[i]);
                viewHolder.groupTitle.setText(mNewTitles[i]);
                viewHolder.groupContent.setText(mNewsContents[i]);
                viewHolder.time.setText("");
                viewHolder.newNumNotRead.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.icon.setImageResource(mImageList[i]);
                viewHolder.groupTitle.setText(mNewTitles[i]);
                Msg msg = msgList.get(i).getMessageList().get(0);
                int num = getMsgNotReadNum(msgList.get(i).getMessageList());
                viewHolder.groupContent.setText(viewGroup.getContext().getResources().getString(R.string.receive_default_msg)+"["+msg.getTitle()+"]");
                viewHolder.time.setText(UtilTools.formatMsgCenterDate(msg.getTime()));
                viewHolder.newNumNotRead.setVisibility(View.VISIBLE);
                // The badge is capped at "99+". With no unread messages, the row falls back to the
                // default description even though messages exist.
                if (num > 99) {
                    viewHolder.newNumNotRead.setText("99+");
                } else if (num == 0) {
                    viewHolder.groupContent.setText(mNewsContents[i]);
                    viewHolder.time.setText("");
                    viewHolder.newNumNotRead.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.newNumNotRead.setText(String.valueOf(num));
                }
            }
        } else {
            // Positions 3 and 4 test the group list for emptiness but take title, time and unread
            // count from the message list.
            if ((i==3) || (i==4)) {
                if ((msgList.get(i)==null) || (msgList.get(i).getMessageGroupList().size() == 0)) {
                    viewHolder.icon.setImageResource(mImageList[i]);
                    viewHolder.groupTitle.setText(mNewTitles[i]);
                    viewHolder.groupContent.setText(mNewsContents[i]);
                    viewHolder.time.setText("");
                    viewHolder.newNumNotRead.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.icon.setImageResource(mImageList[i]);
                    viewHolder.groupTitle.setText(mNewTitles[i]);
                    Msg msg = msgList.get(i).getMessageList().get(0);
                    int num = getMsgNotReadNum(msgList.get(i).getMessageList());
                    if (num == 0){
                        viewHolder.groupContent.setText(mNewsContents[i]);
                        viewHolder.time.setText("");
                        viewHolder.newNumNotRead.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.groupContent.setText(viewGroup.getContext().getResources().getString(R.string.receive_default_msg)+"["+msg.getTitle()+"]");
                        viewHolder.time.setText(UtilTools.formatMsgCenterDate(msg.getTime()));
                        viewHolder.newNumNotRead.setVisibility(View.VISIBLE);
                        if (num > 99) {
                            viewHolder.newNumNotRead.setText("99+");
                        } else {
                            viewHolder.newNumNotRead.setText(String.valueOf(num));
                        }
                    }
                }
            }
        }

        return v;
    }

    /**
     * 统计消息列表中的未读消息个数。
     */
    private int getMsgNotReadNum(List<Msg> list) {
        int num = 0;
        for (int i=0; i<list.size(); i++) {
            if (list.get(i).getStatus() == 0) {
                num++;
            }
        }
        return num;
    }

    /**
     * 累加各消息分组的未读个数。
     */
    private int getMsgNotReadOfGroupNum(List<MsgModel.MessageGroup> list) {
        int num = 0;
        for (int i=0; i<list.size(); i++) {
            num += list.get(i).getUnreadNum();
        }
        return num;
    }

    static class NewsViewHolder {
        ImageView icon;
        TextView groupTitle;
        TextView groupContent;
        TextView time;
        TextView newNumNotRead;
    }

}
