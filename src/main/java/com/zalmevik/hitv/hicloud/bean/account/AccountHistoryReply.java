/*
 * Holds a reply code, an error holder and a list of HistoryInfo entries. The list is stored by
 * reference as passed, and stays null until setHistoryList is called.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;
import java.util.List;

public class AccountHistoryReply implements Serializable {

    private int reply;
    private ErrorInfo error;
    private List<HistoryInfo> historyList;

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setHistoryList(List<HistoryInfo> historyList) {
        this.historyList = historyList;
    }
}
