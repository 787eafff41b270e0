/*
 * Queues JavaScript command URLs for an H5 courseware page in an X5WebView and runs them in order
 * on the UI thread. Each command method builds a "javascript:JsSocket..." string, appends it to
 * messageBuffer, then asks the Activity taken from the web view's context to run LoadRunnable,
 * which loads and removes every buffered entry. init must run first: it stores the view and
 * Activity, creates the runnable and posts one drain through the Handler, so commands queued
 * earlier are flushed then. destory clears the buffer and drops the Handler and runnable.
 */
package com.gardavex.whiteboardsdk.room;

import android.app.Activity;
import android.os.Handler;

import com.gardavex.whiteboardsdk.manage.GardaVexRoomManage;
import com.gardavex.whiteboardsdk.model.EventType;
import com.gardavex.whiteboardsdk.model.PageType;
import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.gardavex.whiteboardsdk.widget.X5WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CallJSInterface {
    private X5WebView mWebView;
    private Activity mActivity;
    //文档是否已经加载完毕了
    private boolean isPageFinished = false;
    /**
     * Created on the constructing thread's looper; it is used only for the first drain in init and
     * is cancelled in destory.
     */
    private Handler mHandler = new Handler();
    /**
     * Holds commands until the next drain; entries leave only when LoadRunnable loads them or when
     * destory clears the list.
     */
    private List<String> messageBuffer = Collections.synchronizedList(new ArrayList<String>());

    private Runnable mLoadRunnable;

    private class LoadRunnable implements Runnable {
        @Override
        public void run() {
            // Takes the class object, the same lock addMessageToBuffer takes, so no message is
            // appended while the iterator walks and removes entries; iterator.remove keeps a
            // message from being loaded twice. Entries are removed and logged even when mWebView
            // is null, so they are dropped rather than kept.
            synchronized (CallJSInterface.class) {
                Iterator<String> iterator = messageBuffer.iterator();
                while (iterator.hasNext()) {
                    String message = iterator.next();
                    if (mWebView != null) {
                        mWebView.loadUrl(message);
                    }

                    GardaVexRoomManage.getInstance().logMessage(EventType.courseware_load.name(), "web url 加载" + message);
                    iterator.remove();
                }
            }
        }
    }

    public void init(X5WebView webView) {
        mWebView = webView;
        if (mWebView == null) {
            return;
        }
        // mActivity stays null when the context is not an Activity, and then loadUrlOnUiThread
        // never schedules a drain.
        if (mWebView.getContext() instanceof Activity) {
            mActivity = ((Activity) mWebView.getContext());
        }

        if (mLoadRunnable == null) {
            mLoadRunnable = new LoadRunnable();
        }

        // Flushes anything queued before the view was set.
        if (mHandler != null) {
            mHandler.post(mLoadRunnable);
        }
    }

    private void addMessageToBuffer(String message) {
        synchronized (CallJSInterface.class) {
            if (messageBuffer != null) {
                messageBuffer.add(message);
            }
        }
    }

    private void loadUrlOnUiThread() {
        if (null == mWebView) {
            return;
        }

        // The whole queue is drained at once, so one call may load several pending commands and a
        // later call may find the buffer empty.
        if (mActivity != null) {
            mActivity.runOnUiThread(mLoadRunnable);
        }
    }

    /**
     * Only pubMsgOfJS reads this flag.
     */
    public void setPageFinished(boolean isPageFinished) {
        this.isPageFinished = isPageFinished;
    }

    //通知H5课件调整文档尺寸
    public void changeDocumentSize(final PageType type) {
        JSONObject jsonCmd = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);

            // The inner object goes in as a string, so the page receives cmd as JSON text such as
            // {"cmd":"{\"type\":...}"}, not as a nested object.
            jsonCmd.put("cmd", jsonObject.toString());

            addMessageToBuffer("javascript:JsSocket.receiveActionCommand('docResize'," + jsonCmd.toString() + ")");
            loadUrlOnUiThread();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setIsAllowPptPubVideo(String isUploadVideo) {
        // isUploadVideo is pasted into the script as is, so it must already be a JavaScript
        // literal such as true or false; the same holds for the audio variant below.
        addMessageToBuffer("javascript:JsSocket.setIsAllowPptPubVideo(" + isUploadVideo + ")");
        loadUrlOnUiThread();
    }

    public void setIsAllowPptPubAudio(String isUploadAudio) {
        addMessageToBuffer("javascript:JsSocket.setIsAllowPptPubAudio(" + isUploadAudio + ")");
        loadUrlOnUiThread();
    }

    //h5课件自己特有参数
    public void setDocParams(Map<String, Object> params) {
        if (params == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject(params);
        // The map is serialized as a JSON object literal and passed together with a second
        // argument of true.
        addMessageToBuffer("javascript:JsSocket.setDocParams(" + jsonObject + ",true)");
        loadUrlOnUiThread();
    }

    /**
     * 交互式文档翻页
     *
     * @param isNext true 下一页 false 上一页
     * @param mShareDoc 当前课件
     */
    public void interactiveJSPaging(boolean isNext, ShareDoc mShareDoc) {
        if (mShareDoc == null) {
            return;
        }
        try {
            JSONObject jsonCmd = new JSONObject();

            // Starts from the ShareDoc's toString, which must yield JSON object text, then adds
            // localActionIncr of 1 for next or -1 for previous.
            JSONObject jsonObject = new JSONObject(mShareDoc.toString());
            if (isNext) {
                jsonObject.put("localActionIncr", 1);
            } else {
                jsonObject.put("localActionIncr", -1);
            }

            jsonCmd.put("cmd", jsonObject.toString());

            addMessageToBuffer("javascript:JsSocket.receiveActionCommand('slideOrStep'," + jsonCmd.toString() + ")");

            LogPoint.getInstance().eventUploading(EventType.courseware_page, "H5课件翻页", "");
            GardaVexRoomManage.getInstance().logMessage(EventType.courseware_page.name(), "H5课件翻页" + jsonObject.toString());
            loadUrlOnUiThread();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 交互式文档向H5下发预加载课件
     *
     * @param cmd 预加载的课件数据，可为null
     */
    public void interactiveJSPreLoadingFile(String cmd) {
        try {
            JSONObject jsonCmd = new JSONObject();
            // When cmd is null the page receives an empty object {} as the argument.
            if(null != cmd) {
                jsonCmd.put("cmd", cmd);
            }
            addMessageToBuffer("javascript:JsSocket.receiveActionCommand('preLoadingFile'," + jsonCmd.toString() + ")");
            loadUrlOnUiThread();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void changeWBUrlAndPort() {
        JSONObject jsonObject = new JSONObject();
        try {
            String protocol = "http";
            if (GardaVexRoomManage.getInstance().getProtocol().contains("://")) {
                String[] protocolParts = GardaVexRoomManage.getInstance().getProtocol().split("://");
                if (protocolParts.length > 0) {
                    protocol = protocolParts[0];
                }
            }

            ArrayList<String> docAddress = GardaVexRoomManage.getInstance().getDocAddress();
            // When no doc address list exists nothing is queued.
            if (docAddress != null) {
                // The backup host is the second doc address when there are at least two, otherwise
                // the primary: [a, b] gives doc_host a and backup b, [a] gives a for both. All
                // three port fields share getPort().
                jsonObject.put("backup_doc_host", docAddress.size() > 1 ? docAddress.get(1) : docAddress.get(0));
                jsonObject.put("backup_doc_protocol", protocol);
                jsonObject.put("backup_doc_port", GardaVexRoomManage.getInstance().getPort());
                jsonObject.put("doc_protocol",  protocol);
                jsonObject.put("doc_host", docAddress.get(0));
                jsonObject.put("doc_port", GardaVexRoomManage.getInstance().getPort());

                jsonObject.put("web_protocol", protocol);
                jsonObject.put("web_host", GardaVexRoomManage.getInstance().getServer());
                jsonObject.put("web_port", GardaVexRoomManage.getInstance().getPort());
                addMessageToBuffer("javascript:JsSocket.updateWebAddressInfo(" + jsonObject.toString() + ")");
                loadUrlOnUiThread();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新加载当前课件
     */
    public void reloadDocOfJS() {
        addMessageToBuffer("javascript:JsSocket.reloadCurrentCourse()");
        loadUrlOnUiThread();
    }

    //发布xxx信息到js
    public void pubMsgOfJS(String data, String alias) {
        // Published messages are dropped, not buffered, until setPageFinished(true); delMsgOfJS
        // has no such check.
        if (isPageFinished) {
            // alias is quoted as a JS string and data goes through toJsValue so it lands as a
            // literal argument.
            addMessageToBuffer("javascript:JsSocket.pubMsg(" + JSONObject.quote(alias) + "," + toJsValue(data) + ")");
            loadUrlOnUiThread();
        }
    }

    //删除js中的xxx信息
    public void delMsgOfJS(String data, String alias) {
        addMessageToBuffer("javascript:JsSocket.delMsg(" + JSONObject.quote(alias) + "," + toJsValue(data) + ")");
        loadUrlOnUiThread();
    }

    /**
     * Turns data into a JavaScript argument: JSON text is re-emitted as parsed, so {"a":1} stays
     * an object and 42 stays a number; a JSON string such as "x" in quotes is re-quoted; text that
     * does not parse, such as abc, is quoted as "abc"; null becomes the literal null.
     */
    private static String toJsValue(String data) {
        if (data == null) {
            return "null";
        }
        if (data.trim().isEmpty()) {
            return "";
        }
        try {
            Object value = new JSONTokener(data).nextValue();
            if (value instanceof String) {
                return JSONObject.quote((String) value);
            }
            return String.valueOf(value);
        } catch (JSONException e) {
            return JSONObject.quote(data);
        }
    }

    public void destory() {
        //文档是否已经加载完毕了
        isPageFinished = false;
        // Drops any commands not yet loaded.
        messageBuffer.clear();

        if (mHandler != null) {
            // Cancels the drain posted by init if it has not run yet.
            mHandler.removeCallbacks(mLoadRunnable);
            mHandler = null;
        }

        if (mLoadRunnable != null) {
            mLoadRunnable = null;
        }
    }
}
