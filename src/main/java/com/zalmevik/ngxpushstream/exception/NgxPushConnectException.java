/*
 * Checked exception the long-polling client raises when opening a connection fails.
 */
package com.zalmevik.ngxpushstream.exception;

/**
 * 推送服务器连接异常
 *
 */
public class NgxPushConnectException extends Exception {
	private static final long serialVersionUID = 1L;

	public NgxPushConnectException(String detailMessage) {
		super(detailMessage);
	}
}
