/*
 * Builds what the push SDK needs: its start parameters from the app Config, the device
 * registration URL with the token attached, and the fields sent when a device registers. Each
 * method builds a new HashMap on every call, so one caller's changes never reach another.
 */
package com.zalmevik.hiclass.push;

import android.content.Context;
import android.os.Build;

import com.zalmevik.hiclass.HiClassApp;
import com.zalmevik.hiclass.Config;
import com.zalmevik.hiclass.util.UtilTools;
import com.zalmevik.service.push.MessageServiceSDK;
import com.zalmevik.service.push.util.Const;
import com.zalmevik.service.push.util.MessageServiceUtil;

import java.util.HashMap;

/**
 * 推送SDK的启动参数与注册参数
 */
public class MsgConstant {

    /** 推送设备注册接口 */
    private static final String REGISTER_URL = "api/message/alipush/device/register";

    /**
     * 推送SDK启动参数：阿里推送的 AppKey、AppSecret（取自 HiClassApp 的 Config）
     */
    public static HashMap<String, String> getConst() {
        // Config is taken from the HiClassApp singleton, so this must run after the app has its
        // Config.
        Config config = HiClassApp.getInstance().getConfig();
        HashMap<String, String> map = new HashMap<>();
        map.put(MessageServiceSDK.KEY_ALI_APP_KEY, config.getAliAppKey());
        map.put(MessageServiceSDK.KEY_ALI_APP_SECRET, config.getAliAppSecret());
        return map;
    }

    /**
     * 设备注册地址，带 accessToken 与系统参数
     */
    public static String getSystemParameter(String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", token);
        // The map holding accessToken goes through setSystemParameters first; assembleUrl then
        // joins the result onto the relative REGISTER_URL.
        return MessageServiceUtil.assembleUrl(REGISTER_URL, MessageServiceUtil.setSystemParameters(params));
    }

    /**
     * 设备注册时提交的参数
     */
    public static HashMap<String, String> getRegisterSystemParam(Context context, String token, long appAccount) {
        HashMap<String, String> map = new HashMap<>();
        map.put("accessToken", token);
        map.put("hsDeviceId", UtilTools.getDeviceId(context));
        map.put("appPkgName", context.getPackageName());
        // The version code comes from the push library's Const, not from this app's package info.
        map.put("appVersion", Const.getAppVersionCode());
        map.put("osVersion", Build.VERSION.RELEASE);
        // deviceType and osType are fixed literals, the same for every device.
        map.put("deviceType", "Mobile");
        map.put("osType", "Android");
        // The account number is sent as decimal text, so 1024 becomes "1024".
        map.put("appAccount", String.valueOf(appAccount));
        return map;
    }
}
