/*
 * Serializable holder that pairs a PackageInfo with a validity flag and a video flag. The flags
 * start false and the package info null until set, and nothing here ties the flags to the package
 * info's contents.
 */
package com.zalmevik.hitv.download.bean;

import android.content.pm.PackageInfo;

import java.io.Serializable;

public class ValidPackageInfo implements Serializable {

    private static final long serialVersionUID = 1319499490397195298L;

    private boolean isValid = false;

    private PackageInfo packageInfo = null;

    private boolean isVideo = false;

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean isValid) {
        this.isValid = isValid;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }
}
