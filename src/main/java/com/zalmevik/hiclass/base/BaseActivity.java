/*
 * Base activity that sets the subclass layout, then runs initView and initData. Toast and
 * loading-dialog requests go through a handler, so they can be raised from any thread and run on
 * the handler's thread. Subclasses add their own message codes by overriding onHandleMessage and
 * calling super to keep the three built-in codes.
 */
package com.zalmevik.hiclass.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.IdRes;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.util.ToastUtils;
import com.zalmevik.hiclass.view.LoadingDialog;

public abstract class BaseActivity extends BaseCompatActivity {
	protected abstract int getContentViewId();

	protected abstract void initView();

	protected abstract void initData();

	public static final int MSG_WHAT_SHOW_TOAST = 0x9997;
	public static final int MSG_WHAT_HIDE_LOADING = 0x9998;
	public static final int MSG_WHAT_SHOW_LOADING = 0x9999;

	/**
	 * Created with no looper argument, so it binds to the looper of the thread that constructs the
	 * activity, and every message ends up in onHandleMessage.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			onHandleMessage(msg);
		}
	};
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A layout id of 0 falls back to the shared base layout. initView runs before initData, so
		// data setup can use the views that initView found.
		setContentView(getContentViewId() == 0 ? R.layout.activity_base : getContentViewId());
		initView();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	protected void goActivity(Class cls) {
		startActivity(new Intent(this, cls));
	}

	protected void sendEmptyMessage(int what) {
		mHandler.sendEmptyMessage(what);
	}

	/**
	 * Codes other than the three built-in ones are ignored. The dialog is built on the first show
	 * request and reused after that, so a hide sent before any show does nothing.
	 */
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
			case MSG_WHAT_SHOW_TOAST: {
				// obj must be a String; the code sent through sendEmptyMessage carries a null
				// text.
				ToastUtils.showShortToast((String) msg.obj);
				break;
			}
			case MSG_WHAT_HIDE_LOADING: {
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				break;
			}
			case MSG_WHAT_SHOW_LOADING: {
				if (mLoadingDialog != null) {
					if (!mLoadingDialog.isShowing()) {
						mLoadingDialog.show();
					}
				} else {
					LoadingDialog.Builder builder = new LoadingDialog.Builder(this);
					mLoadingDialog = builder.create();
					mLoadingDialog.show();
				}
				break;
			}
		}
	}

	protected void showLoading() {
		mHandler.sendEmptyMessage(MSG_WHAT_SHOW_LOADING);
	}

	protected void hideLoading() {
		mHandler.sendEmptyMessage(MSG_WHAT_HIDE_LOADING);
	}

	protected final <T extends View> T f(@IdRes int id) {
		return BaseViewHelper.f(this, id);
	}

	protected void showMsg(String msg) {
		Message message = new Message();
		message.what = MSG_WHAT_SHOW_TOAST;
		message.obj = msg;
		mHandler.sendMessage(message);
	}
}
