/*
 * Holds one shared instance with an optional LogService and forwards each download report to it.
 * With no service set, every report is a no-op.
 */
package com.zalmevik.hiclass.download;

import com.zalmevik.hitv.download.bean.DownloadTask;

public class LogUtil {
	private static LogUtil logUtil;
	/**
	 * Null until setLogService is called; while null, each report method returns without doing
	 * anything.
	 */
	private LogService logService;
	public LogService getLogService() {
		return logService;
	}
	public void setLogService(LogService logService) {
		this.logService = logService;
	}
	private LogUtil() {};
	/**
	 * Creates the instance on the first call, and later calls return that same object.
	 */
	public static LogUtil getInstance(){
		if(logUtil==null){
			logUtil=new LogUtil();
		}
		return logUtil;
	}
	public void reportDownloadFailed(DownloadTask task){
		if(logService!=null){
			logService.reportDownloadFailed(task);
		}
	}
	public void reportDownloadStart(DownloadTask task){
		if(logService!=null){
			logService.reportDownloadStart(task);
		}
	}
	public void reportDownloadFinish(DownloadTask task){
		if(logService!=null){
			logService.reportDownloadFinish(task);
		}
	}
	public void reportDownloadCancel(DownloadTask task){
		if(logService!=null){
			logService.reportDownloadCancel(task);
		}
	}
	public void reportDownloadPause(DownloadTask task){
		if(logService!=null){
			logService.reportDownloadPause(task);
		}
	}
	public void reportDownloadResume(DownloadTask task){
		if(logService!=null){
			logService.reportDownloadResume(task);
		}
	}
	public void reportDownloadProgress(DownloadTask task){
		if(logService!=null){
			logService.reportDownloadProgress(task);
		}
	}
	public void reportDownloadInstallFinish(DownloadTask task){
		if(logService!=null){
			logService.reportDownloadInstallFinish(task);
		}
	}
	public void reportDownloadPatching(DownloadTask task){
		if(logService!=null){
			logService.reportDownloadPatching(task);
		}
	}
}
