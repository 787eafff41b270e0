/*
 * Shows the task-message list, marks messages read, and opens the target app when a message has a
 * jump URL. onCreate binds the views and builds the adapter over the shared mMsgModelTaskNews
 * object, then initData fetches the list and fills that object in place. After a non-empty load,
 * every fetched message is reported read to the server, but local statuses are left unchanged.
 * Tapping an unread row sends its own read request and updates that row once the request succeeds.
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

public class TaskNewsActivity extends BaseCompatActivity {


    /**
     * Public key under which a message type can be passed to this screen.
     */
    public static final String MSG_TYPE = "KEY_MSG_TYPE";
    // 知道未读消息
    private static int NEWS_STATUS_NOT_READ = 0;
    // 知道已读消息
    public static int NEWS_STATUS_READ = 1;
    private Context mContext;
    private ImageView mIvBack;
    private TextView mTitle;
    private ListView mTaskMessageList;
    private TaskNewsAdapter mTaskNewAdapter;

    /**
     * The adapter is built around this exact instance, so initData fills it through setters
     * instead of replacing it; a new object here would leave the adapter showing stale data.
     */
    private MsgModel.Data mMsgModelTaskNews = new MsgModel.Data();
    /**
     * Declared but not read or assigned anywhere in this class.
     */
    private List<MsgModel.Data> mList;

    //行为动作
    public static String ACTION_SET_STATUS = "1";
    private TextView mNoDataText;
    private ImageView mNodataImg;
    private View mNoDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_center);
        mContext = TaskNewsActivity.this;
        mIvBack = findViewById(R.id.iv_back);
        mTitle = findViewById(R.id.tv_title);
        mNoDataView = findViewById(R.id.msg_main_nodata);
        mNodataImg = findViewById(R.id.iv_nodata);
        mNoDataText = findViewById(R.id.tv_nodata);
        mNoDataText.setText(R.string.message_center_no_task);
        mNodataImg.setImageResource(R.drawable.ic_no_task);

        mTitle.setText(mContext.getResources().getString(R.string.task_news_title));
        mIvBack.setOnClickListener((v) -> onBackPressed()) ;
        mTaskMessageList = findViewById(R.id.msg_main);
        mTaskNewAdapter = new TaskNewsAdapter(mMsgModelTaskNews);
        mTaskMessageList.setAdapter(mTaskNewAdapter);
        mTaskMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used as an index into the same message list the adapter was
                // given.
                final Msg msg = mMsgModelTaskNews.getMessageList().get(position);
                // Only unread rows trigger a status request. Statuses stay as loaded after the
                // bulk read call in initData, so a row loaded as unread still sends one here.
                if (msg.getStatus() == NEWS_STATUS_NOT_READ){
                    setMessageStatus(NEWS_STATUS_READ, msg);
                }

                // Rows with no jump URL only get their status changed. Otherwise the URL is turned
                // into a launch target by JumpUrlToPNameUtil and then started.
                if(!TextUtils.isEmpty(msg.getJumpUrl())){
                    StartAppUtil.startApp(mContext, JumpUrlToPNameUtil.jumpUrlToStr(TaskNewsActivity.this, msg.getJumpUrl()));
                }
            }
        });
        initData();
    }

    private void initData() {
        // Requests the task-news category, selected by MessageCenterActivity.TASK_NEWS, with this
        // activity as the request context.
        RequestUtil.getInstance().getMessageList(this, String.valueOf(MessageCenterActivity.TASK_NEWS), new RequestUtil.RequestCallback<MsgModel.Data>() {
            @Override
            public void success(MsgModel.Data data) {
                mMsgModelTaskNews.setMessageList(data.getMessageList());
                mMsgModelTaskNews.setMessageGroupList(data.getMessageGroupList());
                mTaskNewAdapter.notifyDataSetChanged();
                // An empty result shows the no-task placeholder instead of the list. Only a
                // non-empty result is sent on for bulk read marking.
                if (mMsgModelTaskNews.getMessageList().size() == 0) {
                    mNoDataView.setVisibility(View.VISIBLE);
                    mTaskMessageList.setVisibility(View.GONE);
                }else {
                    mNoDataView.setVisibility(View.GONE);
                    mTaskMessageList.setVisibility(View.VISIBLE);
                    setReadedWithoutUpdateUI(data.getMessageList());
                }
            }

            @Override
            public void fail(int code, String message) {
                // A failed request is shown the same way as an empty list.
                mNoDataView.setVisibility(View.VISIBLE);
                mTaskMessageList.setVisibility(View.GONE);
            }
        });
    }

    private void setMessageStatus(int status, Msg msg) {
        List<String> idList = new ArrayList<>();
        idList.add(String.valueOf(msg.getId()));
        RequestUtil.getInstance().setMessageStatus(this, idList, String.valueOf(status), ACTION_SET_STATUS, new RequestUtil.RequestCallback<CommonResult>() {
            @Override
            public void success(CommonResult data) {
                // The local status changes only after the server confirms, so a failed request
                // leaves the row unread.
                msg.setStatus(status);
                mTaskNewAdapter.notifyDataSetChanged();
            }

            @Override
            public void fail(int code, String message) {
            }
        });
    }

    /**
     * Sends one request that marks every message in the list as read, passing no context. Both
     * callbacks are empty, so nothing on screen changes.
     */
    public static void setReadedWithoutUpdateUI(List<Msg> list) {
        List<String> idList = new ArrayList<> ();
        for (int i = 0; i < list.size(); i++){
            idList.add(String.valueOf(list.get(i).getId()));
        }
        RequestUtil.getInstance().setMessageStatus(null, idList, String.valueOf(NEWS_STATUS_READ), ACTION_SET_STATUS, new RequestUtil.RequestCallback<CommonResult>() {
            @Override
            public void success(CommonResult data) {
            }

            @Override
            public void fail(int code, String message) {
            }
        });
    }
}
