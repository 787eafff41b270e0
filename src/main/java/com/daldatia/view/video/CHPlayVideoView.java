/*
 * Plays one remote video stream into this renderer through CHRoomInterface and later stops it by
 * the same stream id.
 */
package com.daldatia.view.video;

import android.content.Context;
import android.util.AttributeSet;

import gardavex.room.CHRoomInterface;
import gardavex.rtc.RtcSurfaceViewRenderer;

/**
 * 播放一路远端视频流（课件视频）的画面。
 */
public class CHPlayVideoView extends RtcSurfaceViewRenderer {
    private String mStreamId;

    public CHPlayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void playVideo(String streamId) {
        this.mStreamId = streamId;
        // Passes this view as the render target; the 2 sits in the position where CHVideoView
        // passes its scaling type.
        CHRoomInterface.getInstance().startPlayRemoteVideo(streamId, this, 2, 0);
    }

    public void stopVideo() {
        // Guarded so stopVideo does nothing before playVideo or after an earlier stop.
        if (mStreamId != null) {
            CHRoomInterface.getInstance().stopPlayRemoteVideo(mStreamId);
            mStreamId = null;
        }
    }
}
