/*
 * Announces foreground and background switches to in-process receivers through
 * LocalBroadcastManager. Each public method sends an intent with action "appSwitchedToBackground".
 * Its extra, under that same key, is TYPE_STOP (0) when all activities have stopped, or TYPE_BACK
 * (1) when one starts.
 */
package com.zalmevik.hiclass.util;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalmevik.hiclass.HiClassApp;

public class AppBackgroundRunManager {
	
	private static final int ALL_ACTIVITY_PAUSED = 227;
	public static final String ACTION_NAME = "appSwitchedToBackground";
	public static final int TYPE_STOP = 0;
	public static final int TYPE_BACK = 1;
	private static AppBackgroundRunManager sInstance;
	private AppBackgroundRunManager() {
		
	}
	
	public static AppBackgroundRunManager getInstance() {
		if(sInstance == null) {
			sInstance = new AppBackgroundRunManager();
		}
		return sInstance;
	}
	
	public void allActivityStopped() {
		sendMessageLocalBroadcast(TYPE_STOP);
	}

	public void activityStarted() {
		sendMessageLocalBroadcast(TYPE_BACK);
	}
	
	private void sendMessageLocalBroadcast(int type){
		Intent intent = new Intent(ACTION_NAME);
		intent.putExtra(ACTION_NAME,type);
		// HiClassApp.getInstance() must already be set, since the application context comes from
		// it.
		LocalBroadcastManager.getInstance(HiClassApp.getInstance().getApplicationContext()).sendBroadcast(intent);
	}
}
