/*
 * Plays a shared movie stream on the live courseware page, with a full-screen control layer on
 * top. setStreamId only stores the id, and playback starts in onStart, so a new id takes effect on
 * the next start. Tapping the video shows the controller, and onDestroyView stops playback and
 * drops the view.
 */
package com.daldatia.fragment;

import android.view.View;

import com.daldatia.R;
import com.daldatia.base.BaseFragmentCH;
import com.daldatia.listener.OnCHVideoListener;
import com.daldatia.view.video.CHFullScreenVideoController;
import com.daldatia.view.video.CHPlayVideoView;

/**
 * 直播课件页播放共享的电影流，带全屏控制层。
 */
public class CHLiveMovieFragment extends BaseFragmentCH implements View.OnClickListener {
    private CHPlayVideoView mVideoView;
    private CHFullScreenVideoController mController;
    private OnCHVideoListener mListener;
    private String mStreamId;

    public static CHLiveMovieFragment newInstance() {
        return new CHLiveMovieFragment();
    }

    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_live_movie;
    }

    @Override
    public void init(View rootView) {
        mVideoView = rootView.findViewById(R.id.live_movie_view);
        mController = rootView.findViewById(R.id.live_movie_control);
        mController.hideLaoding();
        // setListener must be called before the view is created, because this is the only place
        // the listener is handed to the controller.
        mController.setListener(mListener);
        mVideoView.setOnClickListener(this);
    }

    public void setListener(OnCHVideoListener listener) {
        this.mListener = listener;
    }

    public void setStreamId(String streamId) {
        this.mStreamId = streamId;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mStreamId != null && mVideoView != null) {
            mVideoView.playVideo(mStreamId);
        }
    }

    public void stopVideo() {
        if (mVideoView != null) {
            mVideoView.stopVideo();
        }
    }

    @Override
    public void onClick(View v) {
        mController.showControllerView();
    }

    @Override
    public void onDestroyView() {
        stopVideo();
        // Nulling the view makes stopVideo and onStart skip playback once the view is gone.
        mVideoView = null;
        super.onDestroyView();
    }
}
