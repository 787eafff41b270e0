/*
 * Carries a reply code, an ErrorInfo and a map from string keys to string lists, and only the
 * reply code can be read back, through getReply.
 */
package com.zalmevik.hitv.hicloud.bean.basp;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class DomainListReplyInfo implements Serializable {

    private int reply;
    private ErrorInfo error;
    /**
     * The field is declared as HashMap rather than Map, so setDomainMap accepts only HashMap
     * instances.
     */
    private HashMap<String,List<String>> domainMap;

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setDomainMap(HashMap<String,List<String>> domainMap) {
        this.domainMap = domainMap;
    }
}
