/*
 * Lets page script running in a WebView read the signed-in user's token, id and name from SPUtil,
 * close or restyle the hosting activity, and open native screens chosen by a JSON "type" field.
 * Image upload and visibility checks are forwarded to a Web2NativeListener that the host sets;
 * without one, uploads are dropped and the page is told it is invisible. Several methods cast the
 * context to Activity, so the host should pass one. Bridge calls arrive on a WebView background
 * thread, so the status bar change is posted to a main-looper Handler. mSysBackState is written by
 * the page and read directly by the host when it handles back.
 */
package com.zalmevik.hiclass.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.zalmevik.hiclass.HiClassApp;
import com.zalmevik.hiclass.activity.ApplyDetailActivity;
import com.zalmevik.hiclass.activity.CertDetailActivity;
import com.zalmevik.hiclass.activity.MineCertActivity;
import com.zalmevik.hiclass.activity.OfflineTrainingDetailActivity;
import com.zalmevik.hiclass.activity.TrainingScheduleActivity;
import com.zalmevik.hiclass.model.ParamsModel;
import com.zalmevik.hiclass.view.CustomWebView;
import com.zalmevik.hitv.logging.HiLog;

import org.json.JSONObject;

/**
 * c端h5互调能力接口
 */
public class JavascriptFunction {
    /**
     * 链接对象被js调用的时候 的 声明类名 如连接js中 window.**** 里面的****
     */
    public static final String ALIASES = "vodwebapp";
    protected static final String TAG = "JavascriptFunction";
    /**
     * Cast to Activity by finish, setStatusBarColor and uploadImg, so those calls need an Activity
     * context.
     */
    protected Context mContext = null;
    /**
     * 0:系统返回键 1: 系统按键 负责自身逻辑
     */
    public int mSysBackState = 0;
    /**
     * Bound to the main looper so work posted from the bridge thread runs on the UI thread.
     */
    private Handler mHandler;
    private Web2NativeListener mWeb2NativeListener;

    public JavascriptFunction(Context context, CustomWebView mCustomWebView) {
        mHandler = new Handler(Looper.getMainLooper());
        this.mContext = context;
    }

    public Web2NativeListener getWeb2NativeListener() {
        return mWeb2NativeListener;
    }

    public void setWeb2NativeListener(Web2NativeListener web2NativeListener) {
        mWeb2NativeListener = web2NativeListener;
    }

