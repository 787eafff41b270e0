/*
 * Lets the user crop an image and returns the crop as a file URI. The image comes from the
 * intent's data URI and its "path" extra and is loaded into a ClipViewLayout in onResume. The OK
 * button clips the bitmap, writes it as a JPEG into the cache directory, and sets its URI as the
 * RESULT_OK data before finishing. Cancel finishes without setting any result.
 */
package com.zalmevik.hiclass.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.view.ClipViewLayout;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class ClipImageActivity extends BaseCompatActivity implements View.OnClickListener {
    private static final String TAG = "ClipImageActivity";

    /**
     * Key of the intent extra holding the image path, passed to the clip view together with
     * getData().
     */
    private final String PATH = "path";

    private ClipViewLayout mClipViewLayout;
    private TextView mTvCancel;
    private TextView mTvOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        initView();
    }

    public void initView() {
        mClipViewLayout = findViewById(R.id.clipViewLayout);
        mTvCancel = findViewById(R.id.btn_cancel);
        mTvOk = findViewById(R.id.bt_ok);
        mTvCancel.setOnClickListener(this);
        mTvOk.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs in onResume, so the image is set again from the intent each time the screen comes
        // back to the front.
        mClipViewLayout.setImageSrc(getIntent().getData(), getIntent().getStringExtra(PATH));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            //取消按钮  点击关闭本页面
            finish();
        } else if (id == R.id.bt_ok) {
            //确认剪切
            generateUriAndReturn();
        }
    }

    //生成Uri并且通过setResult返回给打开自己的activity
    private void generateUriAndReturn() {
        //调用返回剪切图
        Bitmap zoomedCropBitmap = mClipViewLayout.clip();

        // If nothing was clipped, the screen stays open and no result is set.
        if (zoomedCropBitmap == null) {
            Log.e("android", "zoomedCropBitmap == null");
            return;
        }

        // The timestamped name gives each crop its own file in the app's cache directory.
        Uri mSaveUri =
                Uri.fromFile(new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg"));

        if (mSaveUri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = getContentResolver().openOutputStream(mSaveUri);
                if (outputStream != null) {
                    // Written as a JPEG at quality 90.
                    zoomedCropBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                }
            } catch (IOException ex) {
                Log.e("android", "Cannot open file: " + mSaveUri, ex);
                // If the file cannot be opened, the activity stays open with no result. The
                // finally block still closes any stream that was opened.
                return;
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            Intent intent = new Intent();
            // The caller reads the cropped file's URI from getData() of the result intent.
            intent.setData(mSaveUri);

            this.setResult(RESULT_OK, intent);
            this.finish();
        }
    }
}
