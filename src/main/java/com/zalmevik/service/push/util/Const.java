package com.zalmevik.service.push.util;

import android.os.Build;

/**
 * 消息服务的全局配置，由MessageServiceSDK、GetuiServiceSDK初始化时写入
 */
public class Const {

    private static String domainName;
    private static String domainNameAli;
    private static String appPackageName;
    private static String appVersionCode;
    private static String osVersion;
    private static String aliDeviceId;
    private static String tvDeviceId;
    private static String hisenseDeviceId;
    private static String logDomainUrl;
    private static String aliAppKey;
    private static String aliAppSecret;
    private static String appAccount;
    private static String getuiAppKey;
    private static String getuiAppSecret;
    private static boolean isAliPushChannel;
    private static boolean isAliPushDiagnosis;

    public static String getDomainName() {
        return domainName;
    }

    public static void setDomainName(String domainName) {
        Const.domainName = domainName;
    }

    public static String getDomainNameAli() {
        return domainNameAli;
    }

    public static void setDomainNameAli(String domainNameAli) {
        Const.domainNameAli = domainNameAli;
    }

    public static String getAppPackageName() {
        return appPackageName;
    }

    public static void setAppPackageName(String appPackageName) {
        Const.appPackageName = appPackageName;
    }

    public static String getAppVersionCode() {
        return appVersionCode;
    }

    public static void setAppVersionCode(String appVersionCode) {
        Const.appVersionCode = appVersionCode;
    }

    public static String getOsVersion() {
        return osVersion;
    }

    public static void setOsVersion(String osVersion) {
        Const.osVersion = osVersion;
    }

    public static String getAliDeviceId() {
        return aliDeviceId;
    }

    public static void setAliDeviceId(String aliDeviceId) {
        Const.aliDeviceId = aliDeviceId;
    }

    public static String getTvDeviceId() {
        return tvDeviceId;
    }

    public static void setTvDeviceId(String tvDeviceId) {
        Const.tvDeviceId = tvDeviceId;
    }

    public static String getHisenseDeviceId() {
        return hisenseDeviceId;
    }

    public static void setHisenseDeviceId(String hisenseDeviceId) {
        Const.hisenseDeviceId = hisenseDeviceId;
    }

    public static String getLogDomainUrl() {
        return logDomainUrl;
    }

    public static void setLogDomainUrl(String logDomainUrl) {
        Const.logDomainUrl = logDomainUrl;
    }

    public static String getAliAppKey() {
        return aliAppKey;
    }

    public static void setAliAppKey(String aliAppKey) {
        Const.aliAppKey = aliAppKey;
    }

    public static String getAliAppSecret() {
        return aliAppSecret;
    }

    public static void setAliAppSecret(String aliAppSecret) {
        Const.aliAppSecret = aliAppSecret;
    }

    public static String getAppAccount() {
        return appAccount;
    }

    public static void setAppAccount(String appAccount) {
        Const.appAccount = appAccount;
    }

    public static String getGetuiAppKey() {
        return getuiAppKey;
    }

    public static void setGetuiAppKey(String getuiAppKey) {
        Const.getuiAppKey = getuiAppKey;
    }

    public static String getGetuiAppSecret() {
        return getuiAppSecret;
    }

    public static void setGetuiAppSecret(String getuiAppSecret) {
        Const.getuiAppSecret = getuiAppSecret;
    }

    /** true 使用阿里推送通道，false 使用个推 */
    public static boolean isAliPushChannel() {
        return isAliPushChannel;
    }

    public static void setIsAliPushChannel(boolean isAliPushChannel) {
        Const.isAliPushChannel = isAliPushChannel;
    }

    /** 诊断页面打开时为true，收到的应答同时交给诊断页面显示 */
    public static boolean isAliPushDiagnosis() {
        return isAliPushDiagnosis;
    }

    public static void setIsAliPushDiagnosis(boolean isAliPushDiagnosis) {
        Const.isAliPushDiagnosis = isAliPushDiagnosis;
    }

    /** 本应用接收推送 */
    public static boolean isPushEnabled() {
        return true;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getUa() {
        return System.getProperty("http.agent");
    }
}
