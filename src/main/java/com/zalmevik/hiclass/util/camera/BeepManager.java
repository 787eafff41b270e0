package com.zalmevik.hiclass.util.camera;

import android.app.Activity;
import android.media.AudioManager;

/**
 * While the scan screen is open the volume keys control the media stream; close gives them back
 * to the default stream.
 */
public final class BeepManager {
    private final Activity mActivity;

    public BeepManager(Activity activity) {
        mActivity = activity;
        mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public void close() {
        mActivity.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
    }
}
