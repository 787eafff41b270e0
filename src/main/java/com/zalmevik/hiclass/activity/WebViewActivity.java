/*
 * Hosts a web page in a custom WebView and connects that page to native code. The page URL comes
 * from KEY_URL. Through mWeb2NativeListener the page asks for an image upload. The activity stores
 * the callback name, the exam id and the size limit, then opens the camera or the picker. When the
 * result arrives, it uploads the files with UploadFileUtil and calls jsApi4Native.<name>(result)
 * in the page. App background and foreground broadcasts are forwarded to the page as switchApp and
 * webViewPageShow calls. onResume and onPause track whether the page is visible. The activity also
 * answers the WebView's file chooser callbacks and maps the back button to page history.
 */
package com.zalmevik.hiclass.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.util.Const;
import com.zalmevik.hiclass.util.GifSizeFilter;
import com.zalmevik.hiclass.util.JavascriptFunction;
import com.zalmevik.hiclass.util.UploadFileUtil;
import com.zalmevik.hiclass.view.CustomWebView;
import com.zalmevik.hitv.logging.HiLog;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;

import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends BaseCompatActivity {
  public static final String KEY_URL = "KEY_URL";
  private static final String TAG = "WebViewActivity";

  /**
   * Names of page functions under jsApi4Native, called when the app goes to the background or
   * comes back.
   */
  private static final String SWITCH_APP = "switchApp";
  private static final String WEB_VIEW_PAGE_SHOW = "webViewPageShow";
  private CustomWebView mWebView;
  private ProgressBar mPbLinear;
  /**
   * Set by uploadImg and read when the chosen files come back. A new uploadImg call before the
   * upload finishes overwrites them, so the result goes to the newest callback name.
   */
  private String mUploadImgExamId;
  private String mUploadImgQuestionId;
  private String mUploadImgFuncName;
  /**
   * Overlay shown while an upload runs. While it is visible, the back button is ignored.
   */
  private View mUploadWaiting;
  /**
   * Returned to the page through isWebViewVisible. It is true only between onResume and onPause.
   */
  private boolean mIsWebViewVisible = false;
  /**
   * Default upper limit for one uploaded image, Const.IMG_SIZE_LIMIT (5 MiB). A web
   * uploadImg call replaces it.
   */
  private long mImgSize = Const.IMG_SIZE_LIMIT;// bytes
  private Context mContext;
  /**
   * Runnables posted here run on the main thread, where the views and WebView.loadUrl are used.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper());

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_webview);
    mContext = this;
    mWebView = findViewById(R.id.customWebView);
    mPbLinear = findViewById(R.id.pb_linear);
    mUploadWaiting = findViewById(R.id.uploadWaiting);
    Intent intent = getIntent();
    if (null != intent) {
      String url = intent.getStringExtra(KEY_URL);
      HiLog.d(TAG, "url:" + url);
      mWebView.loadUrl(url);
    }
    initViewListener();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("appSwitchedToBackground");
    // Registered here and unregistered in onDestroy. Only broadcasts sent through
    // LocalBroadcastManager in this app arrive.
    LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
  }

  private BroadcastReceiver mReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if ("appSwitchedToBackground".equals(intent.getAction())) {
        // If the extra is missing, the value is -1. sendBackgroundMessageToWeb ignores any value
        // other than 0 and 1, so nothing is sent.
        int param = intent.getIntExtra("appSwitchedToBackground", -1);
        sendBackgroundMessageToWeb(param);
      }
    }
  };

  private JavascriptFunction.Web2NativeListener mWeb2NativeListener  = new
    JavascriptFunction.Web2NativeListener() {
      @Override
      public void uploadImg(final String funcName, String questionId, final String examId,
                            int originSelectFlag, int singleSelectCount, int sourceFlag, long imgSize) {
        mUploadImgFuncName = funcName;
        mUploadImgQuestionId = questionId;
        mUploadImgExamId = examId;
        // Replaces the size limit for this upload and for every later one.
        mImgSize = imgSize;

        // sourceFlag 1 opens the camera and any other value opens the gallery picker. The result
        // comes back in onActivityResult as REQUEST_CODE_CAMERA or REQUEST_CODE_CHOOSE.
        if (sourceFlag == 1) {
          TakePhotoCameraActivity.startMe(WebViewActivity.this, Const.REQUEST_CODE_CAMERA);
        } else {
          Matisse.from(WebViewActivity.this)
            .choose(MimeType.ofImage())
            .theme(R.style.Matisse_Dracula_HiClass)
            .countable(false)
            .addFilter(new GifSizeFilter(320, 320, 5242880))
            .maxSelectable(singleSelectCount)
            .originalEnable(true)
            .maxOriginalSize(10)
            .spanCount(4)
            .showSingleMediaType(true)
            .imageEngine(new PicassoEngine())
            .originalSelect(originSelectFlag)
            .forResult(Const.REQUEST_CODE_CHOOSE);
        }
      }

      @Override
      public boolean isWebViewVisible() {
        return mIsWebViewVisible;
      }
    };

  private void initViewListener() {
    mWebView.getJavascriptFunction().setWeb2NativeListener(mWeb2NativeListener);
    mWebView.setOnWebChangeListener(new CustomWebView.OnWebChangeListener() {
      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The bar appears when a page starts loading. It is hidden when loading finishes or fails,
        // and it shows progress from 0 to 100 in between.
        mPbLinear.setVisibility(View.VISIBLE);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        mPbLinear.setVisibility(View.GONE);
      }

      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        mPbLinear.setProgress(newProgress);
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description,
                                  String failingUrl) {
        mPbLinear.setVisibility(View.GONE);
      }

      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Returning null lets the WebView load every request itself.
        return null;
      }
    });
  }

  @Override
  protected void onDestroy() {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
    mIsWebViewVisible = true;
  }

  @Override
  protected void onPause() {
    super.onPause();
    mIsWebViewVisible = false;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The FILECHOOSE branch answers an array callback and the SELECTFILE branch answers a
    // single-Uri callback. Each branch clears its stored callback after answering, so a callback
    // gets at most one answer.
    if (requestCode == Const.REQUEST_CODE_FILECHOOSE) {
      ValueCallback uploadMessage = mWebView.getmUploadMessage();
      if (null == uploadMessage) {
        return;
      }
      if (null == data) {
        // With no data, null is sent so the page's file input is not left waiting.
        uploadMessage.onReceiveValue(null);
        mWebView.setmUploadMessage(null);
        return;
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        Uri[] result = null;
        // On cancel, or when no single data URI came back, the page receives null.
        if (null != data && resultCode == RESULT_OK && null != data.getData()) {
          result = new Uri[]{data.getData()};
        }
        uploadMessage.onReceiveValue(result);
      }
      mWebView.setmUploadMessage(null);
    } else if (requestCode == Const.REQUEST_CODE_SELECTFILE) {
      ValueCallback<Uri> uploadMessage = mWebView.getUploadMessage();
      if (null == uploadMessage) {
        return;
      }
      Uri result = null;
      if (null != data && resultCode == RESULT_OK) {
        result = data.getData();
      }
      uploadMessage.onReceiveValue(result);
      mWebView.setUploadMessage(null);
    } else if (requestCode == Const.REQUEST_CODE_CHOOSE) {
      // OK uploads the selected paths. Any other result calls the page back through
      // uploadImgProcessCancel.
      if (resultCode == RESULT_OK) {
        Log.e("OnActivityResult ", String.valueOf(Matisse.obtainOriginalState(data)));
        mUploadWaiting.setVisibility(View.VISIBLE);
        List<String> selected = Matisse.obtainPathResult(data);
        if (selected != null) {
          uploadImgProcess(selected);
        } else {
          // With no paths, the overlay is hidden and the page is not called back.
          mUploadWaiting.setVisibility(View.GONE);
        }
      } else {
        uploadImgProcessCancel();
      }
    } else if (requestCode == Const.REQUEST_CODE_CAMERA) {
      if (resultCode == RESULT_OK) {
        String path = TakePhotoCameraActivity.parseResult(data);
        Log.e("MMM", "onActivityResult: " + path);
        // The camera returns one path. It is wrapped in a one-item list so both sources go through
        // uploadImgProcess.
        List<String> selected = new ArrayList<>();
        selected.add(path);
        uploadImgProcess(selected);
      } else {
        uploadImgProcessCancel();
      }
    }
  }

  private void uploadImgProcessCancel() {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        mUploadWaiting.setVisibility(View.GONE);
        // The string holds the JavaScript source for an empty string literal, so the page receives
        // jsApi4Native.<name>('').
        final String result = "''";
        callUploadImgFunction(result);
      }
    });
  }

  private void callUploadImgFunction(String args) {
    // Only names shaped like JavaScript identifiers pass, so the name cannot add other code to the
    // javascript: URL. For example, onImgDone passes, while a.b or 2x are rejected: nothing is
    // sent and the name is only logged.
    if (mUploadImgFuncName == null || !mUploadImgFuncName.matches("[A-Za-z_$][A-Za-z0-9_$]*")) {
      HiLog.d(TAG, "invalid function name:" + mUploadImgFuncName);
      return;
    }
    // args goes in unchanged, so it must already be valid JavaScript argument text. For example,
    // name onImg with args '' gives javascript:jsApi4Native.onImg('').
    String loadH5 = "javascript:jsApi4Native." + mUploadImgFuncName + "(" + args + ")";
    HiLog.d("loadH5:" + loadH5);
    mWebView.loadUrl(loadH5);
  }

  /**
   * Type 0 calls switchApp() and then webViewPageShow(0). Type 1 calls only webViewPageShow(1).
   * Any other value sends nothing.
   */
  private void sendBackgroundMessageToWeb(final int type) {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        if (mWebView != null) {
          // 0: switched to background, 1: back in foreground
          if (type == 0) {
            HiLog.d("loadH5:" + "javascript:jsApi4Native." + SWITCH_APP + "()");
            mWebView.loadUrl("javascript:jsApi4Native." + SWITCH_APP + "()");
            HiLog.d("loadH5:" + "javascript:jsApi4Native." + WEB_VIEW_PAGE_SHOW + "(0)");
            mWebView.loadUrl("javascript:jsApi4Native." + WEB_VIEW_PAGE_SHOW + "(0)");
          } else if (type == 1) {
            HiLog.d("loadH5:" + "javascript:jsApi4Native." + WEB_VIEW_PAGE_SHOW + "(1)");
            mWebView.loadUrl("javascript:jsApi4Native." + WEB_VIEW_PAGE_SHOW + "(1)");
          }
        }
      }
    });
  }

  private void uploadImgProcess(List<String> selected) {
    // Shown here too, so the camera path, which skips the REQUEST_CODE_CHOOSE branch, also shows
    // the overlay.
    mUploadWaiting.setVisibility(View.VISIBLE);
    // Uses the exam id and size limit stored by the last uploadImg call.
    UploadFileUtil.getInstance().uploadFiles(this, selected, mUploadImgExamId, mImgSize, new UploadFileUtil.CallBack() {
      @Override
      public void sucess(final String result) {
        // Posted so that the view change and loadUrl run on the main thread, whatever thread calls
        // this back.
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            mUploadWaiting.setVisibility(View.GONE);
            callUploadImgFunction(result);
          }
        });
      }

      @Override
      public void fail(final String result, final int sucessCount, final int errorCount, final int code) {
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            mUploadWaiting.setVisibility(View.GONE);
            // On failure the page still receives the result. The toast then shows the success and
            // error counts, for example 2 and 1.
            callUploadImgFunction(result);
            String msg = mContext.getString(R.string.uploading_failed, sucessCount, errorCount);
            Toast.makeText(WebViewActivity.this, msg, Toast.LENGTH_SHORT).show();
          }
        });
      }
    });
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    int msgResourceId = R.string.fail_to_grant_camera;
    if (requestCode == Const.REQUEST_CODE_PERMISSION) {
      boolean sucess = false;
      // Permissions and results are matched by index. One granted CAMERA entry is enough for
      // success. The length check stops a read past the end of a shorter grantResults array.
      for (int i = 0; i < permissions.length; i++) {
        if (Manifest.permission.CAMERA.equals(permissions[i])) {
          if (grantResults.length > i && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
            sucess = true;
          }
        }
      }
      msgResourceId = sucess ? R.string.success_to_grant_camera : R.string.fail_to_grant_camera;
    }
    // The toast is shown for every request code. Any code other than REQUEST_CODE_PERMISSION shows the failure text.
    Toast.makeText(WebViewActivity.this, msgResourceId, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onBackPressed() {
    // Back is ignored while an upload is running.
    if (null != mUploadWaiting && View.VISIBLE == mUploadWaiting.getVisibility()) {
      return;
    }
    if (null == mWebView) {
      super.onBackPressed();
      return;
    }

    // When the custom WebView's isInterCeptSysBack returns true, the back press stops here.
    if (mWebView.isInterCeptSysBack()) {
      return;
    }

    // Otherwise the page history is walked back first, and the activity closes only when no
    // earlier page is left.
    if (mWebView.canGoBack()) {
      HiLog.d(TAG, "handleBackPress canGoBack ");
      mWebView.goBack();
    } else {
      super.onBackPressed();
    }
  }
}
