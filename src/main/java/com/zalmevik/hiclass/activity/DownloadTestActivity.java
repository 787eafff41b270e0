/*
 * Manual test screen for one download task built from a hard-coded Learning record. onCreate logs
 * the free storage, converts the record into a DownloadTask and attaches a listener that logs
 * every download event and pushes progress and speed to two TextViews. It binds three buttons to
 * start, pause and an encrypt/decrypt toggle, all acting on that same task. The lifecycle,
 * configuration, focus and key overrides only call through to the superclass.
 */
package com.zalmevik.hiclass.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.download.DownloadVideoUtil;
import com.zalmevik.hiclass.download.FileCipherUtil;
import com.zalmevik.hiclass.model.Learning;
import com.zalmevik.hitv.download.bean.DownloadListener;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.environment.EnvironmentService;
import com.zalmevik.hitv.logging.HiLog;

public class DownloadTestActivity extends BaseCompatActivity {
    private static final String TAG = DownloadTestActivity.class.getSimpleName();

    private Handler mHandler;
    private TextView progress;
    private TextView speed;
    private Button beginDownload;
    private Button pauseDownload;
    private Button deleteDownload;

    /**
     * The Handler is bound to the main looper, so runnables posted from the download listener
     * update views on the UI thread, whichever thread reports progress.
     */
    public DownloadTestActivity() {
        mHandler = new Handler(Looper.getMainLooper());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_downloadtest);

        progress = findViewById(R.id.progress);
        speed = findViewById(R.id.speed);
        beginDownload = findViewById(R.id.beginDownload);
        pauseDownload = findViewById(R.id.pauseDownload);
        deleteDownload = findViewById(R.id.deleteDownload);
        // External storage is tried first, and the resulting size is only logged here.
        long availableSize = EnvironmentService.getAvailableExternalMemorySize();
        HiLog.d(TAG, "JavascriptInterface getAvailableDownloadSize1:" + availableSize);
        //如果外部存储空间为0，则取内置存储空间
        if (availableSize <= 0) {
            availableSize = EnvironmentService.getAndroidDataAvailableMemorySize();
        }
        HiLog.d(TAG, "JavascriptInterface getAvailableDownloadSize:" + availableSize);

        // The fixed knowledge and course ids, URL and size describe the single task this screen
        // drives.
        Learning learning = new Learning();
        learning.setKnowledgeId(1001L);
        learning.setCourseId(1002L);
        learning.setDownloadUrl("http://flv.bn.netease.com/videolib3/1707/03/bGYNX4211/SD/movie_index.m3u8");
        learning.setDownloadSize(3213444L);
        learning.setCourseName("setCourseName");
        learning.setKnowledgeName("test1");
        learning.setCoursePicUrl("img");

        // One task instance is shared by the listener and all three buttons, so start, pause and
        // the cipher toggle act on the same download.
        final DownloadTask tempTask = DownloadVideoUtil.getDownloadTaskFromLearing(learning);
        tempTask.addDownloadListener(new DownloadListener() {
            @Override
            public void reportDownloadStart(DownloadTask downloadTask) {
                // Every callback except progress only logs, so these events leave the screen
                // unchanged.
                Log.i(TAG, "reportDownloadStart " + downloadTask);
            }

            @Override
            public void reportDownloadResume(DownloadTask downloadTask) {
                Log.i(TAG, "reportDownloadResume " + downloadTask);
            }

            @Override
            public void reportDownloadPause(DownloadTask downloadTask) {
                Log.i(TAG, "reportDownloadPause " + downloadTask);
            }

            @Override
            public void reportDownloadCancel(DownloadTask downloadTask) {
                Log.i(TAG, "reportDownloadCancel " + downloadTask);
            }

            @Override
            public void reportDownloadFinish(DownloadTask downloadTask) {
                Log.i(TAG, "reportDownloadFinish " + downloadTask);
            }

            @Override
            public void reportDownloadFailed(DownloadTask downloadTask) {
                Log.i(TAG, "reportDownloadFailed " + downloadTask);
            }

            @Override
            public void reportDownloadProgress(final DownloadTask downloadTask) {
                // Progress is logged on the reporting thread, while the views are updated later on
                // the main thread.
                Log.i(TAG, "reportDownloadProgress " + downloadTask.getProgress());
                mHandler.post(new Runnable() {
                    public void run() {
                        // Progress and speed are read when the runnable runs, not when the report
                        // arrived, so a quick burst of reports can show only the latest values.
                        progress.setText(String.valueOf(downloadTask.getProgress()));
                        speed.setText(String.valueOf(downloadTask.getSpeed()));
                    }
                });
            }

            @Override
            public void reportDownloadInstallFinish(DownloadTask downloadTask) {
                Log.i(TAG, "reportDownloadInstallFinish ");
            }

            @Override
            public void reportDownloadPatching(DownloadTask downloadTask) {
                Log.i(TAG, "reportDownloadPatching ");
            }

            @Override
            public void reportDownloadWaiting(DownloadTask downloadTask) {
                Log.i(TAG, "reportDownloadWaiting ");
            }
        });

        beginDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is passed as the context for starting the download.
                DownloadVideoUtil.doDownloadTask(tempTask, DownloadTestActivity.this);
            }
        });

        pauseDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the same tempTask that the begin button starts.
                DownloadVideoUtil.pauseDownloadTask(tempTask);
            }
        });
        // This button never deletes. Taps alternate between decryptAndPlayVideo and
        // encryptAndPauseVideo, driven by decryptNext.
        deleteDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (decryptNext) {
                    FileCipherUtil.decryptAndPlayVideo(tempTask);
                } else {
                    FileCipherUtil.encryptAndPauseVideo(tempTask);
                }
                decryptNext = !decryptNext;
            }
        });
    }

    /**
     * Starts true, so the first tap on the third button decrypts. The field is set at
     * construction, before any click can occur.
     */
    boolean decryptNext = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        return super.dispatchKeyEvent(event);
    }
}
