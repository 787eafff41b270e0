/*
 * Plays one media URL with ExoPlayer inside a PlayerView, with the view's progress controls hidden
 * and a back button that closes the screen. onCreate reads the URL and calls initView, which
 * builds the player and attaches it to the view; initplay then builds a media source for the URL,
 * prepares it and starts playback. onDestroy stops and releases the player.
 */
package com.zalmevik.hiclass.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.CourseDetailModel;

import java.util.ArrayList;
import java.util.List;

public class AudioPlayActivity extends AppCompatActivity {
    private PlayerView mVideoPlayer;
    private ImageView mIvBack;
    private SimpleExoPlayer mPlayer;
    private LinearLayout mLlProgressControl;

    /**
     * Set by start before launching; the Intent carries the URL too, and this is only the fallback
     * for an Intent without it.
     */
    public static String sUrl = "";
    private static final String EXTRA_URL = "url";
    private String mUrl;

    public static void start(Context context, String url) {
        sUrl = url;
        context.startActivity(new Intent(context, AudioPlayActivity.class).putExtra(EXTRA_URL, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_play);
        // The hasExtra test means sUrl is used only when the extra is absent; an extra that is
        // present but null still gives a null URL.
        mUrl = getIntent().hasExtra(EXTRA_URL) ? getIntent().getStringExtra(EXTRA_URL) : sUrl;
        initView();
        setClick();
    }

    private List<CourseDetailModel.MediaInfo> mMedias = new ArrayList<>();

    private void setClick() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        mVideoPlayer = findViewById(R.id.video_player);
        // The back button and progress row are looked up inside the player view, so they must be
        // part of its layout or controller layout.
        mIvBack = mVideoPlayer.findViewById(R.id.iv_back);
        mLlProgressControl = mVideoPlayer.findViewById(R.id.ll_progress_control);
        mPlayer = new SimpleExoPlayer.Builder(this).build();
        mLlProgressControl.setVisibility(View.GONE);
        mVideoPlayer.setPlayer(mPlayer);
        initplay();
    }

    public void initplay() {
        // A concatenating source holding a single item; buildMediaSource decides its kind.
        ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource();
        concatenatingMediaSource.addMediaSource(buildMediaSource(mUrl));
        mPlayer.prepare(concatenatingMediaSource);
        // Starts from position 0 before playStart turns on play-when-ready.
        mPlayer.seekTo(0L);
        mVideoPlayer.requestFocus();
        playStart();
    }

    /**
     * ExoPlayer's Util.inferContentType guesses the kind from the URI. For example, a path ending
     * in .m3u8 gives HLS, .mpd gives DASH, and a plain .mp3 falls to the progressive default.
     */
    private MediaSource buildMediaSource(final String url) {
        Context context = this;
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
        // DefaultDataSourceFactory reads local file, asset and content URIs itself and passes http
        // and https to the HTTP factory, whose user agent is built from the app name. The
        // bandwidth meter listens to both.
        DataSource.Factory dataSourceFactory =
                new DefaultDataSourceFactory(context,
                        bandwidthMeter,
                        new DefaultHttpDataSourceFactory(Util.getUserAgent(context,
                                getString(R.string.app_name)), bandwidthMeter));
        Uri uri = Uri.parse(url);
        int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            default:
                return new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
        }
    }

    /**
     * 开始播放
     */
    private void playStart() {
        if (mPlayer == null) {
            return;
        }
        // With play-when-ready set, playback starts as soon as enough is buffered.
        mPlayer.setPlayWhenReady(true);
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped and the player released before the activity goes, which frees its
        // decoders and network loads.
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
            mPlayer.release();
        }
        super.onDestroy();
    }
}
