/*
 * Static helpers that choose the external download directory by task type and app package, report
 * free and total storage in bytes through StatFs, and report network state through
 * ConnectivityManager. It also fixes the buffer sizes and picks a file-size-based unit for how
 * much downloaded data is held in memory before each save.
 */
package com.zalmevik.hitv.environment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.hicommonconst.HiCommonConst;
import com.zalmevik.hitv.util.CommonTools;
import com.zalmevik.hitv.util.HiCommonService;

import java.io.File;

public class EnvironmentService {
	
	
	public EnvironmentService() {
		super();
	}
	
	
	/**
	 * 获取默认的sd卡存储下载地址
	 */
	public static String getAppDownloadPathInSdcard(DownloadTask downloadTask){
		// Stays "" when external storage is null or missing, so callers get an empty string rather
		// than null.
		String path = "";
		File parentExternal = Environment.getExternalStorageDirectory();
		if(parentExternal != null && parentExternal.exists()){
			// Video tasks go to HICLASSDOWNPATH when the running package is the hiclass one and to
			// VIDEODOWNPATH otherwise. Other tasks go to APPDOWNPATH. Each constant is appended to
			// the root path with no separator added.
			if(CommonTools.isVideoTask(downloadTask)){
				if("com.zalmevik.edu.hiclass".equals(HiCommonService.getInstance().getContext().getPackageName())){
				    path = parentExternal.toString() + HiCommonConst.HICLASSDOWNPATH;
				}else{
	                path = parentExternal.toString() + HiCommonConst.VIDEODOWNPATH;
				}
			}else{
				path = parentExternal.toString() + HiCommonConst.APPDOWNPATH;
			}
			
		}
		return path;
	}
	
	public long getAppDownloadDirLeftSize() {
		return 0L;
	}
	
	public long getAppDownloadDirMaxSize() {
		return 0L;
	}
	
	public long getAndroidDataStorageLeftSize() {
		return 0L;
	}
	
	public long getMntSdcardStorageLeftSize() {
		return 0L;
	}
	
	public boolean isDownloadToDataFiles(){
		return false;
	}
	
	public long getAvailableStorageSizeForAppDownload() {
        return 0L;
    }

    public long getAppDownloadStorageLeftSize() {
        return 0L;
    }

	// return /data storage size returned by system
	public static long getAndroidDataAvailableMemorySize() {
		// Stays 0 if StatFs throws, so 0 means either no space or a failed query.
		long size = 0;
		try{
			File path = Environment.getDataDirectory();  // 获得Data目录  
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize(); //得到每个区块的大小  
			long availableBlocks = stat.getAvailableBlocks();  //得到可用区块的数量  
			// getBlockSize returns int but is widened to long first, so the product cannot
			// overflow int, e.g. 4096 * 1000000 = 4096000000 bytes.
			size = blockSize*availableBlocks;  
		} catch (Exception e){
			e.printStackTrace();
		}
		return size;
	}

	public static boolean externalMemoryAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

	/**
	 * An invalid path makes StatFs throw, and the result is then 0.
	 */
	public static long getAvailableMemorySize(String path) {
		long size = 0;
		try{
			StatFs stat = new StatFs(path);
			long blockSize = stat.getBlockSize(); //得到每个区块的大小  
			long availableBlocks = stat.getAvailableBlocks();  //得到可用区块的数量  
			size = blockSize*availableBlocks;  
		} catch (Exception e){
			e.printStackTrace();
		}
		return size;
	}
	// return /mnt/sdcard storage size returned by system
    public static long getAvailableExternalMemorySize() {
        // Returns 0 without querying when external storage is not mounted.
        long size = 0;
        if (externalMemoryAvailable()) {
            try{
                File path = Environment.getExternalStorageDirectory();  // 获得external storage 目录  
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize(); //得到每个区块的大小  
                long availableBlocks = stat.getAvailableBlocks();  //得到可用区块的数量  
                size = blockSize*availableBlocks;  
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return size;
    }

	public static long getTotalExternalMemorySize() {
        long size = 0;
        if (externalMemoryAvailable()) {
            try{
                File path = Environment.getExternalStorageDirectory();  // 获得external storage 目录  
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize(); //得到每个区块的大小  
                long totalBlocks = stat.getBlockCount();  //得到区块的数量  
                // Uses the total block count, not the available count, so space already in use is
                // included.
                size = totalBlocks*blockSize;  
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return size;
    }
    
	static public boolean isNetworkConnected(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network, meaning no connection, gives false.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null)
                return activeNetwork.isConnected();
        else
                return false;
	}
	
	// 当前是否使用移动网络
    public static boolean isUseMobile(Context context){
        ConnectivityManager cm= (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo= cm.getActiveNetworkInfo();
        // Only TYPE_MOBILE counts, so Wi-Fi, ethernet and no active network all give false.
        if(networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
            return true;
        }
        return false;
    }
        
    /**
     *  下载数据在内存中的buffer大小
     */
    public static int getDownloadBufferSize(long fileLength) {
        // Fixed at 8 KiB whatever fileLength is.
        return 8*1024;
    }
    
    /**
     *  内存中积累多少大小再存储到文件中一次
     */
    public static int getDownloadSaveUnitSize(long fileLength) {
        // Each branch overwrites this start value. For a 20 MiB file (20971520 bytes), the size is
        // above 10485760 and at most 26214400, so 500 KiB is chosen. Files over 60 MiB get 1536
        // KiB.
        int saveUnitSize = 200*1024;
        
        if (fileLength <= 10*1024*1024) {
            saveUnitSize = 200*1024;
        }
        else if (fileLength <= 25*1024*1024) {
            saveUnitSize = 500*1024;
        }
        else if (fileLength <= 60*1024*1024) {
            saveUnitSize = 1*1024*1024;
        }
        else {
            saveUnitSize = 1536*1024;
        }
        return saveUnitSize;
    }

    public static int getRandomAccessFileBufferSize() {
        // Fixed 8 KiB, independent of file size.
        return 8*1024;
    }
}
