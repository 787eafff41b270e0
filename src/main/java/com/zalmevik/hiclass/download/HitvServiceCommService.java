/*
 * Routes download and app report calls either to the inherited RemoteService behaviour or to the
 * LogUtil singleton, chosen by a mode fixed at construction. In OVERRIDE mode, DownloadTask
 * reports for start, finish, cancel, pause, resume, install finish, patching, failure and progress
 * go to LogUtil. NotifyTask reports and app install or uninstall reports are dropped. In any other
 * mode every call goes to super. retryNotifyHitvService replays stored NotifyTasks through this
 * class's own overrides, so the same mode rule applies to them.
 */
package com.zalmevik.hiclass.download;

import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.remoteservice.bean.NotifyTask;
import com.zalmevik.hitv.remoteservice.service.RemoteService;
import com.zalmevik.hitv.util.CalculateDate;

import java.util.List;

public class HitvServiceCommService extends RemoteService {
	private int overrideMode;
	/**
	 * Only OVERRIDE is tested, so any other value, such as 5, behaves like NOTOVERRIDE.
	 */
	public static final int NOTOVERRIDE=0;
	public static final int OVERRIDE=1;
	private int getOverrideMode() {
		return overrideMode;
	}
	private void setOverrideMode(int overrideMode) {
		this.overrideMode = overrideMode;
	}
	public HitvServiceCommService(int overrideMode){
		super();
		setOverrideMode(overrideMode);
	}
	private boolean isOverrideRemoteService(){
		if(overrideMode==OVERRIDE){
			return true;
		}else{
			return false;
		}
	}
	@Override
	public void reportDownloadStart(DownloadTask task) {
		// Start, failed and progress pass the task to LogUtil without a null check, while finish,
		// cancel, pause, resume, install finish and patching skip a null task.
		if(isOverrideRemoteService()){
			LogUtil.getInstance().reportDownloadStart(task);
		}else{
			super.reportDownloadStart(task);
		}
	}
	
	@Override
	public void reportDownloadStart(NotifyTask task) {
		// In override mode a NotifyTask report has no LogUtil counterpart and is silently dropped;
		// the other NotifyTask overloads follow the same rule.
		if(!isOverrideRemoteService()){
			super.reportDownloadStart(task);
		}
		
	}
	@Override
	public void reportDownloadFinish(DownloadTask task) {
		if(isOverrideRemoteService()){
			if(task!=null){
				LogUtil.getInstance().reportDownloadFinish(task);
			}
		}else{
			super.reportDownloadFinish(task);
		}
		
	}
	@Override
	public void reportDownloadFinish(NotifyTask task) {
		if(!isOverrideRemoteService()){
			super.reportDownloadFinish(task);
		}
		
	}
	@Override
	public void reportDownloadCancel(DownloadTask task) {
		if(isOverrideRemoteService()){
			if(task!=null){
				LogUtil.getInstance().reportDownloadCancel(task);
			}
		}else{
			super.reportDownloadCancel(task);
		}
		
	}
	@Override
	public void reportDownloadCancel(NotifyTask task) {
		if(!isOverrideRemoteService()){
			super.reportDownloadCancel(task);
		}
		
	}
	@Override
	public void reportDownloadPause(DownloadTask task) {
		if(isOverrideRemoteService()){
			if(task!=null){
				LogUtil.getInstance().reportDownloadPause(task);
			}
		}else{
			super.reportDownloadPause(task);
		}
	}
	@Override
	public void reportDownloadPause(NotifyTask task) {
		if(!isOverrideRemoteService()){
			super.reportDownloadPause(task);
		}
		
	}
	@Override
	public void reportDownloadResume(DownloadTask task) {
		if(isOverrideRemoteService()){
			if(task!=null){
				LogUtil.getInstance().reportDownloadResume(task);
			}
		}else{
			super.reportDownloadResume(task);
		}
	}
	@Override
	public void reportDownloadInstallFinish(DownloadTask task) {
		if(isOverrideRemoteService()){
			if(task!=null){
				LogUtil.getInstance().reportDownloadInstallFinish(task);
			}
		}else{
			super.reportDownloadInstallFinish(task);
		}
	}
	@Override
	public void reportDownloadPatching(DownloadTask task) {
		if(isOverrideRemoteService()){
			if(task!=null){
				LogUtil.getInstance().reportDownloadPatching(task);
			}
		}else{
			super.reportDownloadPatching(task);
		}
	}
	@Override
	public void reportDownloadResume(NotifyTask task) {
		if(!isOverrideRemoteService()){
			super.reportDownloadResume(task);
		}
		
	}
	@Override
	public void reportAppInstallStart(DownloadTask task) {
		// LogUtil has no app-install method, so override mode drops this report, like the other
		// app install and uninstall reports.
		if(!isOverrideRemoteService()){
			super.reportAppInstallStart(task);
		}
		
	}
	@Override
	public void reportAppInstallStart(NotifyTask task) {
		if(!isOverrideRemoteService()){
			super.reportAppInstallStart(task);
		}
		
	}
	@Override
	public void reportAppInstallFinish(DownloadTask task) {
		if(!isOverrideRemoteService()){
			super.reportAppInstallFinish(task);
		}
		
	}
	@Override
	public void reportAppInstallFinish(NotifyTask task) {
		if(!isOverrideRemoteService()){
			super.reportAppInstallFinish(task);
		}
		
	}
	@Override
	public void reportAppUninstalled(Object task) {
		if(!isOverrideRemoteService()){
			super.reportAppUninstalled(task);
		}
		
	}
	
