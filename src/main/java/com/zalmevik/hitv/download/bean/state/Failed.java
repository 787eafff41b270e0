/*
 * Task state for a failed download, with status value 2.
 */
package com.zalmevik.hitv.download.bean.state;

/**
 * 下载失败
 */
public class Failed extends TaskState {

    public Failed() {
        super(2);
    }
}
