/*
 * Wraps an ExoPlayer PlayerView in a video view that adds its own touch gestures, a lock mode, and
 * pickers for definition and playback speed. A horizontal drag seeks, a vertical drag adjusts
 * window brightness on the left half or media volume on the right half, and a quick second tap
 * toggles play and pause. setMedias stores one entry per definition, and initPlayer picks the URL
 * whose code matches mCurrentDefinition, falling back to the first entry; buildMediaSource turns
 * that URL into a source for the player. The player is built in the constructor, released on
 * detach and rebuilt on attach. mCurrentPosition carries the playback point across both that
 * release and a definition switch.
 */
package com.zalmevik.hiclass.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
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
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.util.SPUtil;
import com.zalmevik.hiclass.util.TimeUtil;

import java.util.List;

public class HisExoPlayer extends FrameLayout implements Player.EventListener, View.OnClickListener {

    /**
     * Definition codes compared with MediaInfo.getDefinition() in initPlayer and in the resolution
     * picker.
     */
    public static final int DEFINITION_480P = 11;
    public static final int DEFINITION_720P = 21;
    public static final int DEFINITION_1080P = 31;
    public static final int DEFINITION_4K = 41;

    /**
     * When true, the touch listener returns false at once so no gesture runs, and the lock button
     * has hidden the other controls.
     */
    private boolean mLocked = false;

    /**
     * Touch-down coordinates; every move delta is measured from here, not from the previous move
     * event.
     */
    private float mOriginX = 0, mOriginY = 0;
    /**
     * At most one of these three flags is set at a time: the first move past the 5 px dead zone
     * sets one, and ACTION_UP clears it.
     */
    private boolean mControlVolume = false; // 正在控制声音
    private boolean mControlBrightness = false; // 正在控制亮度
    private boolean mControlProgress = false; // 正在控制进度
    /**
     * Duration captured when a seek drag starts; it is the upper clamp for the seek target.
     */
    private long mVideoLength = 0;
    /**
     * Holds both the start point of a seek drag and the position initPlayer seeks to after
     * reattaching or switching definition.
     */
    private long mCurrentPosition = 0; // 当前播放的位置
    /**
     * Speed choice 1 to 4, mapping to 0.5x, 1.0x, 1.25x and 1.5x in onClick; 2 is normal speed.
     */
    private int mCurrentSpeed = 2;

    /**
     * Preferred definition; initPlayer overwrites it with the first media's code when no entry
     * matches.
     */
    private int mCurrentDefinition = DEFINITION_1080P; // 清晰度
    private int mNotOperatedInterval = 0;

    /**
     * Brightness on a 0 to 255 scale; -1 means not yet read, and after the first drag it holds the
     * last dragged value.
     */
    private float mBrightness = -1f;//亮度
    private int mVolume = 0; // 当前声音
    private int mVolumeMax = 0; // 声音最大值
    /**
     * Pixels of vertical drag per volume step, so the full range spans about 500 px; for example,
     * a maximum of 15 gives about 33.3 px per step.
     */
    private float mVolumeStep = 0f; // 声音调节最小步长

    /**
     * Time of the last single tap; it is reset to 0 after a double tap so the next tap counts as
     * single again.
     */
    private long mLastClickTime = 0L;

    private Context mContext;

    private PlayerView mVideoPlayer;
    private LinearLayout mLlSoundLight;
    private ImageView mIvSoundLight;
    private ProgressBar mPbProgressSoundLight;
    private LinearLayout mLlDefination;
    private TextView mTv4k;
    private TextView mTv1080p;
    private TextView mTv720p;
    private TextView mTv480p;
    private LinearLayout mLlSpeed;
    private TextView mTvSpeed1;
    private TextView mTvSpeed2;
    private TextView mTvSpeed3;
    private TextView mTvSpeed4;
    private Space mSAnchor;
    private LinearLayout mLlLoading;
    private ImageView mIvLoading;
    private TextView mTvLoading;
    private ImageView mIvVideoControlHelper;
    private TextView mTvWatermarkA;
    private TextView mTvWatermarkB;
    private LinearLayout mLlNotWifi;
    private TextView mTvNotWifi;
    private TextView mTvContinue;
    private LinearLayout mLlCannotPlay;
    private ImageView mIvCannotPlayBack;
    private ImageView mIvCannotPlay;
    private TextView mTvCannotPlay;
    private ImageView mIvBack;
    private ImageView mIvLock;
    private ImageView mExoPlay;
    private ImageView mExoPause;
    private TextView mTvResolution;
    private TextView mTvSpeed;
    private ImageView mIvFullscreen;
    private LinearLayout mLlProgressControl;
    private TextView mTvTargetTime;
    private TextView mTvTotalTime;

