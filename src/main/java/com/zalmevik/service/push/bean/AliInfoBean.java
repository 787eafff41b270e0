/*
 * Holds one set of push account settings: an Ali app key and secret, further vendor app ids and
 * secrets, and fcmKey. Each is a string that is read and written through plain accessors.
 */
package com.zalmevik.service.push.bean;

/**
 * 阿里账号信息对象
 */
public class AliInfoBean {

    /**
     * Every field starts null and stays null until its setter is called. The setters store the
     * value as given, with no check for null or empty text, so callers have to handle missing
     * values themselves.
     */
    private String aliAppKey;
    private String aliAppSecret;
    private String huaweiAppId;
    private String huaweiAppSecret;
    private String xiaomiAppSecret;

	/**
	 * Like the other fields, it is kept only as the string it was given and is null until set.
	 */
	private String fcmKey;
	
	/**
	 * Plain accessor pairs: each getter returns exactly what the matching setter last stored, or
	 * null if it was never called.
	 */
	public String getAliAppKey() {
		return aliAppKey;
	}
	public void setAliAppKey(String aliAppKey) {
		this.aliAppKey = aliAppKey;
	}
	public String getAliAppSecret() {
		return aliAppSecret;
	}
	public void setAliAppSecret(String aliAppSecret) {
		this.aliAppSecret = aliAppSecret;
	}
	public String getHuaweiAppId() {
		return huaweiAppId;
	}
	public void setHuaweiAppId(String huaweiAppId) {
		this.huaweiAppId = huaweiAppId;
	}
	public String getHuaweiAppSecret() {
		return huaweiAppSecret;
	}
	public void setHuaweiAppSecret(String huaweiAppSecret) {
		this.huaweiAppSecret = huaweiAppSecret;
	}
	public String getXiaomiAppSecret() {
		return xiaomiAppSecret;
	}
	public void setXiaomiAppSecret(String xiaomiAppSecret) {
		this.xiaomiAppSecret = xiaomiAppSecret;
	}
	public String getFcmKey() {
		return fcmKey;
	}
	public void setFcmKey(String fcmKey) {
		this.fcmKey = fcmKey;
	}
	
	@Override
	public String toString() {
		StringBuffer bf=new StringBuffer();
		bf.append("aliAppKey=").append(aliAppKey).append(", ").append("aliAppSecret=").append(aliAppSecret)
		  .append(", ").append("huaweiAppId=").append(huaweiAppId).append(", ").append("huaweiAppSecret=").append(huaweiAppSecret)
		  .append(", ").append("xiaomiAppSecret=").append(xiaomiAppSecret).append(", ").append("fcmKey=").append(fcmKey);
		return super.toString();
	}
}
