/*
 * Sends text to the room server's translate endpoint and hands the translated text back with the
 * caller's list position. Text with any Chinese character is translated to English, anything else
 * to Chinese.
 */
package com.daldatia.utils;

import com.daldatia.common.RoomVariable;
import com.daldatia.interfaces.TranslateCallback;
import com.loopj.android.http.RequestParams;
import com.resources.http.HttpHelp;
import com.resources.http.ResponseCallBack;
import com.resources.utils.Tools;

import org.json.JSONObject;

/**
 * 文字翻译：中文译为英文，其他译为中文，由房间服务器翻译，结果按列表位置回调。
 */
public class Translate {
    private TranslateCallback mCallback;

    public void setCallback(TranslateCallback callback) {
        this.mCallback = callback;
    }

    public void translate(final int position, String text) {
        // The address is built from the room's protocol, host and port.
        String url = RoomVariable.protocol + RoomVariable.host + ":" + RoomVariable.port + "/ClientAPI/translate";
        RequestParams params = new RequestParams();
        params.put("q", text);
        // Matches any character in the common CJK range: "你好" goes to "en", "hello" to "zh".
        params.put("to", text.matches(".*[\\u4e00-\\u9fa5].*") ? "en" : "zh");
        HttpHelp.getInstance().post(url, params, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {
                // Only a result of 0 is reported, and only when a callback is set; the position
                // lets the caller update the right item.
                if (response.optInt("result") == 0 && mCallback != null) {
                    mCallback.onResult(position, Tools.optString(response, "data"));
                }
            }

            // Failures are ignored, so the caller gets no callback for them.
            @Override
            public void failure(int statusCode, Throwable error, JSONObject response) {
            }
        });
    }
}
