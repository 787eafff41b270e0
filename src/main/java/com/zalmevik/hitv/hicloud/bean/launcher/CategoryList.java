/*
 * Wraps a list of CategoryInfo entries together with a status, an ErrorInfo, a count, a cpCode and
 * a signatureVerified String, and every field is write-only through its setter.
 */
package com.zalmevik.hitv.hicloud.bean.launcher;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;
import java.util.List;

public class CategoryList implements Serializable {

    private ErrorInfo errorInfo;
    private String status;
    private List<CategoryInfo> categoryInfos;
    /**
     * count is set separately from categoryInfos, so nothing here keeps it equal to the list's
     * size.
     */
    private int count;
    private String cpCode;
    private String signatureVerified;

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCategoryInfos(List<CategoryInfo> categoryInfos) {
        this.categoryInfos = categoryInfos;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }
}
