package com.daldatia.interfaces;

/**
 * 加入房间结果回调：0 成功，其余为错误码（2001..2004 为查询房间类型的结果）。
 */
public interface JoinRoomCallBack {
    void callBack(int code);
}
