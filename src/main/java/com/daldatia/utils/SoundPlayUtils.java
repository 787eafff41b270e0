/*
 * Plays short UI sounds through one static SoundPool shared by a lazily created singleton. The
 * init methods pick a raw resource per key, load it, and record the SoundPool sound ID in
 * mPositionData. The play methods look up that key, play it and record the returned stream ID in
 * mPlayPositionData so it can be stopped later. A play call for a key whose init method has not
 * run does nothing, because its resource id is still -1. The five permission-check prompts stop
 * one another before playing.
 */
package com.daldatia.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.daldatia.R;
import com.resources.utils.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * 声音播放工具类
 */
public class SoundPlayUtils {
    private static SoundPlayUtils instance = null;
    /**
     * Static, so every instance shares it; each constructor call builds a new pool and replaces
     * the shared one.
     */
    private static SoundPool mSoundPlayer;
    /**
     * Key to the sound ID returned by SoundPool.load, filled by the init methods.
     */
    private Map<String,Integer> mPositionData = new HashMap<>();
    /**
     * Key to the stream ID of the latest play, which unplay uses to stop it; a new play for the
     * same key overwrites the older stream ID.
     */
    private Map<String,Integer> mPlayPositionData = new HashMap<>();

    /**
     * Raw resource ids; -1 means not initialized, and play skips such keys.
     */
    private int mMicResId = -1;
    private int mCameraResId = -1;
    private int mSpeakerRedId = -1;
    private int mSuccessResId = -1;
    private int mFailedRedId = -1;
    private int mTrophyTonesResId = -1;
    private int mTimerRedId = -1;

    public SoundPlayUtils() {
        init();
    }

    /**
     * synchronized stops two threads from each creating an instance, and with it a pool.
     */
    public synchronized static SoundPlayUtils getInstance() {
        if (null == instance) {
            instance = new SoundPlayUtils();
        }
        return instance;
    }
    /**
     * Releases the pool and drops the singleton, then clears this object's maps and ids. The next
     * getInstance builds a fresh instance, which needs the init methods again before it plays
     * anything.
     */
    public void resetInstance(){
        if(mSoundPlayer!=null){
            mSoundPlayer.release();
            mSoundPlayer = null;
        }
        if(instance!=null){
            instance = null;
        }
        mPositionData.clear();
        mPlayPositionData.clear();
        mMicResId = -1;
        mCameraResId = -1;
        mSpeakerRedId = -1;
        mSuccessResId = -1;
        mFailedRedId = -1;
        mTrophyTonesResId = -1;
        mTimerRedId = -1;
    }

