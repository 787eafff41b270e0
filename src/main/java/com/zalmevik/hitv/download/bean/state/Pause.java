/*
 * Task state for a paused download, with status value 1.
 */
package com.zalmevik.hitv.download.bean.state;

/**
 * 暂停
 */
public class Pause extends TaskState {

    public Pause() {
        super(1);
    }
}
