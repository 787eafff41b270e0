/*
 * Plain holder for one history entry: platform id and name, login name, nick name and profile URL.
 * All are Strings set by setters, and none has a getter. It has no reply or error field, unlike
 * the reply classes here.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import java.io.Serializable;

public class HistoryInfo implements Serializable {

    private String platFormId;
    private String platFormName;
    private String loginName;
    private String nickName;
    private String profileUrl;

    public void setPlatFormId(String platFormId) {
        this.platFormId = platFormId;
    }

    public void setPlatFormName(String platFormName) {
        this.platFormName = platFormName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }
}
