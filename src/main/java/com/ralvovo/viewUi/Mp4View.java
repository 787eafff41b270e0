/*
 * Shared-video view that stacks a remote video renderer, a transparent annotation whiteboard, a
 * loading spinner and three labels in one FrameLayout. The annotation board is registered with the
 * whiteboard kit under the fixed name "videoDrawBoard", and the tool setters look it up by that
 * name. setStream starts remote playback through CHRoomInterface and shows the spinner until
 * hideLoading is called. stopVideo stops playback and destroys the board. Play state and position
 * are shown as text in the bottom-left label, and button clicks go to an OnVideoListener.
 */
package com.ralvovo.viewUi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import gardavex.room.CHRoomInterface;
import gardavex.rtc.RtcSurfaceViewRenderer;

import com.gardavex.whiteboardsdk.manage.GardaVexWhiteBoardKit;
import com.gardavex.whiteboardsdk.manage.WhiteBoard;
import com.gardavex.whiteboardsdk.model.ToolsType;
import com.gardavex.whiteboardsdk.widget.WhiteBoardView;
import com.ralvovo.bean.MsgType;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 白板窗口里的共享视频:视频画面,上面盖一层可以标注的白板,加上关闭、恢复窗口和播放状态
 */
public class Mp4View extends FrameLayout {
    /**
     * Child views are added in declaration order, so the video is at the bottom and the labels are
     * on top.
     */
    private final RtcSurfaceViewRenderer mVideo;
    private final WhiteBoardView mBoardView;
    private final ProgressBar mLoading;
    private final TextView mClose, mReset, mState;
    private String mStreamId;
    private String mFileId;
    /**
     * Last position in milliseconds, reused by setPlaying to redraw the time.
     */
    private long mPosition;
    private OnVideoListener mListener;

    public interface OnVideoListener {
        void closeWindow();

        void resetMaxWindow();

        void switchFullscreen(boolean isFullscreen);
    }

    public Mp4View(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        mVideo = new RtcSurfaceViewRenderer(context);
        addView(mVideo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBoardView = new WhiteBoardView(context);
        mBoardView.setWhiteBoardColor(Color.TRANSPARENT);
        addView(mBoardView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLoading = new ProgressBar(context);
        addView(mLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mState = label(context, "", Gravity.BOTTOM | Gravity.START);
        mReset = label(context, "还原", Gravity.TOP | Gravity.START);
        mClose = label(context, "关闭", Gravity.TOP | Gravity.END);
        mClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.closeWindow();
            }
        });
        mReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.resetMaxWindow();
            }
        });
    }

    private TextView label(Context context, String text, int gravity) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(16, 8, 16, 8);
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return tv;
    }

    public void setVideoListener(OnVideoListener listener) {
        mListener = listener;
    }

    //视频上的标注白板,用当前工具
    public WhiteBoard setCurrentDocStatus(String fileId, ToolsType type, int size, int color) {
        mFileId = fileId;
        // Needs an Activity context, or the cast throws ClassCastException. Each call creates a
        // board under the shared name that board() later looks up.
        WhiteBoard board = GardaVexWhiteBoardKit.getInstance().createWhiteBoard((Activity) getContext(), mBoardView, "videoDrawBoard");
        // Drawing is allowed only when the local user exists and has canDraw.
        mBoardView.setCandraw(CHRoomInterface.getInstance().getMySelf() != null && CHRoomInterface.getInstance().getMySelf().canDraw);
        board.setToolsType(type);
        board.setToolsSize(size);
        board.setToolsColor(color);
        return board;
    }

    public void setChildViewSize(int width, int height) {
        // A width or height of 0 or less becomes MATCH_PARENT. A new LayoutParams object replaces
        // any gravity or margins set earlier.
        LayoutParams lp = new LayoutParams(width > 0 ? width : LayoutParams.MATCH_PARENT, height > 0 ? height : LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
    }

    public void setStream(String streamId, Map<String, Object> attrs) {
        // Stops the previous stream only if it differs. The same id is simply started again.
        if (mStreamId != null && !mStreamId.equals(streamId)) {
            CHRoomInterface.getInstance().stopPlayRemoteVideo(mStreamId);
        }
        mStreamId = streamId;
        mLoading.setVisibility(VISIBLE);
        CHRoomInterface.getInstance().startPlayRemoteVideo(streamId, mVideo, 1, 0);
        // Only a Boolean TRUE under "pause" counts as paused. A missing or null attrs map means
        // playing.
        setPlaying(!(attrs != null && Boolean.TRUE.equals(attrs.get("pause"))));
    }

    public void setCloseVisibility(int visibility) {
        mClose.setVisibility(visibility);
    }

    public void setVideoControllerResetAndCLoseVisibility(int visibility) {
        mReset.setVisibility(visibility);
    }

    public void setToolsType(ToolsType type) {
        WhiteBoard board = board();
        if (board != null) board.setToolsType(type);
    }

    public void setToolsSize(int size) {
        WhiteBoard board = board();
        if (board != null) board.setToolsSize(size);
    }

    public void setToolsColor(int color) {
        WhiteBoard board = board();
        if (board != null) board.setToolsColor(color);
    }

    /**
     * Returns whatever the kit holds under the shared name, so the tool setters do nothing when it
     * has no board.
     */
    private WhiteBoard board() {
        return GardaVexWhiteBoardKit.getInstance().getWhiteBoard("videoDrawBoard");
    }

    //停止播放
    public void stopMedia() {
        // mStreamId is kept here, so a later setStream with a different id still stops this
        // stream.
        if (mStreamId != null) {
            CHRoomInterface.getInstance().stopPlayRemoteVideo(mStreamId);
        }
    }

    //关闭视频和标注白板
    public void stopVideo() {
        stopMedia();
        GardaVexWhiteBoardKit.getInstance().destroyWhiteboard("videoDrawBoard");
        // Cleared so that a later setStream does not try to stop this stream again.
        mStreamId = null;
    }

    //通知房间打开视频标注白板
    public void pubVideoWhiteboard() {
        JSONObject data = new JSONObject();
        try {
            data.put("fileid", mFileId);
            // Uses the view's width/height ratio (1280x720 gives 1.78). Before layout, when the
            // height is 0, it falls back to 16/9.
            data.put("videoRatio", getHeight() == 0 ? 16.0 / 9 : (double) getWidth() / getHeight());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CHRoomInterface.getInstance().pubMsg("VideoWhiteboard", "VideoWhiteboard", MsgType.__all.name(), data.toString(), true, null, null);
    }

    public void delVideoWhiteboard() {
        CHRoomInterface.getInstance().delMsg("VideoWhiteboard", "VideoWhiteboard", MsgType.__all.name(), "");
    }

    //播放进度(毫秒)
    public void controlMedia(long position) {
        mPosition = position;
        // Converts milliseconds to mm:ss. For example, 125000 gives 02:05; minutes are not
        // wrapped, so 3725000 gives 62:05. This replaces the whole label, dropping the
        // playing/paused prefix until setPlaying runs again.
        mState.setText(String.format("%02d:%02d", position / 60000, position / 1000 % 60));
    }

    public void pauseMedia(boolean isPause) {
        setPlaying(!isPause);
    }

    public void setPauseState() {
        setPlaying(false);
    }

    /**
     * Uses the last position from controlMedia, which starts at 0.
     */
    private void setPlaying(boolean playing) {
        mState.setText((playing ? "播放中 " : "已暂停 ") + String.format("%02d:%02d", mPosition / 60000, mPosition / 1000 % 60));
    }

    public void hideLoading() {
        mLoading.setVisibility(GONE);
    }
}
