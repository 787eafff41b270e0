/*
 * Three callbacks from the courseware page: load finished, preloading finished, and document info
 * as a string.
 */
package com.gardavex.whiteboardsdk.listener;

//H5 课件页面的回调
public interface OnIWBCallBack {
    void onPageFinished();

    void documentPreloadingEnd();

    void onDocumentInfo(String data);
}
