/*
 * Runs a full-screen QR scanning screen. onCreate sets up a ZXingView with the QR style,
 * high-frequency barcode types and scan-box-only decoding, and registers this activity as its
 * Delegate. onResume starts spotting only when UtilTools.isCanUseTip allows it. onStop stops the
 * camera and resets the flashlight toggle, and onDestroy releases the view and the timer. A
 * decoded string arrives in onScanQRCodeSuccess, which either hands it back to the caller or opens
 * it as a web page, then finishes.
 */
package com.zalmevik.hiclass.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.util.UtilTools;
import com.zalmevik.hiclass.util.camera.BeepManager;
import com.zalmevik.hiclass.util.camera.InactivityTimer;
import com.zalmevik.hiclass.util.camera.decode.BarcodeType;
import com.zalmevik.hiclass.util.camera.decode.QRCodeView;
import com.zalmevik.hiclass.util.camera.decode.ZXingView;

/**
 * This activity open the camera and does the actual scanning on a barcode or QR code.
 */
public final class CaptureActivity extends Activity implements QRCodeView.Delegate {

    private static final String TAG = CaptureActivity.class.getSimpleName();
    /**
     * 传递传递过来的参数时的KEY
     */
    private static final String REQUEST_CODE = "requestCode";
    private InactivityTimer mInactivityTimer;
    private BeepManager mBeepManager;
    private static final int NOT_NEED_RESULT = 0;
    private static final int NEED_RESULT = 1;
    /**
     * Read from the requestCode extra in onCreate. Only NEED_RESULT (1) makes a scan return data
     * to the caller; any other value, including a missing extra, opens the scanned text instead.
     */
    private int miNeedResult = NOT_NEED_RESULT;
    private ZXingView mZXingView;
    private ImageButton mBack;
    private ImageView mLight;
    private TextView mTextOpenLight;
    /**
     * Tracks whether the flashlight was turned on through mLight. onStop resets it to false
     * together with the icon and hint, so the next resume starts in the light-off state.
     */
    private boolean mIsLightOn = false;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        Window window = getWindow();
        // Keeps the display on while the camera preview is open.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_capture_vod2);
        Intent paramIntent = getIntent();
        if (paramIntent != null) {
            miNeedResult = paramIntent.getIntExtra(REQUEST_CODE, NOT_NEED_RESULT);
        }
        mInactivityTimer = new InactivityTimer(this);
        mBeepManager = new BeepManager(this);
        mBack = findViewById(R.id.qrscanner_back);
        mLight = findViewById(R.id.icon_light);
        mTextOpenLight = findViewById(R.id.text_open_light);
        mZXingView = findViewById(R.id.zxingview);
        mZXingView.setDelegate(this);
        mZXingView.changeToScanQRCodeStyle();
        mZXingView.setType(BarcodeType.HIGH_FREQUENCY, null);
        // Limits decoding to the scan box region rather than the whole preview frame.
        mZXingView.getScanBoxView().setOnlyDecodeScanBoxArea(true);
        initListteners();
    }

    private void initListteners() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressBack();
            }
        });
        mLight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles on the local flag rather than asking the camera, so the icon, the hint
                // visibility and the flag must change together in both branches.
                if (mIsLightOn) {
                    mZXingView.closeFlashlight();
                    mLight.setImageResource(R.drawable.icon_light_off_vod);
                    mTextOpenLight.setVisibility(View.VISIBLE);
                    mIsLightOn = false;
                } else {
                    mZXingView.openFlashlight();
                    mLight.setImageResource(R.drawable.icon_light_on_vod);
                    mTextOpenLight.setVisibility(View.INVISIBLE);
                    mIsLightOn = true;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mInactivityTimer.onResume();
        // When this check fails, the camera is not started here and the flashlight button is
        // hidden, since there is no preview to light.
        if (UtilTools.isCanUseTip(CaptureActivity.this)) {
            mZXingView.startSpotAndShowRect();
            mLight.setVisibility(View.VISIBLE);
        } else {
            mLight.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to pressBack; every other key returns false without
        // reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pressBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return false;
    }

    private void pressBack() {
        finish();
    }

    @Override
    protected void onStop() {
        // Pairs with startSpotAndShowRect in onResume; the flashlight UI is reset so it matches
        // the camera being stopped.
        mZXingView.stopCamera();
        mLight.setImageResource(R.drawable.icon_light_off_vod);
        mTextOpenLight.setVisibility(View.VISIBLE);
        mIsLightOn = false;
        mInactivityTimer.onPause();
        mBeepManager.close();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mInactivityTimer.shutdown();
        mZXingView.onDestroy();
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // Vibrates for 200 milliseconds as feedback for a successful scan.
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        //if need a result
        if (miNeedResult == NEED_RESULT) {
            Intent data = new Intent();
            data.putExtra("KEY_URL", result);
            CaptureActivity.this.setResult(Activity.RESULT_OK, data);
            mInactivityTimer.onActivity();
        } else {
            mInactivityTimer.onActivity();
            UtilTools.openH5Url(CaptureActivity.this, result);
        }
        finish();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // Adds the light_tip string to the scan box hint when dark and removes it when bright. A
        // contains check keeps repeated dark callbacks from appending it twice. Removal cuts the
        // text at the tip's first index, so anything after the tip is dropped too. A null hint is
        // left alone.
        String tipText = mZXingView.getScanBoxView().getTipText();
        String ambientBrightnessTip = getResources().getString(R.string.light_tip);
        if (isDark) {
            if (tipText != null) {
                if (!tipText.contains(ambientBrightnessTip)) {
                    tipText = tipText + ambientBrightnessTip;
                    mZXingView.getScanBoxView().setTipText(tipText);
                }
            }
        } else {
            if (tipText != null && tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZXingView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // Camera open failures are only logged, and the screen stays open without a preview.
        Log.e(TAG, "camera error");
    }
}
