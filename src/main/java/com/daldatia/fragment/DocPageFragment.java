/*
 * Hosts the main document whiteboard and a container that shows one of three child players at a
 * time: a live video stream, a warm-up movie or a movie stream. Each play or ready method reuses
 * or creates its child, gives it the ids and the listener, and then swaps it into the shared
 * container with replace, so starting one player displaces whichever child was there before. The
 * matching stop or remove method hides the container, stops playback, removes the child and drops
 * the reference. As the whiteboard state callback, this fragment also starts the warm-up video,
 * opens the default document before class begins and reacts to class-start messages.
 */
package com.daldatia.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gardavex.whiteboardsdk.manage.GardaVexWhiteBoardKit;
import com.gardavex.whiteboardsdk.manage.WhiteBoard;
import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.gardavex.whiteboardsdk.widget.WhiteBoardView;
import com.daldatia.R;
import com.daldatia.base.BaseFragmentCH;
import com.daldatia.common.RoomVariable;
import com.daldatia.listener.OnCHVideoListener;
import com.daldatia.manage.RoomSession;
import com.ralvovo.bean.RoomInfo;
import com.ralvovo.interfaces.IWBStateCallBack;
import com.ralvovo.manage.RoomControler;
import com.ralvovo.manage.WBSession;

public class DocPageFragment extends BaseFragmentCH implements IWBStateCallBack {

    /**
     * The main whiteboard view; its board is created in init with an empty name.
     */
    private WhiteBoardView mContainer;
    private WhiteBoard mWhiteBoard;

