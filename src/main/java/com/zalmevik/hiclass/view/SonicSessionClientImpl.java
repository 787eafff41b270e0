/*
 * Connects a Sonic session to a CustomWebView. The session calls loadUrl or the data-loading
 * methods, which pass the call to the bound view and log the URL through HiLog. bindWebView must
 * run before any load, and destroy releases the view.
 */
package com.zalmevik.hiclass.view;

import android.os.Bundle;

import com.zalmevik.hitv.logging.HiLog;
import com.tencent.smtt.sdk.WebView;
import com.tencent.sonic.sdk.SonicSessionClient;

import java.util.HashMap;

public class SonicSessionClientImpl extends SonicSessionClient {

    private CustomWebView webView;

    public void bindWebView(CustomWebView webView) {
        this.webView = webView;
    }

    public void loadUrl(String url, Bundle extraData) {
        // Goes through the view's loadSuperUrl; extraData plays no part in the load.
        webView.loadSuperUrl(url);
        HiLog.d("loadDataWithBaseUrl:" + url);
    }

    public void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        HiLog.d("loadDataWithBaseUrl:" + baseUrl);
        HiLog.d("loadDataWithBaseUrl historyUrl:" + historyUrl);
    }

    @Override
    public void loadDataWithBaseUrlAndHeader(String baseUrl, String data, String mimeType, String encoding, String historyUrl, HashMap<String, String> headers) {
        // The headers map is not passed on, so the page loads exactly as loadDataWithBaseUrl would
        // load it.
        loadDataWithBaseUrl(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void destroy() {
        // The null check makes repeated destroy calls harmless. Afterwards getWebView returns
        // null, and bindWebView is needed before loading again.
        if (null != this.webView) {
            webView.destroy();
            webView = null;
        }
    }

    public WebView getWebView() {
        return webView;
    }
}
