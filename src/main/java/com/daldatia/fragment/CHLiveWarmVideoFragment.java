/*
 * Plays a warm-up movie from a URL, optionally in a loop, with controls that appear on tap.
 * setWarmVideo and setListener must be called before the fragment builds its view and starts,
 * because init hands the listener to the controller and onStart reads the stored URL and loop
 * flag.
 */
package com.daldatia.fragment;

import android.text.TextUtils;
import android.view.View;

import com.daldatia.R;
import com.daldatia.base.BaseFragmentCH;
import com.daldatia.listener.OnCHVideoListener;
import com.daldatia.view.video.CHFullScreenVideoController;
import com.daldatia.view.video.CHPlayMovieView;

public class CHLiveWarmVideoFragment extends BaseFragmentCH implements View.OnClickListener{

    private CHPlayMovieView mVideoView;
    private CHFullScreenVideoController mController;
    private OnCHVideoListener mListener;
    private String mWarmVideoUrl;
    private boolean isCycle;

    public static CHLiveWarmVideoFragment newInstance() {

        return new CHLiveWarmVideoFragment();
    }

    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_live_warm_video;
    }

    @Override
    public void init(View rootView) {
        mVideoView = rootView.findViewById(R.id.live_warm_video_mp4);
        mController = rootView.findViewById(R.id.live_warm_video_control);
        // The loading indicator is hidden as soon as the view is built.
        mController.hideLaoding();
        mVideoView.setOnClickListener(this);
        mController.setListener(mListener);
    }

    public void setListener(OnCHVideoListener listener) {
        this.mListener = listener;

    }

    /**
     * Only stores the values; playback begins in the next onStart, and an empty path leaves the
     * movie unstarted.
     */
    public void setWarmVideo(String path,boolean isCycle) {
        mWarmVideoUrl = path;
        this.isCycle = isCycle;
    }


    @Override
    public void onStart() {
        super.onStart();
        if (!TextUtils.isEmpty(mWarmVideoUrl) && mVideoView != null) {
            mVideoView.playMovie(mWarmVideoUrl,isCycle);
        }
    }

    /**
     * Does nothing once onDestroyView has cleared the video view.
     */
    public void stopVideo() {
        if (mVideoView != null) {
            mVideoView.stopMovie();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only a tap on the movie view brings up the controls.
        if (id == R.id.live_warm_video_mp4) {
            mController.showControllerView();
        }
    }


    @Override
    public void onDestroyView() {
        if (mVideoView != null) {
            mVideoView = null;
        }

        super.onDestroyView();
    }


}