    /**
     * Blue marks the current choice in the definition and speed pickers; white marks the others.
     */
    private int mColorWhite;
    private int mColorBlue;

    private SimpleExoPlayer mPlayer;

    private AudioManager mAudioManager;

    /**
     * Set once the user taps continue on the not-on-Wi-Fi overlay.
     */
    private boolean mPlayWithoutWifi = false; // 是否不使用WIFI，继续播放

    /**
     * Set only when the helper overlay paused playback, so that dismissing it resumes only in that
     * case.
     */
    private boolean mPlayingBeforeHelperShow = false; // 显示操作指导前是否正在播放

    /**
     * One entry per available definition; it must be non-null by the time initPlayer runs, because
     * isEmpty is called on it.
     */
    private List<MediaInfo> mMedias = null;

    /**
     * Id of the MediaInfo that initPlayer last chose.
     */
    private long mCurrentPlayingId = 0;

    /**
     * In the shown code, only the fullscreen button calls back into this listener.
     */
    public void setPlayStateChangeListener(VideoPlayerListener listener) {
        mListener = listener;
    }

    private VideoPlayerListener mListener;

    /**
     * Prepares the chosen source paused. If the player is currently released, only the labels
     * change, and onAttachedToWindow prepares it later.
     */
    public void setMedias(List<MediaInfo> medias) {
        mMedias = medias;
        initPlayer(false);
    }

    /**
     * Position is in milliseconds; this does nothing while the view is detached.
     */
    public void setPosition(long position) {
        if (mPlayer != null) {
            mPlayer.seekTo(position);
        }
    }

    /**
     * Returns -1 when no player exists, that is, between detach and the next attach.
     */
    public long getPosition() {
        return mPlayer != null ? mPlayer.getCurrentPosition() : -1;
    }

