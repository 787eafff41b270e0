/*
 * Carries a customer profile in plain fields. Each getter and setter returns or stores its value
 * unchanged, with no check or conversion. A field never set keeps Java's default: 0 for numbers
 * and null for text. Because numbers use 0 as their default, an unset number cannot be told apart
 * from a real 0.
 */
package com.bradalor.cloud.sdk.bean.account;

import com.bradalor.cloud.sdk.bean.global.ReplyInfo;

/**
 * Customer profile as get_customer_info returns it.
 */
public class CustomerInfo extends ReplyInfo {

    /**
     * When instances are serialized, this fixed value is the version that is checked, so adding a
     * field does not by itself change it.
     */
    private static final long serialVersionUID = 217568478591052136L;
    /**
     * subscriberId and customerId are separate ints, stored independently. Setting one leaves the
     * other as it was.
     */
    private int subscriberId;
    private String serviceNumber;
    /**
     * The MAC and device code are kept as text exactly as set, with no format check.
     */
    private String mac;
    private String deviceCode;
    /**
     * Separate from customerStatus; nothing keeps the two values in step.
     */
    private int status;
    /**
     * A long, like the other time-like values here. No unit is fixed in this class, so check the
     * data source before converting it to a date.
     */
    private long createdTime;
    private long activatedTime;
    private int customerId;
    private String loginName;
    private String deviceName;
    private String name;
    private int sex;
    private String email;
    private String address;
    /**
     * Kept as text, so leading zeros and separators survive; an int field would lose them.
     */
    private String zipCode;
    /**
     * idType is an int code stored apart from idNumber. Nothing checks that the number fits the
     * type.
     */
    private int idType;
    private String idNumber;
    /**
     * Both phone fields are text, so a leading '+' or zeros are kept. They are independent, and
     * either may be null.
     */
    private String phone;
    private String mobilePhone;
    /**
     * A long with no fixed unit in this class, the same as the creation and activation times.
     */
    private long birthday;
    private String nickName;
    private String customerPicUrl;
    private String customerPicId;
    /**
     * An int, not a boolean, so any number can be stored. Nothing here limits it to 0 and 1.
     */
    private int isUseSubPin;
    private String clientIp;
    /**
     * A second creation value beside createdTime. The two are stored separately and nothing keeps
     * them in step.
     */
    private long createdDate;
    private int customerType;
    private int customerStatus;
    private int score;
    /**
     * emailChecked and mobilePhoneChecked are plain ints with no range check. Each is independent
     * of the contact value it sits beside.
     */
    private int emailChecked;
    private int mobilePhoneChecked;
    /**
     * An int code that is stored as given.
     */
    private int registType;

    public int getSubscriberId() {
        return subscriberId;
    }

    public void setSubscriberId(int subscriberId) {
        this.subscriberId = subscriberId;
    }

    public String getServiceNumber() {
        return serviceNumber;
    }

    public void setServiceNumber(String serviceNumber) {
        this.serviceNumber = serviceNumber;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getActivatedTime() {
        return activatedTime;
    }

    public void setActivatedTime(long activatedTime) {
        this.activatedTime = activatedTime;
    }

    public int getCustomerId() {
        // Returns 0 until setCustomerId is called.
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public int getIdType() {
        return idType;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCustomerPicUrl() {
        // Returns null until setCustomerPicUrl is called. The text is not checked as an address.
        return customerPicUrl;
    }

    public void setCustomerPicUrl(String customerPicUrl) {
        this.customerPicUrl = customerPicUrl;
    }

    public String getCustomerPicId() {
        return customerPicId;
    }

    public void setCustomerPicId(String customerPicId) {
        this.customerPicId = customerPicId;
    }

    public int getIsUseSubPin() {
        return isUseSubPin;
    }

    public void setIsUseSubPin(int isUseSubPin) {
        this.isUseSubPin = isUseSubPin;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public long getCreatedDate() {
        // Returns 0 until set, whatever createdTime holds.
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public int getCustomerType() {
        return customerType;
    }

    public void setCustomerType(int customerType) {
        this.customerType = customerType;
    }

    public int getCustomerStatus() {
        return customerStatus;
    }

    public void setCustomerStatus(int customerStatus) {
        this.customerStatus = customerStatus;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getEmailChecked() {
        return emailChecked;
    }

    public void setEmailChecked(int emailChecked) {
        this.emailChecked = emailChecked;
    }

    public int getMobilePhoneChecked() {
        return mobilePhoneChecked;
    }

    public void setMobilePhoneChecked(int mobilePhoneChecked) {
        this.mobilePhoneChecked = mobilePhoneChecked;
    }

    public int getRegistType() {
        return registType;
    }

    public void setRegistType(int registType) {
        // Stores any int without validation.
        this.registType = registType;
    }
}
