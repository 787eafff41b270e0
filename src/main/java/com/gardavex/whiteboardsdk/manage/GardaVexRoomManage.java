/*
 * Lazily created singleton over the static RtcEnginePlus API for room actions. init stores the
 * context and app id, creates a main-looper Handler and starts the engine with the white manager
 * passed in. After that, join, chat, property and message calls are forwarded to the engine. Most
 * outgoing calls go through RunOnUIThread, which posts to that Handler from other threads and
 * otherwise runs them in place. The room file list is fetched over HTTP with OkHttp and reported
 * through the whiteboard listener's onFileList. destroy detaches the white manager from the
 * engine, destroys it, clears the Handler and drops the singleton, so a fresh instance has no
 * context and ignores joinRoom until init runs again.
 */
package com.gardavex.whiteboardsdk.manage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import gardavex.room.CHUrl;
import gardavex.rtc.RtcEnginePlus;

import com.gardavex.whiteboardsdk.listener.OnWhiteBoardListener;
import com.gardavex.whiteboardsdk.utils.OkhttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间相关管理
 */

public class GardaVexRoomManage {
    /**
     * Created on the first getInstance call and set back to null by destroy.
     */
    private static GardaVexRoomManage Instance;
    protected CHUrl mGardaVexUrl;//配置地址
    private final GardaVexWhiteManage mWhiteManage;//白板Manage
    private String mAppId;
    private OnWhiteBoardListener mWhiteObardCBK = null;
    private Context mContext;
    private String mNickname = "";//用户名

    /**
     * Double-checked creation: the lock is taken only while no instance exists, and the inner
     * check keeps two racing threads from building two instances.
     */
    public static GardaVexRoomManage getInstance() {
        if (Instance == null) {
            synchronized (GardaVexRoomManage.class) {
                if (Instance == null) {
                    Instance = new GardaVexRoomManage();
                }
            }
        }
        return Instance;
    }

    /**
     * Both managers are fetched once, here. After destroy(), a new instance picks up whatever
     * GardaVexWhiteManage.getInstance() returns at that time.
     */
    public GardaVexRoomManage() {
        mWhiteManage = GardaVexWhiteManage.getInstance();
        mGardaVexUrl = CHUrl.getmInstance();
    }

    //Application handler
    private static volatile Handler mApplicationHandler = null;
    /**
     * Guards the post against destroy clearing the Handler at the same moment.
     */
    private static final Object mLock = new Object();

    /**
     * On the main thread, or before init, the event runs synchronously. From another thread it is
     * posted to the main looper. If destroy clears the Handler between the outer and inner checks,
     * the event is neither posted nor run.
     */
    static void RunOnUIThread(Runnable event) {
        if (mApplicationHandler != null && (Thread.currentThread() != Looper.getMainLooper().getThread())) {
            synchronized (mLock) {
                if (mApplicationHandler != null) {
                    mApplicationHandler.post(event);
                }
            }
        } else {
            event.run();
        }
    }

    public int logMessage(String tag, String msg) {
        // Stack index 0 is getStackTrace and 1 is this method, so index 2 is the caller, and the
        // line number logged is the caller's.
        return RtcEnginePlus.logMessage(2, msg, tag, Thread.currentThread().getStackTrace()[2].getLineNumber());
    }


    //外部注册监听
    public void registerWhiteBoardObserver(OnWhiteBoardListener listener) {
        // The listener is kept here for step2GetFileList callbacks and is also handed to the white
        // manager, which receives engine events.
        mWhiteObardCBK = listener;
        if (mWhiteManage != null) {
            mWhiteManage.setWhiteBoardObserver(mWhiteObardCBK);
        }
    }

    //注册一系列的服务
    public void init(Context context, String appMd, boolean needOuterIp) {
        // Must be set before any RunOnUIThread call from a background thread, or those events run
        // on the calling thread.
        mApplicationHandler = new Handler(context.getMainLooper());
        mAppId = appMd;
        mContext = context;
        // Runs last because registerEngine2 reads mContext and mAppId, which the two lines above
        // assign.
        registerEngine2(needOuterIp);
    }

