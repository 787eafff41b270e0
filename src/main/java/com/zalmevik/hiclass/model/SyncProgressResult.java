/*
 * A response that adds only the synced flag to the CommonResult fields.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;

/**
 * 同步进度 result
 */
public class SyncProgressResult extends CommonResult implements Serializable {

    private boolean synced;

    public boolean isSynced() {
        return synced;
    }
}
