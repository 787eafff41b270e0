/*
 * Starts and stops playback of a movie URL through CHRoomInterface, remembering the URL because
 * stopping is done by URL.
 */
package com.daldatia.view.video;

import android.content.Context;
import android.util.AttributeSet;

import gardavex.room.CHRoomInterface;
import gardavex.rtc.RtcSurfaceViewRenderer;

/**
 * 本地播放一个视频地址（暖场视频），可循环。
 */
public class CHPlayMovieView extends RtcSurfaceViewRenderer {
    private String mUrl;

    public CHPlayMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void playMovie(String url, boolean isCycle) {
        this.mUrl = url;
        CHRoomInterface.getInstance().startPlayingMovie(url, true, isCycle, false, null);
    }

    public void stopMovie() {
        // Does nothing if no movie was started; clearing mUrl makes repeated calls harmless.
        if (mUrl != null) {
            CHRoomInterface.getInstance().stopPlayingMovie(mUrl);
            mUrl = null;
        }
    }
}
