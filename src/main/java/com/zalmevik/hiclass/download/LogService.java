/*
 * Receives download lifecycle reports for a DownloadTask; LogUtil forwards to whichever
 * implementation has been set, and HitvServiceCommService reaches it in override mode.
 */
package com.zalmevik.hiclass.download;

import com.zalmevik.hitv.download.bean.DownloadTask;

public interface LogService {
	public abstract void reportDownloadCancel(DownloadTask task);

	public abstract void reportDownloadFailed(DownloadTask task);

	public abstract void reportDownloadFinish(DownloadTask task);

	public abstract void reportDownloadInstallFinish(DownloadTask task);

	public abstract void reportDownloadPatching(DownloadTask task);

	public abstract void reportDownloadPause(DownloadTask task);

	public abstract void reportDownloadProgress(DownloadTask task);

	public abstract void reportDownloadResume(DownloadTask task);

	public abstract void reportDownloadStart(DownloadTask task);

}
