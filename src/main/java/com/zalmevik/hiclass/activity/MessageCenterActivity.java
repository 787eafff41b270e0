/*
 * Lists message categories, each row backed by a MsgModel.Data object that is created once and
 * then filled from the server. The rows go into mList in a fixed order, and a tap maps the row
 * position to a detail screen, so that order and the click branches must stay in step. Every
 * onResume sends four separate requests, one per category. Each success copies its lists into the
 * matching object and refreshes the adapter. Failures are ignored and leave the previous contents
 * shown.
 */
package com.zalmevik.hiclass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.MessageCenterAdapter;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.model.MsgModel;
import com.zalmevik.hiclass.util.RequestUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseCompatActivity {
    private ImageView mIvBack;
    private TextView mTitle;

    private Context mContext;
    private ListView mMessageClassificatonList;
    private MessageCenterAdapter mMessageCenterAdapter;

    /**
     * These values serve two roles here: row positions in the click handler, and, through
     * String.valueOf, the category type sent with each request. GROUP_NEWS takes neither role in
     * this class.
     */
    public static int TASK_NEW = 0;
    public static int TASK_NEWS = 1;
    public static int PENDING_NEWS = 2;
    public static int CONTENT_NEWS = 3;
    public static int GROUP_NEWS = 4;
    public static int COMMONT_NEWS = 5;

    /**
     * One holder per category. The callbacks change these objects in place rather than replacing
     * them, because mList holds these exact instances; a new object assigned to a field would
     * leave its row showing the old one.
     */
    private MsgModel.Data mMsgModelTaskNews = new MsgModel.Data();
    private MsgModel.Data mMsgModelContentNews = new MsgModel.Data();
    private MsgModel.Data mMsgModelPendingNews = new MsgModel.Data();
    private MsgModel.Data mMsgModelGroupNews = new MsgModel.Data();
    private MsgModel.Data mMsgModelCommondNews = new MsgModel.Data();
    private List<MsgModel.Data> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_center);
        mContext = this;

        // The four rows, in order, are task, content, pending and comment. Position 1 opens
        // ContentNewsActivity and position 3 opens CommentNewsActivity, so reordering these adds
        // means changing the click branches too.
        mList.add(mMsgModelTaskNews);
        mList.add(mMsgModelContentNews);
        mList.add(mMsgModelPendingNews);
        mList.add(mMsgModelCommondNews);

        mIvBack = findViewById(R.id.iv_back);
        mTitle = findViewById(R.id.tv_title);
        mTitle.setText(mContext.getResources().getString(R.string.message_center));

        mIvBack.setOnClickListener(v -> {
            onBackPressed();
        });
        mMessageClassificatonList = findViewById(R.id.msg_main);
        mMessageCenterAdapter = new MessageCenterAdapter(mList);
        mMessageClassificatonList.setAdapter(mMessageCenterAdapter);

        mMessageClassificatonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // Positions are compared to the constants by value only. TASK_NEWS is 1, so it
                // matches the second row, the content row. A tap on any position above 3 matches
                // no branch and does nothing.
                if (position == TASK_NEW) {
                    intent = new Intent(mContext, TaskNewsActivity.class);
                    startActivity(intent);
                } else if (position == TASK_NEWS) {
                    intent = new Intent(mContext, ContentNewsActivity.class);
                    startActivity(intent);
                } else if (position == PENDING_NEWS) {
                    intent = new Intent(mContext, PendingNewsActivity.class);
                    startActivity(intent);
                } else if (position == CONTENT_NEWS) {
                    intent = new Intent(mContext, CommentNewsActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    protected void onResume() {
        // Loading on every resume refreshes the rows each time the user comes back from a detail
        // screen, not only on first display.
        initData();
        super.onResume();
    }

    private void initData() {
        // The task row is requested with type "1" (TASK_NEWS), not 0. Nothing here orders the four
        // replies, and each success notifies the adapter on its own, so the list can redraw once
        // per reply.
        RequestUtil.getInstance().getMessageList(this, String.valueOf(TASK_NEWS), new RequestUtil.RequestCallback<MsgModel.Data>() {
            @Override
            public void success(MsgModel.Data mMsgModelTaskNews) {
                // The callback parameter shadows the field of the same name, which is why the
                // field is reached through MessageCenterActivity.this. Without that qualifier the
                // result would be copied onto itself.
                MessageCenterActivity.this.mMsgModelTaskNews.setMessageList(mMsgModelTaskNews.getMessageList());
                MessageCenterActivity.this.mMsgModelTaskNews.setMessageGroupList(mMsgModelTaskNews.getMessageGroupList());
                mMessageCenterAdapter.notifyDataSetChanged();
            }

            // A failed request leaves the row with whatever data it held before, which is an empty
            // holder on the first load.
            @Override
            public void fail(int code, String msg) {

            }
        });
        // The pending row is requested with type "2", and its reply fills only the pending holder.
        RequestUtil.getInstance().getMessageList(this, String.valueOf(PENDING_NEWS), new RequestUtil.RequestCallback<MsgModel.Data>() {
            @Override
            public void success(MsgModel.Data mMsgModelPendingNews) {
                MessageCenterActivity.this.mMsgModelPendingNews.setMessageList(mMsgModelPendingNews.getMessageList());
                MessageCenterActivity.this.mMsgModelPendingNews.setMessageGroupList(mMsgModelPendingNews.getMessageGroupList());
                mMessageCenterAdapter.notifyDataSetChanged();
            }

            @Override
            public void fail(int code, String msg) {

            }
        });

        // The content row uses type "3", and the comment row below uses type "5".
        RequestUtil.getInstance().getMessageList(this, String.valueOf(CONTENT_NEWS), new RequestUtil.RequestCallback<MsgModel.Data>() {
            @Override
            public void success(MsgModel.Data mMsgModelContentNews) {
                MessageCenterActivity.this.mMsgModelContentNews.setMessageList(mMsgModelContentNews.getMessageList());
                MessageCenterActivity.this.mMsgModelContentNews.setMessageGroupList(mMsgModelContentNews.getMessageGroupList());
                mMessageCenterAdapter.notifyDataSetChanged();
            }

            @Override
            public void fail(int code, String msg) {

            }
        });
        RequestUtil.getInstance().getMessageList(this, String.valueOf(COMMONT_NEWS), new RequestUtil.RequestCallback<MsgModel.Data>() {
            @Override
            public void success(MsgModel.Data mMsgModelCommondNews) {
                MessageCenterActivity.this.mMsgModelCommondNews.setMessageList(mMsgModelCommondNews.getMessageList());
                MessageCenterActivity.this.mMsgModelCommondNews.setMessageGroupList(mMsgModelCommondNews.getMessageGroupList());
                mMessageCenterAdapter.notifyDataSetChanged();
            }

            @Override
            public void fail(int code, String msg) {

            }
        });

    }
}