    /**
     * Only sets play-when-ready; actual playback begins once the player has buffered enough.
     */
    public void start() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(true);
        }
    }

    public void pause() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * The constructor already builds a player, so this rebuilds one only after
     * onDetachedFromWindow has released it. It then reprepares the medias paused at the saved
     * mCurrentPosition.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPlayer == null) {
            mPlayer = new SimpleExoPlayer.Builder(mContext).build();
            mVideoPlayer.setPlayer(mPlayer);
            mPlayer.addListener(this);
            if (mMedias != null) {
                initPlayer(false);
            }
        }
    }

    /**
     * Saves the position before releasing the player so that a later reattach resumes there. The
     * view is unbound first so it never holds a released player.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mPlayer != null) {
            mCurrentPosition = mPlayer.getCurrentPosition();
            mVideoPlayer.setPlayer(null);
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Callbacks to the hosting screen; of these, only changeToFullscreen is invoked in this class.
     */
    public interface VideoPlayerListener {

        void start();

        void pause();

        void buffering();

        void finish();

        void changeToFullscreen(boolean full);
    }

    /**
     * One playable URL at one definition code, with an id that initPlayer copies into
     * mCurrentPlayingId when it chooses the entry.
     */
    public static class MediaInfo {

        private long id;
        private int definition;
        private String url;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getDefinition() {
            return definition;
        }

        public void setDefinition(int definition) {
            this.definition = definition;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public HisExoPlayer(Context context) {
        this(context, null);
    }

    public HisExoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout, looks up the child views, registers this object as the click handler,
     * builds the player, reads the volume range and installs the gesture listener.
     */
    public HisExoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.view_his_video_player, this);

        mVideoPlayer = findViewById(R.id.video_player);
        mLlSoundLight = findViewById(R.id.ll_sound_light);
        mIvSoundLight = findViewById(R.id.iv_sound_light);
        mPbProgressSoundLight = findViewById(R.id.pb_progress_sound_light);
        mLlDefination = findViewById(R.id.ll_defination);
        mTv4k = findViewById(R.id.tv_4k);
        mTv1080p = findViewById(R.id.tv_1080p);
        mTv720p = findViewById(R.id.tv_720p);
        mTv480p = findViewById(R.id.tv_480p);
        mLlSpeed = findViewById(R.id.ll_speed);
        mTvSpeed1 = findViewById(R.id.tv_speed_1);
        mTvSpeed2 = findViewById(R.id.tv_speed_2);
        mTvSpeed3 = findViewById(R.id.tv_speed_3);
        mTvSpeed4 = findViewById(R.id.tv_speed_4);
        mSAnchor = findViewById(R.id.s_anchor);
        mLlLoading = findViewById(R.id.ll_loading);
        mIvLoading = findViewById(R.id.iv_loading);
        mTvLoading = findViewById(R.id.tv_loading);
        mIvVideoControlHelper = findViewById(R.id.iv_video_control_helper);
        mTvWatermarkA = findViewById(R.id.tv_watermark_a);
        mTvWatermarkB = findViewById(R.id.tv_watermark_b);
        mLlNotWifi = findViewById(R.id.ll_not_wifi);
        mTvNotWifi = findViewById(R.id.tv_not_wifi);
        mTvContinue = findViewById(R.id.tv_continue);
        mLlCannotPlay = findViewById(R.id.ll_cannot_play);
        mIvCannotPlayBack = findViewById(R.id.iv_cannot_play_back);
        mIvCannotPlay = findViewById(R.id.iv_cannot_play);
        mTvCannotPlay = findViewById(R.id.tv_cannot_play);

        // These ids belong to the PlayerView's controller layout, so they are looked up through
        // mVideoPlayer.
        mIvBack = mVideoPlayer.findViewById(R.id.iv_back);
        mIvLock = mVideoPlayer.findViewById(R.id.iv_lock);
        mExoPlay = mVideoPlayer.findViewById(R.id.exo_play);
        mExoPause = mVideoPlayer.findViewById(R.id.exo_pause);
        mTvResolution = mVideoPlayer.findViewById(R.id.tv_resolution);
        mTvSpeed = mVideoPlayer.findViewById(R.id.tv_speed);
        mIvFullscreen = mVideoPlayer.findViewById(R.id.iv_fullscreen);
        mLlProgressControl = mVideoPlayer.findViewById(R.id.ll_progress_control);
        mTvTargetTime = mVideoPlayer.findViewById(R.id.tv_target_time);
        mTvTotalTime = mVideoPlayer.findViewById(R.id.tv_total_time);

        mColorWhite = getResources().getColor(R.color.white);
        mColorBlue = getResources().getColor(R.color.color_00BED7);

        mIvBack.setOnClickListener(this);
        mIvCannotPlayBack.setOnClickListener(this);
        mIvVideoControlHelper.setOnClickListener(this);
        mTvContinue.setOnClickListener(this);
        mIvLock.setOnClickListener(this);
        mTvResolution.setOnClickListener(this);
        mTvSpeed.setOnClickListener(this);
        mIvFullscreen.setOnClickListener(this);
        mLlDefination.setOnClickListener(this);
        mTv4k.setOnClickListener(this);
        mTv1080p.setOnClickListener(this);
        mTv720p.setOnClickListener(this);
        mTv480p.setOnClickListener(this);
        mLlSpeed.setOnClickListener(this);
        mTvSpeed1.setOnClickListener(this);
        mTvSpeed2.setOnClickListener(this);
        mTvSpeed3.setOnClickListener(this);
        mTvSpeed4.setOnClickListener(this);

        // Building the player here lets setMedias prepare it before the view is attached.
        mPlayer = new SimpleExoPlayer.Builder(mContext).build();

        mVideoPlayer.setPlayer(mPlayer);

        mPlayer.addListener(this);

        // If the audio service is null or reports a maximum of 0, mVolumeMax or mVolumeStep stays
        // 0.
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            mVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (mVolumeMax > 0) {
                mVolumeStep = 500f / mVolumeMax;
            }
        }

        // DOWN and MOVE return false so that PlayerView's own touch handling still sees them; UP
        // returns true once a gesture or tap has been handled.
        mVideoPlayer.setOnTouchListener((v, event) -> {
            if (mLocked) {
                return false;
            }
            if (mPlayer == null) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mOriginX = event.getX();
                    mOriginY = event.getY();
                    return false;
                case MotionEvent.ACTION_MOVE:
                    // Each pixel of horizontal drag moves 2000 ms from the position at drag start.
                    // For example, 30 px right from 60000 ms gives 120000 ms, clamped to the range
                    // 0 to mVideoLength. The delta is truncated to whole pixels before it is
                    // multiplied.
                    if (mControlProgress) {
                        // 拖动进度
                        long offsetProgress = mCurrentPosition + (long) (event.getX() - mOriginX) * 2000;
                        if (offsetProgress < 0) {
                            offsetProgress = 0;
                        }
                        if (offsetProgress > mVideoLength) {
                            offsetProgress = mVideoLength;
                        }
                        mPlayer.seekTo(offsetProgress);
                        mLlProgressControl.setVisibility(VISIBLE);
                        mTvTargetTime.setText(TimeUtil.getTimeLengthFromMillis(offsetProgress));
                    } else if (mControlBrightness) {
                        // 调节亮度
                        float newBrightness = mBrightness - (event.getY() - mOriginY);
                        if (newBrightness < 0) {
                            newBrightness = 0;
                        }
                        if (newBrightness > 255) {
                            newBrightness = 255;
                        }
                        WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
                        params.screenBrightness = newBrightness / 255;
                        ((Activity) mContext).getWindow().setAttributes(params);
                        mIvSoundLight.setImageDrawable(getResources().getDrawable(newBrightness >= 1
                                ? R.drawable.ic_light : R.drawable.ic_light_dark));
                        mPbProgressSoundLight.setProgress((int) newBrightness);
                    } else if (mControlVolume) {
                        // 调节声音
                        int newVolume = mVolume - (int) (((event.getY() - mOriginY) / mVolumeStep));
                        if (newVolume < 0) {
                            newVolume = 0;
                        }
                        if (newVolume > mVolumeMax) {
                            newVolume = mVolumeMax;
                        }
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                        mIvSoundLight.setImageDrawable(getResources().getDrawable(newVolume > 0
                                ? R.drawable.ic_sound : R.drawable.ic_sound_mute));
                        mPbProgressSoundLight.setProgress(newVolume);
                    } else {
                        // 什么都没在控制
                        float moveX = Math.abs(event.getX() - mOriginX);
                        float moveY = Math.abs(event.getY() - mOriginY);
                        if (moveX <= 5 && moveY <= 5) {
                            return false;
                        }
                        if (moveX > moveY) {
                            // 响应进度控制
                            mControlProgress = true;
                            // Duration and start position are captured once, so every later move
                            // computes a target from this same base.
                            mVideoLength = mPlayer.getDuration();
                            mTvTotalTime.setText(TimeUtil.getTimeLengthFromMillis(mVideoLength));
                            mCurrentPosition = mPlayer.getCurrentPosition();
                            // Playback is paused for the whole drag and resumed on ACTION_UP.
                            mPlayer.setPlayWhenReady(false);
                        } else {
                            // The half is chosen by the touch-down x: the left half, including the
                            // exact middle, controls brightness.
                            int root = v.getWidth() / 2;
                            if (mOriginX <= root) {
                                // 响应亮度控制
                                if (mBrightness < 0) {
                                    //获取系统亮度
                                    try {
                                        // If reading the setting fails, mBrightness stays -1, and
                                        // the first move clamps the result to at least 0.
                                        mBrightness = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                mControlBrightness = true;
                                mLlSoundLight.setVisibility(VISIBLE);
                                mIvSoundLight.setImageDrawable(getResources().getDrawable(mBrightness > 0
                                        ? R.drawable.ic_light : R.drawable.ic_light_dark));
                                mPbProgressSoundLight.setMax(255);
                                mPbProgressSoundLight.setProgress((int) mBrightness);
                            } else {
                                // 响应声音控制
                                mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                mControlVolume = true;
                                mLlSoundLight.setVisibility(VISIBLE);
                                mIvSoundLight.setImageDrawable(getResources().getDrawable(mVolume > 0
                                        ? R.drawable.ic_sound : R.drawable.ic_sound_mute));
                                mPbProgressSoundLight.setMax(mVolumeMax);
                                mPbProgressSoundLight.setProgress(mVolume);
                            }
                        }
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                    if (mControlBrightness) {
                        // 记录亮度值
                        mBrightness = mPbProgressSoundLight.getProgress();
                        mLlSoundLight.setVisibility(GONE);
                        mControlBrightness = false;
                        return true;
                    }
                    if (mControlVolume) {
                        mLlSoundLight.setVisibility(GONE);
                        mControlVolume = false;
                        return true;
                    }
                    if (mControlProgress) {
                        // 结束进度控制，恢复播放
                        mControlProgress = false;
                        mLlProgressControl.setVisibility(GONE);
                        mPlayer.setPlayWhenReady(true);
                        return true;
                    }
                    // A tap more than 1000 ms after the previous one is a single tap and performs
                    // a click. A tap within 1000 ms toggles playback. For example, taps at 5000 ms
                    // and 5600 ms give a click and then a toggle, because 600 is not greater than
                    // 1000.
                    if (System.currentTimeMillis() - mLastClickTime > 1000) { // 大于1000毫秒认为不是双击
                        mLastClickTime = System.currentTimeMillis();
                        v.performClick();
                    } else {
                        mPlayer.setPlayWhenReady(!mPlayer.isPlaying());
                        mLastClickTime = 0;
                    }
                    return true;
            }

            return false;
        });
    }

    @Override
    public void onClick(View v) {
        // Each branch hides its own popup before it acts, so at most one picker stays open after a
        // choice.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.iv_cannot_play_back:
            // The back buttons delegate to the Activity, so mContext must be an Activity.
            case R.id.iv_no_auth_back:
                ((Activity) mContext).onBackPressed();
                break;
            case R.id.iv_video_control_helper:
                mIvVideoControlHelper.setVisibility(GONE);
                if (mPlayingBeforeHelperShow && mPlayer != null) {
                    mPlayer.setPlayWhenReady(true);
                    mPlayingBeforeHelperShow = false;
                }
                break;
            case R.id.tv_continue:
                mLlNotWifi.setVisibility(GONE);
                mPlayWithoutWifi = true;
                if (mPlayer != null) {
                    mPlayer.setPlayWhenReady(true);
                }
                break;
            // Unlocking shows pause or play to match the current state, so only one of the two
            // reappears.
            case R.id.iv_lock:
                mLocked = !mLocked;
                if (mLocked) {
                    mIvBack.setVisibility(GONE);
                    mIvLock.setImageDrawable(getResources().getDrawable(R.drawable.ic_locked));
                    mExoPlay.setVisibility(GONE);
                    mExoPause.setVisibility(GONE);
                    mTvResolution.setVisibility(GONE);
                    mTvSpeed.setVisibility(GONE);
                    mIvFullscreen.setVisibility(GONE);
                } else {
                    mIvBack.setVisibility(VISIBLE);
                    mIvLock.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock));
                    if (mPlayer.isPlaying()) {
                        mExoPause.setVisibility(VISIBLE);
                    } else {
                        mExoPlay.setVisibility(VISIBLE);
                    }
                    mTvResolution.setVisibility(VISIBLE);
                    mTvSpeed.setVisibility(VISIBLE);
                    mIvFullscreen.setVisibility(VISIBLE);
                }
                break;
            // Shows only the definitions present in mMedias and marks the current one in blue.
            // Labels for absent definitions keep the visibility they already had.
            case R.id.tv_resolution:
                mLlDefination.setVisibility(VISIBLE);
                for (MediaInfo mediaInfo : mMedias) {
                    switch (mediaInfo.getDefinition()) {
                        case DEFINITION_4K:
                            mTv4k.setVisibility(VISIBLE);
                            mTv4k.setTextColor(mCurrentDefinition == DEFINITION_4K ? mColorBlue : mColorWhite);
                            break;
                        case DEFINITION_1080P:
                            mTv1080p.setVisibility(VISIBLE);
                            mTv1080p.setTextColor(mCurrentDefinition == DEFINITION_1080P ? mColorBlue : mColorWhite);
                            break;
                        case DEFINITION_720P:
                            mTv720p.setVisibility(VISIBLE);
                            mTv720p.setTextColor(mCurrentDefinition == DEFINITION_720P ? mColorBlue : mColorWhite);
                            break;
                        case DEFINITION_480P:
                            mTv480p.setVisibility(VISIBLE);
                            mTv480p.setTextColor(mCurrentDefinition == DEFINITION_480P ? mColorBlue : mColorWhite);
                            break;
                    }
                }
                break;
            case R.id.tv_speed:
                mLlSpeed.setVisibility(VISIBLE);
                mTvSpeed1.setTextColor(mCurrentSpeed == 1 ? mColorBlue : mColorWhite);
                mTvSpeed2.setTextColor(mCurrentSpeed == 2 ? mColorBlue : mColorWhite);
                mTvSpeed3.setTextColor(mCurrentSpeed == 3 ? mColorBlue : mColorWhite);
                mTvSpeed4.setTextColor(mCurrentSpeed == 4 ? mColorBlue : mColorWhite);
                break;
            // In landscape this requests false, leaving fullscreen; otherwise it requests true.
            case R.id.iv_fullscreen:
                mListener.changeToFullscreen(!checkLandscapeOrientation());
                break;
            case R.id.ll_defination:
                mLlDefination.setVisibility(GONE);
                break;
            // Saves the position and re-runs initPlayer with playing true, so the new URL resumes
            // at the same point. The other definition branches follow the same pattern.
            case R.id.tv_4k:
                mLlDefination.setVisibility(GONE);
                mCurrentDefinition = DEFINITION_4K;
                mCurrentPosition = mPlayer.getCurrentPosition();
                initPlayer(true);
                break;
            case R.id.tv_1080p:
                mLlDefination.setVisibility(GONE);
                mCurrentDefinition = DEFINITION_1080P;
                mCurrentPosition = mPlayer.getCurrentPosition();
                initPlayer(true);
                break;
            case R.id.tv_720p:
                mLlDefination.setVisibility(GONE);
                mCurrentDefinition = DEFINITION_720P;
                mCurrentPosition = mPlayer.getCurrentPosition();
                initPlayer(true);
                break;
            case R.id.tv_480p:
                mLlDefination.setVisibility(GONE);
                mCurrentDefinition = DEFINITION_480P;
                mCurrentPosition = mPlayer.getCurrentPosition();
                initPlayer(true);
                break;
            case R.id.ll_speed:
                mLlSpeed.setVisibility(GONE);
                break;
            // Each speed branch records its index, copies the option's label to the speed button
            // and sets the matching playback rate.
            case R.id.tv_speed_1:
                mLlSpeed.setVisibility(GONE);
                mCurrentSpeed = 1;
                Toast.makeText(mContext, getResources().getString(R.string.speed_f, 0.5F), Toast.LENGTH_SHORT).show();
                mTvSpeed.setText(mTvSpeed1.getText());
                mPlayer.setPlaybackParameters(new PlaybackParameters(0.5f));
                break;
            case R.id.tv_speed_2:
                mLlSpeed.setVisibility(GONE);
                mCurrentSpeed = 2;
                Toast.makeText(mContext, R.string.normal_speed, Toast.LENGTH_SHORT).show();
                mTvSpeed.setText(mTvSpeed2.getText());
                mPlayer.setPlaybackParameters(new PlaybackParameters(1.0f));
                break;
            case R.id.tv_speed_3:
                mLlSpeed.setVisibility(GONE);
                mCurrentSpeed = 3;
                Toast.makeText(mContext, getResources().getString(R.string.speed_f, 1.25F), Toast.LENGTH_SHORT).show();
                mTvSpeed.setText(mTvSpeed3.getText());
                mPlayer.setPlaybackParameters(new PlaybackParameters(1.25f));
                break;
            case R.id.tv_speed_4:
                mLlSpeed.setVisibility(GONE);
                mCurrentSpeed = 4;
                Toast.makeText(mContext, getResources().getString(R.string.speed_f, 1.5F), Toast.LENGTH_SHORT).show();
                mTvSpeed.setText(mTvSpeed4.getText());
                mPlayer.setPlaybackParameters(new PlaybackParameters(1.5f));
                break;
        }
    }

    /**
     * Selects a URL for mCurrentDefinition, updates the labels and prepares the player; last
     * decides whether playback starts once it is prepared. An empty list only hides the
     * cannot-play overlay and returns.
     */
    private void initPlayer(boolean last) {
        mLlCannotPlay.setVisibility(GONE);
        if (mMedias.isEmpty()) {
            return;
        }
        String url = "";
        for (MediaInfo mediaInfo : mMedias) {
            if (mediaInfo.getDefinition() == mCurrentDefinition) {
                url = mediaInfo.getUrl();
                mCurrentPlayingId = mediaInfo.getId();
                break;
            }
        }
        // If no entry matches, the first entry is used and the current definition is updated to
        // it. For example, with only 720P and 480P entries while 1080P is wanted, 720P is chosen
        // if it comes first, so the label and picker highlight match the stream.
        if (TextUtils.isEmpty(url)) {
            url = mMedias.get(0).getUrl();
            mCurrentDefinition = mMedias.get(0).getDefinition();
            mCurrentPlayingId = mMedias.get(0).getId();
        }
        // The concatenating source holds only the single chosen source.
        ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource();
        concatenatingMediaSource.addMediaSource(buildMediaSource(url));
        switch (mCurrentDefinition) {
            case DEFINITION_4K:
                mTvResolution.setText(R.string.definition_4k);
                mTvLoading.setText(mContext.getString(R.string.loading_to_s,
                        mContext.getString(R.string.definition_4k)));
                break;
            case DEFINITION_1080P:
                mTvResolution.setText(R.string.definition_BD);
                mTvLoading.setText(mContext.getString(R.string.loading_to_s,
                        mContext.getString(R.string.definition_BD)));
                break;
            case DEFINITION_720P:
                mTvResolution.setText(R.string.definition_HD);
                mTvLoading.setText(mContext.getString(R.string.loading_to_s,
                        mContext.getString(R.string.definition_HD)));
                break;
            case DEFINITION_480P:
                mTvResolution.setText(R.string.definition_SD);
                mTvLoading.setText(mContext.getString(R.string.loading_to_s,
                        mContext.getString(R.string.definition_SD)));
                break;
        }
        // While detached there is no player, so only the labels change. The seek follows prepare
        // so the new source starts at the saved position.
        if (mPlayer != null) {
            mPlayer.prepare(concatenatingMediaSource);
            mPlayer.setPlayWhenReady(last);
            mPlayer.seekTo(mCurrentPosition);
        }
        mVideoPlayer.requestFocus();

        // Shows the gesture helper only while the SPUtil flag is unset and sets the flag straight
        // away. If playback was about to start, it is paused until the helper is dismissed.
        if (!SPUtil.getInstance().isVideoControlHelperShown()) {
            if (mPlayer != null && mPlayer.getPlayWhenReady()) {
                mPlayingBeforeHelperShow = true;
                mPlayer.setPlayWhenReady(false);
            }
            SPUtil.getInstance().setVideoControlHelperShown(true);
            mIvVideoControlHelper.setVisibility(VISIBLE);
        }
    }

    /**
     * A new bandwidth meter and data source factories are built on every call. The stream type is
     * inferred from the URI, and SmoothStreaming, DASH and HLS get their own source types. Any
     * other type falls back to progressive playback.
     */
    private MediaSource buildMediaSource(String url) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(mContext).build();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                mContext,
                bandwidthMeter,
                new DefaultHttpDataSourceFactory(Util.getUserAgent(mContext, mContext.getString(R.string.app_name)), bandwidthMeter));
        Uri uri = Uri.parse(url);
        int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_SS:
                return new SsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            default:
                return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        }
    }

    /**
     * Only ORIENTATION_LANDSCAPE counts; any other configuration value returns false.
     */
    private boolean checkLandscapeOrientation() {
        int ori = getResources().getConfiguration().orientation;
        return ori == Configuration.ORIENTATION_LANDSCAPE;
    }
}
