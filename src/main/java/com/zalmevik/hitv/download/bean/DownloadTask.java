/*
 * Holds one download job's details and works out its live figures when asked. Downloaded bytes are
 * the sum of the parts' current lengths, and progress is that sum over the app size or the patch
 * size. File locations are the save path plus a normalised file name. isPatchTask() re-checks on
 * each call whether the job is a differential patch, using the patch URL, the patch size and the
 * installed package's version, and its answer picks the total that getDownloadSize() and
 * getProgress() measure against. For multi-file video tasks, the total size and the finished file
 * paths are parsed from the JSON in extraInfo.
 */
package com.zalmevik.hitv.download.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.zalmevik.hitv.download.bean.state.TaskState;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.hicommonconst.HiCommonConst;
import com.zalmevik.hitv.util.CommonTools;
import com.zalmevik.hitv.util.HiCommonService;

import java.io.File;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下载任务
 */
public class DownloadTask implements Serializable {

    /**
     * Pinned so that serialized task objects keep matching this class while its fields stay
     * compatible.
     */
    private static final long serialVersionUID = -8742884723639797021L;

    private static final String TAG = "DownloadDebug";

    /**
     * Cached percentage only: getProgress() recomputes and overwrites it, so a value from
     * setProgress() lasts until the next read.
     */
    private float progress;

    private long speed;

    /**
     * Starts at -1 until setSize() stores a value.
     */
    private long size = -1L;

    /**
     * Stays 0 for tasks built with the new-task constructor until setTaskId() is called.
     */
    private long taskId;

    /**
     * appId
     */
    private long appId;

    /**
     * app名称
     */
    private String appName;

    /**
     * app大小 byte
     */
    private long appSize;

    /**
     * appVersion APP在商店的版本号
     */
    private String appVersion;

    /**
     * The new-task constructor sets this to an empty string; the restoring constructor takes
     * whatever it is given.
     */
    private String apkVersion;

    /**
     * 包名
     */
    private String appPackName;

    /**
     * app图标Url
     */
    private String appIconUrl;

    private String iconCachePath;

    /**
     * app下载Url
     */
    private String appDownloadUrl;

    /**
     * 开发者
     */
    private String developer;

    /**
     * 文件保存路径
     */
    private String savePath;

    /**
     * 文件名
     */
    private String fileName;

    /**
     * 保存文件
     */
    private File saveFile;

    /**
     * Current TaskState object; change it through setState() so the old and new states get their
     * destory/init callbacks.
     */
    private TaskState state;

    /**
     * Holds STATUSUNINSTALL or STATUSINSTALL; the new-task constructor starts it at
     * STATUSUNINSTALL.
     */
    private int installStatus;

    private int threadSize;

    /**
     * 业务标识
     */
    private String loginName;

    private Long subscriberId;

    /**
     * 已下载大小byte
     */
    private long downloadSize;

    /**
     * 下载类型
     */
    private int downloadType;

    /**
     * 存储类型
     */
    private int storeType;

    /**
     * 创建时间
     */
    private long createDate;

    /**
     * 下载完成时间
     */
    private Long endDate;

    /**
     * 错误代码
     */
    private Integer errorCode;

    /**
     * Download segments whose current lengths are the only input to getDownloadSize(); both
     * field-taking constructors start it as an empty list.
     */
    private List<Part> parts;

    private String genreInfo;

    private String sessionId;

    //网络设置标识
    private int networkFlag;

    private String patchUrl;

    private long patchFileSize;

    private String patchSavePath;

    private String patchFileName;

    private File patchSaveFile;

    private String patchMd5;

    private String signMd5;

    //补丁要打的目标版本号
    private long targetApkPatchVersion;


    /**
     * Single thread count that getThreadSize() returns and setThreadSize() stores, whatever the
     * threadSize field or argument holds.
     */
    public static final int DOWNLOADTHREADSIZE = 1;

