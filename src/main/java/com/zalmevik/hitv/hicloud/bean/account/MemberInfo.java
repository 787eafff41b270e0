/*
 * Describes one member entry of the kind carried in MemberListReply's list: product and member
 * codes, name, description, status, two date strings, a background image URL and two info texts.
 * Every field has only a setter.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import java.io.Serializable;

public class MemberInfo implements Serializable {

    private String productCode;
    private String memberCode;
    private String memberName;
    private String memberDesc;
    /**
     * status is a bare int with no checks, and its default of 0 cannot be told apart from an
     * explicit 0.
     */
    private int status;
    /**
     * startDate and invalidDate are Strings stored as given; no date parsing is done, and nothing
     * checks the order of the two dates.
     */
    private String startDate;
    private String invalidDate;
    private String bgImgUrl;
    private String startInfo;
    private String singlePointInfo;

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMemberDesc(String memberDesc) {
        this.memberDesc = memberDesc;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setInvalidDate(String invalidDate) {
        this.invalidDate = invalidDate;
    }

    public void setBgImgUrl(String bgImgUrl) {
        this.bgImgUrl = bgImgUrl;
    }

    public void setStartInfo(String startInfo) {
        this.startInfo = startInfo;
    }

    public void setSinglePointInfo(String singlePointInfo) {
        this.singlePointInfo = singlePointInfo;
    }
}
