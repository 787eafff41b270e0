/*
 * Holds a reply code, an ErrorInfo, two parallel location triples (sys and tv, each with a
 * country, province and city) and a device IP. Every field is set through its own setter, and none
 * can be read through a getter.
 */
package com.zalmevik.hitv.hicloud.bean.basp;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class LocalAreaInfoReply implements Serializable {

    private int reply;
    private ErrorInfo error;
    /**
     * The sys fields and the tv fields are independent, so setting one triple leaves the other at
     * null.
     */
    private String sysCountry;
    private String sysProvince;
    private String sysCity;
    private String tvCountry;
    private String tvProvince;
    private String tvCity;
    /**
     * The IP is kept as a plain String, so its format is not checked when it is set.
     */
    private String deviceIp;

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setSysCountry(String sysCountry) {
        this.sysCountry = sysCountry;
    }

    public void setSysProvince(String sysProvince) {
        this.sysProvince = sysProvince;
    }

    public void setSysCity(String sysCity) {
        this.sysCity = sysCity;
    }

    public void setTvCountry(String tvCountry) {
        this.tvCountry = tvCountry;
    }

    public void setTvProvince(String tvProvince) {
        this.tvProvince = tvProvince;
    }

    public void setTvCity(String tvCity) {
        this.tvCity = tvCity;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }
}
