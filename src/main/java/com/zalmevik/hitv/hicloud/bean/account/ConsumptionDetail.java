/*
 * Holds one consumption line: subscriber id, object name, content text, a double price, an int
 * type and a long date, each set through a setter with no checks.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import java.io.Serializable;

public class ConsumptionDetail implements Serializable {

    private int subscriberId;
    private String objectName;
    private String content;
    /**
     * A double, so values such as 0.1 are not stored exactly.
     */
    private double price;
    private int type;
    private long date;

    public void setSubscriberId(int subscriberId) {
        this.subscriberId = subscriberId;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