    /**
     * The host and port come from mGardaVexUrl at this moment, so setHost must be called before
     * init to affect the engine. The config is passed only when needOuterIp is true; otherwise
     * null goes to initEngine2. A JSONException skips initEngine2 entirely.
     */
    private void registerEngine2(boolean needOuterIp) {
        JSONObject serverConfiger = new JSONObject();
        try {
            serverConfiger.put("server", mGardaVexUrl.mHost);
            serverConfiger.put("port", mGardaVexUrl.mPort);
            serverConfiger.put("secure", false);
            RtcEnginePlus.initEngine2(mContext, mWhiteManage, needOuterIp ? serverConfiger.toString() : null, mAppId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //设置Host
    public void setHost(String host) {
        // Changes the host on the shared URL object, so later getServer calls and URLs built from
        // it use the new value.
        mGardaVexUrl.mHost = host;
    }

    //是http或者https
    public String getProtocol() {
        return mGardaVexUrl.mPort == 80 ? "http://" : "https://";
    }

    //获取服务器地址
    public String getServer() {
        return mGardaVexUrl.mHost;
    }

    //获取端口
    public int getPort() {
        return mGardaVexUrl.mPort;
    }


    public String getNickname() {
        return mNickname;
    }

    public void setNickname(String nickname) {
        this.mNickname = nickname;
    }


    /**
     * Returns without joining if init has not been called. The nickname is stored before the
     * engine call. If building the JSON fails, a null user config is passed.
     */
    public void joinRoom(String channel, String nickname, String token) {

        if (null == mContext) {
            return;
        }

        mNickname = nickname;//设置昵称

        JSONObject userConfigInfo = new JSONObject();
        String userConfigInfoDoc = null;

        try {
            userConfigInfo.put("nickname", nickname);
            userConfigInfoDoc = userConfigInfo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RtcEnginePlus.joinChannel(channel, token, "", userConfigInfoDoc);

    }

    //获取文件列表
    protected void step2GetFileList(String serial) {
        String url = mGardaVexUrl.getUrl("/ClientAPI/getroomfile");
        FormBody p = (new FormBody.Builder())
                .add("serial", serial).build();
        Request request = new Request.Builder()
                .url(url)
                .post(p)
                .build();

        OkhttpUtils.getClient().newCall(request)
                .enqueue(new Callback() {
                    // OkHttp runs these callbacks on its own worker thread, so onFileList is not
                    // called on the main thread.
                    @Override
                    public void onFailure(Call call, IOException e) {
                        //错误
                        if (mWhiteObardCBK != null) {
                            mWhiteObardCBK.onFileList(null);
                        }
                    }

                    // A network failure is reported as onFileList(null).
                    @Override
                    public void onResponse(Call call, Response response) {
                        String resString;
                        try {

                            resString = response.body().string();
                            JSONObject obj = new JSONObject(resString);

                            // A missing "result" field defaults to -1 and is treated like an
                            // explicit failure. For example, {"result":0,"roomfile":[...]}
                            // delivers the array, {"result":-1} and {} deliver null, while
                            // {"result":3}, or result 0 without "roomfile", trigger no callback at
                            // all.
                            int res = obj.optInt("result", -1);
                            if (res == 0) {
                                if (obj.has("roomfile")) {
                                    // The value is passed as-is, whether it is a JSON array, an
                                    // object or another type.
                                    Object files = obj.get("roomfile");
                                    if (mWhiteObardCBK != null) {
                                        mWhiteObardCBK.onFileList(files);
                                    }
                                }

                            } else if (res == -1) {
                                if (mWhiteObardCBK != null) {
                                    mWhiteObardCBK.onFileList(null);
                                }
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                            if (mWhiteObardCBK != null) {
                                mWhiteObardCBK.onFileList(null);
                            }
                        }
                    }
                });
    }

    /**
     * 离开房间
     */
    public void leaveRoom() {
        //离开房间
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlus.leaveChannel();
            }
        });
    }

    //获取用户ID
    public final String getMySelfId() {
        if (mWhiteManage != null) {
            return mWhiteManage.getUsersID();
        }
        return null;
    }

    //获取房间ID
    public String getSerial() {
        if (mWhiteManage != null) {
            return mWhiteManage.getSerial();
        }
        return null;
    }

    //地址集合
    public ArrayList<String> getDocAddress() {
        if (mWhiteManage != null) {
            return mWhiteManage.getDocAddress();
        }
        return null;
    }

    public void setDocAddress(ArrayList<String> docAddress) {
        if (mWhiteManage != null) {
            mWhiteManage.setDocAddress(docAddress);
        }
    }

    //事件上报
    public void eventReport(final String eventMsg) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlus.eventReport(eventMsg);
            }
        });
    }


    /**
     * 发送文本消息
     *
     * @param text 文本内容
     * @param id   接收者id
     */
    public void sendMessage(final String text, final String id, final Map<String, Object> atts) {

        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The map is converted only when the runnable runs, so changes made to atts before
                // then are included.
                JSONObject obj = new JSONObject(atts);
                RtcEnginePlus.sendChatMsg(id, text, obj.toString());
            }
        });
    }


    /**
     * 用户自定义属性
     *
     * @param peerID   谁发出的
     * @param usersIDS 通知谁
     * @param properties 值
     */
    public void changeUserProperty(final String peerID, final String usersIDS, final HashMap<String, Object> properties) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                JSONObject obj = new JSONObject(properties);
                RtcEnginePlus.setProperty(peerID, usersIDS, obj.toString());
            }
        });
    }

    /**
     * 公开的message 不能使用json对象
     *
     * @param msgName  消息名字
     * @param id       消息的id
     * @param tellWhom 向谁发送消息,可以对一些人生效
     * @param data     data 消息内容
     * @param save     使不使用仓库
     */
    public void pubMsg(final String msgName, final String id, final String tellWhom,
                       final String data, final boolean save, final String associatedMsgID, final String associatedUserID,final String extendInfo) {

        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The engine takes the id before the message name, and the associated user id
                // before the associated message id, which is the reverse of this method's
                // parameter order.
                RtcEnginePlus.pubMsg(id, msgName, tellWhom, data, associatedUserID, associatedMsgID, save,extendInfo);
            }
        });
    }

    /**
     * Same call as above, with an empty extendInfo.
     */
    public void pubMsg(final String msgName, final String id, final String tellWhom,
                       final String data, final boolean save, final String associatedMsgID, final String associatedUserID) {

        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlus.pubMsg(id, msgName, tellWhom, data, associatedUserID, associatedMsgID, save,"");
            }
        });
    }


    /**
     * @param msgName     消息名字
     * @param id          消息的id
     * @param whoPublish  消息的接收者id
     * @param jsonsObject 扩展字段
     */
    public void delMsg(final String msgName, final String id, final String whoPublish, final String jsonsObject) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The engine takes the id before the message name.
                RtcEnginePlus.delMsg(id, msgName, whoPublish, jsonsObject);
            }
        });
    }


    /**
     * 踢出用户接口
     *
     * @param userId 用户id
     * @param type   踢出类型
     */
    public void evictUser(final String userId, final int type) {
        // Unlike the other engine calls, this one runs directly on the caller's thread.
        RtcEnginePlus.evictUser(userId, type);
    }


    /**
     * The white manager is detached from the engine before it is destroyed. Clearing the Handler
     * under mLock means a concurrent RunOnUIThread either posts first or drops its event.
     */
    public void destroy() {
        if (mWhiteManage != null) {
            RtcEnginePlus.removeListener2(mWhiteManage);
            mWhiteManage.destroy();
        }
        synchronized (mLock) {
            mApplicationHandler = null;
        }
        Instance = null;
    }
}
