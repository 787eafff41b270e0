package com.zalmevik.hitv.hicloud.service.impl;

import android.text.TextUtils;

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
import com.zalmevik.hitv.hicloud.http.HttpClient2;
import com.zalmevik.hitv.hicloud.parser.ResponseParser4;
import com.zalmevik.hitv.hicloud.service.HiCloudPsLogService;
import com.zalmevik.hitv.hicloud.util.CommonUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：信息采集相关接口
 */
public class HiCloudPsLogServiceImpl extends HiCloudPsLogService {

    /* 单例 */
    private static volatile HiCloudPsLogService instance = null;

    /**
     * 构造函数
     *
     * @param hiSDKInfo 公共参数
     */
    protected HiCloudPsLogServiceImpl(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }


    @Override
    protected void init() {
        super.init();

    }


    /**
     * 功能描述：拼接接口地址
     *
     * @param path - 接口路径
     * @return URL
     */
    @Override
    protected String assembleUrl(String path) {
        HiSDKInfo info = getHiSDKInfo();
        return "http://" + info.getDomainName() + "/" + path;
    }

    /**
     * 功能描述：拼接带参数的接口地址，公共参数放在最后
     *
     * @param path   - 接口路径
     * @param params - 参数
     * @return URL
     */
    @Override
    protected String assembleUrl(String path, Map<String, String> params) {
        HiSDKInfo info = getHiSDKInfo();
        StringBuilder builder = new StringBuilder();
        String publicParams = builder
                .append("languageId" + "=" + info.getLanguageId())
                .append("&")
                .append("version" + "=" + info.getVersion())
                .append("&")
                .append("accessToken" + "=" + info.getToken())
                .append("&")
                .append("format" + "=" + info.getFormat())
                .append("&")
                .append("sign" + "=" + info.getSign())
                .append("&")
                .append("timeStamp" + "=" + info.getTimeStamp())
                .toString();
        builder.setLength(0);
        builder.append(assembleUrl(path)).append("?");
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String name = entry.getKey();
                String value = entry.getValue();
                try {
                    value = value == null ? "" : URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                builder.append(name).append("=").append(value);
                builder.append("&");
            }
        }
        builder.append(publicParams);
        return builder.toString();
    }

    protected String assembleSignedUrl(String path, Map<String, String> params) {
        HiSDKInfo info = getHiSDKInfo();
        StringBuilder builder = new StringBuilder();
        String publicParams = builder
                .append("languageId" + "=" + info.getLanguageId())
                .append("&")
                .append("version" + "=" + info.getVersion())
                .append("&")
                .append("accessToken" + "=" + info.getToken())
                .append("&")
                .append("format" + "=" + info.getFormat())
                .append("&")
                .append("sign" + "=" + info.getSign())
                .append("&")
                .append("timeStamp" + "=" + info.getTimeStamp())
                .toString();
        builder.setLength(0);
        builder.append(path).append("&");
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String name = entry.getKey();
                String value = entry.getValue();
                try {
                    value = value == null ? "" : URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                builder.append(name).append("=").append(value);
                builder.append("&");
            }
        }
        builder.append(publicParams);
        return builder.toString();
    }

    /**
     * 功能描述：获取公共参数
     *
     * @return 参数列表Map
     */
    public HashMap<String, String> getCommonParams() {
        HiSDKInfo info = getHiSDKInfo();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("languageId", info.getLanguageId());
        params.put("version", info.getVersion());
        params.put("accessToken", info.getToken());
        params.put("format", info.getFormat());
        params.put("sign", info.getSign());
        params.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        return params;
    }


    /**
     * 功能描述：获取单例
     *
     * @return HiCloudPsLogService
     */
    public static HiCloudPsLogService getInstance(HiSDKInfo hiSDKInfo) {
        if (instance == null) {
            synchronized (HiCloudPsLogServiceImpl.class) {
                if (instance == null) {
                    instance = new HiCloudPsLogServiceImpl(hiSDKInfo);
                }
            }
        } else {
            instance.refresh(hiSDKInfo);
        }

        return instance;
    }

    /**
     * 设备注册接口
     *
     * @see HiCloudPsLogService#psRegister(HashMap)
     */
    @Override
    public PsRegisterInfo psRegister(HashMap<String, String> paramMap) {
        String url = assembleUrl("ps/register");
        paramMap.putAll(getCommonParams());
        PsRegisterInfo psRegisterInfo = null;
        String xml = HttpClient2.request(url, null, paramMap);
        System.out.println("HiCloudPsLogService : psRegister xml is : " + xml);
        try {
            psRegisterInfo = ResponseParser4.parsePsRegisterInfo(xml);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return psRegisterInfo;
    }

    /**
     * 上报设备心跳
     *
     * @see HiCloudPsLogService#reportHeartbeat(HashMap)
     */
    @Override
    @Deprecated
    public HeartbeatInfo reportHeartbeat(HashMap<String, String> paramMap) {
        HeartbeatInfo heartbeatInfo = null;
        String url = assembleUrl("ps/report_heartbeat");
        paramMap.putAll(getCommonParams());
        String xml = HttpClient2.request(url, null, paramMap);
        try {
            heartbeatInfo = ResponseParser4.parseHeartbeatInfo(xml);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return heartbeatInfo;
    }

    /**
     * 通用行为数据接口
     *
     * @see HiCloudPsLogService#reportBehavior(HashMap)
     */
    @Override
    @Deprecated
    public StatusInfo reportBehavior(HashMap<String, String> paramMap) {
        StatusInfo statusInfo = null;
        String url = assembleUrl("ps/report_behavior");
        paramMap.putAll(getCommonParams());
        String xml = HttpClient2.request(url, null, paramMap);
        try {
            statusInfo = ResponseParser4.parseStatusInfo(xml);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusInfo;
    }

    @Override
    @Deprecated
    public StatusInfo reportBatchBehavior(HashMap<String, String> paramMap) {
        StatusInfo statusInfo = null;
        String url = assembleUrl("ps/report_batch_behavior");
        paramMap.putAll(getCommonParams());
        String xml = HttpClient2.request(url, null, paramMap);
        try {
            statusInfo = ResponseParser4.parseStatusInfo(xml);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusInfo;
    }

    /**
     * 上报APP行为数据源
     *
     * @see HiCloudPsLogService#reportApp(HashMap)
     */
    @Override
    @Deprecated
    public StatusInfo reportApp(HashMap<String, String> paramMap) {
        StatusInfo statusInfo = null;
        String url = assembleUrl("ps/report_app");
        paramMap.putAll(getCommonParams());
        String xml = HttpClient2.request(url, null, paramMap);
        try {
            statusInfo = ResponseParser4.parseStatusInfo(xml);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusInfo;
    }

    /**
     * 获取策略接口
     *
     * @see HiCloudPsLogService#getStrategy(HashMap)
     */
    @Override
    @Deprecated
    public StrategyInfo getStrategy(HashMap<String, String> paramMap) {
        StrategyInfo strategyInfo = null;
        String url = assembleUrl("log/get_strategy", paramMap);
        String xml = HttpClient2.request(url, null);
        try {
            strategyInfo = ResponseParser4.parseStrategyInfo(xml);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strategyInfo;
    }

    /**
     * 上报终端信息接口
     *
     * @see HiCloudPsLogService#reportTerminal(HashMap)
     */
    @Override
    @Deprecated
    public ReportLogInfo reportTerminal(HashMap<String, String> paramMap) {
        ReportLogInfo reportTerminalInfo = null;
        String url = assembleUrl("log/report_terminal");
        paramMap.putAll(getCommonParams());
        String xml = HttpClient2.request(url, null, paramMap);
        try {
            reportTerminalInfo = ResponseParser4.parseReportLogInfo(xml);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reportTerminalInfo;
    }

    @Override
    public ReportLogInfo reportTerminal(String url, HashMap<String, String> paramMap) {
        ReportLogInfo reportTerminalInfo = null;
        if (!TextUtils.isEmpty(url)) {
            paramMap.putAll(getCommonParams());
            String xml = HttpClient2.request(url, null, paramMap);
            try {
                reportTerminalInfo = ResponseParser4.parseReportLogInfo(xml);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return reportTerminalInfo;
    }

    /**
     * 获取业务查询策略列表
     *
     * @param paramMap - 参数列表
     * @return 返回解析的数据
     */
    @Override
    @Deprecated
    public String getAppStrategyInfoList2(HashMap<String, String> paramMap) {
        String url = assembleUrl("log/get_strategy_all", paramMap);
        return HttpClient2.request(url, null);
    }

    @Override
    @Deprecated
    public String getAppStrategyInfoList2(String path, HashMap<String, String> paramMap) {
        String url = assembleUrl(path, paramMap);
        return HttpClient2.request(url, null);
    }


    /**
     * 获取业务查询策略列表
     *
     * @see HiCloudPsLogService#getAppStrategyInfoList(HashMap)
     */
    @Override
    @Deprecated
    public AppStrategyInfoList getAppStrategyInfoList(HashMap<String, String> paramMap) {
        AppStrategyInfoList appStrategyInfoList = null;
        String url = assembleUrl("log/get_strategy_all", paramMap);
        String xml = HttpClient2.request(url, null);
        try {
            appStrategyInfoList = ResponseParser4.parseAppStrategyInfoList(xml);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appStrategyInfoList;
    }

    @Override
    public AppStrategyInfoList getAppStrategyInfoList(String path, HashMap<String, String> paramMap) {
        AppStrategyInfoList appStrategyInfoList = null;
        String url = assembleSignedUrl(path, paramMap);
        String xml = HttpClient2.request(url, null);
        try {
            PolicyContent policyInfo = ResponseParser4.parsePolicyContent(xml);
            if (policyInfo != null && policyInfo.getResultCode().equals("0")) {
                String data = policyInfo.getPolicyContent();
                String postData = postExecute(data, 0);
                policyInfo.setPolicyContent(postData);
                try {
                    appStrategyInfoList = ResponseParser4.parseAppStrategyInfoList(postData);
                    policyInfo.setAppStrategyInfoList(appStrategyInfoList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appStrategyInfoList;
    }

    @Override
    public PolicyContent getAppStrategyList(String path, HashMap<String, String> paramMap) {
        PolicyContent policyInfo = null;
        String url = assembleSignedUrl(path, paramMap);
        String xml = HttpClient2.request(url, null);
        try {
            policyInfo = ResponseParser4.parsePolicyContent(xml);
            if (policyInfo != null && policyInfo.getResultCode().equals("0")) {
                String data = policyInfo.getPolicyContent();
                String postData = postExecute(data, 0);
                policyInfo.setPolicyContent(postData);
                try {
                    AppStrategyInfoList appStrategyInfoList = ResponseParser4.parseAppStrategyInfoList(postData);
                    policyInfo.setAppStrategyInfoList(appStrategyInfoList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return policyInfo;
    }

    /**
     * 上报异常信息
     *
     * @see com.zalmevik.hitv.hicloud.service.HiCloudPsLogService#reportException(HashMap)
     */
    @Override
    @Deprecated
    public ReportLogInfo reportException(HashMap<String, String> paramMap) {
        ReportLogInfo reportLogInfo = null;
        //获取接口URL
        String url = assembleUrl("log/report_exception", paramMap);
        //设置公共参数
        paramMap.putAll(getCommonParams());
        String xml = HttpClient2.request(url, null, paramMap);
        try {
            //调用解析接口获取对象
            reportLogInfo = ResponseParser4.parseLogUpdateInfo(xml);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reportLogInfo;
    }

    @Override
    public ReportLogInfo reportException(String url, HashMap<String, String> paramMap) {
        ReportLogInfo reportLogInfo = null;
        //设置公共参数
        paramMap.putAll(getCommonParams());
        String xml = HttpClient2.request(url, null, paramMap);
        try {
            //调用解析接口获取对象
            reportLogInfo = ResponseParser4.parseLogUpdateInfo(xml);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reportLogInfo;
    }

    /**
     * 获取体验本息统策略
     *
     * @see com.zalmevik.hitv.hicloud.service.HiCloudPsLogService#getExpStrategy(String, HashMap)
     */
    @Override
    public PolicyContent getExpStrategy(String path, HashMap<String, String> paramMap) {
        PolicyContent policyInfo = null;
        String url = assembleSignedUrl(path, paramMap);
        String xml = HttpClient2.request(url, null);
        try {
            policyInfo = ResponseParser4.parsePolicyContent(xml);
            if (policyInfo != null && policyInfo.getResultCode().equals("0")) {
                String data = policyInfo.getPolicyContent();
                String postData = postExecute(data, 0);
                policyInfo.setPolicyContent(postData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return policyInfo;
    }

    /**
     * 获取反馈结果上报接口
     *
     * @see com.zalmevik.hitv.hicloud.service.HiCloudPsLogService#getReportExpFeedback(String, java.util.HashMap)
     */
    @Override
    public BaseInfo getReportExpFeedback(String url, HashMap<String, String> paramMap) {
        StatusInfo baseInfo = null;
        //设置公共参数
        if (paramMap == null) {
            paramMap = new HashMap<String, String>();
        }
        paramMap.putAll(getCommonParams());
        String xml = HttpClient2.request(url, null, paramMap);
        try {
            //调用解析接口获取对象
            baseInfo = ResponseParser4.parseStatusInfo(xml);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseInfo;
    }

    /**
     * 获取截屏策略
     *
     * @see com.zalmevik.hitv.hicloud.service.HiCloudPsLogService#getScreenShot_strategy(String, int, long)
     */
    @Override
    public ShotStrategyContent getScreenShot_strategy(String path, int deviceType, long policySeq) {
        ShotStrategyContent policyInfo = null;
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("deviceType", String.valueOf(deviceType));
        paramMap.put("policySeq", String.valueOf(policySeq));
        //获取接口URL
        String url = assembleSignedUrl(path, paramMap);
        String xml = HttpClient2.request(url, "UTF-8");
        try {
            //调用解析接口获取对象
            policyInfo = ResponseParser4.parseShotStrategyContent(xml);
            if (policyInfo != null && policyInfo.getResultCode().equals("0")) {
                String data = policyInfo.getPolicyContent();
                String postData = postExecute(data, 0);
                policyInfo.setPolicyContent(postData);
                try {
                    policyInfo.setShotStrategy(ResponseParser4.parseShotStrategy(postData));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return policyInfo;
    }

    /**
     * 上报截屏操作
     *
     * @see HiCloudPsLogService#reportScreenShot(String, HashMap)
     */
    @Override
    public ReportLogInfo reportScreenShot(String url, HashMap<String, String> paramMap) {
        ReportLogInfo reportLogInfo = null;
        if (!TextUtils.isEmpty(url)) {
            paramMap.putAll(getCommonParams());
            String xml = HttpClient2.request(url, null, paramMap);
            try {
                reportLogInfo = ResponseParser4.parseLogUpdateInfo(xml);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return reportLogInfo;
    }

    @Override
    public String uploadImage(String url, String deviceId, String format, String image) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("deviceid", CommonUtil.formatDeviceId(deviceId));
        paramMap.put("format", "jpg");
        paramMap.put("screenshot", image);
        return HttpClient2.request(url, "UTF-8", paramMap, false, 1);
    }
}
