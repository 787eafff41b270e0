/*
 * Reply bean for a committed order. On top of the inherited result fields it carries goods name
 * and description, notify url, ordersn and total fee, all as strings passed through unchanged.
 */
package com.zalmevik.hitv.hicloud.bean.wallpaper;

/**
 * Committed order, with what the payment needs.
 */
public class ThemeOrderCommitReply extends ThemeBaseReply {

    private static final long serialVersionUID = 313029039208124735L;
    private String goodsDesc;
    private String goodsName;
    private String notifyUrl;
    private String ordersn;
    /**
     * Kept as the raw string from the reply and never parsed into a number here, so any arithmetic
     * on the fee needs its own conversion.
     */
    private String totalFee;

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getOrdersn() {
        return ordersn;
    }

    public void setOrdersn(String ordersn) {
        this.ordersn = ordersn;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }
}
