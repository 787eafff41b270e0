/*
 * Holds a result code, an error and four contact strings. Every method is a setter, so nothing can
 * be read back.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class ServiceContactInfo implements Serializable {

    private int resultCode;
    private ErrorInfo error;
    private String qq;
    private String xinfengClub;
    private String weixin;
    private String telephone;

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    /**
     * Under JavaBeans naming, setQQ defines a property named QQ rather than qq, because its first
     * two letters are uppercase. Tools that work from bean properties will use that name, not the
     * field name.
     */
    public void setQQ(String qq) {
        this.qq = qq;
    }

    public void setXinfengClub(String xinfengClub) {
        this.xinfengClub = xinfengClub;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