    /**
     * 实例化声音对象
     */
    public void init() {
        // SDK 21最新的是这个SoundPool
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            // At most 10 streams play at once; beyond that, SoundPool stops a lower-priority
            // stream.
            builder.setMaxStreams(10);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            // Both branches use STREAM_MUSIC, so these sounds follow the media volume.
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            mSoundPlayer = builder.build();
        } else {
            // SDK 21之前使用旧的构造方法
            mSoundPlayer = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        }
    }

    private void play(Context context,String positionKey,int resId){
        if(resId == -1) return;
        if(mSoundPlayer==null){
            init();
        }
        // A preloaded key plays its cached sound ID; a key with no cached sound falls back to
        // loading resId now.
        if(mPositionData.size()>0 && mPositionData.containsKey(positionKey)){
            Integer integer = mPositionData.get(positionKey);
            if(integer!=null){
                // Left and right volume 0.5, priority 0, no loop, normal rate.
                int mPlayId = mSoundPlayer.play(integer, 0.5f, 0.5f, 0, 0, 1.0f);
                mPlayPositionData.put(positionKey,mPlayId);
            } else {
                loadAndPlay(context,positionKey,resId);
            }
        } else {
            loadAndPlay(context,positionKey,resId);
        }
    }
    private void unplay(String positionKey){
        if(mSoundPlayer==null ){
            return;
        }
        // Does nothing for a key that has never played; otherwise it stops the last stream
        // recorded for that key.
        if(mPlayPositionData.size()>0 && mPlayPositionData.containsKey(positionKey)) {
            Integer integer = mPlayPositionData.get(positionKey);
            if (integer != null) {
                mSoundPlayer.stop(integer);
            }
        }
    }

    private void loadAndPlay(Context context,String positionKey,int resId ) {
        if(resId == -1 ) return;
        // Loads resId and plays the new sound ID right away; only the stream ID is recorded, under
        // positionKey, and the sound ID is not cached.
        int position = mSoundPlayer.load(context, resId, 1);
        int mPlayId = mSoundPlayer.play(position, 0.5f, 0.5f, 0, 0, 1.0f);
        mPlayPositionData.put(positionKey,mPlayId);
    }

    /**
     * 播放计时器声音
     */
    public void playTimerAudio(Context context) {
        play(context,"ys_timer_sound",mTimerRedId);
    }

    /**
     * 播放奖杯声音
     *
     * @param context
     */
    public void playTrophyAudio(Context context) {
        play(context,"ys_trophy_tones",mTrophyTonesResId);
    }

    /**
     * 播放摄像头音频
     * @param context
     */
    public void playCameraCheckAudio(Context context) {
        unPlayAllPermissionCheckAudio();
        play(context,"ys_camera_check",mCameraResId);
    }
    /**
     * 播放麦克风音频
     * @param context
     */
    public void playMicCheckAudio(Context context) {
        unPlayAllPermissionCheckAudio();
        play(context,"ys_mic_check",mMicResId);
    }

    /**
     * 扬声器播放
     * @param context
     */
    public void playSpeakerCheckAudio(Context context) {
        unPlayAllPermissionCheckAudio();
        play(context,"ys_speaker_check",mSpeakerRedId);
    }
    /**
     * 权限播放成功
     * @param context
     */
    public void playSuccessAudio(Context context) {
        unPlayAllPermissionCheckAudio();
        play(context,"ys_success_check",mSuccessResId);
    }
    /**
     * 权限播放异常
     * @param context
     */
    public void playFailedAudio(Context context) {
        unPlayAllPermissionCheckAudio();
        play(context,"ys_failed_check",mFailedRedId);
    }
    /**
     * 停止所有权限检测的音频
     */
    public void unPlayAllPermissionCheckAudio(){
        // Matches keys by their _check suffix, so the five permission-check keys are stopped and
        // the timer and trophy keys are not.
        for(String key :mPlayPositionData.keySet()){
            if(key.endsWith("_check")){
                unplay(key);
            }

        }
    }

    /**
     * 初始化加载计时器的声音
     *
     * @param context
     */
    public void initTimerSound(Context context) {
        if(mSoundPlayer==null){
            init();
        }
        // The resource id is kept so that play can load it again if the key has no cached sound.
        mTimerRedId = R.raw.ys_timer;
        int position = mSoundPlayer.load(context, mTimerRedId, 1);
        mPositionData.put("ys_timer_sound",position);
    }

    /**
     * 初始化加载奖杯的声音
     *
     * @param context
     */
    public void initTroPhySound(Context context) {
        if(mSoundPlayer==null){
            init();
        }
        mTrophyTonesResId = R.raw.ys_trophy_tones;
        int position = mSoundPlayer.load(context, mTrophyTonesResId, 1);
        mPositionData.put("ys_trophy_tones",position);
    }

    /**
     * 初始化加载权限检测的声音
     *
     * @param context
     */
    public void initCheckPermissionSound(Context context) {
        if(mSoundPlayer==null){
            init();
        }
        int position = 0;
        String systemLanguage = Tools.getSystemLanguage();
        // Only the language codes tw and ch select the _cn recordings; any other value gets the
        // _en ones.
        if (systemLanguage.equals("tw") || systemLanguage.equals("ch")) {
            position = 1;
        }
        mCameraResId = position == 0 ? R.raw.ys_camera_check_en : R.raw.ys_camera_check_cn;
        mMicResId = position == 0? R.raw.ys_mic_check_en : R.raw.ys_mic_check_cn;
        mSpeakerRedId = position == 0?R.raw.ys_speaker_check_en:R.raw.ys_speaker_check_cn;
        mSuccessResId = position == 0?R.raw.ys_success_check_en:R.raw.ys_success_check_cn;
        mFailedRedId = position == 0?R.raw.ys_failed_check_en:R.raw.ys_failed_check_cn;

        // All five prompts are loaded up front, so later play calls use cached sound IDs.
        int cameraPosition = mSoundPlayer.load(context, mCameraResId, 1);
        mPositionData.put("ys_camera_check",cameraPosition);

        int micPosition = mSoundPlayer.load(context, mMicResId, 1);
        mPositionData.put("ys_mic_check",micPosition);

        int speakerPosition = mSoundPlayer.load(context, mSpeakerRedId, 1);
        mPositionData.put("ys_speaker_check",speakerPosition);

        int successPosition = mSoundPlayer.load(context, mSuccessResId, 1);
        mPositionData.put("ys_success_check",successPosition);

        int failurePosition = mSoundPlayer.load(context, mFailedRedId, 1);
        mPositionData.put("ys_failed_check",failurePosition);



    }
}
