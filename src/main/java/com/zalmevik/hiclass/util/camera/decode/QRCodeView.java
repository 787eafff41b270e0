/*
 * Runs the camera for a scan. startSpotAndShowRect opens the camera, and the preview starts once
 * the camera is open and the surface exists, in whichever order those happen. Frames are requested
 * one at a time with a one-shot callback. Each frame is checked for brightness and decoded by the
 * subclass, and then either ends spotting with a result or requests the next frame. stopCamera and
 * onDestroy end this loop and release the camera, so scanning again needs a new
 * startSpotAndShowRect.
 */
package com.zalmevik.hiclass.util.camera.decode;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.zalmevik.hiclass.R;

import java.io.IOException;

/**
 * Camera preview with a scan box. While spotting, each preview frame (NV21) is handed to
 * processData; the first code found goes to the delegate and spotting stops. Frames also tell
 * the delegate when the scene turns dark or bright again.
 */
public abstract class QRCodeView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {
    /**
     * Mean luma, on the 0–255 scale, below which a frame counts as dark.
     */
    private static final int DARK_THRESHOLD = 60;
    protected Camera mCamera;
    protected ScanBoxView mScanBoxView;
    private final SurfaceView mSurfaceView;
    private Delegate mDelegate;
    /**
     * Gates the frame loop; it is cleared on a result or a stop, so no further frames are
     * requested or handled.
     */
    private boolean mSpotting;
    /**
     * Set by the surface callbacks; startCamera starts the preview only when it is true, and
     * otherwise surfaceCreated starts it later.
     */
    private boolean mSurfaceReady;
    /**
     * Null until the first frame, so the first brightness reading is always reported.
     */
    private Boolean mIsDark;

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        // The surface is added first and the scan box second, so the box is drawn over the
        // preview.
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScanBoxView = new ScanBoxView(context);
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Decodes one frame; returns the text of the code or null.
     */
    protected abstract String processData(byte[] data, int width, int height);

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    public void changeToScanQRCodeStyle() {
        mScanBoxView.setTipText(getResources().getString(R.string.camera_tip));
    }

    private void startCamera() {
        // If the camera is already open, a second call does not open it again.
        if (mCamera != null) {
            return;
        }
        try {
            // Opens the first back-facing camera. It returns null when there is none and throws
            // when the camera is busy or refused; both cases end in the error callback below.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        if (mSurfaceReady) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCamera.startPreview();
    }

    public void startSpotAndShowRect() {
        startCamera();
        mScanBoxView.setVisibility(VISIBLE);
        mSpotting = true;
        // Starts the frame loop; without an open camera nothing is requested.
        requestFrame();
    }

    private void requestFrame() {
        if (mCamera != null && mSpotting) {
            // One-shot: the callback is removed after one frame, so onPreviewFrame must ask again.
            // At most one frame is waiting at a time, and decoding speed sets the pace.
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    public void stopCamera() {
        mSpotting = false;
        if (mCamera != null) {
            // The callback is removed and spotting cleared before release, so no frame is handed
            // on from a released camera.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void openFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        // Without an open camera the flash request does nothing.
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(mode);
            mCamera.setParameters(parameters);
        }
    }

    public void onDestroy() {
        stopCamera();
        // Cleared after stopping, so nothing later reaches the old delegate.
        mDelegate = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Drops frames that arrive after spotting ended, such as one already queued when a result
        // or a stop came.
        if (!mSpotting || data == null || camera == null) {
            return;
        }
        // The frame size comes from the camera's preview size, not the view size; subclasses
        // compute the scan box crop in these frame coordinates.
        Camera.Size size = camera.getParameters().getPreviewSize();
        checkBrightness(data, size.width, size.height);
        String result = processData(data, size.width, size.height);
        if (result != null) {
            // A hit stops the loop, and the next frame is not requested.
            mSpotting = false;
            if (mDelegate != null) {
                mDelegate.onScanQRCodeSuccess(result);
            }
        } else {
            requestFrame();
        }
    }

    /**
     * Mean of the luminance plane, sampled every tenth pixel; tells the delegate only on change.
     */
    private void checkBrightness(byte[] data, int width, int height) {
        long sum = 0;
        int count = 0;
        // An NV21 frame starts with width × height luma bytes, so only that plane is read, and
        // never beyond data.length. A 640 × 480 frame has 307200 luma bytes, which gives 30720
        // samples.
        for (int i = 0; i < width * height && i < data.length; i += 10) {
            // Masking turns Java's signed byte into 0–255; for example, byte -56 reads as 200.
            sum += data[i] & 0xFF;
            count++;
        }
        if (count == 0) {
            return;
        }
        // Integer mean: a sum of 1,536,000 over 30720 samples is 50, which is below 60, so the
        // frame is dark.
        boolean dark = sum / count < DARK_THRESHOLD;
        // Reports only when the state flips, not on every frame.
        if (mIsDark == null || mIsDark != dark) {
            mIsDark = dark;
            if (mDelegate != null) {
                mDelegate.onCameraAmbientBrightnessChanged(dark);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
    }
}
