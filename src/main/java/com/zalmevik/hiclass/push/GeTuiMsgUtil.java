/*
 * Starts the push SDK for the signed-in account. getInstance stores the application context in a
 * static field and creates the single instance. init reads that static context, so it must run
 * after getInstance. init hands the SDK its start parameters, the device id and the saved token,
 * then starts it with DemoPushService.
 */
package com.zalmevik.hiclass.push;

import android.app.Application;
import android.content.Context;

import com.zalmevik.hiclass.util.SPUtil;
import com.zalmevik.service.getuipush.GetuiServiceSDK;
import com.zalmevik.service.getuipush.service.DemoPushService;
import com.bradalor.cloud.sdk.utils.DeviceConfig;

/**
 * 个推通道：用当前账号的 token 启动个推SDK
 */
public class GeTuiMsgUtil {
    private static GeTuiMsgUtil sInstance;
    private static Context sContext;

    private GeTuiMsgUtil() {
    }

    public static GeTuiMsgUtil getInstance(Context context) {
        // Overwritten on every call, even when the instance already exists.
        sContext = context.getApplicationContext();
        if (sInstance == null) {
            sInstance = new GeTuiMsgUtil();
        }
        return sInstance;
    }

    /**
     * getInstance 之后调用
     */
    public static void init() {
        GetuiServiceSDK sdk = GetuiServiceSDK.getInstance((Application) sContext, MsgConstant.getConst());
        sdk.setHsDeviceId(DeviceConfig.getPhoneDeviceId(sContext));
        sdk.setToken(SPUtil.getInstance().getToken());
        sdk.getuiInitialize(sContext, DemoPushService.class);
    }
}
