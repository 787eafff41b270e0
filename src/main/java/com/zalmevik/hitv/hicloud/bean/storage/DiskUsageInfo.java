/*
 * Serializable holder of status, signatureVerified and errorInfo, a MemoryInfo list and three long
 * totals: memTotal, memUsed and memFree.
 */
package com.zalmevik.hitv.hicloud.bean.storage;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;
import java.util.List;

public class DiskUsageInfo implements Serializable {

    private String status;
    private String signatureVerified;
    private ErrorInfo errorInfo;
    /**
     * The list is kept by reference, not copied.
     */
    private List<MemoryInfo> memoryInfos;
    /**
     * Each total is stored as passed and nothing here derives one from the others, so memTotal 100
     * with memUsed 60 and memFree 30 is kept as is.
     */
    private long memTotal;
    private long memUsed;
    private long memFree;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setMemoryInfos(List<MemoryInfo> memoryInfos) {
        this.memoryInfos = memoryInfos;
    }

    public void setMemTotal(long memTotal) {
        this.memTotal = memTotal;
    }

    public void setMemUsed(long memUsed) {
        this.memUsed = memUsed;
    }

    public void setMemFree(long memFree) {
        this.memFree = memFree;
    }
}
