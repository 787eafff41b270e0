/*
 * Carries a customer profile result: a reply code and an error, plus account, contact, identity
 * and picture fields, each filled by its own setter. Only reply has a getter, so the other fields
 * can only be written through this class's methods. Any field never set keeps its Java default of
 * null, 0 or false.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class CustomerInfo implements Serializable {

    private int reply;
    private ErrorInfo error;
    /**
     * These booleans default to false, so an instance whose setters were never called looks the
     * same as one explicitly set to false.
     */
    private boolean needOrderPassword;
    private boolean emailVerified;
    private boolean mobileVerified;
    private String loginName;
    private String deviceName;
    private String name;
    /**
     * gender, idType and registerType are plain ints with no range checks. 0 is both the default
     * and a value a setter can store, so an unset field cannot be told apart from a set 0.
     */
    private int gender;
    private String email;
    private String address;
    private String zipCode;
    private int idType;
    private String idNumber;
    private String phoneNumber;
    private String mobilePhone;
    /**
     * birth is a long, unlike the String dates used by other classes here, and nothing here fixes
     * its unit or epoch.
     */
    private long birth;
    private String picUrl;
    private String picId;
    private String nickName;
    private int registerType;
    /**
     * signatureVerified is a String rather than a boolean and is stored as given, without parsing.
     */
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

    public void setNeedOrderPassword(boolean needOrderPassword) {
        this.needOrderPassword = needOrderPassword;
    }

    public void setEmailVerified(boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public void setMobileVerified(boolean mobileVerified) {
        this.mobileVerified = mobileVerified;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setBirth(long birth) {
        this.birth = birth;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }
}
