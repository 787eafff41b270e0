/*
 * Plays one course item's media with ExoPlayer, and shows its details, comments and class
 * navigation around the player. onCreate binds the views, and initEvents builds the player and the
 * gesture handlers. getData then fetches the item detail; its success path fills the bottom
 * control, picks a media URL in initPlayer and lets playStart decide, from the network state that
 * mNetReceiver tracks, whether to play. Learning progress goes to the shared static record at play
 * start, on a repeating handler timer, and at pause, speed change or end. When class data was
 * passed to start, a once-a-second near-end check and an end-of-media report lead to
 * setJumpNextActivity, which finds the next item in the section list and opens it.
 */
package com.zalmevik.hiclass.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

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
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.Util;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.constant.CourseConstant;
import com.zalmevik.hiclass.constant.HandlerConstant;
import com.zalmevik.hiclass.constant.NetworkConstant;
import com.zalmevik.hiclass.logreport.BusinessLogReport;
import com.zalmevik.hiclass.model.CommentResult;
import com.zalmevik.hiclass.model.CourseDetailModel;
import com.zalmevik.hiclass.util.ErrorMessageUtil;
import com.zalmevik.hiclass.util.KnowledgeUtil;
import com.zalmevik.hiclass.util.LearningRecordUtil;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.SPUtil;
import com.zalmevik.hiclass.util.StringUtil;
import com.zalmevik.hiclass.util.TimeUtil;
import com.zalmevik.hiclass.util.ToastUtils;
import com.zalmevik.hiclass.view.BottomControlView;
import com.zalmevik.hiclass.view.CommentPostView;
import com.zalmevik.hiclass.view.CommentRepliesView;
import com.zalmevik.hiclass.view.CommentReplyView;
import com.zalmevik.hiclass.view.CommentsView;
import com.zalmevik.hiclass.view.KnowledgeInfoView;
import com.zalmevik.hiclass.view.PopupWindows;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own player event listener for state and is-playing callbacks, the click
 * listener for every control and overlay, and the bottom control's listener for opening the
 * comment panels.
 */
public class CourseMediaDetailActivity extends BaseCompatActivity implements Player.EventListener, View.OnClickListener, BottomControlView.BottomViewControlListener {

    private static final String TAG = CourseMediaDetailActivity.class.getSimpleName();


    private RelativeLayout mRlParent;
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
    private LinearLayout mLlLoading;
    private ImageView mIvLoading;
    private TextView mTvLoading;
    private TextView mTvWatermarkA;
    private TextView mTvWatermarkB;
    private LinearLayout mLlNotWifi;
    private TextView mTvNotWifi;
    private TextView mTvContinue;
    private LinearLayout mLlCannotPlay;
    private ImageView mIvCannotPlayBack;
    private ImageView mIvCannotPlay;
    private TextView mTvCannotPlay;
    private ImageView mIvVideoControlHelper;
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
    private DefaultTimeBar mProgressControl;
    private NestedScrollView mNsvContent;
    private KnowledgeInfoView mKivContent;
    private BottomControlView mBcControl;
    private CommentsView mCvComments;
    private CommentPostView mCpvContent;
    private CommentReplyView mCrvReply;
    private CommentRepliesView mCrvReplies;
    private RelativeLayout mRlNoAuth;
    private ImageView mIvNoAuthBack;
    private int mColorWhite;
    private int mColorBlue;
    /**
     * Filled by getData from the detail's media list, one entry per available definition;
     * initPlayer searches it for the entry matching mCurrentDefinition.
     */
    private List<CourseDetailModel.MediaInfo> mMedias = new ArrayList<>();
    /**
     * Holds the latest detail response; onNewIntent sets its data to null, so initView and the
     * resolution menu see nothing until the next response arrives.
     */
    private CourseDetailModel mCourseDetail = new CourseDetailModel();
    /**
     * While true, the player's touch handler passes every event through untouched, back presses
     * are swallowed and the on-screen controls stay hidden.
     */
    private boolean mLocked = false;
    /**
     * Touch-down coordinates; each move in a drag is measured from here, not from the previous
     * move.
     */
    private float mOriginX = 0f;
    private float mOriginY = 0f;
    /**
     * At most one of these three flags is set during a drag, because the mode is picked only while
     * all three are false; ACTION_UP clears whichever one was set.
     */
    private boolean mControlVolume = false;
    private boolean mControlBrightness = false;
    private boolean mControlProgress = false;
    /**
     * Captured when a horizontal drag starts and used as the upper clamp for the seek target.
     */
    private long mVideoLength = 0;
    /**
     * Serves as both the drag's starting position and the resume point that initPlayer seeks to
     * after preparing, so it must be updated before initPlayer runs on a definition change.
     */
    private long mCurrentPosition = 0;
    /**
     * Index 1 to 4, which onClick maps to speeds of 0.5, 1, 1.25 and 1.5; the initial 2 means
     * normal speed.
     */
    private int mCurrentSpeed = 2;//1,2,3,4
    private int mCurrentDefinition = CourseConstant.DEFINITION_1080P;//11,21,31,41
    /**
     * In milliseconds; resetNotOperation only arms the idle alert when this is above zero, so an
     * item without control info never shows the alert.
     */
    private int mNotOperatedInterval = 0;
    /**
     * A value of -1 means the system brightness has not been read yet; after a brightness drag it
     * holds the last level on the 0 to 255 scale.
     */
    private float mBrightness = -1;
    private int mVolume = 0;
    private int mVolumeMax = 0;
    /**
     * Pixels of vertical drag per volume step, computed as 500 divided by the maximum; with a
     * maximum of 15 each step is about 33.3 px. It stays 0 when the maximum is 0.
     */
    private float mVolumeStep = 0;
    /**
     * Time of the last single tap; a second tap within 1000 ms toggles play or pause instead of
     * clicking.
     */
    private long mLastClickTime = 0;
    private int mCurrentNetwork = NetworkConstant.WIFI;//1-wifi 3-非wifi 4-无网络
    /**
     * Set once the user taps continue on the mobile-data banner; after that playStart plays on a
     * non-Wi-Fi network without asking again.
     */
    private boolean mPlayWithoutWifi = false;
    private boolean mWifiAutoPlay = false;
    /**
     * Whether playback should resume when playStart runs; onPause records it, and in class mode it
     * is always set to true.
     */
    private boolean mLastPlayState = true;
    /**
     * False between onPause and onResume or onNewIntent, so the idle alert pauses playback but
     * shows no popup while the activity is hidden.
     */
    private boolean mActive = true;
    /**
     * Static because start() hands the record over before the activity exists. Every launch
     * overwrites it for every instance, and onDestroy never clears it. The intent carries it too,
     * and onCreate takes it from there when the process was recreated and the static is null.
     */
    private static LearningRecordUtil sRecord; //you must check null at any time when use it!
    /**
     * Set only by the three-argument start and cleared in onDestroy; whether it is non-null
     * switches on every class-only path: the near-end check, the always-resume rule, resetting a
     * finished position and jumping to the next item.
     */
    private static CourseDetailModel.Data mCourseDetailModelData; //you must check null at any time when use it!
    private SimpleExoPlayer mPlayer;
    private AudioManager mAudioManager;
    /**
     * A deep copy of the current record, retargeted at the next course before it is handed to the
     * jump helpers, so the live record is left unchanged.
     */
    private LearningRecordUtil mStartOrContinueRecord;
    /**
     * Saved when entering landscape and restored when returning to portrait.
     */
    private int mNavigationBarColor = Color.BLACK;

    /**
     * toast提示
     */
    private boolean isToastTip = false;
    /**
     * fast tip
     */
    private boolean isFastTip = false;

