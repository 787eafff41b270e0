/*
 * Holds one cycle record of long codes and dates plus four double amounts named ar, ad, awo and
 * lwo and a long dd; every field is set through a setter and none is read back in this class.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import java.io.Serializable;

public class BillCycleInfo implements Serializable {

    private long bcCode;
    /**
     * Start and end are separate longs; nothing here checks that start precedes end.
     */
    private long bcStartDate;
    private long bcEndDate;
    private double ar;
    private double ad;
    private double awo;
    private double lwo;
    private long dd;

    public void setBcCode(long bcCode) {
        this.bcCode = bcCode;
    }

    public void setBcStartDate(long bcStartDate) {
        this.bcStartDate = bcStartDate;
    }

    public void setBcEndDate(long bcEndDate) {
        this.bcEndDate = bcEndDate;
    }

    public void setAr(double ar) {
        this.ar = ar;
    }

    public void setAd(double ad) {
        this.ad = ad;
    }

    public void setAwo(double awo) {
        this.awo = awo;
    }

    public void setLwo(double lwo) {
        this.lwo = lwo;
    }

    public void setDd(long dd) {
        this.dd = dd;
    }
}
