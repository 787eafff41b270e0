/*
 * Runs download tasks from start to finish. It keeps them in a shared in-memory DownloadContext
 * and mirrors them in the database through DbService. It reports each lifecycle event to a remote
 * server through RemoteService. The transfer itself is done by DownloadThread jobs queued on
 * DownloadThreadPool. A start request enters through doDownloadTask or prepareDoDownloadTask,
 * which reuses a task already in the context for the same package and session id or creates a new
 * one. Every file is split into byte-range Parts, and pause, cancel and delete update context,
 * database and server together, queuing file removal as FileDeleteThread jobs.
 */
package com.zalmevik.hitv.download.service.impl;

import android.content.Context;
import android.text.TextUtils;

import com.zalmevik.hitv.appmanage.service.AppService;
import com.zalmevik.hitv.database.service.DbService;
import com.zalmevik.hitv.download.bean.DownloadContext;
import com.zalmevik.hitv.download.bean.DownloadListener;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.download.bean.Part;
import com.zalmevik.hitv.download.bean.PrepareDownloadListener;
import com.zalmevik.hitv.download.bean.state.Downloading;
import com.zalmevik.hitv.download.bean.state.Finished;
import com.zalmevik.hitv.download.service.DownloadService;
import com.zalmevik.hitv.environment.EnvironmentService;
import com.zalmevik.hitv.hicommonconst.HiCommonConst;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.remoteservice.service.RemoteService;
import com.zalmevik.hitv.util.CalculateDate;
import com.zalmevik.hitv.util.CommonTools;
import com.zalmevik.hitv.util.DownloadThreadPool;
import com.zalmevik.hitv.util.FileDeleteThread;
import com.zalmevik.hitv.util.FileUtil;
import com.zalmevik.hitv.util.HiCommonService;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadServiceImpl implements DownloadService {

	private static final String TAG = "DownloadDebug";

	/**
	 * Set to true only at the end of a run of initDownloadTask that throws nothing; checkIfInit
	 * reads it so stored tasks are loaded again only while no load has succeeded.
	 */
	private boolean isInit = false;

	// make sure init download successfully only once
	private void checkIfInit()
	{
		if(!isInit)
		{
			initDownloadTask();
		}
	}

    /**
     * Each collaborator getter resolves the HiCommonService singleton on every call, so this class
     * holds no references of its own and always uses whatever instances the singleton returns at
     * that moment.
     */
    private DbService getDbService() {
        return HiCommonService.getInstance().getDbService();
    }

    @Override
    public DownloadContext getDownloadContext()
    {
        return HiCommonService.getInstance().getDownloadContext();
    }


    private AppService getAppService() {
        return HiCommonService.getInstance().getAppService();
    }

    private RemoteService getRemoteService() {
        return HiCommonService.getInstance().getRemoteService();
    }

    private EnvironmentService getEnvironmentService() {
        return HiCommonService.getInstance().getEnvironmentService();
    }

    private Context getContext() {
        return HiCommonService.getInstance().getContext();
    }

    /**
     * Reads the database, not the in-memory context, so it can find a finished record the context
     * does not hold; deleteDownloadTaskAfterInstall checks the result for null before using it.
     */
    @Override
	public DownloadTask getFinishedDownloadTaskByPackNameAndVersionCode(
			String packName, String versionCode) {
		return getDbService().getFinishedDownloadTaskByPackNameAndAppVersion(
				packName, versionCode);
	}

    @Override
    public DownloadTask getDownloadTaskByTaskId(String appId) {
		// Looked up in the database rather than the context, so the returned object is not
		// necessarily the instance the context holds.
		return getDbService().getDownloadTaskByTaskId(appId);
	}

	@Override
	public void updateDownloadingThreadSize(long taskid, long threadid,
			long downloadSize) {
		// The database update wrappers here all follow one pattern: any exception is caught,
		// printed and logged, and the caller gets no return value or exception telling it the
		// write failed.
		try {
			getDbService().updateDownloadingThreadSize(taskid,
					threadid, downloadSize);
		} catch (Exception e) {
			e.printStackTrace();
			print("Sqlite downloadSize update error！ Cannot update DownloadingThread's downloadSize!" + e.toString());
		}
	}

	@Override
	public void updateDownloadStatus(long taskId, int status,
			Integer errorCode, Long endDate) {
		try {
			getDbService().updateDownloadStatus(taskId, status, errorCode,
					endDate);
		} catch (Exception e) {
			e.printStackTrace();
			print("Sqlite downloadTask status update error!" + e.toString());
		}
	}
	
	@Override
	public void updateAllDownloadStatus(DownloadTask r)
	{
		// The database write and the context update share one try block, so if the database call
		// throws, the task is not added to the context either.
		try {
			getDbService().updateAllDownloadStatus(r);
			getDownloadContext().addDownloadTask(r);
		} catch (Exception e) {
			e.printStackTrace();
			print("Sqlite downloadTask status update error!" + e.toString());
		}
	}

	@Override
	public void updateDownloadApkVersion(long taskId,
			String apkVersion) {
		try {
			getDbService().updateDownloadTaskApkVersion(taskId, apkVersion);
		} catch (Exception e) {
			e.printStackTrace();
			print("Sqlite downloadTask apkVersion update error!" + e.toString());
		}
	}
	
	public void updateDownloadTaskSavePath(long taskId, String savePath) {
		try {
			getDbService().updateDownloadTaskSavePath(taskId, savePath);
		} catch (Exception e) {
			e.printStackTrace();
			print("Sqlite downloadTask savePath update error!" + e.toString());
		}
	}

	// Delete downTaskThread&status according to DownloadTask ID
	// Don't report to http server here!
	public boolean deleteDownloadingThreadAndDownloadTask(long taskId) {
		// Returns true only when the database call completes without throwing; cancelDownloadTask
		// and batchCancelDownloadTask use that result to decide whether to drop the task from the
		// context and delete its file.
		try {
			getDbService().deleteDownloadingThreadAndDownloadTask(taskId);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			print("Delete DownloadingThread&&DownloadTask according to TaskId error!" + e.toString());
			return false;
		}
	}

	@Override
	public boolean deleteDownloadTask(long appId) {
		try {
			final DownloadTask downloadTask = getDownloadContext().getDownloadTaskByTaskId(appId);
			if(downloadTask != null)
			{
				if(downloadTask.getState() instanceof Downloading)
				{
					downloadTask.setState(DownloadContext.PAUSE);
				}
				if(downloadTask.isAppointmentTask())
				{
					long currentTime = System.currentTimeMillis();
					long appointTime = downloadTask.getAppointmentBeginTime();
					boolean result = false;
					// Example: a begin time whose month difference from now is 2 fails the check
					// and takes the restart branch, a difference of 3 or more deletes the task,
					// and a begin time still in the future always restarts it.
					if(currentTime >= appointTime  && CalculateDate.getMonthDiff(new Date(currentTime), new Date(appointTime)) >= 3)
					{
						getDbService().deleteDownloadingThreadAndDownloadTask(appId);
						getDownloadContext().removeDownloadTask(appId);
						result = true;
					}
					if(!result)
					{
						// Running the restart on its own thread lets this call return at once; the
						// file deletion and the database writes happen later on that thread.
						new Thread()
						{
							public void run() {
								String savePath = downloadTask.getSavePath();
								String tmpFileName = downloadTask.getFileName();
								String filePath = savePath + File.separator
										+ tmpFileName;

								File file = new File(filePath);
								FileUtil.deleteDownloadFile(file);
								downloadTask.setDownloadSize(0);
								// READY, so that the restart below passes the DOWNLOADING/FINISHED
								// guard of resumeDownloadTaskForSmartTV.
								downloadTask.setState(DownloadContext.READY);
								downloadTask.getParts().clear();

								long size = 0;
								if (downloadTask.isPatchTask())
								{
									size = downloadTask.getPatchFileSize();
								} 
								else
								{
									size = downloadTask.getAppSize();
								}
								// Splits the file into getThreadSize byte ranges of start offset
								// and length. Adding one to the quotient makes the earlier parts
								// large enough to cover the whole size, and the last part takes
								// the remainder. Example: size 1000 with 3 threads gives partSize
								// 334 and parts (0,334), (334,334), (668,332). A thread size of
								// zero would make this division throw ArithmeticException.
								long partSize = size / downloadTask.getThreadSize() + 1;
								// make a mission for every thread
								Part part = null;
								for (int i = 0; i < downloadTask.getThreadSize(); i++) {
									if (i == downloadTask.getThreadSize() - 1) {
										part = new Part(partSize * i,
												size - (partSize * i), 0,
												downloadTask.getTaskId(),
												i + 1);
									} else {
										part = new Part(partSize * i,
												partSize, 0,
												downloadTask.getTaskId(), i + 1);
									}
									downloadTask.getParts().add(part);
								}
								// The parts are rebuilt above before the restart, so the download
								// starts from offset 0. Afterwards the task keeps the state the
								// restart gave it, and its thread rows are replaced with the new
								// parts, deleting the old rows before inserting.
								HiCommonService.getInstance()
										.getDownloadService()
										.doDownloadTask(downloadTask);
								HiCommonService
										.getInstance()
										.getDownloadService()
										.deleteDownloadingThreadByTaskId(
												downloadTask.getTaskId());
								HiCommonService.getInstance()
										.getDownloadService()
										.insertDownloadingThread(downloadTask);

								HiCommonService
										.getInstance()
										.getDownloadService()
										.updateAllDownloadStatus(downloadTask);
							}

						}.start();
					}
				}
				else
				{
					getDbService().deleteDownloadingThreadAndDownloadTask(appId);
					getDownloadContext().removeDownloadTask(appId);
				}
				
				return true;
			
			}else 
				return false;
		} catch (Exception e) {
			e.printStackTrace();
			print("Delete DownloadTask according to TaskId error!" + e.toString());
			return false;
		}
	}

	//根据任务ID删除DownloadingThread的所有相关信息
	@Override
	public void deleteDownloadingThreadByTaskId(long taskId){
		try {
			getDbService().deleteDownloadingThreadByTaskId(taskId);	
		} catch (Exception e) {
			e.printStackTrace();
			print("Delete DownloadingThread according to TaskId error!" + e.toString());
		}
	}
		
	/**
	 * Unlike the neighbouring wrappers this one has no try/catch, so any exception from the
	 * database layer reaches the caller.
	 */
	@Override
	public boolean insertDownloadingThread(DownloadTask downloadTask)
	{
		return getDbService().insertDownloadingThread(downloadTask);
	}

	// finish download DownloadTask Information
	@Override
	public void finishDownloadDbProcess(long taskid)
	{
		try{
			getDbService().finishDownloadDbProcess(taskid);
		}catch (Exception e) {
			e.printStackTrace();
			print("finish Download DB Process Error!!!" + e.toString());
		}
	}

	// insert DownloadTask and DownloadingThread information when start downloading
	public int insertDownloadTaskAndDownloadingThreads(DownloadTask downloadTask) {
		// -1 is the failure marker that createDownloadTaskForSmartTV tests for; any other value is
		// passed through from the database layer unchanged.
		try{
			return getDbService().insertDownloadTaskAndDownloadingThreads(downloadTask);
		}catch (Exception e) {
			e.printStackTrace();
			print("insert downloadTask and downloadingThreads Error!!!" + e.toString());
			return -1;
		}
	}

	public long insertDownloadTask(DownloadTask downloadTask) {
		// Returns -1 when the insert throws, otherwise whatever the database layer returns.
		try{
			return getDbService().insertDownloadTask(downloadTask);
		}catch (Exception e) {
			e.printStackTrace();
			print("insert downloadTask into DB Process Error!!!" + e.toString());
			return -1;
		}
	}

	/**
	 * The report methods forward the task to RemoteService unchanged; state and error code must be
	 * set on the task before calling them, as the failure paths below do.
	 */
	@Override
	public void reportDownloadStart(DownloadTask downloadTask) {
		getRemoteService().reportDownloadStart(downloadTask);
	}

	@Override
	public void reportDownloadResume(DownloadTask downloadTask) {
		getRemoteService().reportDownloadResume(downloadTask);
	}

	@Override
	public void reportDownloadPause(DownloadTask downloadTask) {
		getRemoteService().reportDownloadPause(downloadTask);
	}

	@Override
	public void reportDownloadCancel(DownloadTask downloadTask) {
		getRemoteService().reportDownloadCancel(downloadTask);
	}

	@Override
	public void reportDownloadFinish(DownloadTask downloadTask) {
		getRemoteService().reportDownloadFinish(downloadTask);
	}

	@Override
	public void reportDownloadFailed(DownloadTask downloadTask) {
		getRemoteService().reportDownloadFailed(downloadTask);
	}

	@Override
	public void reportDownloadProgress(DownloadTask downloadTask) {
		getRemoteService().reportDownloadProgress(downloadTask);
	}

	@Override
	public void reportDownloadInstallFinish(DownloadTask downloadTask) {
		getRemoteService().reportDownloadInstallFinish(downloadTask);
	}
	
	@Override
	public void reportDownloadPatching(DownloadTask downloadTask)
	{
		getRemoteService().reportDownloadPatching(downloadTask);
	}

	/**
	 * Free-space margin of 30 MiB (31,457,280 bytes); every space check below adds it to the bytes
	 * a download needs.
	 */
	private static final int LEFT_SPACE = 30 * 1024 * 1024;

	/**
	 * load the download tasks from the database into the download context
	 */
	@Override
	public void initDownloadTask() {
		// updateDownloadingToPause runs before getDownloadTasks, so the list read afterwards
		// already reflects that update; no download threads are started by this method.
		try {
			print("???????******!!!!!!!!Exist Download Map from last time's size:" + getDownloadContext().downloadTasks.size());
			List<DownloadTask> downloadList = null;
				HiCommonService.getInstance().getDbService()
						.updateDownloadingToPause();
				downloadList = HiCommonService.getInstance().getDbService().getDownloadTasks();
			if (downloadList != null && downloadList.size() > 0) {
				print("*********!!! Download Init Data, downloadList size:"
						+ downloadList.size());
				for (DownloadTask r : downloadList) {
						print("appName(taskId):" + r.getAppName() + "("
										+ r.getTaskId()
										+ "),status is:"
										+ r.getState().getStateValue()
										+ " packageName:"
										+ r.getAppPackName());
						// Each stored task is added to the context and gets its parts reloaded
						// from its thread rows, so a later resume reuses the saved ranges;
						// processDownloading rebuilds parts only when the list is empty.
						getDownloadContext().addDownloadTask(r);
						List<Part> ps = null;
							ps =  HiCommonService.getInstance().getDbService().getPartsByTaskId(r.getTaskId());
						r.setParts(ps);

						// A finished task that is not yet installed is reported as finished. A
						// finished task that is installed is not reported. Every other task is
						// reported as paused.
						if (r.getState().getStateValue() == DownloadTask.STATUSFINISH
								&& r.getInstallStatus() == DownloadTask.STATUSUNINSTALL) {
							reportDownloadFinish(r);
						} else if (r.getState().getStateValue() == DownloadTask.STATUSFINISH
								&& r.getInstallStatus() == DownloadTask.STATUSINSTALL) {
							// finished and installed: nothing to report
						} else {
							reportDownloadPause(r);
						}
				}
			} else {
				print("*********!!! Download Init Data, downloadList size is 0 or is null!");
			}

			// Reached only when nothing above threw; an exception skips this line and leaves
			// isInit false, so checkIfInit would run the load again.
			isInit = true;

		} catch (Exception e) {
			print("***************!!!!!!!Exception in Download Task Data Init process!");
			print(e.toString());
		}
	}

    @Override
    public void clearDownloadTaskForExitAppStore() {
		print("!!!!!!!!!!!!!!clearDownloadTaskForExitAppStore execute!!!!!!!!!!!!!!!!!");
		// Every task in the context, whatever its state, is set to PAUSE, reported paused and
		// removed from the context; the database is then changed once, after the loop, by
		// updateFailTaskToPause.
		List<DownloadTask> downloadTasks =  getDownloadContext().getAllTasks();
		for(DownloadTask r : downloadTasks)
		{
			r.setState(DownloadContext.PAUSE);
			reportDownloadPause(r);
			getDownloadContext().removeDownloadTask(r.getTaskId());
		}
		getDbService().updateFailTaskToPause();
		print("************!!! Update downloading to pause succ!");
	}

	/**
	 * the entrance to execute downloading
	 *
	 * @param r 
	 */
	@Override
	public int doDownloadTask(DownloadTask r)
	{
		// Plain start requests clear the thread-start flag first, so the task adds nothing to
		// getPresetSpace until threads are queued for it again; prepareDoDownloadTask skips this
		// step and keeps the flag as it was.
		if (r != null) {
			r.setThreadStart(false);
		}
		return realDoDownloadTask(r, null);
	}

	@Override
	public int prepareDoDownloadTask(DownloadTask r, PrepareDownloadListener pdl)
	{
		return realDoDownloadTask(r, pdl);
	}

	/**
	 * Returns 0 or a HiCommonConst.DownloadResult code. A task already in the context for the same
	 * package name and numeric session id is reused, and the incoming object only passes on its
	 * listeners; otherwise the incoming task goes through creation. pdl is handed to every
	 * DownloadThread and also decides whether a start report is sent on the re-download path.
	 */
	private int realDoDownloadTask(DownloadTask r, PrepareDownloadListener pdl)
	{
		if (r == null) {
			print("doDownloadTask is null");
			return HiCommonConst.DownloadResult.NULL_TASK;
		}

		HiLog.d(TAG, "doDownloadTask state:" + r.getState());
			print("doDownloadTask appid:" + r.getAppId());
			print("doDownloadTask appName:" + r.getAppName());
			print("doDownloadTask appVersion:" + r.getAppVersion());
			print("doDownloadTask packageName:" + r.getAppPackName());
			print("doDownloadTask appSize:" + r.getAppSize());
			print("doDownloadTask iconUrl:" + r.getAppIconUrl());
			print("doDownloadTask savePath:" + r.getSavePath());
			print("doDownloadTask fileName:" + r.getFileName());
			print("doDownloadTask saveFile:" + r.getSaveFile().toString());
			print("doDownloadTask downloadUrl:" + r.getAppDownloadUrl());
			print("doDownloadTask downloadType:" + r.getDownloadType());
			print("doDownloadTask storeType:" + r.getStoreType());
			print("doDownloadTask genreInfo:" + r.getGenreInfo());
			print("doDownloadTask sessionId:" + r.getSessionId());
			print("doDownloadTask patchurl:" + r.getPatchUrl());
			print("doDownloadTask extrainfo:" + r.getExtraInfo());
		DownloadTask downloadTask = null;
		// don't allow to download for the same app and version so far
		try {
			downloadTask = getDownloadContext()
					.getDownloadTaskByPackageNameAndVersionCode(
							r.getAppPackName(),
							Long.parseLong(r.getSessionId()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (downloadTask != null) {
			// Listener merge: a single listener on the request replaces the stored one, and each
			// listener in the request's list is appended unless an equal one is already stored, so
			// repeating a request with the same listeners does not duplicate them.
			downloadTask.setSpeed(0);
			DownloadListener dl = r.getDownloadListener();
	        if (dl != null) {
	            downloadTask.setDownloadListener(dl);
	        }
	        List<DownloadListener> dls = r.getDownloadListeners();
    		for(int m = 0; m < dls.size(); m++)
    		{
    			DownloadListener incomingListener = dls.get(m);
    			boolean flag = true;
    			List<DownloadListener> allDownloadListeners = downloadTask.getDownloadListeners();
    			for (int j = 0; j < allDownloadListeners.size(); j++)
    			{
    	            if (incomingListener != null && incomingListener.equals(allDownloadListeners.get(j))) {
    					flag = false;
    					break;
    				}
    			}
	        	if(flag)
	        	{
	        		downloadTask.addDownloadListener(incomingListener);
	        	}
    		};
			// The Finished state alone does not mean the file is usable:
			// CommonTools.isDownloadTaskFinish decides, and a task in Finished state whose file
			// fails that check is downloaded again from zero.
			if (downloadTask.getState() instanceof Finished) {
				File saveFile = downloadTask.getSaveFile();
				// A complete file is reported as finished, and DOWNLOADFINISHED is returned without
				// starting any threads.
				if (CommonTools.isDownloadTaskFinish(downloadTask)) {
					print("exist and is already finished downloading!");
					// The incoming request object is marked FINISHED, while the finish report is
					// sent for the stored task that was found in the context.
					r.setState(DownloadContext.FINISHED);
					reportDownloadFinish(downloadTask);
					return HiCommonConst.DownloadResult.DOWNLOADFINISHED;
				} else {
					print("Finished task & go to re downloading!");
					// With a prepare listener no start report is sent here and the flag is
					// cleared; with none the report goes out now and the flag keeps
					// createDownloadTaskForSmartTV from sending it a second time.
					if (pdl == null) {
						downloadTask.setReportStart(true);
						reportDownloadStart(downloadTask);
					} else {
						downloadTask.setReportStart(false);
					}

					// Both the main file and the patch file are removed before the parts are
					// rebuilt, so every new range begins with nothing downloaded.
					FileUtil.deleteDownloadFile(saveFile);
					FileUtil.deleteDownloadFile(downloadTask.getPatchSaveFile());

					downloadTask.setDownloadSize(0);
					downloadTask.setState(DownloadContext.READY);
					downloadTask.getParts().clear();
					long size = 0;
					if(downloadTask.isPatchTask())
					{
						size = downloadTask.getPatchFileSize();
					}
					else
					{
						size = downloadTask.getAppSize();
					}
					// The space check also chooses and sets the save path; on failure its error
					// code is returned with the task already reset to READY, without parts and
					// without its files.
					int res = checkCreateSpaceAvailable(downloadTask);
					
					if(res!=0)
					{
						return res;
					} 
					
					// make a mission for every thread
					long partSize = size / downloadTask.getThreadSize() + 1;
					Part part = null;
					for (int i = 0; i < downloadTask.getThreadSize(); i++) {
						if (i == downloadTask.getThreadSize() - 1) {
							part = new Part(partSize * i, size - (partSize * i), 0, downloadTask.getTaskId(), i + 1);
						} else {
							part = new Part(partSize * i, partSize, 0, downloadTask.getTaskId(), i + 1);
						}
						downloadTask.getParts().add(part);
					}
					// The old thread rows are deleted before the new parts are inserted, and the
					// task is put back into the context before the resume; its READY state lets it
					// pass the guard at the top of resumeDownloadTaskForSmartTV.
					downloadTask.setInstallStatus(DownloadTask.STATUSUNINSTALL);
					HiCommonService.getInstance().getDownloadService().deleteDownloadingThreadByTaskId(downloadTask.getTaskId());
					HiCommonService.getInstance().getDownloadService().insertDownloadingThread(downloadTask);
					getDownloadContext().addDownloadTask(downloadTask);

					return resumeDownloadTaskForSmartTV(downloadTask, pdl);
				}
			} else {
				// A task in any state other than Finished goes straight to resume; one that is
				// already Downloading gets 0 back from the resume without any further threads
				// being queued.
				downloadTask.setInstallStatus(DownloadTask.STATUSUNINSTALL);
				print("unfinished, resume its download process!");
				return resumeDownloadTaskForSmartTV(downloadTask, pdl);
			}
		} else {
			print("??????********A whole new downloadTask!");
			return createDownloadTaskForSmartTV(r, pdl);
		}
	}
	
	/**
	 * Checks and patches a task before it is created or resumed, returning 0 or an error code;
	 * every failure sets FAILED with the matching code and reports it to the server before
	 * returning.
	 */
	private int checkDownloadTask(DownloadTask downloadTask) {
		String apkName = downloadTask.getAppName();
		String pkName = downloadTask.getAppPackName();
		String version = downloadTask.getAppVersion();
		String url = downloadTask.getAppDownloadUrl();

		// a missing name, package or version is filled in and skips the size and url checks
		if ((apkName == null) || (apkName.equals(""))) {
			apkName = String.valueOf(System.currentTimeMillis());
			HiLog.d(TAG, "Null appname & set new name to: "	+ apkName);
			downloadTask.setAppName(apkName);
		} else if ((pkName == null) || (pkName.equals(""))) {
			downloadTask.setAppPackName(DownloadContext.DEFAULTPACKNAME);
		} else if ((version == null) || (version.equals(""))) {
			downloadTask.setAppVersion(DownloadContext.DEFAULTAPPVERSION);
		} else {
			// Reached only when name, package and version are all present. A size of zero or less
			// counts as an error, and both the size and the url checks are waived for appointment
			// tasks.
			if ( (downloadTask.getAppSize() <= 0) && (!downloadTask.isAppointmentTask())) {
	    		downloadTask.setState(DownloadContext.FAILED);
	    		downloadTask.setErrorCode(HiCommonConst.DownloadResult.ERRORAPPSIZE);
				reportDownloadFailed(downloadTask);
	    		HiLog.d(TAG, "error app size: " + downloadTask.getAppSize());
				return HiCommonConst.DownloadResult.ERRORAPPSIZE;
			}
			if((url == null || url.equals("")) && !downloadTask.isAppointmentTask()){
	    		HiLog.d(TAG, "error durl: " + downloadTask.getAppSize());
	    		downloadTask.setState(DownloadContext.FAILED);
	    		downloadTask.setErrorCode(HiCommonConst.DownloadResult.NULLDOWNLOADURL);
	            reportDownloadFailed(downloadTask);
				return HiCommonConst.DownloadResult.NULLDOWNLOADURL;
			}
		}
		
		// The URL objects only test the syntax and are then discarded. The patch url is tested
		// only when it is non-empty and the task is a patch task. A null or empty download url
		// also throws MalformedURLException here, but multi-tasks and appointment tasks ignore the
		// exception and still get 0.
		try {
			@SuppressWarnings("unused")
			URL tempUrl = new URL(downloadTask.getAppDownloadUrl());
			if(!TextUtils.isEmpty(downloadTask.getPatchUrl()))
			{
				if (downloadTask.isPatchTask()) 
				{
					@SuppressWarnings("unused")
					URL tempUrl2 = new URL(downloadTask.getPatchUrl());
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			if(!CommonTools.isMultiTask(downloadTask) && !downloadTask.isAppointmentTask()){
			downloadTask.setState(DownloadContext.FAILED);
			downloadTask.setErrorCode(HiCommonConst.DownloadResult.ERRORDOWNLOADURL);
            reportDownloadFailed(downloadTask);
			return HiCommonConst.DownloadResult.ERRORDOWNLOADURL;
			}
		}
		return 0;
	}

	@Override
	public int checkCreateSpaceAvailable(DownloadTask downloadTask)
	{
		long downloadFileSize = downloadTask.getAppSize();
		long availableExternalMemorySize = EnvironmentService.getAvailableExternalMemorySize();
		long presetSpace = getPresetSpace();
		long sdAvailable =  (availableExternalMemorySize
				- presetSpace);
		int downloadType = 0;
		if (sdAvailable > downloadFileSize * 2 + LEFT_SPACE) {
			downloadType = 1;
        }
		HiLog.d("checkCreateSpaceAvailable:"+sdAvailable
				+ " nowAvailable:"+availableExternalMemorySize
				+" presetSpace:"+presetSpace
				+" downloadFileSize:"+downloadFileSize + " downloadType："+downloadType);
		if(downloadType == 0){
			return initDataDownloadPath(downloadTask, sdAvailable);
		}
		else
		{
			return initSDCardPath(downloadTask);
		}
	}
    private int initSDCardPath(DownloadTask downloadTask )
    {
		String appDownloadPathInSdcard = EnvironmentService.getAppDownloadPathInSdcard(downloadTask);
		if (TextUtils.isEmpty(appDownloadPathInSdcard)) {
			print("Cannot get appDownload path in /mnt/sdcard !");
			downloadTask.setState(DownloadContext.FAILED);
			downloadTask.setErrorCode(HiCommonConst.DownloadResult.FLASHNOTENOUGHANDNOSDCARD);
			reportDownloadFailed(downloadTask);
			return HiCommonConst.DownloadResult.FLASHNOTENOUGHANDNOSDCARD;
		}
		downloadTask.setSavePath(appDownloadPathInSdcard);
        downloadTask.setSaveFile(new File(downloadTask.getSavePath()
				+ File.separator + downloadTask.getFileName()));
		File dir = new File(appDownloadPathInSdcard);
		if (!dir.exists()) {
			dir.mkdirs();
			print("create download path in /mnt/sdcard:"
					+ appDownloadPathInSdcard + " succ!");
		} else {
			print("App download Path is exist in /mnt/sdcard, no use to create dir:"
					+ appDownloadPathInSdcard);
		}
		return 0;
    }
	private long getPresetSpace()
	{
		//获取到正在下载的任务,计算它们所需要的空间
		List<DownloadTask>list = HiCommonService.getInstance().getDownloadContext().getDownloadingTasks();
		long space = 0;
		for(int i=0 ; i<list.size() ;i++)
		{
			DownloadTask dt = list.get(i);
			if(dt.isThreadStart())
			{
				space += dt.getAppSize()*2 - dt.getDownloadSize();
			}
		}
		print("Application need presetspace is at least:"+space);
		return space;
	}
    private int initDataDownloadPath(DownloadTask downloadTask,long availableInSdcard)
    {
		long downloadFileSize = downloadTask.getAppSize();
		File downloadPath = getContext().getFilesDir();
		downloadTask.setSavePath(downloadPath.toString());
		long existAvailableInData = EnvironmentService.getAndroidDataAvailableMemorySize();
		long presetSpace = getPresetSpace();
		long nowAvailable = existAvailableInData - presetSpace;
		print("Application will be Downloaded To Flash, path:"
				+ downloadTask.getSavePath() + " nowAvailable:"+existAvailableInData+" presetSpace:"+presetSpace +" availbleData:" + nowAvailable);
		// NOLEFTSPACE is returned only when neither internal storage nor the SD card reaches twice the
		// size plus LEFT_SPACE. The save path has already been set to the files directory at this
		// point, even when the check fails.
		if(nowAvailable < downloadFileSize*2 + LEFT_SPACE && availableInSdcard < downloadFileSize*2 + LEFT_SPACE )
		{
			downloadTask.setState(DownloadContext.FAILED);
			downloadTask.setErrorCode(HiCommonConst.DownloadResult.NOLEFTSPACE);
			reportDownloadFailed(downloadTask);
			return HiCommonConst.DownloadResult.NOLEFTSPACE;
		}
		else if(nowAvailable < downloadFileSize*2 + LEFT_SPACE )
		{
			return initSDCardPath(downloadTask);
		}
		else
		{
			if (!downloadPath.exists()) {
				downloadPath.mkdirs();
				print("create download path in /data/data:"
						+ downloadTask.getSavePath() + " succ!");
			} else {
				print("App download Path is exist in /data/data, no use to create dir:"
						+ downloadTask.getSavePath());
			}
			return 0;
		}
    }
	private int checkEnvironmentValid(DownloadTask downloadTask)
	{
		if (!EnvironmentService.isNetworkConnected(getContext())) {
			HiLog.d(TAG, "error isNetworkConnected false: ");
			downloadTask.setState(DownloadContext.FAILED);
			downloadTask.setErrorCode(HiCommonConst.DownloadResult.NO_NETWORK_CONNECT);
			reportDownloadFailed(downloadTask);
			return HiCommonConst.DownloadResult.NO_NETWORK_CONNECT;
		}
		return 0;
	}

	/**
	 * start to create downloadTask and write into DB, come together with
	 * report start to hos
	 *
	 * @param downloadTask 
	 * @param pdl 
	 * @return 0 on success, otherwise the error code
	 */
	public int createDownloadTaskForSmartTV(DownloadTask downloadTask, PrepareDownloadListener pdl)
	{
		
		// A creation date already set is kept, so a task that is deleted and created again keeps
		// its first date.
		if(downloadTask.getCreateDate() == 0)
		{
			downloadTask.setCreateDate(CalculateDate.today().getTime());
		}
		//任务校验
		int result = checkDownloadTask(downloadTask);
		if(result != 0 )
		{
			return result;
		}
		//任务空间校验
		result = checkCreateSpaceAvailable(downloadTask);
		if(result != 0 )
		{
			return result;
		}
		//到此for smarttv创建下载时，设备空间判断全部做完，可以开始下载了
		if(downloadTask.isAppointmentTask() && downloadTask.getAppointmentBeginTime()> System.currentTimeMillis())
		{
			// An appointment whose begin time is still ahead is stored as READY and gets no
			// threads; every other task is marked DOWNLOADING before the insert, so it is written
			// to the database in that state.
			downloadTask.setState(DownloadContext.READY);
		}
		else
		{
			downloadTask.setState(DownloadContext.DOWNLOADING);
		}
		// A -1 result here means the insert threw. It is returned as DATABASEERROR and the task is not
		// added to the context.
		result = insertDownloadTaskAndDownloadingThreads(downloadTask);
		if (result == -1) {
			print("Database Error, Cannot insert DownloadTask record!");
			downloadTask.setState(DownloadContext.FAILED);
			downloadTask.setErrorCode(HiCommonConst.DownloadResult.DATABASEERROR);
			reportDownloadFailed(downloadTask);
			return HiCommonConst.DownloadResult.DATABASEERROR;
		} else {
			print("create downloadTask succ,downloadTask(id:" + downloadTask.getTaskId()
					+ ",name:" + downloadTask.getAppName()
					+ ")'s partList size is:"
					+ downloadTask.getParts().size());

			// The task enters the context only after the insert succeeded.
			getDownloadContext().addDownloadTask(downloadTask);
			if (downloadTask.isAppointmentTask()&& downloadTask.getAppointmentBeginTime()> System.currentTimeMillis())
			{
				print("AppointmentTask only save to database:" + downloadTask.getAppPackName());
			} 
			else
			{
				// Sent only once per task and only without a prepare listener; the re-download
				// path may already have set the flag.
				if ((pdl == null) && !downloadTask.isReportStart()) 
				{
					downloadTask.setReportStart(true);
					reportDownloadStart(downloadTask);
				}
				// The thread-start flag records whether the pool had room when the threads were
				// queued, and getPresetSpace counts only flagged tasks; the threads are queued
				// either way.
				if (DownloadThreadPool.getDownloadingNum() < 
						DownloadThreadPool.DOWNLOADTASKNUM)
				{
					downloadTask.setThreadStart(true);
				} 
				else
				{
					downloadTask.setThreadStart(false);
				}
				// Parts are taken by thread index, so the parts list must hold at least
				// getThreadSize entries by now or get(i) throws IndexOutOfBoundsException.
				for (int i = 0; i < downloadTask.getThreadSize(); i++)
				{
					addDownloadThread(new DownloadThread(this, downloadTask,
							downloadTask.getParts().get(i), pdl));
				}
				// A resume report follows the queued threads, for brand-new tasks as well.
				reportDownloadResume(downloadTask);
			}
		}
		return 0;
	}


	//传入的任务一定是Data下载的，校验data的是否有空间
	private int processDataModeDownload(DownloadTask downloadTask, PrepareDownloadListener pdl)
	{
		// Continues a task whose save path is in internal storage. With enough internal space it
		// carries on in place. Otherwise, if the SD card has room, the partial file (the patch
		// file for patch tasks) is moved to the card and the existing parts continue there;
		// without a partial file, parts and rows are rebuilt and the task restarts on the card.
		// With neither store roomy enough the task fails with NOLEFTSPACE.
		print("processDataModeDownload");
		if(isDataSpaceAvailable(downloadTask))
		{
			return processDownloading(downloadTask , pdl);	
		}
		else if(isSDCardSpaceAvailable(downloadTask))
		{
	    	File srcFile = downloadTask.isPatchTask() ? downloadTask.getPatchSaveFile() : downloadTask.getSaveFile();
	    	if(srcFile.exists())
	    	{
	    		String appDownloadPathInSdcard = EnvironmentService.getAppDownloadPathInSdcard(downloadTask);
	    		File temFile = downloadTask.isPatchTask()
						? new File(appDownloadPathInSdcard + File.separator + downloadTask.getPatchFileName())
						: new File(appDownloadPathInSdcard + File.separator + downloadTask.getFileName());
	    		try
				{
	    			// A failed copy falls back to a rename, and the source is then deleted either
	    			// way. Success is judged only by whether the target exists afterwards; if it
	    			// does not, the task is deleted and created from scratch.
	    			FileUtils.copyFile(srcFile, temFile);
				}
				catch (IOException e)
				{
					e.printStackTrace();
					srcFile.renameTo(temFile);
				}
	    		FileUtil.deleteDownloadFileWithResult(srcFile);
	    		
	    		if(temFile.exists())
	    		{
	    			downloadTask.setSavePath(appDownloadPathInSdcard);
	    			return processDownloading(downloadTask, pdl);
	    		}
	    		else
	    		{
	    			// deleteDownloadTask reports a cancel and queues file deletions before this
	    			// same object goes through creation again, which picks a save location anew.
	    			deleteDownloadTask(downloadTask);
					return createDownloadTaskForSmartTV(downloadTask, pdl);
	    		}
	    	}
	    	else
	    	{
	    		print("File not exists & to download new task.");
	    		FileUtil.deleteDownloadFileWithResult(downloadTask.getSaveFile());
	    		FileUtil.deleteDownloadFileWithResult(downloadTask.getPatchSaveFile());
	    		
				// Parts and their database rows are rebuilt here, so processDownloading finds a
				// non-empty list and does not rebuild them again.
				downloadTask.getParts().clear();
				deleteDownloadingThreadByTaskId(downloadTask.getTaskId());
				long size = 0;
				if(downloadTask.isPatchTask())
				{
					size = downloadTask.getPatchFileSize();
				}
				else
				{
					size = downloadTask.getAppSize();
				}
				// make a mission for every thread
				long partSize = size  / downloadTask.getThreadSize() + 1;
				Part part = null;
				for (int i = 0; i < downloadTask.getThreadSize(); i++) {
					if (i == downloadTask.getThreadSize() - 1) {
						part = new Part(partSize * i , size - (partSize * i ), 0, downloadTask.getTaskId(), i + 1);
					} else {
						part = new Part(partSize * i, partSize, 0, downloadTask.getTaskId(), i + 1);
					}
					downloadTask.getParts().add(part);
				}
				print("______reCreate downloadTask's partList, part list size:" + downloadTask.getParts().size());
				insertDownloadingThread(downloadTask);
				String appDownloadPathInSdcard = EnvironmentService.getAppDownloadPathInSdcard(downloadTask);
				// Save file and save path are both pointed at the SD card directory before the
				// download starts there.
				downloadTask.setSaveFile(new File(appDownloadPathInSdcard + File.separator + downloadTask.getFileName()));
	    		downloadTask.setSavePath(appDownloadPathInSdcard);
	    		return processDownloading(downloadTask, pdl);
	    	}
		}
		else
		{
			HiLog.d(TAG, "error space not availble. ");
			downloadTask.setState(DownloadContext.FAILED);
			downloadTask.setErrorCode(HiCommonConst.DownloadResult.NOLEFTSPACE);
			reportDownloadFailed(downloadTask);
			return HiCommonConst.DownloadResult.NOLEFTSPACE;
		}
	}
	
	private boolean isDataSpaceAvailable(DownloadTask downloadTask)
	{
		getEnvironmentService();
		long availableInData = EnvironmentService.getAndroidDataAvailableMemorySize();
		long size = downloadTask.getAppSize();
		if(size - downloadTask.getDownloadSize() + LEFT_SPACE < availableInData - size)
		{
			return true;
		}
		else
		{
			HiLog.d(TAG, "error isDataSpaceAvailable false: " + availableInData);
			return false;
		}
	}
	
	private boolean isSDCardSpaceAvailable(DownloadTask downloadTask)
	{
		long availableInSDcard = EnvironmentService.getAvailableExternalMemorySize();
		if(EnvironmentService.externalMemoryAvailable())
		{
			long size = downloadTask.getAppSize();
			if(size - downloadTask.getDownloadSize() + LEFT_SPACE < availableInSDcard - size)
			{
				return true;
			}
		}
		HiLog.d(TAG, "error isSDCardSpaceAvailable false: " + availableInSDcard);
		return false;
	}
	
	//传入的任务一定是SDcard下载的，校验sdcard的是否有空间
	private int processSDCardModeDownload(DownloadTask downloadTask, PrepareDownloadListener pdl)
	{
		// Mirror of processDataModeDownload for a task saved on the SD card: the card is tried
		// first, then internal storage, and the partial file is moved into the app's files
		// directory when it exists.
		print("processSDCardModeDownload:");
		if(isSDCardSpaceAvailable(downloadTask))
		{
			return processDownloading(downloadTask , pdl);	
		}
		else if(isDataSpaceAvailable(downloadTask))
		{
        	File srcFile = downloadTask.isPatchTask() ? downloadTask.getPatchSaveFile() : downloadTask.getSaveFile();
	    	if(srcFile.exists())
	    	{
	    		print("File exists & to download task copy from sd to data.");
	    		String appDownloadPathInData = getContext().getFilesDir().toString();
	    		File temFile = downloadTask.isPatchTask()
						? new File(appDownloadPathInData + File.separator + downloadTask.getPatchFileName())
						: new File(appDownloadPathInData + File.separator + downloadTask.getFileName());
	    		try
				{
	    			// As in the internal branch, the source is deleted after the copy or rename
	    			// attempt, and only the target's existence decides between continuing and
	    			// creating the task again.
	    			FileUtils.copyFile(srcFile, temFile);
				}
				catch (IOException e)
				{
					e.printStackTrace();
					srcFile.renameTo(temFile);
				}
	    		FileUtil.deleteDownloadFileWithResult(srcFile);
	    		if(temFile.exists())
	    		{
	    			downloadTask.setSavePath(appDownloadPathInData);
	    			return processDownloading(downloadTask, pdl);
	    		}
	    		else
	    		{
	    			deleteDownloadTask(downloadTask);
					return createDownloadTaskForSmartTV(downloadTask, pdl);
	    		}
	    	}
	    	else
	    	{
	    		print("File not exists & to download new task.");
	    		FileUtil.deleteDownloadFileWithResult(downloadTask.getSaveFile());
	    		FileUtil.deleteDownloadFileWithResult(downloadTask.getPatchSaveFile());
	    		
	    		downloadTask.getParts().clear();
				deleteDownloadingThreadByTaskId(downloadTask.getTaskId());
				long size = 0;
				if(downloadTask.isPatchTask())
				{
					size = downloadTask.getPatchFileSize();
				}
				else
				{
					size = downloadTask.getAppSize();
				}
				// make a mission for every thread
				long partSize = size  / downloadTask.getThreadSize() + 1;
				Part part = null;
				for (int i = 0; i < downloadTask.getThreadSize(); i++) {
					if (i == downloadTask.getThreadSize() - 1) {
						part = new Part(partSize * i , size - (partSize * i ), 0, downloadTask.getTaskId(), i + 1);
					} else {
						part = new Part(partSize * i, partSize, 0, downloadTask.getTaskId(), i + 1);
					}
					downloadTask.getParts().add(part);
				}
				insertDownloadingThread(downloadTask);
				downloadTask.setSavePath(getContext().getFilesDir().toString());
	    		return processDownloading(downloadTask, pdl);
	    	}	
		}
		else
		{
			downloadTask.setState(DownloadContext.FAILED);
			downloadTask.setErrorCode(HiCommonConst.DownloadResult.NOLEFTSPACE);
			reportDownloadFailed(downloadTask);
			return HiCommonConst.DownloadResult.NOLEFTSPACE;
		}
	}
	
	private int processDownloading(DownloadTask downloadTask, PrepareDownloadListener pdl)
	{
		HiLog.d(TAG, "r.getParts().size():" + downloadTask.getParts().size());
		if (downloadTask.getParts().size() == 0)
		{
			long fileSize = 0;
			if (downloadTask.isPatchTask())
			{
				fileSize = downloadTask.getPatchFileSize();
			} 
			else 
			{
				fileSize = downloadTask.getAppSize();
			}
			long partSize = fileSize / downloadTask.getThreadSize() + 1;
			Part part = null;
			for (int j = 0; j < downloadTask.getThreadSize(); j++)
			{
				if (j == downloadTask.getThreadSize() - 1)
				{
					part = new Part(partSize * j, fileSize
							- (partSize * j), 0,
							downloadTask.getTaskId(), j + 1);
				} 
				else
				{
					part = new Part(partSize * j, partSize, 0,
							downloadTask.getTaskId(), j + 1);
				}
				downloadTask.getParts().add(part);
			     
			}
			HiCommonService.getInstance().getDownloadService().deleteDownloadingThreadByTaskId(downloadTask.getTaskId());
			HiCommonService.getInstance().getDownloadService().insertDownloadingThread(downloadTask);
		}
		if (DownloadThreadPool.getDownloadingNum() < DownloadThreadPool.DOWNLOADTASKNUM)
		{
			downloadTask.setThreadStart(true);
		} else
		{
			downloadTask.setThreadStart(false);
		}
		for (int i = 0; i < downloadTask.getParts().size(); i++)
		{
			Part p = downloadTask.getParts().get(i);
			addDownloadThread(new DownloadThread(this, downloadTask, p, pdl));
		}
		reportDownloadResume(downloadTask);
		return 0;
	}

	public int resumeDownloadTaskForSmartTV(DownloadTask downloadTask, PrepareDownloadListener pdl)
	{
		// Returns 0 at once for a task already Downloading or Finished, so a repeated start does
		// not queue a second set of threads for it.
		if ((downloadTask.getState() instanceof Downloading) || (downloadTask.getState() instanceof Finished)) {
			return 0;
		}
		
		print("GoInto resumeDownloadTaskForSmartTV(For SmartTV)"
				+ downloadTask.getAppPackName());
		
		//校验任务
		int result = checkDownloadTask(downloadTask);
		if(result != 0)
		{
			return result;
		}
		
		//校验网络是否可用
		result = checkEnvironmentValid(downloadTask);
		if(result != 0 )
		{
			return result;
		}
		
		// Any mode other than SDCARD_EXTERNAL or DATA_INTERNAL means the save path is not usable,
		// so the task is deleted and created again.
		int downloadType = FileUtil.getAppDownloadMode(downloadTask.getSavePath());

		if(downloadType == HiCommonConst.DownloadLocation.SDCARD_EXTERNAL)
		{
			downloadTask.setState(DownloadContext.DOWNLOADING);
			return processSDCardModeDownload(downloadTask, pdl);
		}
		else if(downloadType == HiCommonConst.DownloadLocation.DATA_INTERNAL)
		{
			downloadTask.setState(DownloadContext.DOWNLOADING);
			return processDataModeDownload(downloadTask, pdl);
		}
		else
		{
			//如果继续下载的downloadTask找不到有效的path，那么就认为其出错，并且会删除这个老的DownloadTask，添加新的下载任务
			deleteDownloadTask(downloadTask);
			return createDownloadTaskForSmartTV(downloadTask, pdl);
		}
	}

	@Override
	public void startAllDownloadTask() {
		// Every paused or failed task in the context is restarted through doDownloadTask, which
		// clears its thread-start flag first; the returned codes are ignored.
		List<DownloadTask> downloadList = getDownloadContext().getPauseAndFailedTasks();
		for(DownloadTask r : downloadList)
		{
			this.doDownloadTask(r);
		}
	}
	
	@Override
	public void startBatchDownloadTask(List<DownloadTask> list)
	{
		// Each task is started on its own, and a task that fails with an error code does not stop
		// the ones after it.
		for(DownloadTask r : list)
		{
			this.doDownloadTask(r);
		}
	}

	/**
	 * pause a single task
	 *
	 * @param downloadTask 
	 */
	@Override
	public void pauseDownloadTask(DownloadTask downloadTask) {
		// Null tasks and Finished tasks are left alone.
		if (downloadTask == null) {
			return;
		}

        if (downloadTask.getState() instanceof Finished)  {
            return;
        }
        downloadTask.setState(DownloadContext.PAUSE);
		downloadTask.setSpeed(0);
		reportDownloadPause(downloadTask);
		// The row is written as STATUSPENDING with error code 0 and end date 0. This calls
		// DbService directly without the try/catch wrapper, so a database exception reaches the
		// caller.
		getDbService().updateDownloadStatus(downloadTask.getTaskId(), DownloadTask.STATUSPENDING, 0, 0L);
		HiLog.d("DownloadThread", "DownloadThread: " + downloadTask.getState().toString());
	}

	/**
	 * pause all the task
	 */
	@Override
	public void pauseAllDownloadTask() {
		// The database is changed once after the loop by updateDownloadingToPause, while
		// pauseAllUpgradeDownloadTask writes each row in turn.
		List<DownloadTask> downTaskList = getDownloadContext()
				.getDownloadingTasks();
		for (DownloadTask r : downTaskList) {
			r.setState(DownloadContext.PAUSE);
			r.setSpeed(0);
			reportDownloadPause(r);
		}
		getDbService().updateDownloadingToPause();
	}

	@Override
	public void pauseAllUpgradeDownloadTask(){
		List<DownloadTask> downTaskList = getDownloadContext().getUpgradeDownloadingTasks();
		for (DownloadTask r : downTaskList) {
			r.setState(DownloadContext.PAUSE);
			r.setSpeed(0);
			reportDownloadPause(r);
			getDbService().updateDownloadStatus(r.getTaskId(), DownloadTask.STATUSPENDING, 0, 0L);
		}
	}

	/**
	 * cancel a single task 删除数据库，清空缓存，报告hos
	 *
	 * @param downloadTask 
	 */
	@Override
	public void cancelDownloadTask(DownloadTask downloadTask) {
		if (downloadTask == null) {
			return;
		}

		// Acts only on a task the context reports as unfinished. The cancel report goes out before
		// the database delete, so it is sent even when that delete fails; in that case the task
		// stays in the context and its file is kept.
		if (getDownloadContext().isDownloadTaskUnfinished(downloadTask)) {
			if (downloadTask.getState() instanceof Downloading) {
				downloadTask.setState(DownloadContext.PAUSE);
			}
			reportDownloadCancel(downloadTask);
			if (deleteDownloadingThreadAndDownloadTask(downloadTask.getTaskId()))
			{
				print("******cancelSingleDownloadTask: deleteDownloadingThreadAndDownloadTask for downloadTask(appName:"
						+ downloadTask.getAppName() + ") succ!");
				print("******Next to remove downloadTask(appName:"
						+ downloadTask.getAppName()
						+ ") from downloadContext List and delete its File on disk!");
				getDownloadContext().removeDownloadTask(downloadTask.getTaskId());
				// Removal runs as a queued delete job, so this returns before the file is gone;
				// only the main save file is queued here, not a .tmp or patch file.
				addFileDeleteThread(new FileDeleteThread(downloadTask.getSaveFile(), null, FileDeleteThread.DELETESINGLEFILE));
				print("******cancelSingleDownloadTask for "
						+ downloadTask.getAppName() + " exec succ!");
				print("-----------------------------------------------------------");
			}
			else
			{//如果没有删除成功
				print("******cancelSingleDownloadTask: deleteDownloadingThreadAndDownloadTask for downloadTask(appName:"
						+ downloadTask.getAppName() + ") Fail! Exit!!!");
			}
		}
	}
	
	public void batchCancelDownloadTask(List<DownloadTask> downloadTaskList) {
		// Unlike cancelDownloadTask it does not ask the context whether each task is unfinished.
		// Files of all tasks whose rows were deleted are gathered and removed by a single delete
		// job at the end.
		if((downloadTaskList == null) || (downloadTaskList.size() <= 0))
		{
			return;
		}
		List<File> delDownloadFileList = new ArrayList<File>();
		for(DownloadTask downloadTask : downloadTaskList)
		{
			if (downloadTask.getState() instanceof Downloading) {
				downloadTask.setState(DownloadContext.PAUSE);
			}
			reportDownloadCancel(downloadTask);
			if (deleteDownloadingThreadAndDownloadTask(downloadTask.getTaskId()))
			{
				print("******cancelDownloadTask: deleteDownloadingThreadAndDownloadTask for downloadTask(appName:"
						+ downloadTask.getAppName() + ") succ!");
				getDownloadContext().removeDownloadTask(downloadTask.getTaskId());
				delDownloadFileList.add(downloadTask.getSaveFile());
				print("******cancelDownloadTask for "
						+ downloadTask.getAppName() + " exec succ! file:"+ downloadTask.getSaveFile().getPath());
				print("----------------------------------------------------------");
			} else {//如果没有删除成功
				print("******cancelDownloadTask: deleteDownloadingThreadAndDownloadTask for downloadTask(appName:"
						+ downloadTask.getAppName() + ") Fail! Exit!!!");
			}
		}
		if(delDownloadFileList.size() > 0){
			print("delDownloadFileList Size:"+ delDownloadFileList.size());
			addFileDeleteThread(new FileDeleteThread(null, delDownloadFileList, FileDeleteThread.DELETEMULTIPLEFILES));
		}
	}

	/**
	 * cancel all the task 删除数据表downloadingThread和downloadTask 删除所有缓存
	 * 删除所有文件
	 */
	@Override
	public void CancelAllDownloadTask() {
		// Sends every unfinished task in the context through the batch cancel path, so their files
		// are removed by one delete job.
		batchCancelDownloadTask(getDownloadContext().getUnfinishedTasks());
	}

	@Override
	public void CancelAllUpgradeDownloadTask() {
		batchCancelDownloadTask(getDownloadContext().getUnfinishedUpgradeTasks());
	}


	/**
	 * delete a single task: its record, its cache entry and its files on disk
	 *
	 * @param downloadTask
	 */
	@Override
	public void deleteDownloadTask(DownloadTask downloadTask) {
		// Removes a task and its files. A downloading task is paused, a cancel is reported and
		// deleteDownloadTask(long) handles the record. When that returns true, the save file and
		// its .tmp companion are queued for deletion, plus the patch file and its .tmp for patch
		// tasks, or related video files otherwise.
		if (downloadTask == null) {
			return;
		}

		if (downloadTask.getState() instanceof Downloading) {
			downloadTask.setState(DownloadContext.PAUSE);
		}
		reportDownloadCancel(downloadTask);
		// For an appointment task the long overload may restart the task instead of removing it,
		// and it still returns true, so the deletions below are queued after that restart has been
		// started.
		if (deleteDownloadTask(downloadTask.getTaskId())) {
			print("??????deleteSingleDownloadTask: delete DownloadTask in db for "
					+ downloadTask.getAppName() + " succ!");
			addFileDeleteThread(new FileDeleteThread(downloadTask.getSaveFile(), null, FileDeleteThread.DELETESINGLEFILE));
			File tmp = new File(downloadTask.getSaveFile().getAbsolutePath() + ".tmp");
			addFileDeleteThread(new FileDeleteThread(tmp, null, FileDeleteThread.DELETESINGLEFILE));
			if(downloadTask.isPatchTask())
			{
				addFileDeleteThread(new FileDeleteThread(downloadTask.getPatchSaveFile(), null, FileDeleteThread.DELETESINGLEFILE));
				File patchTmp = new File(downloadTask.getPatchSaveFile().getAbsolutePath() +".tmp");
				addFileDeleteThread(new FileDeleteThread(patchTmp	, null, FileDeleteThread.DELETESINGLEFILE));
				
			}
			else if (CommonTools.isVideoTask(downloadTask))
			{
				if (CommonTools.isMultiTask(downloadTask)) 
				{
					// A multi-file video task lists its files in extraInfo as JSON. Each entry of
					// the OBJ_LIST array gives a numeric file id and a suffix, and the file on
					// disk is the id plus suffix in the save path, with a .tmp twin. Example: id
					// 42 with suffix .v gives 42.v and 42.v.tmp.
					String extraInfo = downloadTask.getExtraInfo();
					if(!TextUtils.isEmpty(extraInfo))
					{
						try
						{
							JSONObject jsonObject = new JSONObject(extraInfo);
							JSONArray objList = jsonObject.optJSONArray(HiCommonConst.FileListKey.OBJ_LIST);
							if (objList != null && objList.length() > 0)
							{
								List<File> delDownloadFileList = new ArrayList<File>();
								for (int i = 0; i < objList.length(); i++)
								{
									JSONObject json = objList.getJSONObject(i);
									long fileId = json.optLong(HiCommonConst.FileListKey.FILEID);
									String suffixName = json.optString(HiCommonConst.FileListKey.SUFFIXNAME);
									String file = downloadTask.getSavePath() + File.separator + fileId + suffixName;
									String tmpFile = downloadTask.getSavePath() + File.separator + fileId + suffixName + ".tmp";
									File f0 = new File(file);
									File tmp0 = new File(tmpFile);
									delDownloadFileList.add(f0);
									delDownloadFileList.add(tmp0);
									addFileDeleteThread(new FileDeleteThread(downloadTask.getSaveFile(), delDownloadFileList, FileDeleteThread.DELETEMULTIPLEFILES));
								}
							}
						}catch (Exception e)
						{
							// JSON errors are only printed; the task record has already been
							// deleted by this point.
							e.printStackTrace();
						}

					}
				}
				else 
				{
					try {
						File saveFileDir = new File(downloadTask.getSavePath());
						if (saveFileDir.exists()) {
							File[] files = saveFileDir.listFiles();
							if (files != null && files.length > 0) {
								List<File> delDownloadFileList = new ArrayList<File>();
								String fileName = downloadTask.getFileName();
								print("******deleteSingleDownloadTask fileName " + fileName);
								boolean hasOtherVideoFile = false;
								// fileName is cut at the first occurrence of CIPHER_TEXT_SUFFIX,
								// and every file in the save directory whose name starts with the
								// rest is deleted, except the save file itself, which is already
								// queued above. Example: with suffix S, name abcS gives prefix
								// abc, which matches abc1 and abcS.tmp.
								if(fileName.endsWith(HiCommonConst.CIPHER_TEXT_SUFFIX))
								{
									fileName = fileName.substring(0, fileName.indexOf(HiCommonConst.CIPHER_TEXT_SUFFIX));
								}
								for (int i = 0; i < files.length; i++) {
									// filter all files belong this task and not task can down underway
									if (files[i].getName().startsWith(fileName)
											&& !downloadTask.getSaveFile().getAbsolutePath().equals(files[i].getAbsolutePath()))
									{
										hasOtherVideoFile = true;
										delDownloadFileList.add(files[i]);
									}
								}
								if (hasOtherVideoFile) {
									addFileDeleteThread(new FileDeleteThread(downloadTask.getSaveFile(), delDownloadFileList, FileDeleteThread.DELETEMULTIPLEFILES));
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			print("******deleteSingleDownloadTask for " + downloadTask.getAppName() + " exec succ!");
		} else {
			print("??????deleteSingleDownloadTask: delete DownloadTask in db for "
					+ downloadTask.getAppName() + " fail! deleteDownloadTask exec fail!!!");
		}
	}
	
	/**
	 * Only tasks in the Finished state are deleted and the rest are skipped, so
	 * deleteAllDownloadTask, which passes every task in the context, leaves unfinished tasks
	 * untouched.
	 */
	public void batchDeleteDownloadTask(List<DownloadTask> downloadTaskList)
	{
		if((downloadTaskList == null) || (downloadTaskList.size() <= 0))
		{
			return;
		}
		for(DownloadTask downloadTask : downloadTaskList)
		{
			if (downloadTask.getState() instanceof Finished) {
				deleteDownloadTask(downloadTask);
			}
		}
	}

	/**
	 * delete all the finished task
	 *
	 */
	@Override
	public void deleteAllDownloadTask() {
		 batchDeleteDownloadTask(getDownloadContext().getAllTasks());
	}

	@Override
	public void deleteAllUpgradeDownloadTask() {
		// Same Finished-only filter as above, applied to the context's list of finished upgrade
		// tasks.
		batchDeleteDownloadTask(getDownloadContext().getUpgradeFinishedTasks());
	}

	@Override
	public void deleteDownloadTaskAfterInstall(String packName, String versionCode) {
		// Looks the finished task up in the database by package name and version rather than in
		// the context; when no record matches, only a log line is written.
		DownloadTask downloadTask = getFinishedDownloadTaskByPackNameAndVersionCode(packName, versionCode);
		if (downloadTask != null)
		{
			print("!!!!!!!!!!!!DownloadTask is not null! TaskId:" + downloadTask.getTaskId());
			deleteDownloadTask(downloadTask);
		} else {
			print("!!!!!!!!!!!!***Install delete:DownloadTask is null!");
		}
	}

	private void addDownloadThread(DownloadThread rft) {
		// Queues the job on the shared DownloadThreadPool; the pool decides when it runs.
		DownloadThreadPool.addTask(rft);
	}

	private void addFileDeleteThread(FileDeleteThread fdt) {
		// File deletions go through the same pool's separate delete queue, so callers never block
		// on disk removal.
		DownloadThreadPool.addFileDeleteTask(fdt);
	}


	private static void print(String string) {
		// Logs at info level under the DownloadDebug tag; the extra argument 1 is passed to HiLog
		// as it is.
		HiLog.i(TAG, string, 1);
	}


	private static void printCheck(String string) {
		HiLog.i("downloadCheck", string);
	}


}
