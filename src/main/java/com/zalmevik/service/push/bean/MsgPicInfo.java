/*
 * Describes one picture of a message: where it is shown, as an int position, and its address as a
 * string. It is Serializable so it can travel in MessageInfo's picture list.
 */
package com.zalmevik.service.push.bean;

import java.io.Serializable;

public class MsgPicInfo implements Serializable {
	private static final long serialVersionUID = -8083694257624383063L;
	/**图片显示位置*/
	private int picPosition;
	/**图片地址*/
	private String picUrl;
	public int getPicPosition() {
		return picPosition;
	}
	public void setPicPosition(int picPosition) {
		this.picPosition = picPosition;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}
