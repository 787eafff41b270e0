/*
 * Reply bean listing OrderInfo entries beside the inherited result fields. count is a separate
 * value that nothing here checks against the list size.
 */
package com.zalmevik.hitv.hicloud.bean.wallpaper;

import java.util.List;

/**
 * The customer's orders.
 */
public class ThemeOrderReply extends ThemeBaseReply {

    private static final long serialVersionUID = 787116946862094157L;
    private int count;
    private List<OrderInfo> orderList;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<OrderInfo> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<OrderInfo> orderList) {
        this.orderList = orderList;
    }
}
