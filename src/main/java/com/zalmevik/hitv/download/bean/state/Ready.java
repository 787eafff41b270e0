/*
 * Task state for a ready task, with status value 3.
 */
package com.zalmevik.hitv.download.bean.state;

/**
 * 就绪
 */
public class Ready extends TaskState {

    public Ready() {
        super(3);
    }
}
