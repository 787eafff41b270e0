// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push.noonesdk.PushServiceFactory). No
// push channel is reached: registration checks the app key and secret are given and then hands out
// this install's device id (made once and kept); the bound account is kept beside it. Messages come
// to MessageReceiver / AliyunMessageIntentService as the intents those classes name.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {
    private static SharedPreferences sPrefs;
    private static final CloudPushService sService = new CloudPushService() {
        private boolean mRegistered;

        @Override
        public void register(Context context, String appKey, String appSecret, CommonCallback callback) {
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
                mRegistered = false;
                callback.onFailed("10001", "appKey or appSecret is empty");
                return;
            }
            if (!sPrefs.contains("deviceId")) {
                sPrefs.edit().putString("deviceId", UUID.randomUUID().toString().replace("-", "")).apply();
            }
            mRegistered = true;
            callback.onSuccess("success");
        }

        @Override
        public String getDeviceId() {
            return mRegistered ? sPrefs.getString("deviceId", null) : null;
        }

        @Override
        public void bindAccount(String account, CommonCallback callback) {
            if (!mRegistered || TextUtils.isEmpty(account)) {
                callback.onFailed("10002", mRegistered ? "account is empty" : "not registered");
                return;
            }
            sPrefs.edit().putString("account", account).apply();
            callback.onSuccess(account);
        }

        @Override
        public void unbindAccount(CommonCallback callback) {
            if (!mRegistered) {
                callback.onFailed("10002", "not registered");
                return;
            }
            sPrefs.edit().remove("account").apply();
            callback.onSuccess("success");
        }
    };

    public static void init(Context context) {
        sPrefs = context.getApplicationContext().getSharedPreferences("alipush_stand_in", Context.MODE_PRIVATE);
    }

    public static CloudPushService getCloudPushService() {
        return sService;
    }
}
