/*
 * Wraps a list of AddressInfo entries with an int reply code and an error holder; the list
 * reference is kept as passed and is null until set.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;
import java.util.List;

public class AddressListReply implements Serializable {

    private int reply;
    private ErrorInfo error;
    private List<AddressInfo> addressList;

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setAddressList(List<AddressInfo> addressList) {
        this.addressList = addressList;
    }
}
