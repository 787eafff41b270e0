/*
 * Callback interface for file events: a file finishing or failing to load, audio playback starting
 * and stopping on a channel, and an injected stream URL with its layout.
 */
package com.gardavex.whiteboardsdk.listener;

import org.json.JSONObject;

/**
 * 附件操作回调
 */

public interface OnFileStatusListener {
    void onLoadFileFinish(String webStr);

    void onStartPlayAudio(String channel, String dataArr);

    void onStopPlayAudio(String channel, String dataArr);

    void onAddInjectStreamUrl(String url, String channel, JSONObject layout);

    void onLoadFileFailed(String url);
}
