/*
 * Describes one postal contact address as thirteen string fields, from identifiers and the contact
 * name through country, province, city, district and sub-district down to the detailed line and
 * phone numbers. Each setter stores its argument unchanged with no checks, so null or empty values
 * pass through as given, and no field is read back in this class.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import java.io.Serializable;

public class AddressInfo implements Serializable {

    private String addressId;
    private String aliasName;
    private String contactName;
    /**
     * Stored as a String rather than a boolean, so whatever text is supplied is kept as is.
     */
    private String addressDefault;
    private String country;
    private String province;
    private String city;
    private String district;
    private String subDistrict;
    private String addressDetail;
    private String mobilePhone;
    private String telephone;
    private String areaCode;

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setAddressDefault(String addressDefault) {
        this.addressDefault = addressDefault;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setSubDistrict(String subDistrict) {
        this.subDistrict = subDistrict;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
