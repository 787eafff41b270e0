/*
 * Drives the one-to-many classroom screen. It sizes the root view, the pop-up video list and the
 * whiteboard from ClassSizeInfo, attaches the whiteboard managers, and turns room callbacks into
 * view changes: users joining or leaving, property changes, published or deleted signals, stream
 * state and injected media status. Camera tiles live in videoItems under keys of the form
 * peerId:sourceId, and most property handlers rebuild that key from a user's mCameraInfos to find
 * the tile. roomLayoutState (0 routine, 1 focus, 3 video) and isZoom decide whether tiles flow in
 * the strip, fill the screen, or give way to the pop-up list; do1vsnStudentVideoLayout, toSwitch
 * and showVideo/hideVideo read them to make that choice. releaseResources resets this shared state
 * on connection loss, reconnect, leave and destroy, and onJoinChannelSuccess builds it up again.
 */
package com.daldatia.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.daldatia.R;
import com.daldatia.adapter.MessagesAdapter;
import com.daldatia.base.BaseActivityCH;
import com.daldatia.bean.MessageBean;
import com.daldatia.bean.MoveVideoInfo;
import com.daldatia.common.RoomVariable;
import com.daldatia.dialog.DialogTool;
import com.daldatia.fragment.CHClassMovieFragment;
import com.daldatia.fragment.CHClassVideoFragment;
import com.daldatia.fragment.CHEditLocalVideoFragment;
import com.daldatia.fragment.ScreenFragment;
import com.gardavex.whiteboardsdk.manage.GardaVexWhiteBoardKit;
import com.daldatia.listener.OnWidgetClickListener;
import com.daldatia.manage.RoomOperation;
import com.daldatia.manage.RoomSession;
import com.daldatia.manage.SendingSignalling;
import com.daldatia.manage.SetRoomInfo;
import com.daldatia.popupwindow.AnswerPopupWindow;
import com.daldatia.popupwindow.CHChangeLayoutPopupWindow;
import com.daldatia.popupwindow.CHToolboxPopupWindow;
import com.daldatia.popupwindow.CHToolsPopupWindow;
import com.daldatia.popupwindow.DicePopupWindow;
import com.daldatia.popupwindow.ResponderPopupWindow;
import com.daldatia.popupwindow.RosterPopupWindow;
import com.daldatia.popupwindow.TimerRoomPopupWindow;
import com.daldatia.utils.AnimationUtil;
import com.daldatia.utils.LayoutZoomOrIn;
import com.daldatia.utils.OneToManyFreeLayoutUtil;
import com.daldatia.utils.OnetoManyFocusUtil;
import com.daldatia.utils.OnetoManyLayoutUtil;
import com.daldatia.utils.PhotoUtils;
import com.daldatia.utils.SoundPlayUtils;
import com.daldatia.utils.TextResourceUtil;
import com.daldatia.utils.ToolFun;
import com.daldatia.utils.VideoTtemLayoutUtils;
import com.daldatia.utils.VideoTtemTouchEvent;
import com.daldatia.view.CHHandView;
import com.daldatia.view.CHLoading;
import com.daldatia.view.CHMp3Controller;
import com.daldatia.view.ChPopVideoView;
import com.daldatia.view.FullScreenImageView;
import com.daldatia.view.barview.ActionbarCH;
import com.daldatia.view.barview.CHChatView;
import com.daldatia.view.barview.ClassBeginView;
import com.daldatia.view.barview.RoomControllerView;
import com.daldatia.view.video.CHVideoView;
import com.resources.manage.ClassSizeInfo;
import com.resources.theme.CHThemeListener;
import com.resources.theme.CHThemeManager;
import com.resources.theme.CHThemeUtils;
import com.resources.utils.Tools;
import com.ralvovo.bean.BlackboardState;
import com.ralvovo.bean.MsgType;
import com.ralvovo.bean.RoomInfo;
import com.ralvovo.interfaces.IWBStateCallBack;
import com.ralvovo.listener.UploadPhotoListener;
import com.ralvovo.manage.BlackboardManager;
import com.ralvovo.manage.MultiWhiteboardManager;
import com.ralvovo.manage.RoomControler;
import com.ralvovo.manage.WBSession;
import com.ralvovo.viewUi.CHBlackboardUploadPop;
import com.ralvovo.viewUi.paintview.CHDrawView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

/**
 * 一对多房间主界面
 */
