/*
 * Turns upgrade event messages, keyed by msg.what, into calls on protected hook methods that
 * callers override to follow an upgrade. Dispatch itself is final, so subclasses can change
 * behavior only through the hooks. The base hooks only log, show a toast, or do nothing. Data such
 * as the target version code and update flag is read from Global when the message is handled
 * instead of being carried in the Message. SelfUpgrader installs a plain instance when the caller
 * passes null.
 */
package com.zalmevik.upgrade;

import android.os.Handler;
import android.os.Message;

import com.zalmevik.upgrade.ui.HisenseToast;
import com.zalmevik.upgrade.util.SUSConst;
import com.zalmevik.upgrade.util.SUSLog;

/**
 * 外部需要注入Handler实现，来获取升级SDK事件回调
 *
 */
public class UpgradeEventHandler extends Handler {
	private static final String TAG = UpgradeEventHandler.class.getSimpleName() + "Tag";

	/**
	 * Being final, dispatch cannot be overridden; what values not listed fall through with no
	 * effect. Exceptions from any hook, overrides included, are caught and logged so they do not
	 * escape to the Looper.
	 */
	@Override
	public final void handleMessage(Message msg) {
		try {
			SUSLog.d(TAG, "handleMessage(Message msg = "+msg+")");
			
			switch (msg.what) {
			case SUSConst.IUpgradeEvent.FINISH_APP:
				finishApp();
				break;
			case SUSConst.IUpgradeEvent.LOAD_STRATEGY_BEGIN:
				handleLoadStrategyBegin();
				break;

			case SUSConst.IUpgradeEvent.LOAD_STRATEGY_SUCCESS:
				// Both arguments come from Global at the moment the message is handled, so they
				// reflect Global's state then, not when the event was posted.
				handleLoadStrategySuccess(Global.getTargetVerCode(), Global.getUpdateFlag());
				break;

			case SUSConst.IUpgradeEvent.LOAD_STRATEGY_FAIL:
				handleLoadStrategyFail();
				break;
			case SUSConst.IUpgradeEvent.DOWNLOAD_APK_BEGIN:
				handleDownloadApkBegin();
				break;
			case SUSConst.IUpgradeEvent.DOWNLOAD_APK_SUCCESS:
				handleDownloadApkSuccess();
				break;
			case SUSConst.IUpgradeEvent.DOWNLOAD_APK_FAIL:
				handleDownloadApkFail();
				break;
			case SUSConst.IUpgradeEvent.CHECK_APK_SUCCESS:
				handleCheckApkSuccess();
				break;
			case SUSConst.IUpgradeEvent.CHECK_APK_FAIL:
				handleCheckApkFail();
				break;
			case SUSConst.IUpgradeEvent.INSTALL_BEGIN:
				handleInstallBegin();
				break;
			case SUSConst.IUpgradeEvent.INSTALL_SUCCESS:
				handleInstallSuccess();
				break;
			case SUSConst.IUpgradeEvent.INSTALL_FAIL:
				handleInstallFail();
				break;
			case SUSConst.IUpgradeEvent.DOWNLOAD_DIFF_BEGIN:
				handleDownloadDiffBegin();
				break;
			case SUSConst.IUpgradeEvent.DOWNLOAD_DIFF_SUCCESS:
				handleDownloadDiffSuccess();
				break;
			case SUSConst.IUpgradeEvent.DOWNLOAD_DIFF_FAIL:
				handleDownloadDiffFail();
				break;
			case SUSConst.IUpgradeEvent.CHECK_DIFF_SUCCESS:
				handleCheckDiffSuccess();
				break;
			case SUSConst.IUpgradeEvent.CHECK_DIFF_FAIL:
				handleCheckDiffFail();
				break;
			case SUSConst.IUpgradeEvent.USER_CONFIRM_UPGRADE:
				handleUserConfirmUpgrade();
				break;
			case SUSConst.IUpgradeEvent.USER_CANCEL_UPGRADE:
				// The hook runs before the service is finished; since the try surrounds the whole
				// switch, an exception from an override skips SelfUpgradeService.finish().
				handleUserCancelUpgrade(Global.getUpdateFlag());
				SelfUpgradeService.finish();
				break;
			case SUSConst.IUpgradeEvent.DOWNLOAD_PERCENT_CHANDED:
				handleDownloadPercentChanged();
				break;
			case SUSConst.IUpgradeEvent.SPACE_INSUFFICIENT:
				handleSpaceInsufficient();
				break;
			}
		}
		catch (Exception e) {
			SUSLog.d(TAG, "exception occurred during handleMessage");
			
			e.printStackTrace();
		}
	}

