/*
 * Serializable extra blog data held by BlogInfo: an int collectionFlag, 0 until set, and a
 * comeFrom string, null until set.
 */
package com.zalmevik.hitv.hicloud.bean.sns;

import java.io.Serializable;

public class BlogExternInfo implements Serializable {

    private int collectionFlag;
    private String comeFrom;

    public void setCollectionFlag(int collectionFlag) {
        this.collectionFlag = collectionFlag;
    }

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }
}
