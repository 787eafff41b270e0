/*
 * Plays a live video stream in a surface view with a transparent whiteboard layered on top, so
 * marks drawn for that file appear over the picture. The host must call setListener and setStream
 * before the view is built and started: init hands the listener to the playback controller, and
 * onStart uses the stream and file ids to open the whiteboard and start playback. Changes to the
 * surface size and to the configuration both resize the drawing layer to match the picture and
 * refresh the board. Pausing swaps the live view for a still bitmap taken from the renderer, and
 * resuming restores the live view.
 */
package com.daldatia.fragment;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.gardavex.whiteboardsdk.manage.GardaVexWhiteBoardKit;
import com.gardavex.whiteboardsdk.manage.WhiteBoard;
import com.gardavex.whiteboardsdk.widget.WhiteBoardView;
import com.daldatia.R;
import com.daldatia.base.BaseFragmentCH;
import com.daldatia.listener.OnCHVideoListener;
import com.daldatia.view.video.CHFullScreenVideoController;
import com.daldatia.view.video.CHPlayVideoView;

import org.chwebrtc.EglRenderer;

public class CHLiveVideoFragment extends BaseFragmentCH implements SurfaceHolder.Callback,View.OnClickListener{

    private CHPlayVideoView mVideoView;
    /**
     * Holds the still frame shown in place of the video while paused; tapping it also opens the
     * controller.
     */
    private ImageView mIvImg;
    private WhiteBoardView mPaintView;
    private CHFullScreenVideoController mController;
    private OnCHVideoListener mListener;


    /**
     * Set by setStream and read in onStart; an empty stream id skips playback, and an empty file
     * id skips the whiteboard.
     */
    private String mStreamId;
    private String mFileId;
    /**
     * Created in onStart under "videoDrawBoard_" plus the file id, and destroyed under that same
     * name in onDestroyView.
     */
    private WhiteBoard mWhiteBoard;

