/*
 * Loads one URL in a CustomWebView from a worker thread and keeps that thread alive until the load
 * ends. run installs a listener that sets mFinish when the page finishes or fails, posts
 * loadUrlReally to the main thread, then polls mFinish every 100 ms.
 */
package com.zalmevik.hiclass.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalmevik.hiclass.util.LoadUrlThreadPool;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

public class WebViewThread extends Thread {
    private static final String TAG = "WebViewThread";
    private CustomWebView mWebView;
    private String mUrl;
    /**
     * Written by the listener callbacks and read by the polling loop on this thread, hence
     * volatile.
     */
    private volatile boolean mFinish = false;
    private Handler mHandler;

    public WebViewThread(CustomWebView webView, String url) {
        // Bound to the main looper, so the thread can be built on any thread and still run the
        // load on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        mWebView = webView;
        mUrl = url;
    }

    @Override
    public void run() {
        CustomWebView.OnWebChangeListener listener = new CustomWebView.OnWebChangeListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.i(TAG, "onPageStarted：" + "printTime type:1 phonetime:" + System.currentTimeMillis() + " " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "onPageFinished：" + "printTime type:6 phonetime:" + System.currentTimeMillis() + " " + url);
                mFinish = true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mFinish = true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return null;
            }
        };
        mWebView.setWebViewSingleThreadListener(listener);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrlReally(mUrl);
            }
        });
        int count = 0;
        // Stops on finish, error, pool shutdown or after 50 polls of 100 ms, about 5 seconds,
        // whichever comes first; on timeout the loop just ends and the page load is left running.
        while (!mFinish && !LoadUrlThreadPool.sIsShutdown && count < 50) {
            count = count + 1;
            try {
                sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
