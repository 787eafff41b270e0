/*
 * Stores download tasks, their per-thread byte ranges and notify records in SQLite, sending every
 * database operation through a single-thread executor so that statements run one at a time in
 * submission order. Each public method wraps its work in a local Callable or an anonymous
 * Runnable. Callable-based methods block the caller on Future.get and turn any failure into a
 * fallback value. Runnable-based methods return at once, and any job submitted after them sees
 * their effects. Each job fetches the one shared connection through getWritableDatabase and calls
 * close at its end, which only adjusts a counter; the connection and the executor are shut only by
 * realCloseDatabase.
 */
package com.zalmevik.hitv.database.service.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalmevik.hitv.database.DatabaseHelper;
import com.zalmevik.hitv.database.service.DbService;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.download.bean.Part;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.remoteservice.bean.NotifyTask;
import com.zalmevik.hitv.util.CalculateDate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Each instance owns one helper, one cached connection and one worker thread, so two instances
 * each have their own worker and do not order their jobs against each other.
 */
public class DbServiceImpl implements DbService {
	/**
	 * Log tag used by print and by the Log.i calls after inserts and after the full-row update;
	 * printCheck logs under its own fixed tag instead.
	 */
	private static final String TAG = "DbServiceTest";
	/**
	 * A fixed pool of one thread, so jobs never overlap and run strictly in the order they were
	 * submitted; realCloseDatabase shuts it down.
	 */
	private ExecutorService singleThreadPool;
	private Context mContext = null;
	private DatabaseHelper mDatabaseHelper = null;
	/**
	 * The single connection shared by every job. It is opened lazily, reopened by
	 * getWritableDatabase if found closed, and closed only by realCloseDatabase.
	 */
	private SQLiteDatabase mSQLiteDatabase;
	private static final String DB_LOCK = "DB_LOCK";

	/**
	 * Creates the worker and the helper but opens no connection; the first job to call
	 * getWritableDatabase does that.
	 */
	public DbServiceImpl(Context context) {
		this.mContext = context;
		singleThreadPool = Executors.newFixedThreadPool(1);
		mDatabaseHelper = new DatabaseHelper(this.mContext);
	}

	/**
	 * Raised by each getWritableDatabase call and lowered by each close call, both of which run on
	 * the worker thread within this class; nothing here closes the connection when it reaches
	 * zero.
	 */
	private volatile int openedConnections = 0;

	/**
	 * Gives back a connection obtained from getWritableDatabase by lowering the counter only; the
	 * db argument is not touched, so the shared connection stays open for the next job.
	 */
	public void close(SQLiteDatabase db) {
		openedConnections--;
	}

	/**
	 * Returns the same writable handle, so reads and writes share one connection and both pass
	 * through the lock wait and the counter in getWritableDatabase.
	 */
	public SQLiteDatabase getReadableDatabase() {
		return getWritableDatabase();
	}

