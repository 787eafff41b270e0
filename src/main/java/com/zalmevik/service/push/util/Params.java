package com.zalmevik.service.push.util;

public class Params {
    /**
     * invoke version
     */
    public static final String APIVERSION = "version";
    /**
     * certificateType
     */
    public static final String CERTIFICATETYPE = "certificateType";
    /**
     * application version
     */
    public static final String APPVERSION = "appVersion";
    /**
     * user accesstoken
     */
    public static final String ACCESSTOKEN = "accessToken";
    /**
     *  device token
     */
    public static final String DEVICETOKEN = "deviceToken";
    /**
     * page size
     */
    public static final String PAGESIZE = "pageSize";
    /**
     * time stamp(UTC)
     */
    public static final String TIMESTAMP = "timeStamp";
    /**
     * response data format
     */
    public static final String FORMAT = "format";
    /**
     * Language package
     */
    public static final String LANGUAGEID = "languageId";
    /**
     * invoke source
     */
    public static final String INVOKESOURCE = "sourceType";
    /**
     * real-time request flag
     */
    public static final String REALTIMEFLAG = "realtimeFlag";
    /**
     * random string
     */
    public static final String RANDSTR = "randStr";
    /**
     * check code
     */
    public static final String SIGN = "sign";
    /**
     * msgList[]
     */
    public static final String MSGLIST = "msgList";
}
