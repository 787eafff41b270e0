/*
 * Shows the group news category of the message centre. The adapter is bound once to
 * mMsgModelGroupNews, and initData fills that model's message and group lists from
 * RequestUtil.getMessageList, switching between the list and a no-data view. Tapping a row marks
 * its message read on the server when the matching group has unread items. It also opens the
 * message's jump URL through StartAppUtil when one is present.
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
import com.zalmevik.hiclass.adapter.GroupNewsAdapter;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.model.CommonResult;
import com.zalmevik.hiclass.model.Msg;
import com.zalmevik.hiclass.model.MsgModel;
import com.zalmevik.hiclass.util.JumpUrlToPNameUtil;
import com.zalmevik.hiclass.util.RequestUtil;
import com.bradalor.cloud.sdk.utils.StartAppUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupNewsActivity extends BaseCompatActivity {
    private View mNoDataView;
    private ImageView mNodataImg;
    private TextView mNoDataText;
    private List<MsgModel.Data> mList;
    private Context mContext;

    private ImageView mIvBack;
    private TextView mTitle;
    /**
     * The single model shared with the adapter. Its lists are replaced in place on load, so the
     * adapter never has to be recreated.
     */
    private MsgModel.Data mMsgModelGroupNews = new MsgModel.Data();
    /**
     * Action code sent with the status change request.
     */
    private static String ACTION_SET_STATUS = "1";
    /**
     * Value sent as the new status when a message is marked read.
     */
    private static int NEWS_STATUS_READ = 1;
    private static int NEWS_STATUS_NOT_READ = 0;

    private ListView mGroupMessageList;
    private GroupNewsAdapter mGroupNewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_center);
        mContext = this;
        mIvBack = findViewById(R.id.iv_back);
        mTitle = findViewById(R.id.tv_title);
        //获取NoDataView相关对象
        mNoDataView = findViewById(R.id.msg_main_nodata);
        mNodataImg = findViewById(R.id.iv_nodata);
        mNoDataText = findViewById(R.id.tv_nodata);
        //配置文案及图标
        mNoDataText.setText(R.string.message_center_no_group);
        // The shared message_center layout is reused with group-specific empty text, icon and
        // title.
        mNodataImg.setImageResource(R.drawable.ic_no_group_msg);
        mTitle.setText(mContext.getResources().getString(R.string.group_title));
        mIvBack.setOnClickListener(v -> onBackPressed());
        mGroupMessageList = findViewById(R.id.msg_main);
        mGroupNewAdapter = new GroupNewsAdapter(mMsgModelGroupNews);
        mGroupMessageList.setAdapter(mGroupNewAdapter);
        mGroupMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The message and group lists are indexed by the same row position, so both must
                // line up and be at least as long as the displayed rows.
                Msg msg = mMsgModelGroupNews.getMessageList().get(position);
                MsgModel.MessageGroup group = mMsgModelGroupNews.getMessageGroupList().get(position);
                // Only rows whose group still reports unread messages trigger a server request.
                if (group.getUnreadNum() != 0) {
                    setMessageStatus(NEWS_STATUS_READ, msg);
                }
                if (!TextUtils.isEmpty(msg.getJumpUrl())) {
                    // The jump URL is mapped to a launch target before the app is started. With no
                    // URL, the tap does nothing beyond the read update.
                    StartAppUtil.startApp(mContext, JumpUrlToPNameUtil.jumpUrlToStr(GroupNewsActivity.this, msg.getJumpUrl()));
                }
            }
        });
        initData();
    }

    private void initData() {
        // The category is sent as the string form of MessageCenterActivity.GROUP_NEWS.
        RequestUtil.getInstance().getMessageList(this, String.valueOf(MessageCenterActivity.GROUP_NEWS), new RequestUtil.RequestCallback<MsgModel.Data>() {

            @Override
            public void success(MsgModel.Data data) {
                mMsgModelGroupNews.setMessageList(data.getMessageList());
                mMsgModelGroupNews.setMessageGroupList(data.getMessageGroupList());
                mGroupNewAdapter.notifyDataSetChanged();
                //查看专区，数据为空时所要做的UI变化
                if (mMsgModelGroupNews.getMessageList().size() == 0) {
                    mNoDataView.setVisibility(View.VISIBLE);
                    mGroupMessageList.setVisibility(View.GONE);

                } else {
                    mNoDataView.setVisibility(View.GONE);
                    mGroupMessageList.setVisibility(View.VISIBLE);
                    //置为已读，不更新状态
                    TaskNewsActivity.setReadedWithoutUpdateUI(data.getMessageList());
                }

            }

            @Override
            public void fail(int code, String msg) {
                // A failed request is shown the same way as an empty result.
                mNoDataView.setVisibility(View.VISIBLE);
                mGroupMessageList.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends one message id, with the status as a string. The local message is updated and the list
     * redrawn only after the request succeeds.
     */
    private void setMessageStatus(int task_news_read, Msg msg) {
        List<String> idList = new ArrayList<>();
        idList.add(String.valueOf(msg.getId()));
        RequestUtil.getInstance().setMessageStatus(this, idList, String.valueOf(task_news_read), ACTION_SET_STATUS,
                new RequestUtil.RequestCallback<CommonResult>() {

                    @Override
                    public void success(CommonResult data) {
                        msg.setStatus(task_news_read);
                        mGroupNewAdapter.notifyDataSetChanged();
                    }

                    // On failure the local status is left unchanged.
                    @Override
                    public void fail(int code, String msg) {
                    }
                });
    }
}
