/*
 * Serializable holder for a single share flag string, which is null until its setter runs.
 */
package com.zalmevik.hitv.hicloud.bean.storage;

import java.io.Serializable;

public class FileExternInfo implements Serializable {

    private String shareFlag;

    public void setShareFlag(String shareFlag) {
        this.shareFlag = shareFlag;
    }
}
