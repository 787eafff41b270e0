/*
 * Shared constants for the app store's download code: storage paths, pool and retry limits,
 * timeouts, HTTP status codes, map keys, and the integer result and location codes that download
 * calls report. Nested classes group the keys for image lists and file lists, the download result
 * codes and the storage location codes.
 */
package com.zalmevik.hitv.hicommonconst;

/**
 * Every field is a static final primitive or String set to a constant, so Java inlines the values
 * into callers at compile time; changing one needs callers to be recompiled.
 */
public class HiCommonConst {
    /** APP下载路径 */
    public static final String APPDOWNPATH = "/HitvAppStore/download";
    /** HiClass下载路径 */
    public static final String HICLASSDOWNPATH = "/HitvAppStore/HiClass";
    /** 视频下载路径 */
    public static final String VIDEODOWNPATH = "/HitvAppStore/tsdownload";
    /**
     * Directory for downloaded pictures, under the same root as the other download paths.
     */
    public static final String PICDOWNPATH = "/HitvAppStore/images";
    /**下载线程池里最大线程数*/
    public static final int THREADPOOLSIZE = 5;
    /** 登录态等待时间 */
    public static final int LOGINSTATUSWAITINTERVAL = 15;

    /**请求成功**/
   	public static final int SUCCESSCONNECT = 200;
   	/**请求成功，断点续传*/
   	public static final int SUCCESSCONTINUE = 206;
	/**服务器内部出现错误*/
	public static final int SERVICEINTERNALERROR = 500;
	/**认证失败**/
	public static final int AUTHENTICATIONFAIL = 401;
	/**请求的文件没有找到*/
	public static final int REQUESTFILENOTEXIST = 404;
	/**服务器因为过载或者维护而暂时停止服务*/
	public static final int SERVICETEMPORAILYNOUSE = 503;
	/**想要传送的文件超过了目标卡允许的大小*/
	public static final int FILEOVERSIZE = 416;

	/** 小文本文件下载最大任务数 */
	public static final int TINYDOWNLOADTASKNUM=5;
	/** 连接超时时间*/
	public static final int DOWNLOADCONNECTTIMEOUT=6000;
	/** 读数据超时时间*/
	public static final int DOWNLOADREADDATATIMEOUT=8000;
	/** 文件删除最大任务数 */
	public static final int FILEDELETETASKNUM=5;
	
	/**下载的重试次数**/
    public static final int  DOWNLOADOTHERERRORRETRYTIMES = 3;
    /**
     * Network errors get more retries than other errors (10 against 3).
     */
    public static final int  DOWNLOADNETWORKERRORRETRYTIMES = 10;
    /**下载的重试间隔**/
    public static final int DOWNLOADOTHERERRORRETRYINTERVAL = 8000;
    /**
     * Network errors also wait longer between retries than other errors (10000 against 8000).
     */
    public static final int DOWNLOADNETWORKERRORRETRYINTERVAL = 10000;
    /**下载回调进度的回调间隔**/
    public static final int DOWNLOADPROGRESSINTERVAL = 600;
    
    /**
     * Number of tries allowed for HTTPS downloads.
     */
    public static final int DOWNLOADHTTPSTRYTIMES = 15;
    

    /**
     * Key strings for values passed along with a download; each value equals its own field name.
     */
    public static final String DOWNLOAD_KEY_HTTPS_RETRYCOUNT = "HTTPS_RETRYCOUNT";   
    public static final String DOWNLOAD_KEY_ERROR = "DOWNLOAD_KEY_ERROR";
	
	public static final String DOWNLOAD_KEY_LIST_MULTI = "DOWNLOAD_KEY_LIST_MULTI";
	
	public static final String DOWNLOAD_KEY_VIDEO = "DOWNLOAD_KEY_VIDEO";
	
	public static final String DOWNLOAD_KEY_ISHTTPS = "DOWNLOAD_KEY_ISHTTPS";
	
	/**
	 * File name of the app store database.
	 */
	public static final String APPSTOREDBNAME = "hitvappstore.db";
	public static final String UPGRADEPATH = "/HitvAppStore/upgrade";
	
	public static final String ANDROIDDATAPATH = "/data/data/";
	public static final String ANDROIDSDCARDPATH = "/mnt";
	/**
	 * Prefix text marking a string as an MD5 value.
	 */
	public static final String MD5_PREFIX = "MD5:";
	