    private FrameLayout mVideoContainer;
    private CHLiveVideoFragment mVideoFragment;
    private CHLiveWarmVideoFragment mWarmVideoFragment;
    private CHLiveMovieFragment mMovieFragment;
    private OnCHVideoListener mListener;
    /**
     * Warm-up URL built in setWarmVideo; it also serves as the stream id that onMovieStateChanged
     * compares against to stop the warm-up.
     */
    private String mWarmUrl;
    public static DocPageFragment newInstance() {
        return new DocPageFragment();
    }

    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_doc_page;
    }

    @Override
    public void init(View rootView) {
        mVideoContainer = rootView.findViewById(R.id.video_container);
        mContainer = rootView.findViewById(R.id.whiteboard);
        mContainer.setWhiteBoardColor(Color.parseColor("#DCE2F1"));

        mWhiteBoard = GardaVexWhiteBoardKit.getInstance().createWhiteBoard(getActivity(),mContainer,"");
        // Registers this fragment for whiteboard state callbacks; onDestroy clears the
        // registration.
        WBSession.getInstance().setIWBStateCallBack(this);
    }

    public void playVideo(String streamid,String fileId) {
        // The child is created once and reused, and the ids and listener are set before it is
        // added so its init and onStart see them. It is added only while this fragment is attached
        // and the child is not yet added; commitAllowingStateLoss lets the swap go through even
        // after state has been saved.
        if (mVideoFragment == null) {
            mVideoFragment = CHLiveVideoFragment.newInstance();
        }
        mVideoFragment.setStream(streamid,fileId);
        mVideoFragment.setListener(mListener);
        if (isAdded() && !mVideoFragment.isAdded()) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            mVideoContainer.setVisibility(View.VISIBLE);
            transaction.replace(R.id.video_container,mVideoFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public void hideMp4Loading() {
        if(mVideoFragment != null) {
            mVideoFragment.hideLoading();
        }
    }

    public void setPauseState() {
        if(mVideoFragment != null) {
            mVideoFragment.setPauseState();
        }
    }
    /**
     * The container is hidden even when no child exists; the child is stopped before removal and
     * then forgotten, so the next playVideo builds a new one.
     */
    public void stopVideo() {
        if (mVideoContainer != null) {
            mVideoContainer.setVisibility(View.GONE);
        }

        if(isAdded() && mVideoFragment != null) {
            mVideoFragment.stopVideo();

            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(mVideoFragment);
            transaction.commitAllowingStateLoss();
            mVideoFragment = null;
        }
    }

    /**
     * Works like playVideo but for the warm-up movie; the path is a full URL and isCycle asks for
     * looping.
     */
    public void playWarmVideo(String path,boolean isCycle) {
        if (mWarmVideoFragment == null) {
            mWarmVideoFragment = CHLiveWarmVideoFragment.newInstance();
        }
        mWarmVideoFragment.setWarmVideo(path,isCycle);
        mWarmVideoFragment.setListener(mListener);
        if (isAdded() && !mWarmVideoFragment.isAdded()) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            mVideoContainer.setVisibility(View.VISIBLE);
            transaction.replace(R.id.video_container,mWarmVideoFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public void stopWarmVideo() {
        if (mVideoContainer != null) {
            mVideoContainer.setVisibility(View.GONE);
        }

        if(mWarmVideoFragment != null && isAdded()) {
            mWarmVideoFragment.stopVideo();
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(mWarmVideoFragment);
            transaction.commitAllowingStateLoss();
            mWarmVideoFragment = null;
        }
    }

    public void readyForMovieFragment(String streamid) {
        if (mMovieFragment == null) {
            mMovieFragment = CHLiveMovieFragment.newInstance();
        }
        mMovieFragment.setStreamId(streamid);
        mMovieFragment.setListener(mListener);
        if (isAdded() && !mMovieFragment.isAdded()) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            mVideoContainer.setVisibility(View.VISIBLE);
            transaction.replace(R.id.video_container,mMovieFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public void removeMovieFragment() {
        if (mVideoContainer != null) {
            mVideoContainer.setVisibility(View.GONE);
        }
        // Unlike the other stop methods, this skips the removal when the movie child was never
        // added, but it still clears the reference.
        if(isAdded() && mMovieFragment != null ) {
            mMovieFragment.stopVideo();
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if(mMovieFragment.isAdded()) {
                transaction.remove(mMovieFragment);
                transaction.commitAllowingStateLoss();
            }
            mMovieFragment = null;
        }
    }

    @Override
    public void setWarmVideo(ShareDoc doc) {
        // The warm-up is shown only when the room enables it and a document is given.
        if(!RoomControler.isShowWarmVideo() || doc == null) {
            return;
        }
        final boolean isClassBegin = RoomSession.isClassBegin;
        Long starttime = RoomInfo.getInstance().getStarttime();
        // Times are compared in seconds: with a start time of 10000, any time up to 6400 returns
        // early, so the warm-up plays only from one hour before the start onward and only while
        // class has not begun.
        long curtime = System.currentTimeMillis()/1000;
        if (curtime <= (starttime - 60*60) || isClassBegin) {
            return;
        }
        int index = 1;
        String swfpath = doc.getSwfpath();
        if (TextUtils.isEmpty(swfpath)) {
            return;
        }
        int doc_index = swfpath.lastIndexOf('.');
        if (doc_index == -1) {
            return;
        }

        String filePath = String.format("%s-%d%s", swfpath.substring(0, doc_index), index,
                swfpath.substring(doc_index));
        mWarmUrl = "https://" + RoomVariable.host  + ":" + RoomVariable.port + filePath;


        if (TextUtils.isEmpty(mWarmUrl)) {
            return;
        }
        boolean isCycle = true;
        // A warm-up frequency of 1 plays the movie once; any other value loops it.
        if(RoomInfo.getInstance().getWarmupfrequency() == 1) {
            isCycle = false;
        }
        final boolean cycle = isCycle;
        // Playback is posted to the container's view queue, so the fragment swap runs on the UI
        // thread.
        mVideoContainer.post(new Runnable() {
            @Override
            public void run() {
                playWarmVideo(mWarmUrl,cycle);
            }
        });
    }

    @Override
    public void onRemoteMsg(String id, final String name, long time, Object data,
                            boolean inlist, String listid, String fromid, String ext) {
        super.onRemoteMsg(id, name, time, data, inlist, listid, fromid, ext);
        // When class or a group room begins, both PPT publish permissions on the whiteboard view
        // are switched off.
        if(name.equals("ClassBegin") || name.equals("GroupRoomBegin")) {
            if(mContainer != null){
                mContainer.setAllowPptPubVideo(false);
                mContainer.setAllowPptPubAideo(false);
            }
        }
    }

    @Override
    public void onDefaultDoc(ShareDoc doc) {
        final boolean isClassBegin = RoomSession.isClassBegin;
        // The default document opens, by its file id, only before class begins.
        if (mWhiteBoard != null && doc != null && !isClassBegin) {
            mWhiteBoard.openDocument(doc.getFileid(), false);
        }
    }

    /**
     * Stops the warm-up only when the reported stream id equals the warm-up URL and the status is
     * 713 or 714; any other status, or a missing warm-up URL, leaves it running.
     */
    public void onMovieStateChanged(String streamId, int MediaStreamStatus,int opType) {
        //预热文件
        if(TextUtils.isEmpty(mWarmUrl) || TextUtils.isEmpty(streamId)) {
            return;
        }
        boolean stopped = false;

        switch (MediaStreamStatus) {
        case 713:
        case 714:
            stopped = true;
            break;

        }
        if(mWarmUrl.equals(streamId) && stopped) {
            stopWarmVideo();
        }
    }

    public void setListener(OnCHVideoListener listener) {
        this.mListener = listener;
    }

    /**
     * Forwards pause or resume to the live video child only; the warm-up and movie children are
     * not affected.
     */
    public void pauseMedia(boolean isPause) {
        if (mVideoFragment != null) {
            mVideoFragment.pauseVideo(isPause);
        }

    }
    @Override
    public void onWindowlarge() {
    }

    @Override
    public void onWhiteBoardFullScreen(String s, boolean b) {
    }

    @Override
    public void onDestroy() {
        // Unregisters so the whiteboard session stops calling into a destroyed fragment.
        WBSession.getInstance().setIWBStateCallBack(null);
        super.onDestroy();
    }
    @Override
    public void onRoomDocChange() {
    }
}
