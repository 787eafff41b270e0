/*
 * Holds one app a share can go to: its display name, package name, class name and icon, each set
 * through its setter and read back through its getter.
 */
package com.zalmevik.hiclass.model;

import android.graphics.drawable.Drawable;
import java.io.Serializable;

/**
 * 分享目标应用
 */
public class ShareBean implements Serializable {

    private String appName;
    private String packageName;
    private String className;
    private Drawable icon;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
