/*
 * Holds at most one MediaRecorder and one MediaPlayer, and starting either releases the old one
 * first. Recording starts synchronously. Playback prepares in the background and starts itself
 * once ready. The caller starts the view's animation with playAnimation. It stops when playback
 * completes or the player is released. destory releases both and drops the view; the manager can
 * be used again afterwards because every start makes new instances.
 */
package com.zalmevik.hiclass.util;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Records audio to a file and plays audio files or URLs, with an optional animation on the view
 * that shows the playing state. One recording and one playback at a time.
 */
public class SuperMediaManager {
    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;
    private ImageView mAnimView;

    public void startRecord(String filePath) {
        // Ends any recording still running, so the old recorder is released before a new one is
        // made.
        stopRecord();
        mRecorder = new MediaRecorder();
        // The setters run in the order MediaRecorder requires (source, format, encoder, file)
        // before prepare; another order throws IllegalStateException.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setOutputFile(filePath);
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // A recorder that failed to start is released and cleared, so a later stopRecord does
            // nothing.
            mRecorder.release();
            mRecorder = null;
        }
    }

    public void stopRecord() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // stop right after start throws; the file is unusable then.
                e.printStackTrace();
            }
            // Released even when stop threw, so the native recorder is never left held.
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * Duration of an audio file in milliseconds, 0 when it can't be read.
     */
    public int getRecordDuration(String filePath) {
        // A throwaway player, so measuring never disturbs mPlayer; the finally block releases it
        // on every path.
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(filePath);
            player.prepare();
            return player.getDuration();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return 0;
        } finally {
            player.release();
        }
    }

    public void play(String path) {
        // Releasing first also stops the animation, so every play begins from a stopped animation.
        releasePlayer();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(path);
            // start runs only after prepareAsync finishes; play itself returns at once.
            mPlayer.setOnPreparedListener(MediaPlayer::start);
            // Completion stops the animation but keeps mPlayer until the next play or destory.
            mPlayer.setOnCompletionListener(mp -> stopAnimation());
            mPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // A setDataSource or prepareAsync failure releases the player and stops the animation.
            releasePlayer();
        }
    }

    public void initPlayAnim(ImageView view) {
        // The view is only stored here; nothing animates until playAnimation.
        mAnimView = view;
    }

    public void playAnimation() {
        if (mAnimView != null) {
            Drawable background = mAnimView.getBackground();
            // Only a background that is an AnimationDrawable animates; any other background is
            // left as it is.
            if (background instanceof AnimationDrawable) {
                ((AnimationDrawable) background).start();
            }
        }
    }

    private void stopAnimation() {
        if (mAnimView != null) {
            Drawable background = mAnimView.getBackground();
            if (background instanceof AnimationDrawable) {
                ((AnimationDrawable) background).stop();
            }
        }
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        stopAnimation();
    }

    public void destory() {
        stopRecord();
        releasePlayer();
        // The view is cleared after release, so the manager no longer refers to it.
        mAnimView = null;
    }
}
