/*
 * Mutable holder for src, activeIndex, auditName and num with plain accessors; num starts at -1
 * rather than the int default 0, so getNum returns -1 until setNum is called.
 */
package com.zalmevik.hiclass.model;

public class OperateModel {

    private int src;
    private int activeIndex;
    private String auditName;
    private int num = -1;

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public int getActiveIndex() {
        return activeIndex;
    }

    public void setActiveIndex(int activeIndex) {
        this.activeIndex = activeIndex;
    }

    public String getAuditName() {
        return auditName;
    }

    public void setAuditName(String auditName) {
        this.auditName = auditName;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
