/*
 * Task state for a running download, with status value 0.
 */
package com.zalmevik.hitv.download.bean.state;

/**
 * 下载中
 */
public class Downloading extends TaskState {

    public Downloading() {
        super(0);
    }
}
