/*
 * Adapts the Sonic SDK runtime to this app. It gives the SDK the app's user agent, cookies from
 * the platform CookieManager, a current-account string from SPUtil, log output through
 * android.util.Log, and platform WebResourceResponse objects. The toast and error callbacks do
 * nothing. Every URL is reported as Sonic-eligible, and the network is reported as valid.
 */
package com.zalmevik.hiclass.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;

import com.zalmevik.hiclass.util.SPUtil;
import com.tencent.sonic.sdk.SonicRuntime;
import com.tencent.sonic.sdk.SonicSessionClient;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class SonicRuntimeImpl extends SonicRuntime {

    private String userAgent;

    public SonicRuntimeImpl(Context context, String userAgent) {
        super(context);
        this.userAgent = userAgent;
    }

    @Override
    public void showToast(CharSequence text, int duration) {
    }

    @Override
    public void postTaskToThread(Runnable task, long delayMillis) {
        // Each task gets its own newly started thread, so it runs at once and in parallel with
        // other tasks; delayMillis plays no part in the timing.
        new Thread(task, "SonicThread").start();
    }

    @Override
    public void notifyError(SonicSessionClient client, String url, int errorCode) {

    }

    public File getSonicCacheDir() {
        return super.getSonicCacheDir();
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    public String getCurrentUserAccount() {
        // String concatenation turns the customer id into the text the SDK uses as the account
        // key.
        return SPUtil.getInstance().getCustomerId() + "";
    }

    public boolean isSonicUrl(String url) {
        return true;
    }

    public String getHostDirectAddress(String url) {
        return null;
    }

    public void log(String tag, int level, String message) {

        // Only INFO and ERROR have their own log methods; every other level, including WARN and
        // VERBOSE, is logged at debug.
        if (Log.INFO == level) {
            Log.i(tag, message);
        } else if (Log.ERROR == level) {
            Log.e(tag, message);
        } else {
            Log.d(tag, message);
        }
    }

    @Override
    public Object createWebResourceResponse(String mimeType, String encoding, InputStream data, Map<String, String> headers) {
        WebResourceResponse response = new WebResourceResponse(mimeType, encoding, data);
        // setResponseHeaders exists only from API 21, so on older devices the response carries no
        // headers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            response.setResponseHeaders(headers);
        }
        return response;
    }

    public boolean setCookie(String url, List<String> cookies) {
        // Returns false without touching cookies for an empty url or a null or empty list.
        // Otherwise each cookie string is set for that url in list order, and the result is true.
        if (!TextUtils.isEmpty(url) && cookies != null && cookies.size() > 0) {
            CookieManager cookieManager = CookieManager.getInstance();
            for (String cookie : cookies) {
                cookieManager.setCookie(url, cookie);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isNetworkValid() {
        return true;
    }

}
