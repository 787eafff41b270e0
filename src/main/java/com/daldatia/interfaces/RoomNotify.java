/*
 * Callbacks for being kicked out, for class start and for class end.
 */
package com.daldatia.interfaces;

/**
 * 房间事件通知：被踢出、上课、下课。
 */
public interface RoomNotify {
    void onKickOut(int reason);

    void onClassBegin(int roomType);

    void onClassDismiss(int roomType);
}
