/*
 * Shows the local camera in a large preview, where the user can toggle mirroring and then close
 * back to the classroom. The mirror checkbox starts from the user's isVideoMirror property. Each
 * change is applied to the surface, saved to preferences and broadcast to everyone as a user
 * property. The preview starts in onStart and stops in onStop, and closing is handed to the
 * listener.
 */
package com.daldatia.fragment;

import android.view.View;
import android.widget.CheckBox;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.daldatia.R;
import com.daldatia.base.BaseFragmentCH;
import com.daldatia.view.video.CHVideoView;
import com.ralvovo.bean.MsgType;
import com.resources.utils.SPUtils;
import com.resources.utils.Tools;

/**
 * 编辑自己的视频：大画面预览本地摄像头，可设置镜像，关闭后回到教室。
 */
public class CHEditLocalVideoFragment extends BaseFragmentCH {
    private CHVideoView mVideoView;
    /**
     * Camera source id passed to the video view in onStart. Set it before the fragment starts, or
     * the empty default is used.
     */
    private String mSourceId = "";
    private OnEditLocalVideoListener mListener;

    public static CHEditLocalVideoFragment newInstance() {
        return new CHEditLocalVideoFragment();
    }

    public void setListener(OnEditLocalVideoListener listener) {
        this.mListener = listener;
    }

    public void setVideoSourceId(String sourceId) {
        this.mSourceId = sourceId;
    }

    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_edit_local_video;
    }

    @Override
    public void init(View rootView) {
        mVideoView = rootView.findViewById(R.id.edit_local_video);
        final RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        CheckBox cbMirror = rootView.findViewById(R.id.cb_edit_mirror);
        // Unchecked when the local user is unknown or when Tools.isTrue rejects the stored
        // property.
        cbMirror.setChecked(mySelf != null && Tools.isTrue(mySelf.properties.get("isVideoMirror")));
        cbMirror.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mVideoView.mSurfaceView.setMirror(isChecked);
            // Saved locally under the classroom preference group, separately from the room-wide
            // property change below.
            SPUtils.put(getContext(), "classroom", "isVideoMirror", isChecked);
            if (mySelf != null) {
                CHRoomInterface.getInstance().changeUserProperty(mySelf.peerId, MsgType.__all.name(), "isVideoMirror", isChecked);
            }
        });
        rootView.findViewById(R.id.iv_edit_close).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.exitEditLocalVideo();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        // Nothing is previewed while the local user is still unknown.
        if (mySelf != null) {
            mVideoView.setPeerId(mySelf.peerId);
            mVideoView.setSourceId(mSourceId);
            mVideoView.hidePlaceHolder();
            mVideoView.hideLoadData();
            mVideoView.playLocalVideo();
        }
    }

    @Override
    public void onStop() {
        // Pairs with playLocalVideo in onStart, so the camera preview does not run while the
        // fragment is stopped.
        mVideoView.unPlayLocalVideo();
        super.onStop();
    }

    public interface OnEditLocalVideoListener {
        void exitEditLocalVideo();
    }
}
