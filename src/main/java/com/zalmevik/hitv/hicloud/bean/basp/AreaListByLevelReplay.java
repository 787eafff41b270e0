/*
 * Wraps a reply code, an error and a list of AreaInfo entries, with setters only.
 */
package com.zalmevik.hitv.hicloud.bean.basp;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;
import java.util.List;

public class AreaListByLevelReplay implements Serializable {

    private int reply;
    private ErrorInfo error;
    /**
     * Kept by reference without copying, so later changes to the passed list show here.
     */
    private List<AreaInfo> areaList;

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setAreaList(List<AreaInfo> areaList) {
        this.areaList = areaList;
    }
}
