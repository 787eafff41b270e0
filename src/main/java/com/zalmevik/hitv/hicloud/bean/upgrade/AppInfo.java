/*
 * Describes one application entry in an app listing. It holds display data (name, pictures,
 * developer, counts), pricing and order state, package identity with version and download details,
 * and keyword positions. The screenshot and genre lists are reached only through getters, while
 * every other field has only a setter. It is Serializable with no declared serialVersionUID, so
 * the runtime computes one from the class shape.
 */
package com.zalmevik.hitv.hicloud.bean.upgrade;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppInfo implements Serializable {

    /**
     * Each list is created empty at construction and has no setter. Entries are added through the
     * list a getter returns, which is this object's own list, so a change made by any caller is
     * seen by every other holder.
     */
    private List<String> screenShots = new ArrayList<>();
    private List<String> genres = new ArrayList<>();
    /**
     * These four flags are booleans that default to false, whereas updateFlag in AppPackageInfo
     * and AppUpgradeReply is an int.
     */
    private boolean updateFlag;
    private boolean runFlag;
    private boolean uninstallFlag;
    private boolean manageFlag;
    private int rankType;
    /**
     * id, commentsNumber and downloadNumber are longs; grade and rankType are ints that read 0
     * until set.
     */
    private long id;
    private int grade;
    private String name;
    private String pictureUrl;
    private String developer;
    private long commentsNumber;
    private long downloadNumber;
    private String lastUpdateDate;
    private String version;
    /**
     * price is a long while priceItemId is an int, and no unit or conversion is applied to either
     * here.
     */
    private long price;
    private int priceItemId;
    private String orderdStatus;
    private int storeType;
    private String packageName;
    /**
     * version is a string and versionCode a separate int, and nothing keeps the two consistent. An
     * entry can carry version "2.1" with versionCode 0 if only the string was set.
     */
    private int versionCode;
    private String downloadUrl;
    private String md5Sign;
    private long packageSize;
    private int upgradeType;
    private String releasenote;
    /**
     * Both positions are stored as given, with no check that the start comes before the end or
     * that either is non-negative.
     */
    private int keywordStartPos;
    private int keywordEndPos;
    private int playMode;
    private String description;

    public List<String> getScreenShots() {
        return screenShots;
    }

    public List<String> getGenres() {
        return genres;
    }

    public void setUpdateFlag(boolean updateFlag) {
        this.updateFlag = updateFlag;
    }

    public void setRunFlag(boolean runFlag) {
        this.runFlag = runFlag;
    }

    public void setUninstallFlag(boolean uninstallFlag) {
        this.uninstallFlag = uninstallFlag;
    }

    public void setManageFlag(boolean manageFlag) {
        this.manageFlag = manageFlag;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public void setCommentsNumber(long commentsNumber) {
        this.commentsNumber = commentsNumber;
    }

    public void setDownloadNumber(long downloadNumber) {
        this.downloadNumber = downloadNumber;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setPriceItemId(int priceItemId) {
        this.priceItemId = priceItemId;
    }

    public void setOrderdStatus(String orderdStatus) {
        this.orderdStatus = orderdStatus;
    }

    public void setStoreType(int storeType) {
        this.storeType = storeType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setMd5Sign(String md5Sign) {
        this.md5Sign = md5Sign;
    }

    public void setPackageSize(long packageSize) {
        this.packageSize = packageSize;
    }

    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }

    public void setReleasenote(String releasenote) {
        this.releasenote = releasenote;
    }

    public void setKeywordStartPos(int keywordStartPos) {
        this.keywordStartPos = keywordStartPos;
    }

    public void setKeywordEndPos(int keywordEndPos) {
        this.keywordEndPos = keywordEndPos;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
