/*
 * Opens a WebSocket subscription to a push-stream server and hands received data to a registered
 * callback through a message parser. Each subscribe call builds the URI from the parameters and
 * applies their receive timeout. It then starts the connection and always stops it through destroy
 * once start returns or throws. The callback is read when subscribe builds the parser, so
 * registerCallBack must come before subscribe.
 */
package com.zalmevik.ngxpushstream.websocket;

import android.util.Log;

import com.zalmevik.ngxpushstream.Impl.NgxMessageParserImpl;
import com.zalmevik.ngxpushstream.Impl.NgxPushCreateURI;
import com.zalmevik.ngxpushstream.NgxPushCallback;
import com.zalmevik.ngxpushstream.NgxPushStreamClient;
import com.zalmevik.ngxpushstream.PushMessageParams;
import com.zalmevik.ngxpushstream.exception.NgxPushSACException;

import java.io.IOException;
import java.net.URI;

/**
 * 拉取命令实现接口类
 *
 */
public class WebsocketNgxPushStreamClient implements NgxPushStreamClient {

    private NgxPushCallback msgcallback;//回调接口实例
    private PushMessageParams pushparams;//参数对象实例
    private WebSocketClient wsConnection = null;//WebSocket长连接通道实例对象
    private WebSocketOptions wsOptions = null;//WebSocket可配置参数实例对象
    private NgxPushCreateURI creatUri = new NgxPushCreateURI();//构造uri实例

    @Override
    public void registerCallBack(NgxPushCallback msgcallback) {
        this.msgcallback = msgcallback;
    }

    /**
     * 发送拉取命令函数<br>
     * a)创建并初始化websocket连接实例；<p>
     * b)设置websocket连接通道：uri、解析器、接受数据超时时间；<p>
     * c)结束后撤销websocket连接通道；<p>
     * @param pushparams 参数对象的引用
     * @throws Exception 抛出异常（参数错误、请求命令错误...），退出函数；
     */
    @Override
    public void subscribe(PushMessageParams pushparams) throws Exception {
        this.pushparams = pushparams;   //备份引用

        // Options and client are created once and reused by later subscribe calls; each call
        // overwrites the receive timeout.
        if (wsOptions == null) {
            wsOptions = new WebSocketOptions();
        }

        URI uri;
        try {
            // A URI failure is logged and rethrown before any connection object is touched, so
            // destroy is not reached on this path.
            uri = creatUri.createURI(pushparams);
        } catch (Exception e) {
            Log.e("ngxpushclient", "createURI:" + e.getMessage());
            throw e;
        }

        try {
            if(wsConnection == null) {
                wsConnection = new WebSocketClient();
            }
            wsOptions.setSocketReceiveTimeout(pushparams.getWaitDataTimeout());
            wsConnection.setOption(wsOptions);
            wsConnection.start(uri, new NgxMessageParserImpl(msgcallback));
        } catch (WebSocketException e) {
            // Only a message with the explain header text plus one of the two phrases becomes
            // NgxPushSACException; any other WebSocketException is logged and rethrown unchanged.
            if ((e.getMessage().contains("X-Nginx-PushStream-Explain")) &&
                    ((e.getMessage().contains("sac return error."))||
                            (e.getMessage().contains("token isn't set.")))) {
                /*SAC认证错误或未设置token时，转为NgxPushSACException抛出
                 * */
                throw new NgxPushSACException("sac return error. OR token isn't set.");
            } else {
                Log.e("ngxpushclient", "WebSocketException: " + e.getMessage());
                throw e;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ngxpushclient", "Exception=" + e.getMessage());
            throw e;
        } finally {
            //结束并撤销WebSocket通道
            destroy();
        }

    }

    @Override
    public void destroy() {
        // wsConnection is not cleared here, so the same client is restarted by the next subscribe;
        // an IOException from stop is logged and not rethrown.
        if(wsConnection != null) {
            try {
                wsConnection.stop();
            } catch (IOException e) {
                Log.e("ngxpushclient", "websocket destroy(): IOException");
            }
        }
    }

}