    @android.webkit.JavascriptInterface
    public void finish() {
        HiLog.d(TAG, "JavascriptInterface finish");
        // If the context is not an Activity, the cast failure is caught and logged and nothing
        // closes.
        try {
            ((Activity) mContext).finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @android.webkit.JavascriptInterface
    public String getToken() {
        String token = SPUtil.getInstance().getToken();
        HiLog.d(TAG, "JavascriptInterface getToken");
        return token;
    }

    /**
     * 功能描述:获取用户id, 以字符串返回
     */
    @android.webkit.JavascriptInterface
    public String getCustomerId() {
        // Concatenating with a string turns the stored id into text for the page.
        String customerId = "" + SPUtil.getInstance().getCustomerId();
        HiLog.d(TAG, "JavascriptInterface getCustomerId " + customerId);
        return customerId;
    }

    @android.webkit.JavascriptInterface
    public String getCustomName() {
        String customerName = SPUtil.getInstance().getCustomerName();
        HiLog.d(TAG, "JavascriptInterface getCustomName " + customerName);
        return customerName;
    }

    @android.webkit.JavascriptInterface
    public void openH5Url(String url) {
        UtilTools.openH5Url(mContext, url);
    }

    /**
     * 设置状态栏颜色
     *
     * @param colorRes
     */
    @android.webkit.JavascriptInterface
    public void setStatusBarColor(final String colorRes) {
        HiLog.d(TAG, "JavascriptInterface setStatusBarColor:" + colorRes);
        // The cast runs on the calling thread before the post, outside the try below.
        Activity activity = (Activity) mContext;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Accepts forms such as "#RRGGBB" or "#AARRGGBB"; an unparsable string throws
                    // IllegalArgumentException, which is caught so the bar keeps its colour.
                    int color = Color.parseColor(colorRes);
                    UtilTools.setStatusBarColor(activity, color);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @android.webkit.JavascriptInterface
    public int getWebViewShowStatus() {
        // Stays invisible when no listener has been set.
        int visible = Const.CURRENT_WEBVIEW_INVISIBLE;
        if (mWeb2NativeListener != null) {
            visible = mWeb2NativeListener.isWebViewVisible() ? Const.CURRENT_WEBVIEW_VISIBLE : Const.CURRENT_WEBVIEW_INVISIBLE;
        }
        HiLog.d(TAG, "JavascriptInterface getWebViewShowStatus:" + visible);
        return visible;
    }

    @android.webkit.JavascriptInterface
    public void uploadImg(String info) {
        HiLog.d(TAG, "JavascriptInterface uploadImg:" + info);
        try {
            // Missing keys give "" or 0 from the opt getters; malformed JSON throws and is caught
            // below, so nothing is forwarded.
            JSONObject jsonObject = new JSONObject(info);
            String funcName = jsonObject.optString(Const.H5_KEY.FUNCNAME);
            String questionId = jsonObject.optString(Const.H5_KEY.QUESTIONID);
            String examId = jsonObject.optString(Const.H5_KEY.EXAMID);
            int imgCurrentCount = jsonObject.optInt(Const.H5_KEY.IMGCURRENTCOUNT);
            int imgLimitCount = jsonObject.optInt(Const.H5_KEY.IMGLIMITCOUNT);
            int type = jsonObject.optInt(Const.H5_KEY.TYPE);
            // For type 1 without camera permission, the request is shown and this call ends; the
            // upload does not resume after the user answers, so the page has to call again.
            if (type == 1) {
                if (ContextCompat.checkSelfPermission(mContext.getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions((Activity) mContext
                            , new String[]{Manifest.permission.CAMERA}, Const.REQUEST_CODE_PERMISSION);
                    return;
                }
            }
            long imgSize = jsonObject.optLong(Const.H5_KEY.IMGSIZE);
            // Zero or negative values fall back to Const limits; for example, imgLimitCount 0
            // becomes Const.IMG_SELECT_LIMIT. imgCurrentCount is passed as given.
            if (imgSize <= 0) imgSize = Const.IMG_SIZE_LIMIT;
            if (imgLimitCount <= 0) imgLimitCount = Const.IMG_SELECT_LIMIT;
            if (mWeb2NativeListener != null) {
                mWeb2NativeListener.uploadImg(funcName, questionId, examId, imgCurrentCount, imgLimitCount, type, imgSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @android.webkit.JavascriptInterface
    public String getDeviceId() {
        return UtilTools.getDeviceId(mContext);
    }

    @android.webkit.JavascriptInterface
    public void startLogin() {
        HiClassApp.getInstance().getLoginTokenListener().logout();
    }

    @android.webkit.JavascriptInterface
    public void jumpToMyCertificate(String info) {
        Gson gson = new Gson();
        // A non-empty employeeCertId opens that certificate's detail. A null parse result or empty
        // id opens the certificate list instead.
        ParamsModel user = gson.fromJson(info, ParamsModel.class);
        if (user != null && !TextUtils.isEmpty(user.getEmployeeCertId())) {
            CertDetailActivity.start(mContext, user.getEmployeeCertId());
        } else {
            MineCertActivity.start(mContext);
        }
    }

    @android.webkit.JavascriptInterface
    public void interceptSysBack(int state) {
        // Stored without a range check.
        mSysBackState = state;
    }

    /**
     * 跳转到指定的native页面
     */
    @android.webkit.JavascriptInterface
    public int startNativePage(String info) {
        HiLog.d(TAG, "JavascriptInterface startNativePage:" + info);
        try {
            // Returns SUCCESS for types 1 to 7, including 3, 5 and 7, which open nothing. Returns
            // FAIL for any other type, including a missing one, since optInt gives 0. Returns
            // NATIVE_FAIL if parsing or a launch throws.
            JSONObject jsonObject = new JSONObject(info);
            int type = jsonObject.optInt(Const.H5_KEY.TYPE);
            switch (type) {
                case 1: //资源成长地图
                    long categoryId = jsonObject.optLong(Const.H5_KEY.ID);
                    KnowledgeUtil.jumpToTypeParent(mContext, 4, categoryId);
                    break;
                case 2: //跳转到资源详情
                    int objectType = jsonObject.optInt(Const.H5_KEY.OBJECTTYPE);
                    long objectId = jsonObject.optLong(Const.H5_KEY.OBJECTID);
                    String kldType = jsonObject.optString(Const.H5_KEY.KLDTYPE);
                    // kldType arrives as text; "3" becomes 3, while a missing or non-numeric value
                    // makes parseInt throw, leaving iType at 0.
                    int iType = 0;
                    try {
                        iType = Integer.parseInt(kldType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    KnowledgeUtil.jumpToTypeCourseKnowledge(mContext, objectType, objectId, iType);
                    break;
                case 3:// 跳转培训项目列表

                    break;
                case 4:// 跳转培训详情
                    int registerId = jsonObject.optInt(Const.H5_KEY.REGISTER_ID);
                    // A positive trainId opens the offline detail; for example,
                    // {"trainId":12,"registerId":5} opens train 12 with register 5. A missing or
                    // zero trainId opens the apply detail by registerId alone.
                    long trainId = jsonObject.optLong(Const.H5_KEY.TRAINID,0);
                    if (trainId > 0) {
                        OfflineTrainingDetailActivity.start(mContext, trainId, registerId);
                    } else {
                        ApplyDetailActivity.start(mContext, registerId);
                    }
                    break;
                case 5:// 跳转到学习项目列表

                    break;
                case 6: // 培训日程
                    int tabId = jsonObject.optInt(Const.H5_KEY.TABID);
                    // Has no fallback check, so a missing trainId is passed as 0.
                    long scheduleTrainId = jsonObject.optLong(Const.H5_KEY.TRAINID);
                    TrainingScheduleActivity.start(mContext, scheduleTrainId, tabId);
                    break;
                case 7://跳转我的学习

                    break;
                default:
                    // Returns before the SUCCESS line below, so unknown types are reported
                    // separately from exceptions.
                    return Const.H5_RESULT.FAIL;
            }
            return Const.H5_RESULT.SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception escaped the switch or the JSON parse.
        return Const.H5_RESULT.NATIVE_FAIL;
    }

    @android.webkit.JavascriptInterface
    public int getWebSDKVersion() {
        return 4;
    }

    /**
     * js 调用 native
     */
    public interface Web2NativeListener {

        /**
         * Receives the values from uploadImg after defaults are filled in, and is called on the
         * bridge thread, so UI work must be posted by the implementer.
         */
        void uploadImg(String funcName, String questionId, String examId, int imgCurrentCount, int imgLimitCount, int type, long imgSize);

        /**
         * Also called on the bridge thread; true maps to Const.CURRENT_WEBVIEW_VISIBLE.
         */
        boolean isWebViewVisible();
    }

}
