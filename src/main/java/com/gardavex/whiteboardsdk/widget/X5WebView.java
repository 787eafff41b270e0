/*
 * X5 web view with JavaScript turned on, which the courseware's JS bridges need.
 */
package com.gardavex.whiteboardsdk.widget;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

//显示 H5 / 动态 PPT 课件的网页视图
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }
}