	/**
	 * Returns the cached connection. It opens it through the helper on first use, or again when
	 * the previous handle reports it is no longer open. It then polls in 10 ms steps until the
	 * database lock is free before counting the connection as in use.
	 */
	public SQLiteDatabase getWritableDatabase() {
		if (mSQLiteDatabase == null) {
			mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
		}
		if (!mSQLiteDatabase.isOpen()) {
			// The stale handle is closed before a fresh one is requested from the helper, so only
			// one handle is kept in the field.
			mSQLiteDatabase.close();
			mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
		}
		// 等待数据库锁释放
		while (mSQLiteDatabase.isDbLockedByCurrentThread() || mSQLiteDatabase.isDbLockedByOtherThreads()) {
			// An interrupt is only printed and the loop keeps polling; Thread.sleep clears the
			// interrupt status when it throws, so the worker is not left marked as interrupted.
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		openedConnections++;
		return mSQLiteDatabase;
	}

	@Override
	public long insertDownloadTask(final DownloadTask downloadTask) {
		// Logs on the calling thread before the job is queued, so this line can appear well before
		// the insert actually runs.
		printCheck("downloadTask:" + downloadTask.getTaskId());
		// Local job class capturing downloadTask; its call method runs on the worker thread while
		// the calling thread waits on the Future below.
		class MyThread implements Callable<Long> {
			@Override
			public Long call() throws Exception {
				SQLiteDatabase db = getWritableDatabase();
				// Every stored field of the task is mapped to its column. Booleans become 1 or 0
				// and the state is stored as its numeric state value. TASKID is not set here; the
				// new id comes back from insert.
				ContentValues values = new ContentValues();
				values.put("APPID", downloadTask.getAppId());
				values.put("APPNAME", downloadTask.getAppName());
				values.put("APPSIZE", downloadTask.getAppSize());
				values.put("APPVERSION", downloadTask.getAppVersion());
				values.put("APKVERSION", downloadTask.getApkVersion());
				values.put("APPPACKNAME", downloadTask.getAppPackName());
				values.put("APPICONURL", downloadTask.getAppIconUrl());
				values.put("ICONCACHEPATH", downloadTask.getIconCachePath());
				values.put("APPDOWNLOADURL", downloadTask.getAppDownloadUrl());
				values.put("DEVELOPER", downloadTask.getDeveloper());
				values.put("SAVEPATH", downloadTask.getSavePath());
				values.put("FILENAME", downloadTask.getFileName());
				values.put("DOWNLOADSTATUS", downloadTask.getState().getStateValue());
				values.put("INSTALLSTATUS", downloadTask.getInstallStatus());
				values.put("THREADSIZE", downloadTask.getThreadSize());
				values.put("LOGINNAME", downloadTask.getLoginName());
				values.put("SUBSCRIBERID", downloadTask.getSubscriberId());
				values.put("DOWNLOADSIZE", downloadTask.getDownloadSize());
				values.put("CREATEDATE", downloadTask.getCreateDate());
				values.put("ENDDATE", downloadTask.getEndDate());
				values.put("DOWNLOADTYPE", downloadTask.getDownloadType());
				values.put("STORETYPE", downloadTask.getStoreType());
				values.put("ERRORCODE", downloadTask.getErrorCode());
				values.put("GENREINFO", downloadTask.getGenreInfo());
				values.put("SESSIONID", downloadTask.getSessionId());
				values.put("NETWORKFLAG", downloadTask.getNetworkFlag());
				values.put("ISPATCHTASK", downloadTask.isPatchTask() ? 1 : 0);
				values.put("PATCHURL", downloadTask.getPatchUrl());
				values.put("PATCHSAVEPATH", downloadTask.getPatchSavePath());
				values.put("PATCHFILENAME", downloadTask.getPatchFileName());
				values.put("PATCHFILESIZE", downloadTask.getPatchFileSize());
				values.put("PATCHMD5", downloadTask.getPatchMd5());
				values.put("SIGNMD5", downloadTask.getSignMd5());
				values.put("TARGETAPKPATCHVERSION", downloadTask.getTargetApkPatchVersion());
				values.put("ISAPPOINTMENTTASK", downloadTask.isAppointmentTask() ? 1 : 0);
				values.put("APPOINTMENTNUMS", downloadTask.getAppointmentNums());
				values.put("APPOINTMENTBEGINTIME", downloadTask.getAppointmentBeginTime());
				values.put("DESCRIPTION", downloadTask.getDescription());
				values.put("APPOINTMENTURL", downloadTask.getAppointmentUrl());
				values.put("EXTRAINFO", downloadTask.getExtraInfo());
				// insert returns the new row id, or -1 if SQLite rejects the row; TASKID is the
				// column given as NULL should values ever be empty.
				long returnValue = db.insert("DownloadTask", "TASKID", values);
				Log.i(TAG, "***insertDownloadTask returnValue:" + returnValue);
				close(db);
				return returnValue;
			}
		}
		// Blocks until the worker has run this job and every job queued before it.
		Future<Long> f = singleThreadPool.submit(new MyThread());
		try {
			return f.get();
		} catch (Exception e) {
			// Any exception from call, or an interrupt while waiting, ends up here through
			// Future.get and the caller sees 0, whereas a row SQLite rejects shows up as -1 from
			// insert.
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public int insertDownloadTaskAndDownloadingThreads(final DownloadTask downloadTask) {
		printCheck("downloadTask:" + downloadTask.getTaskId());
		// Inserts the task row and splits the app into one DownloadingThread row per thread inside
		// one transaction, so either all rows are stored or none are; the job returns 0 on success
		// and -1 on any exception.
		class MyThread implements Callable<Integer> {
			@Override
			public Integer call() throws Exception {
				SQLiteDatabase db = getWritableDatabase();
				db.beginTransaction();
				int retValue = 0;// 0:succ;-1:fail
				try {
					// Resetting the size and the parts on the caller's object makes the stored
					// DOWNLOADSIZE 0 and lets the loop below refill the parts list from scratch;
					// these changes stay on the object even if the transaction is later rolled
					// back.
					downloadTask.setDownloadSize(0);// 下载大小清零
					downloadTask.getParts().clear();// 清空
					ContentValues values = new ContentValues();
					values.put("APPID", downloadTask.getAppId());
					values.put("APPNAME", downloadTask.getAppName());
					values.put("APPSIZE", downloadTask.getAppSize());
					values.put("APPVERSION", downloadTask.getAppVersion());
					values.put("APKVERSION", downloadTask.getApkVersion());
					values.put("APPPACKNAME", downloadTask.getAppPackName());
					values.put("APPICONURL", downloadTask.getAppIconUrl());
					values.put("ICONCACHEPATH", downloadTask.getIconCachePath());
					values.put("APPDOWNLOADURL", downloadTask.getAppDownloadUrl());
					values.put("DEVELOPER", downloadTask.getDeveloper());
					values.put("SAVEPATH", downloadTask.getSavePath());
					values.put("FILENAME", downloadTask.getFileName());
					values.put("DOWNLOADSTATUS", downloadTask.getState().getStateValue());
					values.put("INSTALLSTATUS", downloadTask.getInstallStatus());
					values.put("THREADSIZE", downloadTask.getThreadSize());
					values.put("LOGINNAME", downloadTask.getLoginName());
					values.put("SUBSCRIBERID", downloadTask.getSubscriberId());
					values.put("DOWNLOADSIZE", downloadTask.getDownloadSize());
					values.put("CREATEDATE", downloadTask.getCreateDate());
					values.put("ENDDATE", downloadTask.getEndDate());
					values.put("DOWNLOADTYPE", downloadTask.getDownloadType());
					values.put("STORETYPE", downloadTask.getStoreType());
					values.put("ERRORCODE", downloadTask.getErrorCode());
					values.put("GENREINFO", downloadTask.getGenreInfo());
					values.put("SESSIONID", downloadTask.getSessionId());
					values.put("NETWORKFLAG", downloadTask.getNetworkFlag());
					values.put("ISPATCHTASK", downloadTask.isPatchTask() ? 1 : 0);
					values.put("PATCHURL", downloadTask.getPatchUrl());
					values.put("PATCHSAVEPATH", downloadTask.getPatchSavePath());
					values.put("PATCHFILENAME", downloadTask.getPatchFileName());
					values.put("PATCHFILESIZE", downloadTask.getPatchFileSize());
					values.put("PATCHMD5", downloadTask.getPatchMd5());
					values.put("SIGNMD5", downloadTask.getSignMd5());
					values.put("TARGETAPKPATCHVERSION", downloadTask.getTargetApkPatchVersion());
					values.put("ISAPPOINTMENTTASK", downloadTask.isAppointmentTask() ? 1 : 0);
					values.put("APPOINTMENTNUMS", downloadTask.getAppointmentNums());
					values.put("APPOINTMENTBEGINTIME", downloadTask.getAppointmentBeginTime());
					values.put("DESCRIPTION", downloadTask.getDescription());
					values.put("APPOINTMENTURL", downloadTask.getAppointmentUrl());
					values.put("EXTRAINFO", downloadTask.getExtraInfo());
					long downloadTaskId = db.insert("DownloadTask", "TASKID", values);
					print("***!!!insert DownloadTask successfully! downloadTaskId:" + downloadTaskId);
					// A -1 from insert is turned into an exception so that the catch below rolls
					// back and reports -1, instead of thread rows being written for a task row
					// that was never created.
					if (downloadTaskId == -1) {
						throw new SQLException("DownloadTask insert error");
					}
					// From here the caller's task carries the generated id, which every Part and
					// thread row created below uses as its TASKID; this also stays set if a later
					// step rolls back.
					downloadTask.setTaskId(downloadTaskId);// 设置downLoadTaskId
					// The chunk is appSize divided by threadSize plus one, and the last thread
					// takes whatever is left. For appSize 100 and threadSize 3 the chunk is 34,
					// giving ranges starting at 0, 34 and 68 with lengths 34, 34 and 32, which sum
					// to 100. A threadSize of 0 throws ArithmeticException here, which the catch
					// turns into -1 with nothing committed.
					long ChunkSize = (downloadTask.getAppSize() / downloadTask.getThreadSize()) + 1;
					for (int i = 0; i < downloadTask.getThreadSize(); i++) {// 为该task建立n个线程
						// Only the last index is shortened: i times ChunkSize bytes lie before it,
						// so appSize minus that is its share; every other index gets the full
						// chunk.
						long threadSize = (i == downloadTask.getThreadSize() - 1) ? (downloadTask.getAppSize() - i * ChunkSize) : ChunkSize;
						long startPostion = i * ChunkSize;
						// Each Part starts with 0 bytes fetched and a 1-based thread number, the
						// same numbering getPartsByTaskId assigns when it reads thread rows back.
						Part part = new Part(startPostion, threadSize, 0, downloadTaskId, i + 1);// 创建线程的part
						downloadTask.getParts().add(part);
						// The thread row mirrors the Part: same task id, same start, same length
						// and 0 bytes fetched; THREADID is not given and is left to the database.
						db.execSQL("insert into DownloadingThread(TASKID, STARTPOS, LENGTH, DOWNLOADSIZE) values(?,?,?,?)", new Object[]{downloadTaskId,
								startPostion, threadSize, 0});
					}
					print("***!!!insert downloadTask(ID:" + downloadTaskId + ",name:" + downloadTask.getAppName() + ") packageName:"
							+ downloadTask.getAppPackName() + ") downloadingThreads into db succ!");
					db.setTransactionSuccessful();// 提交事务
				} catch (Exception e) {
					retValue = -1;// fail
					e.printStackTrace();
				} finally {
					db.endTransaction();// 结束事务
				}
				// close runs after endTransaction on both the success and the failure path,
				// because the catch above does not rethrow.
				close(db);
				return retValue;
			}
		}
		Future<Integer> f = singleThreadPool.submit(new MyThread());
		try {
			return f.get();
		} catch (Exception e) {
			// When waiting fails the caller gets -1, the same code the job returns for a
			// rolled-back insert.
			e.printStackTrace();
			return -1;
		}
	}

	@Override
	public boolean updateDownloadTaskInstallStaus(final long taskId, final int installStatus) {
		printCheck("downloadTask:" + taskId);
		class MyThread implements Callable<Boolean> {
			@Override
			public Boolean call() throws Exception {
				SQLiteDatabase db = getWritableDatabase();
				// Only INSTALLSTATUS changes on the row whose TASKID matches; the numeric id is
				// appended to the where clause. The result is true only if at least one row
				// changed, so an unknown id gives false.
				ContentValues values = new ContentValues();
				values.put("INSTALLSTATUS", installStatus);
				// 返回更新表中记录的条数
				int count = db.update("DownloadTask", values, "TASKID=" + taskId, null);
				close(db);
				return count > 0;
			}
		}
		Future<Boolean> f = singleThreadPool.submit(new MyThread());
		try {
			return f.get();
		} catch (Exception e) {
			// False here covers a failed job as well as the missing-row case above.
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean updateDownloadStatus(final long taskId, final int downloadStatus, final Integer errorCode, final Long endDate) {
		printCheck("downloadTask:" + taskId);
		class MyThread implements Callable<Boolean> {
			@Override
			public Boolean call() throws Exception {
				SQLiteDatabase db = getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("DOWNLOADSTATUS", downloadStatus);
				// STATUSFAIL also writes ERRORCODE and STATUSFINISH also writes ENDDATE. For any other
				// status those two columns are left unchanged. A null errorCode or endDate stores
				// NULL in the column.
				if (downloadStatus == DownloadTask.STATUSFAIL) {// 失败更新errorCode
					values.put("ERRORCODE", errorCode);
				}
				if (downloadStatus == DownloadTask.STATUSFINISH) {// 成功更新endDate
					values.put("ENDDATE", endDate);
				}
				// 返回更新表中记录的条数
				int count = db.update("DownloadTask", values, "TASKID=" + taskId, null);
				close(db);
				// True when a row with this TASKID was updated; an unknown id gives false.
				return count > 0;
			}
		}
		Future<Boolean> f = singleThreadPool.submit(new MyThread());
		try {
			return f.get();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean updateAllDownloadStatus(final DownloadTask downloadTask) {
		printCheck("downloadTask:" + downloadTask.getTaskId());
		class MyThread implements Callable<Boolean> {
			@Override
			public Boolean call() throws Exception {
				// Every column but TASKID is rewritten from the object's current values, not only
				// the status, on the row named by the task's id. The single update runs inside its
				// own transaction, and any exception, including one from the update, makes the job
				// return false.
				try {
					SQLiteDatabase db = getWritableDatabase();
					db.beginTransaction();
					ContentValues values = new ContentValues();
					values.put("APPID", downloadTask.getAppId());
					values.put("APPNAME", downloadTask.getAppName());
					values.put("APPSIZE", downloadTask.getAppSize());
					values.put("APPVERSION", downloadTask.getAppVersion());
					values.put("APKVERSION", downloadTask.getApkVersion());
					values.put("APPPACKNAME", downloadTask.getAppPackName());
					values.put("APPICONURL", downloadTask.getAppIconUrl());
					values.put("ICONCACHEPATH", downloadTask.getIconCachePath());
					values.put("APPDOWNLOADURL", downloadTask.getAppDownloadUrl());
					values.put("DEVELOPER", downloadTask.getDeveloper());
					values.put("SAVEPATH", downloadTask.getSavePath());
					values.put("FILENAME", downloadTask.getFileName());
					values.put("DOWNLOADSTATUS", downloadTask.getState().getStateValue());
					values.put("INSTALLSTATUS", downloadTask.getInstallStatus());
					values.put("THREADSIZE", downloadTask.getThreadSize());
					values.put("LOGINNAME", downloadTask.getLoginName());
					values.put("SUBSCRIBERID", downloadTask.getSubscriberId());
					values.put("DOWNLOADSIZE", downloadTask.getDownloadSize());
					values.put("CREATEDATE", downloadTask.getCreateDate());
					values.put("ENDDATE", downloadTask.getEndDate());
					values.put("DOWNLOADTYPE", downloadTask.getDownloadType());
					values.put("STORETYPE", downloadTask.getStoreType());
					values.put("ERRORCODE", downloadTask.getErrorCode());
					values.put("GENREINFO", downloadTask.getGenreInfo());
					values.put("SESSIONID", downloadTask.getSessionId());
					values.put("NETWORKFLAG", downloadTask.getNetworkFlag());
					values.put("ISPATCHTASK", downloadTask.isPatchTask() ? 1 : 0);
					values.put("PATCHURL", downloadTask.getPatchUrl());
					values.put("PATCHSAVEPATH", downloadTask.getPatchSavePath());
					values.put("PATCHFILENAME", downloadTask.getPatchFileName());
					values.put("PATCHFILESIZE", downloadTask.getPatchFileSize());
					values.put("PATCHMD5", downloadTask.getPatchMd5());
					values.put("SIGNMD5", downloadTask.getSignMd5());
					values.put("TARGETAPKPATCHVERSION", downloadTask.getTargetApkPatchVersion());
					values.put("ISAPPOINTMENTTASK", downloadTask.isAppointmentTask() ? 1 : 0);
					values.put("APPOINTMENTNUMS", downloadTask.getAppointmentNums());
					values.put("APPOINTMENTBEGINTIME", downloadTask.getAppointmentBeginTime());
					values.put("DESCRIPTION", downloadTask.getDescription());
					values.put("APPOINTMENTURL", downloadTask.getAppointmentUrl());
					values.put("EXTRAINFO", downloadTask.getExtraInfo());
					int result;
					try {
						// update returns the number of changed rows; 0 means no row has this
						// TASKID, so the method returns false even though the transaction still
						// commits.
						result = db.update("DownloadTask", values, "TASKID=" + downloadTask.getTaskId(), null);
						Log.i(TAG, "***updateDownloadStatus exec result:");
						db.setTransactionSuccessful();// 提交事务
					} finally {
						db.endTransaction();// 结束事务
					}
					close(db);
					return result > 0;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		Future<Boolean> f = singleThreadPool.submit(new MyThread());
		try {
			return f.get();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void updateDownloadingToPause() {
		printCheck("downloadTask:");
		// Queued without a result: the call returns at once, and a job submitted afterwards sees
		// the change because the worker runs jobs in order. Any exception stays in the discarded
		// Future and never reaches the caller.
		singleThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				SQLiteDatabase db = getWritableDatabase();
				// One statement moves every task whose status is 0 to status 1; rows with any
				// other status are left as they are.
				db.execSQL("update DownloadTask set DOWNLOADSTATUS=1 where DOWNLOADSTATUS=0", new Object[]{});
				close(db);
			}
		});
	}

	@Override
	public void updateFailTaskToPause() {
		printCheck("downloadTask:");
		// Queued like updateDownloadingToPause and returns before the statement runs.
		singleThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				SQLiteDatabase db = getWritableDatabase();
				// Rows with status 2 become status 1 and get ERRORCODE 0, so a task moved here no
				// longer carries its previous error code.
				db.execSQL("update DownloadTask set DOWNLOADSTATUS=1, ERRORCODE=0 where DOWNLOADSTATUS=2", new Object[]{});
				close(db);
			}
		});
	}

	@Override
	public void realCloseDatabase() {
		// Closes the shared connection and then stops the worker. Jobs already queued still run,
		// and because the handle now reports closed, getWritableDatabase reopens one for them. A
		// public call made after this throws RejectedExecutionException to its caller, since every
		// submit sits outside the try blocks.
		if (mSQLiteDatabase != null)
			try {
				mSQLiteDatabase.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		if (singleThreadPool != null) {
			singleThreadPool.shutdown();
		}
	}

	@Override
	public boolean updateDownloadTaskApkVersion(final long taskId, final String apkVersion) {
		printCheck("downloadTask:" + taskId);
		class MyThread implements Callable<Boolean> {
			@Override
			public Boolean call() throws Exception {
				SQLiteDatabase db = getWritableDatabase();
				// Only APKVERSION changes, the column that
				// getFinishedDownloadTaskByPackNameAndApkVersion matches on; true if a row with
				// this TASKID exists.
				ContentValues values = new ContentValues();
				values.put("APKVERSION", apkVersion);
				// 返回更新表中记录的条数
				int count = db.update("DownloadTask", values, "TASKID=" + taskId, null);
				close(db);
				return count > 0;
			}
		}
		Future<Boolean> f = singleThreadPool.submit(new MyThread());
		try {
			return f.get();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean updateDownloadTaskSavePath(final long taskId, final String savePath) {
		printCheck("downloadTask:" + taskId);
		class MyThread implements Callable<Boolean> {
			@Override
			public Boolean call() throws Exception {
				SQLiteDatabase db = getWritableDatabase();
				// Only SAVEPATH changes; the task's DownloadingThread rows keep their ranges and
				// progress.
				ContentValues values = new ContentValues();
				values.put("SAVEPATH", savePath);
				// 返回更新表中记录的条数
				int count = db.update("DownloadTask", values, "TASKID=" + taskId, null);
				close(db);
				return count > 0;
			}
		}
		Future<Boolean> f = singleThreadPool.submit(new MyThread());
		try {
			return f.get();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void deleteDownloadingThreadAndDownloadTask(final long taskId) {
		printCheck("downloadTask:" + taskId);
		// Removes the task's thread rows and then its task row in one transaction, so a failure in
		// either statement leaves both tables as they were. The call returns before the deletion
		// runs, and jobs queued after it see the rows gone.
		singleThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				SQLiteDatabase db = getWritableDatabase();
				db.beginTransaction();
				try {
					// 根据taskid删除所有的线程
					db.execSQL("delete from DownloadingThread where TASKID=?",
							new Object[]{taskId});
					db.execSQL("delete from DownloadTask where TASKID=?", new Object[]{taskId});
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				close(db);
			}
		});
	}

	@Override
	public int deleteDownloadTask(final long taskId) {
		printCheck("downloadTask:" + taskId);
		class MyThread implements Callable<Integer> {
			@Override
			public Integer call() throws Exception {
				SQLiteDatabase db = getWritableDatabase();
				// Only the DownloadTask row is deleted; DownloadingThread rows with the same id
				// stay until deleteDownloadingThreadByTaskId or a similar call removes them. The
				// count is 0 for an unknown id, and 0 is also what a failed job returns.
				int count = db.delete("DownloadTask", "TASKID=" + taskId, null);
				close(db);
				return count;
			}
		}
		Future<Integer> f = singleThreadPool.submit(new MyThread());
		try {
			return f.get();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public int deleteDownloadTask() {
		printCheck("downloadTask:");
		class MyThread implements Callable<Integer> {
			@Override
			public Integer call() throws Exception {
				SQLiteDatabase db = getWritableDatabase();
				// A null where clause deletes every row in DownloadTask and returns how many were
				// removed; DownloadingThread and NotifyTask are not touched.
				int count = db.delete("DownloadTask", null, null);
				close(db);
				return count;
			}
		}
		Future<Integer> f = singleThreadPool.submit(new MyThread());
		try {
			return f.get();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public void finishDownloadDbProcess(final long taskId) {
		printCheck("downloadTask:" + taskId);
		singleThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				// Marks the task finished and drops its thread rows in one transaction. Status 6
				// written here is the value both getFinished lookups filter on, and the error code
				// is overwritten alongside.
				SQLiteDatabase db = getWritableDatabase();
				db.beginTransaction();
				try {
					ContentValues values = new ContentValues();
					values.put("DOWNLOADSTATUS", 6);// 下载成功
					values.put("ERRORCODE", "");
					values.put("ENDDATE", CalculateDate.today().getTime());// 下载完成时间
					// The row count is not checked, so an unknown id updates nothing, deletes
					// nothing and the transaction still commits.
					db.update("DownloadTask", values, "TASKID=" + taskId, null);
					db.execSQL("delete from DownloadingThread where TASKID=?",
							new Object[]{taskId});
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}

				close(db);
			}
		});
	}

	@Override
	public DownloadTask getFinishedDownloadTaskByPackNameAndAppVersion(final String packageName, final String tempAppVersion) {
		printCheck("downloadTask:" + packageName);
		class MyThread implements Callable<DownloadTask> {
			@Override
			public DownloadTask call() throws Exception {
				// Finds a finished task (status 6, as written by finishDownloadDbProcess) by
				// package name and APPVERSION. If several rows match, only the first the cursor
				// yields is used, and null is returned when none match or the job fails.
				DownloadTask notifyTask = null;
				SQLiteDatabase db = getReadableDatabase();
				Cursor c = db.rawQuery("select * from DownloadTask where APPPACKNAME=? AND APPVERSION=? AND DOWNLOADSTATUS=?",
						new String[]{packageName, tempAppVersion, String.valueOf(6)});
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					// Columns are looked up by name, so this read does not depend on the order of
					// columns in the table.
					long taskId = c.getLong(c.getColumnIndex("TASKID"));
					long appId = c.getLong(c.getColumnIndex("APPID"));
					String appName = c.getString(c.getColumnIndex("APPNAME"));
					long appSize = c.getLong(c.getColumnIndex("APPSIZE"));
					String appVersion = c.getString(c.getColumnIndex("APPVERSION"));
					String apkVersion = c.getString(c.getColumnIndex("APKVERSION"));
					String appPackName = c.getString(c.getColumnIndex("APPPACKNAME"));
					String appIconUrl = c.getString(c.getColumnIndex("APPICONURL"));
					String iconCachePath = c.getString(c.getColumnIndex("ICONCACHEPATH"));
					String appDownloadUrl = c.getString(c.getColumnIndex("APPDOWNLOADURL"));
					String developer = c.getString(c.getColumnIndex("DEVELOPER"));
					String savePath = c.getString(c.getColumnIndex("SAVEPATH"));
					String fileName = c.getString(c.getColumnIndex("FILENAME"));
					int downloadStatus = c.getInt(c.getColumnIndex("DOWNLOADSTATUS"));
					int installStatus = c.getInt(c.getColumnIndex("INSTALLSTATUS"));
					int threadSize = c.getInt(c.getColumnIndex("THREADSIZE"));
					String loginName = c.getString(c.getColumnIndex("LOGINNAME"));
					// These values come from primitive cursor getters and are then boxed, so
					// subscriberId, endDate and errorCode are never null here.
					Long subscriberId = c.getLong(c.getColumnIndex("SUBSCRIBERID"));
					long downloadSize = c.getLong(c.getColumnIndex("DOWNLOADSIZE"));
					long createDate = c.getLong(c.getColumnIndex("CREATEDATE"));
					Long endDate = c.getLong(c.getColumnIndex("ENDDATE"));
					int downloadType = c.getInt(c.getColumnIndex("DOWNLOADTYPE"));
					int storeType = c.getInt(c.getColumnIndex("STORETYPE"));
					Integer errorCode = c.getInt(c.getColumnIndex("ERRORCODE"));
					String genreInfo = c.getString(c.getColumnIndex("GENREINFO"));
					String sessionId = c.getString(c.getColumnIndex("SESSIONID"));
					int networkFlag = c.getInt(c.getColumnIndex("NETWORKFLAG"));
					boolean isPatchTask = c.getInt(c.getColumnIndex("ISPATCHTASK")) != 0;
					String patchUrl = c.getString(c.getColumnIndex("PATCHURL"));
					String patchSavePath = c.getString(c.getColumnIndex("PATCHSAVEPATH"));
					String patchFileName = c.getString(c.getColumnIndex("PATCHFILENAME"));
					long patchFileSize = c.getLong(c.getColumnIndex("PATCHFILESIZE"));
					String patchMd5 = c.getString(c.getColumnIndex("PATCHMD5"));
					String signMd5 = c.getString(c.getColumnIndex("SIGNMD5"));
					long targetApkPatchVersion = c.getLong(c.getColumnIndex("TARGETAPKPATCHVERSION"));
					boolean isAppointmentTask = c.getInt(c.getColumnIndex("ISAPPOINTMENTTASK")) != 0;
					long appointmentNums = c.getLong(c.getColumnIndex("APPOINTMENTNUMS"));
					long appointmentBeginTime = c.getLong(c.getColumnIndex("APPOINTMENTBEGINTIME"));
					String description = c.getString(c.getColumnIndex("DESCRIPTION"));
					String appointmentUrl = c.getString(c.getColumnIndex("APPOINTMENTURL"));
					String extraInfo = c.getString(c.getColumnIndex("EXTRAINFO"));
					// The constructor's argument order differs from the column order read above:
					// downloadType and storeType come before createDate and endDate.
					notifyTask = new DownloadTask(taskId, appId, appName, appSize, appVersion, apkVersion, appPackName, appIconUrl, iconCachePath,
							appDownloadUrl, developer, savePath, fileName, downloadStatus, installStatus, threadSize, loginName, subscriberId,
							downloadSize, downloadType, storeType, createDate, endDate, errorCode, genreInfo, sessionId, networkFlag, isPatchTask,
							patchUrl, patchSavePath, patchFileName, patchFileSize, patchMd5, signMd5, targetApkPatchVersion, isAppointmentTask,
							appointmentNums, appointmentBeginTime, description, appointmentUrl, extraInfo);
				}
				c.close();
				close(db);
				return notifyTask;
			}
		}
		Future<DownloadTask> f = singleThreadPool.submit(new MyThread());
		try {
			return f.get();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public DownloadTask getDownloadTaskByTaskId(final String taskIdValue) {
		printCheck("downloadTask:" + taskIdValue);
		class MyThread implements Callable<DownloadTask> {
			@Override
			public DownloadTask call() throws Exception {
				// The id arrives as text and is bound as a query argument; null is returned when
				// no row matches or the job fails.
				DownloadTask downloadTask = null;
				SQLiteDatabase db = getReadableDatabase();
				Cursor c = db.rawQuery("select * from DownloadTask where TASKID=?",
						new String[]{taskIdValue});
				// At most one row is read, through moveToFirst.
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					long tempTaskId = c.getLong(c.getColumnIndex("TASKID"));
					long appId = c.getLong(c.getColumnIndex("APPID"));
					String appName = c.getString(c.getColumnIndex("APPNAME"));
					long appSize = c.getLong(c.getColumnIndex("APPSIZE"));
					String appVersion = c.getString(c.getColumnIndex("APPVERSION"));
					String apkVersion = c.getString(c.getColumnIndex("APKVERSION"));
					String appPackName = c.getString(c.getColumnIndex("APPPACKNAME"));
					String appIconUrl = c.getString(c.getColumnIndex("APPICONURL"));
					String iconCachePath = c.getString(c.getColumnIndex("ICONCACHEPATH"));
					String appDownloadUrl = c.getString(c.getColumnIndex("APPDOWNLOADURL"));
					String developer = c.getString(c.getColumnIndex("DEVELOPER"));
					String savePath = c.getString(c.getColumnIndex("SAVEPATH"));
					String fileName = c.getString(c.getColumnIndex("FILENAME"));
					int downloadStatus = c.getInt(c.getColumnIndex("DOWNLOADSTATUS"));
					int installStatus = c.getInt(c.getColumnIndex("INSTALLSTATUS"));
					int threadSize = c.getInt(c.getColumnIndex("THREADSIZE"));
					String loginName = c.getString(c.getColumnIndex("LOGINNAME"));
					Long subscriberId = c.getLong(c.getColumnIndex("SUBSCRIBERID"));
					long downloadSize = c.getLong(c.getColumnIndex("DOWNLOADSIZE"));
					long createDate = c.getLong(c.getColumnIndex("CREATEDATE"));
					Long endDate = c.getLong(c.getColumnIndex("ENDDATE"));
					int downloadType = c.getInt(c.getColumnIndex("DOWNLOADTYPE"));
					int storeType = c.getInt(c.getColumnIndex("STORETYPE"));
					Integer errorCode = c.getInt(c.getColumnIndex("ERRORCODE"));
					String genreInfo = c.getString(c.getColumnIndex("GENREINFO"));
					String sessionId = c.getString(c.getColumnIndex("SESSIONID"));
					int networkFlag = c.getInt(c.getColumnIndex("NETWORKFLAG"));
					boolean isPatchTask = c.getInt(c.getColumnIndex("ISPATCHTASK")) != 0;
					String patchUrl = c.getString(c.getColumnIndex("PATCHURL"));
					String patchSavePath = c.getString(c.getColumnIndex("PATCHSAVEPATH"));
					String patchFileName = c.getString(c.getColumnIndex("PATCHFILENAME"));
					long patchFileSize = c.getLong(c.getColumnIndex("PATCHFILESIZE"));
					String patchMd5 = c.getString(c.getColumnIndex("PATCHMD5"));
					String signMd5 = c.getString(c.getColumnIndex("SIGNMD5"));
					long targetApkPatchVersion = c.getLong(c.getColumnIndex("TARGETAPKPATCHVERSION"));
					boolean isAppointmentTask = c.getInt(c.getColumnIndex("ISAPPOINTMENTTASK")) != 0;
					long appointmentNums = c.getLong(c.getColumnIndex("APPOINTMENTNUMS"));
					long appointmentBeginTime = c.getLong(c.getColumnIndex("APPOINTMENTBEGINTIME"));
					String description = c.getString(c.getColumnIndex("DESCRIPTION"));
					String appointmentUrl = c.getString(c.getColumnIndex("APPOINTMENTURL"));
					String extraInfo = c.getString(c.getColumnIndex("EXTRAINFO"));
					downloadTask = new DownloadTask(tempTaskId, appId, appName, appSize, appVersion, apkVersion, appPackName, appIconUrl,
							iconCachePath, appDownloadUrl, developer, savePath, fileName, downloadStatus, installStatus, threadSize, loginName,
							subscriberId, downloadSize, downloadType, storeType, createDate, endDate, errorCode, genreInfo, sessionId,
							networkFlag, isPatchTask, patchUrl, patchSavePath, patchFileName, patchFileSize, patchMd5, signMd5,
							targetApkPatchVersion, isAppointmentTask, appointmentNums, appointmentBeginTime, description, appointmentUrl,
							extraInfo);
				}
				c.close();
				close(db);
				return downloadTask;
			}
		}
		Future<DownloadTask> f = singleThreadPool.submit(new MyThread());
		try {
			return f.get();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 查询所有下载任务(下载中,完成)
	@Override
	public List<DownloadTask> getDownloadTasks() {
		printCheck("downloadTask:");
		class MyThread implements Callable<List<DownloadTask>> {
			@Override
			public List<DownloadTask> call() throws Exception {
				// Returns every task row whatever its status, in whatever order SQLite yields them
				// since the query has no ORDER BY. An empty table gives an empty list, never null,
				// and a failed job also gives a new empty list.
				List<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();
				SQLiteDatabase db = getReadableDatabase();
				Cursor c = db.rawQuery("select * from DownloadTask", null);
				if (c != null && c.getCount() > 0) {
					// The cursor starts before the first row, so moveToNext both advances to each
					// row and ends the loop after the last one.
					while (c.moveToNext()) {
						long taskId = c.getLong(c.getColumnIndex("TASKID"));
						long appId = c.getLong(c.getColumnIndex("APPID"));
						String appName = c.getString(c.getColumnIndex("APPNAME"));
						long appSize = c.getLong(c.getColumnIndex("APPSIZE"));
						String appVersion = c.getString(c.getColumnIndex("APPVERSION"));
						String apkVersion = c.getString(c.getColumnIndex("APKVERSION"));
						String appPackName = c.getString(c.getColumnIndex("APPPACKNAME"));
						String appIconUrl = c.getString(c.getColumnIndex("APPICONURL"));
						String iconCachePath = c.getString(c.getColumnIndex("ICONCACHEPATH"));
						String appDownloadUrl = c.getString(c.getColumnIndex("APPDOWNLOADURL"));
						String developer = c.getString(c.getColumnIndex("DEVELOPER"));
						String savePath = c.getString(c.getColumnIndex("SAVEPATH"));
						String fileName = c.getString(c.getColumnIndex("FILENAME"));
						int downloadStatus = c.getInt(c.getColumnIndex("DOWNLOADSTATUS"));
						int installStatus = c.getInt(c.getColumnIndex("INSTALLSTATUS"));
						int threadSize = c.getInt(c.getColumnIndex("THREADSIZE"));
						String loginName = c.getString(c.getColumnIndex("LOGINNAME"));
						Long subscriberId = c.getLong(c.getColumnIndex("SUBSCRIBERID"));
						long downloadSize = c.getLong(c.getColumnIndex("DOWNLOADSIZE"));
						long createDate = c.getLong(c.getColumnIndex("CREATEDATE"));
						Long endDate = c.getLong(c.getColumnIndex("ENDDATE"));
						int downloadType = c.getInt(c.getColumnIndex("DOWNLOADTYPE"));
						int storeType = c.getInt(c.getColumnIndex("STORETYPE"));
						Integer errorCode = c.getInt(c.getColumnIndex("ERRORCODE"));
						String genreInfo = c.getString(c.getColumnIndex("GENREINFO"));
						String sessionId = c.getString(c.getColumnIndex("SESSIONID"));
						int networkFlag = c.getInt(c.getColumnIndex("NETWORKFLAG"));
						boolean isPatchTask = c.getInt(c.getColumnIndex("ISPATCHTASK")) != 0;
						String patchUrl = c.getString(c.getColumnIndex("PATCHURL"));
						String patchSavePath = c.getString(c.getColumnIndex("PATCHSAVEPATH"));
						String patchFileName = c.getString(c.getColumnIndex("PATCHFILENAME"));
						long patchFileSize = c.getLong(c.getColumnIndex("PATCHFILESIZE"));
						String patchMd5 = c.getString(c.getColumnIndex("PATCHMD5"));
						String signMd5 = c.getString(c.getColumnIndex("SIGNMD5"));
						long targetApkPatchVersion = c.getLong(c.getColumnIndex("TARGETAPKPATCHVERSION"));
						boolean isAppointmentTask = c.getInt(c.getColumnIndex("ISAPPOINTMENTTASK")) != 0;
						long appointmentNums = c.getLong(c.getColumnIndex("APPOINTMENTNUMS"));
						long appointmentBeginTime = c.getLong(c.getColumnIndex("APPOINTMENTBEGINTIME"));
						String description = c.getString(c.getColumnIndex("DESCRIPTION"));
						String appointmentUrl = c.getString(c.getColumnIndex("APPOINTMENTURL"));
						String extraInfo = c.getString(c.getColumnIndex("EXTRAINFO"));
						DownloadTask downloadTask = new DownloadTask(taskId, appId, appName, appSize, appVersion, apkVersion, appPackName,
								appIconUrl, iconCachePath, appDownloadUrl, developer, savePath, fileName, downloadStatus, installStatus,
								threadSize, loginName, subscriberId, downloadSize, downloadType, storeType, createDate, endDate, errorCode,
								genreInfo, sessionId, networkFlag, isPatchTask, patchUrl, patchSavePath, patchFileName, patchFileSize, patchMd5,
								signMd5, targetApkPatchVersion, isAppointmentTask, appointmentNums, appointmentBeginTime, description,
								appointmentUrl, extraInfo);
						downloadTasks.add(downloadTask);
					}
				}
				c.close();
				close(db);
				return downloadTasks;
			}
		}

		Future<List<DownloadTask>> f = singleThreadPool.submit(new MyThread());
		try {
			return f.get();
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<DownloadTask>();
		}

	}

	@Override
	public DownloadTask getFinishedDownloadTaskByPackNameAndApkVersion(final String packageName, final String apkVer) {
		printCheck("downloadTask:" + packageName);
		class MyThread implements Callable<DownloadTask> {
			@Override
			public DownloadTask call() throws Exception {
				// Same lookup as the APPVERSION variant but matching APKVERSION, which
				// updateDownloadTaskApkVersion can change after the row is stored; only the first
				// match is used, and null comes back otherwise.
				DownloadTask notifyTask = null;
				SQLiteDatabase db = getReadableDatabase();
				Cursor c = db.rawQuery("select * from DownloadTask where APPPACKNAME=? AND APKVERSION=? AND DOWNLOADSTATUS=?",
						new String[]{packageName, apkVer, String.valueOf(6)});
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					long taskId = c.getLong(c.getColumnIndex("TASKID"));
					long appId = c.getLong(c.getColumnIndex("APPID"));
					String appName = c.getString(c.getColumnIndex("APPNAME"));
					long appSize = c.getLong(c.getColumnIndex("APPSIZE"));
					String appVersion = c.getString(c.getColumnIndex("APPVERSION"));
					String apkVersion = c.getString(c.getColumnIndex("APKVERSION"));
					String appPackName = c.getString(c.getColumnIndex("APPPACKNAME"));
					String appIconUrl = c.getString(c.getColumnIndex("APPICONURL"));
					String iconCachePath = c.getString(c.getColumnIndex("ICONCACHEPATH"));
					String appDownloadUrl = c.getString(c.getColumnIndex("APPDOWNLOADURL"));
					String developer = c.getString(c.getColumnIndex("DEVELOPER"));
					String savePath = c.getString(c.getColumnIndex("SAVEPATH"));
					String fileName = c.getString(c.getColumnIndex("FILENAME"));
					int downloadStatus = c.getInt(c.getColumnIndex("DOWNLOADSTATUS"));
					int installStatus = c.getInt(c.getColumnIndex("INSTALLSTATUS"));
					int threadSize = c.getInt(c.getColumnIndex("THREADSIZE"));
					String loginName = c.getString(c.getColumnIndex("LOGINNAME"));
					Long subscriberId = c.getLong(c.getColumnIndex("SUBSCRIBERID"));
					long downloadSize = c.getLong(c.getColumnIndex("DOWNLOADSIZE"));
					long createDate = c.getLong(c.getColumnIndex("CREATEDATE"));
					Long endDate = c.getLong(c.getColumnIndex("ENDDATE"));
					int downloadType = c.getInt(c.getColumnIndex("DOWNLOADTYPE"));
					int storeType = c.getInt(c.getColumnIndex("STORETYPE"));
					Integer errorCode = c.getInt(c.getColumnIndex("ERRORCODE"));
					String genreInfo = c.getString(c.getColumnIndex("GENREINFO"));
					String sessionId = c.getString(c.getColumnIndex("SESSIONID"));
					int networkFlag = c.getInt(c.getColumnIndex("NETWORKFLAG"));
					boolean isPatchTask = c.getInt(c.getColumnIndex("ISPATCHTASK")) != 0;
					String patchUrl = c.getString(c.getColumnIndex("PATCHURL"));
					String patchSavePath = c.getString(c.getColumnIndex("PATCHSAVEPATH"));
					String patchFileName = c.getString(c.getColumnIndex("PATCHFILENAME"));
					long patchFileSize = c.getLong(c.getColumnIndex("PATCHFILESIZE"));
					String patchMd5 = c.getString(c.getColumnIndex("PATCHMD5"));
					String signMd5 = c.getString(c.getColumnIndex("SIGNMD5"));
					long targetApkPatchVersion = c.getLong(c.getColumnIndex("TARGETAPKPATCHVERSION"));
					boolean isAppointmentTask = c.getInt(c.getColumnIndex("ISAPPOINTMENTTASK")) != 0;
					long appointmentNums = c.getLong(c.getColumnIndex("APPOINTMENTNUMS"));
					long appointmentBeginTime = c.getLong(c.getColumnIndex("APPOINTMENTBEGINTIME"));
					String description = c.getString(c.getColumnIndex("DESCRIPTION"));
					String appointmentUrl = c.getString(c.getColumnIndex("APPOINTMENTURL"));
					String extraInfo = c.getString(c.getColumnIndex("EXTRAINFO"));
					notifyTask = new DownloadTask(taskId, appId, appName, appSize, appVersion, apkVersion, appPackName, appIconUrl, iconCachePath,
							appDownloadUrl, developer, savePath, fileName, downloadStatus, installStatus, threadSize, loginName, subscriberId,
							downloadSize, downloadType, storeType, createDate, endDate, errorCode, genreInfo, sessionId, networkFlag, isPatchTask,
							patchUrl, patchSavePath, patchFileName, patchFileSize, patchMd5, signMd5, targetApkPatchVersion, isAppointmentTask,
							appointmentNums, appointmentBeginTime, description, appointmentUrl, extraInfo);
				}
				c.close();
				close(db);
				return notifyTask;
			}
		}
		Future<DownloadTask> f = singleThreadPool.submit(new MyThread());
		try {
			return f.get();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// --下载线程表操作--

	// 创建下载线程
	@Override
	public boolean insertDownloadingThread(final DownloadTask downloadTask) {
		printCheck("downloadTask:" + downloadTask.getTaskId());
		class MyThread implements Callable<Boolean> {
			@Override
			public Boolean call() throws Exception {
				// Writes one thread row per Part already on the task, keeping each part's start,
				// length and fetched bytes, all inside one transaction. The task's id must already
				// be set, since it becomes every row's TASKID. An empty parts list commits nothing
				// and still returns true, while a failing statement rolls back every row and the
				// caller gets false.
				SQLiteDatabase db = getWritableDatabase();
				db.beginTransaction();
				try {
					for (Part part : downloadTask.getParts()) {
						db.execSQL("insert into DownloadingThread(TASKID, STARTPOS, LENGTH, DOWNLOADSIZE) values(?,?,?,?)", new Object[]{
								downloadTask.getTaskId(), part.getBegin(), part.getLength(), part.getCurrentLength()});
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				close(db);
				return true;
			}
		}
		Future<Boolean> f = singleThreadPool.submit(new MyThread());
		try {
			return f.get();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// 更新下载大小
	@Override
	public boolean updateDownloadingThreadSize(final long threadId, final long downloadSize) {
		printCheck("downloadTask:" + downloadSize);
		class MyThread implements Callable<Boolean> {
			@Override
			public Boolean call() throws Exception {
				SQLiteDatabase db = getWritableDatabase();
				// Stores the absolute fetched byte count for one thread row, found by THREADID; it
				// replaces the old value rather than adding to it, and the result is true only if
				// that row exists.
				ContentValues values = new ContentValues();
				values.put("DOWNLOADSIZE", downloadSize);
				// 修改已经下载的大小
				int count = db.update("DownloadingThread", values, "THREADID=" + threadId, null);
				close(db);
				return count > 0;
			}
		}
		Future<Boolean> f = singleThreadPool.submit(new MyThread());
		try {
			return f.get();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void updateDownloadingThreadSize(final long taskId, final long startPos, final long downloadSize) {
		printCheck("downloadTask:" + taskId);
		// Finds the thread row by task id and start offset instead of THREADID, which lets a Part
		// be matched by its range alone. The call does not wait, so it cannot report whether any
		// row matched.
		singleThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				SQLiteDatabase db = getWritableDatabase();
				// If several rows share the task and the start offset, all of them receive the
				// same size.
				db.execSQL("update DownloadingThread set DOWNLOADSIZE=? where TASKID=? and STARTPOS=?", new Object[]{
						downloadSize, taskId, startPos});
				close(db);
			}
		});
	}

	// 根据taskid删除所有的线程信息
	@Override
	public void deleteDownloadingThreadByTaskId(final long taskId) {
		printCheck("downloadTask:" + taskId);
		// Queued without waiting; the DownloadTask row is kept, unlike in
		// deleteDownloadingThreadAndDownloadTask.
		singleThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				SQLiteDatabase db = getWritableDatabase();
				db.execSQL("delete from DownloadingThread where TASKID=?",
						new Object[]{taskId});
				close(db);
			}
		});
	}

	// 根据TaskId查询所有线程下载信息
	@Override
	public List<Part> getPartsByTaskId(final long downloadTaskId) {
		printCheck("downloadTask:" + downloadTaskId);
		class MyThread implements Callable<List<Part>> {
			@Override
			public List<Part> call() throws Exception {
				// Rebuilds a task's Parts from its thread rows; no rows, or a failed job, give an
				// empty list.
				SQLiteDatabase db = getReadableDatabase();
				Cursor cursor = db.rawQuery("select * from DownloadingThread where TASKID=?",
						new String[]{String.valueOf(downloadTaskId)});
				List<Part> parts = new ArrayList<Part>();
				Part part = null;
				if (cursor != null && cursor.getCount() > 0) {
					// Thread numbers are counted here from 1 in cursor order, not read from the
					// table.
					int threadId = 0;
					// Columns are read by position, not by name, so reordering the
					// DownloadingThread columns would silently swap these values.
					while (cursor.moveToNext()) {
						// part保存着每个线程的信息
						@SuppressWarnings("unused")
						long partId = cursor.getLong(0);
						long taskId = cursor.getLong(1);
						long startPos = cursor.getLong(2);
						long length = cursor.getLong(3);
						long downSize = cursor.getLong(4);
						// Each Part gets the fetched amount stored in the row, unlike the fresh
						// Parts created with 0 at insert time.
						part = new Part(startPos, length, downSize, taskId, ++threadId);
						parts.add(part);
					}
				}
				cursor.close();
				close(db);
				return parts;
			}
		}
		Future<List<Part>> f = singleThreadPool.submit(new MyThread());
		try {
			return f.get();
		} catch (Exception e) {
			e.printStackTrace();
			// A failed job yields an empty list, the same result as a task with no thread rows.
			return new ArrayList<Part>();
		}

	}

	// 插入notify数据
	@Override
	public long insertNotifyTask(final NotifyTask notifyTask) {
		class MyThread implements Callable<Long> {
			@Override
			public Long call() throws Exception {
				SQLiteDatabase db = getWritableDatabase();
				// Stores the notify fields; unlike the task methods, no printCheck line is logged.
				// Returns the new row id, -1 if SQLite rejects the row, or 0 if the job itself
				// fails.
				ContentValues values = new ContentValues();
				values.put("APPID", notifyTask.getAppId());
				values.put("APPNAME", notifyTask.getAppName());
				values.put("APPSIZE", notifyTask.getAppSize());
				values.put("APPVERSION", notifyTask.getAppVersion());
				values.put("APKVERSION", notifyTask.getApkVersion());
				values.put("APPPACKNAME", notifyTask.getAppPackName());
				values.put("APPICONURL", notifyTask.getAppIconUrl());
				values.put("DEVELOPER", notifyTask.getDeveloper());
				values.put("ACTIONTYPE", notifyTask.getActionType());
				values.put("LOGINNAME", notifyTask.getLoginName());
				values.put("SUBSCRIBERID", notifyTask.getSubscriberId());
				values.put("CREATEDATE", notifyTask.getCreateDate());
				long returnValue = db.insert("NotifyTask", "TASKID", values);
				Log.i(TAG, "***insertNotifyTask returnValue:" + returnValue);
				close(db);
				return returnValue;
			}
		}
		Future<Long> f = singleThreadPool.submit(new MyThread());
		try {
			return f.get();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	// 删除Notify数据
	@Override
	public int deleteNotifyTask(final long taskId) {
		class MyThread implements Callable<Integer> {
			@Override
			public Integer call() throws Exception {
				SQLiteDatabase db = getWritableDatabase();
				// Deletes the NotifyTask rows with this TASKID and returns the count; 0 means an
				// unknown id or a failed job.
				int count = db.delete("NotifyTask", "TASKID=" + taskId, null);
				close(db);
				return count;
			}
		}
		Future<Integer> f = singleThreadPool.submit(new MyThread());
		try {
			return f.get();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

	}

	@Override
	public List<NotifyTask> getNotifyTasks() {
		class MyThread implements Callable<List<NotifyTask>> {
			@Override
			public List<NotifyTask> call() throws Exception {
				// Returns every NotifyTask row as a list, empty when there are none or when the
				// job fails.
				SQLiteDatabase db = getReadableDatabase();
				Cursor c = db.rawQuery("select * from NotifyTask", null);
				List<NotifyTask> notifyTasks = new ArrayList<NotifyTask>();
				if (c != null && c.getCount() > 0) {
					while (c.moveToNext()) {
						// Columns are read by position 0 to 12: TASKID first, then the same fields
						// insertNotifyTask stores, in the order it puts them, so any change to the
						// table's column order changes what lands in each field.
						long taskId = c.getLong(0);
						long appId = c.getLong(1);
						String appName = c.getString(2);
						long appSize = c.getLong(3);
						String appVersion = c.getString(4);
						String apkVersion = c.getString(5);
						String appPackName = c.getString(6);
						String appIconUrl = c.getString(7);
						String developer = c.getString(8);
						int actionType = c.getInt(9);
						String loginName = c.getString(10);
						Long subscriberId = c.getLong(11);
						long createDate = c.getLong(12);
						NotifyTask notifyTask = new NotifyTask(taskId, appId, appName, appSize, appVersion, apkVersion, appPackName, appIconUrl,
								developer, actionType, loginName, subscriberId, createDate);
						notifyTasks.add(notifyTask);
					}
				}
				c.close();
				close(db);
				return notifyTasks;
			}
		}
		Future<List<NotifyTask>> f = singleThreadPool.submit(new MyThread());
		try {
			return f.get();
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<NotifyTask>();
		}
	}

	/**
	 * Debug line under TAG, used for the progress messages of
	 * insertDownloadTaskAndDownloadingThreads.
	 */
	private static final void print(String msg) {
		HiLog.d(TAG, msg, 2);
	}

	/**
	 * Info line under the fixed tag downloadCheck, called on the caller's thread at the start of
	 * each task and thread method, before the job is queued.
	 */
	private static final void printCheck(String msg) {
		HiLog.i("downloadCheck", msg, 2);
	}
}
