/*
 * Serializable holder of an objectId, a filePath and an ErrorInfo. Each has a getter and a setter,
 * so the object can be read back as well as filled.
 */
package com.zalmevik.hitv.hicloud.bean.sns;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class UploadInfo implements Serializable {

    private String objectId;
    private ErrorInfo errorInfo;
    private String filePath;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * Returns the stored reference itself, or null if setErrorInfo was never called.
     */
    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
