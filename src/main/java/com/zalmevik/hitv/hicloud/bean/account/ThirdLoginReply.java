/*
 * Holds a reply code, an error, a SignonReplyInfo as loginInfo, a ThirdLoginInfo and an int status
 * field; only reply can be read back.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class ThirdLoginReply implements Serializable {

    private int reply;
    private ErrorInfo error;
    private SignonReplyInfo loginInfo;
    private ThirdLoginInfo thirdLoginInfo;
    /**
     * This field and its setter are named bindSatatus, so any mapper that matches by property name
     * expects that spelling, not the bindStatus used in ThirdCodeLoginReply.
     */
    private int bindSatatus;

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setLoginInfo(SignonReplyInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public void setThirdLoginInfo(ThirdLoginInfo thirdLoginInfo) {
        this.thirdLoginInfo = thirdLoginInfo;
    }

    public void setBindSatatus(int bindSatatus) {
        this.bindSatatus = bindSatatus;
    }
}
