/*
 * Describes how something is started: an int startupType plus a command, a URL and a package name.
 * Unlike most classes here, every field has both a getter and a setter, and there is no reply or
 * error field.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import java.io.Serializable;

public class StartupInfo implements Serializable {

    /**
     * Nothing checks which of the three strings goes with which startupType, and any string never
     * set reads as null.
     */
    private int startupType;
    private String startupCommand;
    private String startupUrl;
    private String packageName;

    public int getStartupType() {
        return startupType;
    }

    public void setStartupType(int startupType) {
        this.startupType = startupType;
    }

    public String getStartupCommand() {
        return startupCommand;
    }

    public void setStartupCommand(String startupCommand) {
        this.startupCommand = startupCommand;
    }

    public String getStartupUrl() {
        return startupUrl;
    }

    public void setStartupUrl(String startupUrl) {
        this.startupUrl = startupUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
