/*
 * Application subclass that sets up the shared HiClassApp singleton when the process starts and
 * handles its login callbacks. onCreate builds a Config, passes it to applicationInit, registers
 * LoginActivity and this listener, then installs the crash handler. tokenExpired shows a toast and
 * delegates to logout, which opens whichever login activity class HiClassApp holds at that moment.
 */
package com.zalmevik.edu.hiclass;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.zalmevik.hiclass.Config;
import com.zalmevik.hiclass.HiClassApp;
import com.zalmevik.hiclass.activity.LoginActivity;
import com.zalmevik.hiclass.logreport.CrashHandler;
import com.zalmevik.hiclass.util.ToastUtils;

/**
 * 使用HiClassLib的APP主类，负责初始化HiClassApp并处理登录失效
 */
public class App extends Application implements HiClassApp.LoginTokenListener {

    @Override
    public void onCreate() {
        super.onCreate();
        Config config = new Config();
        config.setAliAppKey("YOUR_ALI_APP_KEY");
        config.setAliAppSecret("YOUR_ALI_APP_SECRET");
        config.setAliAppKeyDev("YOUR_ALI_APP_KEY_DEV");
        config.setAliAppSecretDev("YOUR_ALI_APP_SECRET_DEV");
        // The sit pair reuses the dev values; because they are non-empty, Config returns them
        // instead of falling back to the default pair.
        config.setAliAppKeySit("YOUR_ALI_APP_KEY_DEV");
        config.setAliAppSecretSit("YOUR_ALI_APP_SECRET_DEV");
        config.setAliAppKeyOnline("YOUR_ALI_APP_KEY");
        config.setAliAppSecretOnline("YOUR_ALI_APP_SECRET");
        //不使用lib配置
        config.setUseLibConfig(false);
        HiClassApp.getInstance().applicationInit(this, config);
        HiClassApp.getInstance().setLoginActivity(LoginActivity.class);
        HiClassApp.getInstance().setLoginTokenListener(this);

        // 记录异常日志
        CrashHandler.getInstance().init(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Android calls this before onCreate, so the MultiDex install inside HiClassApp happens
        // before anything else runs.
        HiClassApp.getInstance().attachBaseContext(base);
    }

    @Override
    public void logout() {
        Intent intent = new Intent(this, HiClassApp.getInstance().getLoginActivityClass());
        // NEW_TASK is needed to start from an application context. Combined with CLEAR_TASK, it
        // empties the existing task, so Back cannot return to screens that belonged to the
        // logged-out session.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void tokenExpired() {
        ToastUtils.showShortToast(R.string.relogin_for_error);
        logout();
    }
}
