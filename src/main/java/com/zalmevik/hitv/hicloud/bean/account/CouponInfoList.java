/*
 * Holds one coupon-list result: a reply code, an error object, the coupons and their count, all
 * set through setters. Only reply can be read back through a getter.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;
import java.util.List;

public class CouponInfoList implements Serializable {

    private int reply;
    private ErrorInfo error;
    /**
     * Kept by reference without copying, so later changes to the passed list show here.
     * couponCount is set separately, and nothing makes it match the list size.
     */
    private List<CouponInfo> couponList;
    private int couponCount;

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setCouponList(List<CouponInfo> couponList) {
        this.couponList = couponList;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }
}
