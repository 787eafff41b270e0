/*
 * Abstract client API for cloud storage. It covers uploads, file and directory operations, unread
 * and shared counts, disk usage, and the recycle bin. getInstance delegates to StorageServiceImpl.
 * Every call takes a parameter map and returns a typed bean, with StatusInfo for plain operations
 * and UpdateInfo for copies and new directories.
 */
package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.bean.storage.DirInfo;
import com.zalmevik.hitv.hicloud.bean.storage.DiskUsageInfo;
import com.zalmevik.hitv.hicloud.bean.storage.DownUrlInfo;
import com.zalmevik.hitv.hicloud.bean.storage.FileCountInfo;
import com.zalmevik.hitv.hicloud.bean.storage.FileCountInfos;
import com.zalmevik.hitv.hicloud.bean.storage.FileDetailInfo;
import com.zalmevik.hitv.hicloud.bean.storage.FileList;
import com.zalmevik.hitv.hicloud.bean.storage.StatusInfo;
import com.zalmevik.hitv.hicloud.bean.storage.UpdateInfo;
import com.zalmevik.hitv.hicloud.bean.storage.UploadMetaInfo;
import com.zalmevik.hitv.hicloud.bean.storage.UploaderInfo;
import com.zalmevik.hitv.hicloud.service.impl.StorageServiceImpl;

import java.util.HashMap;

/**
 * 云存储接口
 */
public abstract class HiCloudStorageService extends SDKBaseService {

    protected HiCloudStorageService(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    public static HiCloudStorageService getInstance(HiSDKInfo hiSDKInfo) {
        return StorageServiceImpl.getInstance(hiSDKInfo);
    }

    /**
     * getUploaderInfo fetches the upload target, and saveUploadMetaInfo records the file's
     * metadata after the upload, so the two are used in that order.
     */
    public abstract UploaderInfo getUploaderInfo(HashMap<String, String> params);

    public abstract UploadMetaInfo saveUploadMetaInfo(HashMap<String, String> params);

    public abstract StatusInfo deleteFile(HashMap<String, String> params);

    public abstract StatusInfo updateFileMetaData(HashMap<String, String> params);

    public abstract FileList getFileList(HashMap<String, String> params);

    public abstract FileList searchFileList(HashMap<String, String> params);

    /**
     * Returns a DownUrlInfo from which the caller can get an effective URL for downloading a
     * stored file.
     */
    public abstract DownUrlInfo obtainEffectiveUrl(HashMap<String, String> params);

    public abstract FileCountInfo getFileCount(HashMap<String, String> params);

    public abstract FileCountInfos getShareFileCounts(HashMap<String, String> params);

    public abstract FileCountInfos getUnReadFileInfo(HashMap<String, String> params);

    /**
     * Copies return UpdateInfo while moves return StatusInfo, since a copy creates a new entry and
     * a move only relocates one.
     */
    public abstract UpdateInfo copyFile(HashMap<String, String> params);

    public abstract StatusInfo moveFile(HashMap<String, String> params);

    public abstract FileDetailInfo getFileDetail(HashMap<String, String> params);

    public abstract UpdateInfo makeDir(HashMap<String, String> params);

    public abstract StatusInfo updateDirMetaData(HashMap<String, String> params);

    public abstract StatusInfo deleteDir(HashMap<String, String> params);

    public abstract DirInfo getDirDetail(HashMap<String, String> params);

    public abstract UpdateInfo copyDir(HashMap<String, String> params);

    public abstract StatusInfo moveDir(HashMap<String, String> params);

    public abstract DiskUsageInfo getDiskUsageInfo(HashMap<String, String> params);

    /**
     * The rubbish calls below act on the recycle bin. clearRubbish and recoveryRubbish act on its
     * whole content, while the File and Dir variants act on chosen entries.
     */
    public abstract FileList getRubbishFileList(HashMap<String, String> params);

    public abstract StatusInfo clearRubbish(HashMap<String, String> params);

    public abstract StatusInfo recoveryRubbish(HashMap<String, String> params);

    public abstract StatusInfo deleteRubbishFile(HashMap<String, String> params);

    public abstract StatusInfo recoveryRubbishFile(HashMap<String, String> params);

    public abstract StatusInfo clearRubbishDir(HashMap<String, String> params);

    public abstract StatusInfo recoveryRubbishDir(HashMap<String, String> params);
}