	public static final String CIPHER_TEXT_SUFFIX =".cipher";
	/**
	 * Key names for entries in an image list; TYPE and FILETYPE appear only here, not in
	 * FileListKey.
	 */
	public class ImgListKey{
		public static final String TYPE = "TYPE";
		public static final String OBJ_LIST = "OBJ_LIST";
		public static final String URL = "URL";
		public static final String FILETYPE = "FILETYPE";
		public static final String FILEID = "FILEID";
		public static final String SIZE = "SIZE";
		public static final String SUFFIXNAME = "";
	}
	/**
	 * 0 means success, negative values are non-error outcomes (task limit reached, already
	 * finished) and positive values are errors. The positive codes cover 1 to 41 with no gaps,
	 * though 21 is declared between 16 and 17.
	 */
	public class DownloadResult{
		/**执行成功*/
		public static final int EXECSUCC = 0 ;
		/** 下载任务已经到达个数限制*/
		public static final int REACHTASKLIMIT = -1;
		/**下载完成**/
		public static final int DOWNLOADFINISHED = -2;
		/**SD卡错误*/
		public static final int SDCARDERROR = 1;
		/**没有足够空间*/
		public static final int NOLEFTSPACE = 2;
        /**本地文件错误*/
		public static final int LOCALFILEERROR = 3;
		/**网络错误*/
		public static final int NETWORKSTATEERROR = 4;
		/**网络连接错误*/
		public static final int NETWORKCONNECTERROR = 5;
		/**资源释放*/
		public static final int RESOURCEFREE = 6;
		/**数据库错误*/
		public static final int DATABASEERROR = 7;
		/** 包名和版本号冲突*/
		public static final int PACKNAMEAPPVERSIONCONFLICT = 8;
		/** 其他错误*/
		public static final int OTHERERROR = 9;
		/**应用名称为空*/
		public static final int NULLAPPNAME = 10;
		/**包名为空*/
		public static final int NULLPACKNAME = 11;
		/**应用版本号为空	*/
		public static final int NULLAPPVERSION = 12;
		/**错误的应用大小*/
		public static final int ERRORAPPSIZE = 13;
		/**下载链接为空*/
		public static final int NULLDOWNLOADURL = 14;
		/**应用下载路径错误**/
		public static final int APPDOWNLOADPATHERROR = 15;
		/**下载空间不足**/
		public static final int NODOWNLOADLEFTSPACE = 16;
		/**已存在的应用下载路径错误**/
		public static final int EXISTAPPDOWNLOADPATHERROR = 21;		
		/**下载链接错误**/
		public static final int ERRORDOWNLOADURL = 17;
		/**文件写入错误**/
		public static final int FILEWRITEERROR = 18;
		/** 没有足够的内存,也没有sd卡**/
		public static final int FLASHNOTENOUGHANDNOSDCARD = 19;
		/** 内存和sd卡空间都不足*/
		public static final int FLASHANDSDCARDNOTENOUGH = 20;
		/** MD5 校验失败*/
		public static final int MD5_VERIFICATION_FAILED = 22;
		/**包名不一致**/
		public static final int DOWNLOAD_ERROR_DIFF_PACKAGENAME = 23;
		/**
		 * Codes 23 and 24 report a downloaded package whose name or signature differs from the
		 * expected one.
		 */
		public static final int DOWNLOAD_ERROR_DIFF_SIGNATURE = 24;
	    /**
	     * Codes 25 and 26 belong to patch handling.
	     */
	    public static final int DOWNLOAD_ERROR_MERGE_PATCH = 25;
	    public static final int DOWNLOAD_ERROR_PATCH_GOALL = 26;
		// kill task task is null	
		public static final int NULL_TASK = 27;
		/**
		 * Code 28 reports a missing network connection, separate from NETWORKSTATEERROR (4) and
		 * NETWORKCONNECTERROR (5).
		 */
		public static final int NO_NETWORK_CONNECT = 28;
		/***NO_INPUT_STREAM**/
		public static final int NO_INPUT_STREAM = 29;
		/**
		 * A separate value from FILEWRITEERROR (18), so checks must compare against the exact code
		 * used.
		 */
		public static final int FILE_WRITE_ERROR = 30;
		public static final int INPUT_STREAM_READ_ERROR = 31;
		/**
		 * Codes 32 to 41 each stand for one kind of network or stream exception, so a caller can
		 * tell these failures apart.
		 */
		public static final int EXCEPTION_SSL_PROTOCOL = 32;
		public static final int EXCEPTION_END_STREAM = 33;
		public static final int EXCEPTION_RESOLVE_HOST = 34;
		public static final int EXCEPTION_READ_ERROR = 35;
		public static final int EXCEPTION_CON_RESET = 36;
		public static final int EXCEPTION_CON_ABORT = 37;
		public static final int EXCEPTION_FAILED_CON = 38;
		public static final int EXCEPTION_NO_ROUTE = 39;
		public static final int EXCEPTION_NET_UNREACHABLE = 40;
		public static final int EXCEPTION_CON_REFUSED = 41;
	}
	/**
	 * OBJ_LIST, URL, FILEID and SIZE hold the same strings as in ImgListKey.
	 */
	public class FileListKey{
		public static final String OBJ_LIST = "OBJ_LIST";
		public static final String URL = "URL";
		public static final String FILEID = "FILEID";
		public static final String SIZE = "SIZE";
		public static final String SUFFIXNAME = "SUFFIXNAME";
	}
	/**下载位置*/
	public class DownloadLocation{
		/**错误*/
		public static final int ERROR = -1;
		/**存储在内部存储上*/
		public static final int DATA_INTERNAL = 0;
		/**存储在sd卡上*/
		public static final int SDCARD_EXTERNAL = 1;
	}
}
