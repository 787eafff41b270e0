/*
 * Base activity that places each subclass layout in a frame of a shared base layout, with a
 * loading view on top. It wires the toolbar back view, then runs initView and initData. Toast and
 * loading requests are posted to a handler and run on its thread; loading shows or hides the
 * overlay rather than a dialog. The toolbar helpers act only when isOpenToolbar returns true and
 * do nothing otherwise.
 */
package com.zalmevik.hiclass.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.listener.OnThrottleClickListener;
import com.zalmevik.hiclass.util.ToastUtils;

public abstract class BaseToolBarActivity extends BaseCompatActivity {
	protected abstract int getContentViewId();

	protected abstract void initView();

	protected abstract void initData();

	protected abstract boolean isOpenToolbar();

	public static final int MSG_WHAT_SHOW_TOAST = 0x9997;
	public static final int MSG_WHAT_HIDE_LOADING = 0x9998;
	public static final int MSG_WHAT_SHOW_LOADING = 0x9999;

	/**
	 * Bound to the looper of the thread that constructs the activity, so posts from other threads
	 * run there.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			onHandleMessage(msg);
		}
	};
	private View mLoadingView;
	private FrameLayout mFyContain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		mFyContain = findViewById(R.id.fy_contain);
		// The content is inflated against the frame only for its layout params and is added
		// explicitly below. getContentViewId must name a real layout, because there is no fallback
		// for 0 here.
		View contentView = LayoutInflater.from(this).inflate(getContentViewId(), mFyContain, false);
		mLoadingView = LayoutInflater.from(this).inflate(R.layout.view_loading, mFyContain, false);
		mFyContain.addView(contentView);
		// Added after the content, so the frame draws it on top and covers the content while it is
		// visible.
		mFyContain.addView(mLoadingView);
		// Runs before initView, so any click listener a subclass sets on the back view in initView
		// replaces this one.
		defaultToolBar();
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
	 * Unknown codes are ignored. Hide and show only set the overlay's visibility, so repeated or
	 * out-of-order calls leave it in the last requested state.
	 */
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
			case MSG_WHAT_SHOW_TOAST: {
				ToastUtils.showShortToast((String) msg.obj);
				break;
			}
			case MSG_WHAT_HIDE_LOADING: {
				mLoadingView.setVisibility(View.GONE);
				break;
			}
			case MSG_WHAT_SHOW_LOADING: {
				mLoadingView.setVisibility(View.VISIBLE);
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

	private void defaultToolBar() {
		if (isOpenToolbar()) {
			//点击返回，等同于finish
			f(R.id.rl_toolbar_back).setOnClickListener(view -> {
				hideInput();
				onBackPressed();
			});
		}
	}

	protected final <T extends View> T f(@IdRes int id) {
		return BaseViewHelper.f(this, id);
	}

	/**
	 * 设置右边的图标
	 *
	 * @param resId
	 * @param click
	 */
	protected void setRightNaIcon(int resId, OnToolbarNaviClick click) {
		// The icon and the text share the right side of the toolbar: showing one sets the other
		// GONE, and each call replaces the earlier click listener.
		if (isOpenToolbar()) {
			f(R.id.tv_toolbar_right).setVisibility(View.GONE);
			f(R.id.img_toolbar_right).setVisibility(View.VISIBLE);
			((ImageView) f(R.id.img_toolbar_right)).setImageResource(resId);
			f(R.id.img_toolbar_right).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					click.click();
				}
			});
		}
	}

	public interface OnToolbarNaviClick {
		void click();
	}

	/**
	 * 设置右边的标题
	 *
	 * @param str
	 * @param click
	 */
	protected void setRightNaTitle(String str, OnToolbarNaviClick click) {
		if (isOpenToolbar()) {
			f(R.id.img_toolbar_right).setVisibility(View.GONE);
			f(R.id.tv_toolbar_right).setVisibility(View.VISIBLE);
			((TextView) f(R.id.tv_toolbar_right)).setText(str);
			// The text click goes through OnThrottleClickListener and reaches the callback through
			// onThrottleClick, unlike the plain listener on the icon.
			f(R.id.tv_toolbar_right).setOnClickListener(new OnThrottleClickListener() {
				@Override
				public void onThrottleClick(View view) {
					click.click();
				}
			});
		}
	}

	/**
	 * 设置toolbar标题
	 *
	 * @param title
	 */
	protected void setToolBarTitle(String title, Boolean backIconVisibility) {
		if (isOpenToolbar()) {
			((TextView) f(R.id.tv_toolbar_title)).setText(title);
			// true shows the back view; false sets it GONE, so it takes no space.
			f(R.id.rl_toolbar_back).setVisibility(backIconVisibility ? View.VISIBLE : View.GONE);
		}
	}

	protected void showMsg(String msg) {
		Message message = new Message();
		message.what = MSG_WHAT_SHOW_TOAST;
		message.obj = msg;
		mHandler.sendMessage(message);
	}

	protected void hideInput() {
		//隐藏软键盘
		InputMethodManager imm = (InputMethodManager) (this.getSystemService(Context.INPUT_METHOD_SERVICE));
		// peekDecorView returns null if the window's decor has not been created yet, and then
		// there is no window token to hide the keyboard from.
		View v = getWindow().peekDecorView();
		if (null != v) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
}
