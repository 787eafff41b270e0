/*
 * Shows the pending-message list and opens the app a message links to. onCreate wires the views
 * and an adapter built on the mMsgModelPendingNews holder, then calls initData once. A successful
 * response copies both lists into that same holder and refreshes the adapter, while an empty list
 * or a failed request swaps in the no-data view. Tapping a message marks it read on the server if
 * it is unread. Without waiting for that request, it also starts the app resolved from the
 * message's jump URL.
 */
package com.zalmevik.hiclass.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.TaskNewsAdapter;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.model.CommonResult;
import com.zalmevik.hiclass.model.Msg;
import com.zalmevik.hiclass.model.MsgModel;
import com.zalmevik.hiclass.util.JumpUrlToPNameUtil;
import com.zalmevik.hiclass.util.RequestUtil;
import com.bradalor.cloud.sdk.utils.StartAppUtil;

import java.util.ArrayList;
import java.util.List;

public class PendingNewsActivity extends BaseCompatActivity {

    private TextView mTitle;
    private ImageView mIvBack, mNodataImg;
    private TextView mNoDataText;
    private View mNoDataView;
    private Context mContext;

    /**
     * 已读消息
     */
    private static int NEWS_STATUS_READ = 1;
    /**
     * Sent as the action argument of the status request; when marking read, the status argument
     * String.valueOf(1) is also "1".
     */
    private static String ACTION_SET_STATUS = "1";
    /**
     * 未读消息
     */
    private static int NEWS_STATUS_NOT_READ = 0;

    /**通栏的列表**/
    private ListView mTaskMessageList;
    private TaskNewsAdapter mTaskNewAdapter;
    /**
     * Created at field initialisation so the adapter built in onCreate receives a non-null holder
     * before any response arrives; later results fill this object instead of replacing it.
     */
    private MsgModel.Data mMsgModelPendingNews = new MsgModel.Data();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_center);
        mContext = this;
        mIvBack = findViewById(R.id.iv_back);
        mTitle = findViewById(R.id.tv_title);
        mNoDataView = findViewById(R.id.msg_main_nodata);
        mNodataImg = findViewById(R.id.iv_nodata);
        mNoDataText = findViewById(R.id.tv_nodata);
        mNoDataText.setText(R.string.message_center_no_pending);
        mNodataImg.setImageResource(R.drawable.msg_pending_nodata);
        mTitle.setText(mContext.getResources().getString(R.string.pending_news_title));
        mIvBack.setOnClickListener(view -> onBackPressed());
        mTaskMessageList = findViewById(R.id.msg_main);
        mTaskNewAdapter = new TaskNewsAdapter(mMsgModelPendingNews);
        mTaskMessageList.setAdapter(mTaskNewAdapter);
        mTaskMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes directly into the holder's message list.
                Msg msg = mMsgModelPendingNews.getMessageList().get(position);
                // Only unread messages, status 0, send a read request; a message already at status
                // 1 goes straight to the jump check.
                if (msg.getStatus() == NEWS_STATUS_NOT_READ) {
                    setMessageStatus(NEWS_STATUS_READ, msg);
                }
                // A null or empty URL opens nothing; the jump does not depend on the outcome of
                // the status request.
                if (!TextUtils.isEmpty(msg.getJumpUrl())) {
                    StartAppUtil.startApp(mContext, JumpUrlToPNameUtil.jumpUrlToStr(PendingNewsActivity.this, msg.getJumpUrl()));
                }
            }
        });
        initData();
    }

    /**
     * 待办消息的type
     */
    private void initData() {
        RequestUtil.getInstance().getMessageList(this, String.valueOf(MessageCenterActivity.PENDING_NEWS), new RequestUtil.RequestCallback<MsgModel.Data>() {
            @Override
            public void success(MsgModel.Data result) {
                mMsgModelPendingNews.setMessageList(result.getMessageList());
                mMsgModelPendingNews.setMessageGroupList(result.getMessageGroupList());
                mTaskNewAdapter.notifyDataSetChanged();
                // Visibility is chosen from the copied list: zero messages shows the no-data view
                // and hides the list.
                if (mMsgModelPendingNews.getMessageList().size() == 0) {
                    mNoDataView.setVisibility(View.VISIBLE);
                    mTaskMessageList.setVisibility(View.GONE);
                } else {
                    mNoDataView.setVisibility(View.GONE);
                    mTaskMessageList.setVisibility(View.VISIBLE);
                    // Called only for a non-empty list, with the list from the response.
                    TaskNewsActivity.setReadedWithoutUpdateUI(result.getMessageList());
                }
            }

            @Override
            public void fail(int errCode, String errMsg) {
                // A failed load hides the list but leaves whatever the holder already contains.
                mNoDataView.setVisibility(View.VISIBLE);
                mTaskMessageList.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends a one-element id list. The local status changes only in the success callback, so after
     * a failed request the message stays unread and a later tap sends the request again.
     */
    private void setMessageStatus(int mStatus, Msg message) {
        final Msg myMessage = message;
        final int status = mStatus;
        List<String> msgIdList = new ArrayList<>();
        msgIdList.add(String.valueOf(message.getId()));
        RequestUtil.getInstance().setMessageStatus(this, msgIdList, String.valueOf(mStatus), ACTION_SET_STATUS, new RequestUtil.RequestCallback<CommonResult>() {
            @Override
            public void success(CommonResult result) {
                myMessage.setStatus(status);
                mTaskNewAdapter.notifyDataSetChanged();
            }

            @Override
            public void fail(int errCode, String errMsg) {
            }
        });
    }
}
