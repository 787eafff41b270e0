/*
 * Pairs a file type string with a long usage figure, so the figure can go beyond the int maximum
 * of 2147483647.
 */
package com.zalmevik.hitv.hicloud.bean.storage;

import java.io.Serializable;

public class MemoryInfo implements Serializable {

    private String fileType;
    private long typeUsed;

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setTypeUsed(long typeUsed) {
        this.typeUsed = typeUsed;
    }
}
