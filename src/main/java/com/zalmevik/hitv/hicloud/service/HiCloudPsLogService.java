/*
 * Abstract client API for the terminal log service. It covers device registration, heartbeats,
 * behaviour and app reports, strategy queries, exception reports and screenshot upload. Unlike the
 * other service types here, it extends SDKBaseService, and getInstance delegates to
 * HiCloudPsLogServiceImpl. Many calls come as overload pairs, where one relies on the service's
 * default address and the other takes an explicit url or path from the caller, such as one
 * supplied by a strategy reply.
 */
package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.global.BaseInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.bean.pslog.AppStrategyInfoList;
import com.zalmevik.hitv.hicloud.bean.pslog.HeartbeatInfo;
import com.zalmevik.hitv.hicloud.bean.pslog.PolicyContent;
import com.zalmevik.hitv.hicloud.bean.pslog.PsRegisterInfo;
import com.zalmevik.hitv.hicloud.bean.pslog.ReportLogInfo;
import com.zalmevik.hitv.hicloud.bean.pslog.ShotStrategyContent;
import com.zalmevik.hitv.hicloud.bean.pslog.StrategyInfo;
import com.zalmevik.hitv.hicloud.bean.storage.StatusInfo;
import com.zalmevik.hitv.hicloud.service.impl.HiCloudPsLogServiceImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志与截屏上报接口
 */
public abstract class HiCloudPsLogService extends SDKBaseService {

    protected HiCloudPsLogService(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    public static HiCloudPsLogService getInstance(HiSDKInfo hiSDKInfo) {
        return HiCloudPsLogServiceImpl.getInstance(hiSDKInfo);
    }

    /**
     * Registration is listed first; the heartbeat and report calls below presumably depend on the
     * details it returns.
     */
    public abstract PsRegisterInfo psRegister(HashMap<String, String> paramMap);

    public abstract HeartbeatInfo reportHeartbeat(HashMap<String, String> paramMap);

    public abstract StatusInfo reportBehavior(HashMap<String, String> paramMap);

    public abstract StatusInfo reportBatchBehavior(HashMap<String, String> paramMap);

    public abstract StatusInfo reportApp(HashMap<String, String> paramMap);

    public abstract StrategyInfo getStrategy(HashMap<String, String> paramMap);

    public abstract ReportLogInfo reportTerminal(HashMap<String, String> paramMap);

    /**
     * Same report as the map-only overload, but sent to the caller's url instead of the default
     * one.
     */
    public abstract ReportLogInfo reportTerminal(String url, HashMap<String, String> paramMap);

    /**
     * The 2 variants return the raw reply string, while getAppStrategyInfoList returns a parsed
     * AppStrategyInfoList for the same kind of query.
     */
    public abstract String getAppStrategyInfoList2(HashMap<String, String> paramMap);

    public abstract String getAppStrategyInfoList2(String path, HashMap<String, String> paramMap);

    public abstract AppStrategyInfoList getAppStrategyInfoList(HashMap<String, String> paramMap);

    public abstract AppStrategyInfoList getAppStrategyInfoList(String path, HashMap<String, String> paramMap);

    public abstract PolicyContent getAppStrategyList(String path, HashMap<String, String> paramMap);

    public abstract ReportLogInfo reportException(HashMap<String, String> paramMap);

    public abstract ReportLogInfo reportException(String url, HashMap<String, String> paramMap);

    public abstract PolicyContent getExpStrategy(String path, HashMap<String, String> paramMap);

    public abstract BaseInfo getReportExpFeedback(String url, HashMap<String, String> paramMap);

    /**
     * Unlike most calls here, this takes typed arguments. policySeq identifies the policy version
     * the device already holds.
     */
    public abstract ShotStrategyContent getScreenShot_strategy(String path, int deviceType, long policySeq);

    public abstract ReportLogInfo reportScreenShot(String url, HashMap<String, String> paramMap);

    /**
     * The image is passed as a string, together with its format and the device id, to the given
     * url, and the raw reply is returned.
     */
    public abstract String uploadImage(String url, String deviceId, String format, String image);
}
