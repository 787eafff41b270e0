/*
 * Process-wide singleton entry point for the library. It stores the Application and Config given
 * at startup, sets global SmartRefreshLayout defaults when the class loads, and provides network
 * setup, login, navigation and token-callback helpers. applicationInit must run before
 * getApplicationContext, initNetWork or toMainActivity, because those rely on mApp, which stays
 * null until then. getConfig and getLoginTokenListener create defaults on demand (an empty Config
 * and a no-op listener), so callers never receive null. initNetWork configures the HTTP layer at
 * most once per process through a static flag.
 */
package com.zalmevik.hiclass;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.multidex.MultiDex;

import com.zalmevik.hiclass.activity.LoginActivity;
import com.zalmevik.hiclass.activity.MainViewPagerActivity;
import com.zalmevik.hiclass.download.DownloadVideoUtil;
import com.zalmevik.hiclass.push.PushMsgService;
import com.zalmevik.hiclass.util.ErrorMessageUtil;
import com.zalmevik.hiclass.util.MyActivityLifecycleCallbacks;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.SPUtil;
import com.zalmevik.hiclass.util.UtilTools;
import com.zalmevik.hiclass.utils.DynamicTimeFormat;
import com.bradalor.cloud.sdk.utils.DeviceConfig;
import com.ju.lib.datacommunication.network.http.HttpManager;
import com.resources.theme.CHSDCardLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.io.File;

import skin.support.SkinCompatManager;

public class HiClassApp {

    /**
     * Implemented by the host. getLoginTokenListener substitutes a no-op version when none has
     * been set.
     */
    public interface LoginTokenListener{
        void tokenExpired();
        void logout();
    }

    /**
     * Reports whether loginInit's request succeeded.
     */
    public interface BindCallback{
        void result(boolean success);
    }

    public static final int PLATFORM_ALBATROSS = 1;
    public static boolean isHaveUpdate = false;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        SmartRefreshLayout.setDefaultRefreshInitializer((context, layout) -> {
            //全局设置（优先级最低）
            layout.setEnableAutoLoadMore(true);//开启列表滚动到底自动加载更多
            layout.setEnableOverScrollDrag(false);//禁止越界拖动
            layout.setEnableOverScrollBounce(true);//开启越界回弹功能
            layout.setEnableLoadMoreWhenContentNotFull(true);//列表未满也可以上拉加载
            layout.setEnableScrollContentWhenRefreshed(true);
        });

        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            RefreshHeader header = layout.getRefreshHeader();
            // Reuses a header the layout already has; otherwise creates a classic header with a
            // DynamicTimeFormat time label.
            if (header == null) {
                header = new ClassicsHeader(context).setTimeFormat(new DynamicTimeFormat(context.getString(R.string.main_data_upload_time)));//指定为经典Header
            }
            // The instanceof check lets a header of another type keep its own resources.
            if (header instanceof ClassicsHeader) {
                ((ClassicsHeader) header).setArrowResource(R.drawable.loading_edu);
                ((ClassicsHeader) header).setProgressResource(R.drawable.progressbar_vod);
            }
            // These labels are static and shared by all classic headers. They are reassigned on
            // every creation, and the refreshing text is set equal to the loading text.
            ClassicsHeader.REFRESH_HEADER_LOADING = context.getString(R.string.main_home_pulling_header);
            ClassicsHeader.REFRESH_HEADER_REFRESHING = ClassicsHeader.REFRESH_HEADER_LOADING;

