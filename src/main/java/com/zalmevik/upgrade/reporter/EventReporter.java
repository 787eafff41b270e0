/*
 * Filters upgrade events by level and sends the ones that pass to the upgrade service on a new
 * background thread per event. Both public report methods log, compare logLevel with their own
 * threshold and hand qualifying events to reportBySDK. The send uses the UpgradeService and
 * package name stored in Global, so those must already be set by SelfUpgrader.upgrade. The third
 * argument, named packageName in the public methods, is forwarded as the report type.
 */
package com.zalmevik.upgrade.reporter;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.upgrade.Global;
import com.zalmevik.upgrade.util.SUSConst;
import com.zalmevik.upgrade.util.SUSLog;

public class EventReporter {
	
	private static final String TAG = EventReporter.class.getSimpleName() + "Tag";
	/**
	 * 总开关
	 */
	private static final boolean ENABLE_EVENT_REPORTER = true;
	/**
	 * 全量更新标志
	 */
	public static final String FULL_APK_UPGRADE = "1";
	/**
	 * 增量更新标志
	 */
	public static final String DIFF_APK_UPGRADE = "2";
	
	/**
	 * 上报错误级数为logLevel的事件
	 * 
	 * @param logLevel
	 * 			上报级数
	 * @param eventCode
	 * 			事件代码
	 */
	public static void reportError(int logLevel, String eventCode, String packageName) {
		// The packageName argument is logged and sent as the report type; the package actually
		// reported is read from Global.
		SUSLog.d(TAG, "reportError logLevel = "+ logLevel + " eventCode = " + eventCode + " reportType = " + packageName);
		/**
		 * 错误级数至少1级才上报
		 */
		if (ENABLE_EVENT_REPORTER && SUSConst.IEventLogLevel.REPORT_ERROR<=logLevel) {
			// Sent when logLevel is at least REPORT_ERROR.
			reportBySDK(eventCode, packageName);
		}
	}
	
	/**
	 * 上报错信息级数为logLevel的事件
	 * 
	 * @param logLevel
	 * 			上报级数
	 * @param eventCode
	 * 			事件代码
	 */
	public static void reportInfo(int logLevel, String eventCode, String packageName) {
		SUSLog.d(TAG, "reportInfo logLevel = "+ logLevel + " eventCode = " + eventCode + " reportType = " + packageName);

		/**
		 * 调试信息至少2级才上报
		 */
		if (ENABLE_EVENT_REPORTER && SUSConst.IEventLogLevel.REPORT_INFO<=logLevel) {
			// Sent when logLevel is at least REPORT_INFO.
			reportBySDK(eventCode, packageName);
		}
	}
	
	private static void reportBySDK(final String eventCode, final String reportType) {
		// A new thread per report lets the caller return immediately; the outcome is only logged.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// If Global holds no upgrade service, the resulting NullPointerException is
					// caught and logged below.
					ReplyInfo replyInfo = Global.getUpgradeService().reportSilentAppUpgradeEvent(eventCode, Global.getPkgName(), reportType);
					SUSLog.d(TAG, "event report end, replyInfo = "+ replyInfo);

					if (null==replyInfo) {
						// A null reply is skipped without logging success or failure.
						return;
					}

					int reply = replyInfo.getReply();
					// A reply of 0 is logged as success; any other value is logged with the error
					// from getError().
					if (0 == reply) {
						SUSLog.d(TAG, "success to reportEvent reply = "+reply);
					}
					else {
						SUSLog.d(TAG, "fail to reportEvent reply = "+reply+" replyInfo.getError() = "+replyInfo.getError());
					}
				}
				catch (Exception e) {
					SUSLog.d(TAG, "reportSilentAppUpgradeEvent exception");
					
					e.printStackTrace();
				}
			}
		}).start();
	}
}