    //任务下载类型
    public static final int DOWNLOADTYPE_NEW = 0;
    public static final int DOWNLOADTYPE_UPGRADE = 1;
    public static final int DOWNLOADTYPE_NEW_ASSISTANT = 2;
    public static final int DOWNLOADTYPE_UPGRADE_ASSISTANT = 3;
    public static final int DOWNLOADTYPE_NEW_WEIXIN = 4;
    public static final int DOWNLOADTYPE_UPGRADE_WEIXIN = 5;

    //安装状态
    public static final int STATUSUNINSTALL = 0;
    public static final int STATUSINSTALL = 1;

    //任务状态
    public static final int STATUSDOWNLOADING = 0;//下载中
    /**
     * The task status codes are not in lifecycle order (paused is 1, error 2, finished 6), so
     * compare them by equality, not by range.
     */
    public static final int STATUSFAIL = 2;//下载出错
    public static final int STATUSFINISH = 6;//下载完成
    public static final int STATUSPENDING = 1;//下载暂停
    public static final int STATUSPATCHING = 9;//差分下载(合成)中
    public static final int STATUSREADY = 8;//差分下载完成，等待合并提示安装

    /**
     * Patch flag that isPatchTask() can only clear and never set; a true value survives only while
     * the URL, size and installed-version checks keep passing.
     */
    private boolean isPatchTask = false;

    //是否预约任务
    private boolean isAppointmentTask = false;

    //预约任务数量
    private long appointmentNums;

    //预约任务开始时间
    private long appointmentBeginTime;

    //预约任务描述
    private String description;

    //预约图片url
    private String appointmentUrl;

    //extra_info  视频任务解析上报使用(单任务状态上报)
    private String extraInfo;

    //用于实时上报开始任务的判断 true：任务已经上报首次保存sp,false：任务未上报
    private boolean isReportStart = false;

    //任务线程是否已启动
    private boolean isThreadStart = false;

    /**
     * Leaves every field at its default, so parts and fileName stay null until set;
     * getDownloadSize() then sums nothing.
     */
    public DownloadTask() {
    }

    /**
     * Rebuilds a task from stored values. The saved integer state is mapped back to a TaskState
     * through DownloadContext, the file name is normalised by formatFileName(), and the patch flag
     * goes through the same checks as isPatchTask().
     */
    public DownloadTask(long id, long appId, String name, long size,
                        String appVersion, String apkVersion, String appPackName, String iconUrl,
                        String iconCachePath, String downloadUrl, String developer,
                        String savePath, String fileName, int state, int installStatus,
                        int threadSize, String loginName, Long subscriberId, long downloadSize,
                        int downloadType, int storeType, long createDate, Long endDate,
                        Integer errorCode, String genreInfo, String sessionId,
                        int netWorkFlag, boolean isPatchTask, String patchUrl, String patchSavePath, String patchFileName, long patchFileSize,
                        String patchMd5, String signMd5, long targetApkPatchVersion,
                        boolean isAppointmentTask, long appointmentNums,
                        long appointmentBeginTime, String description, String appointmentUrl, String extra_info) {
        this.extraInfo = extra_info;
        this.taskId = id;
        this.appId = appId;
        this.appName = name;
        this.appSize = size;
        this.appVersion = appVersion;
        this.apkVersion = apkVersion;
        this.appPackName = appPackName;
        this.appIconUrl = iconUrl;
        this.iconCachePath = iconCachePath;
        this.appDownloadUrl = downloadUrl;
        this.developer = developer;
        this.savePath = savePath;
        this.fileName = formatFileName(fileName);
        // Joins savePath and the normalised name; for a non-video task, "/data/dl" and "game"
        // become "/data/dl/game.apk".
        this.saveFile = new File(savePath + File.separator + formatFileName(fileName));
        this.state = DownloadContext.getTaskStateByStateValue(state);
        this.installStatus = installStatus;
        this.threadSize = threadSize;
        this.loginName = loginName;
        this.subscriberId = subscriberId;
        this.downloadSize = downloadSize;
        this.downloadType = downloadType;
        this.storeType = storeType;
        this.createDate = createDate;
        this.endDate = endDate;
        this.errorCode = errorCode;
        this.parts = new ArrayList<Part>();
        this.genreInfo = genreInfo;
        this.sessionId = sessionId;
        this.networkFlag = netWorkFlag;
        this.patchUrl = patchUrl;
        this.patchFileSize = patchFileSize;
        this.isPatchTask = isPatchTask;


        // A patch needs a non-zero size and a non-empty URL; if either is missing, the flag is
        // turned off.
        if (patchFileSize == 0 || TextUtils.isEmpty(patchUrl)) {
            this.isPatchTask = false;

        } else {
            try {
                // The URL object is built only to check that patchUrl parses; a
                // MalformedURLException turns the patch flag off.
                URL url = new URL(patchUrl);

            } catch (MalformedURLException e) {
                this.isPatchTask = false;

            }
        }
        this.patchSavePath = patchSavePath;
        this.patchFileName = patchFileName;
        this.patchMd5 = patchMd5;
        this.signMd5 = signMd5;
        this.targetApkPatchVersion = targetApkPatchVersion;


        // With no Context available, the installed-version check is skipped and the flag keeps
        // what the earlier checks left.
        Context context = HiCommonService.getInstance().getContext();
        if (context != null) {
            PackageInfo packInfo;
            try {
                packInfo = context.getPackageManager()
                        .getPackageInfo(appPackName, 0);

                long version = 0;
                // Before Android P only the int versionCode exists; from P on,
                // getLongVersionCode() gives the full long code compared with
                // targetApkPatchVersion.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    version = packInfo.versionCode;
                } else {
                    version = packInfo.getLongVersionCode();
                }

                // A patch applies only to the exact installed version it targets; a target of 120
                // against installed version 118 disables it.
                if (version != targetApkPatchVersion) {
                    this.isPatchTask = false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // If the package is not installed, the flag is cleared, so sizes and progress are
                // then measured against the full app size.
                this.isPatchTask = false;
            }
        }

        this.isAppointmentTask = isAppointmentTask;
        this.appointmentNums = appointmentNums;
        this.appointmentBeginTime = appointmentBeginTime;
        this.description = description;
        this.appointmentUrl = appointmentUrl;

        if (this.getProgress() > 0.0001) {
            this.isReportStart = true;
        }
    }

