// Stand-in for the X5 web view SDK (com.tencent.smtt.sdk.WebViewClient): page events of a WebView.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

public class WebViewClient {
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    /** null: the page loads the resource itself */
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }
}
