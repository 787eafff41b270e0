/*
 * Delegates subscription to a WebSocket or long-polling client, chosen from the push method on the
 * first subscribe call. The chosen client is kept and reused by every later subscribe, even one
 * with a different method, and destroy is forwarded to it.
 */
package com.zalmevik.ngxpushstream.Impl;

import android.util.Log;

import com.zalmevik.ngxpushstream.NgxPushCallback;
import com.zalmevik.ngxpushstream.NgxPushStreamClient;
import com.zalmevik.ngxpushstream.PushMessageParams;
import com.zalmevik.ngxpushstream.exception.NgxPushConnectException;
import com.zalmevik.ngxpushstream.exception.NgxPushDisconnectedException;
import com.zalmevik.ngxpushstream.exception.NgxPushSACException;
import com.zalmevik.ngxpushstream.longpolling.LongpollingNgxPushStreamClient;
import com.zalmevik.ngxpushstream.websocket.WebsocketNgxPushStreamClient;

public class NgxPushStreamClientImpl implements NgxPushStreamClient {
	
	private NgxPushStreamClient pushstreamclient = null;
	private NgxPushCallback msgcallback = null;
	
	public void registerCallBack(NgxPushCallback msgcallback) {
		this.msgcallback=msgcallback;
	}
	
	public void subscribe(PushMessageParams params)
			throws NgxPushSACException, NgxPushConnectException,
			NgxPushDisconnectedException, Exception {
		
		try {
			if(pushstreamclient==null){
				pushstreamclient=createPushStreamClient(params);
			}
			// The callback is re-registered on every subscribe, so registerCallBack must be called
			// first. For the long-polling client this also creates a new parser, which resets the
			// last-message tag and time.
			pushstreamclient.registerCallBack(msgcallback);
			pushstreamclient.subscribe(params);
		
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(NgxPushClientConstants.NGX_PUSH_LOG_TAG,"NgxPushStreamClientImpl:"+e.getMessage());
			throw e;
		}
	}

	public void destroy() {

		// The delegate is not cleared, so a later subscribe reuses it.
		if(pushstreamclient!=null)
			pushstreamclient.destroy();
	}

	private NgxPushStreamClient createPushStreamClient(PushMessageParams params) throws Exception{
		NgxPushStreamClient instance = null;
		
		switch (params.getPushMethod()) {
		case WEBSOCKET:
			instance = new WebsocketNgxPushStreamClient();
			break;
		case LONGPOLLING:
			instance = new LongpollingNgxPushStreamClient();
			break;
		default:
			// An unhandled push method fails here, before any connection is attempted.
			throw new Exception("Invalid PushMethod!");
		}
		return instance;
	}

}
