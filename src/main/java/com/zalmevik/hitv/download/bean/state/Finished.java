/*
 * Task state for a finished download, with status value 6.
 */
package com.zalmevik.hitv.download.bean.state;

/**
 * 已下载
 */
public class Finished extends TaskState {

    public Finished() {
        super(6);
    }
}
