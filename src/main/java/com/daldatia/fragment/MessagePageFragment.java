/*
 * Shows the live room's chat: a message list backed by the shared RoomSession lists, a recipient
 * label, a filter menu, an input field that opens ChatinputPopupWindow instead of the keyboard,
 * and a flower button that can send once every 10 seconds. The filter value Num decides which
 * RoomSession list the adapter shows, and both notifyDataSetChanged and onClickSelected read it.
 * The recipient comes from PrivateChatListView through onChatSelect, or from a tap on a message
 * sender through onChatUserClick. Either way it is written into the static RoomSession.mSelectedID
 * and touserName. setRootView must run before startChatView, and setChatState and updateViewState
 * do nothing until init has bound the views.
 */
package com.daldatia.fragment;

import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.daldatia.R;
import com.daldatia.adapter.LiveMessagesAdapter;
import com.daldatia.base.BaseFragmentCH;
import com.daldatia.bean.ChatBean;
import com.daldatia.bean.MessageBean;
import com.daldatia.common.BuildVars;
import com.daldatia.manage.RoomSession;
import com.daldatia.popupwindow.ChatinputPopupWindow;
import com.daldatia.popupwindow.SelectedChatPopupWindow;
import com.daldatia.ui.PrivateChatListView;
import com.daldatia.utils.FlowerAnimation;
import com.daldatia.view.KeyBackObservableEditText;
import com.resources.http.HttpHelp;
import com.resources.http.ResponseCallBack;
import com.ralvovo.bean.MsgType;
import com.ralvovo.bean.RoomInfo;
import com.ralvovo.manage.RoomControler;
import com.ralvovo.utils.SoftKeyBoardListener;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天Fragment
 */
