/*
 * Describes how to start an app for a message: a package name, a startup type code, a startup
 * command and a target page address. It is Serializable with a fixed id, so it can be carried
 * inside a serialized MessageInfo.
 */
package com.zalmevik.service.push.bean;

import java.io.Serializable;

public class AppStartupInfo  implements Serializable {
	
	/**
	 * A fixed id keeps serialized copies readable after the class is recompiled, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -6783993814973967073L;

	private String packageName;
	/** 启动类型 */
	private int startupType;
	/**启动命令*/
	private String startupCommand;
	/**跳转的页面地址*/
	private String startupUrl;
	
	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getStartupCommand() {
		return startupCommand;
	}

	public void setStartupCommand(String startupCommand) {
		this.startupCommand = startupCommand;
	}

	public int getStartupType() {
		return startupType;
	}

	public void setStartupType(int startupType) {
		this.startupType = startupType;
	}
	
	public String getStartupUrl() {
		return startupUrl;
	}

	public void setStartupUrl(String startupUrl) {
		this.startupUrl = startupUrl;
	}
}
