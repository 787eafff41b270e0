/*
 * Extends the SDK WebView so that its client callbacks fan out to up to two listeners: one set by
 * the owning screen and one installed by a load thread while it waits for a page. The constructor
 * sets the web settings, registers the JavaScript bridge and installs both clients. File chooser
 * callbacks are parked in fields until the host activity takes them back through the getters. Only
 * the owner's listener may replace a resource response; the load-thread listener only sees events.
 */
package com.zalmevik.hiclass.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zalmevik.hiclass.util.Const;
import com.zalmevik.hiclass.util.JavascriptFunction;
import com.zalmevik.hiclass.util.LoadUrlThreadPool;

/**
 * WebView of the H5 pages: JavaScript on, the JavascriptFunction bridge under
 * JavascriptFunction.ALIASES, page events passed to an OnWebChangeListener, and the page's file
 * choosers opened as activity requests (100 single file, 101 several files; the host activity
 * answers them through the upload message getters). Page loads run one after another on
 * LoadUrlThreadPool, each waiting for the previous page to finish; javascript: URLs run at once.
 */
public class CustomWebView extends WebView {
    /**
     * Bridge object exposed to page scripts; its mSysBackState is what isInterCeptSysBack reads.
     */
    private JavascriptFunction mJavascriptFunction;
    private OnWebChangeListener mOnWebChangeListener;
    /**
     * Gets the same page events as mOnWebChangeListener but is never asked to intercept requests.
     */
    private OnWebChangeListener mSingleThreadListener;
    /**
     * Pending callback of the single-file chooser; a second chooser before it is answered
     * overwrites it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback of onShowFileChooser; the array form carries several files.
     */
    private ValueCallback<Uri[]> mUploadMessages;

    public interface OnWebChangeListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onProgressChanged(WebView view, int newProgress);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        WebResourceResponse shouldInterceptRequest(WebView view, String url);
    }

    public CustomWebView(Context context) {
        this(context, null);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        mJavascriptFunction = new JavascriptFunction(context, this);
        // Registered in the constructor, so every page loaded later finds the bridge under
        // JavascriptFunction.ALIASES.
        addJavascriptInterface(mJavascriptFunction, JavascriptFunction.ALIASES);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // listeners() builds a new array on each event, so a listener set or cleared in a
                // callback applies from the next event.
                for (OnWebChangeListener l : listeners()) {
                    l.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                for (OnWebChangeListener l : listeners()) {
                    l.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                for (OnWebChangeListener l : listeners()) {
                    l.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Only the owner's listener may answer; a null response lets the SDK fetch the
                // resource itself.
                if (mOnWebChangeListener != null) {
                    WebResourceResponse response = mOnWebChangeListener.shouldInterceptRequest(view, url);
                    if (response != null) {
                        return response;
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                for (OnWebChangeListener l : listeners()) {
                    l.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // Stored so the host activity can answer it after the chooser returns under
                // REQUEST_CODE_SELECTFILE.
                mUploadMessage = uploadMsg;
                startChooser(acceptType, false, Const.REQUEST_CODE_SELECTFILE);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                mUploadMessages = filePathCallback;
                String[] types = params == null ? null : params.getAcceptTypes();
                startChooser(types != null && types.length > 0 ? types[0] : null, true, Const.REQUEST_CODE_FILECHOOSE);
                // Returning true tells the WebView the chooser is handled here, so the stored
                // callback is what the page waits on.
                return true;
            }
        });
    }

    /**
     * Owner's listener first, then the load-thread one, skipping nulls; an empty array when
     * neither is set, so the loops above simply do nothing.
     */
    private OnWebChangeListener[] listeners() {
        if (mOnWebChangeListener == null && mSingleThreadListener == null) {
            return new OnWebChangeListener[0];
        }
        if (mOnWebChangeListener == null) {
            return new OnWebChangeListener[]{mSingleThreadListener};
        }
        if (mSingleThreadListener == null) {
            return new OnWebChangeListener[]{mOnWebChangeListener};
        }
        return new OnWebChangeListener[]{mOnWebChangeListener, mSingleThreadListener};
    }

    private void startChooser(String acceptType, boolean multiple, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        // Only an Activity can start a chooser for a result, so with any other context nothing is
        // shown.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).startActivityForResult(Intent.createChooser(intent, null), requestCode);
        }
    }

    public JavascriptFunction getJavascriptFunction() {
        return mJavascriptFunction;
    }

    public void setOnWebChangeListener(OnWebChangeListener listener) {
        mOnWebChangeListener = listener;
    }

    /**
     * Listener of the load thread that is waiting for the current page.
     */
    public void setWebViewSingleThreadListener(OnWebChangeListener listener) {
        mSingleThreadListener = listener;
    }

    /**
     * The page has taken over the back key (JavascriptFunction.interceptSysBack(1)).
     */
    public boolean isInterCeptSysBack() {
        // Reads the bridge's field directly; only the value 1 counts as intercepted.
        return mJavascriptFunction.mSysBackState == 1;
    }

    @Override
    public void loadUrl(String url) {
        // javascript: URLs skip the queue, so scripts run on the current page even while a load
        // task is waiting.
        if (url != null && url.startsWith("javascript:")) {
            super.loadUrl(url);
            return;
        }
        // Any other URL, null included, is wrapped in a task for the shared load pool instead of
        // loading here.
        LoadUrlThreadPool.addLoadUrlTask(new WebViewThread(this, url));
    }

    /**
     * Goes straight to the SDK loader, skipping the queue in loadUrl; loadSuperUrl below does the
     * same.
     */
    public void loadUrlReally(String url) {
        super.loadUrl(url);
    }

    public void loadSuperUrl(String url) {
        super.loadUrl(url);
    }

    /**
     * Pairs with openFileChooser: holds the single-file callback until the host activity takes it.
     */
    public ValueCallback<Uri> getUploadMessage() {
        return mUploadMessage;
    }

    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        mUploadMessage = uploadMessage;
    }

    /**
     * Pairs with onShowFileChooser: holds the multi-file callback until the host activity takes
     * it.
     */
    public ValueCallback<Uri[]> getmUploadMessage() {
        return mUploadMessages;
    }

    public void setmUploadMessage(ValueCallback<Uri[]> uploadMessage) {
        mUploadMessages = uploadMessage;
    }
}
