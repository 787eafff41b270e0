/*
 * Wraps a resultCode, an error and a list of TopInfo entries, each set by a setter with no getter.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;
import java.util.List;

public class TopInfoList implements Serializable {

    private int resultCode;
    private ErrorInfo error;
    /**
     * Held by reference, and a null or empty list is stored as is.
     */
    private List<TopInfo> topInfoList;

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setTopInfoList(List<TopInfo> topInfoList) {
        this.topInfoList = topInfoList;
    }
}
