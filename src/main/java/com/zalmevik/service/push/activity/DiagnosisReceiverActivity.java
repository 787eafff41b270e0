/*
 * Shows a running log of push messages received while this screen is open. onCreate turns
 * diagnosis mode on in Const, writes the device and account ids into a shared builder, and starts
 * a thread that posts a registration request. Code on any thread hands results to the static
 * receivedMessage methods. These queue them on a main-looper handler, which prepends a timestamped
 * entry and refreshes the TextView when one is attached. onDestroy turns diagnosis mode off,
 * detaches the view, drops queued messages and empties the builder.
 */
package com.zalmevik.service.push.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.widget.TextView;

import com.zalmevik.ngxpushstream.R;
import com.zalmevik.service.push.MessageServiceSDK;
import com.zalmevik.service.push.bean.MessageInfo;
import com.zalmevik.service.push.util.Const;

public class DiagnosisReceiverActivity extends Activity {
	private static final String TAG = "AliMessageDiagnosisReceiver";
	
    private static final int MSG_RECEIVED_MESSAGE_INFO = 1005;
    private static final int MSG_RECEIVED_STRING = 1006;
    private static final String msSeparator = "----------------------------------";
    /**
     * Static and shared by every instance and by the handler. It is changed only on the main
     * thread, in onCreate, the handler and onDestroy, so those changes never overlap.
     */
    private static StringBuilder mStringBuilder = new StringBuilder();
    
    /**
     * Null when no screen is attached. The handler then skips the refresh but still adds the entry
     * to the builder.
     */
    private static TextView mtvText = null;
    
    /**
     * Bound to the main looper, so the TextView is only touched on the UI thread, whatever thread
     * calls receivedMessage. Each message carries its own payload, so every one of a burst is shown.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper()) {
   
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
               
                case MSG_RECEIVED_MESSAGE_INFO:
                	MessageInfo mMessageInfo = (MessageInfo) msg.obj;
                	Log.d(TAG, "handle MSG_RECEIVED_MESSAGE_INFO, msg="+mMessageInfo.toString());
                	// Each piece is inserted at index 0 in reverse, so the new entry reads
                	// top-down as "receive MessageInfo on " plus the millis, a newline, the
                	// message text, a newline, the separator, a newline, and then the older
                	// entries.
                	mStringBuilder.insert(0, "\n");
                	mStringBuilder.insert(0, msSeparator);
                	mStringBuilder.insert(0, "\n");
                	mStringBuilder.insert(0, mMessageInfo.toString());
                	mStringBuilder.insert(0, "\n");
                	// The time is read when the handler runs on the main thread, so it can be
                	// later than the moment receivedMessage was called.
                	mStringBuilder.insert(0, String.valueOf(System.currentTimeMillis()));
                	mStringBuilder.insert(0, "receive MessageInfo on ");
                	if (mtvText != null) {
                		mtvText.setText(mStringBuilder.toString());
                	}
                    break;
                case MSG_RECEIVED_STRING:
                	String mString = (String) msg.obj;
                	Log.d(TAG, "handle MSG_RECEIVED_STRING, msg="+mString);
                	mStringBuilder.insert(0, "\n");
                	mStringBuilder.insert(0, msSeparator);
                	mStringBuilder.insert(0, "\n");
                	// Same layout as the MessageInfo case, but with "receive string on " and the
                	// raw string as the body.
                	mStringBuilder.insert(0, mString);
                	mStringBuilder.insert(0, "\n");
                	mStringBuilder.insert(0, String.valueOf(System.currentTimeMillis()));
                	mStringBuilder.insert(0, "receive string on ");
                	if (mtvText != null) {
                		mtvText.setText(mStringBuilder.toString());
                	}
                	break;
                default:
                    Log.d(TAG, "WARNING: msg.what is "+msg.what);
                    break;
            }
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnosis_receiver);
		
		Const.setIsAliPushDiagnosis(true);
		mtvText = findViewById(R.id.tvDiagnosisReceiver);
		mtvText.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		// Uses append rather than insert, so these header lines stay at the bottom while later
		// entries are inserted above them.
		mStringBuilder.append("start net request on ").append(System.currentTimeMillis()).append("\n");
		mStringBuilder.append("AliDeviceId=").append(Const.getAliDeviceId()).append("\n");
		mStringBuilder.append("HisDeviceId=").append(Const.getHisenseDeviceId()).append("\n");
		mStringBuilder.append("appAcount=").append(Const.getAppAccount());
		mtvText.setText(mStringBuilder.toString());

		// The registration request runs on its own thread so the main thread is not blocked.
		// Nothing waits for this thread, and onDestroy does not stop it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				MessageServiceSDK.getDao().postAliRegister(1);
			}
		}).start();
	}
	
	
	@Override
	protected void onDestroy() {
		Const.setIsAliPushDiagnosis(false);
		// Clears the view only if it belongs to this instance, so a newer instance that has
		// already set its own view keeps it.
		if (mtvText != null && mtvText.getContext() == this) {
			mtvText = null;
		}
		// Queued entries are dropped so that nothing meant for this screen is processed after it
		// closes.
		mHandler.removeMessages(MSG_RECEIVED_MESSAGE_INFO);
		mHandler.removeMessages(MSG_RECEIVED_STRING);
		// Emptied so that the next time the screen opens it starts a new log rather than
		// continuing the old one.
		mStringBuilder.delete(0, mStringBuilder.length());
		super.onDestroy();
	}
	
	/**
	 * Can be called from any thread. The payload goes with the message to the main thread.
	 */
	public static void receivedMessage(MessageInfo msgInfo) {
		// obtainMessage takes a Message from the pool with msgInfo as its payload. sendToTarget
		// queues it on the main looper, so this call returns without waiting for the screen to
		// update.
		mHandler.obtainMessage(MSG_RECEIVED_MESSAGE_INFO, msgInfo).sendToTarget();
	}

	public static void receivedMessage(String msg) {
		mHandler.obtainMessage(MSG_RECEIVED_STRING, msg).sendToTarget();
	}
}
