/*
 * Lists content-news messages from the message center and marks them read when tapped. initData
 * requests the list for MessageCenterActivity.CONTENT_NEWS and copies the result into
 * mMsgModelContentNews, the object the adapter was built with, then switches between the list and
 * an empty-state view. Tapping an unread message sends a status change through setMessageStatus,
 * whose success updates the Msg in place and refreshes the adapter. If the message has a jump URL,
 * that URL is mapped to a package name through JumpUrlToPNameUtil and the app is started.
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
import com.zalmevik.hiclass.adapter.ContentNewsAdapter;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.model.CommonResult;
import com.zalmevik.hiclass.model.Msg;
import com.zalmevik.hiclass.model.MsgModel;
import com.zalmevik.hiclass.util.JumpUrlToPNameUtil;
import com.zalmevik.hiclass.util.RequestUtil;
import com.bradalor.cloud.sdk.utils.StartAppUtil;

import java.util.ArrayList;
import java.util.List;

public class ContentNewsActivity extends BaseCompatActivity {

    /**
     * Never assigned, so it holds Java's default 0; a message whose status is 0 counts as unread
     * in the click handler.
     */
    private static int NEWS_STATUS_NOT_READ;
    private static int NEWS_STATUS_READ = 1;
    /**
     * Action code passed with every status change request sent from this screen.
     */
    private static final String ACTION_SET_STATUS = "1";

    private ContentNewsAdapter mContentNewAdapter;
    private ListView mContentMessageList;
    /**
     * Created empty here and kept for the activity's life. The adapter holds this instance, so
     * results are copied into it instead of replacing it.
     */
    private MsgModel.Data mMsgModelContentNews = new MsgModel.Data();
    private ImageView mIvBack;
    private TextView mTitle;
    private View mNoDataView;
    private Context mContext;
    private ImageView mNodataImg;
    private TextView mNoDataText;
    private List<MsgModel.Data> mList;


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
        mNoDataText.setText(R.string.message_center_no_content);
        mNodataImg.setImageResource(R.drawable.ic_no_content);
        mTitle.setText(mContext.getResources().getString(R.string.content_title));
        mIvBack.setOnClickListener((v) -> {
            onBackPressed();
        });
        mContentMessageList = findViewById(R.id.msg_main);
        mContentNewAdapter = new ContentNewsAdapter(mMsgModelContentNews);
        mContentMessageList.setAdapter(mContentNewAdapter);
        mContentMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards taps that arrive while the message list may not be set yet, such as
                // before the first successful load.
                if (mMsgModelContentNews != null && mMsgModelContentNews.getMessageList() != null) {
                    Msg msg = mMsgModelContentNews.getMessageList().get(position);
                    // The read request runs asynchronously and the jump below does not wait for
                    // it, so the target app opens whether or not marking succeeds.
                    if (msg.getStatus() == NEWS_STATUS_NOT_READ) {      //not read
                        setMessageStatus(ContentNewsActivity.NEWS_STATUS_READ, msg);
                    }
                    if (!TextUtils.isEmpty(msg.getJumpUrl())) {
                        StartAppUtil.startApp(mContext, JumpUrlToPNameUtil.jumpUrlToStr(ContentNewsActivity.this,msg.getJumpUrl()));
                    }
                }
            }
        });
        initData();
    }
    private void initData() {
        RequestUtil.getInstance().getMessageList(this, String.valueOf(MessageCenterActivity.CONTENT_NEWS),
                new RequestUtil.RequestCallback<MsgModel.Data>() {
                    @Override
                    public void success(MsgModel.Data data) {
                        mMsgModelContentNews.setMessageList(data.getMessageList());
                        mMsgModelContentNews.setMessageGroupList(data.getMessageGroupList());
                        mContentNewAdapter.notifyDataSetChanged();
                        // An empty list shows the no-data view. A non-empty list shows the list
                        // and is also passed to TaskNewsActivity.setReadedWithoutUpdateUI.
                        if (mMsgModelContentNews.getMessageList().size() == 0) {
                            mNoDataView.setVisibility(View.VISIBLE);
                            mContentMessageList.setVisibility(View.GONE);
                        } else {
                            mNoDataView.setVisibility(View.GONE);
                            mContentMessageList.setVisibility(View.VISIBLE);
                            TaskNewsActivity.setReadedWithoutUpdateUI(data.getMessageList());
                        }
                    }

                    @Override
                    public void fail(int code, String msg) {
                        // A failed request is shown the same way as an empty list.
                        mNoDataView.setVisibility(View.VISIBLE);
                        mContentMessageList.setVisibility(View.GONE);
                    }
                });

    }
    private void setMessageStatus(final int status, final Msg msg) {
        // The request takes a list of ids as strings; here it carries only the tapped message's
        // id.
        List<String> messageIds = new ArrayList<>();
        messageIds.add(String.valueOf(msg.getId()));
        RequestUtil.getInstance().setMessageStatus(this, messageIds, String.valueOf(status), ACTION_SET_STATUS,
                new RequestUtil.RequestCallback<CommonResult>() {
                    @Override
                    public void success(CommonResult commonResult) {
                        // The local status changes only after the server accepts it. A failed
                        // request leaves the item at status 0, so a later tap sends the request
                        // again.
                        msg.setStatus(status);
                        mContentNewAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void fail(int code, String msg) {
                    }
                });
    }


}
