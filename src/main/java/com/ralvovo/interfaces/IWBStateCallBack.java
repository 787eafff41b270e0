package com.ralvovo.interfaces;

import com.gardavex.whiteboardsdk.model.ShareDoc;

//白板状态回调给课堂界面
public interface IWBStateCallBack {
    //当前白板的课件变了
    void onRoomDocChange();

    //白板全屏切换
    void onWhiteBoardFullScreen(String instanceId, boolean isFull);

    //白板窗口最大化
    void onWindowlarge();

    //房间的默认课件
    void onDefaultDoc(ShareDoc doc);

    //房间的暖场视频
    void setWarmVideo(ShareDoc doc);

    //白板窗口增加或关闭（isAdd），课堂界面据此退出放大
    default void exitFullScreen(boolean isAdd, String instanceId) {
    }
}
