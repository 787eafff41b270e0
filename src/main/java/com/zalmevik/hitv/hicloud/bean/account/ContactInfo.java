/*
 * Carries a contact lookup result: reply code and error holder, an email and a mobile number each
 * with a boolean verified flag, an int account type and a signatureVerified string. Only getReply
 * reads a value back.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class ContactInfo implements Serializable {

    private int reply;
    private ErrorInfo error;
    private String email;
    private String mobilePhone;
    /**
     * Booleans start false, so the email counts as unverified until setEmailVerified(true) is
     * called; mobileVerified behaves the same way.
     */
    private boolean emailVerified;
    private boolean mobileVerified;
    private int accountType;
    private String signatureVerified;

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setEmailVerified(boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public void setMobileVerified(boolean mobileVerified) {
        this.mobileVerified = mobileVerified;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }
}
