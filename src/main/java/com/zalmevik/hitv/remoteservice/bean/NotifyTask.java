/*
 * Serializable bean describing an app task: ids, app name, size, version strings, package name,
 * icon URL, developer, action type, login name, subscriber id and creation time. It has no logic.
 * The full constructor sets every field, and the no-argument one leaves numbers at 0 and
 * references null.
 */
package com.zalmevik.hitv.remoteservice.bean;

import java.io.Serializable;

public class NotifyTask implements Serializable {

    /**
     * taskId and loginName have getters but no setters, so only the full constructor can set them.
     */
    private long taskId;
    private long appId;
    private String appName;
    private long appSize;
    private String appVersion;
    private String apkVersion;
    private String appPackName;
    private String appIconUrl;
    private String developer;
    private int actionType;
    private String loginName;
    /**
     * Boxed Long, unlike the other numeric fields, so it can be null, and unboxing a null into a
     * long throws NullPointerException.
     */
    private Long subscriberId;
    /**
     * A raw long; this class applies no unit or format to it.
     */
    private long createDate;

    public NotifyTask() {
    }

    /**
     * Arguments are stored as given, in the same order as the field declarations, with no
     * validation.
     */
    public NotifyTask(long taskId, long appId, String appName, long appSize, String appVersion, String apkVersion,
                      String appPackName, String appIconUrl, String developer, int actionType, String loginName,
                      Long subscriberId, long createDate) {
        this.taskId = taskId;
        this.appId = appId;
        this.appName = appName;
        this.appSize = appSize;
        this.appVersion = appVersion;
        this.apkVersion = apkVersion;
        this.appPackName = appPackName;
        this.appIconUrl = appIconUrl;
        this.developer = developer;
        this.actionType = actionType;
        this.loginName = loginName;
        this.subscriberId = subscriberId;
        this.createDate = createDate;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public long getAppSize() {
        return appSize;
    }

    public void setAppSize(long appSize) {
        this.appSize = appSize;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getApkVersion() {
        return apkVersion;
    }

    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    public String getAppPackName() {
        return appPackName;
    }

    public void setAppPackName(String appPackName) {
        this.appPackName = appPackName;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getLoginName() {
        return loginName;
    }

    public Long getSubscriberId() {
        return subscriberId;
    }

    public void setSubscriberId(Long subscriberId) {
        this.subscriberId = subscriberId;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getTaskId() {
        return taskId;
    }
}
