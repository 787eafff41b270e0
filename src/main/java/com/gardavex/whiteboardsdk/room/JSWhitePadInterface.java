/*
 * Receives calls from the H5 whiteboard page through @JavascriptInterface methods and turns them
 * into room messages, listener callbacks and log events. pubMsg and delMsg parse the page's JSON
 * and forward its fields to GardaVexRoomManage; page load, preload and document state notices go
 * to the OnIWBCallBack, while audio, injected media and load results go to the
 * OnFileStatusListener. The setters must run before the page sends those events: each callback is
 * skipped when its listener is null, and isPlayAudio reads the file id from the ShareDoc given to
 * setShareDoc. Most methods catch malformed JSON and print it; sendBuriedPointEvent and
 * h5DocHandleVideo declare JSONException instead.
 */
package com.gardavex.whiteboardsdk.room;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.gardavex.whiteboardsdk.listener.OnFileStatusListener;
import com.gardavex.whiteboardsdk.listener.OnIWBCallBack;
import com.gardavex.whiteboardsdk.manage.GardaVexRoomManage;
import com.gardavex.whiteboardsdk.manage.Packager;
import com.gardavex.whiteboardsdk.model.EventType;
import com.ralvovo.bean.MsgType;
import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.resources.utils.Tools;
import com.gardavex.whiteboardsdk.widget.WhiteBoardView;

import org.json.JSONException;
import org.json.JSONObject;

public class JSWhitePadInterface {

    private OnIWBCallBack callBack;
    private OnFileStatusListener mOnFileStatusListener;
    private WhiteBoardView mParentView;
    private ShareDoc mShareDoc;

    public void setWBCallBack(OnIWBCallBack callBack) {
        this.callBack = callBack;
    }

    public void setOnFileStatusListener(OnFileStatusListener onFileStatusListener) {
        mOnFileStatusListener = onFileStatusListener;
    }

    public void setWhiteBoardView(WhiteBoardView parentView) {
        mParentView = parentView;
    }