    // 3001-无操作提醒 3002-上报进度 3003-检查是否提示跳转下一节
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HandlerConstant.NOT_OPERATION_INTERVAL:
                    showNotOperationAlert();
                    break;
                case HandlerConstant.REPORT_LEARNING_PROGRESS:
                    reportProgress();
                    break;
                case 3003:
                    if (mCourseDetailModelData != null) {//班级
                        if (mPlayer != null) {
                            long position = mPlayer.getCurrentPosition();
                            long duration = mPlayer.getDuration();
                            // Whole seconds are compared after integer division. For example, a
                            // duration of 600900 ms gives 600 s, and a position of 595100 ms gives
                            // 595 + 5 = 600, so the check fires in the last five seconds.
                            if (duration > 0 && position / 1000 + 5 >= duration / 1000) {
                                if (!isToastTip) {
                                    isToastTip = true;
                                    if (isNextContent()) {
                                        toastNext(getString(R.string.media_jump_next));
                                    }
                                }
                            }
                        }
                        // The check reschedules itself every second while class data exists, and
                        // stops only when onPause or a stop in playback removes the pending
                        // message.
                        mHandler.removeMessages(3003);
                        mHandler.sendEmptyMessageDelayed(3003, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 停止播放
     */
    private void playStop() {
        // Only clears playWhenReady, so the prepared source and the position are kept and
        // playStart can resume from the same spot.
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * 开始播放
     */
    private void playStart() {
        // Cancels any pending idle alert first, because playback is either about to restart or to
        // stay paused on purpose.
        mHandler.removeMessages(HandlerConstant.NOT_OPERATION_INTERVAL);
        if (mPlayer == null) {
            return;
        }
        // Stays false on every path that does not set it, including an unknown network value and
        // Wi-Fi with autoplay off, so those paths end in playStop.
        boolean shouldPlay = false;
        switch (mCurrentNetwork) {
            case NetworkConstant.WIFI:
                if (mWifiAutoPlay) {
                    shouldPlay = mLastPlayState;
                }
                break;
            case NetworkConstant.OTHER:
                if (mPlayWithoutWifi) {
                    mLlNotWifi.setVisibility(View.GONE);
                    mTvContinue.setVisibility(View.GONE);
                    shouldPlay = mLastPlayState;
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
        if (shouldPlay) {
            mPlayer.setPlayWhenReady(true);
            // Starts the near-end check that onIsPlayingChanged also keeps alive.
            if (mCourseDetailModelData != null) {//班级
                mHandler.sendEmptyMessage(3003);
            }
        } else {
            playStop();
        }
    }


    public static void start(Context context, LearningRecordUtil data) {
        // Data travels through static fields, and the record also in the Intent. The activity
        // reads sRecord in onCreate and getData.
        sRecord = data;
        Intent intent = new Intent(context, CourseMediaDetailActivity.class);
        LearningRecordUtil.putInto(intent, data);
        context.startActivity(intent);
    }

    /**
     * Same as the other start, but it also stores the class section data that enables automatic
     * jumping to the next item.
     */
    public static void start(Context context, LearningRecordUtil data, CourseDetailModel.Data courseDetailModelData) {
        sRecord = data;
        mCourseDetailModelData = courseDetailModelData;
        Intent intent = new Intent(context, CourseMediaDetailActivity.class);
        LearningRecordUtil.putInto(intent, data);
        context.startActivity(intent);
    }


    /**
     * Playback stops before anything else, so the old item does not keep playing while the new
     * detail loads. The receiver is registered again in class mode, both one-shot toast flags are
     * reset, and getData refetches using the record that start has just replaced.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        playStop();
        super.onNewIntent(intent);
        mCourseDetail.setData(null);
        if (mCourseDetailModelData != null) {//班级
            mActive = true;
            if (mVideoPlayer != null) {
                mVideoPlayer.onResume();
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
            filter.addAction("android.net.ethernet.STATE_CHANGE");
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter.addAction("android.net.wifi.STATE_CHANGE");
            filter.addAction("android.net.wifi.STATE_CHANGE");
            registerReceiver(mNetReceiver, filter);
        }
        isToastTip = false;
        isFastTip = false;
        getData();
    }

    /**
     * Marks the activity inactive so an idle alert that fires now only pauses, and stops listening
     * for network changes until onResume.
     */
    @Override
    protected void onPause() {
        mActive = false;
        if (mNetReceiver != null) {
            unregisterReceiver(mNetReceiver);
        }
        if (mPlayer != null) {
            if (mCourseDetailModelData != null) {//班级
                mLastPlayState = true;
            } else {
                mLastPlayState = mPlayer.isPlaying();
            }
            // Pausing the player here depends on the record's kld type being 1; for other types
            // only the view is paused and playWhenReady is left as it was.
            if (sRecord != null && sRecord.getRecord() != null && sRecord.getRecord().getKldType() == 1) {
                playStop();
            }
        }
        if (mVideoPlayer != null) {
            mVideoPlayer.onPause();
        }
        // Stops the once-a-second near-end check; onIsPlayingChanged or playStart starts it again.
        if (mCourseDetailModelData != null) {//班级
            mHandler.removeMessages(3003);
        }
        super.onPause();
    }

    /**
     * Resumes the view, decides on playback with the last known network state, then starts
     * listening so later network changes call playStart again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mActive = true;
        if (mVideoPlayer != null) {
            mVideoPlayer.onResume();
        }
        playStart();

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
        filter.addAction("android.net.ethernet.STATE_CHANGE");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        registerReceiver(mNetReceiver, filter);
    }

    /**
     * Only CONNECTIVITY_ACTION is handled; broadcasts for the other registered actions fall
     * through with no effect.
     */
    private BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                if (connectivityManager == null) {
                    return;
                }
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    // On Wi-Fi the banner is hidden after playStart, since playStart only hides it
                    // on the non-Wi-Fi path.
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        mCurrentNetwork = NetworkConstant.WIFI;
                        playStart();
                        mLlNotWifi.setVisibility(View.GONE);
                    } else {
                        // The state changes to non-Wi-Fi only if the user has not yet agreed to
                        // mobile playback or the device is coming back from no network. So once
                        // the user has agreed, a move between mobile networks does not interrupt
                        // playback.
                        if (!mPlayWithoutWifi || mCurrentNetwork == NetworkConstant.NONE) {
                            mCurrentNetwork = NetworkConstant.OTHER;
                            playStart();
                        }
                    }
                } else {
                    // Without an available network playStart shows the error banner and stops
                    // playback.
                    mCurrentNetwork = NetworkConstant.NONE;
                    playStart();
                }
            }
        }
    };

    /**
     * 上报开始
     */
    private void reportStart() {
        // Restarts the periodic progress timer from zero, then stamps the total duration on the
        // record before reporting, so the server sees the length of the current source.
        mHandler.removeMessages(HandlerConstant.REPORT_LEARNING_PROGRESS);
        mHandler.sendEmptyMessageDelayed(HandlerConstant.REPORT_LEARNING_PROGRESS, HandlerConstant.REPORT_INTERVAL);
        if (sRecord != null && mPlayer != null && sRecord.getRecord() != null) {
            sRecord.getRecord().setTotalDuration(mPlayer.getDuration());
            sRecord.reportStart();
            BusinessLogReport.reportPlayStart(CourseMediaDetailActivity.this, sRecord.getRecord().getKldId(), sRecord.getRecord().getKldType(), sRecord.getRecord().getCourseKLDId(), sRecord.getRecord().getTrainInfoId(), BusinessLogReport.getVideoQuality(mCurrentDefinition), false, mCurrentNetwork);
        }
    }

    /**
     * 上报结束
     */

    private void reportEnd() {
        // Cancels both the progress timer and the idle alert, then reports the final position with
        // the current playback speed.
        mHandler.removeMessages(HandlerConstant.REPORT_LEARNING_PROGRESS);
        mHandler.removeMessages(HandlerConstant.NOT_OPERATION_INTERVAL);
        if (sRecord != null && mPlayer != null && sRecord.getRecord() != null) {
            sRecord.getRecord().setTotalDuration(mPlayer.getDuration());
            sRecord.getRecord().setCurrentDuration(mPlayer.getCurrentPosition());

            sRecord.reportEnd(mPlayer.getPlaybackParameters().speed);
            BusinessLogReport.reportPlayFinish(CourseMediaDetailActivity.this, sRecord.getRecord().getKldId(), sRecord.getRecord().getKldType(), sRecord.getRecord().getCourseKLDId(), sRecord.getRecord().getTrainInfoId(), BusinessLogReport.getVideoQuality(mCurrentDefinition), false, mCurrentNetwork, mPlayer.getCurrentPosition());
        }
    }

