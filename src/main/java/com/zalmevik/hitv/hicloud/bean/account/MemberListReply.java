/*
 * Wraps a reply code, an error and a list of MemberInfo entries, all written through setters with
 * no getter.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;
import java.util.List;

public class MemberListReply implements Serializable {

    private int reply;
    private ErrorInfo error;
    /**
     * Held by reference without copying. Java serialization of this object also writes the list
     * and its MemberInfo elements.
     */
    private List<MemberInfo> memeberList;

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setMemeberList(List<MemberInfo> memeberList) {
        this.memeberList = memeberList;
    }
}
