/*
 * Shows the comment messages from the message center. They are fetched once on creation by
 * getMessageList, using MessageCenterActivity.COMMONT_NEWS as the type. The result's message and
 * group lists are copied into mMsgModelCommentNews, the same object the CommentNewsAdapter was
 * built on, so notifyDataSetChanged shows them. An empty list or a failed request shows the
 * no-data view instead. Tapping a row marks its message read on the server when its group has
 * unread messages, and opens the message's jump URL through StartAppUtil.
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
import com.zalmevik.hiclass.adapter.CommentNewsAdapter;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.model.CommonResult;
import com.zalmevik.hiclass.model.Msg;
import com.zalmevik.hiclass.model.MsgModel;
import com.zalmevik.hiclass.util.JumpUrlToPNameUtil;
import com.zalmevik.hiclass.util.RequestUtil;
import com.bradalor.cloud.sdk.utils.StartAppUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentNewsActivity extends BaseCompatActivity {
    /**
     * Action value sent with every status change.
     */
    private static final String ACTION_SET_STATUS = "1";
    /**
     * Status values sent to the server; this screen sends only NEWS_STATUS_READ.
     */
    private static int NEWS_STATUS_NOT_READ = 0;
    private static int NEWS_STATUS_READ = 1;
    private ImageView mIvBack;
    private TextView mTitle;
    private Context mContext;
    private ListView mCommentMessageList;
    private CommentNewsAdapter mCommentNewAdapter;
    /**
     * Created empty up front so the adapter has a model before any data arrives. initData fills it
     * in place rather than replacing it.
     */
    private MsgModel.Data mMsgModelCommentNews = new MsgModel.Data();

    private ImageView mNodataImg;
    private TextView mNoDataText;
    private View mNoDataView;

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
        mNoDataText.setText(R.string.message_center_no_comment);
        mNodataImg.setImageResource(R.drawable.ic_no_comment);
        mTitle.setText(mContext.getResources().getString(R.string.comment));
        mIvBack.setOnClickListener(v -> onBackPressed());

        mCommentMessageList = findViewById(R.id.msg_main);
        mCommentNewAdapter = new CommentNewsAdapter(mMsgModelCommentNews);
        mCommentMessageList.setAdapter(mCommentNewAdapter);
        mCommentMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (mMsgModelCommentNews != null && mMsgModelCommentNews.getMessageGroupList() != null) {
                    // The row position indexes both the message list and the group list, which are
                    // read as parallel lists in the same order.
                    Msg msg = mMsgModelCommentNews.getMessageList().get(position);
                    MsgModel.MessageGroup messageGroup = mMsgModelCommentNews.getMessageGroupList().get(position);
                    // The read request is sent only when the group still has unread messages, so
                    // an already-read row sends nothing.
                    if (messageGroup.getUnreadNum() != 0) {
                        setMessageStatus(NEWS_STATUS_READ, msg);
                    }
                    // A row without a jump URL opens nothing. Otherwise the URL is turned into a
                    // string by JumpUrlToPNameUtil and handed to StartAppUtil.
                    if (!TextUtils.isEmpty(msg.getJumpUrl())) {
                        StartAppUtil.startApp(mContext, JumpUrlToPNameUtil.jumpUrlToStr(CommentNewsActivity.this, msg.getJumpUrl()));
                    }

                }
            }
        });

        initData();

    }

    private void initData() {
        RequestUtil.getInstance().getMessageList(this, String.valueOf(MessageCenterActivity.COMMONT_NEWS),
                new RequestUtil.RequestCallback<MsgModel.Data>() {
                    @Override
                    public void success(MsgModel.Data result) {
                        mMsgModelCommentNews.setMessageList(result.getMessageList());
                        mMsgModelCommentNews.setMessageGroupList(result.getMessageGroupList());
                        mCommentNewAdapter.notifyDataSetChanged();
                        if (mMsgModelCommentNews.getMessageList().size() == 0) {
                            mNoDataView.setVisibility(View.VISIBLE);
                            mCommentMessageList.setVisibility(View.GONE);
                        } else {
                            mNoDataView.setVisibility(View.GONE);
                            mCommentMessageList.setVisibility(View.VISIBLE);
                            // When messages exist, they are also passed to
                            // TaskNewsActivity.setReadedWithoutUpdateUI.
                            TaskNewsActivity.setReadedWithoutUpdateUI(result.getMessageList());
                        }
                    }

                    @Override
                    public void fail(int code, String msg) {
                        // A failed request looks the same as an empty result.
                        mNoDataView.setVisibility(View.VISIBLE);
                        mCommentMessageList.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 设置消息状态
     *
     * @param status
     */
    private void setMessageStatus(final int status, final Msg msg) {
        List<String> messageIdList = new ArrayList<>();
        // The single message id is sent as a one-element list.
        messageIdList.add(String.valueOf(msg.getId()));
        RequestUtil.getInstance().setMessageStatus(this, messageIdList, String.valueOf(status), ACTION_SET_STATUS, new RequestUtil.RequestCallback<CommonResult>() {
            @Override
            public void success(CommonResult result) {
                // The local status changes only after the server accepts the request. On failure
                // the row keeps its old status and nothing is shown.
                msg.setStatus(status);
                mCommentNewAdapter.notifyDataSetChanged();
            }

            @Override
            public void fail(int code, String msg) {
            }
        });
    }
}
