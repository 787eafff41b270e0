/*
 * Keeps four static executors: a fixed pool for downloads, a fixed pool for small tasks, a fixed
 * pool for file deletion, and a bounded nine-thread pool for customized tasks.
 * initDownloadThreadPool must run before addTask, getWaitingNum or getDownloadingNum, because none
 * of those create the download pool. The other three pools are also created on first submit if
 * still null.
 */
package com.zalmevik.hitv.util;

import com.zalmevik.hitv.hicommonconst.HiCommonConst;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 全局线程池
 * 
 */
public class DownloadThreadPool {

	/**
	 * Overwritten by every initDownloadThreadPool call, even when the download pool already exists
	 * and keeps its original size.
	 */
	public static int DOWNLOADTASKNUM = 3;
	/**下载任务线程池**/
	private static ExecutorService downloadThreadPool;
	/**下载任务以外，其他的小任务线程池**/
	private static ExecutorService tinyDownloadThreadPool;
	/**删除文件任务线程池**/
	private static ExecutorService fileDeleteThreadPool;
	
	public static void initDownloadThreadPool(int num_download_user_thread,int num_tiny_user_thread) {
		
		DOWNLOADTASKNUM = num_download_user_thread;
		
		if (downloadThreadPool == null) {
			downloadThreadPool = Executors.newFixedThreadPool(num_download_user_thread);
		}
		
		if (tinyDownloadThreadPool == null) {
			tinyDownloadThreadPool = Executors.newFixedThreadPool(num_tiny_user_thread);
		}
		
		if (customizedThreadPool == null) {
			customizedThreadPool = createCustomizedThreadPool();
		}
		
	}
	
	/**
	 * 获取等待任务数量
	 * @return
	 */
	public static long getWaitingNum() {
		
		long waitingTaskNum = 0;
		
		try {
			// Counts queued tasks, not running ones; before init the null pool throws, which is
			// caught and reported as 0.
			waitingTaskNum = ((ThreadPoolExecutor) downloadThreadPool).getQueue().size();			
		} catch (Exception e) {
			e.printStackTrace();			
		}

		return waitingTaskNum;
	}
	
	/**
	 * 获取正在下载的任务数量
	 * @return
	 */
	public static int getDownloadingNum() {
		int currentDownloadingNum = 0;
		
		try {
			currentDownloadingNum = ((ThreadPoolExecutor) downloadThreadPool).getActiveCount();			
		} catch (Exception e) {
			e.printStackTrace();			
		}
		
		return currentDownloadingNum;
	}
	

	
	public static void addTask(Runnable task){
		downloadThreadPool.execute(task);
	}
	
	/**
	 * synchronized, so concurrent first calls create only one pool.
	 */
	public static synchronized void addTinyTask(Runnable task){
		if(tinyDownloadThreadPool == null){
			tinyDownloadThreadPool=Executors.newFixedThreadPool(HiCommonConst.TINYDOWNLOADTASKNUM);
		}
		tinyDownloadThreadPool.execute(task);
	}
	
	public static synchronized void addFileDeleteTask(Runnable task){
		if(fileDeleteThreadPool == null){
			fileDeleteThreadPool=Executors.newFixedThreadPool(HiCommonConst.FILEDELETETASKNUM);
		}
		fileDeleteThreadPool.execute(task);
	}
	
	
	private static ThreadPoolExecutor customizedThreadPool;
	
	private static ThreadPoolExecutor createCustomizedThreadPool () {
		// Nine fixed threads and a queue of 200: when every thread is busy and the queue is full,
		// CallerRunsPolicy runs the task on the submitting thread instead of rejecting it.
		BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(200);
		int corePollSize = 9;
		int maxPollSize = 9;
		long max = 0;
		TimeUnit unit = TimeUnit.SECONDS;
		return new ThreadPoolExecutor(corePollSize, maxPollSize, max, unit, queue, new ThreadPoolExecutor.CallerRunsPolicy());
	}
	public static void addCustomizedTask(Runnable task){
		if (customizedThreadPool == null) {
			customizedThreadPool = createCustomizedThreadPool();
		}
		customizedThreadPool.execute(task);
	}
	/**
	 * Drops only queued tasks; tasks already running continue.
	 */
	public static void clearCustomizedThreadPoolQueue (){
		if (customizedThreadPool != null) {
			customizedThreadPool.getQueue().clear();
		}
	}

}
