/*
 * Plays one replay video. onCreate reads the title and stream address from the launching intent's
 * extras, attaches a MediaController and starts playback at once. onDestroy stops playback before
 * the activity is torn down.
 */
package com.beltemex.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.beltemex.R;
import com.beltemex.base.BaseActivity;

/**
 * 回放播放页：标题在 "name"，地址在 "playpath"。
 */
public class VideoActivity extends BaseActivity {
    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_video);
        TextView title = findViewById(R.id.tv_video_title);
        title.setText(getIntent().getStringExtra("name"));
        mVideoView = findViewById(R.id.video_view);
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setVideoURI(Uri.parse(getIntent().getStringExtra("playpath")));
        mVideoView.start();
    }

    @Override
    protected void onDestroy() {
        // Stops playback before the base class's teardown, so the VideoView releases its player.
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
