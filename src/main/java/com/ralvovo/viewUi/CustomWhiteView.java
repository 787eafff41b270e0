/*
 * Shows a document whiteboard and, on demand, lays a video view with its own board over it.
 * initView builds the document board from the layout and wires the file-load, audio and text-input
 * listeners. Tool, undo, redo, clear and reload calls go to whichever board mWhiteBoard holds at
 * that moment, and tool settings also go to the video view. setStream saves the document board in
 * mWbWhiteboard and swaps in the video board; stopMedia, stopVideo and the close callback put it
 * back. Every forwarding method checks for null, so calls made before initView or with no video do
 * nothing.
 */
package com.ralvovo.viewUi;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.gardavex.whiteboardsdk.listener.OnFileStatusListener;
import com.gardavex.whiteboardsdk.listener.OnTextEventListener;
import com.gardavex.whiteboardsdk.manage.GardaVexWhiteBoardKit;
import com.gardavex.whiteboardsdk.manage.WhiteBoard;
import com.gardavex.whiteboardsdk.model.ToolsType;
import com.resources.manage.ClassSizeInfo;
import com.ralvovo.R;
import com.ralvovo.bean.RoomInfo;
import com.ralvovo.interfaces.IWBStateCallBack;
import com.ralvovo.listener.OnSendClickListener;
import com.ralvovo.manage.WBSession;
import com.ralvovo.tools.MediaUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 自定义白板
 */
public class CustomWhiteView extends BaseMultiWhiteboard {
    /**
     * Tool type, size and color are cached so setStream can hand the current settings to a newly
     * created video board. Size and color are 0 until set.
     */
    private ToolsType mToolsType = ToolsType.defaule;
    private int mToolsSize, mToolsColor;
    private FrameLayout mFrameLayout;
    private IWBStateCallBack mIWBStateCallBack;
    private PagesView mPagesView;
    /**
     * Popup for typed whiteboard text, anchored on mFrameLayout.
     */
    private WhiteInputPop inputWindowPop; //输入法

    /**
     * Non-null only while a video is shown. Null means the document board is the active one.
     */
    private Mp4View mMp4View;
    /**
     * Holds the document board while mWhiteBoard points at the video board.
     */
    private WhiteBoard mWbWhiteboard;
    /**
     * Last value passed to doMaxWindow, reused when a new stream's controls are shown.
     */
    private boolean isMax;