    /**
     * 创建一个新的下载任务
     */
    public DownloadTask(long appId, String name,
                        long size, String appVersion, String appPackName,
                        String iconUrl, String iconCachePath, String downloadUrl,
                        String developer, String savePath, String fileName,
                        int threadSize, String loginName, Long subscriberId,
                        long downloadSize, int downloadType, int storeType,
                        long createDate, Long endDate, Integer errorCode,
                        String genreInfo, String sessionId,
                        int netWorkFlag, boolean isPatchTask, String patchUrl, String patchSavePath, String patchFileName, long patchFileSize,
                        String patchMd5, String signMd5, long targetApkPatchVersion,
                        boolean isAppointmentTask, long appointmentNums,
                        long appointmentBeginTime, String description, String appointmentUrl, String extra_info) {//创建一个下载任务
        // New tasks get no taskId here, an empty apkVersion, state DownloadContext.READY and
        // STATUSUNINSTALL. The patch flag goes through the same checks as in the restoring
        // constructor.
        this.extraInfo = extra_info;
        this.appId = appId;
        this.appName = name;
        this.appSize = size;
        this.appVersion = appVersion;
        this.apkVersion = "";
        this.appPackName = appPackName;
        this.appIconUrl = iconUrl;
        this.iconCachePath = iconCachePath;
        this.appDownloadUrl = downloadUrl;
        this.developer = developer;
        this.savePath = savePath;
        this.fileName = formatFileName(fileName);
        this.saveFile = new File(savePath + File.separator + formatFileName(fileName));
        this.state = DownloadContext.READY;
        this.installStatus = STATUSUNINSTALL;
        this.threadSize = threadSize;
        this.loginName = loginName;
        this.subscriberId = subscriberId;
        this.downloadSize = downloadSize;
        this.downloadType = downloadType;
        this.storeType = storeType;
        this.createDate = createDate;
        this.endDate = endDate;
        this.errorCode = errorCode;
        this.parts = new ArrayList<Part>();
        this.genreInfo = genreInfo;
        this.sessionId = sessionId;
        this.networkFlag = netWorkFlag;

        this.isPatchTask = isPatchTask;
        this.patchUrl = patchUrl;
        this.patchFileSize = patchFileSize;

        // Same patch checks as the restoring constructor and isPatchTask(); change all three
        // copies together to keep the rules aligned.
        if (patchFileSize == 0 || TextUtils.isEmpty(patchUrl)) {
            this.isPatchTask = false;

        } else {
            try {
                URL url = new URL(patchUrl);

            } catch (MalformedURLException e) {
                this.isPatchTask = false;

            }
        }
        this.patchSavePath = patchSavePath;
        this.patchFileName = patchFileName;
        this.patchMd5 = patchMd5;
        this.signMd5 = signMd5;
        this.targetApkPatchVersion = targetApkPatchVersion;


        Context context = HiCommonService.getInstance().getContext();
        if (context != null) {
            PackageInfo packInfo;
            try {
                packInfo = context.getPackageManager()
                        .getPackageInfo(appPackName, 0);

                long version = 0;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    version = packInfo.versionCode;
                } else {
                    version = packInfo.getLongVersionCode();
                }

                if (version != targetApkPatchVersion) {
                    this.isPatchTask = false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                this.isPatchTask = false;
            }
        }


        this.isAppointmentTask = isAppointmentTask;
        this.appointmentNums = appointmentNums;
        this.appointmentBeginTime = appointmentBeginTime;
        this.description = description;
        this.appointmentUrl = appointmentUrl;

        if (this.getProgress() > 0.0001) {
            this.isReportStart = true;
        }
    }


