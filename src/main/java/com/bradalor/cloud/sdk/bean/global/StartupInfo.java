/*
 * Holds how a target is to be started as a plain serializable bean. Its getters and setters only
 * read and write four fields with no checks, so any int can be stored as the startup type.
 */
package com.bradalor.cloud.sdk.bean.global;

import java.io.Serializable;

/**
 * How to start a target: startupType 1 activity by package, 2 broadcast, 3 action and uri.
 */
public class StartupInfo implements Serializable {

    /**
     * Keep this value fixed so that instances serialized earlier still deserialize; changing it
     * makes Java serialization reject them.
     */
    private static final long serialVersionUID = 896031015877463607L;
    /**
     * A primitive int, so an unset value stays 0, which lies outside the documented types 1 to 3.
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
