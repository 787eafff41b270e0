/*
 * Checked exception raised when a response reports an access-control token error.
 */
package com.zalmevik.ngxpushstream.exception;

/**
 * 推送服务器Access Control错误异常
 *
 */
public class NgxPushSACException extends Exception {

	private static final long serialVersionUID = 1L;

	public NgxPushSACException(String detailMessage) {
		super(detailMessage);
	}

}