    /**
     * Re-runs the patch checks on each call and writes the result back to the field, so it queries
     * the PackageManager every time a Context exists. It can only turn the flag off: when every
     * check passes it returns whatever was set before.
     */
    public boolean isPatchTask() {

        if (patchFileSize == 0 || TextUtils.isEmpty(patchUrl)) {
            this.isPatchTask = false;

        } else {
            try {
                URL url = new URL(patchUrl);

            } catch (MalformedURLException e) {
                this.isPatchTask = false;

            }
        }

        Context context = HiCommonService.getInstance().getContext();
        if (context != null) {
            PackageInfo packInfo;
            try {
                packInfo = context.getPackageManager()
                        .getPackageInfo(appPackName, 0);

                long version = 0;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    version = packInfo.versionCode;
                } else {
                    version = packInfo.getLongVersionCode();
                }

                if (version != targetApkPatchVersion) {
                    this.isPatchTask = false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                this.isPatchTask = false;
            }
        }
        return this.isPatchTask;
    }

    /**
     * A true value set here is dropped by the next isPatchTask() call if any check fails.
     */
    public void setPatchTask(boolean isPatchTask) {
        this.isPatchTask = isPatchTask;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public void setPatchUrl(String patchUrl) {
        this.patchUrl = patchUrl;
    }

    public String getPatchSavePath() {
        return patchSavePath;
    }

    public void setPatchSavePath(String patchSavePath) {
        // Keeps the main save path equal to the patch path; setSavePath() does the same in the
        // other direction.
        this.patchSavePath = patchSavePath;
        this.savePath = patchSavePath;
    }

    public String getPatchFileName() {
        // An empty name becomes the current millisecond time plus ".diff" and is written back, so
        // later calls return the same name. "up" becomes "up.diff", while "up.DIFF" is kept as is.
        if (this.patchFileName == null || "".equals(this.patchFileName)) {
            patchFileName = System.currentTimeMillis() + ".diff";
        } else {
            if (!this.patchFileName.endsWith(".diff") && !this.patchFileName.endsWith(".DIFF")) {
                this.patchFileName = this.patchFileName + ".diff";
            }
        }
        return patchFileName;
    }

    public void setPatchFileName(String patchFileName) {
        this.patchFileName = patchFileName;
    }

    public String getPatchMd5() {
        return patchMd5;
    }

    public void setPatchMd5(String patchMd5) {
        this.patchMd5 = patchMd5;
    }

    public String getSignMd5() {
        return signMd5;
    }

    public void setSignMd5(String signMd5) {
        this.signMd5 = signMd5;
    }

    public int getNetworkFlag() {
        return this.networkFlag;
    }

    public void setNetworkFlag(int networkFlag) {
        this.networkFlag = networkFlag;
    }

    /**
     * @return the id
     */
    public long getTaskId() {
        return taskId;
    }

    /**
     * @param id the id to set
     */
    public void setTaskId(long id) {
        this.taskId = id;
    }

    /**
     * @return the appId
     */
    public long getAppId() {
        return appId;
    }

    /**
     * @param appId the appId to set
     */
    public void setAppId(long appId) {
        this.appId = appId;
    }

    /**
     * @return the appName
     */
    public String getAppName() {
        return appName;
    }

    /**
     * @param name the name to set
     */
    public void setAppName(String name) {
        this.appName = name;
    }

    /**
     * @return the size
     */
    public long getAppSize() {
        // Multi-file video tasks take their size from extraInfo: each OBJ_LIST entry adds its
        // SIZE, so entries of 100 and 250 bytes give 350. The sum replaces any value set through
        // setAppSize().
        if (CommonTools.isVideoTask(this) && CommonTools.isMultiTask(this)) {
            long returnAppSize = 0;
            String extra_info = getExtraInfo();
            if (!TextUtils.isEmpty(extra_info)) {
                try {
                    JSONObject jsonObject = new JSONObject(extra_info);
                    JSONArray jsonArray = jsonObject.optJSONArray(HiCommonConst.FileListKey.OBJ_LIST);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jObject = jsonArray.getJSONObject(i);
                            long objSize = jObject.optLong(HiCommonConst.FileListKey.SIZE);
                            returnAppSize += objSize;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Also reached after a parse failure, so the partial sum of the entries read before
            // the error is stored; empty or unparsable extraInfo gives 0.
            appSize = returnAppSize;
            return returnAppSize;
        }
        return appSize;
    }

    /**
     * @param size the size to set
     */
    public void setAppSize(long size) {
        this.appSize = size;
    }

    /**
     * @return the appVersion
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * @param appVersion the appVersion to set
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    public String getApkVersion() {
        return apkVersion;
    }

    /**
     * @return the appPackName
     */
    public String getAppPackName() {
        return appPackName;
    }

    /**
     * @param appPackName the appPackName to set
     */
    public void setAppPackName(String appPackName) {
        this.appPackName = appPackName;
    }

    /**
     * @return the appIconUrl
     */
    public String getAppIconUrl() {
        return appIconUrl;
    }

    /**
     * @param appIconUrl the appIconUrl to set
     */
    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    /**
     * @return the iconCachePath
     */
    public String getIconCachePath() {
        return iconCachePath;
    }

    /**
     * @param iconCachePath the iconCachePath to set
     */
    public void setIconCachePath(String iconCachePath) {
        this.iconCachePath = iconCachePath;
    }

    /**
     * @return the appDownloadUrl
     */
    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    /**
     * @param appDownloadUrl the appDownloadUrl to set
     */
    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    /**
     * @param developer the developer to set
     */
    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    /**
     * @return the developer
     */
    public String getDeveloper() {
        return developer;
    }

    /**
     * @return the savePath
     */
    public String getSavePath() {
        return savePath;
    }

    /**
     * @param savePath the savePath to set
     */
    public void setSavePath(String savePath) {
        // Also writes the patch path, so savePath and patchSavePath stay equal whichever setter
        // runs.
        this.patchSavePath = savePath;
        this.savePath = savePath;
    }

    /**
     * @return the fileName
     */
    public String getFileName() {
        // Normalises on every read without storing the result; if the field is null or empty, each
        // call yields a fresh timestamp name.
        return formatFileName(fileName);
    }

    /**
     * Adds ".apk", or ".vd" for video tasks, unless the name already ends in .apk, .APK or .vd or
     * contains ".vd.". For a video task "movie" becomes "movie.vd", "clip.vd.tmp" is left alone,
     * and an empty name becomes the current millisecond time plus the suffix.
     */
    private String formatFileName(String fileName) {

        String subfix = ".apk";
        if (CommonTools.isVideoTask(this)) {
            subfix = ".vd";
        }
        if (fileName == null || "".equals(fileName)) {
            fileName = System.currentTimeMillis() + subfix;
        } else {
            if (!fileName.endsWith(".apk") && !fileName.endsWith(".APK") && !fileName.endsWith(".vd") && !fileName.contains(".vd.")) {
                fileName = fileName + subfix;
            }
        }

        return fileName;
    }

    /**
     * @param fileName the fileName to set
     */
    public void setFileName(String fileName) {
        this.fileName = formatFileName(fileName);
    }

    /**
     * @return the saveFile
     */
    public File getSaveFile() {
        // Rebuilt from savePath and getFileName() on each call, so a File given to setSaveFile()
        // is replaced on the next read.
        saveFile = new File(savePath + File.separator + getFileName());
        return saveFile;
    }

    /**
     * @param saveFile the saveFile to set
     */
    public void setSaveFile(File saveFile) {
        this.saveFile = saveFile;
    }

    public TaskState getState() {
        return state;
    }

    public void setState(TaskState state) {
        // Only a real change triggers callbacks: the old state's destory() runs before the new
        // one's init(), and both receive this task. init() runs before the field is updated, so
        // getState() inside it still returns the old state. The first assignment, while the field
        // is null, runs neither callback.
        if (this.state != null && !this.state.equals(state)) {
            this.state.destory(DownloadTask.this);
            state.init(DownloadTask.this);
        }

        this.state = state;
    }

    public void setInstallStatus(int installStatus) {
        this.installStatus = installStatus;
    }

    public int getInstallStatus() {
        return this.installStatus;
    }

    /**
     * @param size the size to set
     */
    public void setSize(long size) {
        this.size = size;
    }

    public int getThreadSize() {
        return DOWNLOADTHREADSIZE;
    }

    /**
     * @param threadSize the threadSize to set
     */
    public void setThreadSize(int threadSize) {
        // Ignores the argument and stores DOWNLOADTHREADSIZE.
        this.threadSize = DOWNLOADTHREADSIZE;
    }

    /**
     * @return the loginName
     */
    public String getLoginName() {
        return loginName;
    }

    /**
     * @param loginName the loginName to set
     */
    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    /**
     * @return the subscriberId
     */
    public Long getSubscriberId() {
        // A null id is replaced by 0 and stored, so callers get a non-null Long.
        if (subscriberId == null) {
            subscriberId = 0L;
        }
        return subscriberId;
    }

    /**
     * @param subscriberId the subscriberId to set
     */
    public void setSubscriberId(Long subscriberId) {
        this.subscriberId = subscriberId;
    }

    /**
     * @return the downloadSize
     */
    public long getDownloadSize() {
        // Sums the parts' current lengths instead of reading the downloadSize field. It caps the
        // sum at the patch size for patch tasks and at the app size otherwise, so parts of 300 and
        // 500 bytes against a 700-byte app give 700.
        long downloadSize = 0;
        try {
            if (parts != null && parts.size() > 0) {
                for (Part p : parts) {
                    downloadSize += p.getCurrentLength();
                }
            }
            if (isPatchTask()) {
                if (downloadSize >= getPatchFileSize()) {
                    return getPatchFileSize();
                } else {
                    return downloadSize;
                }
            } else {
                if (downloadSize >= getAppSize()) {
                    return getAppSize();
                } else {
                    return downloadSize;
                }
            }
        } catch (Exception e) {
            // If anything throws, the uncapped sum gathered so far is returned.
            e.printStackTrace();
        }
        return downloadSize;
    }

    /**
     * @param downloadSize the downloadSize to set
     */
    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    /**
     * @return the progress
     */
    public float getProgress() {
        // Rounds downloaded bytes over the active total to a whole percent (350 of 1000 bytes
        // gives 35), then clamps to 100. isPatchTask() picks the total, so a patch task that stops
        // passing its checks switches to app-size progress.
        if (isPatchTask()) {
            progress = Math.round(getDownloadSize() * 100.0f / getPatchFileSize());
        } else {
            progress = Math.round(getDownloadSize() * 100.0f / getAppSize());
        }
        if (progress > 100) {
            progress = 100;
        }
        return progress;
    }

    /**
     * @param progress the progress to set
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public Long getEndDate() {
        // A null end date reads as 0 and is stored back.
        if (endDate == null) {
            endDate = 0L;
        }
        return endDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    /**
     * @param downloadType the downloadType to set
     */
    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    /**
     * @return the downloadType
     */
    public int getDownloadType() {
        return downloadType;
    }

    /**
     * @return the storeType
     */
    public int getStoreType() {
        return storeType;
    }

    /**
     * @param storeType the storeType to set
     */
    public void setStoreType(int storeType) {
        this.storeType = storeType;
    }

    public Integer getErrorCode() {
        // A null error code reads as 0 and is stored back.
        if (errorCode == null) {
            errorCode = 0;
        }
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * @return the parts
     */
    public List<Part> getParts() {
        return parts;
    }

    /**
     * @param parts the parts to set
     */
    public void setParts(List<Part> parts) {
        this.parts = parts;
    }

    /**
     * @return the genreInfo
     */
    public String getGenreInfo() {
        return genreInfo;
    }

    /**
     * @param genreInfo the genreInfo to set
     */
    public void setGenreInfo(String genreInfo) {
        this.genreInfo = genreInfo;
    }

    /**
     * @return the sessionId
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * @param sessionId the sessionId to set
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public static Map<String, String> getHttpResponseHeader(
            HttpURLConnection http) {
        // Walks header indices until getHeaderField(i) returns null. Insertion order is kept, a
        // repeated header name keeps only its last value, and an entry with a null key is stored
        // under the null key, which LinkedHashMap allows.
        Map<String, String> header = new LinkedHashMap<String, String>();
        for (int i = 0; ; ++i) {
            String value = http.getHeaderField(i);
            if (value == null) {
                break;
            }
            header.put(http.getHeaderFieldKey(i), value);
        }
        return header;
    }

    public static void printResponseHeader(HttpURLConnection http) {
        Map<String, String> header = getHttpResponseHeader(http);
        for (Map.Entry<String, String> entry : header.entrySet()) {
            // Entries with a null key are logged as the bare value; the others as "name:value".
            String key = entry.getKey() != null ? entry.getKey() + ":" : "";
            print(key + entry.getValue());
        }
    }


    private static void print(String msg) {
        HiLog.i(TAG, msg);
    }

    /**
     * Single listener slot, independent of the list kept by addDownloadListener().
     */
    private DownloadListener downloadListener;

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }


    /**
     * Created lazily by getDownloadListeners().
     */
    private List<DownloadListener> downloadListeners;

    public List<DownloadListener> getDownloadListeners() {
        if (downloadListeners == null) {
            downloadListeners = new ArrayList<DownloadListener>();
        }
        return downloadListeners;
    }

    public void addDownloadListener(DownloadListener downloadListener) {
        // Duplicates are ignored, and past six entries the oldest one at index 0 is dropped, so
        // adding a seventh distinct listener evicts the first.
        if (!getDownloadListeners().contains(downloadListener)) {
            getDownloadListeners().add(downloadListener);
        }
        if (getDownloadListeners().size() > 6) {
            getDownloadListeners().remove(0);
        }
    }

    public void removeDownloadListener(DownloadListener downloadListener) {
        getDownloadListeners().remove(downloadListener);
    }

    /**
     * @return the patchSaveFile
     */
    public File getPatchSaveFile() {
        // Rebuilt from patchSavePath and getPatchFileName() on each call, so a value from
        // setPatchSaveFile() lasts only until the next read.
        this.patchSaveFile = new File(patchSavePath + File.separator + getPatchFileName());
        return patchSaveFile;
    }

    /**
     * @param patchSaveFile the patchSaveFile to set
     */
    public void setPatchSaveFile(File patchSaveFile) {
        this.patchSaveFile = patchSaveFile;
    }

    /**
     * @return the targetApkPatchVersion
     */
    public long getTargetApkPatchVersion() {
        return targetApkPatchVersion;
    }

    /**
     * @param targetApkPatchVersion the targetApkPatchVersion to set
     */
    public void setTargetApkPatchVersion(long targetApkPatchVersion) {
        this.targetApkPatchVersion = targetApkPatchVersion;
    }

    /**
     * @return the patchFileSize
     */
    public long getPatchFileSize() {
        return patchFileSize;
    }

    /**
     * @param patchFileSize the patchFileSize to set
     */
    public void setPatchFileSize(long patchFileSize) {
        this.patchFileSize = patchFileSize;
    }

    /**
     * @return the isAppointmentTask
     */
    public boolean isAppointmentTask() {
        return isAppointmentTask;
    }

    /**
     * @param isAppointmentTask the isAppointmentTask to set
     */
    public void setAppointmentTask(boolean isAppointmentTask) {
        this.isAppointmentTask = isAppointmentTask;
    }

    /**
     * @return the appointmentNums
     */
    public long getAppointmentNums() {
        return appointmentNums;
    }

    /**
     * @param appointmentNums the appointmentNums to set
     */
    public void setAppointmentNums(long appointmentNums) {
        this.appointmentNums = appointmentNums;
    }

    /**
     * @return the appointmentBeginTime
     */
    public long getAppointmentBeginTime() {
        return appointmentBeginTime;
    }

    /**
     * @param appointmentBeginTime the appointmentBeginTime to set
     */
    public void setAppointmentBeginTime(long appointmentBeginTime) {
        this.appointmentBeginTime = appointmentBeginTime;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the appointmentUrl
     */
    public String getAppointmentUrl() {
        return appointmentUrl;
    }

    /**
     * @param appointmentUrl the appointmentUrl to set
     */
    public void setAppointmentUrl(String appointmentUrl) {
        this.appointmentUrl = appointmentUrl;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public boolean isReportStart() {
        return isReportStart;
    }

    public void setReportStart(boolean reportStart) {
        isReportStart = reportStart;
    }

    public boolean isThreadStart() {
        return isThreadStart;
    }

    public void setThreadStart(boolean threadStart) {
        isThreadStart = threadStart;
    }

    /**
     * Reused buffer that getMultiFilePaths() clears and refills.
     */
    private List<String> multiFilePaths;

    public List<String> getMultiFilePaths() {
        if (multiFilePaths == null) {
            multiFilePaths = new ArrayList<>();
        }
        // Cleared and refilled on each call, so a list passed to setMultiFilePaths() is emptied
        // here too, and every caller shares one instance.
        multiFilePaths.clear();
        // Paths are produced only for finished multi-file video tasks; any other task gets an
        // empty list.
        if (DownloadContext.FINISHED == this.state && CommonTools.isVideoTask(this) && CommonTools.isMultiTask(this)) {
            String extra_info = getExtraInfo();
            if (!TextUtils.isEmpty(extra_info)) {
                try {
                    JSONObject jsonObject = new JSONObject(extra_info);
                    JSONArray jsonArray = jsonObject.optJSONArray(HiCommonConst.FileListKey.OBJ_LIST);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jObject = jsonArray.getJSONObject(i);
                            long fileId = jObject.optLong(HiCommonConst.FileListKey.FILEID);
                            String suffixName = jObject.optString(HiCommonConst.FileListKey.SUFFIXNAME);
                            // Each OBJ_LIST entry maps to savePath, a separator, its FILEID and
                            // its SUFFIXNAME; id 42 with ".mp4" gives savePath + "/42.mp4".
                            String filePath = this.savePath + File.separator + fileId + suffixName;
                            multiFilePaths.add(filePath);
                        }
                    }
                } catch (Exception e) {
                    // A parse error keeps the paths added before it.
                    e.printStackTrace();
                }
            }
        }
        return multiFilePaths;
    }

    public void setMultiFilePaths(List<String> multiFilePaths) {
        this.multiFilePaths = multiFilePaths;
    }
}
