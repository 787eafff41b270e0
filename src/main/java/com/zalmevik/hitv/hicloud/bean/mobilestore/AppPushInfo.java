/*
 * Describes one pushed app by its download count and URL, description, id, name, score, size,
 * package name, picture URL and version code, each set through its setter with no getter.
 */
package com.zalmevik.hitv.hicloud.bean.mobilestore;

import java.io.Serializable;

public class AppPushInfo implements Serializable {

    /**
     * The counts and the size are primitive longs and the score is a double, so unset values read
     * as 0 and 0.0, not null.
     */
    private long downloadtimes;
    private String downloadurl;
    private String objectdesc;
    private long objectid;
    private String objectname;
    private double objectscore;
    private long objectsize;
    private String packagename;
    private String pictureurl;
    /**
     * UpgradeInfo has these same ten fields and adds versionname, lastupdatedtime and releasenote.
     */
    private long versioncode;

    public void setDownloadtimes(long downloadtimes) {
        this.downloadtimes = downloadtimes;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public void setObjectdesc(String objectdesc) {
        this.objectdesc = objectdesc;
    }

    public void setObjectid(long objectid) {
        this.objectid = objectid;
    }

    public void setObjectname(String objectname) {
        this.objectname = objectname;
    }

    public void setObjectscore(double objectscore) {
        this.objectscore = objectscore;
    }

    public void setObjectsize(long objectsize) {
        this.objectsize = objectsize;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public void setPictureurl(String pictureurl) {
        this.pictureurl = pictureurl;
    }

    public void setVersioncode(long versioncode) {
        this.versioncode = versioncode;
    }
}
