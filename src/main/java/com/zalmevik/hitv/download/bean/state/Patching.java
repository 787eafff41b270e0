/*
 * Task state for a task being patched, with status value 9.
 */
package com.zalmevik.hitv.download.bean.state;

/**
 * 升级
 */
public class Patching extends TaskState {

    public Patching() {
        super(9);
    }
}