            return header;
        });

        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {

            RefreshFooter footer = layout.getRefreshFooter();
            if (footer == null) {
                footer = new ClassicsFooter(context);
            }
            if (footer instanceof ClassicsFooter) {
                ((ClassicsFooter) footer).setAccentColor(context.getResources().getColor(R.color.color_858585));
                ((ClassicsFooter) footer).setArrowResource(R.drawable.loading_edu);
                ((ClassicsFooter) footer).setProgressResource(R.drawable.progressbar_vod);
                ((ClassicsFooter) footer).setTextSizeTitle(context.getResources().getDimensionPixelOffset( R.dimen.webdemen_13));
            }

            // As with the header, the static footer labels are shared by all footers and set on
            // each creation. Loading and refreshing show the same text.
            ClassicsFooter.REFRESH_FOOTER_LOADING = context.getString(R.string.main_home_pulling_footer);
            ClassicsFooter.REFRESH_FOOTER_REFRESHING = ClassicsFooter.REFRESH_FOOTER_LOADING;
            ClassicsFooter.REFRESH_FOOTER_NOTHING = context.getString(R.string.main_home_pulling_footer_end);

            return footer;
        });

    }

    private static HiClassApp sInstance;
    private Application mApp;
    private Config mConfig;
    private LoginTokenListener mListener;
    private Class<? extends Activity> mLoginActivityClass = LoginActivity.class;


    /**
     * The instance is created on the first call and reused for the life of the process.
     */
    public static HiClassApp getInstance() {
        if (sInstance == null) {
            sInstance = new HiClassApp();
        }

        return sInstance;
    }

    public void applicationInit(Application application, Config config) {
        mApp = application;
        mConfig = config;
        // SPUtil must be initialized first, because the licence check and token reads below depend
        // on it.
        SPUtil.getInstance().init(mApp);
        application.registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());
        DownloadVideoUtil.initDownload(mApp);
        // Push is refreshed here only after the licence was accepted. Before that, SplashActivity
        // refreshes it once the user agrees.
        if (SPUtil.getInstance().isLicenceAgreed()) {
            PushMsgService.refreshPushService(mApp, SPUtil.getInstance().getToken(), SPUtil.getInstance().getCustomerId());
        }

        // 初始化错误码字符串
        ErrorMessageUtil.getInstance().init(application);

        //初始化color资源设置
        SkinCompatManager.withoutActivity(mApp)
                .addStrategy(new CHSDCardLoader())
                .setSkinStatusBarColorEnable(false)
                .setSkinWindowBackgroundEnable(false)
                .loadSkin();

    }

    private static boolean mHasSetHttp = false;
    /**
     * Used for both the connect timeout and the read timeout: 10 * 1000 = 10000 ms.
     */
    private int TIME_OUT = 10 * 1000;

    public void attachBaseContext(Context base) {
        // 分包
        MultiDex.install(base);
    }

    public void initNetWork() {
        try {
            // Without this permission the method returns before both the HTTP setup and the TBS
            // init at the end. mHasSetHttp stays false, so a later call retries.
            if (ActivityCompat.checkSelfPermission(mApp,
                    "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            if (!mHasSetHttp) {
                // The cache goes in an "httpcache" subfolder, or in the cache root if the
                // subfolder cannot be created. Its limit is 10 * 1024 * 1024 = 10485760 bytes.
                File dir = new File(mApp.getCacheDir(), "httpcache");
                if (!dir.exists()) {
                    try {
                        dir.mkdirs();// 创建文件夹
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 创建失败时使用缓存根目录
                    if (!dir.exists()) {
                        dir = mApp.getCacheDir();
                    }
                }

                HttpManager.setupHttpApi(HttpManager.obtainHttpConfig()
                        .setCache(dir, 10 * 1024 * 1024L)
                        .setConnectTimeOut(TIME_OUT)
                        .setReadTimeOut(TIME_OUT)
                        .setHttpDns(true, DeviceConfig.getDeviceId(mApp), new File(mApp.getCacheDir(), "dns")));

                // The flag is set only after setupHttpApi returns. If setup throws, the catch logs
                // the error and the next call tries again.
                mHasSetHttp = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on every call that passes the permission check, including calls after HTTP is set
        // up and calls where setup threw.
        UtilTools.initTBS(getApplicationContext());
    }

    public Application getApplicationContext() {
        return this.mApp;
    }

    /**
     * Without applicationInit this returns a fresh Config, whose getters give "" and whose
     * isUseLibConfig is true.
     */
    public Config getConfig() {
        if (this.mConfig == null) {
            mConfig = new Config();
        }
        return mConfig;
    }

    public void setLoginTokenListener(LoginTokenListener listener) {
        mListener = listener;
    }

    public LoginTokenListener getLoginTokenListener() {
        if (mListener == null) {
            mListener = new LoginTokenListener() {
                @Override
                public void tokenExpired() {
                }

                @Override
                public void logout() {
                }
            };
        }
        return mListener;
    }

    /**
     * Forwards the user fields to thirdLogin and reduces the outcome to a boolean. The callback is
     * invoked without a null check, so it must be non-null.
     */
    public void loginInit(int authType, String name, String schoolCode, String sex, String email, String mobile,
                          String identity, BindCallback callback) {
        RequestUtil.getInstance().thirdLogin(authType, name, schoolCode, sex, email, mobile, identity,
                new RequestUtil.RequestCallback<Integer>() {

                    @Override
                    public void success(Integer result) {
                        callback.result(true);
                    }

                    @Override
                    public void fail(int code, String msg) {
                        callback.result(false);
                    }
                });
    }

    public void toMainActivity() {
        Intent intent = new Intent(getApplicationContext(), MainViewPagerActivity.class);
        // NEW_TASK is required when starting from an application context. Without CLEAR_TASK,
        // activities already in the task are kept.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getApplicationContext().startActivity(intent);
    }

    public void clearAccountInfo() {
        SPUtil.getInstance().clear();
    }

    /**
     * Defaults to the library's LoginActivity. App.logout reads the current value through
     * getLoginActivityClass.
     */
    public void setLoginActivity(Class<? extends Activity> activityClass ){
        mLoginActivityClass = activityClass;
    }

    public Class<? extends Activity> getLoginActivityClass(){
        return mLoginActivityClass;
    }
}