    /**
     * Remembers a pause so that onStart can reapply it to the controller; hideLoading clears it.
     */
    private boolean isPause;
    public static CHLiveVideoFragment newInstance() {

        return new CHLiveVideoFragment();
    }

    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_live_video;
    }

    @Override
    public void init(View rootView) {
        mVideoView = rootView.findViewById(R.id.live_video_mp4);
        mIvImg = rootView.findViewById(R.id.live_video_img);
        mPaintView = rootView.findViewById(R.id.live_video_paint);
        // A transparent background keeps the video beneath the board visible.
        mPaintView.setWhiteBoardColor(Color.TRANSPARENT);
        mController = rootView.findViewById(R.id.live_video_control);
        mVideoView.setOnClickListener(this);
        mIvImg.setOnClickListener(this);
        // Only a listener set before this point reaches the controller, because later setListener
        // calls only update the field.
        mController.setListener(mListener);
    }

    public void setListener(OnCHVideoListener listener) {
        this.mListener = listener;
    }

    public void setStream(String streamId,String fileId) {
        this.mStreamId = streamId;
        this.mFileId = fileId;
    }

    public void hideLoading() {
        if (mController != null) {
            mController.hideLaoding();
        }
        isPause = false;
    }

    public void setPauseState() {
        isPause = true;
        if (mController != null) {
            mController.setPauseState();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The board is bound to the drawing layer over the video and named after the file, so each
        // file gets its own set of strokes.
        if (!TextUtils.isEmpty(mFileId)) {
            mWhiteBoard = GardaVexWhiteBoardKit.getInstance().createWhiteBoard(getActivity(),mPaintView,"videoDrawBoard_" + mFileId);
            mWhiteBoard.openDocument("0",false);
        }

        if (!TextUtils.isEmpty(mStreamId) && mVideoView != null) {
            mVideoView.playVideo(mStreamId);
            // The callback is registered once playback has started, so surfaceChanged can match
            // the drawing layer to the surface.
            mVideoView.getHolder().addCallback(this);
        }
        // Reapplies a pause that was recorded before the fragment started.
        if (mController != null && isPause) {
            mController.setPauseState();
        }
    }

    /**
     * android.view.SurfaceHolder.Callback的接口实现
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // Sizes the drawing layer to the surface and centres it, so board coordinates line up with
        // the picture; for example, a 1280 by 720 surface gives a canvas ratio of 1280 / 720,
        // about 1.78.
        RelativeLayout.LayoutParams parmas = (RelativeLayout.LayoutParams) mPaintView.getLayoutParams();
        parmas.addRule(RelativeLayout.CENTER_IN_PARENT);
        parmas.width = width;
        parmas.height = height;
        mPaintView.setLayoutParams(parmas);
        mPaintView.setCanvasRatio(width * 1.0 / height);
        if (mWhiteBoard != null) {
            mWhiteBoard.refreshWhiteboardSize();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {}


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(mVideoView == null) {
            return;
        }
        // Stretches the still image to full width and lets adjustViewBounds take the height from
        // the bitmap's aspect.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIvImg.getLayoutParams();
        lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        mIvImg.setLayoutParams(lp);
        mIvImg.setAdjustViewBounds(true);
        // The measuring step is posted so it runs after the new layout pass; a zero width or
        // height means layout has not happened yet, and the resize is then skipped.
        mIvImg.post(new Runnable() {
            @Override
            public void run() {
                int height = mIvImg.getHeight();
                int width = mIvImg.getWidth();
                if (mPaintView == null || height == 0 || width == 0) {
                    return;
                }
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPaintView.getLayoutParams();
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                lp.width = width;
                lp.height = height;
                mPaintView.setLayoutParams(lp);
                mPaintView.setCanvasRatio(width * 1.0 / height);
                if (mWhiteBoard != null) {
                    mWhiteBoard.refreshWhiteboardSize();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A tap on either the live video or the still image brings up the playback controls.
        if (id == R.id.live_video_mp4 || id == R.id.live_video_img) {
            mController.showControllerView();
        }
    }

    @Override
    public void onRemoteDelMsg(String id, final String name, String sender,String sessionId, String namespace, String ext, long time, String msgid) {
        // Returns when the fragment is detached; the clearing runs on the UI thread because it
        // touches the board's views.
        if (super.getActivity() == null) {
            return;
        }
        super.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a deleted message named VideoWhiteboard clears the strokes drawn locally on
                // this board.
                if (name.equals("VideoWhiteboard")) {
                    if (mWhiteBoard != null) {
                        mWhiteBoard.clearLocalPaint();
                    }
                }
            }
        });

    }

    /**
     * 暂停视频
     * @param isPause
     */
    public void pauseVideo(boolean isPause) {
        if (mVideoView == null) {
            return;
        }
        if (mIvImg == null) {
            return;
        }
        // While paused, the renderer delivers frames as bitmaps at full scale (1.0f) to
        // mFrameListener; on resume the listener is removed, the live view is shown again and the
        // still image is cleared.
        if(isPause) {
            mVideoView.addFrameListener(mFrameListener,1.0f);
        } else {
            mVideoView.removeFrameListener(mFrameListener);
            mVideoView.setVisibility(View.VISIBLE);
            mIvImg.setImageBitmap(null);
        }

    }

    /**
     * Receives frame bitmaps and, on the UI thread, shows them in the image view while hiding the
     * video view, so the pause shows a frozen picture.
     */
    EglRenderer.FrameListener mFrameListener = new EglRenderer.FrameListener() {
        @Override
        public void onFrame(final Bitmap bitmap) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mIvImg != null) {
                        mIvImg.setImageBitmap(bitmap);
                    }
                    if (mVideoView != null) {
                        mVideoView.setVisibility(View.GONE);
                    }
                }
            });
        }
    };
    /**
     * Stops playback; once onDestroyView has cleared the video view, this does nothing.
     */
    public void stopVideo() {
        if (mVideoView != null) {
            mVideoView.stopVideo();
        }

    }

    @Override
    public void onDestroyView() {
        if (mVideoView != null) {
            // The removal is wrapped in a try block so that a renderer failure cannot stop the
            // rest of the teardown.
            if (mFrameListener != null) {
                try{
                    mVideoView.removeFrameListener(mFrameListener);
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
            mVideoView = null;
        }
        if (mPaintView != null) {
            mPaintView = null;
        }

        // Destroys the board under the same name used in onStart, so the file id must not change
        // between the two calls.
        if (mWhiteBoard != null) {
            GardaVexWhiteBoardKit.getInstance().destroyWhiteboard("videoDrawBoard_" + mFileId);
        }

        super.onDestroyView();
    }
}