    /**
     * 上报进度
     */
    private void reportProgress() {

        // Rearms itself on every run, so progress repeats every REPORT_INTERVAL until reportEnd, a
        // paused READY state or onDestroy removes the message.
        mHandler.removeMessages(HandlerConstant.REPORT_LEARNING_PROGRESS);
        mHandler.sendEmptyMessageDelayed(HandlerConstant.REPORT_LEARNING_PROGRESS, HandlerConstant.REPORT_INTERVAL);
        // The timer is rearmed even when the record or player is missing, so reporting resumes by
        // itself once both exist.
        if (sRecord != null && mPlayer != null && sRecord.getRecord() != null) {
            sRecord.getRecord().setTotalDuration(mPlayer.getDuration());
            sRecord.getRecord().setCurrentDuration(mPlayer.getCurrentPosition());
            sRecord.reportDuration(mPlayer.getPlaybackParameters().speed);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the record carried in the intent when the static field is empty.
        if (sRecord == null) {
            sRecord = LearningRecordUtil.fromIntent(getIntent(), null);
        }

        setContentView(R.layout.activity_course_media_detail);
        mRlParent = findViewById(R.id.rl_parent);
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

        mLlLoading = findViewById(R.id.ll_loading);
        mIvLoading = findViewById(R.id.iv_loading);
        mTvLoading = findViewById(R.id.tv_loading);
        mTvWatermarkA = findViewById(R.id.tv_watermark_a);
        mTvWatermarkB = findViewById(R.id.tv_watermark_b);

        mLlNotWifi = findViewById(R.id.ll_not_wifi);
        mTvNotWifi = findViewById(R.id.tv_not_wifi);
        mTvContinue = findViewById(R.id.tv_continue);
        mLlCannotPlay = findViewById(R.id.ll_cannot_play);
        mIvCannotPlayBack = findViewById(R.id.iv_cannot_play_back);
        mIvCannotPlay = findViewById(R.id.iv_cannot_play);
        mTvCannotPlay = findViewById(R.id.tv_cannot_play);
        mIvVideoControlHelper = findViewById(R.id.iv_video_control_helper);


        // These controls live inside the player's controller layout, so they are looked up through
        // the player view and not the activity root.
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
        mProgressControl = mVideoPlayer.findViewById(R.id.exo_progress);

        mNsvContent = findViewById(R.id.nsv_content);
        mKivContent = findViewById(R.id.kiv_content);
        mBcControl = findViewById(R.id.bc_control);
        mCvComments = findViewById(R.id.cv_comments);
        mCpvContent = findViewById(R.id.cpv_content);
        mCrvReply = findViewById(R.id.crv_reply);
        mCrvReplies = findViewById(R.id.crv_replies);
        mRlNoAuth = findViewById(R.id.rl_no_auth);
        mIvNoAuthBack = findViewById(R.id.iv_no_auth_back);

        // A record whose kld type is neither 1 nor 2 shows the cannot-play panel at once, before
        // any detail has loaded.
        if (sRecord != null && sRecord.getRecord() != null && (sRecord.getRecord().getKldType() != 1 && sRecord.getRecord().getKldType() != 2)) {
            mLlCannotPlay.setVisibility(View.VISIBLE);
        }
        mColorWhite = getResources().getColor(R.color.white);
        mColorBlue = getResources().getColor(R.color.color_00BED7);
        // Read once per creation, so a changed Wi-Fi autoplay setting applies the next time the
        // activity is created.
        mWifiAutoPlay = SPUtil.getInstance().isWifiAutoPlay();
        initEvents();
        getData();
    }

    /**
     * Must run after every view is bound in onCreate and before getData, because the success
     * callback prepares the player created here.
     */
    private void initEvents() {
        // Returns false, so it only watches touches; any touch while playing pushes back the idle
        // alert without consuming the event.
        mRlParent.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        resetNotOperation();
                    }
                    break;
            }
            return false;
        });
        // Shows the second entry of the speed array, matching the initial mCurrentSpeed of 2.
        mTvSpeed.setText(getResources().getStringArray(R.array.speed)[1]);

        mIvBack.setOnClickListener(this);
        mIvCannotPlayBack.setOnClickListener(this);
        mIvNoAuthBack.setOnClickListener(this);
        mIvVideoControlHelper.setOnClickListener(this);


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

        mTvContinue.setOnClickListener(this);
        mIvLock.setOnClickListener(this);
        mTvResolution.setOnClickListener(this);
        mTvSpeed.setOnClickListener(this);
        mIvFullscreen.setOnClickListener(this);


        mBcControl.setEventListener(this);


        // One player serves the whole activity, shared by the knowledge info view and the player
        // view; it is released and set to null only in onDestroy.
        mPlayer = new SimpleExoPlayer.Builder(this).build();
        mKivContent.setPlayer(mPlayer);
        mVideoPlayer.setPlayer(mPlayer);
        mPlayer.addListener(CourseMediaDetailActivity.this);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            mVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (mVolumeMax > 0) {
                // Spreading the full volume range over 500 px of drag makes the step independent
                // of the device's maximum.
                mVolumeStep = 500f / mVolumeMax;
            }
        }


        // The scrub listener only warns and never blocks the seek: the first forward scrub per
        // item shows the fast-forward toast, unless the record's credit compares equal in
        // StringUtil.isCreditEqual.
        mProgressControl.addListener(new TimeBar.OnScrubListener() {
            @Override
            public void onScrubStart(TimeBar timeBar, long position) {
                if (mPlayer != null && position > mPlayer.getCurrentPosition()) {
                    if (!isFastTip) {
                        if (!StringUtil.isCreditEqual(sRecord.getRecord().getCredit())) {
                            isFastTip = true;
                            toastNext(getString(R.string.media_fast_tip));
                        }
                    }
                }
            }

            @Override
            public void onScrubMove(TimeBar timeBar, long position) {
                if (mPlayer != null && position > mPlayer.getCurrentPosition()) {
                    if (!isFastTip) {
                        if (!StringUtil.isCreditEqual(sRecord.getRecord().getCredit())) {
                            isFastTip = true;
                            toastNext(getString(R.string.media_fast_tip));
                        }
                    }
                }
            }

            @Override
            public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {

            }
        });


        // Handles drag-to-seek, brightness, volume and tap or double-tap itself. Returning false
        // while locked or without a player leaves the event to the player view.
        mVideoPlayer.setOnTouchListener((view, event) -> {
            if (mLocked || mPlayer == null) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mOriginX = event.getX();
                    mOriginY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mControlProgress) {
                        long currentPosition = mCurrentPosition;
                        // The horizontal distance from the touch origin is truncated to whole
                        // pixels and counts 5 ms per pixel from the position at drag start. For example,
                        // 200 px to the right adds 1000 ms, and the result is clamped to
                        // 0..mVideoLength.
                        currentPosition += (long) (event.getX() - mOriginX) * 5;
                        if (currentPosition < 0) {
                            currentPosition = 0;
                        } else if (currentPosition > mVideoLength) {
                            currentPosition = mVideoLength;
                        }

                        // A forward drag raises the same one-time warning as the time bar.
                        if (mPlayer != null && currentPosition > mPlayer.getCurrentPosition()) {
                            if (!isFastTip) {
                                if (!StringUtil.isCreditEqual(sRecord.getRecord().getCredit())) {
                                    isFastTip = true;
                                    toastNext(getString(R.string.media_fast_tip));
                                }
                            }
                        }

                        mPlayer.seekTo(currentPosition);
                        mLlProgressControl.setVisibility(View.VISIBLE);
                        mTvTargetTime.setText(TimeUtil.getTimeLengthFromMillis(currentPosition));
                    } else if (mControlBrightness) {
                        // Upward drag raises brightness at one level per pixel from the level at
                        // drag start. For example, starting at 100 and moving up 50 px gives 150,
                        // which is written as 150/255, about 0.59, to this window only, not to the
                        // system setting.
                        float brightness = mBrightness - (event.getY() - mOriginY);
                        if (brightness < 0) {
                            brightness = 0;
                        } else if (brightness > 255) {
                            brightness = 255;
                        }

                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.screenBrightness = brightness / 255;
                        getWindow().setAttributes(lp);

                        mIvSoundLight.setImageDrawable(getResources().
                                getDrawable(brightness >= 1 ? R.drawable.ic_light : R.drawable.ic_light_dark));
                        mPbProgressSoundLight.setProgress((int) brightness);
                    } else if (mControlVolume) {
                        // Upward drag raises the volume, and the division truncates toward zero.
                        // With a maximum of 15 the step is about 33.3 px, so moving up 100 px adds
                        // 3 steps, clamped to 0 through the maximum.
                        int volume = mVolume - (int) ((event.getY() - mOriginY) / mVolumeStep);
                        if (volume < 0) {
                            volume = 0;
                        } else if (volume > mVolumeMax) {
                            volume = mVolumeMax;
                        }

                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

                        mIvSoundLight.setImageDrawable(getResources().
                                getDrawable(volume > 0 ? R.drawable.ic_sound : R.drawable.ic_sound_mute));
                        mPbProgressSoundLight.setProgress(volume);
                    } else {
                        // The first move beyond 5 px on either axis fixes the drag's mode. A
                        // mostly horizontal drag seeks, and pauses playback while it does so; a
                        // vertical drag on the left half sets brightness, and on the right half it
                        // sets volume.
                        float distanceX = Math.abs(event.getX() - mOriginX);
                        float distanceY = Math.abs(event.getY() - mOriginY);
                        if (distanceX > 5 || distanceY > 5) {
                            if (distanceX > distanceY) {
                                mControlProgress = true;
                                mVideoLength = mPlayer.getDuration();
                                mTvTotalTime.setText(TimeUtil.getTimeLengthFromMillis(mVideoLength));
                                mCurrentPosition = mPlayer.getCurrentPosition();
                                mPlayer.setPlayWhenReady(false);
                            } else {
                                if (mOriginX <= view.getWidth() / 2) {
                                    // The system brightness is read only on the first brightness
                                    // drag; later drags continue from the level saved at the end
                                    // of the previous one.
                                    if (mBrightness < 0) {

                                        try {
                                            mBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    mControlBrightness = true;
                                    mLlSoundLight.setVisibility(View.VISIBLE);
                                    mIvSoundLight.setImageDrawable(getResources().
                                            getDrawable(mBrightness > 0 ? R.drawable.ic_light : R.drawable.ic_light_dark));
                                    mPbProgressSoundLight.setMax(255);
                                    mPbProgressSoundLight.setProgress((int) mBrightness);
                                } else {
                                    mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                    mControlVolume = true;
                                    mLlSoundLight.setVisibility(View.VISIBLE);
                                    mIvSoundLight.setImageDrawable(getResources().
                                            getDrawable(mVolume > 0 ? R.drawable.ic_sound : R.drawable.ic_sound_mute));
                                    mPbProgressSoundLight.setMax(mVolumeMax);
                                    mPbProgressSoundLight.setProgress(mVolume);
                                }
                            }
                        }
                    }
                    break;
                // Consumes every ACTION_UP. Ending a seek drag resumes playback and restarts the
                // idle countdown, while ending a brightness drag keeps the final level as the next
                // starting point.
                case MotionEvent.ACTION_UP:
                    if (mControlBrightness) {
                        mBrightness = mPbProgressSoundLight.getProgress();
                        mLlSoundLight.setVisibility(View.GONE);
                        mControlBrightness = false;
                    } else if (mControlVolume) {
                        mLlSoundLight.setVisibility(View.GONE);
                        mControlVolume = false;
                    } else if (mControlProgress) {
                        mControlProgress = false;
                        mLlProgressControl.setVisibility(View.GONE);
                        mPlayer.setPlayWhenReady(true);
                        resetNotOperation();
                    } else {
                        // A tap more than 1000 ms after the last one counts as a single click on
                        // the player view. A quicker second tap toggles play or pause and resets
                        // the time, so a third tap counts as a fresh single click.
                        if (System.currentTimeMillis() - mLastClickTime > 1000) {
                            mLastClickTime = System.currentTimeMillis();
                            view.performClick();
                        } else {
                            mPlayer.setPlayWhenReady(!mPlayer.isPlaying());
                            mLastClickTime = 0;
                        }
                    }
                    return true;
                default:
                    break;
            }
            return false;
        });
    }

    /**
     * Does nothing without a record. On success it refreshes the bottom control and the info view,
     * copies credit, hours, points and media type onto the record, takes the resume point and the
     * idle interval, then runs initView and refreshComments. On failure only the no-auth error
     * shows a panel.
     */
    private void getData() {
        if (sRecord != null && sRecord.getRecord() != null) {
            RequestUtil.getInstance().getCourseKldDetail(this, sRecord.getRecord(), new RequestUtil.RequestCallback<CourseDetailModel.Data>() {
                @Override
                public void success(CourseDetailModel.Data response) {
                    mCourseDetail.setData(response);
                    mBcControl.setData(sRecord, response);
                    mKivContent.setData(response);
                    // Cleared before the null check, so a null response leaves no stale media, and
                    // initView returns early because the stored data is null.
                    mMedias.clear();
                    if (response != null) {
                        if (response.getBaseInfo() != null && response.getBaseInfo().getMediaInfoList() != null) {
                            mMedias.addAll(response.getBaseInfo().getMediaInfoList());
                            sRecord.getRecord().setMediaType(response.getBaseInfo().getResourceType());
                            sRecord.getRecord().setCredit(response.getBaseInfo().getCredit());
                            sRecord.getRecord().setKldCreditHours(response.getBaseInfo().getCreditHours());
                            sRecord.getRecord().setPoints(response.getBaseInfo().getPoints());
                        }
                        if (response.getPlayRecordInfo() != null) {
                            mCurrentPosition = mCourseDetail.getData().getPlayRecordInfo().getCurrentDuration();
                            sRecord.getRecord().setCurrentDuration(mCurrentPosition);
                            // In class mode an item already watched to the end starts from zero;
                            // for example, a current duration of 600000 against a total of 600000
                            // resets the position to 0.
                            if (mCourseDetailModelData != null && mCourseDetail.getData().getPlayRecordInfo().getCurrentDuration() >= mCourseDetail.getData().getPlayRecordInfo().getTotalDuration()) {
                                mCurrentPosition = 0;
                                sRecord.getRecord().setCurrentDuration(0);
                            }
                        }
                        if (response.getControlInfo() != null) {
                            // The control info gives minutes; 5 becomes 300000 ms.
                            mNotOperatedInterval = response.getControlInfo().getNotOperatedIntervel() * 60 * 1000;
                            if (response.getControlInfo().showWatermark()) {
                                mTvWatermarkA.setVisibility(View.VISIBLE);
                                mTvWatermarkB.setVisibility(View.VISIBLE);
                                mTvWatermarkA.setText(response.getControlInfo().getWatermarkText());
                                mTvWatermarkB.setText(response.getControlInfo().getWatermarkText());
                            } else {
                                mTvWatermarkA.setVisibility(View.GONE);
                                mTvWatermarkB.setVisibility(View.GONE);
                            }
                        }
                    }
                    initView();
                    refreshComments();
                }

                @Override
                public void fail(int error, String message) {
                    if (error == ErrorMessageUtil.NO_AUTH) {
                        mRlNoAuth.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Dispatches on the resource type. Types 1 and 2 get the player, types 3 and 4 show the
     * cannot-play panel with their own icon and text, and any other type changes nothing.
     */
    private void initView() {
        if (mCourseDetail.getData() == null || mCourseDetail.getData().getBaseInfo() == null) {
            return;
        }
        switch (mCourseDetail.getData().getBaseInfo().getResourceType()) {
            case 1:
            case 2:
                if (!mLocked) {
                    mIvFullscreen.setVisibility(View.VISIBLE);
                }
                initPlayer();
                break;
            case 4:
                mLlCannotPlay.setVisibility(View.VISIBLE);
                mIvCannotPlay.setImageDrawable(KnowledgeUtil.getTypeDrawable(CourseMediaDetailActivity.this, 7, 4, null));
                mTvCannotPlay.setText(getString(R.string.download_view_zip));

                // For type 4 the record is marked with file type 3 and an end report is sent at
                // once, since no playback follows.
                if (sRecord != null && sRecord.getRecord() != null) {
                    sRecord.getRecord().setFileType(3);
                    sRecord.reportEnd();
                }

                break;
            case 3:
                mLlCannotPlay.setVisibility(View.VISIBLE);
                String fileSuffix = "";
                // The first media entry's suffix picks the document icon; with an empty list the
                // suffix stays empty.
                if (mCourseDetail.getData().getBaseInfo().getMediaInfoList() != null && mCourseDetail.getData().getBaseInfo().getMediaInfoList().size() > 0) {
                    fileSuffix = mCourseDetail.getData().getBaseInfo().getMediaInfoList().get(0).getSuffixName();
                }
                mIvCannotPlay.setImageDrawable(KnowledgeUtil.getTypeDrawable(CourseMediaDetailActivity.this, 7, 3, fileSuffix));
                mTvCannotPlay.setText(getString(R.string.download_view_doc));
                break;
            default:
                // 其他类型
                break;
        }
    }

    /**
     * Also runs again on every definition change, using the position captured just before. The
     * cannot-play panel is hidden even when there is no media and the method returns early.
     */
    private void initPlayer() {
        mLlCannotPlay.setVisibility(View.GONE);
        if (mMedias.isEmpty()) {
            return;
        }
        String mediaPath = "";
        // The first entry whose definition equals the current one wins, and its file id goes onto
        // the record for reporting.
        for (CourseDetailModel.MediaInfo mediaInfo : mMedias) {
            if (mediaInfo.getDefinition() == mCurrentDefinition) {
                mediaPath = mediaInfo.getUrl();

                if (sRecord != null && sRecord.getRecord() != null) {
                    sRecord.getRecord().setFileId(mediaInfo.getFileId());
                }
                break;
            }
        }
        // With no exact match the first entry is used and its definition is adopted, so the label
        // matches what plays. For example, 1080P requested with only 720P and 480P listed plays
        // the first listed entry.
        if (TextUtils.isEmpty(mediaPath)) {
            mediaPath = mMedias.get(0).getUrl();
            mCurrentDefinition = mMedias.get(0).getDefinition();

            if (sRecord != null && sRecord.getRecord() != null) {
                sRecord.getRecord().setFileId(mMedias.get(0).getFileId());
            }
        }


        ConcatenatingMediaSource mediaSource = new ConcatenatingMediaSource();
        mediaSource.addMediaSource(buildMediaSource(mediaPath));
        switch (mCurrentDefinition) {
            case CourseConstant.DEFINITION_4K:
                mTvResolution.setText(R.string.definition_4k);
                mTvLoading.setText(getString(R.string.loading_to_s, getString(R.string.definition_4k)));
                break;
            case CourseConstant.DEFINITION_1080P:
                mTvResolution.setText(R.string.definition_BD);
                mTvLoading.setText(getString(R.string.loading_to_s, getString(R.string.definition_BD)));
                break;
            case CourseConstant.DEFINITION_720P:
                mTvResolution.setText(R.string.definition_HD);
                mTvLoading.setText(getString(R.string.loading_to_s, getString(R.string.definition_HD)));
                break;
            case CourseConstant.DEFINITION_480P:
                mTvResolution.setText(R.string.definition_SD);
                mTvLoading.setText(getString(R.string.loading_to_s, getString(R.string.definition_SD)));
                break;
            default:
                break;
        }
        // The source is prepared before seeking so the seek applies to the new media; playStart
        // then decides whether to play.
        mPlayer.prepare(mediaSource);
        mPlayer.seekTo(mCurrentPosition);
        mVideoPlayer.requestFocus();
        playStart();
    }

    /**
     * Builds a fresh bandwidth meter and HTTP factory on each call, with a user agent based on the
     * app name, and lets ExoPlayer's inferContentType choose DASH, SmoothStreaming, HLS or
     * progressive loading from the URI.
     */
    private MediaSource buildMediaSource(String url) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, bandwidthMeter,
                new DefaultHttpDataSourceFactory(Util.getUserAgent(this, getString(R.string.app_name)), bandwidthMeter));
        Uri uri = Uri.parse(url);
        @C.ContentType int type = Util.inferContentType(uri);
        MediaSource mediaSource;
        switch (type) {
            case C.TYPE_DASH:
                mediaSource = new DashMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
                break;
            case C.TYPE_SS:
                mediaSource = new SsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
                break;
            case C.TYPE_HLS:
                mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
                break;
            case C.TYPE_OTHER:
            default:
                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
                break;
        }
        return mediaSource;
    }

    /**
     * Removes the pending report and idle messages, then stops and releases the player. Setting it
     * to null makes the later null checks in the reporting and handler paths skip their work.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeMessages(HandlerConstant.REPORT_LEARNING_PROGRESS);
        mHandler.removeMessages(HandlerConstant.NOT_OPERATION_INTERVAL);
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        // Clears the static class data so a later plain launch does not inherit class behaviour.
        if (mCourseDetailModelData != null) {//班级
            mCourseDetailModelData = null;
        }
        super.onDestroy();
    }

    /**
     * Drives loading visibility and reporting from ExoPlayer state. READY while playing starts
     * reports and the idle timer, and READY while paused ends them. ENDED reports completion, and
     * BUFFERING shows the loading view.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Once the position reaches the duration the loading view is hidden, whatever the reported
        // state.
        if (mPlayer.getCurrentPosition() >= mPlayer.getDuration()) {
            mLlLoading.setVisibility(View.GONE);
        }
        switch (playbackState) {
            case Player.STATE_READY:
                mLlLoading.setVisibility(View.GONE);
                mTvLoading.setText("");
                mHandler.removeMessages(HandlerConstant.REPORT_LEARNING_PROGRESS);
                if (playWhenReady) {
                    reportStart();
                    mHandler.sendEmptyMessageDelayed(HandlerConstant.REPORT_LEARNING_PROGRESS, HandlerConstant.REPORT_INTERVAL);
                    resetNotOperation();
                } else {
                    mHandler.removeMessages(HandlerConstant.NOT_OPERATION_INTERVAL);
                    reportEnd();
                }
                break;
            case Player.STATE_ENDED:
                // Nothing is reported at the end for kld type 4.
                if (sRecord.getRecord().getKldType() == 4) {
                    break;
                }
                if (mCourseDetailModelData != null) {//班级
                    // An end reached while paused is ignored in class mode, so the next-item jump
                    // only follows a play-through.
                    if (!playWhenReady) {
                        break;
                    }
                    mHandler.removeMessages(HandlerConstant.REPORT_LEARNING_PROGRESS);
                    mHandler.removeMessages(HandlerConstant.NOT_OPERATION_INTERVAL);
                    if (sRecord != null && mPlayer != null && sRecord.getRecord() != null) {
                        sRecord.getRecord().setTotalDuration(mPlayer.getDuration());
                        sRecord.getRecord().setCurrentDuration(mPlayer.getCurrentPosition());
                        // After the end report succeeds the detail is fetched again. A non-empty
                        // credit then decides through StringUtil.isCreditEqual whether
                        // setJumpNextActivity jumps straight away (equal) or applies the section
                        // jump rules.
                        sRecord.reportMediaEnd(mPlayer.getPlaybackParameters().speed, new LearningRecordUtil.OnMediaEndReportListener() {
                            @Override
                            public void onBackSuccess() {
                                if (sRecord == null || (sRecord != null && sRecord.getRecord() == null)) {
                                    return;
                                }
                                RequestUtil.getInstance().getCourseKldDetail(CourseMediaDetailActivity.this, sRecord.getRecord(), new RequestUtil.RequestCallback<CourseDetailModel.Data>() {
                                    @Override
                                    public void success(CourseDetailModel.Data response) {
                                        //单一媒体文件播放结束后，判断是否跳转下一个内容
                                        if (response != null && response.getBaseInfo() != null && !TextUtils.isEmpty(response.getBaseInfo().getCredit())) {
                                            setJumpNextActivity(StringUtil.isCreditEqual(response.getBaseInfo().getCredit()));
                                        }
                                    }

                                    @Override
                                    public void fail(int error, String message) {
                                        if (error == ErrorMessageUtil.NO_AUTH) {
                                            mRlNoAuth.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            }
                        });
                        BusinessLogReport.reportPlayFinish(CourseMediaDetailActivity.this, sRecord.getRecord().getKldId(), sRecord.getRecord().getKldType(), sRecord.getRecord().getCourseKLDId(), sRecord.getRecord().getTrainInfoId(), BusinessLogReport.getVideoQuality(mCurrentDefinition), false, mCurrentNetwork, mPlayer.getCurrentPosition());

                    }
                } else {
                    reportEnd();
                }
                break;
            case Player.STATE_BUFFERING:
                // Buffering at or past the end of a known duration does not show the loading view.
                if (mPlayer.getDuration() > 0 && mPlayer.getCurrentPosition() >= mPlayer.getDuration()) {
                    break;
                }
                mLlLoading.setVisibility(View.VISIBLE);
                break;
            case Player.STATE_IDLE:
            default:
                break;
        }
    }

    /**
     * Keeps the screen on only while media plays. In class mode it starts the near-end check when
     * playing and cancels it when playback stops.
     */
    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        mVideoPlayer.setKeepScreenOn(isPlaying);
        if (mCourseDetailModelData != null) {//班级
            if (!isPlaying) {
                mHandler.removeMessages(3003);
            } else {
                mHandler.removeMessages(3003);
                mHandler.sendEmptyMessage(3003);
            }
        }
    }

    /**
     * Required by the bottom control's listener and intentionally has no effect here.
     */
    @Override
    public void showSwitch() {

    }

    /**
     * Back presses work from the innermost overlay outward: nothing while locked, then the
     * definition menu, the speed menu and the gesture helper. In landscape the screen returns to
     * portrait before the activity can close.
     */
    @Override
    public void onBackPressed() {
        if (mLocked) {
            return;
        }
        if (mLlDefination.isShown()) {
            mLlDefination.setVisibility(View.GONE);
            return;
        }
        if (mLlSpeed.isShown()) {
            mLlSpeed.setVisibility(View.GONE);
            return;
        }
        if (mIvVideoControlHelper.isShown()) {
            mIvVideoControlHelper.setVisibility(View.GONE);
            return;
        }
        if (checkLandscapeOrientation()) {
            changeOrientationToLandscape(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Every click counts as activity and restarts the idle countdown.
        resetNotOperation();
        int viewId = view.getId();
        if (viewId == R.id.iv_back || viewId == R.id.iv_cannot_play_back || viewId == R.id.iv_no_auth_back) {
            onBackPressed();
        } else if (viewId == R.id.iv_video_control_helper) {
            mIvVideoControlHelper.setVisibility(View.GONE);
            playStart();
        } else if (viewId == R.id.tv_continue) {
            mLlNotWifi.setVisibility(View.GONE);
            mPlayWithoutWifi = true;
            playStart();
        } else if (viewId == R.id.iv_lock) {
            // Locking hides back, play, pause, resolution, speed and fullscreen; unlocking
            // restores them and shows pause or play depending on whether the player is playing.
            mLocked = !mLocked;
            if (mLocked) {
                mIvBack.setVisibility(View.GONE);
                mIvLock.setImageDrawable(getResources().getDrawable(R.drawable.ic_locked));
                mExoPlay.setVisibility(View.GONE);
                mExoPause.setVisibility(View.GONE);
                mTvResolution.setVisibility(View.GONE);
                mTvSpeed.setVisibility(View.GONE);
                mIvFullscreen.setVisibility(View.GONE);
            } else {
                mIvBack.setVisibility(View.VISIBLE);
                mIvLock.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock));
                if (mPlayer.isPlaying()) {
                    mExoPause.setVisibility(View.VISIBLE);
                } else {
                    mExoPlay.setVisibility(View.VISIBLE);
                }
                mTvResolution.setVisibility(View.VISIBLE);
                mTvSpeed.setVisibility(View.VISIBLE);
                mIvFullscreen.setVisibility(View.VISIBLE);
            }

        } else if (viewId == R.id.tv_resolution) {
            // Shows only the definitions present in the media list and highlights the current one
            // in blue. Entries absent from the list are not touched here, so they keep their
            // visibility from the layout.
            if (mCourseDetail.getData() != null && mCourseDetail.getData().getBaseInfo() != null && mCourseDetail.getData().getBaseInfo().getMediaInfoList() != null) {
                mLlDefination.setVisibility(View.VISIBLE);
                for (CourseDetailModel.MediaInfo info : mCourseDetail.getData().getBaseInfo().getMediaInfoList()) {
                    switch (info.getDefinition()) {
                        case CourseConstant.DEFINITION_4K:
                            mTv4k.setVisibility(View.VISIBLE);
                            mTv4k.setTextColor(mCurrentDefinition == CourseConstant.DEFINITION_4K ? mColorBlue : mColorWhite);
                            break;
                        case CourseConstant.DEFINITION_1080P:
                            mTv1080p.setVisibility(View.VISIBLE);
                            mTv1080p.setTextColor(mCurrentDefinition == CourseConstant.DEFINITION_1080P ? mColorBlue : mColorWhite);
                            break;
                        case CourseConstant.DEFINITION_720P:
                            mTv720p.setVisibility(View.VISIBLE);
                            mTv720p.setTextColor(mCurrentDefinition == CourseConstant.DEFINITION_720P ? mColorBlue : mColorWhite);
                            break;
                        case CourseConstant.DEFINITION_480P:
                            mTv480p.setVisibility(View.VISIBLE);
                            mTv480p.setTextColor(mCurrentDefinition == CourseConstant.DEFINITION_480P ? mColorBlue : mColorWhite);
                            break;
                        default:
                            break;
                    }
                }
            }
        } else if (viewId == R.id.tv_speed) {
            mLlSpeed.setVisibility(View.VISIBLE);
            mTvSpeed1.setTextColor(mCurrentSpeed == 1 ? mColorBlue : mColorWhite);
            mTvSpeed2.setTextColor(mCurrentSpeed == 2 ? mColorBlue : mColorWhite);
            mTvSpeed3.setTextColor(mCurrentSpeed == 3 ? mColorBlue : mColorWhite);
            mTvSpeed4.setTextColor(mCurrentSpeed == 4 ? mColorBlue : mColorWhite);
        } else if (viewId == R.id.iv_fullscreen) {
            // Toggles on the actual configuration, so the button works whichever way the screen
            // reached its orientation.
            if (checkLandscapeOrientation()) {
                changeOrientationToLandscape(false);
            } else {
                changeOrientationToLandscape(true);
            }
        } else if (viewId == R.id.ll_defination) {
            mLlDefination.setVisibility(View.GONE);
        } else if (viewId == R.id.tv_4k) {
            mLlDefination.setVisibility(View.GONE);
            mCurrentDefinition = CourseConstant.DEFINITION_4K;
            // The position is taken before initPlayer re-prepares, so the new definition resumes
            // at the same point.
            mCurrentPosition = mPlayer.getCurrentPosition();
            initPlayer();
        } else if (viewId == R.id.tv_1080p) {
            mLlDefination.setVisibility(View.GONE);
            mCurrentDefinition = CourseConstant.DEFINITION_1080P;
            mCurrentPosition = mPlayer.getCurrentPosition();
            initPlayer();
        } else if (viewId == R.id.tv_720p) {
            mLlDefination.setVisibility(View.GONE);
            mCurrentDefinition = CourseConstant.DEFINITION_720P;
            mCurrentPosition = mPlayer.getCurrentPosition();
            initPlayer();
        } else if (viewId == R.id.tv_480p) {
            mLlDefination.setVisibility(View.GONE);
            mCurrentDefinition = CourseConstant.DEFINITION_480P;
            mCurrentPosition = mPlayer.getCurrentPosition();
            initPlayer();
        } else if (viewId == R.id.ll_speed) {
            mLlSpeed.setVisibility(View.GONE);
        } else if (viewId == R.id.tv_speed_1) {
            changeSpeed(mTvSpeed1, 1, 0.5f);
        } else if (viewId == R.id.tv_speed_2) {
            changeSpeed(mTvSpeed2, 2, 1f);
        } else if (viewId == R.id.tv_speed_3) {
            changeSpeed(mTvSpeed3, 3, 1.25f);
        } else if (viewId == R.id.tv_speed_4) {
            changeSpeed(mTvSpeed4, 4, 1.5f);
        }
    }

    /**
     * Ends the report at the old speed, applies the new PlaybackParameters, then starts a new
     * report, so each segment is reported with the speed it was played at. For example, the third
     * entry sets index 3 and speed 1.25.
     */
    private void changeSpeed(TextView tv, int index, float speed) {
        mLlSpeed.setVisibility(View.GONE);
        mCurrentSpeed = index;
        Toast.makeText(this, getString(R.string.speed_f, speed), Toast.LENGTH_SHORT).show();
        mTvSpeed.setText(tv.getText());
        reportEnd();
        mPlayer.setPlaybackParameters(new PlaybackParameters(speed));
        reportStart();
    }

    /**
     * Landscape hides the bottom control, shows the lock, resolution and speed controls, fills the
     * height, sets fullscreen and paints the navigation bar black after saving its colour.
     * Portrait reverses each step and uses a fixed height from dimensions.
     */
    private void changeOrientationToLandscape(boolean landscape) {
        if (landscape) {
            mBcControl.setVisibility(View.GONE);
            mIvLock.setVisibility(View.VISIBLE);
            mTvResolution.setVisibility(View.VISIBLE);
            mTvSpeed.setVisibility(View.VISIBLE);
            mIvFullscreen.setImageDrawable(getResources().getDrawable(R.drawable.ic_fullscreen_exit));
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideoPlayer.getLayoutParams();
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            mVideoPlayer.setLayoutParams(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mNavigationBarColor = getWindow().getNavigationBarColor();
                getWindow().setNavigationBarColor(Color.BLACK);
            }

            // The first landscape entry ever pauses playback and shows the gesture helper; the
            // stored flag keeps it from appearing again, and tapping the helper calls playStart.
            if (!SPUtil.getInstance().isVideoControlHelperShown()) {
                playStop();
                SPUtil.getInstance().setVideoControlHelperShown(true);
                mIvVideoControlHelper.setVisibility(View.VISIBLE);
            }
        } else {
            mBcControl.setVisibility(View.VISIBLE);
            mIvLock.setVisibility(View.GONE);
            mTvResolution.setVisibility(View.GONE);
            mTvSpeed.setVisibility(View.GONE);
            mIvFullscreen.setImageDrawable(getResources().getDrawable(R.drawable.ic_fullscreen));
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(mNavigationBarColor);
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideoPlayer.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.webdemen_211);
            mVideoPlayer.setLayoutParams(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private boolean checkLandscapeOrientation() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Restarts the idle countdown from the full interval. It is called on touches while playing,
     * on any click, on READY while playing, and at the end of a seek drag.
     */
    private void resetNotOperation() {
        if (mNotOperatedInterval > 0) {
            mHandler.removeMessages(HandlerConstant.NOT_OPERATION_INTERVAL);
            mHandler.sendEmptyMessageDelayed(HandlerConstant.NOT_OPERATION_INTERVAL, mNotOperatedInterval);
        }
    }

    /**
     * Pauses even when the activity is inactive, but only shows the popup while it is active;
     * confirming calls playStart, which also restarts the near-end check in class mode.
     */
    private void showNotOperationAlert() {
        playStop();
        if (!mActive) {
            return;
        }
        PopupWindows.getInstance().showCommonContentButton(mBcControl,
                getString(R.string.learning_notify), getString(R.string.still_here),
                getString(R.string.confirm), CourseMediaDetailActivity.this::playStart);
    }

    @Override
    public void showComments(CourseDetailModel.Data data, BottomControlView.BottomViewControlListener
            bottomViewControlListener) {
        // The panel receives the same listener, so actions inside it can call back into this
        // activity.
        mCvComments.setComments(data, bottomViewControlListener);
        mCvComments.setVisibility(View.VISIBLE);
        mCvComments.refresh();
    }

    @Override
    public void showCommentPost(CourseDetailModel.Data data, BottomControlView.BottomViewControlListener
            bottomViewControlListener) {
        mCpvContent.setData(data, bottomViewControlListener);
        mCpvContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCommentReplies(CourseDetailModel.Data data, CommentResult.Comment comment,
                                   BottomControlView.BottomViewControlListener bottomViewControlListener) {
        // The comment list is made visible too, so it stays underneath when the replies panel
        // closes.
        mCvComments.setVisibility(View.VISIBLE);
        mCrvReplies.setComments(data, comment, bottomViewControlListener);
        mCrvReplies.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCommentReply(CourseDetailModel.Data data, CommentResult.Comment comment,
                                 BottomControlView.BottomViewControlListener bottomViewControlListener) {
        mCrvReply.setData(data, comment, bottomViewControlListener);
        mCrvReply.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshComments() {
        // Refreshes the panel, then requests comments for the record's kld id with the fixed
        // arguments 7, 0 and 20 to update the bottom control.
        mCvComments.refresh();
        if (sRecord != null && sRecord.getRecord() != null) {
            RequestUtil.getInstance().getComments(this, sRecord.getRecord().getKldId(), 7, 0, 20, new RequestUtil.RequestCallback<CommentResult>() {
                @Override
                public void success(CommentResult response) {
                    // A response that arrives after the activity is destroyed is dropped, so
                    // destroyed views are not touched; the check needs API 17 and is skipped below
                    // it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                        return;
                    }
                    if (response.getCommentlists() != null) {
                        mBcControl.setComments(response.getCommentlists());
                        // The total count is shown only when the returned page is non-empty; an
                        // empty page shows 0, and a null list clears the comments without changing
                        // the count.
                        if (response.getCommentlists().size() > 0) {
                            mBcControl.setCommentsNum(response.getTotalnum());
                        } else {
                            mBcControl.setCommentsNum(0);
                        }
                    } else {
                        mBcControl.setComments(new ArrayList<>());
                    }
                }

                @Override
                public void fail(int error, String message) {
                }
            });
        }
    }


    /**
     * 跳转下一小节
     *
     * @param finish true-当前内容已完成，直接跳转 false-按跳转设置判断是否可跳转
     */
    private void setJumpNextActivity(boolean finish) {

        // Posted to the handler so the search and jump run on the handler's thread after the
        // current callback returns.
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                if (mCourseDetailModelData != null && mCourseDetailModelData.getKldSectionList() != null && mCourseDetailModelData.getKldSectionList().size() > 0) {
                    // The current section is found by sectionId and the current course by childId
                    // inside it; a course that is not found leads to no jump.
                    long childId = sRecord.getRecord().getChildId();//当前kid
                    long sectionId = sRecord.getRecord().getSectionId();//当前sect
                    int sectIndex = 0;
                    for (int i = 0; i < mCourseDetailModelData.getKldSectionList().size(); i++) {
                        CourseDetailModel.KLDSection kldSection = mCourseDetailModelData.getKldSectionList().get(i);
                        if (kldSection != null && kldSection.getCourseList() != null && sectionId == kldSection.getId()) {
                            sectIndex = i;
                            int indexKid = 0;
                            boolean isHaveKid = false;
                            for (int j = 0; j < kldSection.getCourseList().size(); j++) {
                                CourseDetailModel.Course course = kldSection.getCourseList().get(j);
                                if (course != null && course.getCourseInfo() != null) {
                                    if (childId == course.getCourseInfo().getId()) {
                                        indexKid = j;
                                        isHaveKid = true;
                                        Log.i(TAG, "---------:" + sectionId);
                                        break;
                                    }
                                }
                            }

                            if (isHaveKid) {
                                // The last course in a section moves on to the next section only
                                // if one exists; otherwise the code just logs.
                                if (indexKid >= kldSection.getCourseList().size() - 1) {// 看是否为本章最后一小节
                                    if (sectIndex < mCourseDetailModelData.getKldSectionList().size() - 1) {
                                        CourseDetailModel.KLDSection kldSectionNext = mCourseDetailModelData.getKldSectionList().get(sectIndex + 1);
                                        Log.i(TAG, "---------------------:" + sectionId);
                                        //调用接口判断当前章节的learningRate是否已完成
                                        if (kldSectionNext != null && kldSectionNext.getCourseList() != null && kldSectionNext.getCourseList().size() > 0) {
                                            CourseDetailModel.KLDSection finalKldSectionNext = kldSectionNext;
                                            // Refetches the class detail to read the current
                                            // section's learning rate. If StringUtil.isCreditEqual
                                            // passes, or the class jump flag is not 0, the first
                                            // course of the next section opens; a flag of 0 with
                                            // an unfinished section only shows a toast.
                                            RequestUtil.getInstance().getMediaCourseKldDetail(CourseMediaDetailActivity.this,
                                                    -1, -1, 6, mCourseDetailModelData.getBaseInfo().getId(), new RequestUtil.RequestCallback<CourseDetailModel.Data>() {
                                                        @Override
                                                        public void success(CourseDetailModel.Data response) {
                                                            Log.i(TAG, "----------------success----------------------:" + sectionId);
                                                            if (response != null && response.getKldSectionList() != null && response.getKldSectionList().size() > 0) {
                                                                for (int o = 0; o < response.getKldSectionList().size(); o++) {
                                                                    if (sectionId == response.getKldSectionList().get(o).getId()) {
                                                                        if (response.getKldSectionList().get(o).getLearningRate() != null) {
                                                                            if (StringUtil.isCreditEqual(response.getKldSectionList().get(o).getLearningRate())) {
                                                                                Log.i(TAG, "------isFinish is true------:" + sectionId);
                                                                                setChapterReplace(finish, finalKldSectionNext);
                                                                            } else {
                                                                                if (mCourseDetailModelData.getControlInfo() != null
                                                                                        && mCourseDetailModelData.getControlInfo().getJumpFlag() == 0) {
                                                                                    Log.i(TAG, "--------------isFinish is false --JumpFlag()==0------------------");
                                                                                    ToastUtils.showLongToast(R.string.class_no_complete_tip);
                                                                                    return;
                                                                                }
                                                                                Log.i(TAG, "--------------isFinish is false --JumpFlag()!=0------------------");
                                                                                setChapterReplace(finish, finalKldSectionNext);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void fail(int error, String message) {

                                                        }
                                                    });
                                        }
                                    } else {
                                        Log.i(TAG, getString(R.string.media_content_bootom));
                                    }
                                } else {
                                    // A course that is not last in its section leads to the next
                                    // course in the same list.
                                    CourseDetailModel.Course courseData = kldSection.getCourseList().get(indexKid + 1);//跳转下一个kid
                                    if (courseData != null && courseData.getCourseInfo() != null && (courseData.getCourseInfo().getResourceType() == 1 || courseData.getCourseInfo().getResourceType() == 2)) {
                                        mStartOrContinueRecord = sRecord.getDeepCopy();
                                        mStartOrContinueRecord.getRecord().setTarget(courseData);
                                        // A media course opens through jumpToCourseMedia only when
                                        // the item is finished or the section's jump flag is not
                                        // 0, after rewinding the current player to zero; otherwise
                                        // a not-finished toast is shown.
                                        if (finish || kldSection.getJumpFlag() != 0) {
                                            // 视频直接重新播放
                                            mPlayer.seekTo(0);
                                            mCurrentPosition = 0;
                                            KnowledgeUtil.jumpToCourseMedia(CourseMediaDetailActivity.this, mStartOrContinueRecord, mCourseDetailModelData);
                                        } else {
                                            ToastUtils.showLongToast(R.string.media_no_complete_tip);
                                        }
                                    } else {
                                        mStartOrContinueRecord = sRecord.getDeepCopy();
                                        mStartOrContinueRecord.getRecord().setTarget(courseData);
                                        // Other resource types go through jumpTo, and this
                                        // activity finishes unless the copied record's kld type is
                                        // 4.
                                        if (finish||kldSection.getJumpFlag() != 0) {
                                            KnowledgeUtil.jumpTo(CourseMediaDetailActivity.this, mStartOrContinueRecord);
                                            if (mStartOrContinueRecord.getRecord().getKldType() != 4) {
                                                finish();
                                            }
                                        } else {
                                            ToastUtils.showLongToast(R.string.media_no_complete_tip);
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        });

    }


    /**
     * 章节跳转
     *
     * @param finish     当前内容是否已完成
     * @param kldSection 一章节信息
     */
    private void setChapterReplace(boolean finish, CourseDetailModel.KLDSection kldSection) {
        // Opens the first course of the given section. For resource type 1 or 2 the copy also gets
        // the new section id, the player rewinds and jumpToCourseMedia keeps the class data; any
        // other type goes through jumpTo, and the activity finishes unless the kld type is 4.
        CourseDetailModel.Course courseDataFirst = kldSection.getCourseList().get(0);
        if (courseDataFirst != null && courseDataFirst.getCourseInfo() != null && (courseDataFirst.getCourseInfo().getResourceType() == 1 || courseDataFirst.getCourseInfo().getResourceType() == 2)) {
            mStartOrContinueRecord = sRecord.getDeepCopy();
            mStartOrContinueRecord.getRecord().setTarget(courseDataFirst);
            mStartOrContinueRecord.getRecord().setSectionId(kldSection.getId());
            Log.i(TAG, "----courseDataFirst !=null ------:" + finish + "----:" + kldSection.getJumpFlag());
            mPlayer.seekTo(0);
            mCurrentPosition = 0;
            KnowledgeUtil.jumpToCourseMedia(CourseMediaDetailActivity.this, mStartOrContinueRecord, mCourseDetailModelData);
        } else {
            mStartOrContinueRecord = sRecord.getDeepCopy();
            mStartOrContinueRecord.getRecord().setTarget(courseDataFirst);
            Log.i(TAG, "------------courseDataFirst ==null ----------------:");
            KnowledgeUtil.jumpTo(CourseMediaDetailActivity.this, mStartOrContinueRecord);
            if (mStartOrContinueRecord.getRecord().getKldType() != 4) {
                finish();
            }
        }
    }

    //toast 提示
    private void toastNext(String message) {
        // Inflates a custom toast view without a parent; in landscape it sits near the bottom on a
        // dark shape, and in portrait near the top.
        View toastView = LayoutInflater.from(CourseMediaDetailActivity.this).inflate(R.layout.layout_media_toast_view, null, false);
        TextView media_toast_tv = toastView.findViewById(R.id.media_toast_tv);
        media_toast_tv.setText(message);
        if (checkLandscapeOrientation()) {
            media_toast_tv.setBackground(getResources().getDrawable(R.drawable.shape_media_view_toast));
            ToastUtils.showToastMediaView(Gravity.BOTTOM | Gravity.CENTER, 0, getResources().getDimensionPixelOffset(R.dimen.webdemen_40), toastView);
        } else {
            media_toast_tv.setBackground(getResources().getDrawable(R.drawable.shape_media_view_toast_portrait));
            ToastUtils.showToastMediaView(Gravity.TOP | Gravity.CENTER, 0, getResources().getDimensionPixelOffset(R.dimen.webdemen_140), toastView);
        }
    }

    /**
     * 判断是否可以跳转下一节
     *
     * @return
     */
    private boolean isNextContent() {
        // Answers whether another item follows the current one: true when the current course is
        // not last in its section, or when its section is not the last. Kld type 4, missing lists
        // or a course that is not found give false. For example, with sections A of 3 and B of 2
        // courses, the last of A gives true and the last of B gives false.
        if (sRecord.getRecord().getKldType() == 4) {
            return false;
        }
        if (mCourseDetailModelData.getKldSectionList() != null && mCourseDetailModelData.getKldSectionList().size() > 0) {
            long childId = sRecord.getRecord().getChildId();//当前kid
            long sectionId = sRecord.getRecord().getSectionId();//当前sect
            for (int i = 0; i < mCourseDetailModelData.getKldSectionList().size(); i++) {
                CourseDetailModel.KLDSection kldSection = mCourseDetailModelData.getKldSectionList().get(i);
                if (kldSection != null && kldSection.getCourseList() != null) {
                    if (sectionId == kldSection.getId()) {
                        for (int j = 0; j < kldSection.getCourseList().size(); j++) {
                            CourseDetailModel.Course courseData = kldSection.getCourseList().get(j);
                            if (courseData != null && courseData.getCourseInfo() != null) {
                                if (childId == courseData.getCourseInfo().getId()) {
                                    if (j >= kldSection.getCourseList().size() - 1) {
                                        if (i >= mCourseDetailModelData.getKldSectionList().size() - 1) {
                                            return false;
                                        } else {
                                            return true;
                                        }
                                    } else {
                                        return true;
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
}