	/**
	 * 开始检查是否有新版本
	 * 
	 * <pre>
	 * 升级模式为1时，提示正在检查新版本
	 * </pre>
	 */
	protected void handleLoadStrategyBegin() {
		SUSLog.d(TAG, "handleLoadStrategyBegin()");

		// Only BUTTON mode shows this toast, with long duration.
		if (SUSConst.IUpgradeMod.BUTTON==Global.getUpgradeMod()) {
			HisenseToast.showLongTime(Global.getContext(), R.string.checking_new_version);
		}
	}
	
	/**
	 * 存储空间不足
	 */
	protected void handleSpaceInsufficient() {
		SUSLog.d(TAG, "handleSpaceInsufficient()");

		// Shown in every upgrade mode, unlike the BUTTON-only toasts.
		HisenseToast.show(Global.getContext(), R.string.space_insufficient);
	}
	/**
	 * 检查到有新版本
	 * 
	 * @param targetVerCode
	 *            新版本版本号
	 * @param updateFlag
	 *            新版本标识号
	 */
	protected void handleLoadStrategySuccess(int targetVerCode, int updateFlag) {
		// The base version only logs; override to act on a found version.
		SUSLog.d(TAG, "handleLoadStrategySuccess(int targetVersion = "+targetVerCode+", int updateFlag = "+updateFlag+")");
	}

	/**
	 * 用户取消升级
	 * 
	 * @param updateFlag
	 *            新版本标识号
	 */
	protected void handleUserCancelUpgrade(int updateFlag) {

		// The base version only logs the flag; the service is finished by handleMessage after this
		// returns.
		SUSLog.d(TAG, "handleUserCancelUpgrade(int updateFlag = "+updateFlag+")");

	}

	/**
	 * 检查新版本失败
	 * 
	 * <pre>
	 * 升级模式为1时，提示没有新版本
	 * </pre>
	 */
	protected void handleLoadStrategyFail() {
		SUSLog.d(TAG, "handleLoadStrategyFail()");
		
		// Only BUTTON mode shows the no-new-version toast.
		if (SUSConst.IUpgradeMod.BUTTON==Global.getUpgradeMod()) {
			HisenseToast.show(Global.getContext(), R.string.no_new_version);
		}
	}

	/**
	 * 开始下载apk
	 */
	protected void handleDownloadApkBegin() {

	}

	/**
	 * 下载apk成功
	 */
	protected void handleDownloadApkSuccess() {

	}

	/**
	 * 下载apk失败
	 */
	protected void handleDownloadApkFail() {

	}

	/**
	 * 校验apk成功,可以安装
	 */
	protected void handleCheckApkSuccess() {

	}

	/**
	 * 校验apk失败
	 */
	protected void handleCheckApkFail() {

	}

	/**
	 * 开始安装
	 */
	protected void handleInstallBegin() {

	}

	/**
	 * 安装成功
	 */
	protected void handleInstallSuccess() {

	}

	/**
	 * 安装失败
	 */
	protected void handleInstallFail() {

	}

	/**
	 * 开始下载patch
	 */
	protected void handleDownloadDiffBegin() {

	}

	/**
	 * 下载patch成功
	 */
	protected void handleDownloadDiffSuccess() {

	}

	/**
	 * 下载patch失败
	 */
	protected void handleDownloadDiffFail() {

	}

	/**
	 * 校验patch成功
	 */
	protected void handleCheckDiffSuccess() {

	}

	/**
	 * 校验patch失败
	 */
	protected void handleCheckDiffFail() {

	}

	/**
	 * 用户确认升级
	 */
	protected void handleUserConfirmUpgrade() {

	}

	/**
	 * 下载进度改变
	 */
	protected void handleDownloadPercentChanged() {

	}

	/**
	 * app退出
	 */
	protected void finishApp() {
		// The base version only logs; a subclass override decides what FINISH_APP does.
		SUSLog.d(TAG, "finishApp()");
	}
}
