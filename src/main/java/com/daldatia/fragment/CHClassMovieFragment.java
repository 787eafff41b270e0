/*
 * Plays a shared movie stream in the classroom through a CHPlayVideoView. The stream id may arrive
 * before or after the view exists. setStreamId stores it and plays it at once only when the view
 * is bound and the fragment is added; otherwise onStart plays the stored id. onDestroyView stops
 * playback.
 */
package com.daldatia.fragment;

import android.view.View;

import com.daldatia.R;
import com.daldatia.base.BaseFragmentCH;
import com.daldatia.view.video.CHPlayVideoView;

/**
 * 教室里播放别人共享的本地电影流。
 */
public class CHClassMovieFragment extends BaseFragmentCH {
    private CHPlayVideoView mVideoView;
    private String mStreamId;

    public static CHClassMovieFragment newInstance() {
        return new CHClassMovieFragment();
    }

    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_movie;
    }

    @Override
    public void init(View rootView) {
        mVideoView = rootView.findViewById(R.id.movie_video_view);
    }

    //界面已创建时立即切换到新的流
    public void setStreamId(String streamId) {
        this.mStreamId = streamId;
        if (mVideoView != null && isAdded()) {
            mVideoView.playVideo(streamId);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mStreamId != null) {
            mVideoView.playVideo(mStreamId);
        }
    }

    @Override
    public void onDestroyView() {
        mVideoView.stopVideo();
        super.onDestroyView();
    }
}
