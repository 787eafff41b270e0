/*
 * Base fragment that inflates its layout once, keeps the root view across view recreations, and
 * calls lazyLoad once the view exists and the fragment is shown. Toast and loading-dialog requests
 * go through a handler as in BaseActivity, with the dialog built on the host activity.
 */
package com.zalmevik.hiclass.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalmevik.hiclass.util.ToastUtils;
import com.zalmevik.hiclass.view.LoadingDialog;

public abstract class BaseFragment extends Fragment {
	protected abstract int getLayoutId();

	protected abstract void initView();

	protected abstract void lazyLoad();

	public static final int MSG_WHAT_SHOW_TOAST = 0x9997;
	public static final int MSG_WHAT_HIDE_LOADING = 0x9998;
	public static final int MSG_WHAT_SHOW_LOADING = 0x9999;
	private final static String TAG = "BaseFragment";
	/**
	 * Reassigned on every onCreateView call.
	 */
	public Activity mActivity;
	protected View mRootView;

	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			onHandleMessage(msg);
		}
	};
	private boolean isInitView = false;
	/**
	 * Also works as a pending-load flag: it is true at start and after each un-hide, and cleared
	 * once lazyLoad has run.
	 */
	private boolean isVisible = true;
	private LoadingDialog mLoadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mActivity = getActivity();
		// The view is inflated and initialised only the first time. Later calls reuse mRootView,
		// so initView runs once for each fragment instance.
		if (null == mRootView) {
			mRootView = inflater.inflate(getLayoutId(), container, false);
			initView();
			isInitView = true;
			isCanLoadData();
		}
		// A reused root may still be attached to the previous container, and a view that has a
		// parent cannot be added again, so it is detached first.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}

		return mRootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		Log.e(TAG, "onHiddenChanged: " + hidden);
		super.onHiddenChanged(hidden);
		// Only un-hiding triggers a load, and only if the view has been created.
		if (hidden) {
			isVisible = false;
		} else {
			isVisible = true;
			isCanLoadData();
		}
	}

	/**
	 * Example: the first onCreateView runs lazyLoad and clears isVisible. Then
	 * onHiddenChanged(true) followed by onHiddenChanged(false) sets it again and runs lazyLoad a
	 * second time.
	 */
	private void isCanLoadData() {
		if (isInitView && isVisible) {
			lazyLoad();
			isVisible = false;
		}
	}

	protected void goActivity(Class cls) {
		startActivity(new Intent(getContext(), cls));
	}

	protected void sendEmptyMessage(int what) {
		mHandler.sendEmptyMessage(what);
	}

	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
			case MSG_WHAT_SHOW_TOAST: {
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
					LoadingDialog.Builder builder = new LoadingDialog.Builder(getActivity());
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

	public void showMsg(String msg) {
		Message message = new Message();
		message.what = MSG_WHAT_SHOW_TOAST;
		message.obj = msg;
		mHandler.sendMessage(message);
	}
}
