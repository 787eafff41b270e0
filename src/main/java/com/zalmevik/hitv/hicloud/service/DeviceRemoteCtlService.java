/*
 * Abstract client API for remote device control. getInstance delegates to
 * DeviceRemoteCtlServiceImpl. One call checks the latest version against the local one, and the
 * other reports command results.
 */
package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.global.BaseInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.bean.remotectl.LatestVersionInfoRely;
import com.zalmevik.hitv.hicloud.service.impl.DeviceRemoteCtlServiceImpl;

import java.util.HashMap;

/**
 * 设备远程控制接口
 */
public abstract class DeviceRemoteCtlService extends CommonService {

    protected DeviceRemoteCtlService(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    public static DeviceRemoteCtlService getInstance(HiSDKInfo hiSDKInfo) {
        return DeviceRemoteCtlServiceImpl.getInstance(hiSDKInfo);
    }

    /**
     * The caller passes its own localVersion so the server can decide what is newer.
     */
    public abstract LatestVersionInfoRely getLatestVersionInfo(String localVersion);

    /**
     * Returns only the generic BaseInfo, so callers get a status for the upload and no other data.
     */
    public abstract BaseInfo uploadCmdResult(HashMap<String, String> params);
}
