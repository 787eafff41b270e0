/*
 * Plays a remote screen-share stream in an RtcSurfaceViewRenderer, scaled to fit by aspect ratio,
 * with gesture handling bound over it. getInstance hands out one shared fragment, which
 * onDestroyView clears. setStreamId must run before onStart for playback to begin, and unPlayVideo
 * stops the same stream.
 */
package com.daldatia.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import gardavex.room.CHRoomInterface;
import gardavex.rtc.RtcSurfaceViewRenderer;

import com.daldatia.R;
import com.daldatia.base.BaseFragmentCH;
import com.ralvovo.listener.GestureViewBinder;

import org.chwebrtc.RendererCommon;

/**
 * 屏幕共享
 */
public class ScreenFragment extends BaseFragmentCH {

    private RtcSurfaceViewRenderer suf_mp4;
    private String mStreamId;
    private static ScreenFragment mInstance;

    public static ScreenFragment getInstance() {
        synchronized ("") {
            // A new fragment is made after the previous one's view was destroyed, because
            // onDestroyView resets mInstance.
            if (mInstance == null) {
                mInstance = new ScreenFragment();
            }
            return mInstance;
        }
    }

    @Override
    public void init(View view) {
        RelativeLayout root_layout = rootView.findViewById(R.id.root_layout);
        suf_mp4 = rootView.findViewById(R.id.suf_mp4);
        suf_mp4.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);// 默认视频内容按照等比例缩放适配视图的尺寸，并且二边可能留有空隙
        GestureViewBinder mGestureViewBinder = GestureViewBinder.bind(getActivity(), root_layout, suf_mp4);
        // bind may return null, in which case the full-group setting is skipped.
        if (mGestureViewBinder != null) {
            mGestureViewBinder.setFullGroup(true);
        }
    }

    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_screen_ys;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Playback starts only once setStreamId has given an id; an id set after onStart takes
        // effect on the next start.
        if (mStreamId != null) {
            CHRoomInterface.getInstance().startPlayRemoteVideo(mStreamId, suf_mp4, 2, 2);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mInstance = null;
    }

    /**
     * 设置屏幕共享的StreamID
     *
     * @param mStreamId
     */
    public void setStreamId(String mStreamId) {
        this.mStreamId = mStreamId;
    }

    /**
     * 取消播放屏幕共享
     */
    public void unPlayVideo() {
        if (mStreamId != null) {
            CHRoomInterface.getInstance().stopPlayRemoteVideo(mStreamId);
        }
    }
}
