/*
 * Checked exception for request failures or unexpected statuses after a connection.
 */
package com.zalmevik.ngxpushstream.exception;

/**
 * 推送服务器连接断开异常
 *
 */
public class NgxPushDisconnectedException extends Exception {
	private static final long serialVersionUID = 1L;

	public NgxPushDisconnectedException(String detailMessage) {
		super(detailMessage);
	}
}