    /**
     * Expects a JSON object with name, id, toID, data and optional associated IDs and
     * expandParams; data is forwarded as the original string.
     */
    @JavascriptInterface
    public void pubMsg(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            String name = Tools.optString(jsonObject, "name");
            String id = Tools.optString(jsonObject, "id");
            String toID = Tools.optString(jsonObject, "toID");
            String data = Tools.optString(jsonObject, "data");
            String associatedMsgID = Tools.optString(jsonObject, "associatedMsgID");
            String associatedUserID = Tools.optString(jsonObject, "associatedUserID");

            // The mere presence of do_not_save turns saving off whatever its value, so
            // {"do_not_save":false} still publishes with save false.
            boolean save = true;
            //如果不保存
            if (jsonObject.has("do_not_save")) {
                save = false;
            }

            // data must itself be JSON object text; otherwise the JSONException is caught and
            // nothing is published.
            JSONObject dataObj = new JSONObject(data);
            if (name.equals("ShowPage")) {//翻页
                ShareDoc shareDoc = Packager.pageDoc(dataObj);
                //如果地址前缀不为Null并且不为空字符串
                if (!TextUtils.isEmpty(shareDoc.getBaseurl())) {
                    shareDoc.setBaseurl(null);
                }
            } else if (name.equals("ExtendShowPage")) {//翻页
                ShareDoc shareDoc = Packager.pageDoc(dataObj);
                //如果地址前缀不为Null并且不为空字符串
                if (!TextUtils.isEmpty(shareDoc.getBaseurl())) {
                    shareDoc.setBaseurl(null);
                }
            }

            // expandParams is read from the outer message, not from data.
            GardaVexRoomManage.getInstance().pubMsg(name, id, toID, data, save, associatedMsgID, associatedUserID, Tools.optString(jsonObject, "expandParams"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same outer format as pubMsg, but only name, id, toID and data are forwarded and data is not
     * parsed.
     */
    @JavascriptInterface
    public void delMsg(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            String name = Tools.optString(jsonObject, "name");
            String id = Tools.optString(jsonObject, "id");
            String toID = Tools.optString(jsonObject, "toID");
            String data = Tools.optString(jsonObject, "data");

            GardaVexRoomManage.getInstance().delMsg(name, id, toID, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 页面加载完成回调
     */
    @JavascriptInterface
    public void onPageFinished(String message) {
        // The message argument is ignored; only the callback fires.
        if (callBack != null) {
            callBack.onPageFinished();
        }
    }

    /**
     * 发送播放和停止播放音频
     */
    @JavascriptInterface
    public void isPlayAudio(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            // Only messages with audio true are handled; a missing audio key reads as false.
            if (!jsonObject.optBoolean("audio")) {
                return;
            }

            //是否播放
            boolean isPlay = jsonObject.optBoolean("isPlay");
            String url = jsonObject.optString("url");
            if (TextUtils.isEmpty(url)) {
                return;
            }

            //把https替换成http
            if (url.startsWith("https://")) {
                url = url.replace("https://", "http://");
            }

            // Start and stop both need mShareDoc set through setShareDoc, since its file id is
            // passed with the URL.
            if (isPlay) {
                if (mOnFileStatusListener != null) {
                    mOnFileStatusListener.onStartPlayAudio(mShareDoc.getFileid(), url);
                }
            } else if (mOnFileStatusListener != null) {
                mOnFileStatusListener.onStopPlayAudio(mShareDoc.getFileid(), url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发布网络媒体流
     */
    @JavascriptInterface
    public void publishNetworkMedia(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            // url is taken from the top level while everything else comes from the nested
            // attributes object, which the message must contain.
            String url = jsonObject.optString("url");

            //音视频属性
            JSONObject mAttributes = jsonObject.optJSONObject("attributes");
            String source = mAttributes.optString("source");         //资源来源
            String fileid = mAttributes.optString("fileid");    //资源文件id
            String instanceId = mAttributes.optString("instanceId"); //白板id
            boolean isVideo = Tools.isTrue(mAttributes.opt("isVideo")); //是否是视频

            //发布媒体流的参数
            JSONObject jsonObjectPub = new JSONObject();
            // filename is always sent empty.
            jsonObjectPub.put("filename", "");
            jsonObjectPub.put("fileid", fileid);
            jsonObjectPub.put("source", source);
            jsonObjectPub.put("whiteboardId", instanceId);
            jsonObjectPub.put("isVideo", isVideo);
            jsonObjectPub.put("url", url);

            // When a parent view exists and disallows PPT video publishing, toWho is
            // MsgType.__all; otherwise, including when no view is set, it is the local user's id.
            if (mParentView != null && !mParentView.isAllowPptPubVideo() ) {
                jsonObjectPub.put("toWho", MsgType.__all.name());
            } else {
                jsonObjectPub.put("toWho", GardaVexRoomManage.getInstance().getMySelfId());
            }

            if (mOnFileStatusListener != null) {
                mOnFileStatusListener.onAddInjectStreamUrl(fileid, url, jsonObjectPub);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送命令给接口层
     *
     * @param cmd
     */
    @JavascriptInterface
    public void sendActionCommand(String cmd) {
        // Without a callback the whole command is ignored, including the file-load notice to
        // mOnFileStatusListener.
        if (callBack != null) {
            try {
                JSONObject jsonCmd = new JSONObject(cmd);
                String action = jsonCmd.optString("action");
                // cmd is read as a string and, for the load cases below, parsed again as JSON; a
                // missing action gives an empty string that falls to default.
                String data = jsonCmd.optString("cmd");
                switch (action) {
                    case "preloadingFished":
                        callBack.documentPreloadingEnd();
                        break;
                    case "viewStateUpdate":
                        if (callBack != null) {
                            callBack.onDocumentInfo(data);
                        }
                        break;

                    case "documentLoadSuccessOrFailure":
                        try {
                            // Two levels of JSON text: cmd holds notice and data, and data is
                            // another JSON string with fileid and currpage. A data of
                            // {"fileid":12,"currpage":3} gives mFileId "12"; a missing fileid
                            // gives "0".
                            JSONObject jsonLoad = new JSONObject(data);
                            JSONObject jsonDataString = new JSONObject(jsonLoad.optString("data"));
                            String mFileId = "" + jsonDataString.optInt("fileid");
                            String page = "" + jsonDataString.optInt("currpage");

                            // Any notice other than loadSuccess is logged as a failure.
                            if (jsonLoad.optString("notice").equals("loadSuccess")) {
                                LogPoint.getInstance().eventUploading(EventType.courseware_load, "H5课件加载成功", "");
                                GardaVexRoomManage.getInstance().logMessage(EventType.courseware_load.name(), "H5课件加载成功" + jsonLoad.toString());
                            } else {
                                LogPoint.getInstance().eventUploading(EventType.courseware_load, "H5课件加载失败", "");
                                GardaVexRoomManage.getInstance().logMessage(EventType.courseware_load.name(), "H5课件加载失败" + jsonLoad.toString());
                            }

                            // The listener is told the file finished for both success and failure.
                            if (mOnFileStatusListener != null) {
                                mOnFileStatusListener.onLoadFileFinish(mFileId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case "slideLoadTimeout":
                        try {
                            JSONObject jsonLoad = new JSONObject(data);
                            // Only the loadTimeout notice is logged, and only when its data field
                            // also parses as a JSON object.
                            if (jsonLoad.optString("notice").equals("loadTimeout")) {
                                JSONObject jsonDataString = new JSONObject(jsonLoad.optString("data"));
                                LogPoint.getInstance().eventUploading(EventType.courseware_load, "H5课件加载超时", "");
                                GardaVexRoomManage.getInstance().logMessage(EventType.courseware_load.name(), "H5课件加载超时" + jsonLoad.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards page analytics as a courseware_line event with the page's description and
     * extra_data; a malformed message throws JSONException back to the bridge.
     */
    @JavascriptInterface
    public void sendBuriedPointEvent(String message) throws JSONException {
        if (message != null) {
            JSONObject jsonObject = new JSONObject(message);
            //事件类型
            String eventName = jsonObject.optString("type");

            //事件描述
            String description = jsonObject.optString("description");
            //额外数据(json字符串)
            String extra_data = jsonObject.optString("extra_data");
            LogPoint.getInstance().eventUploading(EventType.courseware_line, description, extra_data);
        }
    }

    @JavascriptInterface
    public void printLogMessage(String message) {
        if (message != null) {
            // Logs the page's text verbatim under courseware_line.
            GardaVexRoomManage.getInstance().logMessage(EventType.courseware_line.name(), "H5返回上层数据" + message);
        }
    }

    //播放视频的时候回调
    @JavascriptInterface
    public void h5DocHandleVideo(String message) throws JSONException {
        if (message != null) {
            JSONObject jsonObject = new JSONObject(message);
            //白板id
            String whiteboardId = Tools.optString(jsonObject, "id");
            String url = Tools.optString(jsonObject, "url");
            //是否播放
            boolean isPlay = jsonObject.optBoolean("isPlay");
            //当前播放时间
            double currentTime = jsonObject.optDouble("currentTime");

            //视频百分比宽度为最大宽度的百分多少
            int percentWidth = jsonObject.optInt("percentWidth");
            //视频百分比高度为最大高度的百分多少
            int percentHeight = jsonObject.optInt("percentHeight");
            //视频百分比x为最大宽度的百分多少
            int percentX = jsonObject.optInt("percentX");
            //视频百分比y为最大高度的百分多少
            int percentY = jsonObject.optInt("percentY");
        }
    }

    /**
     * Must be set before isPlayAudio receives audio events, which read its file id.
     */
    public void setShareDoc(ShareDoc shareDoc) {
        mShareDoc = shareDoc;
    }

    //播放音频的时候回调
    @JavascriptInterface
    public void h5DocHandleAudio(String message) {
    }

    /**
     * 取消发布网络媒体流
     */
    @JavascriptInterface
    public void unpublishNetworkMedia(String message) {
    }

}