public class MessagePageFragment extends BaseFragmentCH implements View.OnClickListener, SelectedChatPopupWindow.onSelectedChatClickListener
        , ChatinputPopupWindow.OnChatinputPopupClickListener, LiveMessagesAdapter.OnChatUserClickListener, PrivateChatListView.OnChatSelectListener {

    private ListView mMsgListView;   //消息列表
    private LiveMessagesAdapter mAdapter;
    //发送的鲜花
    private ImageView mIvFlower;
    //发送的表情
    private ImageView mIvEmoticon;
    //选中的聊天
    private TextView mTvSelected;
    //输入框
    private KeyBackObservableEditText mEtInput;
    private ImageView mIvLook;  //选择查看的聊天记录

    /**
     * Both popups are created in initView and stay null before it runs, which is why every method
     * checks them for null.
     */
    private SelectedChatPopupWindow mChatPopwindow = null;
    private ChatinputPopupWindow mChatinputPopupWindow = null;
    /**
     * Created the first time a flower is sent; new Handler() binds to the calling thread's looper,
     * so the re-enable runnable runs on that thread.
     */
    private Handler mHandler;
    private FlowerAnimation mFlowerAnimation;
    private View placView;  //输入框底部V
    private LinearLayout llMsgInput;  //输入框View
    private FrameLayout mFlowerLayout;
    private LinearLayout mRightLayout;
    private LinearLayout mInputLayout;
    private TextView mDisableChat;
    private List<MessageBean> list;
    private GridView chart_face_gv;  //表情
    private FrameLayout mRootView;
    /**
     * Created on the first startChatView and set back to null by removeChatView.
     */
    private PrivateChatListView mChatView;
    /**
     * Starts at 1 to match the adapter's first binding to RoomSession.messages in initView.
     */
    private int Num = 1;    //记录选择全部消息还是管理员消息   1为全部 2为管理员 3为私聊我的
    /**
     * Users picked as private-chat targets, handed to PrivateChatListView; onChatUserClick adds by
     * id without duplicates and onDestroy clears it.
     */
    private List<ChatBean> mChatUserList = new ArrayList<>();
    private RelativeLayout mPlaceHolder;
    private View mViewMessage;

    public static MessagePageFragment newInstance() {
        return new MessagePageFragment();
    }

    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_message_page;
    }


    @Override
    public void init(View view) {
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        mFlowerLayout = rootView.findViewById(R.id.ys_chat_flower);
        mRightLayout = rootView.findViewById(R.id.ys_chat_right);
        mInputLayout = rootView.findViewById(R.id.ys_chat_input);
        mDisableChat = rootView.findViewById(R.id.ys_chat_disable);

        mMsgListView = rootView.findViewById(R.id.msg_listview);
        mIvFlower = rootView.findViewById(R.id.msg_flower);
        mIvEmoticon = rootView.findViewById(R.id.msg_emoticon);
        mIvLook = rootView.findViewById(R.id.msg_look);
        mTvSelected = rootView.findViewById(R.id.msg_tv_selected);
        mEtInput = rootView.findViewById(R.id.msg_ed_input);
        mPlaceHolder = rootView.findViewById(R.id.placeholder);
        llMsgInput = rootView.findViewById(R.id.ll_message_input);
        placView = rootView.findViewById(R.id.msg_plac_view);
        chart_face_gv = rootView.findViewById(R.id.chart_face_gv);
        mViewMessage = rootView.findViewById(R.id.view_message);

        mTvSelected.setOnClickListener(this);
        mIvFlower.setOnClickListener(this);
        mIvEmoticon.setOnClickListener(this);
        mIvLook.setOnClickListener(this);

        // Not focusable, so tapping the field does not raise the keyboard; the click listener
        // below opens the input popup instead, and its text comes back through setTextInput.
        mEtInput.setFocusable(false);

        mChatPopwindow = new SelectedChatPopupWindow(getActivity()); //选择菜单
        mChatPopwindow.setOnSelectedChatClickListener(this);

        mChatinputPopupWindow = new ChatinputPopupWindow(getActivity()); //输入菜单
        mChatinputPopupWindow.setOnChatinputPopupClickListener(this);

        mEtInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChatinputPopupWindow != null) {
                    mChatinputPopupWindow.showChatPop(mEtInput, 1);  //注意这里的参数是1
                }
            }
        });

        // Starts on the full message list; setList later swaps in the admin or private list.
        mAdapter = new LiveMessagesAdapter(getActivity(), RoomSession.messages, false);
        mMsgListView.setAdapter(mAdapter);
        // The host activity must implement OnChatListImageClickListener, or this cast throws
        // ClassCastException.
        mAdapter.setOnChatListImageClickListener((LiveMessagesAdapter.OnChatListImageClickListener) getActivity());
        mAdapter.setOnChatUserClickListener(this);
        // Targets getCount() - 1, the newest message; on an empty list that index is -1.
        mMsgListView.smoothScrollToPosition(mAdapter.getCount() - 1, Integer.MIN_VALUE);
        // The label starts addressed to everyone; Html.fromHtml renders the font tag so the
        // recipient part is coloured.
        mTvSelected.setText(Html.fromHtml(getString(R.string.msg_to) + "<font color='#306FFF'>" + getString(R.string.msg_all) + ":</font>"));

        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                // Scrolls back to the newest message each time the keyboard hides; showing the
                // keyboard does nothing.
                mMsgListView.smoothScrollToPosition(mAdapter.getCount() - 1, Integer.MIN_VALUE);
            }
        });
    }

    /**
     * 刷新消息列表数据
     */
    public void notifyDataSetChanged() {
        // Does nothing before initView creates the adapter. Num picks the list to rebind: with Num
        // = 2, RoomSession.adminMessages is rebound before notifying. Any other value keeps the
        // current list.
        if (mAdapter != null) {

            if (Num == 1) {
                mAdapter.setList(RoomSession.messages);
            } else if (Num == 2) {
                mAdapter.setList(RoomSession.adminMessages);
            } else if (Num == 3) {
                mAdapter.setList(RoomSession.myselfMessages);
            }

            mAdapter.notifyDataSetChanged();
            mMsgListView.smoothScrollToPosition(mAdapter.getCount() - 1, Integer.MIN_VALUE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.msg_tv_selected) {  //跳转发送者列表
            // The recipient list opens only outside a private conversation.
            if (!RoomControler.isPrivateConversation()) {
                startChatView();
            }
        } else if (id == R.id.msg_emoticon) {  //表情
            if (mChatinputPopupWindow != null) {
                // Mode 2 opens the popup for emoticons, while a tap on the input field uses mode
                // 1; onEmoticon runs after the popup is shown.
                mChatinputPopupWindow.showChatPop(mEtInput, 2);
                mChatinputPopupWindow.onEmoticon();
            }
        } else if (id == R.id.msg_look) { //选择消息分支
            ShowChatSelectedPop();
        } else if (id == R.id.msg_flower) {  //发送鲜花
            sendFlowerOnMessage();
        }
    }

    @Override
    public void onChatSelect(String mSelectedID, String touserName) {
        // "__all" means everyone: the session recipient is cleared to empty strings and the label
        // returns to the everyone colour. Any other id is stored with its name and shown in the
        // other colour.
        if (mSelectedID.equals("__all")) {
            RoomSession.mSelectedID = "";
            RoomSession.touserName = "";
            mTvSelected.setText(Html.fromHtml(getString(R.string.msg_to) + "<font color='#306FFF'>" + getString(R.string.msg_all) + ": </font>"));
            if (mChatinputPopupWindow != null) {
                // The popup is told only "__all" or "other", not which user was picked.
                mChatinputPopupWindow.saveToUsername("__all");
            }
        } else {
            RoomSession.mSelectedID = mSelectedID;
            RoomSession.touserName = touserName;
            mTvSelected.setText(Html.fromHtml(getString(R.string.msg_to) + "<font color='#40B76B'>" + RoomSession.touserName + ": </font>"));
            if (mChatinputPopupWindow != null) {
                mChatinputPopupWindow.saveToUsername("other");
            }
        }
    }

    @Override
    public void onClickSelected(int index) {
        // Picking the filter already active does nothing. Example: with Num = 1 the user picks 3,
        // so Num becomes 3, the icon changes and the adapter shows RoomSession.myselfMessages.
        if (Num != index) //如果选择的聊天和之前的不一致就重新赋值
        {
            // Num changes only when the adapter exists, so a choice made before initView is
            // dropped.
            if (mAdapter != null) {
                Num = index;
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.clear();
                if (index == 1)  //默认全部消息
                {
                    mIvLook.setImageResource(R.drawable.selector_chat_all);
                    mAdapter.setList(RoomSession.messages);
                } else if (index == 2) //管理员
                {
                    mIvLook.setImageResource(R.mipmap.icon_chat_admin);
                    mAdapter.setList(RoomSession.adminMessages);
                } else if (index == 3) //私聊我的
                {
                    mIvLook.setImageResource(R.mipmap.icon_chat_self);
                    mAdapter.setList(RoomSession.myselfMessages);
                }
                mMsgListView.smoothScrollToPosition(mAdapter.getCount() - 1, Integer.MIN_VALUE);
            }
        }
    }

    /**
     * 设置聊天状态
     *
     * @param disable 是否禁止聊天
     * @param type    禁止聊天的类型
     */
    public void setChatState(boolean disable, int type) {
        // Returns early until init has bound these views.
        if (mFlowerLayout == null || mRightLayout == null || mDisableChat == null || mInputLayout == null)
            return;
        // Disabling first dismisses whichever popups are showing, then hides the flower and
        // right-side controls and shows the disable label.
        if (disable) {
            if (mChatinputPopupWindow != null && mChatinputPopupWindow.isShow()) {
                mChatinputPopupWindow.dismiss();
            }
            if (mChatPopwindow != null && mChatPopwindow.isShow()) {
                mChatPopwindow.dismiss();
            }
            mFlowerLayout.setVisibility(View.GONE);
            mRightLayout.setVisibility(View.GONE);
            mDisableChat.setVisibility(View.VISIBLE);

            // While chat is disabled the input row gets a dp_10 margin on each side; enabling sets
            // both margins back to 0.
            int mPadding = (int) getResources().getDimension(R.dimen.dp_10);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mInputLayout.getLayoutParams();
            layoutParams.leftMargin = mPadding;
            layoutParams.rightMargin = mPadding;
            mInputLayout.setLayoutParams(layoutParams);
        } else {
            mFlowerLayout.setVisibility(View.VISIBLE);
            mRightLayout.setVisibility(View.VISIBLE);
            mDisableChat.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mInputLayout.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            mInputLayout.setLayoutParams(layoutParams);
        }
        // The label text follows type even when disable is false; type 2 changes it only when
        // RoomSession.isPossibleSpeak is true, and any other type leaves it unchanged.
        if (type == 1) {
            mDisableChat.setText(getStrings(R.string.chat_all_disable));
        } else if (type == 2) {
            if (RoomSession.isPossibleSpeak) {
                mDisableChat.setText(getStrings(R.string.live_disable_chat_hint));
            }
        }
    }

    /**
     * 显示消息分支选择菜单
     **/
    @Override
    public void showSelected() {
        ShowChatSelectedPop();
    }

    @Override
    public void sendFlower() {
        sendFlowerOnMessage();
    }

    @Override
    public void setTextInput(Editable editable) {
        if (mEtInput != null) {
            mEtInput.setText(editable);
        }
    }

    /**
     * 开启一对一聊天
     */
    @Override
    public void startChatView() {
        // Does nothing when the fragment has no activity. mRootView must already be set through
        // setRootView.
        if (getActivity() == null) return;
        if (mChatView == null) {
            mChatView = new PrivateChatListView(getActivity());
            mChatView.setOnChatSelectListener(this);
        }
        mChatView.setDatas(mRootView, mChatUserList);
        // Removing first lets repeated calls re-add the view without it already having a parent;
        // -1, -1 are MATCH_PARENT for width and height.
        mRootView.removeView(mChatView);
        mRootView.addView(mChatView, -1, -1);
    }

    /**
     * 显示消息分支选择菜单
     **/
    public void ShowChatSelectedPop() {
        // Works as a toggle: a call while the menu shows closes it, otherwise the menu is set up
        // with the current Num and then shown.
        if (mChatPopwindow != null) {
            if (mChatPopwindow.isShow()) {
                mChatPopwindow.dismiss();
            } else {
                mChatPopwindow.initPopupWindow(Num);
                mChatPopwindow.showChatPop(mIvLook, llMsgInput);
            }
        }
    }

    /**
     * 在聊天部分发送免费鲜花
     */
    public void sendFlowerOnMessage() {
        // Returns without doing anything if there is no teacher user or no local user.
        RoomUser myself = CHRoomInterface.getInstance().getMySelf();
        if (RoomSession.mTeacherUser == null || myself == null) {
            return;
        }
        //每隔10s才能发一次鲜花
        if (mHandler == null) {
            mHandler = new Handler();
        }
        if (mFlowerAnimation == null)
            mFlowerAnimation = new FlowerAnimation();
        // The button is disabled and the popup's flower hidden for the whole wait, so neither path
        // can send again until the delayed runnable turns them back on.
        mFlowerAnimation.startAnimation(mIvFlower);
        mIvFlower.setEnabled(false);
        if (mChatinputPopupWindow != null) {
            mChatinputPopupWindow.setFlowerVisibility(false);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("num", 1);
            jsonObject.put("nickname", myself.nickName);  //name
            // Publishes a gift message to everyone, keyed by the sender's peerId, then reports the
            // same gift to the flower server.
            CHRoomInterface.getInstance().pubMsg("LiveGivigGifts", "givigGifts_" + myself.peerId, MsgType.__all.name(), jsonObject.toString(), false, null, null, "");
            requestFlower(myself, RoomSession.mTeacherUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posted whether or not the JSON step threw, so the controls come back after 10 * 1000 =
        // 10000 ms in either case.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIvFlower.setEnabled(true);
                if (mChatinputPopupWindow != null) {
                    mChatinputPopupWindow.setFlowerVisibility(true);
                }
                mIvFlower.setVisibility(View.VISIBLE);
            }
        }, 10 * 1000);
    }

    /**
     * 鲜花请求接口
     **/
    private void requestFlower(RoomUser roomUser, RoomUser mTeacherUser) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The body names the room serial, the sender and the receiving teacher, with one
            // flower per call.
            jsonObject.put("serial", RoomInfo.getInstance().getSerial());
            jsonObject.put("senderid", roomUser.peerId);
            jsonObject.put("sendername", roomUser.nickName);
            jsonObject.put("flowerid", mTeacherUser.peerId);
            jsonObject.put("flowername", mTeacherUser.nickName);
            jsonObject.put("number", 1);
            HttpHelp.getInstance().post(getActivity(), BuildVars.getSendflowersServer(), jsonObject, new ResponseCallBack() {
                @Override
                public void success(int code, JSONObject data) {
                    if (code == HttpURLConnection.HTTP_OK && data != null) {
                        data.optInt("result");
                    }
                }

                @Override
                public void failure(int code, Throwable throwable, JSONObject data) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChatUserClick(String mSelectedID, String touserName) {
        // Ignored during a private conversation.
        if (RoomControler.isPrivateConversation()) {
            return;
        }
        RoomSession.mSelectedID = mSelectedID;
        RoomSession.touserName = touserName;
        // The label and session recipient change even for a user already listed; the loop only
        // blocks a duplicate entry. Example: tapping the same sender twice stores them once, and
        // the second tap returns before saveToUsername.
        mTvSelected.setText(Html.fromHtml(getString(R.string.msg_to) + "<font color='#40B76B'>" + RoomSession.touserName + ": </font>"));
        for (ChatBean chatBean : mChatUserList) {
            if (mSelectedID.equals(chatBean.getId())) {
                return;
            }
        }
        if (mChatinputPopupWindow != null) {
            mChatinputPopupWindow.saveToUsername("other");
        }
        // New entries are added with the flag false; startChatView later hands this list to
        // PrivateChatListView.
        mChatUserList.add(new ChatBean(touserName, false, mSelectedID));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hides the message view once class has begun or when pre-class interaction is on.
        if (RoomSession.isClassBegin || RoomControler.isPreClassInteraction()) {
            updateViewState(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mChatUserList != null) {
            mChatUserList.clear();
        }
    }

    public void setRootView(FrameLayout rootView) {
        mRootView = rootView;
    }

    public boolean isChatShow() {
        return mChatView != null && mChatView.isShow();
    }

    /**
     * 关闭私聊记录
     */
    public void removeChatView() {
        // Acts only while the chat view is showing; clearing mChatView makes the next
        // startChatView build a new one.
        if (mRootView != null && mChatView != null && mChatView.isShow()) {
            mRootView.removeView(mChatView);
            mChatView = null;
        }
    }

    public void dismissPopup() {
        if (mChatinputPopupWindow != null && mChatinputPopupWindow.isShow()) {
            // The keyboard is hidden before the popup is dismissed.
            mChatinputPopupWindow.hideKeyBoard();
            mChatinputPopupWindow.dismiss();
        }
        if (mChatPopwindow != null && mChatPopwindow.isShow()) {
            mChatPopwindow.dismiss();
        }
    }

    /**
     * 显示或隐藏消息页的View
     *
     */
    public void updateViewState(boolean isShow) {
        // Returns before init binds the view. Visibility changes only from GONE to VISIBLE or from
        // VISIBLE to GONE, so an INVISIBLE view is left as it is.
        if (mViewMessage == null) return;
        if (isShow) {
            if (mViewMessage.getVisibility() == View.GONE) {
                mViewMessage.setVisibility(View.VISIBLE);
            }
        } else {
            if (mViewMessage.getVisibility() == View.VISIBLE) {
                mViewMessage.setVisibility(View.GONE);
            }
        }
    }
}
