/*
 * Base for classroom fragments. onCreateView inflates the layout that setLayoutResourceID names,
 * stores it as rootView and passes it to init before returning it. From onCreate to onDestroy the
 * fragment observes room publish (11) and delete (12) events, which didReceivedNotification
 * unpacks by position into onRemoteMsg and onRemoteDelMsg.
 */
package com.daldatia.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralvovo.manage.NoticeManager;

/**
 * 教室内 fragment 的基类：加载 setLayoutResourceID 给出的布局，保存为 rootView，再交给 init。
 * 也接收房间的发布/删除消息（RoomSession 转发的 11、12 号通知），子类按需覆盖 onRemoteMsg / onRemoteDelMsg。
 */
public abstract class BaseFragmentCH extends Fragment implements NoticeManager.NotificationCenterDelegate {
    protected View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is tied to onCreate rather than to the view, so events can arrive while
        // rootView is still null or after the view is destroyed; overrides that touch views should
        // check this.
        NoticeManager.getInstance().addObserver(11, this);
        NoticeManager.getInstance().addObserver(12, this);
    }

    @Override
    public void onDestroy() {
        // Removes this fragment from every id at once, before super.onDestroy.
        NoticeManager.getInstance().removeObserver(this);
        super.onDestroy();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Unlike the activity base, data is passed on uncast as Object, so overrides decide its
        // type.
        if (id == 11) {
            //msgId, msgName, fromId, toId, data, associatedMsgId, associatedUserId, msgTime, serverTime, extra, isSave
            onRemoteMsg((String) args[0], (String) args[1], (Long) args[7], args[4], (Boolean) args[10], (String) args[5], (String) args[2], (String) args[9]);
        } else if (id == 12) {
            //msgId, msgName, toID, associatedMsgID, associatedUserID, data, serverTime, classBeginTime, issave
            onRemoteDelMsg((String) args[0], (String) args[1], (String) args[4], (String) args[2], (String) args[3], (String) args[5], (Long) args[6], (String) args[0]);
        }
    }

    /**
     * 房间发布消息。inlist 为加入时的历史消息，listid 为关联消息 id，ext 为服务器附加数据。
     */
    public void onRemoteMsg(String id, String name, long time, Object data, boolean inlist, String listid, String fromid, String ext) {
    }

    //房间删除消息
    public void onRemoteDelMsg(String id, String name, String sender, String sessionId, String namespace, String ext, long time, String msgid) {
    }

    public abstract int setLayoutResourceID();

    public abstract void init(View rootView);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container.
        rootView = inflater.inflate(setLayoutResourceID(), container, false);
        // init runs before the view is returned, so all setup happens before the view is attached.
        init(rootView);
        return rootView;
    }

    protected String getStrings(int resId) {
        return getString(resId);
    }
}