public class OneToManyActivity extends BaseActivityCH implements IWBStateCallBack, MessagesAdapter.OnChatListImageClickListener,
        UploadPhotoListener, CHChatView.OnChatListener, AnswerPopupWindow.PopShowInterface, OnWidgetClickListener,
        RoomControllerView.OnRoomControllerListener, CHThemeListener.CHSkinCustomOptionListener,
        CHEditLocalVideoFragment.OnEditLocalVideoListener {
    private RoomControllerView mRoomControllerView;
    private RelativeLayout mTopRootView;
    private RelativeLayout mRootView;
    private RelativeLayout mRelStudents;
    private View mStudents;
    private FrameLayout mWhiteboard;
    private CHDrawView mDrawView;

    private ClassBeginView mClassBegin;
    private ImageView mMp3;

    private CHLoading mLoadingView;

    // 当前全屏的白板id
    private String mCurrentInstanceId;

    /**
     * 视频数据集合
     */
    private volatile ConcurrentHashMap<String, CHVideoView> videoItems = new ConcurrentHashMap<>();
    // 布局排版相关集合
    private ArrayList<CHVideoView> notMoveVideoItems = new ArrayList<>();
    /**
     * Both lists are cleared and refilled on every do1vsnStudentVideoLayout pass. In layout state
     * 0, tiles that are moved or split-screen land here and all others land in notMoveVideoItems.
     * Only notMoveVideoItems is passed to the layout utilities, so tiles in this list keep the
     * position they were given.
     */
    private ArrayList<CHVideoView> movedVideoItems = new ArrayList<>();
    // 初始化学生的位置
    private Map<String, MoveVideoInfo> mMoveInfoMap = new HashMap<>();

    @Override
    public int setLayoutResourceID() {
        return R.layout.activity_many_ch;
    }

    @Override
    public void initUI() {
        mRoomControllerView = findViewById(R.id.rc_room_controller);
        mTopRootView = findViewById(R.id.top_room);
        mRootView = findViewById(R.id.root_view);
        mDrawView = findViewById(R.id.ys_draw_view);
        mChatView = findViewById(R.id.chat_layout);
        mActionbar = findViewById(R.id.action_bar);
        mRelStudents = findViewById(R.id.rel_students); //视频组件父类
        mStudents = findViewById(R.id.v_student); //视频组件载体
        mWhiteboard = findViewById(R.id.whiteboard);
        mVideoContainer = findViewById(R.id.video_container);
        mEditVideoContainer = findViewById(R.id.edit_video_container);//自己的视频界面
        mLoadingView = findViewById(R.id.loading);
        mHandview = findViewById(R.id.ys_hand_view);
        mMp3 = findViewById(R.id.iv_home_mp3);
        mMp3Controller = findViewById(R.id.ys_mp3_controller);
        mClassBegin = findViewById(R.id.v_class_begin);
        mPopVideoView = findViewById(R.id.pop_video);
        mChatView.setOnChatListener(this);

        // The root view and the pop-up video list both take the full content size. The whiteboard
        // container takes the separately stored whiteboard size, which setWhiteBoardSize later
        // overwrites in ClassSizeInfo when the board is zoomed or restored.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
        layoutParams.height = ClassSizeInfo.getInstance().getContentHeight();
        layoutParams.width = ClassSizeInfo.getInstance().getContentWidth();
        mRootView.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) mPopVideoView.getLayoutParams();
        layoutParams.height = ClassSizeInfo.getInstance().getContentHeight();
        layoutParams.width = ClassSizeInfo.getInstance().getContentWidth();
        mPopVideoView.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) mWhiteboard.getLayoutParams();
        layoutParams.height = ClassSizeInfo.getInstance().getWhiteboardHeight();
        layoutParams.width = ClassSizeInfo.getInstance().getWhiteboardWidth();
        mWhiteboard.setLayoutParams(layoutParams);

        // Runs after every view lookup, because bindListener hands mRoomControllerView and the
        // popup singletons this activity as their listener.
        bindListener();

        setViewSize();

        //添加白板
        MultiWhiteboardManager.getInstance().setWhiteBoard(this, mWhiteboard, this, mDrawView);
        // The same whiteboard container is given to the small-blackboard manager, so both managers
        // draw into one FrameLayout.
        BlackboardManager.getInstance().setWhiteBoardView(this, mWhiteboard);
        MultiWhiteboardManager.getInstance().setWhiteBoardColor(SkinCompatResources.getColor(this, R.color.ch_color1));
        MultiWhiteboardManager.getInstance().setWhiteBoardWindowsColor(SkinCompatResources.getColor(this, R.color.ch_color10));
        CHThemeManager.getInstance().setThemeCustomOptionListener(this);
    }

    @Override
    public void updateViewBecauseNotch() {
        // Returns when any of the three views is still null, so a notch callback that arrives
        // before initUI has bound them changes nothing.
        if (mMp3 == null || mMp3Controller == null || mClassBegin == null) return;
        setViewSize();
        // Each margin is the notch width plus dp_10 in pixels. For example, with mNotchSize 80 and
        // dp_10 resolving to 20 px, the class-begin button and the mp3 icon get leftMargin 100 and
        // the mp3 controller gets rightMargin 100.
        int x = (int) getResources().getDimension(R.dimen.dp_10);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mClassBegin.getLayoutParams();
        layoutParams.leftMargin = mNotchSize + x;
        mClassBegin.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) mMp3.getLayoutParams();
        layoutParams.leftMargin = mNotchSize + x;
        mMp3.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) mMp3Controller.getLayoutParams();
        layoutParams.rightMargin = mNotchSize + x;
        mMp3Controller.setLayoutParams(layoutParams);
    }

    private void setViewSize() {
        if (mStudents == null) {
            return;
        }
        // A fresh LayoutParams replaces whatever the layout file declared: full content width,
        // video height plus 16 px, pinned to the parent top. setWhiteBoardSize uses the same
        // videoHeight + 16 as the whiteboard's top margin, so the unzoomed board starts directly
        // under this strip.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);
        layoutParams.width = ClassSizeInfo.getInstance().getContentWidth();
        layoutParams.height = ClassSizeInfo.getInstance().getVideoHeight() + 16;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mStudents.setLayoutParams(layoutParams);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While popState is true (set through isShow by the answer popup), every touch is
        // swallowed by returning false without dispatching, so nothing behind the popup reacts.
        if (popState) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 绑定监听
     */
    private void bindListener() {
        // The popups are singletons, so each activity instance must initialise them here with
        // itself as context before any widget click or signal reaches them.
        CHToolboxPopupWindow.getInstance().init(this);
        CHChangeLayoutPopupWindow.getInstance().init(this, false);
        AnswerPopupWindow.getInstance().init(this, this);
        ResponderPopupWindow.getInstance().init(this);
        CHToolsPopupWindow.getInstance().init(this);
        CHToolsPopupWindow.getInstance().setListener(this);
        CHBlackboardUploadPop.getInstance().setListener(this);
        WBSession.getInstance().setIWBStateCallBack(this);
        mRoomControllerView.setOnRoomControllerListener(this);
    }


    /**
     * 重写activity生命周期的start状态方法
     */
    @Override
    protected void onStart() {
        // On return from the background while still in the room, a user whose role isn't 4 clears
        // isInBackGround. The flag is cleared both in the local properties map and room-wide, so
        // other clients hide the home-key hint through changerInBackGround.
        RoomUser user = CHRoomInterface.getInstance().getMySelf();
        if (user != null) {
            if (user.role != 4 && RoomSession.isInRoom && isBackApp) {
                user.properties.put("isInBackGround", false);
                CHRoomInterface.getInstance().changeUserProperty(user.peerId, MsgType.__all.name(), "isInBackGround", false);
            }
        }
        // Cleared whether or not the property was sent, so a second onStart without an onStop in
        // between doesn't resend it.
        isBackApp = false;
        // The loading view stays up until onJoinChannelSuccess hides it through setViewState.
        if (!RoomSession.isInRoom) {
            mLoadingView.show();
        }
        super.onStart();
    }


    /**
     * 重写Activity生命周期的stop状态方法
     */
    @Override
    protected void onStop() {
        // Skipped when the activity is finishing. isBackApp is set for every role, but only a
        // publishing user (publishstate 1) whose role isn't 4 announces isInBackGround true to the
        // room.
        if (!isFinishing()) {
            isBackApp = true;
            RoomUser user = CHRoomInterface.getInstance().getMySelf();
            if (user != null && user.role != 4) {
                if (user.publishstate == 1) {
                    user.properties.put("isInBackGround", true);
                    CHRoomInterface.getInstance().changeUserProperty(user.peerId, MsgType.__all.name(), "isInBackGround", true);
                }
            }
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releaseResources runs after super.onDestroy and touches views and fragments. The
        // observer and whiteboard callback are then cleared so no further room or whiteboard event
        // reaches this activity.
        releaseResources();
        SoundPlayUtils.getInstance().resetInstance();
        CHRoomInterface.getInstance().registerRoomObserver(null);
        WBSession.getInstance().setIWBStateCallBack(null);
    }

    //1对n获取视频信息，添加视频 根据不同角色获取视频信息
    private void doPlayVideo(RoomUser user, String sourceId) {
        // The key callers pass in is the full peerId:sourceId video id. If a tile already exists
        // under it, only its overlays are refreshed through changeVideoItemState; if the map is
        // empty or lacks the key, a new tile is built, so one key never gets two tiles.
        if (user == null) {
            return;
        }
        if (videoItems != null && videoItems.size() > 0) {
            if (videoItems.containsKey(sourceId)) {
                changeVideoItemState(videoItems.get(sourceId));
            } else {
                do1vsnPlayVideo(user, sourceId);
            }
        } else {
            do1vsnPlayVideo(user, sourceId);
        }
    }

    private void updatePopVideo(RoomUser user) {
        // Acts only in single-camera rooms after class has begun. Each of the user's cameras has
        // its pop-up list entry refreshed from the tile stored under peerId:sourceId.
        if (!RoomControler.isMulticameras() && RoomSession.isClassBegin) {
            for (String sourceId : user.mCameraInfos.keySet()) {
                String videoId = user.peerId + ":" + sourceId;
                mPopVideoView.changePopVideoState(videoItems.get(videoId));
            }
        }
    }

    //移动学生位置
    private void moveStudent(float top, float left, double scale, boolean isDrag, String videoId) {
        // Dragging lifts the tile's surface above other surfaces, marks it moved and places it
        // with LayoutZoomOrIn relative to the strip height. The percentTop/percentLeft values from
        // the VideoAttribute signal arrive here as top and left. Releasing drops the z-order again
        // and resets scale to 1 only for a tile that was marked moved. The layout is recomputed in
        // every case, so the tile leaves or rejoins notMoveVideoItems.
        if (videoItems != null && videoItems.size() > 0 && videoItems.containsKey(videoId)) {
            CHVideoView chStudentView = videoItems.get(videoId);
            if (chStudentView != null) {
                if (isDrag) {
                    chStudentView.setZOrderOnTop(true);
                    chStudentView.setZOrderMediaOverlay(true);
                    chStudentView.setMoved(isDrag);
                    // 辅导状态
                    chStudentView.setVideoScaleToLarge(false);
                    //布局
                    LayoutZoomOrIn.layoutMouldVideo(chStudentView, left, top, mStudents.getHeight(), scale);
                } else {
                    chStudentView.setZOrderOnTop(false);
                    chStudentView.setZOrderMediaOverlay(false);
                    if (chStudentView.isMoved()) {
                        chStudentView.setMoved(false);
                        chStudentView.setScaleY(1);
                        chStudentView.setScaleX(1);
                    }
                }
            }
        }
        do1vsnStudentVideoLayout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the camera result and 2 the album result. The upload type is the
        // mSelectImageType that cameraClickListener or photoClickListener stored before launching.
        // Any result other than RESULT_OK, such as a cancel, uploads nothing.
        switch (requestCode) {
            case 1: // 相机
                if (resultCode == RESULT_OK) { //返回成功
                    PhotoUtils.uploadCaremaImage(null, this,
                            requestCode, data, this.mSelectImageType);
                }
                break;
            case 2: // 相册
                if (resultCode == RESULT_OK) {
                    PhotoUtils.uploadAlbumImage(this, data, this.mSelectImageType);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 1v1,大班课时，上课前展示自己画面
     */
    private void playSelfBeforeClassBegin() {
        // Called from onJoinChannelSuccess only when class hasn't begun. For a user whose role
        // isn't 4, one tile per camera entry is built, its loading and placeholder overlays are
        // cleared at once, and PlayVideoLocalOrRemote starts it under its usual vfail/mute and
        // visibility checks.
        RoomUser myselfUser = CHRoomInterface.getInstance().getMySelf();
        if (myselfUser != null && myselfUser.role != 4) {
            for (String sourceId : myselfUser.mCameraInfos.keySet()) {
                String videoId = myselfUser.peerId + ":" + sourceId;
                do1vsnPlayVideo(myselfUser, videoId);
                CHVideoView chVideoView = videoItems.get(videoId);
                chVideoView.hideLoadData();
                chVideoView.hidePlaceHolder();
                PlayVideoLocalOrRemote(myselfUser.mCameraInfos.get(sourceId), chVideoView);
            }
        }
    }

    //展示视频，初始化
    private void do1vsnPlayVideo(RoomUser user, String streamId) {
        // Builds one tile and registers it under streamId in videoItems and in the pop-up list. It
        // then wires click handling, adds the tile to the strip, replays any stored drag position
        // and lays out again. streamId is the peerId:sourceId key, and Tools.extractSourceId
        // recovers the source part from it.
        final CHVideoView finalVideoView = new CHVideoView(this);

        finalVideoView.setPeerId(user.peerId);
        finalVideoView.setSourceId(Tools.extractSourceId(streamId));
        finalVideoView.setRole(user.role);
        finalVideoView.setName(user.nickName);

        // Only the local user's tile gets a stream id here, in the form peerId:video:sourceId, for
        // example p1:video:cam0. Remote tiles receive theirs from onRemoteVideoStateChanged when
        // the camera stream starts.
        if (user.peerId.equals(CHRoomInterface.getInstance().getMySelf().peerId)) {
            finalVideoView.setStreamId(user.peerId + ":video:" + Tools.extractSourceId(streamId));
        }

        // Overlays are synced from the owner's current RoomUser before the tile is registered and
        // shown.
        changeVideoItemState(finalVideoView);

        videoItems.put(streamId, finalVideoView);
        mPopVideoView.addPopVideo(streamId, user, finalVideoView);

        // The popup depends on both the viewer's role and the tile owner's role. A teacher viewer
        // gets the self-control popup on a teacher tile or the student-control popup on a student
        // tile. A student viewer gets the transform popup only on their own tile. Any other
        // combination does nothing.
        finalVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomUser myUser = CHRoomInterface.getInstance().getMySelf();
                if (myUser == null) {
                    return;
                }
                //老师看
                if (myUser.role == RoomUser.ROLE_TYPE_TEACHER) {
                    if (user.role == RoomUser.ROLE_TYPE_TEACHER) {
                        CHToolsPopupWindow.getInstance().
                                showTeacherControlSelfView(finalVideoView, false, roomLayoutState);

                    } else if (user.role == RoomUser.ROLE_TYPE_STUDENT) {
                        CHToolsPopupWindow.getInstance().showTeacherControlStuView(finalVideoView, false
                                , roomLayoutState);
                    }
                } else if (myUser.role == RoomUser.ROLE_TYPE_STUDENT) {
                    if (user.peerId.equals(myUser.peerId)) {
                        CHToolsPopupWindow.getInstance().showStuTransformView(finalVideoView, false);
                    }
                }
            }
        });

        // Marks the tile movable for the touch handler and returns false, so the long press is not
        // consumed.
        finalVideoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                finalVideoView.setCanMove(true);
                return false;
            }
        });

        //点击事件处理
        VideoTtemTouchEvent.eventProcess(finalVideoView, mRelStudents, mStudents,
                mWhiteboard, ClassSizeInfo.getInstance().getVideoWidth(), ClassSizeInfo.getInstance().getVideoHeight()
                , this);

        mRelStudents.addView(finalVideoView);

        //学生的位置
        if (mMoveInfoMap.containsKey(streamId)) {
            // A drag position stored by acceptSignalingVideoDragAndSize before this tile existed
            // is applied once through moveStudent and then removed, so a tile created late still
            // appears where it was dragged.
            MoveVideoInfo moveVideoInfo = mMoveInfoMap.get(streamId);
            notMoveVideoItems.remove(finalVideoView);
            finalVideoView.setMoved(true);
            moveStudent(moveVideoInfo.top, moveVideoInfo.left, moveVideoInfo.scale, moveVideoInfo.isDrag, moveVideoInfo.videoId);
            mMoveInfoMap.remove(streamId);
        }

        // 小班课时，老师视频显示讨论状态
        if (RoomInfo.getInstance().isGroup() && user.role == 0) {
            finalVideoView.setVideoGroupDiscuss();
        }

        do1vsnStudentVideoLayout();
    }

    //上课之后自己未发布则不播放视频
    private void unPlaySelfAfterClassBegin() {
        // After class begins, a user whose role isn't 4 and who isn't publishing loses the preview
        // tiles made by playSelfBeforeClassBegin. For each camera, playback stops, the view is
        // removed, the key is dropped from videoItems and the pop-up list, and layout reruns.
        RoomUser myselfUser = CHRoomInterface.getInstance().getMySelf();
        if (myselfUser != null && myselfUser.role != 4
                && myselfUser.publishstate != 1) {
            if (videoItems != null && videoItems.size() > 0) {
                for (String sourceId : myselfUser.mCameraInfos.keySet()) {
                    String streamId = myselfUser.peerId + ":" + sourceId;
                    CHVideoView videoContainer = videoItems.get(streamId);
                    // The loop ends at the first camera that has no tile, so cameras after it in
                    // iteration order are not visited.
                    if (videoContainer == null) {
                        return;
                    }
                    videoContainer.unPlayVideo(videoContainer.getPeerId());
                    mRelStudents.removeView(videoContainer);
                    videoItems.remove(streamId);
                    mPopVideoView.removePopVideo(streamId);
                    do1vsnStudentVideoLayout();
                }
            }
        }
    }

    @Override
    public void onRoomDocChange() {
        // runOnUiThread runs the refresh on the main thread whichever thread delivers this
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRoomControllerView.refreshList();
            }
        });
    }


    @Override
    public void onWhiteBoardFullScreen(String whiteboardId, boolean isFull) {
        // Records which whiteboard instance changed full-screen state. onWhiteBoradZoom hands this
        // id to updateWhiteboardSize, and exitFullScreen compares against it.
        mCurrentInstanceId = whiteboardId;
        onWhiteBoradZoom(isFull);
    }

    //白板放大或缩小， ClassSizeInfo类的whiteboardWidth 和whiteboardHeight的处理
    private void setWhiteBoardEnlarge(boolean isZoom) {
        // Enlarging hides the tile surfaces, shows the pop-up list in their place, hides the strip
        // and action bar, and resizes the board. isZoom is assigned first because hideVideo and
        // setWhiteBoardSize both read it.
        this.isZoom = isZoom;
        hideVideo();
        showPopVideoView();
        mStudents.setVisibility(View.GONE);
        mRelStudents.setVisibility(View.GONE);
        mActionbar.setVisibility(View.GONE);
        setWhiteBoardSize();
    }

    private void setWhiteBoardNarrow(boolean isZoom) {
        // With isZoom already false, showVideo makes each tile's surface visible and restarts its
        // playback instead of showing the pop-up list. exitFullScreen tells the whiteboard
        // manager, and changeVideoState and setWhiteBoardSize then restore the unzoomed surfaces
        // and board size.
        this.isZoom = isZoom;
        hidePopVideoView();
        showVideo();
        mStudents.setVisibility(View.VISIBLE);
        mRelStudents.setVisibility(View.VISIBLE);
        mActionbar.setVisibility(View.VISIBLE);
        MultiWhiteboardManager.getInstance().exitFullScreen();
        changeVideoState();
        setWhiteBoardSize();
    }


    /**
     * 准备播放视频
     *
     * @param fileId
     * @param streamId
     * @param map
     */
    public void readyForPlayVideo(String fileId, String streamId, Map<String, Object> map) {
        // With multiple whiteboards, the media opens in a window keyed docModule_<fileId> (fileId
        // 12 gives docModule_12). The stream is mapped to that key so pause, resume and position
        // callbacks can find the window through getMediaStreamIdMap. Otherwise the single
        // CHClassVideoFragment is reused, given the stream, and placed into video_container only
        // if it isn't already added. commitAllowingStateLoss lets this commit even after the
        // activity state is saved.
        if (RoomControler.isMultiWhiteboard()) {
            String docModuleId = "docModule_" + fileId;
            MultiWhiteboardManager.getInstance().addStreamIdMap(streamId, docModuleId);
            MultiWhiteboardManager.getInstance().setStream(docModuleId, streamId, map);
        } else {
            hideVideo();
            if (mVideoFragment == null) {
                mVideoFragment = CHClassVideoFragment.newInstance();
            }
            mVideoFragment.setStream(streamId, map);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            if (!mVideoFragment.isAdded()) {
                mVideoContainer.setVisibility(View.VISIBLE);
                transaction.replace(R.id.video_container, mVideoFragment);
                transaction.commitAllowingStateLoss();
            }
            showPopVideoView();
        }
    }

    /**
     * 移除video fragment
     *
     * @param id
     */
    public void removeVideoFragment(String id) {
        // The id matters only with multiple whiteboards; releaseResources passes an empty string.
        // With a single whiteboard, the fragment's video is stopped before removal and the field
        // is nulled, so the next readyForPlayVideo builds a fresh fragment. showVideo then brings
        // back the tiles, or the pop-up list if zoomed.
        if (RoomControler.isMultiWhiteboard()) {
            MultiWhiteboardManager.getInstance().closeMediaWindow(id);
        } else {
            if (mVideoContainer != null) {
                mVideoContainer.setVisibility(View.GONE);
            }
            hidePopVideoView();
            if (mVideoFragment != null) {
                mVideoFragment.stopVideo();
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(mVideoFragment);
                transaction.commitAllowingStateLoss();
                mVideoFragment = null;
            }
            showVideo();
        }
    }

    //白板放大或缩小时改变视频状态
    private void changeVideoState() {
        // Runs only when not zoomed; in zoom the pop-up list stands in for the tile surfaces.
        if (!isZoom) {
            if (videoItems != null && videoItems.size() > 0) {
                for (CHVideoView videoController : videoItems.values()) {
                    videoController.setSurfaceViewVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void changeVideoItemState(CHVideoView chVideoView) {
        // Brings one tile's overlays in line with its owner's current RoomUser: mic, camera
        // failure or mute, network, background, pen colour, gifts and mirroring. Tiles without a
        // peer id, and tiles whose user the room doesn't know, are left untouched.
        if (chVideoView != null && chVideoView.getPeerId() != null && (!chVideoView.getPeerId().isEmpty())) {
            RoomUser user = CHRoomInterface.getInstance().getUser(chVideoView.getPeerId());
            if (user == null) {
                return;
            }
            // 低版本系统提示
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Below API 23 (Build.VERSION_CODES.M), the low-version notice goes on tiles of
                // other users whose role isn't 0.
                if (!user.peerId.equals(CHRoomInterface.getInstance().getMySelf().peerId) && user.role != 0) {
                    chVideoView.showLowVersionState();
                }
            }
            // A non-zero mic.afail replaces the mic indicator with that status code; zero lets
            // onChangeMic draw the normal mic state.
            if (user.mic.afail == 0) {
                chVideoView.onChangeMic(user);
            } else {
                chVideoView.setAFailStatus(user.mic.afail);
            }

            RoomUser.CameraInfo cameraInfo = user.mCameraInfos.get(chVideoView.getSourceId());
            if (cameraInfo != null) {
                // vfail is tested before mute, so a camera with a failure code shows that status
                // even when it is also muted. Both cases hide the loading overlay.
                if (cameraInfo.vfail != 0) {
                    chVideoView.setVFailStatus(cameraInfo.vfail);
                    chVideoView.hideLoadData();
                } else if (cameraInfo.mute != 0) {
                    chVideoView.showClassCameraClose();
                    chVideoView.hideLoadData();
                }
            }

            // 网络状态
            if (user.properties.containsKey("medialinebad")) {
                chVideoView.setNetBadVisibility(Tools.isTrue(user.properties.get("medialinebad")) ? View.VISIBLE : View.GONE);
            }

            // 软件在后台 --退到后台
            if (user.properties.containsKey("isInBackGround")) {
                changerInBackGround(user);
            }

            // 画笔颜色
            String color = (String) user.properties.get("primaryColor");
            // The pen colour is shown only when primaryColor is non-empty and the user currently
            // has candraw set.
            if (!TextUtils.isEmpty(color)) {
                if (Tools.isTrue(user.properties.get("candraw"))) {
                    chVideoView.setPenColor(color);
                }
            }
            // 礼物
            if (user.role != 0 && user.role != 1 && user.role != 5) {
                if (user.properties.containsKey("giftnumber")) {
                    chVideoView.setGift(String.valueOf(Tools.objectToInt(user.properties.get("giftnumber"))));
                } else {
                    chVideoView.setGift(String.valueOf(0));
                }
            } else {
                chVideoView.hideGift();
            }

            // Room type 6 hides the counter after the role branch, overriding it for every role.
            if (RoomInfo.getInstance().getRoomType() == 6) {
                chVideoView.hideGift();
            }

            if (user.properties.containsKey("isVideoMirror")) {
                final boolean isVideoMirror = Tools.isTrue(user.properties.get("isVideoMirror"));
                chVideoView.mSurfaceView.setMirror(isVideoMirror);
            }

            CHToolsPopupWindow.getInstance().dismiss();
        }

    }

    /**
     * 设置白板大小
     */
    public void setWhiteBoardSize() {
        // Zoomed: ClassSizeInfo's current whiteboard size is overwritten with the big size and the
        // board is centred in the parent. Unzoomed: the cached size is restored and the board is
        // centred horizontally under the strip. ClassSizeInfo is a shared singleton, so later
        // readers of the whiteboard size see whichever value was set last.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWhiteboard.getLayoutParams();
        if (isZoom) {
            ClassSizeInfo.getInstance().setWhiteboardWidth(ClassSizeInfo.getInstance().getBigwhiteboardWidth());
            ClassSizeInfo.getInstance().setWhiteboardHeight(ClassSizeInfo.getInstance().getBigwhiteboardHeight());
            // Vertical centring by margin. For example, content height 720 and big height 600 give
            // topMargin (720 - 600) / 2 = 60.
            layoutParams.topMargin = (ClassSizeInfo.getInstance().getContentHeight() - ClassSizeInfo.getInstance().getBigwhiteboardHeight()) / 2;
            layoutParams.width = ClassSizeInfo.getInstance().getWhiteboardWidth();
            layoutParams.height = ClassSizeInfo.getInstance().getWhiteboardHeight();
            layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            ClassSizeInfo.getInstance().setWhiteboardWidth(ClassSizeInfo.getInstance().getCacheWhiteboardWidth());
            ClassSizeInfo.getInstance().setWhiteboardHeight(ClassSizeInfo.getInstance().getCacheWhiteboardHeight());
            mStudents.setVisibility(View.VISIBLE);
            // Matches the strip height from setViewSize. For example, videoHeight 160 gives
            // topMargin 176. removeRule runs before addRule so the two centring rules never both
            // apply.
            layoutParams.topMargin = ClassSizeInfo.getInstance().getVideoHeight() + 16;
            layoutParams.width = ClassSizeInfo.getInstance().getWhiteboardWidth();
            layoutParams.height = ClassSizeInfo.getInstance().getWhiteboardHeight();
            layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        mWhiteboard.setLayoutParams(layoutParams);
        // Forces the board visible again, since toSwitch hides it for layouts 1 and 3.
        if (mWhiteboard.getVisibility() != View.VISIBLE) {
            mWhiteboard.setVisibility(View.VISIBLE);
        }
    }


    public void setMoveVideoItems() {
        // Collects the split-screen tiles among the moved ones. They are laid over the whiteboard
        // by screenLessThree only when at least one exists and movedVideoItems holds one or two
        // tiles. With three or more moved tiles, nothing is repositioned here.
        boolean isSplitScreen = false;
        ArrayList<CHVideoView> splitScreenList = new ArrayList<>();
        splitScreenList.clear();
        for (int i = 0; i < movedVideoItems.size(); i++) {
            if (movedVideoItems.get(i).isSplitScreen()) {
                splitScreenList.add(movedVideoItems.get(i));
                isSplitScreen = true;
            }
        }
        // The size test counts all moved tiles, including dragged ones that aren't split-screen.
        // For example, one split tile plus two dragged tiles gives size 3 and skips
        // screenLessThree.
        if (isSplitScreen) {
            int size = movedVideoItems.size();
            if (size > 0 && size <= 2) {
                VideoTtemLayoutUtils.screenLessThree(splitScreenList, mWhiteboard);
            }
        }
    }

    /**
     * 一对多视频布局
     */
    public void do1vsnStudentVideoLayout() {
        // The tools popup is dismissed before the tiles are moved, then both partition lists are
        // rebuilt from videoItems. With no tiles, the method returns right after clearing the
        // lists.
        CHToolsPopupWindow.getInstance().dismiss();

        notMoveVideoItems.clear();
        movedVideoItems.clear();
        if (videoItems.size() == 0) {
            return;
        }
        // Only layout state 0 lets moved or split-screen tiles leave the normal flow. In layouts 1
        // and 3, every tile goes to notMoveVideoItems and is placed by the utility.
        for (CHVideoView videoItem : videoItems.values()) {
            if (roomLayoutState == 0 && (videoItem.isSplitScreen() || videoItem.isMoved())) {
                movedVideoItems.add(videoItem);
                continue;
            }
            notMoveVideoItems.add(videoItem);
        }
        // The available height excludes the action bar. For example, content height 720 and bar
        // height 60 give 660 for the free layout (3) and 656 for the focus layout (1), which also
        // subtracts 4 px and centres on RoomSession.Pid. Any other state resizes the whiteboard,
        // places split-screen tiles, then flows the rest with the routine layout.
        if (roomLayoutState == 3) {
            OneToManyFreeLayoutUtil.getInstance().freeVideoDoLayout(notMoveVideoItems,
                    ClassSizeInfo.getInstance().getContentWidth(),
                    ClassSizeInfo.getInstance().getContentHeight() -
                            mActionbar.getLayoutParams().height,
                    mNotchSize,
                    mWidRatio,
                    wHidRatio,
                    this);
        } else if (roomLayoutState == 1) {
            OnetoManyFocusUtil.getInstance().speakVideoDoLayout(notMoveVideoItems,
                    ClassSizeInfo
                            .getInstance()
                            .getContentWidth(),
                    ClassSizeInfo
                            .getInstance()
                            .getContentHeight() -
                            mActionbar
                                    .getLayoutParams()
                                    .height - 4, mWidRatio,
                    wHidRatio, RoomSession
                            .Pid);
        } else {
            setWhiteBoardSize();
            setMoveVideoItems();
            OnetoManyLayoutUtil.getInstance().routineDoLayout(notMoveVideoItems,
                    ClassSizeInfo.getInstance().getContentWidth(),
                    mWidRatio,
                    wHidRatio);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the sign-out dialog instead of finishing the activity; returning true
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //返回键
            DialogTool.signOutClassDialog(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 学生退出 -- 移除视频
    private void UnPlayVideo(RoomUser user, String streamId) {
        // Removes one tile by its peerId:sourceId key. Missing users, an empty map or an unknown
        // key change nothing.
        if (user == null) {
            return;
        }
        if (videoItems != null && videoItems.size() > 0) {
            if (videoItems.containsKey(streamId)) {
                CHVideoView videoContainer = videoItems.get(streamId);
                if (videoContainer == null) {
                    return;
                }
                // Moved and split-screen flags are cleared, with their signals sent, before the
                // view goes. The local tile's edit flag is synced before unPlayVideo, then layout
                // and the roster are refreshed.
                resetVideoItemMoved(videoContainer);
                mRelStudents.removeView(videoContainer);
                videoItems.remove(streamId);
                mPopVideoView.removePopVideo(streamId);
                if (videoContainer.isLocalVideo(videoContainer.getPeerId())) {
                    videoContainer.isEditLocalVideo(mEditLocalVideoFragment != null);
                }
                videoContainer.unPlayVideo(videoContainer.getPeerId());
                do1vsnStudentVideoLayout();
                mRoomControllerView.refreshList();
            }
        }
    }

    private void resetVideoItemMoved(CHVideoView videoContainer) {
        // Sends a signal only for a flag that is actually set. A moved tile sends
        // sendStudentNoMove with peerId:video:sourceId (p1 and cam0 give p1:video:cam0); a
        // split-screen tile sends sendDoubleClickVideoRecovery with the peer id. Each sent flag is
        // then cleared locally.
        if (videoContainer.isMoved()) {
            SendingSignalling.getInstance().sendStudentNoMove(videoContainer.getPeerId() + ":video:" + videoContainer.getSourceId());
            videoContainer.setMoved(false);
        }
        if (videoContainer.isSplitScreen()) {
            SendingSignalling.getInstance().sendDoubleClickVideoRecovery(videoContainer.getPeerId());
            videoContainer.setSplitScreen(false);
        }
    }


    @Override
    public void onFirstRemoteVideoFrame(String peerId, int type, String sourceId,
                                        String streamId, int width, int height) {
        // Type 3 (camera) clears the tile's loading and placeholder overlays on the first decoded
        // frame. Type 4 hides the loading indicator of the media window or the video fragment.
        // Type 5 hides it only with multiple whiteboards.
        if (type == 3) { // 摄像头
            String videoId = peerId + ":" + sourceId;
            if (videoItems.size() > 0) {
                if (videoItems.containsKey(videoId)) {
                    CHVideoView videoView = videoItems.get(videoId);
                    if (videoView != null) {
                        videoView.hideLoadData();
                        videoView.hidePlaceHolder();
                    }
                }
            }
        } else if (type == 4) { // 媒体
            if (RoomControler.isMultiWhiteboard()) {
                MultiWhiteboardManager.getInstance().hideLoading();
            } else {
                if (mVideoFragment != null) {
                    mVideoFragment.hideLoading();
                }
            }
        } else if (type == 5) {
            if (RoomControler.isMultiWhiteboard()) {
                MultiWhiteboardManager.getInstance().hideLoading();
            }
        }
    }

    @Override
    public void onFirstLocalVideoFrame(String sourceId, int width, int height) {
        // Same as the remote camera case, but the tile key uses the local user's peer id with the
        // reported source id.
        final RoomUser user = CHRoomInterface.getInstance().getMySelf();
        if (user != null) {
            String videoId = user.peerId + ":" + sourceId;
            if (videoItems.containsKey(videoId)) {
                CHVideoView videoView = videoItems.get(videoId);
                if (videoView != null) {
                    videoView.hideLoadData();
                    videoView.hidePlaceHolder();
                }
            }
        }
    }

    @Override
    public void onConnectionLost() {
        // The loading view stays until onJoinChannelSuccess hides it after rejoining.
        mLoadingView.show();
        releaseResources();
    }

    private void releaseResources() {
        // Returns the activity to its pre-join state. This can run more than once per session, for
        // example onLeaveChannel followed by onDestroy after finish, and each step tolerates
        // already-empty state.
        removeVideoFragment("");
        removeScreenFragment();
        isZoom = false;
        isBackApp = false;
        // Assigned directly rather than through toSwitch, so view visibility is left as it is. A
        // later toSwitch(0) then returns early because the state already matches.
        roomLayoutState = 0;
        mStudentNums = 0;
        notMoveVideoItems.clear();
        movedVideoItems.clear();
        mMoveInfoMap.clear();
        mRelStudents.removeAllViews();
        // Cleared so that a Server_ sort result left over from an earlier raise-hand round no
        // longer matches in onPubMsg.
        mHandMsgId = "";
        // Views were already detached by removeAllViews; here each tile with a non-empty peer id
        // has its playback stopped before the map is cleared.
        if (videoItems != null && videoItems.size() > 0) {
            for (Map.Entry<String, CHVideoView> entry : videoItems.entrySet()) {
                CHVideoView videoContainer = entry.getValue();
                String peerId = videoContainer.getPeerId();
                if (peerId != null && !peerId.equals("")) {
                    videoContainer.unPlayVideo(videoContainer.getPeerId());
                }
            }
        }
        videoItems.clear();
        mVideoContainer.setVisibility(View.GONE);
        if (mActionbar != null) {
            mActionbar.release();
        }
        AnswerPopupWindow.getInstance().dismiss();
        ResponderPopupWindow.getInstance().dismiss();
        BlackboardManager.getInstance().release();
    }

    @Override
    public void onAudioVolumeIndication(String peerId, int volume) {
        // Unknown users, users without mic info, and muted or failed mics get no meter update.
        RoomUser user = CHRoomInterface.getInstance().getUser(peerId);
        if (user == null) {
            return;
        }
        if (user.mic == null) {
            return;
        }
        if (user.mic.mute != 0 || user.mic.afail != 0) {
            return;
        }

        if (videoItems != null && videoItems.size() > 0) {
            Iterator<String> itr = user.mCameraInfos.keySet().iterator();
            while (itr.hasNext()) {
                String sourceId = itr.next();
                String videoId = peerId + ":" + sourceId;
                if (videoItems.containsKey(videoId)) {
                    CHVideoView videoView = videoItems.get(videoId);
                    if (videoView == null) {
                        return;
                    }
                    // Volume is bucketed into levels: 0–50 gives 1, 51–100 gives 2, 101–255 gives
                    // 3, and anything above 255 leaves the level unchanged. For example, 80 gives
                    // level 2. A camera key whose tile entry is null ends the whole method.
                    if (volume <= 50) {
                        videoView.setMicVolume(1);
                    } else if (volume <= 100) {
                        videoView.setMicVolume(2);
                    } else if (volume <= 255) {
                        videoView.setMicVolume(3);
                    }
                }
            }
            // For roles 0 and 5, the raw volume also goes to the pop-up list while it is visible,
            // since their tiles are hidden then.
            if (user.role == 0 || user.role == 5) {
                if (mPopVideoView.isVisibility()) {
                    Iterator<String> iterator = user.mCameraInfos.keySet().iterator();
                    while (iterator.hasNext()) {
                        String sourceId = iterator.next();
                        String videoId = user.peerId + ":" + sourceId;
                        mPopVideoView.updateVolume(videoItems.get(videoId), volume);
                    }
                }
            }
        }

    }

    @Override
    public void onConnectionStateChanged(int state) {
        // State 4 shows the reconnect notice and resets local state; state 5 closes the activity.
        // Other states are ignored.
        if (state == 4) { // 重连中
            ShowOrHideReconnect(true);
            releaseResources();
        } else if (state == 5) {
            finish();
        }
    }

    @Override
    public void onJoinChannelSuccess() {
        // The steps run in order. Widgets and the hand view are set up, and the own preview plays
        // only before class begins. The loading view is hidden and the controls reset, then a
        // layout is chosen. Finally, when RoomControler.isMessages() is true and class hasn't
        // begun, chat is disabled for users who aren't the teacher role.
        SoundPlayUtils.getInstance().initTroPhySound(this);// 初始化奖杯音效
        CHToolboxPopupWindow.getInstance().addwidget();
        if (mHandview != null) {
            mHandview.bindClick(mStudents);
        }
        if (!(RoomSession.isClassBegin)) {
            //上课前进教室只需要播放自己的视频
            playSelfBeforeClassBegin();
        }
        setViewState();

        // Room type 6 forces layout 3. A role 0 user there also sends startClass when the
        // whiteboard session has not begun class. Other room types use the configured default.
        if (RoomInfo.getInstance().getRoomType() == 6) {
            toSwitch(3);
            if (RoomInfo.getInstance().getMySelfRole() == 0 && !WBSession.isClassBegin) {
                SendingSignalling.getInstance().startClass();
            }
        } else {
            setDefaultLayout();
        }

        // 课前禁止非老师聊天
        if (RoomControler.isMessages() && !(RoomSession.isClassBegin)) {
            RoomUser myself = CHRoomInterface.getInstance().getMySelf();
            if (myself != null && myself.role != RoomUser.ROLE_TYPE_TEACHER) {
                mChatView.disableChat(true);
            }
        }
    }

    private void setDefaultLayout() {
        // Maps the configured room layout to a layout state: 1 to 3, 3 to 1, anything else to 0.
        // toSwitch records the reverse mapping through setCurrentRoomLayout.
        switch (RoomInfo.getInstance().getmRoomLayout()) {
            case 1:
                toSwitch(3);
                break;
            case 3:
                toSwitch(1);
                break;
            default:
                toSwitch(0);
                break;
        }
    }


    private void setViewState() {
        // The action bar arguments here are the same as in acceptSignalingClassOver, so controls
        // start in the not-in-class state until a ClassBegin signal enables them.
        mLoadingView.hide();
        mRoomControllerView.updateActionbarState(true, false, false,
                false, false);
        mClassBegin.updateBtClassState(false);
    }

    @Override
    public void onLeaveChannel() {
        // Local views and fragments are released first. Then the whiteboard kit instance is
        // destroyed, the observer cleared, local capture and audio turned off, and the room
        // interface destroyed before the activity finishes.
        releaseResources();
        GardaVexWhiteBoardKit.getInstance().destroyInstance();
        CHRoomInterface.getInstance().registerRoomObserver(null);
        CHRoomInterface.getInstance().enableLocalVideo("", false);
        CHRoomInterface.getInstance().enableLocalAudio(false);
        CHRoomInterface.getInstance().destroy();
        finish();
    }

    @Override
    public void onUserJoined(RoomUser userItem, boolean isLogin) {
        // The unread-message icon is set only when the chat panel is hidden and isLogin is false.
        mChatView.infoOfInandOut(userItem, isLogin, false);

        if (mChatView.getVisibility() != View.VISIBLE) {
            if (!isLogin) {
                mRoomControllerView.setMsgImageresource(R.mipmap.icon_chat_msg);
            }
        }
        mRoomControllerView.AddRoomuser(userItem);
        refreshList();
    }

    @Override
    public void onUserLeft(RoomUser userItem) {
        // Nothing happens until both the local user and the leaving user are known.
        RoomUser user = CHRoomInterface.getInstance().getMySelf();
        if (user == null) {
            return;
        }
        if (userItem == null) {
            return;
        }
        // If the leaving user was in the private-voice pair and has the teacher role, the private
        // session is undone locally and the pair list is emptied.
        if (mPrivateVoiceUsers.contains(userItem.peerId)) {
            if (userItem.role == RoomUser.ROLE_TYPE_TEACHER) {
                acceptDelRoomPrivate();
                mPrivateVoiceUsers.clear();
            }
        }
        mRoomControllerView.removeRoomuser(userItem);
        // Stored drag positions are keyed peerId:sourceId, so keys starting with the peer id plus
        // a colon are removed. Leaving p1 removes p1:cam0 but keeps p10:cam0. iterator.remove
        // avoids a concurrent modification while iterating.
        Iterator<String> moveItr = mMoveInfoMap.keySet().iterator();
        while (moveItr.hasNext()) {
            if (moveItr.next().startsWith(userItem.peerId + ":")) {
                moveItr.remove();
            }
        }
        mChatView.infoOfInandOut(userItem, false, true);
        if (mChatView.getVisibility() != View.VISIBLE) {
            mRoomControllerView.setMsgImageresource(R.mipmap.icon_chat_msg);
        }
        refreshList();

        //焦点用户离开后，切回视频布局
        if (user.publishstate == 1 && roomLayoutState == 1 && RoomSession.Pid != null) {
            // splitKey's first part of the focus Pid is the focused peer. When that peer leaves
            // while the local user publishes and the room is in focus layout, a SetRoomLayout
            // message with videoLayout is published to everyone. The message comes back through
            // acceptSwitchToVideoLayout.
            if (userItem.peerId.equals(ToolFun.splitKey(RoomSession.Pid)[0])) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("roomLayout", "videoLayout");
                    CHRoomInterface.getInstance().pubMsg("SetRoomLayout", "SetRoomLayout", MsgType.__all.name(), jsonObject.toString(), true, null, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        //小班课老师离开视频组件
        if (RoomInfo.getInstance().isGroup() && userItem.role == 0) {
            CHVideoView videoView = getGroupTeacherAdmin();
            if (videoView != null) {
                videoView.hideVideoGroup();
            }
        }
        // 用户离开后，移除视频
        downVideoItem(userItem);
        // downVideoItem doesn't lay out, so one layout pass runs here after all of the user's
        // tiles are gone.
        do1vsnStudentVideoLayout();
    }

    public void downVideoItem(RoomUser user) {
        // Removes every camera tile of the user without laying out or refreshing the roster per
        // tile. A key whose map entry is null is still removed from videoItems and the pop-up
        // list.
        if (videoItems != null && videoItems.size() > 0) {
            for (String sourceId : user.mCameraInfos.keySet()) {
                String streamId = user.peerId + ":" + sourceId;
                if (videoItems.containsKey(streamId)) {
                    CHVideoView videoView = videoItems.get(streamId);
                    if (videoView != null) {
                        videoView.unPlayVideo(videoView.getPeerId());
                        resetVideoItemMoved(videoView);
                        mRelStudents.removeView(videoView);
                    }
                    videoItems.remove(streamId);
                    mPopVideoView.removePopVideo(streamId);
                }
            }
        }
    }


    private void refreshList() {
        // Roster refresh on join or leave happens only for a local user with role 0.
        if (RoomInfo.getInstance().getMySelfRole() == 0) {
            mRoomControllerView.refreshList();
        }
    }

    @Override
    public void onSetProperty(RoomUser initiator, Map<String, Object> properties, String id) {
        // Each changed key is handled in turn; unknown keys are ignored. Several keys first
        // refresh the user's pop-up list entries during screen sharing or zoom, when the tile
        // surfaces are hidden and the list is what is visible.
        if (properties == null || properties.size() <= 0) {
            return;
        }
        if (initiator == null) {
            return;
        }
        String key;
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            key = entry.getKey();
            switch (key) {
                case "raisehand":  // 举手
                    changerHandState(initiator, entry.getValue());
                    break;
                case "publishstate":
                    changerPublihState(initiator);
                    break;
                case "medialinebad":
                    // updatePopVideo also checks isMulticameras itself, so in multi-camera rooms
                    // the pop-up list isn't refreshed for this key.
                    if (RoomSession.isShareScreen || isZoom) {
                        if (!RoomControler.isMulticameras()) {
                            updatePopVideo(initiator);
                        }
                    }
                    changeUserNetWork(initiator, entry.getValue());
                    break;
                case "disablechat":
                    // 禁言
                    changerUserChatState(initiator, entry.getValue(), id);
                    break;
                case "giftnumber":
                    changerUserGitNumber(initiator, id);
                    break;
                case "candraw":
                    changerDrawpermissions(initiator, entry.getValue());
                    break;
                case "mic":
                    if (RoomSession.isShareScreen || isZoom) {
                        if (!RoomControler.isMulticameras()) {
                            updatePopVideo(initiator);
                        }
                    }
                    changeUserAudio(initiator, entry.getValue());
                    break;
                case "isVideoMirror":
                    if (RoomSession.isShareScreen || isZoom) {
                        updatePopVideo(initiator);
                    }
                    changerVideoMirror(initiator, entry.getValue());
                    break;
                case "primaryColor":  //画笔颜色
                    if (RoomSession.isShareScreen || isZoom) {
                        if (!RoomControler.isMulticameras()) {
                            updatePopVideo(initiator);
                        }
                    }
                    setPaintColor(initiator);
                    break;
                case "isInBackGround":
                    changerInBackGround(initiator);
                    break;
                case "cameras":
                    if (RoomSession.isShareScreen || isZoom) {
                        if (!RoomControler.isMulticameras()) {
                            updatePopVideo(initiator);
                        }
                    }
                    changeUserVideo(initiator, entry.getValue());
                    break;
                default:
                    break;
            }
        }
    }

    private void changerVideoMirror(RoomUser initiator, Object value) {
        // Mirroring changes made by the local user are skipped here; other users' tiles follow the
        // new flag.
        boolean isVideoMirror = Tools.isTrue(value);
        if (initiator != null && videoItems != null && videoItems.size() > 0) {
            RoomUser myUser = CHRoomInterface.getInstance().getMySelf();
            if (initiator.peerId.equals(myUser.peerId)) {
                return;
            }
            Iterator<String> itr = initiator.mCameraInfos.keySet().iterator();
            while (itr.hasNext()) {
                String sourceId = itr.next();
                String videoId = initiator.peerId + ":" + sourceId;
                if (videoItems.containsKey(videoId)) {
                    CHVideoView videoView = videoItems.get(videoId);
                    videoView.mSurfaceView.setMirror(isVideoMirror);
                }
            }

        }
    }

    private void changeUserAudio(RoomUser initiator, Object value) {
        // Same rule as changeVideoItemState: a non-zero afail shows that status, otherwise
        // onChangeMic redraws the mic state.
        if (initiator != null && videoItems != null && videoItems.size() > 0) {
            Iterator<String> itr = initiator.mCameraInfos.keySet().iterator();
            while (itr.hasNext()) {
                String sourceId = itr.next();
                String videoId = initiator.peerId + ":" + sourceId;
                if (videoItems.containsKey(videoId)) {
                    CHVideoView videoController = videoItems.get(videoId);
                    if (videoController != null) {
                        if (initiator.mic.afail != 0) {
                            videoController.setAFailStatus(initiator.mic.afail);
                        } else {
                            videoController.onChangeMic(initiator);
                        }
                    }
                }
            }
        }
    }

    //摄像头状态改变
    private synchronized void changeUserVideo(RoomUser user, Object value) {
        // value is the cameras property, a map from source id to a camera state object carrying
        // vfail and mute. For a publishing user, a listed camera with a tile gets its overlays
        // updated: mute 0 hides the placeholder, otherwise the camera-closed view shows; vfail 0
        // clears the status, otherwise the failure code shows. A listed camera without a tile gets
        // one through doPlayVideo, but only when videoItems already holds at least one tile.
        if (value instanceof Map) {
            Map map = (HashMap) value;
            if (map.size() > 0) {
                if (user != null && user.publishstate == 1) {
                    Iterator it = map.keySet().iterator();
                    while (it.hasNext()) {
                        String sourceId = (String) it.next();
                        JSONObject jsonObject = Tools.objectToJsonObject(map.get(sourceId));
                        int vfail = jsonObject.optInt("vfail");
                        int mute = jsonObject.optInt("mute");
                        String videoId = user.peerId + ":" + sourceId;
                        if (videoItems != null && videoItems.size() > 0) {
                            if (videoItems.containsKey(videoId)) {
                                CHVideoView videoController = videoItems.get(videoId);
                                if (videoController == null) {
                                    return;
                                }
                                if (mute == 0) {
                                    videoController.hidePlaceHolder();
                                } else {
                                    videoController.showClassCameraClose();
                                }
                                if (vfail == 0) {
                                    videoController.hideVideoStatus();
                                } else {
                                    videoController.setVFailStatus(vfail);
                                }
                            } else {
                                if (user.publishstate == 1) {
                                    doPlayVideo(user, videoId);
                                }
                            }
                        }
                    }
                }
            }
        }

        // A second pass drops this user's tiles whose camera id is no longer in mCameraIds. For
        // example, key p1:cam1 with mCameraIds [cam0] is removed. Keys are collected first and
        // removed afterwards, because UnPlayVideo changes videoItems.
        ArrayList<String> delStreamId = new ArrayList<>();
        if (videoItems != null && videoItems.size() > 0
                && user.mCameraIds != null
                && user.mCameraIds.size() > 0) {

            for (String videoId : videoItems.keySet()) {
                String[] cameraKey = videoId.split(":");
                String peerId = cameraKey[0];
                String cameraId = cameraKey[1];
                if (peerId != null) {
                    if (peerId.equals(user.peerId)) {
                        if (!user.mCameraIds.contains(cameraId)) {
                            delStreamId.add(videoId);
                        }
                    }
                }
            }
        }

        if (delStreamId.size() > 0) {
            for (int i = 0; i < delStreamId.size(); i++) {
                UnPlayVideo(user, delStreamId.get(i));
            }
        }
        delStreamId.clear();
    }

    private void changeUserNetWork(RoomUser initiator, Object value) {
        if (videoItems != null && videoItems.size() > 0) {
            // A true medialinebad shows the bad-network mark on each of the user's tiles; false
            // hides it.
            boolean isNetWork = Tools.isTrue(value);
            Iterator<String> itr = initiator.mCameraInfos.keySet().iterator();
            while (itr.hasNext()) {
                String sourceId = itr.next();
                String videoId = initiator.peerId + ":" + sourceId;
                if (videoItems.containsKey(videoId)) {
                    CHVideoView videoController = videoItems.get(videoId);
                    if (videoController != null) {
                        videoController.setNetBadVisibility(isNetWork ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }
    }

    private void changerHandState(RoomUser initiator, Object value) {
        // The raise-hand mark follows the property on every tile the user owns.
        boolean raisehand = Tools.isTrue(value);
        if (videoItems != null && videoItems.size() > 0) {
            Iterator<String> itr = initiator.mCameraInfos.keySet().iterator();
            while (itr.hasNext()) {
                String sourceId = itr.next();
                String videoId = initiator.peerId + ":" + sourceId;
                if (videoItems.containsKey(videoId)) {
                    CHVideoView videoController = videoItems.get(videoId);
                    if (videoController != null) {
                        videoController.setHandVisibility(raisehand ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }
    }

    //禁言状态改变
    private void changerUserChatState(RoomUser initiator, Object value, String id) {
        // The state is read from the user's stored disablechat property rather than from value.
        // The tip, unread icon and chat lock apply only when the change concerns the local user
        // and id resolves to a known user; the tip shows device time as HH:mm. The roster
        // refreshes in every case.
        boolean isAllNochat = Tools.isTrue(initiator.properties.get("disablechat"));
        RoomUser userOne = CHRoomInterface.getInstance().getUser(id);
        if (userOne != null && CHRoomInterface.getInstance().getMySelf().peerId.equals(initiator.peerId)) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String time = sdf.format(new Date(System.currentTimeMillis()));
            if (isAllNochat) {
                MessageBean.MessageItemForTips chatAllTipsBean = new MessageBean.MessageItemForTips(time, true, TextResourceUtil.getStrings(this, R.string.disable_chat_hint));
                RoomSession.messages.add(chatAllTipsBean);
            } else {
                MessageBean.MessageItemForTips messageItemForTips = new MessageBean.MessageItemForTips(time, true, TextResourceUtil.getStrings(this, R.string.able_chat_hint));
                RoomSession.messages.add(messageItemForTips);
            }
            if (mChatView.getVisibility() != View.VISIBLE) {
                mRoomControllerView.setMsgImageresource(R.mipmap.icon_chat_msg);
            }

            mChatView.NotifyMessages();
            mChatView.disableChat(isAllNochat);
        }
        mRoomControllerView.refreshList();
    }

    // 画笔颜色改变
    private void setPaintColor(RoomUser initiator) {
        // 修改画笔颜色
        if (!Tools.isTrue(initiator.properties.get("candraw"))) {
            return;
        }
        // Runs only for a user who can draw and has a non-empty primaryColor. It returns at the
        // first camera without a tile. When the user is the local one, the drawing tool's pen
        // colour is refreshed as well.
        RoomUser myUser = CHRoomInterface.getInstance().getMySelf();

        String primaryColor = (String) initiator.properties.get("primaryColor");
        Iterator<String> itr = initiator.mCameraInfos.keySet().iterator();
        if (myUser != null && videoItems != null && videoItems.size() > 0) {
            if (!TextUtils.isEmpty(primaryColor)) {
                while (itr.hasNext()) {
                    String sourceId = itr.next();
                    String videoId = initiator.peerId + ":" + sourceId;
                    if (!videoItems.containsKey(videoId)) {
                        return;
                    }
                    CHVideoView videoView = videoItems.get(videoId);
                    if (videoView == null) {
                        return;
                    }
                    videoView.setPenColor(primaryColor);
                    if (initiator.peerId.equals(myUser.peerId)) {
                        // 设置画笔颜色
                        mDrawView.setToolPenColor();
                    }
                }
            }
        }
    }

    // 用户切换到后台状态
    private void changerInBackGround(RoomUser initiator) {
        // Only role 2 tiles get the home-key hint while the app is in the background; returning to
        // the foreground hides the hint for any role.
        boolean isInBackGround = Tools.isTrue(initiator.properties.get("isInBackGround"));
        if (videoItems != null && videoItems.size() > 0) {
            Iterator<String> itr = initiator.mCameraInfos.keySet().iterator();
            while (itr.hasNext()) {
                String sourceId = itr.next();
                String videoId = initiator.peerId + ":" + sourceId;
                if (videoItems.containsKey(videoId)) {
                    CHVideoView videoController = videoItems.get(videoId);
                    if (videoController != null) {
                        if (isInBackGround) {
                            if (initiator.role == 2) {
                                videoController.setHome(getStrings(R.string.home_key_tips));
                            }
                        } else {
                            videoController.hideHome();
                        }
                    }
                }
            }
        }
    }

    //画笔权限
    private void changerDrawpermissions(RoomUser initiator, Object value) {
        //设置画笔
        boolean isRightDraw = Tools.isTrue(value);
        // For the local user in layout 0, gaining permission sets the pen colour and shows the
        // tools. Losing it removes the tools only when no small blackboard is active (state NONE).
        // The upload button state is refreshed either way.
        String peerId = CHRoomInterface.getInstance().getMySelf().peerId;
        if (initiator.peerId.equals(peerId)) {
            if (roomLayoutState == 0) {
                if (isRightDraw) {
                    //画笔颜色
                    SetRoomInfo.getInstance().setUserPenColor(initiator);
                    mDrawView.showTools();
                } else {
                    // With a small blackboard open, the tools stay, because the blackboard keeps
                    // using them.
                    if (BlackboardManager.getInstance().getBlackboardState() == BlackboardState.NONE) {
                        mDrawView.removeTools();
                    }
                }
                mRoomControllerView.updateUnloadPhotoState();
            }
        }
        if (videoItems != null && videoItems.size() > 0) {
            Iterator<String> itr = initiator.mCameraInfos.keySet().iterator();
            while (itr.hasNext()) {
                String sourceId = itr.next();
                String videoId = initiator.peerId + ":" + sourceId;
                if (videoItems.containsKey(videoId)) {
                    CHVideoView videoView = videoItems.get(videoId);
                    if (videoView == null) {
                        return;
                    }
                    if (isRightDraw) {
                        videoView.setPenVisibility(View.VISIBLE);
                    } else {
                        videoView.setPenVisibility(View.GONE);
                    }
                }
            }
        }
        // Runs on every call, so the whiteboard drawing flag is set from this value even when the
        // change concerns another user.
        MultiWhiteboardManager.getInstance().canDraw(isRightDraw);
    }

    // 礼物数量
    private void changerUserGitNumber(RoomUser initiator, String id) {
        // id is the user who changed the count. The tile counter is always updated; the trophy
        // sound and the feedback only follow when id resolves to a user whose role isn't 2. That
        // feedback is a pop-up list refresh if the list is visible, otherwise a gift animation
        // flying to the tile's counter.
        if (videoItems != null && videoItems.size() > 0) {
            Iterator<String> itr = initiator.mCameraInfos.keySet().iterator();
            while (itr.hasNext()) {
                String sourceId = itr.next();
                String videoId = initiator.peerId + ":" + sourceId;
                if (videoItems.containsKey(videoId)) {
                    CHVideoView videoView = videoItems.get(videoId);
                    if (videoView == null) {
                        return;
                    }
                    videoView.setGift(String.valueOf(Tools.objectToInt(initiator.properties.get("giftnumber"))));
                    RoomUser user = CHRoomInterface.getInstance().getUser(id);
                    if (user != null && user.role != 2) {
                        SoundPlayUtils.getInstance().playTrophyAudio(this);
                        if (mPopVideoView.isVisibility()) {
                            mPopVideoView.changePopVideoState(videoView);
                        } else {
                            AnimationUtil.getInstance(this).sendGiftAnim(mRootView, videoView.getTvGift(), ClassSizeInfo.getInstance()
                                    .getVideoWidth(), ClassSizeInfo.getInstance().getVideoHeight());
                        }
                    }
                }
            }
        }
    }

    // 发布状态改变
    private void changerPublihState(RoomUser initiator) {
        // The roster, camera controls and hand view are refreshed first, so they reflect the new
        // publish state even when no tile changes.
        mRoomControllerView.updateCameraState();
        mRoomControllerView.refreshList();
        mRoomControllerView.TeacherAddRoomuser(initiator);
        if (mHandview != null) {
            mHandview.upDate(initiator);
        }
        if (RoomSession.isPublishMp4 || RoomSession.isShareScreen || isZoom) {
            updatePopVideo(initiator);
        }
        // publishstate 0 removes every camera tile of the user. 1 creates or refreshes them; for
        // the local user it also starts playback, unless the screen is shared or zoomed, and, with
        // a single whiteboard, unless an mp4 is being published.
        if (initiator.publishstate == 0) {
            if (initiator.mCameraInfos.size() > 0) {
                Iterator<String> itr = initiator.mCameraInfos.keySet().iterator();
                while (itr.hasNext()) {
                    String sourceId = itr.next();
                    String streamId = initiator.peerId + ":" + sourceId;
                    UnPlayVideo(initiator, streamId);
                }
            }
        } else if (initiator.publishstate == 1) {
            if (initiator.mCameraInfos.size() > 0) {
                Iterator<String> itr = initiator.mCameraInfos.keySet().iterator();
                RoomUser myUser = CHRoomInterface.getInstance().getMySelf();
                while (itr.hasNext()) {
                    String sourceId = itr.next();
                    String videoId = initiator.peerId + ":" + sourceId;
                    doPlayVideo(initiator, videoId);
                    if (myUser.peerId.equals(initiator.peerId)) {
                        CHVideoView videoView = videoItems.get(videoId);
                        if (videoView != null) {
                            if (!(RoomSession.isShareScreen || isZoom)) {
                                if (RoomControler.isMultiWhiteboard() || !RoomSession.isPublishMp4) {
                                    PlayVideoLocalOrRemote(initiator.mCameraInfos.get(sourceId), videoView);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 播放远端视频
     *
     * @param cameraInfo
     * @param videoView
     */
    public void PlayVideoLocalOrRemote(RoomUser.CameraInfo cameraInfo, CHVideoView videoView) {
        // Plays only a camera with vfail and mute both 0, and only while tiles are visible: not
        // zoomed, not sharing the screen, and not covered by a single-whiteboard mp4. In group
        // rooms a role 0 tile drops its discussion badge once it plays. A local tile is told
        // whether the edit fragment is open before playVideo.
        if (cameraInfo.vfail == 0 && cameraInfo.mute == 0) {
            if (!(isZoom) && (RoomControler.isMultiWhiteboard() || !RoomSession.isPublishMp4) && !(RoomSession.isShareScreen)) {
                if (RoomInfo.getInstance().isGroup() && videoView.getRole() == 0) {
                    videoView.hideVideoGroup();
                }
                //本地视频同步编辑状态
                if (videoView.isLocalVideo(videoView.getPeerId())) {
                    videoView.isEditLocalVideo(mEditLocalVideoFragment != null);
                }
                videoView.playVideo(videoView.getPeerId());
            }
        }
    }

    @Override
    public void onChatMessageArrival(RoomUser initiator, String info, String id) {
        mChatView.setChatData(initiator, info, id);
        if (mChatView.getVisibility() != View.VISIBLE) {
            mRoomControllerView.setMsgImageresource(R.mipmap.icon_chat_msg);
        }
    }

    @Override
    public void onDelMsg(String fromId, String msgName, long ts) {
        // Each case undoes the effect of the matching published signal when the room deletes it.
        // Deleting ClassBegin ends class, deleting VideoAttribute restores a dragged tile,
        // deleting SetRoomLayout falls back to the default layout, and deleting LiveAllNoAudio
        // lifts the mute.
        switch (msgName) {
            case "ClassBegin":
                acceptSignalingClassOver();
                break;
            case "VideoAttribute":
                delSignalingVideoDraghandle(fromId);
                break;
            case "SetRoomLayout":
                delSwitchToVideoLayout();
                break;
            case "doubleClickVideo":
                delSignalingDoubleClickVideo();
                break;
            case "LiveAllNoChatSpeaking":
                acceptSignalingCancelEveryoneBanChat(ts);
                break;
            case "LiveAllNoAudio":
                isAllNoAudio(false);
                break;
            case "Answer":
            // Both answer signals fall through to the same handling: answer clicks are enabled
            // again and the answer popup closes.
            case "AnswerPublicResult":
                disableAnswerClick = false;
                AnswerPopupWindow.getInstance().dismiss();
                break;
            case "timer":
                TimerRoomPopupWindow.getInstance().dismiss();
                break;
            case "ShowContest_v1":
                ResponderPopupWindow.getInstance().dismiss();
                break;
            case "VideoPolling":
                if (mRoomControllerView != null) {
                    mRoomControllerView.acceptSignalingPollingStatuClose();
                }
                break;
            case "__AllAll":
                cleanAll();
                break;
            case "ClientNotice_ParentRoomLecture":
                showVideoStatus(true);
                break;
            case "ParentRoomChating":
                showVideoChatStatus(null, false);
                break;
            case "RoomPrivate":
                acceptDelRoomPrivate();
                break;
            case "Dice":
                DicePopupWindow.getInstance().onDiss();
                break;
            case "LocalMovieStateChanged":
                acceptDelLocalMovieStateChanged(fromId);
                break;
            case "smallBlackBoardState":
                BlackboardManager.getInstance().acceptDelCreateSmallBlackBoard();
                closeBlackboard();
                break;
            default:
                break;

        }
    }

    private void showVideoStatus(boolean isClientNotice) {
        // true puts the discussion badge on role 0 tiles and gives the pop-up list status 0; false
        // hides the badge and gives status 1. A published ClientNotice_ParentRoomLecture passes
        // false, and its deletion passes true.
        if (videoItems.size() > 0) {
            for (Map.Entry<String, CHVideoView> entry : videoItems.entrySet()) {
                CHVideoView videoController = entry.getValue();
                if (videoController.getRole() == 0) {
                    if (isClientNotice) {
                        videoController.setVideoGroupDiscuss();
                    } else {
                        videoController.hideVideoGroup();
                    }
                    if (mPopVideoView.isVisibility()) {
                        mPopVideoView.updateIvGroupStatus(videoController.getVideoId(), !isClientNotice ? 1 : 0);
                    }
                }
            }
        }
    }

    private void cleanAll() {
        MultiWhiteboardManager.getInstance().clearAllStatus();
    }

    @Override
    public void onPubMsg(String fromId, String msgName, long ts, String msgData, boolean inList, String fromID, final String associateMsgID) {
        // Both msgData and associateMsgID are parsed as JSON. The associated message supplies the
        // results for AnswerGetResult and Server_Sort_Result, and inList is passed to the handlers
        // that treat stored and live messages differently.
        JSONObject data = Tools.objectToJsonObject(msgData);
        JSONObject associatedMsg = Tools.objectToJsonObject(associateMsgID);
        switch (msgName) {
            case "ClassBegin":
            case "GroupRoomBegin":
                // Both ClassBegin and GroupRoomBegin start class the same way.
                acceptSignalingClassBegin();
                break;
            case "BigRoom":
                acceptSignalingBigRoom();
                break;
            case "Notice_BigRoom_Usernum":
                acceptSignalingBigRoomNum(data);
                break;
            case "UpdateTime":
                acceptSignalingUpdateTime();
                break;
            case "VideoAttribute": //拖动视频
                acceptSignalingVideoDragAndSize(data, inList);
                break;
            case "LiveAllNoChatSpeaking":
                acceptSignalingEveryoneBanChat(ts, inList);
                break;
            case "doubleClickVideo"://双击视频
                acceptSignalingDoubleClickVideo(msgData, inList);
                break;
            case "SetRoomLayout":
                acceptSwitchToVideoLayout(msgData, inList);
                break;
            case "Answer":
                acceptAnswer(fromId, data, ts, fromID);
                break;
            case "AnswerGetResult": // 答题统计结果
                //收回工具箱
                CHToolsPopupWindow.getInstance().dismiss();
                //学生答题的老师弹窗结果
                int num = associatedMsg.optInt("answerCount");
                JSONObject values = associatedMsg.optJSONObject("values");
                AnswerPopupWindow.getInstance().updateStatis(num, values);
                break;
            case "AnswerPublicResult":
                //收回工具箱
                CHToolsPopupWindow.getInstance().dismiss();
                // 公布答题结果
                if (!inList) {
                    AnswerPopupWindow.getInstance().acceptAnswerResult(data);
                }
                break;
            case "ShowContest_v1":
                // 抢答排序
                Set<String> keySet = videoItems.keySet();
                // The current tile keys (peerId:sourceId) are passed as the candidate list for
                // contest sorting.
                ArrayList<String> userIds = new ArrayList<>(keySet);
                ResponderPopupWindow.getInstance().pubContestSubsort(fromID, userIds);
                break;
            case "Contest_v1":
                ResponderPopupWindow.getInstance().showStudentView();
                break;
            case "ContestResult_v1":
                ResponderPopupWindow.getInstance().updateStuResult(fromID, data);
                break;
            case "LiveAllNoAudio":
                isAllNoAudio(true);
                break;
            case "timer":
                TimerRoomPopupWindow.getInstance().showPop(this, data, ts, inList, mRootView);
                break;
            case "RaiseHandStart"://老师开启举手
                acceptRaiseHandStart(fromId);
                break;
            case "Server_Sort_Result":
                // Sort results are routed by sender. Server_Contest goes to the responder. Server_
                // plus the hand message id goes to the hand view with the student count; for
                // example, mHandMsgId h1 matches Server_h1, and only after a RaiseHandStart set
                // it.
                if (fromId.equals("Server_Contest")) {
                    ResponderPopupWindow.getInstance().updateContest(associatedMsg);
                } else if (mHandMsgId != null && fromId.equals("Server_" + mHandMsgId))
                    if (mHandview != null) {
                        mHandview.acceptSortResult(associatedMsg, mStudentNums);
                    }
                break;
            case "Notice_ChangeMediaLine"://通知当前教室服务端媒体服开始切换线路
                showNetWork();
                break;
            case "VideoPolling":
                if (mRoomControllerView != null) {
                    mRoomControllerView.acceptSignalingPollingStatu(fromID, inList);
                }
                break;
            case "ClientNotice_ParentRoomLecture":
                showVideoStatus(false);
                break;
            case "ParentRoomChating":
                showVideoChatStatus(data, true);
                break;
            case "RoomPrivate":
                acceptPubRoomPrivate(data);
                break;
            case "Dice":
                DicePopupWindow.getInstance().setData(data, this);
                break;
            case "LocalMovieStateChanged":
                acceptLocalMovieStateChanged(data);
                break;
            case "smallBlackBoardState"://小黑板状态
                BlackboardManager.getInstance().acceptSmallBlackBoardState(data, fromID, inList);
                // Small-blackboard state 3 hides the drawing tools and state 2 shows them; other
                // states change no tools here.
                int state = data.optInt("state");
                if (state == 3) {
                    recycleBlackboard();
                } else if (state == 2) {
                    mDrawView.showTools();
                }
                break;
            case "setSmallBlackBoardImage"://收到小黑板图片上传后发出的信令
                BlackboardManager.getInstance().acceptSetSmallBlackBoardImage(data);
                break;
            case "showUserSmallBlackBoard"://显示其他人的小黑板
                BlackboardManager.getInstance().acceptShowUserSmallBlackBoard(data);
                break;
            default:
                break;
        }
    }

    private boolean isZoom = false;//白板是否是全屏放大
    private String mHandMsgId;//接收举手请求的id
    /**
     * Filled from the "2" entry of rolenums in acceptSignalingBigRoomNum and passed to the hand
     * view along with sort results.
     */
    private int mStudentNums;//学生人数
    private FrameLayout mVideoContainer; //视频窗体布局
    private CHHandView mHandview;//举手布局
    private boolean disableAnswerClick; //是否关闭抢答
    private String mAnswerFromID = "";//抢答id

    private void stuPlayMp3(boolean isPlay) {
        // Shows the animated mp3 icon through Glide. The pause and resume branches of
        // onInjectStreamStatus cast mMp3's drawable to GifDrawable, which works only after this
        // GIF load has set it.
        if (isPlay) {
            mMp3.setVisibility(View.VISIBLE);
            Glide.with(this).
                    asGif().
                    load(R.drawable.icon_mp3).
                    into(mMp3);
        } else {
            mMp3.setVisibility(View.GONE);
        }
    }

    private void acceptLocalMovieStateChanged(JSONObject data) {
        // mLocalMovieMap pairs this signal with the stream-start callback, and whichever arrives
        // second starts playback. Audio (isVideo false) plays at once. Video plays if
        // onRemoteVideoStateChanged already stored the stream id; otherwise the attribute string
        // is stored until that callback arrives.
        String streamId = Tools.optString(data, "streamId");
        String attributes = Tools.optString(data, "attributes");
        HashMap<String, Object> map = Tools.stringToHashMap(attributes);
        boolean isVideo = Tools.isTrue(map.get("isVideo"));
        if (mLocalMovieMap.containsKey(streamId) || !isVideo) {
            playMovie(streamId, map);
        } else {
            mLocalMovieMap.put(streamId, attributes);
        }
    }

    private void acceptDelLocalMovieStateChanged(String streamId) {
        // fromId must split on "::" into exactly three parts, and the middle part is taken as the
        // whiteboard id. For example, a::wb1::b clears media for wb1, while a::b is ignored.
        String[] keys = streamId.split("::");
        if (keys.length != 3) {
            return;
        }
        clearLocalMovieDataFromWBID(keys[1]);
    }

    private void playMovie(String streamId, HashMap<String, Object> map) {
        // With multiple whiteboards, the movie opens in the docModule_<fileid> window and the
        // stream is mapped to it. With one whiteboard, video replaces the tiles with the movie
        // fragment and audio shows the mp3 icon.
        if (RoomControler.isMultiWhiteboard()) {
            String docModuleId = "docModule_" + map.get("fileid");
            MultiWhiteboardManager.getInstance().addStreamIdMap(streamId, docModuleId);
            MultiWhiteboardManager.getInstance().setStream(docModuleId, streamId, map);
        } else {
            boolean isVideo = Tools.isTrue(map.get("isVideo"));
            if (isVideo) {
                hideVideo();
                readyForMovieFragment(streamId);
            } else {
                stuPlayMp3(true);
            }
        }
    }

    /**
     * 1v1视频fragment
     */
    private CHClassMovieFragment mMovieFragment;
    /**
     * Maps stream id to the attribute JSON string, or to null when the stream started before its
     * attributes arrived.
     */
    private volatile Map<String, String> mLocalMovieMap = new HashMap<>();

    /**
     * 1对n视频fragment
     */
    private CHClassVideoFragment mVideoFragment;

    private synchronized void clearLocalMovieDataFromWBID(String whiteboardId) {
        // The docModule_ key is built from the file id that Tools.getFileIdFromInstanceId extracts
        // from the whiteboard id. Multiple whiteboards close that media window; a single
        // whiteboard hides the mp3 icon.
        String docModuleId = "docModule_" + Tools.getFileIdFromInstanceId(whiteboardId);
        if (RoomControler.isMultiWhiteboard()) {
            MultiWhiteboardManager.getInstance().closeMediaWindow(docModuleId);
        } else {
            stuPlayMp3(false);
        }
        // Pending entries are dropped when their attributes name this whiteboard, and also when
        // stringToHashMap yields null for them. iterator.remove keeps the iteration valid.
        Iterator<String> iterator = mLocalMovieMap.keySet().iterator();
        while (iterator.hasNext()) {
            String streamId = iterator.next();
            HashMap<String, Object> map = Tools.stringToHashMap(mLocalMovieMap.get(streamId));
            if (map == null) {
                iterator.remove();
                continue;
            }
            if (map.containsKey("whiteboardId")) {
                String wbId = Tools.objectToString(map.get("whiteboardId"));
                if (wbId.equals(whiteboardId)) {
                    iterator.remove();
                }
            }
        }
    }

    private void showVideoChatStatus(JSONObject data, boolean isOpen) {
        // When data reports an active chat with a non-empty child user id, the group teacher tile
        // shows the private-chat badge. The role 5 tile shows it only when it belongs to that
        // child user. Closing (isOpen false) hides both badges, and the pop-up list gets status 2
        // when open and 0 when closed.
        CHVideoView groupVideoView = getGroupTeacher();
        CHVideoView groupMasterView = getGroupTeacherAdmin();
        if (data != null) {
            boolean isChating = data.optBoolean("isChating");
            String childUserId = Tools.optString(data, "childUserId");
            if (isChating && !TextUtils.isEmpty(childUserId)) {
                if (groupVideoView != null) {
                    groupVideoView.setVideoGroupPrivateChat();
                }
                if (groupMasterView != null && childUserId.equals(groupMasterView.getPeerId())) {
                    groupMasterView.setVideoGroupPrivateChat();
                }
            }
        }
        if (!isOpen) {
            if (groupVideoView != null) {
                groupVideoView.hideVideoGroup();
            }
            if (groupMasterView != null) {
                groupMasterView.hideVideoGroup();
            }
        }
        if (mPopVideoView.isVisibility() && groupVideoView != null) {
            mPopVideoView.updateIvGroupStatus(groupVideoView.getVideoId(), isOpen ? 2 : 0);
        }
    }

    public CHVideoView getGroupTeacher() {
        // Returns the first tile with role 0 in ConcurrentHashMap iteration order, which is
        // unspecified, or null when there is none.
        if (videoItems.size() > 0) {
            for (Map.Entry<String, CHVideoView> entry : videoItems.entrySet()) {
                CHVideoView videoView = entry.getValue();
                if (videoView.getRole() == 0) {
                    return videoView;
                }
            }
        }
        return null;
    }

    public CHVideoView getGroupTeacherAdmin() {
        // Same search for role 5.
        if (videoItems.size() > 0) {
            for (Map.Entry<String, CHVideoView> entry : videoItems.entrySet()) {
                CHVideoView videoView = entry.getValue();
                if (videoView.getRole() == 5) {
                    return videoView;
                }
            }
        }
        return null;
    }

    /**
     * Peer ids of the current private-voice pair, filled by acceptPubRoomPrivate and emptied by
     * acceptDelRoomPrivate; onRemoteAudioStateChanged and onUserLeft read it.
     */
    private ArrayList<String> mPrivateVoiceUsers = new ArrayList<>();

    private void acceptPubRoomPrivate(JSONObject data) {
        // roomPrivateId must hold exactly two peer ids. Any other length leaves everything
        // unchanged.
        RoomUser myUser = CHRoomInterface.getInstance().getMySelf();
        if (myUser == null) {
            return;
        }
        JSONArray array = data.optJSONArray("roomPrivateId");
        if (array.length() != 2) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            String peerId = array.optString(i);
            mPrivateVoiceUsers.add(peerId);
        }
        // As an outsider, the local user sees the private-voice badge on both participants' tiles
        // and mutes the audio of every other tile's peer, participants included.
        Collection<CHVideoView> collection = videoItems.values();
        if (!mPrivateVoiceUsers.contains(myUser.peerId)) {
            for (CHVideoView videoController : collection) {
                if (videoController == null) {
                    continue;
                }
                String peerId = videoController.getPeerId();
                if (mPrivateVoiceUsers.contains(peerId)) {
                    videoController.showPrivateVoiceVisibility(View.VISIBLE);
                }
                if (peerId.equals(myUser.peerId)) {
                    continue;
                }

                CHRoomInterface.getInstance().muteRemoteAudioStream(peerId, true);
            }
        } else {
            // As a participant, the local user's own stream is restricted to the other participant
            // through a one-element JSON array, for example ["p2"]. Non-participants are muted,
            // and the blackboard manager is told private voice is on.
            for (CHVideoView videoController : collection) {
                if (videoController == null) {
                    continue;
                }
                String peerId = videoController.getPeerId();
                if (peerId.equals(myUser.peerId)) {
                    String sourceId = videoController.getSourceId();
                    for (String id : mPrivateVoiceUsers) {
                        if (id.equals(peerId)) {
                            continue;
                        }
                        JSONArray sendToArray = new JSONArray();
                        sendToArray.put(id);
                        CHRoomInterface.getInstance().setPublishedStreamTo(sourceId, sendToArray.toString());
                    }
                }
                if (mPrivateVoiceUsers.contains(peerId)) {
                    continue;
                }
                CHRoomInterface.getInstance().muteRemoteAudioStream(peerId, true);
            }
            BlackboardManager.getInstance().setPrivateVoiceState(true);
        }
    }

    private void acceptDelRoomPrivate() {
        // Reverses acceptPubRoomPrivate. An outsider hides the badges and unmutes everyone else. A
        // participant sends its own stream back to everyone through the __all array, unmutes
        // non-participants and turns off the blackboard private-voice state. The pair list is
        // cleared at the end.
        RoomUser myUser = CHRoomInterface.getInstance().getMySelf();
        if (myUser == null) {
            return;
        }
        if (mPrivateVoiceUsers == null) {
            return;
        }
        Collection<CHVideoView> collection = videoItems.values();
        if (!mPrivateVoiceUsers.contains(myUser.peerId)) {
            for (CHVideoView videoController : collection) {
                if (videoController == null) {
                    continue;
                }
                String peerId = videoController.getPeerId();
                if (mPrivateVoiceUsers.contains(peerId)) {
                    videoController.showPrivateVoiceVisibility(View.GONE);
                }
                if (peerId.equals(myUser.peerId)) {
                    continue;
                }
                CHRoomInterface.getInstance().muteRemoteAudioStream(videoController.getPeerId(), false);
            }
        } else {
            for (CHVideoView videoController : collection) {
                if (videoController == null) {
                    continue;
                }
                String peerId = videoController.getPeerId();
                if (peerId.equals(myUser.peerId)) {
                    String sourceId = videoController.getSourceId();
                    JSONArray sendToArray = new JSONArray();
                    sendToArray.put(MsgType.__all.name());
                    CHRoomInterface.getInstance().setPublishedStreamTo(sourceId, sendToArray.toString());
                }
                if (mPrivateVoiceUsers.contains(peerId)) {
                    continue;
                }
                CHRoomInterface.getInstance().muteRemoteAudioStream(videoController.getPeerId(), false);
            }
            BlackboardManager.getInstance().setPrivateVoiceState(false);
        }
        mPrivateVoiceUsers.clear();
    }


    //老师发起举手
    private void acceptRaiseHandStart(String handId) {
        // The hand message id is kept here for matching sort results and is also saved in
        // SendingSignalling. A raise-hand result of true is then sent immediately, before the hand
        // view updates.
        mHandMsgId = handId;
        //保存消息id
        SendingSignalling.getInstance().saveMessageId(mHandMsgId);
        //自动举手
        SendingSignalling.getInstance().sendRaiseHandResult(true);
        if (mHandview != null) {
            mHandview.setHandView();
        }
    }

    /*
     * 全体静音
     * */
    private void isAllNoAudio(boolean isAllNoAudio) {
        // Role 0 only updates the silence button; other roles other than 2 do nothing.
        RoomUser user = CHRoomInterface.getInstance().getMySelf();
        if (user == null) {
            return;
        }
        if (user.role == 0) {
            mRoomControllerView.updateSilenceView(isAllNoAudio);
        } else if (user.role == 2) {
            // Role 2 rewrites its own mic property from RoomSession.isAllNoAudio rather than from
            // the argument: mute 1 when set, else 0. The current afail code is kept unchanged.
            if (RoomSession.isAllNoAudio) {
                JSONObject data = new JSONObject();
                try {
                    data.put("mute", 1);
                    data.put("afail", user.mic.afail);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CHRoomInterface.getInstance().changeUserProperty(CHRoomInterface.getInstance().getMySelf().peerId, MsgType.__all.name(), "mic", data);
            } else {
                JSONObject data = new JSONObject();
                try {
                    data.put("mute", 0);
                    data.put("afail", user.mic.afail);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CHRoomInterface.getInstance().changeUserProperty(CHRoomInterface.getInstance().getMySelf().peerId, MsgType.__all.name(), "mic", data);
            }
        }
    }

    private void acceptAnswer(String msgId, JSONObject jsonObject, long timeStamp, String userId) {
        // Only the answer's originator can click; every other user gets disableAnswerClick true. A
        // message with a status key only reopens the selection view for the originator. Without
        // one, a new quiz opens with the options array. Any exception is logged and swallowed.
        try {
            mAnswerFromID = userId;
            RoomUser user = CHRoomInterface.getInstance().getMySelf();
            disableAnswerClick = !mAnswerFromID.equals(user.peerId);
            if (jsonObject.has("status")) {
                if (mAnswerFromID.equals(user.peerId)) {
                    AnswerPopupWindow.getInstance().showSelectView(disableAnswerClick);
                }
            } else {//收到随堂测试
                CHToolsPopupWindow.getInstance().dismiss();
                //打开选择答案窗
                JSONArray jsonArray = jsonObject.optJSONArray("options");
                AnswerPopupWindow.getInstance().acceptAnswer(msgId, timeStamp, jsonArray, disableAnswerClick);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void acceptSwitchToVideoLayout(Object data, boolean isLived) {
        // Zoom is exited, the focus Pid is cleared, and split and moved flags are reset on every
        // tile before switching, so each layout starts from normal flow. videoLayout selects state
        // 3, focusLayout state 1, and aroundLayout state 0 with file controls enabled. Any other
        // value only clears the flags.
        if (isZoom) {
            onWhiteBoradZoom(false);
        }
        JSONObject jsonObject = Tools.objectToJsonObject(data);
        String layout = Tools.optString(jsonObject, "roomLayout");
        RoomSession.Pid = null;
        if (videoItems != null && videoItems.size() > 0) {
            for (CHVideoView videoView : videoItems.values()) {
                if (videoView.isSplitScreen()) {
                    videoView.setSplitScreen(false);
                }
                if (videoView.isMoved()) {
                    videoView.setMoved(false);
                }
            }
        }
        if ("videoLayout".equals(layout)) {
            toSwitch(3);
            mRoomControllerView.updateFileState(false);
        } else if ("focusLayout".equals(layout)) {
            // The focus Pid takes parts 0 and 2 of the split stream id; for example, parts [p1, x,
            // cam0] give p1:cam0, the same form as a tile key. An unparsable id returns with Pid
            // already cleared and the layout unchanged.
            String[] keyParts = ToolFun.splitStreamId(Tools.optString(jsonObject, "streamId"));
            if (keyParts == null) {
                return;
            }
            RoomSession.Pid = keyParts[0] + ":" + keyParts[2];
            toSwitch(1);
            mRoomControllerView.updateFileState(false);
        } else if ("aroundLayout".equals(layout)) {
            // 视频游走布局
            toSwitch(0);
            mRoomControllerView.updateFileState(true);
        }
    }

    /*
     * 老师取消布局
     * */
    private void delSwitchToVideoLayout() {
        // Room type 6 goes back to layout 3 with file controls disabled; other rooms go back to
        // the configured default with file controls enabled.
        if (RoomInfo.getInstance().getRoomType() == 6) {
            toSwitch(3);
            mRoomControllerView.updateFileState(false);
        } else { //老师取消布局
            setDefaultLayout();
            mRoomControllerView.updateFileState(true);
        }
    }

    // 0 常规布局，1 焦点布局，3 视频布局
    private int roomLayoutState = 0;

    /**
     * 切换布局
     */
    public void toSwitch(int layoutState) {
        // A request for the current state returns early, except state 1, which re-runs so that a
        // new focus Pid takes effect.
        if (layoutState != 1) {
            if (roomLayoutState == layoutState) {
                return;
            }
        }

        this.roomLayoutState = layoutState;
        // The state is also written into VideoTtemTouchEvent's static mLayoutState, so tile touch
        // handling reads the same layout.
        VideoTtemTouchEvent.mLayoutState = roomLayoutState;

        if (roomLayoutState == 0) {
            RoomInfo.getInstance().setCurrentRoomLayout(0);
            mStudents.setVisibility(View.VISIBLE);
            mWhiteboard.setVisibility(View.VISIBLE);
            mActionbar.setVisibility(View.VISIBLE);
            MultiWhiteboardManager.getInstance().refreshWhiteboardSize();
            RoomUser user = CHRoomInterface.getInstance().getMySelf();
            if (user != null && user.properties.containsKey("candraw")) {
                if (Tools.isTrue(user.properties.get("candraw"))) {//有画笔权限
                    mDrawView.showTools();
                }
            }
        } else if (roomLayoutState == 3 || roomLayoutState == 1) {
            mStudents.setVisibility(View.GONE);
            mWhiteboard.setVisibility(View.GONE);
            mDrawView.hideTools();
            // Layout state 1 is recorded as room layout 3 and state 3 as room layout 1, the
            // inverse of the mapping in setDefaultLayout.
            if (roomLayoutState == 1) {
                RoomInfo.getInstance().setCurrentRoomLayout(3);
            } else if (roomLayoutState == 3) {
                RoomInfo.getInstance().setCurrentRoomLayout(1);
            }
        }
        do1vsnStudentVideoLayout();
        //切换布局关闭下拉列表
        hidePopVideoView();
    }


    private void acceptSignalingDoubleClickVideo(Object data, boolean isLived) {
        // Stored drag positions are discarded and zoom is exited. The split-screen flag is then
        // set only on the tile whose key equals parts 0 and 2 of the stream id, and cleared on all
        // others. An unparsable stream id returns before any flag changes.
        mMoveInfoMap.clear();
        if (isZoom) {
            onWhiteBoradZoom(false);
        }
        JSONObject jsonObject = Tools.objectToJsonObject(data);
        Tools.optString(jsonObject, "doubleId");
        String[] keyParts = ToolFun.splitStreamId(Tools.optString(jsonObject, "streamId"));
        if (keyParts == null) {
            return;
        }

        String streamId = keyParts[0] + ":" + keyParts[2];
        if (videoItems != null && videoItems.size() > 0) {
            for (String videoId : videoItems.keySet()) {
                CHVideoView videoView = videoItems.get(videoId);
                if (videoView == null) {
                    continue;
                }
                videoView.setSplitScreen(videoId.equals(streamId));
            }
            do1vsnStudentVideoLayout();
        }
    }


    private void acceptSignalingEveryoneBanChat(long ts, boolean islived) {
        // The tip time is the device clock when RoomVariable.path is empty, otherwise the message
        // timestamp ts, formatted HH:mm. The unread icon is set only when islived is false, and
        // chat is locked in both cases.
        String time;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        if (TextUtils.isEmpty(RoomVariable.path)) {
            time = sdf.format(new Date(System.currentTimeMillis()));
        } else {
            time = sdf.format(new Date(ts));
        }
        MessageBean.MessageItemForTips messageItemForTips = new MessageBean.MessageItemForTips(time, true, getStrings(R.string.chat_prompt_yes));
        RoomSession.messages.add(messageItemForTips);
        if (mChatView.getVisibility() != View.VISIBLE) {
            if (!islived) {
                mRoomControllerView.setMsgImageresource(R.mipmap.icon_chat_msg);
            }
        }
        mChatView.NotifyMessages();
        mChatView.disableChat(true);
    }

    private void acceptSignalingVideoDragAndSize(JSONObject jsonObject, boolean isLived) {
        // Applies only outside full screen and in layout 0. The tile key combines userId with part
        // 2 of the stream id; for example, userId p1 and parts [p1, x, cam0] give p1:cam0. The
        // move is applied at once, and when isLived is true it is also stored so do1vsnPlayVideo
        // can replay it on a tile created later.
        CHToolsPopupWindow.getInstance().dismiss(); // 看自己的信令，收回工具箱
        if (!(RoomSession
                .fullScreen)) { //非全屏时处理

            if (roomLayoutState == 0) {
                String Pid = Tools.optString(jsonObject, "userId");
                mRoomControllerView.setDragPidAdd(Pid);
                float percentTop = (float) jsonObject.optDouble("percentTop");
                float percentLeft = (float) jsonObject.optDouble("percentLeft");
                double ratio = jsonObject.optDouble("scale");
                boolean isDrag = Tools.isTrue(jsonObject.opt("isDrag"));
                String streamId = Tools.optString(jsonObject, "streamId");
                String[] keyParts = ToolFun.splitStreamId(streamId);
                if (keyParts == null) {
                    return;
                }
                String sourceId = keyParts[2];

                String videoId = Pid + ":" + sourceId;

                moveStudent(percentTop, percentLeft, ratio, isDrag, videoId);
                // 存储信令信息
                if (isLived) {
                    MoveVideoInfo moveVideoInfo = new MoveVideoInfo();
                    moveVideoInfo.top = percentTop;
                    moveVideoInfo.left = percentLeft;
                    moveVideoInfo.userId = Pid;
                    moveVideoInfo.videoId = videoId;
                    moveVideoInfo.scale = ratio;
                    moveVideoInfo.isDrag = isDrag;
                    moveVideoInfo.sourceId = sourceId;
                    moveVideoInfo.streamId = streamId;
                    mMoveInfoMap.put(videoId, moveVideoInfo);
                }
            }
        }
    }

    //删除拖动视频信息
    private void delSignalingVideoDraghandle(String FromID) {
        // The deleted message's fromId carries a prefix before the first underscore and the stream
        // id after it. The split limit of 2 keeps underscores inside the stream id. For example,
        // X_p1:x:cam0 yields stream id p1:x:cam0 and tile p1:cam0, which moveStudent restores with
        // isDrag false, ignoring the position and scale values.
        if (TextUtils.isEmpty(FromID)) {
            return;
        }
        String[] keyParts = FromID.split("_", 2);
        if (keyParts.length < 2) {
            return;
        }
        //keyParts[1]为streamId
        keyParts = ToolFun.splitStreamId(keyParts[1]);
        if (null == keyParts) {
            return;
        }
        String Pid = keyParts[0];
        String videoId = Pid + ":" + keyParts[2];
        mRoomControllerView.setDragRoomuserRemove(Pid);//从设置拖动列表移除
        moveStudent(0, 0, 2, false, videoId);
    }

    //更新老师课堂时间
    private void acceptSignalingUpdateTime() {
        // The class timer starts only when class has already begun.
        if (RoomSession.isClassBegin) {
            mActionbar.starTimer();
        }
    }

    private void acceptSignalingBigRoom() {
        // The roster count and user list are fetched only while the roster popup is showing.
        if (RosterPopupWindow.getInstance().isShow()) {
            RoomOperation.getInstance().getBigRoomUnmberAndUsers(this);
        }
        //左上角设置大班课
        mRoomControllerView.setBigRoom();
    }

    private void acceptSignalingBigRoomNum(JSONObject jsonObject) {
        // rolenums maps role numbers, as strings, to counts. Entry "2" becomes mStudentNums and
        // entry "1" goes to the roster as the second count. Missing entries read as 0 through
        // optInt.
        JSONObject rolenums = jsonObject.optJSONObject("rolenums");
        if (rolenums != null) {
            mStudentNums = rolenums.optInt("2");
            int videoNum = rolenums.optInt("1");
            RosterPopupWindow.getInstance().refreshRosterNum(mStudentNums, videoNum);
            ResponderPopupWindow.getInstance().updateBigRoomNum(mStudentNums);
        }
    }

    /**
     * The local unpublished preview is removed first, then zoom is exited and the controls switch
     * to the in-class state. After that, SetRoomInfo.publishVideoAfterClass runs, draw permission
     * is granted where it applies, chat is unlocked, and the raise-hand start is sent.
     */
    private void acceptSignalingClassBegin() {

        //上课后，未发布则停止播放自己的视频
        unPlaySelfAfterClassBegin();

        if (isZoom) {
            onWhiteBoradZoom(false);
            MultiWhiteboardManager.getInstance().exitFullScreen();
        }

        //恢复上下课按钮状态
        mRoomControllerView.updateActionbarState(true, true, true, true,
                true);
        mClassBegin.updateBtClassState(true);

        mRoomControllerView.upDatePollImageResource();


        // Runs after the preview tiles are gone, so videos published from here build their tiles
        // through the normal property callbacks.
        SetRoomInfo.getInstance().publishVideoAfterClass();

        RoomUser myUser = CHRoomInterface.getInstance().getMySelf();

        // 老师开启画笔权限
        if (myUser.role == 0 || RoomInfo.getInstance().getRoomType() == 6) {
            // A role 0 user, or any user in room type 6, sets their own candraw to true for
            // everyone. The draw view is made visible only in layout 0.
            CHRoomInterface.getInstance().changeUserProperty(myUser.peerId, MsgType.__all.name(), "candraw", true);
            if (roomLayoutState == 0) {
                mDrawView.setVisibility(View.VISIBLE);
            }
        }

        // 上课后允许非老师聊天
        if (RoomControler.isMessages()) {
            RoomUser myself = CHRoomInterface.getInstance().getMySelf();
            if (myself != null && myself.role != RoomUser.ROLE_TYPE_TEACHER) {
                mChatView.disableChat(false);
            }
        }

        // 接收到信令上课后，进行举手信令的发送
        SendingSignalling.getInstance().sendRaiseHandStart();

        if (RoomInfo.getInstance().getmRoomLayout() == 3 && myUser.role == RoomUser.ROLE_TYPE_TEACHER) {
            mRoomControllerView.focusLayout();
        }
    }

    private void delSignalingDoubleClickVideo() {
        // Clears both split and moved flags on every tile and lays out once; this does nothing
        // when there are no tiles.
        if (videoItems != null && videoItems.size() > 0) {
            for (CHVideoView videoView : videoItems.values()) {
                videoView.setSplitScreen(false);
                videoView.setMoved(false);
            }
            do1vsnStudentVideoLayout();
        }
    }

    private void acceptSignalingCancelEveryoneBanChat(long ts) {
        // Same time rule as acceptSignalingEveryoneBanChat. Here the unread icon is set whenever
        // the chat panel is hidden, without checking whether the message was live.
        String time;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        if (TextUtils.isEmpty(RoomVariable.path)) {
            time = sdf.format(new Date(System.currentTimeMillis()));
        } else {
            time = sdf.format(new Date(ts));
        }

        MessageBean.MessageItemForTips messageItemForTips = new MessageBean.MessageItemForTips(time, true, getStrings(R.string.chat_prompt_no));
        RoomSession.messages.add(messageItemForTips);
        mChatView.NotifyMessages();
        mChatView.disableChat(false);
        if (mChatView.getVisibility() != View.VISIBLE) {
            mRoomControllerView.setMsgImageresource(R.mipmap.icon_chat_msg);
        }
    }

    private void acceptSignalingClassOver() {
        // The timer stops, the controls return to the not-in-class state, and the tools are
        // removed. A raise-hand result of false is sent before leaveRoom.
        mActionbar.stopTimer();
        mRoomControllerView.updateActionbarState(true, false, false, false,
                false);
        mClassBegin.updateBtClassState(false);
        mDrawView.removeTools();
        //挂断，举手改为否
        SendingSignalling.getInstance().sendRaiseHandResult(false);
        CHRoomInterface.getInstance().leaveRoom();
    }

    @Override
    public void onRemoteAudioStateChanged(String peerId, int state, int reason) {
        super.onRemoteAudioStateChanged(peerId, state, reason);
        // Keeps private voice in effect as streams start. Nothing is done without a private pair
        // or with unknown users.
        RoomUser user = CHRoomInterface.getInstance().getUser(peerId);
        RoomUser myUser = CHRoomInterface.getInstance().getMySelf();
        if (myUser == null) {
            return;
        }
        if (user == null) {
            return;
        }
        if (mPrivateVoiceUsers.size() == 0) {
            return;
        }
        // A participant lets the other participant's audio through and mutes any other peer whose
        // state becomes 1 with reason 0. An outsider, below, mutes every such peer.
        if (mPrivateVoiceUsers.contains(myUser.peerId)) {
            if (mPrivateVoiceUsers.contains(peerId)) {
                return;
            }
            if (state == 1 && reason == 0) {
                CHRoomInterface.getInstance().muteRemoteAudioStream(peerId, true);
            }
            return;
        }
        if (state == 1 && reason == 0) {
            CHRoomInterface.getInstance().muteRemoteAudioStream(peerId, true);
        }
    }

    @Override
    public void onRemoteVideoStateChanged
            (String uid, int type, String sourceId, String id, int state, int reason) {
        // Type 6 (screen share) swaps the tiles for the screen fragment and the pop-up list on
        // start, and back on stop. Type 3 (camera) and type 5 (local movie) are handled in their
        // own branches below.
        if (type == 6) { //屏幕分享
            if (state == 0) {//停止
                hidePopVideoView();
                removeScreenFragment();
                CHRoomInterface.getInstance().stopPlayRemoteVideo(id);
                showVideo();
            } else if (state == 1) {
                hideVideo();
                readyForScreenFragment(id);
                showPopVideoView();
            }
        } else if (type == 3) { // 摄像头
            RoomUser user = CHRoomInterface.getInstance().getUser(uid);
            if (user == null) {
                return;
            }
            if (RoomSession.isPublishMp4 || RoomSession.isShareScreen || isZoom) {
                updatePopVideo(user);
            }
            String videoId = uid + ":" + sourceId;
            // State 1 stores the real stream id and source on the existing tile and plays it under
            // the same visibility rule used in changerPublihState. Tiles that don't exist yet are
            // left to the property callbacks.
            if (state == 1) {
                if (videoItems.containsKey(videoId)) {
                    CHVideoView videoView = videoItems.get(videoId);
                    if (videoView != null) {
                        videoView.setStreamId(id);
                        videoView.setSourceId(sourceId);
                        RoomUser.CameraInfo cameraInfo = user.mCameraInfos.get(sourceId);
                        if (cameraInfo != null) {
                            if (!(RoomSession.isShareScreen) && !isZoom) {
                                if (RoomControler.isMultiWhiteboard() || !RoomSession.isPublishMp4) {
                                    PlayVideoLocalOrRemote(cameraInfo, videoView);
                                }
                            }
                        }
                    }
                }
            } else if (state == 0) {
                // State 0 removes the tile only when the user still lists cameras but no longer
                // lists this source id.
                if (user.mCameraInfos.size() > 0) {
                    if (!user.mCameraInfos.containsKey(sourceId)) {
                        if (videoItems.containsKey(videoId)) {
                            UnPlayVideo(user, videoId);
                        }
                    }
                }
            }
        } else if (type == 5) { // 本地影片
            if (state == 0) {
                if (!RoomControler.isMultiWhiteboard()) {
                    removeMovieFragment();
                    CHRoomInterface.getInstance().stopPlayRemoteVideo(id);
                    showVideo();
                }
            } else if (state == 1) {
                // Second half of the handshake with acceptLocalMovieStateChanged: when attributes
                // already arrived, the movie plays now.
                if (mLocalMovieMap.containsKey(id)) {
                    String strValue = mLocalMovieMap.get(id);
                    playMovie(id, Tools.stringToHashMap(strValue));
                } else {
                    // A null placeholder records that the stream has started, so
                    // acceptLocalMovieStateChanged plays as soon as the attributes arrive.
                    mLocalMovieMap.put(id, null);
                }
            }
        }
    }

    /**
     * 播音视频回调
     *
     * @param uid
     * @param source
     * @param playingUid
     * @param streamId
     * @param err
     * @param map
     */
    @Override
    public void onInjectStreamStatus(String uid, int source,
                                     String playingUid, String streamId, int err, String map) {
        // map is the stream's JSON attribute string. err 4 means playback finished, 0 ready to
        // play, 9 paused and 10 resumed.
        HashMap<String, Object> stringObjectMap = Tools.stringToHashMap(map);
        boolean isVideo = Tools.isTrue(stringObjectMap.get("isVideo"));
        // A missing fileid becomes the string "null" through String.valueOf, giving the key
        // docModule_null.
        String fileid = String.valueOf(stringObjectMap.get("fileid"));
        String docModuleId = "docModule_" + fileid;
        if (err == 4) { // 音视频播放完成
            if (isVideo) {
                // 白板销毁
                if (RoomControler.isMultiWhiteboard()) {
                    //销毁窗体
                    MultiWhiteboardManager.getInstance().removeStreamIdMap(streamId);
                    removeVideoFragment(docModuleId);
                } else {
                    showVideo();
                    removeVideoFragment("");
                }
            } else {// 音频
                if (RoomControler.isMultiWhiteboard()) {
                    MultiWhiteboardManager.getInstance().removeStreamIdMap(streamId);
                    MultiWhiteboardManager.getInstance().closeMediaWindow(docModuleId);
                } else {
                    RoomUser roomUser = CHRoomInterface.getInstance().getMySelf();
                    if (roomUser != null && (roomUser.role == 0 || roomUser.role == 5)) {
                        mMp3Controller.setVisibility(View.GONE);
                    } else {
                        stuPlayMp3(false);
                    }
                }
            }
        } else if (err == 0) { // 音视频准备播放
            // For an mp4, draw popups are dismissed and zoom is exited. With a single whiteboard,
            // the tiles are hidden and the class-begin button and hand view are brought above the
            // video before readyForPlayVideo.
            if (RoomSession.isPublishMp4) {
                mDrawView.dismissPop();
                // 退出放大状态
                if (isZoom) {
                    onWhiteBoradZoom(false);
                }
                // 影藏视频，恢复默认部分元素
                if (!RoomControler.isMultiWhiteboard()) {
                    hideVideo();
                    mClassBegin.bringToFront();
                    mHandview.bringToFront();
                }

                readyForPlayVideo(fileid, streamId, stringObjectMap);

                // A pause attribute already present in the stream attributes is applied right
                // after setup.
                if (Tools.isTrue(stringObjectMap.get("pause"))) {
                    // 暂停播放
                    if (RoomControler.isMultiWhiteboard()) {
                        MultiWhiteboardManager.getInstance().setPauseState();
                    } else {
                        if (mVideoFragment != null) {
                            mVideoFragment.setPauseState();
                        }
                    }
                }
            } else if (RoomSession.isPublishMp3) {
                if (RoomControler.isMultiWhiteboard()) {
                    MultiWhiteboardManager.getInstance().addStreamIdMap(streamId, docModuleId);
                    MultiWhiteboardManager.getInstance().setStream(docModuleId, streamId, stringObjectMap);
                } else {
                    // With a single whiteboard, roles 0 and 5 get the mp3 controller bound to the
                    // stream, and other roles see the animated mp3 icon.
                    if (RoomInfo.getInstance().getMySelfRole() == 0 || RoomInfo.getInstance().getMySelfRole() == 5) {
                        mMp3Controller.setVisibility(View.VISIBLE);
                        mMp3Controller.setStream(streamId, stringObjectMap);
                        mMp3Controller.setMp3Namelength();
                    } else {
                        stuPlayMp3(true);
                    }
                }
            }
        } else if (err == 9) { // 暂停
            if (RoomSession.isPublishMp4) {
                if (RoomControler.isMultiWhiteboard()) {
                    ConcurrentHashMap<String, String> mediaStreamIdMap =
                            MultiWhiteboardManager.getInstance().getMediaStreamIdMap();
                    MultiWhiteboardManager.getInstance()
                            .pauseMedia(mediaStreamIdMap.get(streamId), true);
                } else {
                    // With no video fragment present, a new unattached one is created just to
                    // receive pauseMedia.
                    if (mVideoFragment == null) {
                        mVideoFragment = CHClassVideoFragment.newInstance();
                    }
                    mVideoFragment.pauseMedia(true);
                }
            } else {// 音频
                if (RoomControler.isMultiWhiteboard()) {
                    ConcurrentHashMap<String, String> mediaStreamIdMap =
                            MultiWhiteboardManager.getInstance().getMediaStreamIdMap();
                    MultiWhiteboardManager.getInstance()
                            .pauseMp3(mediaStreamIdMap.get(streamId), true);
                } else {
                    if (RoomInfo.getInstance().getMySelfRole() == 0) {
                        mMp3Controller.pauseMp3(true);
                    } else {
                        // Non-role-0 users pause by stopping the icon's GIF animation. A null
                        // drawable is skipped.
                        GifDrawable gifDrawable = (GifDrawable) mMp3.getDrawable();
                        if (gifDrawable != null) {
                            gifDrawable.stop();
                        }
                    }
                }
            }
        } else if (err == 10) {// 恢复
            if (RoomSession.isPublishMp4) {
                if (RoomControler.isMultiWhiteboard()) {
                    ConcurrentHashMap<String, String> mediaStreamIdMap =
                            MultiWhiteboardManager.getInstance().getMediaStreamIdMap();
                    MultiWhiteboardManager.getInstance().pauseMedia(mediaStreamIdMap.get(streamId),
                            false);
                } else {
                    if (mVideoFragment == null) {
                        mVideoFragment = CHClassVideoFragment.newInstance();
                    }
                    mVideoFragment.pauseMedia(false);
                }
            } else {
                if (RoomControler.isMultiWhiteboard()) {
                    ConcurrentHashMap<String, String> mediaStreamIdMap =
                            MultiWhiteboardManager.getInstance().getMediaStreamIdMap();
                    MultiWhiteboardManager.getInstance().pauseMp3(mediaStreamIdMap.get(streamId)
                            , false);
                } else {
                    if (RoomInfo.getInstance().getMySelfRole() == 0) {
                        mMp3Controller.pauseMp3(false);
                    } else {
                        GifDrawable gifDrawable = (GifDrawable) mMp3.getDrawable();
                        if (gifDrawable != null) {
                            gifDrawable.start();
                        }
                    }
                }
            }
        }
    }

    /**
     * 流播放进度
     *
     * @param uid
     * @param source
     * @param playingUid
     * @param streamId
     * @param timestamp
     */
    @Override
    public void onInjectStreamPosition(String uid, int source, String playingUid, String streamId, long timestamp) {
        // With multiple whiteboards, mp4 positions drive the media window only for the teacher
        // role. With a single whiteboard, they drive only a role 0 user's fragment. For mp3,
        // multiple whiteboards update the view state for every user, while a single whiteboard
        // updates the controller only for role 0.
        if (RoomSession.isPublishMp4) {
            if (RoomControler.isMultiWhiteboard()) {
                ConcurrentHashMap<String, String> mediaStreamIdMap =
                        MultiWhiteboardManager.getInstance().getMediaStreamIdMap();
                if (RoomInfo.getInstance().getMySelfRole() == RoomUser.ROLE_TYPE_TEACHER) {
                    if (mediaStreamIdMap != null) {
                        MultiWhiteboardManager.getInstance().controlMedia(mediaStreamIdMap.get
                                (streamId), timestamp);
                    }
                }
            } else {
                if (RoomInfo.getInstance().getMySelfRole() == 0 && mVideoFragment != null) {
                    mVideoFragment.controlMedia(timestamp);
                }
            }
        } else if (RoomSession.isPublishMp3) {
            if (RoomControler.isMultiWhiteboard()) {
                ConcurrentHashMap<String, String> mediaStreamIdMap =
                        MultiWhiteboardManager.getInstance().getMediaStreamIdMap();
                if (mediaStreamIdMap != null) {
                    MultiWhiteboardManager.getInstance().updateViewState(mediaStreamIdMap.get(streamId), timestamp);
                }
            } else {
                if (RoomInfo.getInstance().getMySelfRole() == 0) {
                    mMp3Controller.updateViewState(timestamp);
                }
            }
        }
    }

    /**
     * Set by onStop and by the camera and album launchers; read and cleared in onStart to decide
     * whether to announce leaving the background.
     */
    private boolean isBackApp = false;//是否退到后台


    /**
     * 点击相机
     *
     * @param type
     */
    @Override
    public void cameraClickListener(int type) {
        // The image type is kept for onActivityResult, and isBackApp is set before launching so
        // the onStart on return sees it.
        mSelectImageType = type;
        isBackApp = true;
        PhotoUtils.openCamera(this);
    }

    /**
     * 点击相册
     *
     * @param type
     */
    @Override
    public void photoClickListener(int type) {
        mSelectImageType = type;
        isBackApp = true;
        PhotoUtils.openAlbum(this);
    }

    @Override
    public void onChatListImageClick(String url) {
        // The full-screen viewer is created once, on first use, and reused for later images.
        if (mFullScreenImageView == null) {
            mFullScreenImageView = new FullScreenImageView(this, mTopRootView);
        }
        mFullScreenImageView.show(url);
    }

    /**
     * Chat panel toggle state flipped by onMsg; true means the panel was last opened.
     */
    private boolean isFlage = false;

    /**
     * 移除视频界面
     */
    private void removeScreenFragment() {
        // Playback stops before removal, and the shared container is hidden even when no screen
        // fragment exists.
        if (mScreenFragment != null) {
            mScreenFragment.unPlayVideo();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            if (mScreenFragment.isAdded()) {
                transaction.remove(mScreenFragment);
                transaction.commitAllowingStateLoss();
            }
            mScreenFragment = null;
        }
        mVideoContainer.setVisibility(View.GONE);
    }

    private ScreenFragment mScreenFragment;

    /**
     * 添加视频界面
     *
     * @param mstreamId
     */
    private void readyForScreenFragment(String mstreamId) {
        // A fragment that is already added only gets the new stream id; otherwise it replaces
        // whatever fragment occupies video_container, which the video and movie fragments also
        // use.
        if (mScreenFragment == null) {
            mScreenFragment = ScreenFragment.getInstance();
        }
        mScreenFragment.setStreamId(mstreamId);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (!mScreenFragment.isAdded()) {
            mVideoContainer.setVisibility(View.VISIBLE);
            transaction.replace(R.id.video_container, mScreenFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 添加本地影片界面
     *
     * @param streamId
     */
    private void readyForMovieFragment(String streamId) {
        // Follows the same pattern as readyForScreenFragment. Because replace is used on
        // video_container, adding this fragment displaces any screen or video fragment shown
        // there.
        if (mMovieFragment == null) {
            mMovieFragment = CHClassMovieFragment.newInstance();
        }
        mMovieFragment.setStreamId(streamId);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (!mMovieFragment.isAdded()) {
            mVideoContainer.setVisibility(View.VISIBLE);
            transaction.replace(R.id.video_container, mMovieFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 移除本地影片界面
     */
    private void removeMovieFragment() {
        // The field is nulled after removal so the next readyForMovieFragment creates a fresh
        // instance; the container is hidden in any case.
        if (mMovieFragment != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            if (mMovieFragment.isAdded()) {
                transaction.remove(mMovieFragment);
                transaction.commitAllowingStateLoss();
            }
            mMovieFragment = null;
        }
        mVideoContainer.setVisibility(View.GONE);
    }


    /**
     * 设置软键盘高度
     *
     * @param keyboardHeight
     */
    @Override
    public void onKeyBoardHeight(int keyboardHeight) {
        super.onKeyBoardHeight(keyboardHeight);
        mChatView.setKeyBoardHeight(keyboardHeight);
    }

    /**
     * Set through isShow and read by dispatchTouchEvent to block touches while the answer popup is
     * shown.
     */
    private boolean popState;

    /**
     * 是否展示弹框
     *
     * @param b
     */
    @Override
    public void isShow(boolean b) {
        popState = b;
    }

    /**
     * 点击事件
     *
     * @param type
     */
    @Override
    public void onWidgetClick(int type) {
        // Codes follow the inline comments. Every click, including an unknown code, ends by
        // dismissing the tools popup.
        switch (type) {
            case 1009: // 抢答器
                ResponderPopupWindow.getInstance().sendResponder();
                break;
            case 1008: // 计时器
                TimerRoomPopupWindow.getInstance().sendTimer();
                break;
            case 1007: // 恢复视频位置
                recoveryAllVideoTtems();
                break;
            case 1001: // 答题器
                RoomUser user = CHRoomInterface.getInstance().getUser(mAnswerFromID);
                // The answer popup opens when clicks are allowed, or when the answer originator is
                // no longer in the room.
                if (!disableAnswerClick || user == null) {
                    AnswerPopupWindow.getInstance().show();
                }
                //收回工具箱
                CHToolsPopupWindow.getInstance().dismiss();
                break;
            case 2009: // 切换摄像头
                switchTransform();
                break;
            case 1002: // 拍照上传
                cameraClickListener(102);
                break;
            case 1003: // 相册上传
                photoClickListener(102);
                break;
        }
        CHToolsPopupWindow.getInstance().onDissOfPopupWindow();
    }

    public void switchTransform() {
        //切换摄像头
        RoomUser user = CHRoomInterface.getInstance().getMySelf();
        if (user == null) {
            return;
        }
        // The key uses the first camera's source id. With no camera, getMySelfSourceId returns an
        // empty string and the key peer: matches no tile.
        String videoId = user.peerId + ":" + getMySelfSourceId();
        if (videoItems.containsKey(videoId)) {
            CHVideoView videoView = videoItems.get(videoId);
            if (videoView != null) {
                videoView.playVideo(user.peerId);
            }
        }
    }

    //恢复所有拖动的视频
    private void recoveryAllVideoTtems() {
        // Every tile returns to normal flow and stored drag positions are discarded.
        // sendStudentNoMove goes out only for moved tiles after class has begun, and split-screen
        // flags are cleared locally without a signal.
        mMoveInfoMap.clear();
        if (videoItems != null && videoItems.size() > 0) {
            for (CHVideoView videoItem : videoItems.values()) {
                if (videoItem.isMoved() && RoomSession.isClassBegin) {
                    SendingSignalling.getInstance().sendStudentNoMove(videoItem.getPeerId() +
                            ":video:" + videoItem.getSourceId());
                }
                videoItem.setMoved(false);
                videoItem.setSplitScreen(false);
            }
        }
        do1vsnStudentVideoLayout();
    }


    /**
     * 退出全屏放大
     */
    @Override
    public void exitFullScreen(boolean newScreen, String instanceId) {
        // Ignored when newScreen is true or when the instance is the one recorded as full screen.
        // Otherwise a zoomed board is restored and the manager leaves full screen.
        if (newScreen) return;
        if (instanceId.equals(mCurrentInstanceId)) return;
        if (isZoom) {
            onWhiteBoradZoom(false);
            MultiWhiteboardManager.getInstance().exitFullScreen();
        }
    }

    public void closeBlackboard() {
        RoomUser user = CHRoomInterface.getInstance().getMySelf();
        if (user == null) {
            return;
        }

        if (user.properties == null) {
            return;
        }
        // Drawing tools come back after a blackboard closes only for a user with candraw;
        // otherwise they are removed.
        boolean canDraw = Tools.isTrue(user.properties.get("candraw"));
        if (canDraw) {//关闭小黑板、白板时，显示工具箱
            mDrawView.showTools();
        } else {
            mDrawView.removeTools();
        }
    }

    public void recycleBlackboard() {
        // Hides the tools rather than removing them, so showTools can bring them back when the
        // blackboard state changes.
        mDrawView.hideTools();
    }

    @Override
    public void answer() {
        // Same open rule as widget code 1001 in onWidgetClick.
        RoomUser user = CHRoomInterface.getInstance().getUser(mAnswerFromID);
        if (!disableAnswerClick || user == null) {
            AnswerPopupWindow.getInstance().show();
        }
    }

    @Override
    public void uploadPhoto() {
        photoClickListener(102);
    }

    @Override
    public void uploadCamera() {
        cameraClickListener(102);
    }

    /**
     * 信息展示
     */
    @Override
    public void onMsg() {
        // Opening plays the show animation and sets the chat icon selector; closing runs the hide
        // animation through AnimationUtil.
        isFlage = !isFlage;
        if (isFlage) {
            mChatView.setVisibility(View.VISIBLE);
            mRoomControllerView.setMsgImageresource(R.drawable.selector_msg);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.chat_button_show_anim);
            mChatView.startAnimation(animation);
        } else {
            AnimationUtil.getInstance(this).hideViewAniamtion(mChatView, this);
        }
    }

    private void hideVideo() {
        // When zoomed, the pop-up list is hidden first; setWhiteBoardEnlarge shows it again right
        // after this call.
        if (isZoom) {
            hidePopVideoView();
        }
        if (videoItems == null) {
            return;
        }
        for (Map.Entry<String, CHVideoView> entry : videoItems.entrySet()) {
            CHVideoView videoController = entry.getValue();
            videoController.setSurfaceViewVisibility(View.GONE);
        }
    }

    private void showVideo() {
        // Showing restarts playVideo on every tile in addition to making its surface visible.
        if (isZoom) {//白板放大，显示下拉列表，隐藏视频
            showPopVideoView();
        } else {//白板缩小，隐藏下拉列表，显示视频
            if (videoItems == null) {
                return;
            }
            for (Map.Entry<String, CHVideoView> entry : videoItems.entrySet()) {
                CHVideoView videoItem = entry.getValue();
                videoItem.setSurfaceViewVisibility(View.VISIBLE);
                videoItem.playVideo(videoItem.getPeerId());
            }
        }
    }

    private void showPopVideoView() {
        // The whole tile map is handed to the pop-up list, which builds its entries from the
        // current tiles.
        mPopVideoView.setVisibility(View.VISIBLE);
        mPopVideoView.showPopVideoLayout(videoItems);
    }

    private void hidePopVideoView() {
        mPopVideoView.dismiss();
        mPopVideoView.setVisibility(View.GONE);
    }

    /**
     * 自己的视频界面
     */
    private FrameLayout mEditVideoContainer;
    private CHEditLocalVideoFragment mEditLocalVideoFragment;

    @Override
    public void editLocalVideo() {
        // The listener and source id are set again on each call. The fragment goes into its own
        // container only if not yet added, then the local tile is marked as editing and its local
        // rendering stops.
        if (mEditLocalVideoFragment == null) {
            mEditLocalVideoFragment = CHEditLocalVideoFragment.newInstance();
        }
        mEditLocalVideoFragment.setListener(this);
        mEditLocalVideoFragment.setVideoSourceId(getMySelfSourceId());
        if (!mEditLocalVideoFragment.isAdded()) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            mEditVideoContainer.setVisibility(View.VISIBLE);
            transaction.replace(R.id.edit_video_container, mEditLocalVideoFragment);
            transaction.commitAllowingStateLoss();
        }
        playMySelfVideo(false);
    }

    @Override
    public void exitEditLocalVideo() {
        // The fragment is removed and nulled, so PlayVideoLocalOrRemote and UnPlayVideo see that
        // no edit is open; local rendering of the own tile then resumes.
        if (mEditVideoContainer != null) {
            mEditVideoContainer.setVisibility(View.GONE);
        }
        if (mEditLocalVideoFragment != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(mEditLocalVideoFragment);
            transaction.commitAllowingStateLoss();
            mEditLocalVideoFragment = null;
        }
        playMySelfVideo(true);
    }

    private String getMySelfSourceId() {
        // Returns the first key of mCameraInfos in its iteration order, or an empty string when
        // there is no user or no camera.
        String sourceId = "";
        RoomUser user = CHRoomInterface.getInstance().getMySelf();
        if (user == null) {
            return sourceId;
        }
        Iterator<String> itr = user.mCameraInfos.keySet().iterator();
        if (itr.hasNext()) {
            sourceId = itr.next();
        }
        return sourceId;
    }

    private void playMySelfVideo(boolean isPlay) {
        RoomUser user = CHRoomInterface.getInstance().getMySelf();
        if (user == null) {
            return;
        }
        if (videoItems != null && videoItems.size() > 0) {
            // Only the first camera's tile is affected. With no tile for it, the method returns
            // without change.
            Iterator<String> itr = user.mCameraInfos.keySet().iterator();
            if (itr.hasNext()) {
                String sourceId = itr.next();
                String videoId = user.peerId + ":" + sourceId;
                CHVideoView videoView = videoItems.get(videoId);
                if (videoView == null) {
                    return;
                }
                videoView.isEditLocalVideo(!isPlay);
                if (isPlay) {
                    videoView.playLocalVideo();
                } else {
                    videoView.unPlayLocalVideo();
                }
            }
        }
    }

    /**
     * 自定义主题色回调
     *
     * @param colorTypeTop
     * @param colorValueTop
     * @param colorTypeBg
     * @param colorValueBg
     * @param colorTypeWb
     * @param colorValueWb
     * @param whiteboardBackgroundImage
     */
    @Override
    public void onSkinCustomOption(int colorTypeTop, String colorValueTop, int colorTypeBg, String colorValueBg, int colorTypeWb, String colorValueWb, String whiteboardBackgroundImage) {
        // 类型：0 颜色，1 图片，2 透明
        if (colorTypeTop == 0 && !TextUtils.isEmpty(colorValueTop)) {
            // Type 0 with a non-empty value is parsed as a colour, and Color.parseColor throws
            // IllegalArgumentException on an unparsable string. Any other case loads the value as
            // an image instead. For the whiteboard, type 1 loads whiteboardBackgroundImage, type 2
            // sets transparency, and type 0 with an empty value changes nothing.
            mTopRootView.setBackgroundColor(Color.parseColor(colorValueTop));
        } else {
            CHThemeUtils.loadImg(colorValueTop, new CHThemeListener.CHSkinLoadImageListener() {
                @Override
                public void onSkinLoadImage(Drawable drawable) {
                    mTopRootView.setBackground(drawable);
                }
            });
        }

        if (colorTypeBg == 0 && !TextUtils.isEmpty(colorValueBg)) {
            mRootView.setBackgroundColor(Color.parseColor(colorValueBg));
        } else {
            CHThemeUtils.loadImg(colorValueBg, new CHThemeListener.CHSkinLoadImageListener() {
                @Override
                public void onSkinLoadImage(Drawable drawable) {
                    mRootView.setBackground(drawable);
                }
            });
        }
        // Only the whiteboard branch treats type 2 separately; the top bar and background send
        // types 1 and 2 alike to the image loader.
        if (colorTypeWb == 0 && !TextUtils.isEmpty(colorValueWb)) {
            MultiWhiteboardManager.getInstance().setWhiteBoardColor(Color.parseColor(colorValueWb));
        } else if (colorTypeWb == 1) {
            CHThemeUtils.loadImg(whiteboardBackgroundImage, new CHThemeListener.CHSkinLoadImageListener() {
                @Override
                public void onSkinLoadImage(Drawable drawable) {
                    MultiWhiteboardManager.getInstance().setWhiteBoardDrawable(drawable);
                }
            });
        } else if (colorTypeWb == 2) {
            MultiWhiteboardManager.getInstance().setWhiteBoardColor(Color.TRANSPARENT);
        }
    }

    /**
     * ActionbarCH 顶部布局
     */
    private ActionbarCH mActionbar;

    /**
     * chat
     */
    private CHChatView mChatView;

    /**
     * 图片全屏显示
     */
    private FullScreenImageView mFullScreenImageView;
    /**
     * 视频下拉列表
     */
    private ChPopVideoView mPopVideoView;

    // mp3 播放状态
    private CHMp3Controller mMp3Controller;

    /**
     * 白板是否放大 -- 底部视频div
     *
     * @param zoom
     */
    public void onWhiteBoradZoom(boolean zoom) {
        // Single entry point for zoom changes. After the local views change, the whiteboard
        // manager resizes the instance recorded in mCurrentInstanceId.
        isZoom = zoom;
        if (zoom) {
            setWhiteBoardEnlarge(zoom);
        } else {
            setWhiteBoardNarrow(zoom);
        }
        MultiWhiteboardManager.getInstance().updateWhiteboardSize(mCurrentInstanceId);
    }

    @Override
    public void setWarmVideo(ShareDoc shareDoc) {
    }

    @Override
    public void onDefaultDoc(ShareDoc shareDoc) {
    }

    @Override
    public void onWindowlarge() {
        // Enlarging a whiteboard window hides the controller's tool buttons when the controller
        // exists.
        if (mRoomControllerView != null) {
            mRoomControllerView.setToolsGone();
        }
    }

}
