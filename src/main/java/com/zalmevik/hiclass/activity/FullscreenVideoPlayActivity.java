/*
 * Plays a list of lesson videos in fullscreen landscape with ExoPlayer, chaining them into one
 * playlist with previous and next controls. Callers launch it through start, which fills a static
 * media list and also puts the list in the intent, so onCreate can rebuild it. Every resume,
 * network change, helper dismissal and mobile-data prompt goes through playStart, which decides
 * from the network type and the user's choices whether to play. Touch drags on the player control
 * seeking, screen brightness and volume, and double taps toggle playback. While playback runs, a
 * handler adds one second of learning time per tick, and it reports the total when playback stops.
 */
package com.zalmevik.hiclass.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.constant.NetworkConstant;
import com.zalmevik.hiclass.logreport.BusinessLogReport;
import com.zalmevik.hiclass.player.MediaModel;
import com.zalmevik.hiclass.util.SPUtil;
import com.zalmevik.hiclass.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class FullscreenVideoPlayActivity extends BaseCompatActivity implements Player.EventListener, View.OnClickListener {
    /**
     * Static so that start can hand the list to the new instance in the same process; start and
     * onCreate both clear it before refilling, so it only ever holds one launch's media.
     */
    private static List<MediaModel> sMedias = new ArrayList<>();
    private static String sTitle;
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_MEDIAS = "extra_medias";
    private ImageView mExoPause;
    private TextView mExoDuration;
    private TextView mExoPosition;
    private ImageView mExoPlay;
    private DefaultTimeBar mExoProgress;
    private LinearLayout mLlLoading;
    private TextView mTvLoading;
    private SimpleExoPlayer mPlayer;
    private PlayerView mVideoPlayer;
    private ImageView mIvVideoControlHelper;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private ImageView mIvLock;
    private LinearLayout mLlProgressControl;
    private TextView mTvTargetTime;
    private TextView mTvTotalTime;
    private RelativeLayout mRlBottom;
    /**
     * While true, the touch listener ignores every gesture, back presses are swallowed, and the
     * title and bottom bars stay hidden.
     */
    private boolean mLocked = false;
    private LinearLayout mLlSoundLight;
    private ImageView mIvSoundLight;
    private ProgressBar mPbProgressSoundLight;
    /**
     * Touch-down point of the current gesture; every move is measured from here, not from the
     * previous move event.
     */
    private float mOriginX = 0;
    private float mOriginY = 0;
    /**
     * At most one of these three mode flags is set at a time: a move event sets one only when all
     * three are false, and ACTION_UP clears the one that is set.
     */
    private boolean mControlVolume = false;
    private boolean mControlBrightness = false;
    private boolean mControlProgress = false;
    /**
     * Snapshots taken when a horizontal drag starts, so the seek target comes from the start
     * position rather than adding up on each move. initPlayer also seeks to mCurrentPosition,
     * which is still 0 at creation.
     */
    private long mVideoLength = 0;
    private long mCurrentPosition = 0;
    private AudioManager mAudioManager;
    /**
     * Index 1..4 of the speed menu: 1 is 0.5x, 2 is 1x, 3 is 1.25x and 4 is 1.5x, as set by the
     * tv_speed_N clicks.
     */
    private int mCurrentSpeed = 2;
    private LinearLayout mLlSpeed;
    private TextView mTvSpeed1;
    private TextView mTvSpeed2;
    private TextView mTvSpeed3;
    private TextView mTvSpeed4;
    private TextView mTvSpeed;
    private TextView mTvPrevious;
    private TextView mTvNext;
    /**
     * Passed to MediaModel.getPlayUrl to choose the URL of each media.
     */
    private int mCurrentDefinition = 3;
    private int mColorWhite;
    private int mColorBlue;
    /**
     * Brightness on a 0-255 scale; -1 means it hasn't been read yet, so the first vertical drag on
     * the left reads the system setting.
     */
    private float mBrightness = -1;
    private int mVolume = 0;
    private int mVolumeMax = 0;
    /**
     * Pixels of vertical drag per volume unit, so a drag of 500 px covers the whole range; it
     * stays 0 if the maximum volume can't be read.
     */
    private float mVolumeStep = 0;
    /**
     * Time of the last single tap; 0 after a double tap, so the next tap counts as a first tap
     * again.
     */
    private long mLastClickTime = 0;
    private LinearLayout mLlTitle;
    private int mCurrentNetwork = NetworkConstant.WIFI;
    private TextView mTvNotWifi;
    private TextView mTvContinue;
    private LinearLayout mLlNotWifi;
    /**
     * Set once the user taps continue on the mobile-data prompt. It is never reset, so later
     * mobile connections play without asking again.
     */
    private boolean mPlayWithoutWifi = false;
    private boolean mWifiAutoPlay = false;
    /**
     * Whether the player was playing at the last onPause; playStart only resumes when this is
     * true, so a video the user paused stays paused after returning.
     */
    private boolean mLastPlayState = true;
    private long mMediaId;
    /**
     * Milliseconds of playback counted by the 3002 ticks since the last report or the last
     * STATE_READY with playWhenReady.
     */
    private long mLearningTime = 0;

    /**
     * Clears the shared list before the null check, so a null list leaves it empty and no activity
     * starts. Otherwise the list goes into both the static field and the intent extra.
     */
    public static void start(Context context, String title, ArrayList<MediaModel> medias) {
        sMedias.clear();
        if (medias == null) {
            return;
        }
        sTitle = title;
        sMedias.addAll(medias);
        Intent intent = new Intent(context, FullscreenVideoPlayActivity.class);
        intent.putExtra(EXTRA_TITLE, title).putExtra(EXTRA_MEDIAS, medias);
        context.startActivity(intent);
    }

    private void playStop() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Chooses play or pause from the network and the user's choices. On WIFI it plays only if wifi
     * auto-play is on and the player was playing before the pause. On OTHER it shows the prompt
     * until the user agrees. On NONE it shows the no-network text and always pauses. Any other
     * value falls through with canPlay false, which pauses. For example, WIFI with auto-play off
     * gives canPlay false, so playStop runs.
     */
    private void playStart() {
        if (mPlayer == null) {
            return;
        }
        boolean canPlay = false;
        switch (mCurrentNetwork) {
            case NetworkConstant.WIFI:
                canPlay = mWifiAutoPlay && mLastPlayState;
                break;
            case NetworkConstant.OTHER:
                if (mPlayWithoutWifi) {
                    canPlay = mLastPlayState;
                    // The continue button is hidden together with the banner, so leaving mobile
                    // data and coming back doesn't show a stale button.
                    mLlNotWifi.setVisibility(View.GONE);
                    mTvContinue.setVisibility(View.GONE);
                } else {
                    mLlNotWifi.setVisibility(View.VISIBLE);
                    mTvNotWifi.setText(R.string.wifi_info);
                    mTvContinue.setVisibility(View.VISIBLE);
                }
                break;
            case NetworkConstant.NONE:
                mLlNotWifi.setVisibility(View.VISIBLE);
                mTvNotWifi.setText(R.string.download_NETWORKSTATEERROR);
                mTvContinue.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        if (canPlay) {
            mPlayer.setPlayWhenReady(true);
        } else {
            playStop();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        playStop();
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        if (mPlayer != null) {
            // Read isPlaying before playStop; once playWhenReady is false, isPlaying would report
            // false and the earlier state would be lost.
            mLastPlayState = mPlayer.isPlaying();
        }
        if (mVideoPlayer != null) {
            mVideoPlayer.onPause();
        }
        playStop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoPlayer != null) {
            mVideoPlayer.onResume();
        }
        // Runs after the view resumes, so the network and last-play rules are applied again on
        // every return to the screen.
        playStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra(EXTRA_MEDIAS)) {
            // The intent still carries the list after the process is recreated.
            sTitle = getIntent().getStringExtra(EXTRA_TITLE);
            sMedias.clear();
            // Unchecked cast of the serializable extra; it relies on start having put an
            // ArrayList<MediaModel> under this key.
            sMedias.addAll((ArrayList<MediaModel>) getIntent().getSerializableExtra(EXTRA_MEDIAS));
        }
        setContentView(R.layout.activity_fullscreen_video_play);
        mVideoPlayer = findViewById(R.id.video_player);
        mLlSoundLight = findViewById(R.id.ll_sound_light);
        mIvSoundLight = findViewById(R.id.iv_sound_light);
        mPbProgressSoundLight = findViewById(R.id.pb_progress_sound_light);
        mLlSpeed = findViewById(R.id.ll_speed);
        mTvSpeed1 = findViewById(R.id.tv_speed_1);
        mTvSpeed2 = findViewById(R.id.tv_speed_2);
        mTvSpeed3 = findViewById(R.id.tv_speed_3);
        mTvSpeed4 = findViewById(R.id.tv_speed_4);
        mLlLoading = findViewById(R.id.ll_loading);
        mTvLoading = findViewById(R.id.tv_loading);
        mLlNotWifi = findViewById(R.id.ll_not_wifi);
        mTvNotWifi = findViewById(R.id.tv_not_wifi);
        mTvContinue = findViewById(R.id.tv_continue);
        mIvVideoControlHelper = findViewById(R.id.iv_video_control_helper);
        // These views are looked up through mVideoPlayer rather than the activity.
        mLlTitle = mVideoPlayer.findViewById(R.id.ll_title);
        mIvBack = mVideoPlayer.findViewById(R.id.iv_back);
        mTvTitle = mVideoPlayer.findViewById(R.id.tv_title);
        mIvLock = mVideoPlayer.findViewById(R.id.iv_lock);
        mLlProgressControl = mVideoPlayer.findViewById(R.id.ll_progress_control);
        mTvTargetTime = mVideoPlayer.findViewById(R.id.tv_target_time);
        mTvTotalTime = mVideoPlayer.findViewById(R.id.tv_total_time);
        mRlBottom = mVideoPlayer.findViewById(R.id.rl_bottom);
        mExoProgress = mVideoPlayer.findViewById(R.id.exo_progress);
        mTvSpeed = mVideoPlayer.findViewById(R.id.tv_speed);
        mTvNext = mVideoPlayer.findViewById(R.id.tv_next);
        mTvPrevious = mVideoPlayer.findViewById(R.id.tv_previous);
        mLlProgressControl = mVideoPlayer.findViewById(R.id.ll_progress_control);
        mTvTargetTime = mVideoPlayer.findViewById(R.id.tv_target_time);
        mTvTotalTime = mVideoPlayer.findViewById(R.id.tv_total_time);
        // White and blue are used to highlight the selected entry in the speed menu.
        this.mColorWhite = getResources().getColor(R.color.white);
        this.mColorBlue = getResources().getColor(R.color.color_00BED7);
        mWifiAutoPlay = SPUtil.getInstance().isWifiAutoPlay();
        // initEvents builds mPlayer, so it must run before initPlayer, which calls prepare on it.
        initEvents();
        mIvLock.setVisibility(View.VISIBLE);
        mTvSpeed.setVisibility(View.VISIBLE);
        // 默认使用横屏模式
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // The cast relies on the player view's parent being a RelativeLayout; the height is forced
        // to MATCH_PARENT for fullscreen.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideoPlayer.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mVideoPlayer.setLayoutParams(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        // The gesture helper image shows only the first time; the flag is saved at once, so later
        // launches skip it even if the activity closes before it is dismissed.
        if (!SPUtil.getInstance().isVideoControlHelperShown()) {
            playStop();
            SPUtil.getInstance().setVideoControlHelperShown(true);
            mIvVideoControlHelper.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(sTitle)) {
            mTvTitle.setText(sTitle);
        }
        // onReceive handles only CONNECTIVITY_ACTION; the other actions reach it but are ignored
        // there.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
        filter.addAction("android.net.ethernet.STATE_CHANGE");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(mNetReceiver, filter);
        /* Initialize the player. */
        initPlayer();
    }

    private void initEvents() {
        // Second entry of the speed array, matching the default mCurrentSpeed of 2 (1x).
        mTvSpeed.setText(getResources().getStringArray(R.array.speed)[1]);
        mIvBack.setOnClickListener(this);
        mIvVideoControlHelper.setOnClickListener(this);
        mTvPrevious.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mLlSpeed.setOnClickListener(this);
        mTvSpeed1.setOnClickListener(this);
        mTvSpeed2.setOnClickListener(this);
        mTvSpeed3.setOnClickListener(this);
        mTvSpeed4.setOnClickListener(this);
        mTvContinue.setOnClickListener(this);
        mIvLock.setOnClickListener(this);
        mTvSpeed.setOnClickListener(this);
        // The player is created here instead of in initPlayer, so lifecycle callbacks that check
        // mPlayer can see it even when the media list is empty.
        mPlayer = new SimpleExoPlayer.Builder(this).build();
        mVideoPlayer.setPlayer(mPlayer);
        mPlayer.addListener(this);
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (mAudioManager != null) {
            mVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (mVolumeMax > 0) {
                // 屏幕垂直方向滑动总距离控制音量
                mVolumeStep = 500.0f / mVolumeMax;
            }
        }
        // Chooses one gesture per touch: a move of more than 5 px along the larger axis fixes the
        // mode until ACTION_UP. Horizontal drags seek, vertical drags on the left half change
        // brightness and vertical drags on the right half change volume. A touch without a gesture
        // counts as a tap.
        mVideoPlayer.setOnTouchListener((view, event) -> {
            if (mLocked) {
                return false;
            }
            if (mPlayer == null) {
                return false;
            }
            switch (event.getAction()) {
                // Returning false on the down event lets PlayerView's own touch handling also see
                // it.
                case MotionEvent.ACTION_DOWN:
                    mOriginX = event.getX();
                    mOriginY = event.getY();
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (mControlProgress) {
                        // Each pixel of horizontal drag moves the target by 2 seconds. The cast
                        // truncates the pixel distance before the multiply: from 60,000 ms, a 10.7
                        // px drag to the right becomes 10 px and seeks to 80,000 ms.
                        long seek = mCurrentPosition + (long) (event.getX() - mOriginX) * 2000;
                        // Clamped to [0, duration], so dragging past either end sticks at the
                        // start or the end.
                        if (seek < 0 || seek > mVideoLength) {
                            seek = seek < 0 ? 0 : mVideoLength;
                        }
                        mPlayer.seekTo(seek);
                        mLlProgressControl.setVisibility(View.VISIBLE);
                        mTvTargetTime.setText(TimeUtil.getTimeLengthFromMillis(seek));
                        break;
                    }
                    if (mControlBrightness) {
                        // Screen y grows downward, so dragging up raises the brightness. From 100,
                        // a 50 px drag up gives 150, and the window brightness becomes 150 / 255 ≈
                        // 0.59. This sets only the window's brightness, not the system setting.
                        float brightness = mBrightness - (event.getY() - mOriginY);
                        if (brightness < 0) {
                            brightness = 0;
                        } else if (brightness > 255) {
                            brightness = 255;
                        }
                        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
                        params.screenBrightness = brightness / 255f;
                        getWindow().setAttributes(params);
                        mIvSoundLight.setImageDrawable(getResources().getDrawable(brightness >= 1f ? R.drawable.ic_light : R.drawable.ic_light_dark));
                        mPbProgressSoundLight.setProgress((int) brightness);
                        break;
                    }
                    if (mControlVolume) {
                        // Dragging up raises the volume. With a step of 33.3 px, a 100 px drag up
                        // adds 3 units, and the result is clamped to [0, mVolumeMax].
                        int volume = mVolume - (int) ((event.getY() - mOriginY) / mVolumeStep);
                        if (volume < 0) {
                            volume = 0;
                        } else if (volume > mVolumeMax) {
                            volume = mVolumeMax;
                        }
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                        mIvSoundLight.setImageDrawable(getResources().getDrawable(volume > 0 ? R.drawable.ic_sound : R.drawable.ic_sound_mute));
                        mPbProgressSoundLight.setProgress(volume);
                        break;
                    }
                    // Reached only while no mode is set. The 5 px dead zone keeps a tap from
                    // turning into a drag.
                    float x = Math.abs(event.getX() - mOriginX);
                    float y = Math.abs(event.getY() - mOriginY);
                    if (x > 5 || y > 5) {
                        if (x > y) {
                            mControlProgress = true;
                            mVideoLength = mPlayer.getDuration();
                            mTvTotalTime.setText(TimeUtil.getTimeLengthFromMillis(mVideoLength));
                            mCurrentPosition = mPlayer.getCurrentPosition();
                            // Playback is paused while scrubbing and resumes on ACTION_UP.
                            mPlayer.setPlayWhenReady(false);
                        } else {
                            int width = view.getWidth();
                            if (mOriginX <= width / 2) {
                                // The system brightness is read only once; after that, ACTION_UP
                                // keeps the last value set by the drag, so the next drag continues
                                // from it.
                                if (mBrightness < 0) {
                                    try {
                                        mBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                mControlBrightness = true;
                                mLlSoundLight.setVisibility(View.VISIBLE);
                                mIvSoundLight.setImageDrawable(getResources().getDrawable(mBrightness > 0 ? R.drawable.ic_light : R.drawable.ic_light_dark));
                                mPbProgressSoundLight.setMax(255);
                                mPbProgressSoundLight.setProgress((int) mBrightness);
                            } else {
                                mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                mControlVolume = true;
                                mLlSoundLight.setVisibility(View.VISIBLE);
                                mIvSoundLight.setImageDrawable(getResources().getDrawable(mVolume > 0 ? R.drawable.ic_sound : R.drawable.ic_sound_mute));
                                mPbProgressSoundLight.setMax(mVolumeMax);
                                mPbProgressSoundLight.setProgress(mVolume);
                            }
                        }
                    }
                    break;
                // Ends whichever gesture is running. Otherwise the touch is a tap: a tap more than
                // 1000 ms after the last one calls performClick, and a second tap within 1000 ms
                // toggles play and pause instead.
                case MotionEvent.ACTION_UP:
                    if (mControlBrightness) {
                        mBrightness = mPbProgressSoundLight.getProgress();
                        mLlSoundLight.setVisibility(View.GONE);
                        mControlBrightness = false;
                        return true;
                    }
                    if (mControlVolume) {
                        mLlSoundLight.setVisibility(View.GONE);
                        mControlVolume = false;
                        return true;
                    }
                    if (mControlProgress) {
                        mControlProgress = false;
                        mLlProgressControl.setVisibility(View.GONE);
                        mPlayer.setPlayWhenReady(true);
                        return true;
                    }
                    if (System.currentTimeMillis() - mLastClickTime > 1000) {
                        mLastClickTime = System.currentTimeMillis();
                        view.performClick();
                    } else {
                        mPlayer.setPlayWhenReady(!mPlayer.isPlaying());
                        mLastClickTime = 0;
                    }
                    return true;
            }
            return false;
        });
    }

    /**
     * Builds one source per media, in list order, and joins them into a single playlist, so window
     * index i matches sMedias index i.
     */
    private void initPlayer() {
        /* Empty data source. */
        if (sMedias.isEmpty()) {
            return;
        }
        /* Get the video url. */
        List<String> resources = new ArrayList<>();
        for (MediaModel mediaModel : sMedias) {
            resources.add(mediaModel.getPlayUrl(mCurrentDefinition));
            // Overwritten on each pass, so mMediaId ends up as the id of the last media in the
            // list, and both reports use it.
            mMediaId = mediaModel.getId();
        }
        /* Initialize the data source and add it to the player. */
        ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource();
        for (int index = 0; index < resources.size(); index++) {
            MediaSource mediaSource = buildMediaSource(resources.get(index), index);
            concatenatingMediaSource.addMediaSource(mediaSource);
        }
        /* Prepare the player. */
        mPlayer.prepare(concatenatingMediaSource);
        mPlayer.seekTo(mCurrentPosition);
        /* Request focus for the player view. */
        mVideoPlayer.requestFocus();
        playStart();
        // 上报开始播放直播回放课程课次
        BusinessLogReport.reportLiveRecoverPlayerStart(this, mMediaId);
    }

    /**
     * Picks the source type from the URI with Util.inferContentType, which looks at the path
     * extension (for example .mpd, .m3u8 or .ism). Anything it doesn't recognise is loaded as a
     * progressive file. The tag is the playlist index.
     */
    private MediaSource buildMediaSource(String url, Object tag) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, bandwidthMeter, new DefaultHttpDataSourceFactory(Util.getUserAgent(this, getString(R.string.app_name)), bandwidthMeter));
        Uri uri = Uri.parse(url);
        switch (Util.inferContentType(uri)) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory).setTag(tag).createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(dataSourceFactory).setTag(tag).createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).setTag(tag).createMediaSource(uri);
            case C.TYPE_OTHER:
            default:
                return new ProgressiveMediaSource.Factory(dataSourceFactory).setTag(tag).createMediaSource(uri);
        }
    }

    /**
     * Maps the active network to WIFI, NONE or OTHER and calls playStart again. A non-wifi network
     * is handled only if the user hasn't agreed to mobile playback or the last state was NONE. For
     * example, after the user taps continue on mobile data, another mobile broadcast changes
     * nothing.
     */
    private BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
        @Override   //网络改变回调
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                if (conn == null) {
                    return;
                }
                NetworkInfo networkInfo = conn.getActiveNetworkInfo();
                if (networkInfo == null || !networkInfo.isAvailable()) {
                    mCurrentNetwork = NetworkConstant.NONE;
                    playStart();
                    //当前无网络连接,请在设置中打开网络
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    mCurrentNetwork = NetworkConstant.WIFI;
                    /* 无线 */
                    playStart();
                    mLlNotWifi.setVisibility(View.GONE);
                } else if (!mPlayWithoutWifi || mCurrentNetwork == NetworkConstant.NONE) {
                    mCurrentNetwork = NetworkConstant.OTHER;
                    playStart();
                    /* 流量 */
                }
            }
        }
    };

    /**
     * Message code 3002 counts one second and schedules the next tick through reportProgress, so
     * the chain runs until someone removes it. Code 3004 reports the total only when it exceeds
     * 1000 ms, then zeroes it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(msg -> {
        switch (msg.what) {
            // progress tick
            case 3002: {
                reportProgress();
                mLearningTime += 1000;
                break;
            }
            // progress stopped, report the learning time
            case 3004: {
                if (mLearningTime > 1000) {
                    BusinessLogReport.reportLiveRecoverPlayerEnd(this, mMediaId, mLearningTime);
                    mLearningTime = 0;
                }
                break;
            }
            default:
                return false;
        }
        return true;
    });

    @Override
    protected void onDestroy() {
        // Pending ticks are removed before the player is released, so no tick runs against a
        // released player.
        mHandler.removeMessages(3002);
        mHandler.removeMessages(3004);
        // Asks for portrait again on the way out.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
            mPlayer.release();
        }
        if (mNetReceiver != null) {
            unregisterReceiver(mNetReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (mPlayer.getCurrentPosition() >= mPlayer.getDuration()) {
            mLlLoading.setVisibility(View.GONE);
        }
        switch (playbackState) {
            case Player.STATE_IDLE: {
                break;
            }
            case Player.STATE_BUFFERING: {
                if (mPlayer.getDuration() <= 0 || mPlayer.getCurrentPosition() < mPlayer.getDuration()) {
                    mLlLoading.setVisibility(View.VISIBLE);
                }
                break;
            }
            case Player.STATE_READY: {
                mLlLoading.setVisibility(View.GONE);
                mTvLoading.setText("");
                if (playWhenReady) {
                    mLearningTime = 0;
                    mHandler.sendEmptyMessageDelayed(3002, 1000);
                }
                break;
            }
            case Player.STATE_ENDED: {
                break;
            }
            default:
                break;
        }
    }

    /**
     * 上报学习记录
     */
    private void reportProgress() {
        mHandler.sendEmptyMessageDelayed(3002, 1000);
    }

    /**
     * Shows previous and next according to the playlist index. With 3 media at index 2, next hides
     * and previous shows; with a single media, both hide.
     */
    @Override
    public void onPositionDiscontinuity(int reason) {
        if (mPlayer != null) {
            int currentIndex = mPlayer.getCurrentWindowIndex();
            int lastIndex = sMedias.size() - 1;
            if (currentIndex >= 0 && currentIndex < lastIndex + 1) {
                mTvPrevious.setVisibility(currentIndex == 0 ? View.GONE : View.VISIBLE);
                mTvNext.setVisibility(currentIndex == lastIndex ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        mVideoPlayer.setKeepScreenOn(isPlaying);
        if (!isPlaying) {
            mHandler.removeMessages(3002);
            mHandler.sendEmptyMessage(3004);
        }
    }

    @Override
    public void onBackPressed() {
        if (mLocked) {
            return;
        }
        if (mLlSpeed.isShown()){
            mLlSpeed.setVisibility(View.GONE);
            return;
        }
        if (mIvVideoControlHelper.isShown()){
            mIvVideoControlHelper.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.iv_cannot_play_back:
            case R.id.iv_no_auth_back:
                onBackPressed();
                break;
            case R.id.iv_video_control_helper:
                mIvVideoControlHelper.setVisibility(View.GONE);
                playStart();
                break;
            case R.id.tv_continue:
                mLlNotWifi.setVisibility(View.GONE);
                // Records consent before playStart, so the OTHER branch now plays if the last play
                // state allows it.
                mPlayWithoutWifi = true;
                playStart();
                break;
            case R.id.iv_lock:
                // Locking hides both control bars, and the touch listener then ignores gestures
                // until the lock icon is tapped again.
                mLocked = !mLocked;
                if (mLocked) {
                    mLlTitle.setVisibility(View.GONE);
                    mRlBottom.setVisibility(View.GONE);
                    mIvLock.setImageDrawable(getResources().getDrawable(R.drawable.ic_locked));
                } else {
                    mLlTitle.setVisibility(View.VISIBLE);
                    mRlBottom.setVisibility(View.VISIBLE);
                    mIvLock.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock));
                }
                break;
            case R.id.tv_next:
                // hasNext and hasPrevious keep the ends of the playlist from being passed.
                if (mPlayer != null && mPlayer.hasNext()) {
                    mPlayer.next();
                }
                break;
            case R.id.tv_previous:
                if (mPlayer != null && mPlayer.hasPrevious()) {
                    mPlayer.previous();
                }
                break;
            case R.id.tv_speed:
                // Opens the menu with the current speed in blue and the others in white.
                mLlSpeed.setVisibility(View.VISIBLE);
                mTvSpeed1.setTextColor(mCurrentSpeed == 1 ? mColorBlue : mColorWhite);
                mTvSpeed2.setTextColor(mCurrentSpeed == 2 ? mColorBlue : mColorWhite);
                mTvSpeed3.setTextColor(mCurrentSpeed == 3 ? mColorBlue : mColorWhite);
                mTvSpeed4.setTextColor(mCurrentSpeed == 4 ? mColorBlue : mColorWhite);
                break;
            case R.id.ll_speed:
                mLlSpeed.setVisibility(View.GONE);
                break;
            case R.id.tv_speed_1:
                changeSpeed(mTvSpeed1, 1, 0.5f);
                break;
            case R.id.tv_speed_2:
                changeSpeed(mTvSpeed2, 2, 1f);
                break;
            case R.id.tv_speed_3:
                changeSpeed(mTvSpeed3, 3, 1.25f);
                break;
            case R.id.tv_speed_4:
                changeSpeed(mTvSpeed4, 4, 1.5f);
                break;
            default:
                break;
        }
    }

    /**
     * Closes the menu, records the index for the next highlight, shows a toast with the
     * multiplier, copies the chosen label onto the speed button and changes only the playback
     * speed.
     */
    private void changeSpeed(TextView tvSpeed, int speed, float multiple) {
        mLlSpeed.setVisibility(View.GONE);
        mCurrentSpeed = speed;
        Toast.makeText(this, getString(R.string.speed_f, multiple), Toast.LENGTH_SHORT).show();
        mTvSpeed.setText(tvSpeed.getText());
        PlaybackParameters playbackParameters = new PlaybackParameters(multiple);
        mPlayer.setPlaybackParameters(playbackParameters);
    }
}
