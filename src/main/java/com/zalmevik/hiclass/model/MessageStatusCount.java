/*
 * Holds one message count wrapped in Data. getData is null if no data was filled, so check it
 * before reading the count.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;

/**
 * 消息未读数 result
 */
public class MessageStatusCount extends CommonResult implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private int count; // 该状态的消息数

        public int getCount() {
            return count;
        }
    }
}