	@Override
	public void retryNotifyHitvService() {
		// Null or empty task lists are skipped; each stored task is dispatched by its action type
		// code.
		List<NotifyTask> tasks = this.getNotifyTasks();
		if (tasks != null && tasks.size() > 0) {
			for (NotifyTask entity : tasks) {
				// Codes 0 to 7 map to start, cancel, pause, resume, finish, install start, install
				// finish and uninstalled. Any other code is ignored. Every target here is a
				// NotifyTask or Object overload, so in override mode the replay reports nothing.
				switch (entity.getActionType()) {
				case 0:
					reportDownloadStart(entity);
					break;
				case 1:
					reportDownloadCancel(entity);
					break;
				case 2:
					reportDownloadPause(entity);
					break;
				case 3:
					reportDownloadResume(entity);
					break;
				case 4:
					reportDownloadFinish(entity);
					break;
				case 5:
					reportAppInstallStart(entity);
					break;
				case 6:
					reportAppInstallFinish(entity);
					break;
				case 7:
					reportAppUninstalled(entity);
					break;
				}
			}
		}
	}
	
	@Override
	public void reportDownloadFailed(DownloadTask task) {
		if(isOverrideRemoteService()){
			LogUtil.getInstance().reportDownloadFailed(task);
		}else{
			super.reportDownloadFailed(task);
		}
	}
	@Override
	public void reportDownloadProgress(DownloadTask task) {
		if(isOverrideRemoteService()){
			LogUtil.getInstance().reportDownloadProgress(task);
		}else{
			super.reportDownloadProgress(task);
		}
		
	}
	/**
	 * Copies the task's app fields into a new NotifyTask tagged with actionType and stores it
	 * through insertNotifyTask. The method is synchronized, so concurrent callers on one instance
	 * build and insert one at a time.
	 */
	private synchronized void addNotifyTask(DownloadTask task,int actionType){
		NotifyTask notifyTask=new NotifyTask();
		notifyTask.setAppId(task.getAppId());
		notifyTask.setAppName(task.getAppName());
		notifyTask.setAppSize(task.getAppSize());
		notifyTask.setAppPackName(task.getAppPackName());
		notifyTask.setAppVersion(task.getAppVersion());
		notifyTask.setApkVersion(task.getApkVersion());
		notifyTask.setAppIconUrl(task.getAppIconUrl());
		notifyTask.setDeveloper(task.getDeveloper());
		notifyTask.setActionType(actionType);
		// The subscriber id is always 0 for tasks built here.
		notifyTask.setSubscriberId(0L);
		
		// The creation time is taken from CalculateDate.today().
		notifyTask.setCreateDate(CalculateDate.today().getTime());
		insertNotifyTask(notifyTask);
	}
}
