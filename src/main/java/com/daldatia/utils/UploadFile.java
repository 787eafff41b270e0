/*
 * Uploads one image file as a multipart form to a room server address and, when the server reports
 * result 0, hands its JSON to a listener on the main thread. Call UploadOperation with the address
 * and packageFile with the file and room fields before start, since start uses both without
 * checks.
 */
package com.daldatia.utils;

import android.os.Handler;
import android.os.Looper;

import com.gardavex.whiteboardsdk.utils.OkhttpUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片到房间服务器（uploaddocument：serial、userid、sender、writedb、filedata），
 * 成功（result 0）后在主线程回调服务器返回的 JSON。
 */
public class UploadFile {
    private String mUrl;
    private RequestBody mBody;
    private onUploadListener mListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Despite its name this only stores the upload address.
     */
    public void UploadOperation(String url) {
        this.mUrl = url;
    }

    //writedb 为 0 时不写入课件库（聊天图片、小黑板图片）
    public void packageFile(String path, String serial, String userId, String nickName, int writedb) {
        // The body is built now, but the file is read only when the request is sent.
        File file = new File(path);
        mBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("serial", serial)
                .addFormDataPart("userid", userId)
                .addFormDataPart("sender", nickName)
                .addFormDataPart("writedb", String.valueOf(writedb))
                .addFormDataPart("filedata", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
    }

    public void start() {
        Request request = new Request.Builder().url(mUrl).post(mBody).build();
        // The call runs asynchronously; both callbacks run on an OkHttp thread.
        OkhttpUtils.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures are only logged; the listener is not called.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final JSONObject result = new JSONObject(response.body().string());
                    // A missing result counts as -1, so only an explicit 0 reaches the listener.
                    if (result.optInt("result", -1) != 0) {
                        return;
                    }
                    // Switched to the main thread so the listener can update views.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onUploadSuccess(result);
                            }
                        }
                    });
                } catch (JSONException e) {
                    // A body that is not JSON is only logged.
                    e.printStackTrace();
                }
            }
        });
    }

    public void setOnUploadListener(onUploadListener listener) {
        this.mListener = listener;
    }

    public interface onUploadListener {
        void onUploadSuccess(JSONObject result);
    }
}
