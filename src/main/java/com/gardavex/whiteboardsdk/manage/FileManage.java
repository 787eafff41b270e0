/*
 * Uploads an image as courseware and, when the server accepts it, announces and registers the new
 * document. The form is built from GardaVexRoomManage's room and user values and sent through the
 * shared OkHttp client. The reply becomes a ShareDoc through Packager.fileDoc and is wrapped by
 * Packager.pageSendData. On the activity's UI thread it is then published as a DocumentChange
 * signal and handed to GardaVexWhiteBoardKit. Network errors and unparsable replies are only
 * printed, so the caller gets no result.
 */
package com.gardavex.whiteboardsdk.manage;

import android.app.Activity;

import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.gardavex.whiteboardsdk.utils.OkhttpUtils;
import com.ralvovo.bean.MsgType;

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
 * 上传课件:POST /ClientAPI/uploaddocument(serial, userid, sender, writedb, filedata),
 * 返回 {"result":0, 以及该文件的 filedata 字段},成功后通知房间并加入课件库
 */
public class FileManage {

    public static void uploadImage(File file, final Activity activity) {
        GardaVexRoomManage manage = GardaVexRoomManage.getInstance();
        // Nothing is inserted between protocol and server, so the protocol value must already end
        // in its separator; only the port is preceded by a colon.
        String url = manage.getProtocol() + manage.getServer() + ":" + manage.getPort() + "/ClientAPI/uploaddocument";
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("serial", String.valueOf(manage.getSerial()))
                .addFormDataPart("userid", String.valueOf(manage.getMySelfId()))
                .addFormDataPart("sender", manage.getNickname())
                .addFormDataPart("writedb", "1")
                .addFormDataPart("filedata", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        Request request = new Request.Builder().url(url).post(body).build();
        // enqueue returns at once and runs this callback on an OkHttp worker thread, which is why
        // the room and kit calls below are posted with runOnUiThread.
        OkhttpUtils.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject obj = new JSONObject(response.body().string());
                    // A missing result counts as -1, so only an explicit 0 goes on; any other
                    // value returns with no signal and no list change.
                    if (obj.optInt("result", -1) != 0) {
                        return;
                    }
                    // fileDoc reads the file fields from the top level of the reply, and
                    // sourceInstanceId keeps ShareDoc's default "default".
                    final ShareDoc doc = Packager.fileDoc(obj);
                    final JSONObject data = Packager.pageSendData(doc);
                    // isDel false marks this DocumentChange as an addition.
                    data.put("isDel", false);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // __allExceptSender leaves the uploader out of the signal, and the
                            // uploader's own list is updated through onRoomFileChange below.
                            GardaVexRoomManage.getInstance().pubMsg("DocumentChange", "DocumentChange",
                                    MsgType.__allExceptSender.name(), data.toString(), false, null, null);
                            GardaVexWhiteBoardKit.getInstance().onRoomFileChange(doc, false, true);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