    public CustomWhiteView(Context context, String mWhiteInstanceId) {
        super(context, mWhiteInstanceId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_white;
    }

    @Override
    protected void initView() {
        // Permissions come from the local user: drawing follows canDraw, and courseware handling
        // is allowed only for the teacher role. mContext must be an Activity, or the casts throw
        // ClassCastException.
        mWhiteBoardView = findViewById(R.id.white_board_view);
        mFrameLayout = findViewById(R.id.frame_sing);
        mPagesView = findViewById(R.id.pageview);
        inputWindowPop = new WhiteInputPop((Activity) mContext);
        mWhiteBoardView.setCandraw(CHRoomInterface.getInstance().getMySelf().canDraw);
        mWhiteBoardView.setCanHandleCourseware(CHRoomInterface.getInstance().getMySelf().role == RoomUser.ROLE_TYPE_TEACHER);
        mWhiteBoardView.setBrushcontrol(false);
        mWhiteBoardView.setCanvasRatio(ClassSizeInfo.getInstance().getWhiteRatio());
        mWhiteBoard = GardaVexWhiteBoardKit.getInstance().createWhiteBoard((Activity) mContext, mWhiteBoardView, mWhiteInstanceId); //通过boardView生成白板实例
        mPagesView.setWhiteBoard(mWhiteBoard, this);

        // Once class has begun, publishing PPT audio and video is disabled. onClassBegin applies
        // the same flags later for boards created before that.
        if (WBSession.isClassBegin) {
            mWhiteBoardView.setAllowPptPubAideo(false);
            mWhiteBoardView.setAllowPptPubVideo(false);
        }

        /**
         * 文档路径播发
         */
        mWhiteBoard.setFileStatusListener(new OnFileStatusListener() {
            @Override
            public void onLoadFileFinish(String fileId) {
                // Audio entries kept under the previous file id are removed before mTmpFileId is
                // overwritten. Reversing the order would remove the new file's entries instead.
                mCurrentfileId = fileId;
                MediaUtil.removeAudioUrl(mTmpFileId);
                mTmpFileId = fileId;
                if (mPagesView != null) {
                    mPagesView.onLoadFileFinish();
                }
                if (mIWBStateCallBack != null) {
                    mIWBStateCallBack.onRoomDocChange();
                }
            }

            @Override
            public void onLoadFileFailed(String fileId) {
            }

            @Override
            public void onStartPlayAudio(String pageId, String url) {
                // Audio plays through the room. It is recorded against its page only when pageId
                // is non-empty, so audio without a page is never tracked.
                CHRoomInterface.getInstance().startPlayingMovie(url, false, false, false, null);
                if (!TextUtils.isEmpty(pageId)) {
                    MediaUtil.addAudioUrl(pageId, url);
                }
            }

            @Override
            public void onAddInjectStreamUrl(String pageId, String url, JSONObject json) {
                // json is converted with toString, so a null json throws a NullPointerException
                // here.
                CHRoomInterface.getInstance().addInjectStreamUrl(url, json.toString());
                MediaUtil.addMediaUrl(url);
            }

            @Override
            public void onStopPlayAudio(String pageId, String url) {
                // Mirrors onStartPlayAudio: stops room playback and drops the page's record.
                CHRoomInterface.getInstance().stopPlayingMovie(url);
                if (!TextUtils.isEmpty(pageId)) {
                    MediaUtil.removeAudioUrl(pageId, url);
                }
            }
        });

        mWhiteBoard.setOnTextEventListener(new OnTextEventListener() {
            @Override
            public void onInputText() {
                // Text from the popup goes to whatever mWhiteBoard holds when the text arrives.
                // While a video is shown, that is the video board.
                inputWindowPop.showBoardPopupWindow(mFrameLayout, new OnSendClickListener() {
                    @Override
                    public void onCompleteText(String input) {
                        if (mWhiteBoard != null) {
                            mWhiteBoard.setCompleteText(input);
                        }
                    }

                    @Override
                    public void onChangeText(String input) {
                        if (mWhiteBoard != null) {
                            mWhiteBoard.setInputText(input);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void setChildViewSize(int width, int height) {
        // After the child views are resized, the active board refreshes so it picks up the new
        // dimensions.
        super.setChildViewSize(width, height);
        if (mPagesView != null) {
            mPagesView.setPageParentViewSize(width, height);
        }
        if (mMp4View != null) {
            mMp4View.setChildViewSize(width, height);
        }
        if (mWhiteBoard != null) {
            mWhiteBoard.refreshWhiteboardSize();
        }
    }

    @Override
    public void setStateCallBack(IWBStateCallBack callBack) {
        super.setStateCallBack(callBack);
        // Kept so onLoadFileFinish can report document changes.
        this.mIWBStateCallBack = callBack;
        if (mPagesView != null) {
            mPagesView.setStateCallBack(callBack);
        }
    }


    @Override
    public void openDoc(String fileId, boolean autoFocus) {
        // The file id is recorded even when no board exists yet.
        this.mCurrentfileId = fileId;
        if (mWhiteBoard != null) {
            mWhiteBoard.openDocument(fileId, autoFocus);
        }
    }

    @Override
    public void clearEvent() {
        // This and the undo, redo and select-clear methods act on the active board, which is the
        // video board while a video is shown.
        super.clearEvent();
        if (mWhiteBoard != null) {
            mWhiteBoard.clearEvent();
        }
    }

    @Override
    public void clearSelectEvent() {
        super.clearSelectEvent();
        if (mWhiteBoard != null) {
            mWhiteBoard.clearSelectEvent();
        }
    }

    @Override
    public void undoEvent() {
        super.undoEvent();
        if (mWhiteBoard != null) {
            mWhiteBoard.undoEvent();
        }
    }

    @Override
    public void redoEvent() {
        super.redoEvent();
        if (mWhiteBoard != null) {
            mWhiteBoard.redoEvent();
        }
    }

    @Override
    public void exitFullScreen() {
        super.exitFullScreen();
        if (mPagesView != null) {
            // Only the page bar leaves full screen here. The board itself is not touched.
            mPagesView.setFullScreen(false);
        }
    }

    @Override
    public void doMaxWindow(boolean isMax) {
        super.doMaxWindow(isMax);
        this.isMax = isMax;
        if (mPagesView != null) {
            mPagesView.setMaxWindow(isMax);
        }
        if (mMp4View != null) {
            // The video's reset and close controls are visible only when the window is maximized.
            mMp4View.setVideoControllerResetAndCLoseVisibility(isMax ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setToolsType(ToolsType mToolsType) {
        super.setToolsType(mToolsType);
        // Cached for the next setStream call.
        this.mToolsType = mToolsType;
        if (mWhiteBoard != null) {
            mWhiteBoard.setToolsType(mToolsType);
        }
        if (mMp4View != null) {
            mMp4View.setToolsType(mToolsType);
        }
    }

    @Override
    public void setToolsSize(int mToolsSize) {
        super.setToolsSize(mToolsSize);
        this.mToolsSize = mToolsSize;
        if (mWhiteBoard != null) {
            mWhiteBoard.setToolsSize(mToolsSize);
        }
        if (mMp4View != null) {
            mMp4View.setToolsSize(mToolsSize);
        }
    }

    @Override
    public void setToolsColor(int mToolsColor) {
        super.setToolsColor(mToolsColor);
        this.mToolsColor = mToolsColor;
        if (mWhiteBoard != null) {
            mWhiteBoard.setToolsColor(mToolsColor);
        }
        if (mMp4View != null) {
            mMp4View.setToolsColor(mToolsColor);
        }
    }

    @Override
    public void setStream(String filePath, Map<String, Object> onlineFlag) {
        // Only the first call builds the video view and swaps boards. Later calls reuse the view
        // and change only the stream. onlineFlag must not be null. A missing "fileid" key becomes
        // the string "null" through String.valueOf; for example, {"fileid": 12} gives "12".
        if (mMp4View == null) {
            mMp4View = new Mp4View(mContext);
            // The document board is saved, then mWhiteBoard becomes the video board. Until the video
            // view is removed, tool, undo, redo and clear calls go to the video board.
            mWbWhiteboard = mWhiteBoard;
            mWhiteBoard = mMp4View.setCurrentDocStatus(String.valueOf(onlineFlag.get("fileid")), mToolsType, mToolsSize, mToolsColor);
            // The video view takes the child size the base class currently holds.
            mMp4View.setChildViewSize(getChildViewWidth(), getChildViewHeight());

            mFrameLayout.addView(mMp4View);
        }
        mMp4View.setStream(filePath, onlineFlag);
        // Only the teacher sees the close button.
        if (RoomInfo.getInstance().getMySelfRole() == RoomUser.ROLE_TYPE_TEACHER) {
            mMp4View.setCloseVisibility(View.VISIBLE);
        } else {
            mMp4View.setCloseVisibility(View.GONE);
        }
        mMp4View.setVideoControllerResetAndCLoseVisibility(isMax ? View.VISIBLE : View.GONE);
        // The listener is replaced on every call, so the latest stream's callbacks are the ones in
        // effect.
        mMp4View.setVideoListener(new Mp4View.OnVideoListener() {

            @Override
            public void closeWindow() {
                // Closing removes the video view and returns control to the document board.
                stopMedia();
                mWhiteBoard = mWbWhiteboard;
            }

            @Override
            public void resetMaxWindow() {
                // The reset button leaves the maximized state.
                maxWindow(false);
            }

            @Override
            public void switchFullscreen(boolean isFullscreen) {
            }
        });
    }

    /**
     * Stops playback and the video, removes the view and clears the field so the next setStream
     * builds a fresh view. It then restores the document board. It does nothing when no video is
     * shown.
     */
    private void stopMedia() {
        if (mMp4View != null) {
            mMp4View.stopMedia();
            mMp4View.stopVideo();
            mFrameLayout.removeView(mMp4View);
            mMp4View = null;
            mWhiteBoard = mWbWhiteboard;
        }
    }

    /**
     * Like stopMedia, but it skips the stopMedia call on the video view.
     */
    public void stopVideo() {
        if (mMp4View != null) {
            mMp4View.stopVideo();
            mFrameLayout.removeView(mMp4View);
            mMp4View = null;
            mWhiteBoard = mWbWhiteboard;
        }
    }

    /**
     * This and the following media methods forward to the video view and are ignored when none is
     * shown.
     */
    public void pubVideoWhiteboard() {
        if (mMp4View != null) {
            mMp4View.pubVideoWhiteboard();
        }
    }

    public void controlMedia(long progress) {
        if (mMp4View != null) {
            mMp4View.controlMedia(progress);
        }
    }

    public void pauseMedia(boolean isplay) {
        if (mMp4View != null) {
            mMp4View.pauseMedia(isplay);
        }
    }

    public void hideLoading() {
        if (mMp4View != null) {
            mMp4View.hideLoading();
        }
    }

    public void setPauseState() {
        if (mMp4View != null) {
            mMp4View.setPauseState();
        }
    }

    public void delVideoWhiteboard() {
        if (mMp4View != null) {
            mMp4View.delVideoWhiteboard();
        }
    }

    @Override
    public void removeMediaWindow() {
        super.removeMediaWindow();
        // Removing the media window also tears down any video view and restores the document
        // board.
        stopMedia();
    }

    @Override
    public void reloadCurrDocument() {
        super.reloadCurrDocument();
        // Reloads on the active board, so during a video it is the video board that reloads.
        if (mWhiteBoard != null) {
            mWhiteBoard.reloadCurrDocument();
        }
    }

    @Override
    public void onClassBegin() {
        super.onClassBegin();
        // The same PPT audio and video restrictions as in initView apply once class begins. The
        // current document is then reloaded, but only if the board view exists.
        if (mWhiteBoardView != null) {
            mWhiteBoardView.setAllowPptPubVideo(false);
            mWhiteBoardView.setAllowPptPubAideo(false);
            reloadCurrDocument();
        }
    }
}
