/*
 * Plain holder pairing an int key with an argument array; the setter stores the given array itself
 * without copying it.
 */
package com.ralvovo.bean;

/**
 * 界面不在前台时暂存的一条通知:编号和参数
 */
public class RoomCacheMessage {
    private int key;
    private Object[] objects;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public Object[] getObjects() {
        return objects;
    }

    public void setObjects(Object[] objects) {
        this.objects = objects;
    }
}
