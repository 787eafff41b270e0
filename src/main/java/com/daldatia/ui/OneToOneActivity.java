/*
 * Runs the one-to-one classroom screen: a teacher video tile and a student video tile beside a
 * whiteboard, all driven by room SDK callbacks. initUI reads sizes from ClassSizeInfo, creates
 * both tiles and applies the default layout. Room events then update the tiles, change the layout
 * through toSwitch, and show or hide courseware media, screen-share and movie fragments in one
 * shared container. Several methods both read and write shared state: isZoom, mRoomLayoutState,
 * isPipLayout and ClassSizeInfo's current whiteboard size. When the whiteboard is maximised or
 * shared media fills the screen, the tiles stop playing and the pop video view shows them instead.
 */
package com.daldatia.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.gardavex.whiteboardsdk.manage.GardaVexWhiteBoardKit;
import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.daldatia.R;
import com.daldatia.base.BaseActivityCH;
import com.daldatia.bean.MessageBean;
import com.daldatia.dialog.DialogTool;
import com.daldatia.fragment.CHClassMovieFragment;
import com.daldatia.fragment.CHClassVideoFragment;
import com.daldatia.fragment.CHEditLocalVideoFragment;
import com.daldatia.fragment.ScreenFragment;
import com.daldatia.listener.OnWidgetClickListener;
import com.daldatia.manage.RoomOperation;
import com.daldatia.manage.RoomSession;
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
import com.daldatia.utils.PhotoUtils;
import com.daldatia.utils.SoundPlayUtils;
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
import com.ralvovo.bean.MsgType;
import com.ralvovo.bean.RoomInfo;
import com.ralvovo.interfaces.IWBStateCallBack;
import com.ralvovo.listener.UploadPhotoListener;
import com.ralvovo.manage.MultiWhiteboardManager;
import com.ralvovo.manage.RoomControler;
import com.ralvovo.manage.WBSession;
import com.ralvovo.viewUi.paintview.CHDrawView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

/**
 * Implements the whiteboard, photo-upload, chat, answer-popup, widget, room-controller, theme and
 * local-video-editor callbacks, so each of those components calls straight back into this
 * activity. bindListener and initUI register it with them, and onDestroy clears the room and
 * whiteboard registrations.
 */
public class OneToOneActivity extends BaseActivityCH implements IWBStateCallBack, UploadPhotoListener, CHChatView.OnChatListener, AnswerPopupWindow.PopShowInterface, OnWidgetClickListener, RoomControllerView.OnRoomControllerListener, CHThemeListener.CHSkinCustomOptionListener, CHEditLocalVideoFragment.OnEditLocalVideoListener {
    /**
     * The two tiles are created once in initVideoItem and never replaced while the activity lives.
     * Layout methods move them between mRlVideo and mRlWhite, and many handlers use them without a
     * null check, so they must exist before room callbacks arrive.
     */
    private CHVideoView mStuVideo;
    private CHVideoView mTeacherVideo;
    /**
     * Filled only by showPopVideoView, with keys of the form peerId + ":" + sourceId.
     * updatePopVideo builds the same key from a user's camera ids to find the tile, so the two
     * formats must stay identical. A key with no entry yields null.
     */
    private volatile ConcurrentHashMap<String, CHVideoView> videoItems = new ConcurrentHashMap<String, CHVideoView>();
    private boolean isFlage = false;       //聊天列表是否显示
    private boolean isZoom = false;       //白板是否最大化
    private boolean isBackApp = false;     //是否退出应用
    private boolean isPipLayout = false;     //是否画中画布局
    /**
     * mWebContainer* hold the initial whiteboard size and mVideo* the size of one tile.
     * mVideoContainer* describe the video column: its width is the tile width plus the left
     * offset, and its height is the content height minus the action bar. initView sets all of them
     * once.
     */
    private int mWebContainerWidth;
    private int mWebContainerHeight;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoContainerWidth;
    private int mVideoContainerHeight;

    private RelativeLayout mRootView;
    private RelativeLayout mParentView;
    private ActionbarCH mActionbar;
    private FrameLayout mRlVideo;
    private FrameLayout mRlWhite;
    private FrameLayout mWhiteboard;
    private CHDrawView mDrawView;

    private RoomControllerView mRoomControllerView;

    private ClassBeginView mClassBegin;

    private CHLoading mLoadingView;
    /**
     * Fragment for courseware video in single-whiteboard mode. It shares video_container with the
     * movie and screen fragments, and each replace into that container swaps out whichever of them
     * is currently there.
     */
    private CHClassVideoFragment mVideoFragment;
    private ChPopVideoView mPopVideoView;

    private FrameLayout mVideoContainer;

    private CHClassMovieFragment mMovieFragment;

    /**
     * Id of the whiteboard instance that last reported full screen. onWhiteBoradZoom resizes this
     * instance, and exitFullScreen compares a closing whiteboard against it.
     */
    private String mCurrentInstanceId;

    /**
     * Message id of the current answer-tool message. It is compared with the local peer id to set
     * disableAnswerClick, and it is cleared to empty when the answer message is deleted.
     */
    private String mAnswerFromID = "";
    private FrameLayout mEditVideoContainer;
    private CHEditLocalVideoFragment mEditLocalVideoFragment;

    private ImageView mIvTeacBg;
    private ImageView mIvStuBg;

    private ImageView mMp3;

    private CHChatView mChatView;

    private ScreenFragment screenFragment;

    /**
     * Values handled by toSwitch: 0 default, 1 split, 2 picture-in-picture, 3 teacher enlarged, 4
     * student enlarged. doLayoutTeacherVideo and doLayoutStuVideo read this field, so it has to be
     * updated before they run.
     */
    private int mRoomLayoutState = 0;//当前布局 默认环视

    private CHMp3Controller mMp3Controller;

    private FullScreenImageView mFullScreenImageView;  //大图显示弹窗

    /**
     * Set by the answer popup through isShow. While it is true, dispatchTouchEvent drops every
     * touch.
     */
    private boolean popState;

    /**
     * Pairs two events that refer to the same movie stream: the remote-video callback with
     * operator 5, and the LocalMovieStateChanged message. Whichever arrives first leaves an entry,
     * either the attributes string or null from the video callback. The second event finds the key
     * and calls playMovie. clearLocalMovieDataFromWBID prunes the entries.
     */
    private volatile Map<String,String> mLocalMovieMap=new HashMap<>();

    /**
     * True when the current answer message did not come from this user. The answer popup then
     * opens only if the sender can no longer be found in the room.
     */
    private boolean disableAnswerClick;

    @Override
    public int setLayoutResourceID() {
        return R.layout.activity_one_ch;
    }

    /**
     * The order of these steps matters. initView must fill the size fields before initVideoItem
     * sizes the placeholders, and doLayoutDefault needs both tiles to exist before it sets their
     * layout params.
     */
    public void initUI() {
        mRoomControllerView = findViewById(R.id.ys_room_controller);
        mRootView = findViewById(R.id.root_view);
        mParentView = findViewById(R.id.rel_parent);
        mDrawView = findViewById(R.id.ys_draw_view);
        mActionbar = findViewById(R.id.action_bar);
        mRlVideo = findViewById(R.id.rel_students);
        mWhiteboard = findViewById(R.id.whiteboard);
        mRlWhite = findViewById(R.id.rel_white);
        mLoadingView = findViewById(R.id.loading);
        mVideoContainer = findViewById(R.id.video_container);
        mEditVideoContainer = findViewById(R.id.edit_video_container);
        mChatView = findViewById(R.id.chat_layout);
        mMp3 = findViewById(R.id.ys_iv_home_mp3);
        mMp3Controller = findViewById(R.id.ys_mp3_controller);
        mPopVideoView = findViewById(R.id.pop_video);
        mClassBegin = findViewById(R.id.v_class_begin);
        initView();
        initVideoItem();
        doLayoutDefault();
        bindListener();
        // Gives the whiteboard frame and its inner view the current ClassSizeInfo whiteboard size
        // before the whiteboard manager is attached to them.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlWhite.getLayoutParams();
        layoutParams.height = ClassSizeInfo.getInstance().getWhiteboardHeight();
        layoutParams.width = ClassSizeInfo.getInstance().getWhiteboardWidth();
        mRlWhite.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams whiteboardLayoutParams = (FrameLayout.LayoutParams) mWhiteboard.getLayoutParams();
        whiteboardLayoutParams.height = ClassSizeInfo.getInstance().getWhiteboardHeight();
        whiteboardLayoutParams.width = ClassSizeInfo.getInstance().getWhiteboardWidth();
        mWhiteboard.setLayoutParams(whiteboardLayoutParams);
        // Hands the whiteboard frame and draw view to the shared manager with this activity as its
        // callback. The background and window colors come from the current skin resources.
        MultiWhiteboardManager.getInstance().setWhiteBoard(this, mWhiteboard, this, mDrawView);
        MultiWhiteboardManager.getInstance().setWhiteBoardColor(SkinCompatResources.getColor(this, R.color.ch_color1));
        MultiWhiteboardManager.getInstance().setWhiteBoardWindowsColor(SkinCompatResources.getColor(this, R.color.ch_color10));
        CHThemeManager.getInstance().setThemeCustomOptionListener(this);
    }

    /**
     * Initialises the singleton popup windows with this activity, then registers it with the
     * whiteboard session, the chat view and the controller bar. onDestroy clears the whiteboard
     * session callback again.
     */
    private void bindListener() {
        CHToolboxPopupWindow.getInstance().init(this);
        CHChangeLayoutPopupWindow.getInstance().init(this, true);
        AnswerPopupWindow.getInstance().init(this, this);
        ResponderPopupWindow.getInstance().init(this);
        CHToolsPopupWindow.getInstance().init(this);
        CHToolsPopupWindow.getInstance().setListener(this);
        WBSession.getInstance().setIWBStateCallBack(this);
        mChatView.setOnChatListener(this);
        mRoomControllerView.setOnRoomControllerListener(this);
    }

    @Override
    public void updateViewBecauseNotch() {
        // Returns while the views are still unbound, that is, before initUI has run.
        if (mClassBegin == null || mMp3Controller == null) {
            return;
        }
        // Moves three left-anchored views right by the notch width. For example, a notch of 80 px
        // with a dp_10 of 20 px puts the draw view at 80, the class button at 120 and the mp3
        // controller at 100.
        int normalMargin = (int) getResources().getDimension(R.dimen.dp_10);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDrawView.getLayoutParams();
        layoutParams.leftMargin = mNotchSize;
        mDrawView.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mClassBegin.getLayoutParams();
        layoutParams1.leftMargin = mNotchSize + 2 * normalMargin;
        mClassBegin.setLayoutParams(layoutParams1);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mMp3Controller.getLayoutParams();
        layoutParams2.leftMargin = mNotchSize + normalMargin;
        mMp3Controller.setLayoutParams(layoutParams2);
    }

    /**
     * Starts courseware video. In multi-whiteboard mode the stream is attached to the document
     * window named docModule_ plus the file id. Otherwise the tiles stop, the single video
     * fragment receives the stream and is put into the shared container on first use, and the
     * tiles move into the pop view.
     */
    public void readyForPlayVideo(String fileId, String streamId, Map<String, Object> doc) {
        if (RoomControler.isMultiWhiteboard()) {
            String instanceId = "docModule_" + fileId;
            MultiWhiteboardManager.getInstance().addStreamIdMap(streamId, instanceId);
            MultiWhiteboardManager.getInstance().setStream(instanceId, streamId, doc);
        } else {
            hideSurfaceView();
            if (mVideoFragment == null) {
                mVideoFragment = CHClassVideoFragment.newInstance();
            }
            // The stream is set on every call, even when the fragment is already attached, so a
            // new file reuses the same fragment.
            mVideoFragment.setStream(streamId, doc);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!mVideoFragment.isAdded()) {
                mVideoContainer.setVisibility(View.VISIBLE);
                transaction.replace(R.id.video_container, mVideoFragment);
                // commitAllowingStateLoss lets the commit go through even after the activity state
                // has been saved, at the cost of the change not being restored later.
                transaction.commitAllowingStateLoss();
            }
            showPopVideoView();
        }
    }

    /**
     * Reverses readyForPlayVideo. In single mode instanceId is not used. The fragment is stopped,
     * removed and dropped so the next play creates a fresh one, and then the tiles resume through
     * showSurfaceView and doPlayVideo.
     */
    public void removeVideoFragment(String instanceId) {
        if (RoomControler.isMultiWhiteboard()) {
            MultiWhiteboardManager.getInstance().closeMediaWindow(instanceId);
        } else {
            hidePopVideoView();
            if (mVideoContainer != null) {
                mVideoContainer.setVisibility(View.GONE);
            }
            if (mVideoFragment != null) {
                mVideoFragment.stopVideo();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(mVideoFragment);
                transaction.commitAllowingStateLoss();
                mVideoFragment = null;
            }
            showSurfaceView();
            doPlayVideo();
        }
    }

    //物理返回键退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and replaced by the sign-out dialog, so this key never closes the
        // activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogTool.signOutClassDialog(OneToOneActivity.this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onChatMessageArrival(RoomUser user, String message, String peerId) {
        // Adds the message to the chat list. When the chat panel is hidden, the controller's
        // message icon switches to the unread image.
        mChatView.setChatData(user, message, peerId);
        if (mChatView.getVisibility() != View.VISIBLE) {
            mRoomControllerView.setMsgImageresource(R.mipmap.icon_chat_msg);
        }
    }

    @Override
    public void onRoomDocChange() {
        // The refresh touches views, so it is posted with runOnUiThread instead of running on the
        // calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRoomControllerView.refreshList();
            }
        });
    }

    /**
     * Toggles whiteboard maximisation. The narrow path compares against this.isZoom before the
     * field is written here, so the order of these steps matters. Afterwards the current
     * whiteboard instance is resized.
     */
    public void onWhiteBoradZoom(boolean isZoom) {
        if (isZoom) {
            setWhiteBoradEnlarge(isZoom);
        } else {
            setWhiteBoradNarrow(isZoom);
        }
        this.isZoom = isZoom;
        MultiWhiteboardManager.getInstance().updateWhiteboardSize(mCurrentInstanceId);
    }

    @Override
    public void onWhiteBoardFullScreen(String instanceId, boolean isZoom) {
        // Records which whiteboard went full screen before zooming, because onWhiteBoradZoom
        // resizes that instance.
        mCurrentInstanceId = instanceId;
        onWhiteBoradZoom(isZoom);
    }

    @Override
    public void onWindowlarge() {
        if (mRoomControllerView != null) {
            mRoomControllerView.setToolsGone();
        }
    }

    @Override
    protected void onStart() {
        // Undoes onStop's background flag. If the app had gone to the background, a user whose
        // role is not 4 sets isInBackGround to false locally and, while in the room, sends it to
        // everyone. The loading view shows until the room has been joined.
        super.onStart();
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        if (mySelf != null && mySelf.role != 4 && isBackApp) {
            mySelf.properties.put("isInBackGround", (Boolean) false);
            if (RoomSession.isInRoom) {
                CHRoomInterface.getInstance().changeUserProperty(mySelf.peerId, MsgType.__all.name(), "isInBackGround", false);
            }
        }
        isBackApp = false;
        if (!RoomSession.isInRoom) {
            mLoadingView.show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A finishing activity is not reported as backgrounded. Only a user whose role is not 4
        // and whose publishstate is above zero sends isInBackGround true to all.
        if (!isFinishing()) {
            isBackApp = true;
            RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
            if (mySelf != null && mySelf.role != 4 && mySelf.publishstate > 0) {
                mySelf.properties.put("isInBackGround", (Boolean) true);
                CHRoomInterface.getInstance().changeUserProperty(mySelf.peerId, MsgType.__all.name(), "isInBackGround", true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // After the base cleanup, releaseResources stops the tiles and fragments. The tiles are
        // then dropped, the video column emptied, the trophy sound reset, and the room and
        // whiteboard observers cleared.
        super.onDestroy();
        releaseResources();
        if (mTeacherVideo != null) {
            mTeacherVideo = null;
        }
        if (mStuVideo != null) {
            mStuVideo = null;
        }
        if (mRlVideo != null) {
            mRlVideo.removeAllViews();
        }
        SoundPlayUtils.getInstance().resetInstance();
        CHRoomInterface.getInstance().registerRoomObserver(null);
        WBSession.getInstance().setIWBStateCallBack(null);
    }

    private void releaseResources() {
        // Shared teardown used on destroy, channel leave, connection loss and disconnect. It
        // resets the flags, stops both tiles and clears their labels, removes the media and screen
        // fragments, and closes the answer popup.
        isFlage = false;
        isZoom = false;
        isBackApp = false;
        if (mActionbar != null) {
            mActionbar.release();
        }

        if (mTeacherVideo != null) {
            mTeacherVideo.unPlayVideo(mTeacherVideo.getPeerId());
            initVideoItemWidget(mTeacherVideo);
        }
        if (mStuVideo != null) {
            mStuVideo.unPlayVideo(mStuVideo.getPeerId());
            initVideoItemWidget(mStuVideo);
        }
        // An empty instance id is passed. In single-whiteboard mode the id is ignored, and this
        // call also restarts tile playback through showSurfaceView and doPlayVideo.
        removeVideoFragment("");
        removeScreenFragment();
        AnswerPopupWindow.getInstance().dismiss();
    }

    //默认环视布局
    private void doLayoutDefault() {
        // Marks the room layout as 0, then resizes the video column, both tiles and the
        // whiteboard. The block is synchronized on the activity.
        RoomInfo.getInstance().setCurrentRoomLayout(0);
        synchronized (this) {
            doLayoutVideoContainer(mVideoContainerWidth, mVideoContainerHeight);
            doLayoutTeacherVideo();
            doLayoutStuVideo();
            setWhiteBoradSize(this.mWebContainerWidth, this.mWebContainerHeight);
        }
    }

    /**
     * Sizes the teacher tile from mRoomLayoutState. In the default case it sits directly above the
     * whiteboard's vertical midpoint: a whiteboard height of 600 with a video height of 200 gives
     * a topMargin of 100. Scaling type 1 applies only in the default case; other states keep 2.
     */
    private void doLayoutTeacherVideo() {
        FrameLayout.LayoutParams teacherParams = (FrameLayout.LayoutParams) mTeacherVideo.getLayoutParams();
        int videoWidth;
        int videoHeight;
        int videoType = 2;
        switch (mRoomLayoutState) {
            case 3:  //双击老师,老师占满
                videoWidth = mWebContainerWidth;
                videoHeight = mWebContainerHeight;
                teacherParams.topMargin = 0;
                break;
            case 4:  //双击学生
                videoWidth = mVideoWidth;
                videoHeight = mVideoHeight;
                // Centres two stacked tiles. With a container height of 600 and a video height of
                // 200, (600 - 400) / 2 = 100.
                teacherParams.topMargin = (mWebContainerHeight - videoHeight * 2) / 2;
                break;
            default:
                videoHeight = mVideoHeight;
                videoWidth = mVideoWidth;
                teacherParams.topMargin = ClassSizeInfo.getInstance().getWhiteboardHeight() / 2 - mVideoHeight;
                mTeacherVideo.setSplitScreen(false);
                videoType = 1;
                break;
        }
        teacherParams.height = videoHeight;
        teacherParams.width = videoWidth;
        teacherParams.gravity = Gravity.END;
        mTeacherVideo.setLayoutParams(teacherParams);
        mTeacherVideo.setScalingType(videoType);
        mTeacherVideo.setRetractVisibility(View.GONE);
        mTeacherVideo.resetRetractAnim();
    }

    /**
     * Mirror of doLayoutTeacherVideo for the student tile. Outside state 4 it starts at the
     * whiteboard midpoint, directly below the teacher tile. In state 4 it fills the whiteboard
     * area with a top margin of 0.
     */
    private void doLayoutStuVideo() {
        FrameLayout.LayoutParams studentParams = (FrameLayout.LayoutParams) mStuVideo.getLayoutParams();
        int videoWidth;
        int videoHeight;
        int videoType = 2;
        switch (mRoomLayoutState) {
            case 3:  //双击老师
                videoHeight = mVideoHeight;
                videoWidth = mVideoWidth;
                studentParams.topMargin = ClassSizeInfo.getInstance().getWhiteboardHeight() / 2;
                break;
            case 4:  //双击学生,学生占满
                videoHeight = mWebContainerHeight;
                videoWidth = mWebContainerWidth;
                studentParams.topMargin = 0;
                break;
            default:
                videoHeight = mVideoHeight;
                videoWidth = mVideoWidth;
                studentParams.topMargin = ClassSizeInfo.getInstance().getWhiteboardHeight() / 2;
                mStuVideo.setSplitScreen(false);
                videoType = 1;
                break;
        }
        studentParams.height = videoHeight;
        studentParams.width = videoWidth;
        studentParams.gravity = Gravity.END;
        mStuVideo.setLayoutParams(studentParams);
        mStuVideo.setScalingType(videoType);
        mStuVideo.setRetractVisibility(View.GONE);
        mStuVideo.resetRetractAnim();
    }

    private void initView() {
        // Takes every size from the ClassSizeInfo singleton, then centres the parent view and the
        // pop video view at the full content size.
        mVideoWidth = ClassSizeInfo.getInstance().getVideoWidth();
        mVideoHeight = ClassSizeInfo.getInstance().getVideoHeight();
        mWebContainerWidth = ClassSizeInfo.getInstance().getWhiteboardWidth();
        mWebContainerHeight = ClassSizeInfo.getInstance().getWhiteboardHeight();
        // Example: a video width of 300 with a left offset of 20 gives a column width of 320, and
        // a content height of 900 minus a 60 action bar gives 840.
        mVideoContainerWidth = mVideoWidth + ClassSizeInfo.getInstance().getVideoLeftOffset();
        mVideoContainerHeight = ClassSizeInfo.getInstance().getContentHeight() - ClassSizeInfo.getInstance().getActionbarHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mParentView.getLayoutParams();
        layoutParams.width = ClassSizeInfo.getInstance().getContentWidth();
        layoutParams.height = ClassSizeInfo.getInstance().getContentHeight();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mParentView.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams popLayoutParams = (RelativeLayout.LayoutParams) mPopVideoView.getLayoutParams();
        popLayoutParams.height = ClassSizeInfo.getInstance().getContentHeight();
        popLayoutParams.width = ClassSizeInfo.getInstance().getContentWidth();
        popLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mPopVideoView.setLayoutParams(popLayoutParams);
    }

    /**
     * Shows the whiteboard. While zoomed, the given size is ignored in favour of the full content
     * size.
     */
    private void setWhiteBoradSize(int width, int height) {
        mRlWhite.setVisibility(View.VISIBLE);
        mWhiteboard.setVisibility(View.VISIBLE);
        if (isZoom) {
            doLayoutWebContainer(ClassSizeInfo.getInstance().getContentWidth(), ClassSizeInfo.getInstance().getContentHeight());
        } else {
            doLayoutWebContainer(width, height);
        }
    }

    /**
     * Rebinds both tiles from the current room users. Nothing happens while the pop view is
     * showing them, and a tile with no peer id is left alone.
     */
    private void doPlayVideo() {
        if (mPopVideoView.isVisibility()) {
            return;
        }
        if (mTeacherVideo != null && !TextUtils.isEmpty(mTeacherVideo.getPeerId())) {
            String userId = mTeacherVideo.getPeerId();
            RoomUser user = CHRoomInterface.getInstance().getUser(userId);
            changeVideoItemState(user, mTeacherVideo);
        }
        if (mStuVideo != null && !TextUtils.isEmpty(mStuVideo.getPeerId())) {
            String userId = mStuVideo.getPeerId();
            RoomUser user = CHRoomInterface.getInstance().getUser(userId);
            changeVideoItemState(user, mStuVideo);
        }
    }

    /**
     * Creates each view only once. The placeholder images are added before the video views, so in
     * the FrameLayout the video views draw over them. The student placeholder starts at half the
     * whiteboard height, matching doLayoutStuVideo's default position.
     */
    private void initVideoItem() {
        if (mIvTeacBg == null) {
            mIvTeacBg = new ImageView(this);
            mIvTeacBg.setImageResource(R.mipmap.icon_teacher_bg_placeholder);
            mIvTeacBg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mIvTeacBg.setBackgroundColor(ContextCompat.getColor(this, R.color.video_bg));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mVideoWidth, mVideoHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            mRlVideo.addView(mIvTeacBg, layoutParams);
        }
        if (mIvStuBg == null) {
            mIvStuBg = new ImageView(this);
            mIvStuBg.setImageResource(R.mipmap.icon_stu_bg_placeholder);
            mIvStuBg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mIvStuBg.setBackgroundColor(ContextCompat.getColor(this, R.color.video_bg));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mVideoWidth, mVideoHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            layoutParams.topMargin = ClassSizeInfo.getInstance().getWhiteboardHeight() / 2;
            mRlVideo.addView(mIvStuBg, layoutParams);
        }

        if (mTeacherVideo == null) {
            mTeacherVideo = new CHVideoView(this);
            mTeacherVideo.showClassTeacherPlaceHolder();
            mTeacherVideo.setRole(RoomUser.ROLE_TYPE_TEACHER);
            mTeacherVideo.hideGift();
            mTeacherVideo.hideVolume();
            mTeacherVideo.hideLoadData();
            mRlVideo.addView(mTeacherVideo);
            // Clicking the teacher tile opens the self-control popup, passing whether the tile is
            // currently not in split screen.
            mTeacherVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //只有老师可以操作自己的视频
                    if (RoomInfo.getInstance().getMySelfRole() != RoomUser.ROLE_TYPE_TEACHER) {
                        return;
                    }
                    CHToolsPopupWindow.getInstance().showTeacherControlSelfView(mTeacherVideo, !mTeacherVideo.isSplitScreen(), 0);
                }
            });
        }
        if (mStuVideo == null) {
            mStuVideo = new CHVideoView(this);
            mStuVideo.showClassStuPlaceHolder();
            mStuVideo.setRole(RoomUser.ROLE_TYPE_STUDENT);
            mStuVideo.hideGift();
            mStuVideo.hideVolume();
            mStuVideo.hideLoadData();
            mRlVideo.addView(mStuVideo);
            // The student tile reacts only when it is bound to a user who can be found and is
            // publishing, and the local user exists. A teacher gets the student controls for a
            // student. A student gets the transform menu only on their own tile. The flag passed
            // is false in split screen or picture-in-picture.
            mStuVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String peerId = mStuVideo.getPeerId();
                    if (TextUtils.isEmpty(peerId)) {
                        return;
                    }

                    RoomUser user = CHRoomInterface.getInstance().getUser(peerId);
                    RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
                    if (user == null
                            || mySelf == null
                            || user.publishstate == RoomUser.PUBLISH_STATE_NONE) {
                        return;
                    }
                    if (mySelf.role == RoomUser.ROLE_TYPE_TEACHER) {//老师
                        if (user.role == RoomUser.ROLE_TYPE_STUDENT) {
                            CHToolsPopupWindow.getInstance().showTeacherControlStuView(mStuVideo,
                                    !(mStuVideo.isSplitScreen() || isPipLayout), 0);
                        }
                    } else if (mySelf.role == RoomUser.ROLE_TYPE_STUDENT && user.peerId.equals(mySelf.peerId)) {//学生本人
                        CHToolsPopupWindow.getInstance().showStuTransformView(mStuVideo,
                                !(mStuVideo.isSplitScreen() || isPipLayout));
                    }
                }
            });
        }

    }

    /**
     * toSwitch shows the placeholders for layouts 0, 3 and 4 and hides them with
     * hideVideoPlaceHolder for layouts 1 and 2.
     */
    private void showVideoPlaceHolder() {
        if (mIvTeacBg != null) {
            mIvTeacBg.setVisibility(View.VISIBLE);
        }
        if (mIvStuBg != null) {
            mIvStuBg.setVisibility(View.VISIBLE);
        }
    }

    private void hideVideoPlaceHolder() {
        if (mIvTeacBg != null) {
            mIvTeacBg.setVisibility(View.GONE);
        }
        if (mIvStuBg != null) {
            mIvStuBg.setVisibility(View.GONE);
        }
    }

    //白板最大化
    private void setWhiteBoradEnlarge(boolean isZoom) {
        // Maximises the whiteboard: hides the action bar and video column, sizes the whiteboard to
        // the full content area, stops the tiles and moves them into the pop view. isZoom is set
        // first because doLayoutWebContainer reads it to choose the large whiteboard size.
        this.isZoom = isZoom;
        mActionbar.setVisibility(View.GONE);
        mRlVideo.setVisibility(View.GONE);
        if (mRlWhite != null && mRlWhite.getVisibility() == View.GONE) {
            mRlWhite.setVisibility(View.VISIBLE);
        }
        if (mWhiteboard != null && mWhiteboard.getVisibility() == View.GONE) {
            mWhiteboard.setVisibility(View.VISIBLE);
        }
        int whiteBoradHeight = ClassSizeInfo.getInstance().getContentHeight();
        int whiteBoradWidth = ClassSizeInfo.getInstance().getContentWidth();
        doLayoutWebContainer(whiteBoradWidth, whiteBoradHeight);
        hideSurfaceView();
        showPopVideoView();
    }

    //退出白板最大化
    private void setWhiteBoradNarrow(boolean isZoom) {
        // Returns when the state is unchanged, so repeated exit requests do nothing.
        if (this.isZoom == isZoom) {
            return;
        }
        this.isZoom = isZoom;
        mRlVideo.setVisibility(View.VISIBLE);
        mActionbar.setVisibility(View.VISIBLE);
        if (mRlWhite != null) {
            mRlWhite.setVisibility(View.VISIBLE);
        }
        if (mWhiteboard != null) {
            mWhiteboard.setVisibility(View.VISIBLE);
        }
        // Closes any full-screen whiteboard window and the pop view. Before class begins, the
        // local preview is started again.
        MultiWhiteboardManager.getInstance().exitFullScreen();
        hidePopVideoView();
        if (!RoomSession.isClassBegin) {//未上课
            //未上课时用户本人需要播放出来
            playSelfBeforeClassBegin();
        }
        // Restores the cached whiteboard size, except in picture-in-picture (state 2), where it is
        // half the content width at 4:3. A content width of 1600 gives 800 by 600.
        int updateWidth = ClassSizeInfo.getInstance().getCacheWhiteboardWidth();
        int updateHeight = ClassSizeInfo.getInstance().getCacheWhiteboardHeight();
        if (mRoomLayoutState == 2) {
            updateWidth = ClassSizeInfo.getInstance().getContentWidth() / 2;
            updateHeight = updateWidth * 3 / 4;
        }
        updateWhiteboardSize(updateWidth, updateHeight);
        doLayoutWebContainer(updateWidth, updateHeight);
        // Tiles resume only when no mp4, shared file or screen share is occupying the screen.
        if (!RoomSession.isPublishMp4 && !RoomSession.isShareFile && !RoomSession.isShareScreen) {
            showSurfaceView();
            doPlayVideo();
        }
        toSwitch(mRoomLayoutState);
    }

    /**
     * Before class begins, shows the local user's own camera in their tile. Role 4 is skipped,
     * role 0 uses the teacher tile and role 2 the student tile. Only the first camera id is
     * checked: a nonzero vfail shows the failure state, otherwise local preview starts. The mic
     * block then shows afail or opens the mic.
     */
    private void playSelfBeforeClassBegin() {
        RoomUser user = CHRoomInterface.getInstance().getMySelf();
        if (user == null) {
            return;
        }
        if (user.role == 4) {
            return;
        }
        if (user.role == 0 && mTeacherVideo != null) {
            mTeacherVideo.hideGift();
            mTeacherVideo.hideLoadData();
            mTeacherVideo.setPeerId(user.peerId);
            mTeacherVideo.setName(user.nickName);
            mTeacherVideo.hideTeacherJoinRoomState();
        } else if (user.role == 2) {
            if (mStuVideo != null) {
                mStuVideo.setPeerId(user.peerId);
                mStuVideo.setName(user.nickName);
                mStuVideo.hideLoadData();
                mStuVideo.setGift(String.valueOf(0));
            }

        }
        if (user.mCameraIds != null && user.mCameraIds.size() > 0) {
            int videoFailStatus = user.getCameraInfo(user.mCameraIds.get(0)).vfail;
            if (videoFailStatus != 0) {
                if (user.role == 0 && mTeacherVideo != null) {
                    mTeacherVideo.setVFailStatus(videoFailStatus);
                } else if (user.role == 2) {
                    if (mStuVideo != null) {
                        mStuVideo.setVFailStatus(videoFailStatus);
                    }
                }
            } else {
                if (user.role == 0 && mTeacherVideo != null) {
                    mTeacherVideo.setSourceId(user.mCameraIds.get(0));
                    mTeacherVideo.hidePlaceHolder();
                    mTeacherVideo.hideVideoStatus();
                    mTeacherVideo.playLocalVideo();
                } else if (user.role == 2) {
                    if (mStuVideo != null) {
                        mStuVideo.setSourceId(user.mCameraIds.get(0));
                        mStuVideo.hidePlaceHolder();
                        mStuVideo.hideVideoStatus();
                        mStuVideo.playLocalVideo();
                    }
                }
            }
        }
        if (user.mic != null) {
            int audioStatus = user.mic.afail;
            if (audioStatus != 0) {
                if (user.role == 0) {
                    mTeacherVideo.setAFailStatus(audioStatus);
                } else if (user.role == 2) {
                    mStuVideo.setAFailStatus(audioStatus);
                }
            } else {
                if (user.role == 0) {
                    mTeacherVideo.openMic(true);
                } else if (user.role == 2) {
                    mStuVideo.openMic(true);
                }
            }
        }
    }

    @Override
    public void onAudioVolumeIndication(String userId, int totalVolume) {
        RoomUser user = CHRoomInterface.getInstance().getUser(userId);
        if (user == null)
            return;

        CHVideoView videoView = mTeacherVideo;
        if (user.role != RoomUser.ROLE_TYPE_TEACHER) {
            videoView = mStuVideo;
        }

        if (videoView == null) {
            return;
        }

        if (user.mic != null && user.mic.mute == 0 && user.mic.afail == 0) {
            if (totalVolume <= 50) {
                videoView.setMicVolume(1);
            } else if (totalVolume <= 100) {
                videoView.setMicVolume(2);
            } else if (totalVolume <= 255) {
                videoView.setMicVolume(3);
            }
            // While the pop view is visible, the same volume is passed to it once for each camera
            // source of the user.
            if (mPopVideoView.isVisibility()) {
                for (String sourceId : user.mCameraInfos.keySet()) {
                    String mVideoId = user.peerId + ":" + sourceId;
                    mPopVideoView.updateVolume(videoView, totalVolume);
                }
            }
        }
    }

    @Override
    public void onRemoteVideoStateChanged(String userId, int operator, String sourceId, String streamId, int state, int cause) {
        switch (operator) {
            case 6: //屏幕共享
                if (state == 0) {
                    CHRoomInterface.getInstance().stopPlayRemoteVideo(streamId);
                    hidePopVideoView();
                    removeScreenFragment();
                    showSurfaceView();
                    doPlayVideo();
                } else if (state == 1) {
                    hideSurfaceView();
                    // A zoomed whiteboard is restored first, so the screen fragment appears in the
                    // normal layout.
                    if (isZoom) {
                        setWhiteBoradNarrow(false);
                    }
                    readyForScreenFragment(streamId);
                    showPopVideoView();
                }
                break;
            case 3: //用户音视频
                RoomUser userCameras = CHRoomInterface.getInstance().getUser(userId);
                if (userCameras == null)
                    return;
                // In these modes the tiles are hidden, so only the pop view is refreshed.
                if (RoomSession.isPublishMp4 || RoomSession.isShareScreen || isZoom) {
                    updatePopVideo(userCameras);
                    return;
                }
                if (userCameras.role == RoomUser.ROLE_TYPE_TEACHER) {
                    if (mTeacherVideo != null) {
                        // The teacher tile is bound to the user only while it is still empty. The
                        // stream plays on state 1 and stops on state 0; any other state changes
                        // nothing.
                        if (TextUtils.isEmpty(mTeacherVideo.getPeerId())) {
                            changeVideoItemState(userCameras, mTeacherVideo);
                        }
                        if (state == 1) {
                            mTeacherVideo.setStreamId(streamId);
                            mTeacherVideo.setSourceId(sourceId);
                            mTeacherVideo.setPeerId(userId);
                            mTeacherVideo.playRemoteVideo(mTeacherVideo.getStreamId());
                        } else if (state == 0) {
                            mTeacherVideo.unPlayRemoteVideo(mTeacherVideo.getStreamId());
                        }
                    }
                } else if (userCameras.role == 2 || userCameras.role == 1) {
                    // Roles 1 and 2 share the student tile. Unlike the teacher branch, an empty
                    // tile is bound only when the stream starts.
                    if (mStuVideo != null) {
                        if (state == 1) {
                            if (TextUtils.isEmpty(mStuVideo.getPeerId())) {
                                changeVideoItemState(userCameras, mStuVideo);
                            }
                            mStuVideo.setStreamId(streamId);
                            mStuVideo.setSourceId(sourceId);
                            mStuVideo.setPeerId(userId);
                            mStuVideo.playRemoteVideo(mStuVideo.getStreamId());
                        } else if (state == 0) {
                            mStuVideo.unPlayRemoteVideo(mStuVideo.getStreamId());
                        }
                    }
                }
                break;
            case 5: //动画
                if (state == 0) {
                    if (!RoomControler.isMultiWhiteboard()) {
                        removeMovieFragment();
                        CHRoomInterface.getInstance().stopPlayRemoteVideo(streamId);
                        showSurfaceView();
                    }
                } else if (state == 1) {
                    // On state 1, plays at once if the message has already stored the attributes.
                    // Otherwise a null entry records that the stream is ready, for
                    // acceptLocalMovieStateChanged to find.
                    if (mLocalMovieMap.containsKey(streamId)) {
                        playMovie(streamId, Tools.stringToHashMap(mLocalMovieMap.get(streamId)));
                    } else {
                        mLocalMovieMap.put(streamId, null);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Attaches the movie fragment to the shared container on first use. Later calls only change
     * its stream id.
     */
    private void readyForMovieFragment(String streamId) {
        if (mMovieFragment == null) {
            mMovieFragment = CHClassMovieFragment.newInstance();
        }
        mMovieFragment.setStreamId(streamId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!mMovieFragment.isAdded()) {
            mVideoContainer.setVisibility(View.VISIBLE);
            transaction.replace(R.id.video_container, mMovieFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Removes and drops the movie fragment, then hides the shared container even if no fragment
     * existed.
     */
    private void removeMovieFragment() {
        if (mMovieFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (mMovieFragment.isAdded()) {
                transaction.remove(mMovieFragment);
                transaction.commitAllowingStateLoss();
            }
            mMovieFragment = null;
        }
        mVideoContainer.setVisibility(View.GONE);
    }

    /**
     * Stops the screen video before removing the fragment, then hides the shared container in
     * every case.
     */
    private void removeScreenFragment() {
        if (screenFragment != null) {
            screenFragment.unPlayVideo();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (screenFragment.isAdded()) {
                transaction.remove(screenFragment);
                transaction.commitAllowingStateLoss();
            }
            screenFragment = null;
        }
        mVideoContainer.setVisibility(View.GONE);
    }

    /**
     * Creates the screen fragment once and reuses it. The stream id is updated on every call, and
     * the replace runs only when the fragment is not yet added.
     */
    private void readyForScreenFragment(String streamId) {
        if (screenFragment == null) {
            screenFragment = ScreenFragment.getInstance();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        screenFragment.setStreamId(streamId);
        if (!screenFragment.isAdded()) {
            mVideoContainer.setVisibility(View.VISIBLE);
            transaction.replace(R.id.video_container, screenFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Restarts playback for each bound tile and makes both surfaces visible. The student surface
     * is made a media overlay and the teacher's is not, so the student video is layered above the
     * teacher's where they overlap.
     */
    private void showSurfaceView() {
        if (mStuVideo != null && !TextUtils.isEmpty(mStuVideo.getPeerId())) {
            mStuVideo.playVideo(mStuVideo.getPeerId());
        }
        mStuVideo.setZOrderMediaOverlay(true);
        mStuVideo.setSurfaceViewVisibility(View.VISIBLE);
        if (mTeacherVideo != null && !TextUtils.isEmpty(mTeacherVideo.getPeerId())) {
            mTeacherVideo.playVideo(mTeacherVideo.getPeerId());
        }
        mTeacherVideo.setZOrderMediaOverlay(false);
        mTeacherVideo.setSurfaceViewVisibility(View.VISIBLE);
    }

    /**
     * Stops both tiles and makes their surfaces invisible. Their peer ids are kept, so
     * showSurfaceView can resume them.
     */
    private void hideSurfaceView() {
        if (mStuVideo != null && !TextUtils.isEmpty(mStuVideo.getPeerId())) {
            mStuVideo.unPlayVideo(mStuVideo.getPeerId());
        }
        mStuVideo.setZOrderMediaOverlay(false);
        mStuVideo.setSurfaceViewVisibility(View.INVISIBLE);

        if (mTeacherVideo != null && !TextUtils.isEmpty(mTeacherVideo.getPeerId())) {
            mTeacherVideo.unPlayVideo(mTeacherVideo.getPeerId());
        }
        mTeacherVideo.setZOrderMediaOverlay(false);
        mTeacherVideo.setSurfaceViewVisibility(View.INVISIBLE);
    }

    //课件流（音视频）的关闭、播放、暂停、继续播放
    @Override
    public void onInjectStreamStatus(String userId, int operator, String sourceId, String streamId, int state, String message) {
        HashMap<String, Object> doc = Tools.stringToHashMap(message);
        boolean isVideo = Tools.isTrue(doc.get("isVideo"));
        String documentid = String.valueOf(doc.get("fileid"));
        String instanceId = "docModule_" + documentid;
        if (state == 4) { //停止
            if (isVideo) {
                if (RoomControler.isMultiWhiteboard()) {
                    MultiWhiteboardManager.getInstance().removeStreamIdMap(streamId);
                    removeVideoFragment(instanceId);
                } else {
                    removeVideoFragment("");
                    showSurfaceView();
                    mRoomControllerView.setVisibility(View.VISIBLE);
                    doPlayVideo();
                }
            } else {
                if (RoomControler.isMultiWhiteboard()) {
                    MultiWhiteboardManager.getInstance().removeStreamIdMap(streamId);
                    MultiWhiteboardManager.getInstance().closeMediaWindow(instanceId);
                } else {
                    RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
                    // A role 0 user hides the mp3 controller; any other user hides the animated
                    // icon.
                    if (mySelf != null && mySelf.role == 0) {
                        mMp3Controller.setVisibility(View.GONE);
                    } else {
                        stuPlayMp3(false);
                    }
                }
            }

        } else if (state == 0) { //开始播放
            // Here the room session's mp4 flag decides video handling, not the message's isVideo.
            if (RoomSession.isPublishMp4) {
                if (isZoom) {
                    setWhiteBoradNarrow(false);
                }
                if (!RoomControler.isMultiWhiteboard()) {
                    hideSurfaceView();
                    mRoomControllerView.setVisibility(View.GONE);
                }
                mDrawView.dismissPop();
                readyForPlayVideo(documentid, streamId, doc);
                // A stream whose attributes say it is paused is paused as soon as it starts.
                if (Tools.isTrue(doc.get("pause"))) {
                    if (RoomControler.isMultiWhiteboard()) {
                        MultiWhiteboardManager.getInstance().setPauseState();
                    } else {
                        if (mVideoFragment != null) {
                            mVideoFragment.setPauseState();
                        }
                    }
                }
            } else {
                if (RoomControler.isMultiWhiteboard()) {
                    MultiWhiteboardManager.getInstance().addStreamIdMap(streamId, instanceId);
                    MultiWhiteboardManager.getInstance().setStream(instanceId, streamId, doc);
                } else {
                    if (RoomInfo.getInstance().getMySelfRole() == 0) {
                        mMp3Controller.setVisibility(View.VISIBLE);
                        mMp3Controller.setStream(streamId, doc);
                        mMp3Controller.setMp3Namelength();
                    } else {
                        stuPlayMp3(true);
                    }
                }
            }
        } else if (state == 9) {  //暂停
            if (RoomSession.isPublishMp4) {
                if (RoomControler.isMultiWhiteboard()) {
                    // The stream id is mapped back to its window id through the manager's map,
                    // which addStreamIdMap fills.
                    ConcurrentHashMap<String, String> map = MultiWhiteboardManager.getInstance().getMediaStreamIdMap();
                    MultiWhiteboardManager.getInstance().pauseMedia(map.get(streamId), true);
                } else {
                    // A fragment instance is created if none exists, so the pause call has an
                    // object to receive it.
                    if (mVideoFragment == null) {
                        mVideoFragment = CHClassVideoFragment.newInstance();
                    }
                    mVideoFragment.pauseMedia(true);
                }
            } else {
                if (RoomControler.isMultiWhiteboard()) {
                    ConcurrentHashMap<String, String> map = MultiWhiteboardManager.getInstance().getMediaStreamIdMap();
                    MultiWhiteboardManager.getInstance().pauseMp3(map.get(streamId), true);
                } else {
                    // Pauses the icon animation. The drawable is the GIF that stuPlayMp3 loads
                    // into mMp3, and nothing happens when none is loaded.
                    GifDrawable gifDrawable = (GifDrawable) mMp3.getDrawable();
                    if (gifDrawable != null) {
                        gifDrawable.stop();
                    }
                }
            }
        } else if (state == 10) { //继续播放
            if (RoomSession.isPublishMp4) {
                if (RoomControler.isMultiWhiteboard()) {
                    ConcurrentHashMap<String, String> map = MultiWhiteboardManager.getInstance().getMediaStreamIdMap();
                    MultiWhiteboardManager.getInstance().pauseMedia(map.get(streamId), false);
                } else {
                    if (mVideoFragment == null) {
                        mVideoFragment = CHClassVideoFragment.newInstance();
                    }
                    mVideoFragment.pauseMedia(false);
                }
            } else {
                if (RoomControler.isMultiWhiteboard()) {
                    ConcurrentHashMap<String, String> map = MultiWhiteboardManager.getInstance().getMediaStreamIdMap();
                    MultiWhiteboardManager.getInstance().pauseMp3(map.get(streamId), false);
                } else {
                    GifDrawable gifDrawable = (GifDrawable) mMp3.getDrawable();
                    if (gifDrawable != null) {
                        gifDrawable.start();
                    }
                }
            }
        }
    }

    @Override
    public void onInjectStreamPosition(String userId, int operator, String sourceId, String streamId, long position) {
        if (RoomSession.isPublishMp4) {
            if (RoomControler.isMultiWhiteboard()) {
                ConcurrentHashMap<String, String> map = MultiWhiteboardManager.getInstance().getMediaStreamIdMap();
                if (RoomInfo.getInstance().getMySelfRole() == RoomUser.ROLE_TYPE_TEACHER) {
                    MultiWhiteboardManager.getInstance().controlMedia(map.get(streamId), position);
                }
            } else {
                if (RoomInfo.getInstance().getMySelfRole() == 0 && mVideoFragment != null) {
                    mVideoFragment.controlMedia(position);
                }
            }
        } else if (RoomSession.isPublishMp3) {
            if (RoomControler.isMultiWhiteboard()) {
                ConcurrentHashMap<String, String> map = MultiWhiteboardManager.getInstance().getMediaStreamIdMap();
                if (map != null) {
                    MultiWhiteboardManager.getInstance().updateViewState(map.get(streamId), position);
                }
            } else if (RoomInfo.getInstance().getMySelfRole() == 0) {
                mMp3Controller.updateViewState(position);
            }
        } else if (RoomInfo.getInstance().getMySelfRole() == 0) {
            mMp3Controller.updateViewState(position);
        }
    }

    @Override
    public void onPubMsg(String peerId, String msgname, long ts, String data, boolean inTheRoom, String msgId, String extensionData) {
        JSONObject msgData = Tools.objectToJsonObject(data);
        JSONObject msgExtensionData = Tools.objectToJsonObject(extensionData);
        switch (msgname) {
            case "ClassBegin":    //上课
                acceptSignalingClassBegin(inTheRoom);
                break;
            case "BigRoom":    //大班课
                acceptSignalingBigRoom();
                break;
            case "Notice_BigRoom_Usernum":
                acceptSignalingBigRoomNum(msgData);
                break;
            case "UpdateTime":
                acceptSignalingUpdateTime();
                break;
            case "LiveAllNoChatSpeaking"://全员禁言
                acceptSignalingEveryoneBanChat(ts, inTheRoom);
                break;
            case "doubleClickVideo"://双击视频
                acceptSignalingDoubleClickVideo(msgData);
                break;
            case "Answer"://收到答题器消息
                acceptAnswer(peerId, msgData, ts, msgId);
                break;
            case "AnswerGetResult"://显示答题器结果
                CHToolsPopupWindow.getInstance().dismiss();
                // The answer count and per-option values come from the extension data, not the
                // main payload.
                int getCount = msgExtensionData.optInt("answerCount");
                JSONObject getValues = msgExtensionData.optJSONObject("values");
                AnswerPopupWindow.getInstance().updateStatis(getCount, getValues);
                break;
            case "AnswerPublicResult"://公布答案
                CHToolsPopupWindow.getInstance().dismiss();
                // The published result is shown only when inTheRoom is false.
                if (!inTheRoom) {
                    AnswerPopupWindow.getInstance().acceptAnswerResult(msgData);
                }
                break;
            case "ShowContest_v1"://抢答器
                // Builds the contest candidates. The teacher tile's peer id is always added, even
                // when empty; the student is added only when found and publishing.
                List<String> userIds = new ArrayList<>();
                userIds.add(mTeacherVideo.getPeerId());
                if (mStuVideo != null && !TextUtils.isEmpty(mStuVideo.getPeerId())) {
                    RoomUser mUser = CHRoomInterface.getInstance().getUser(mStuVideo.getPeerId());
                    if (mUser != null && mUser.publishstate > 0) {
                        userIds.add(mStuVideo.getPeerId());
                    }
                }
                ResponderPopupWindow.getInstance().pubContestSubsort(msgId, userIds);
                break;
            case "Contest_v1"://抢答器
                ResponderPopupWindow.getInstance().showStudentView();
                break;
            case "ContestResult_v1"://抢答结果
                ResponderPopupWindow.getInstance().updateStuResult(msgId, msgData);
                break;
            case "SetRoomLayout"://收到变换视频模式消息
                acceptSwitchToVideoLayout(msgData);
                break;
            case "timer"://计时器
                TimerRoomPopupWindow.getInstance().showPop(this, msgData, ts, inTheRoom, mRootView);
                break;
            case "Server_Sort_Result":
                // Only results sent by the Server_Contest peer are applied.
                if (peerId.equals("Server_Contest")) {
                    ResponderPopupWindow.getInstance().updateContest(msgExtensionData);
                }
                break;
            case "Notice_ChangeMediaLine":
                showNetWork();
                break;
            case "Dice":
                DicePopupWindow.getInstance().setData(msgData, this);
                break;
            case "LocalMovieStateChanged"://动画开始播放
                acceptLocalMovieStateChanged(msgData);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDelMsg(String peerId, String msgname, long ts) {
        switch (msgname) {
            case "ClassBegin":    //下课
                acceptSignalingClassOver();
                break;
            case "LiveAllNoChatSpeaking"://取消全员禁言
                acceptSignalingCancelEveryoneBanChat(ts);
                break;
            case "FullScreen":
                acceptSignalingCancelFullScreen();
                break;
            case "doubleClickVideo":
                acceptSignalingCancelDoubleClickVideo();
                break;
            case "Answer":
            case "AnswerPublicResult":
                // Both answer messages reset the answer state, so the next answer message starts
                // fresh.
                disableAnswerClick = false;
                mAnswerFromID = "";
                AnswerPopupWindow.getInstance().dismiss();
                break;
            case "SetRoomLayout":
                delSwitchToVideoLayout();
                break;
            case "timer":
                TimerRoomPopupWindow.getInstance().dismiss();
                break;
            case "ShowContest_v1":
                ResponderPopupWindow.getInstance().dismiss();
                break;
            case "Dice":
                DicePopupWindow.getInstance().onDiss();
                break;
            case "LocalMovieStateChanged":
                acceptDelLocalMovieStateChanged(peerId);
                break;
            case "OnlyAudioRoom":
            default:
                break;
        }
    }

    //学生端mp3播放动画
    private void stuPlayMp3(boolean isPlay) {
        // Shows the animated mp3 icon, loaded through Glide as a GIF, which the pause and resume
        // branches of onInjectStreamStatus stop and start. Hiding only sets it GONE.
        if (isPlay) {
            mMp3.setVisibility(View.VISIBLE);
            Glide.with(this).asGif().load(R.drawable.icon_mp3).into(mMp3);
        } else {
            mMp3.setVisibility(View.GONE);
        }
    }

    //收到动画开始播放消息
    private void acceptLocalMovieStateChanged(JSONObject data) {
        // The attributes are kept as a raw string so they can be stored in mLocalMovieMap. The
        // first message for a video stream only stores them. A stream already marked by the video
        // callback plays, and non-video entries play at once.
        String streamid = data.optString("streamId");
        String attributes = data.optString("attributes");
        HashMap<String, Object> map = Tools.stringToHashMap(attributes);
        boolean isVideo = Tools.isTrue(map.get("isVideo"));
        if (!mLocalMovieMap.containsKey(streamid) && isVideo) {
            mLocalMovieMap.put(streamid, attributes);
        } else {
            playMovie(streamid, map);

        }
    }

    //收到动画删除消息
    private void acceptDelLocalMovieStateChanged(String userId) {
        // The peer id must split on "::" into exactly three parts, and the middle part is the file
        // id. For a::b::c the file id is b; any other part count is ignored.
        String[] split = userId.split("::");
        if (split.length != 3) {
            return;
        }
        String fileId = split[1];
        clearLocalMovieDataFromWBID(fileId);
    }

    /**
     * In multi-whiteboard mode the stream is attached to the document window docModule_ plus
     * fileid. In single mode, video plays in the movie fragment after the tiles stop, and audio
     * shows as the animated icon.
     */
    private void playMovie(String streamid, HashMap<String, Object> map) {
        if (RoomControler.isMultiWhiteboard()) {
            String instanceId = "docModule_" + map.get("fileid");
            MultiWhiteboardManager.getInstance().addStreamIdMap(streamid, instanceId);
            MultiWhiteboardManager.getInstance().setStream(instanceId, streamid, map);
        } else {
            boolean isVideo = Tools.isTrue(map.get("isVideo"));
            if (isVideo) {
                hideSurfaceView();
                readyForMovieFragment(streamid);
            } else {
                stuPlayMp3(true);
            }
        }
    }

    /**
     * 收到删除动画消息后，处理动画缓存列表
     *
     * @param wbid
     */
    private synchronized void clearLocalMovieDataFromWBID(String wbid) {
        // Closes the media window, or the icon in single mode, then scans the cache. Entries whose
        // string yields no map, such as the null placeholders, are removed, as are entries whose
        // whiteboardId equals wbid. Removal goes through the iterator so the map can shrink during
        // the walk.
        String instanceId = "docModule_" + Tools.getFileIdFromInstanceId(wbid);
        if (RoomControler.isMultiWhiteboard()) {
            MultiWhiteboardManager.getInstance().closeMediaWindow(instanceId);
        } else {
            stuPlayMp3(false);
        }
        Iterator<String> iter = mLocalMovieMap.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String strValue = mLocalMovieMap.get(key);
            Map<String, Object> map = Tools.stringToHashMap(strValue);
            if (map == null) {
                iter.remove();
            } else {
                if (map.containsKey("whiteboardId")) {
                    String mapWbid = Tools.objectToString(map.get("whiteboardId"));
                    if (mapWbid.equals(wbid)) {
                        iter.remove();
                    }
                }
            }
        }
    }

    //答题器数据处理
    private void acceptAnswer(String peerId, JSONObject data, long timestamp, String msgId) {
        // The answer is clickable only when the message id equals the local peer id. A payload
        // with status shows the selection view only in that case; otherwise the options array is
        // passed on with the disable flag.
        mAnswerFromID = msgId;
        RoomUser user = CHRoomInterface.getInstance().getMySelf();
        disableAnswerClick = !mAnswerFromID.equals(user.peerId);
        if (data.has("status")) {
            if (mAnswerFromID.equals(user.peerId)) {
                AnswerPopupWindow.getInstance().showSelectView(disableAnswerClick);
            }
        } else {
            JSONArray array = data.optJSONArray("options");
            AnswerPopupWindow.getInstance().acceptAnswer(peerId, timestamp, array, disableAnswerClick);
        }
    }

    //收到变换视频模式消息
    private void acceptSwitchToVideoLayout(JSONObject json) {
        // Leaves whiteboard zoom first, then maps the layout name to a state. videoLayout gives 1,
        // nestedLayout gives 2 with the picture-in-picture flag set, and aroundLayout gives 0
        // after resetting the whiteboard size to its initial values. Unknown names change nothing.
        if (isZoom) {
            onWhiteBoradZoom(false);
        }
        String roomLayout = json.optString("roomLayout");
        if ("videoLayout".equals(roomLayout)) {  //视频布局
            isPipLayout = false;
            toSwitch(1);
        } else if ("nestedLayout".equals(roomLayout)) { //画中画布局
            isPipLayout = true;
            if (isZoom) {
                onWhiteBoradZoom(false);
            }
            toSwitch(2);
        } else if ("aroundLayout".equals(roomLayout)) { //默认环视布局
            isPipLayout = false;
            updateWhiteboardSize(mWebContainerWidth, mWebContainerHeight);
            toSwitch(0);
        }
    }

    /**
     * Applies a layout state once. An equal state returns early, so re-applying the current layout
     * has no effect. The field is written before the helpers run because doLayoutTeacherVideo and
     * doLayoutStuVideo read it. The pop view and tool popup close on every change.
     */
    public void toSwitch(int layoutState) {
        if (mRoomLayoutState == layoutState) {
            return;
        }
        mRoomLayoutState = layoutState;
        hidePopVideoView();
        CHToolsPopupWindow.getInstance().dismiss();
        switch (mRoomLayoutState) {
            case 0:
                doLayoutDefault();
                showVideoPlaceHolder();
                break;
            case 1:
                doLayoutSplit();
                hideVideoPlaceHolder();
                break;
            case 2:
                doLayoutPIP(mStuVideo, mTeacherVideo);
                hideVideoPlaceHolder();
                break;
            case 3://老师视频放最大
                doLayoutDoubleClickVideo(mTeacherVideo, mStuVideo);
                showVideoPlaceHolder();
                break;
            case 4://学生视频放最大
                doLayoutDoubleClickVideo(mStuVideo, mTeacherVideo);
                showVideoPlaceHolder();
                break;
        }
    }

    private void delSwitchToVideoLayout() {
        // Falls back to the room's configured layout through setDefaultLayout.
        setDefaultLayout();
    }

    /**
     * Looks up the double-clicked user. A teacher gives state 3 and a student gives 4; an empty
     * id, an unknown user or any other role leaves the layout unchanged.
     */
    private void acceptSignalingDoubleClickVideo(JSONObject json) {
        if (isZoom) {
            onWhiteBoradZoom(false);
        }
        String doubleClickId = json.optString("doubleId");
        if (TextUtils.isEmpty(doubleClickId)) {
            return;
        }
        RoomUser user = CHRoomInterface.getInstance().getUser(doubleClickId);
        if (user == null) {
            return;
        }
        if (user.role == RoomUser.ROLE_TYPE_TEACHER) {
            toSwitch(3);
        } else if (user.role == RoomUser.ROLE_TYPE_STUDENT) {
            toSwitch(4);
        }
    }

    /**
     * 双击放大
     */
    private void doLayoutDoubleClickVideo(CHVideoView mainView, CHVideoView viceView) {
        // Moves the enlarged tile into the whiteboard frame and keeps the other tile in the video
        // column. A tile already in split screen is first taken out of whichever parent holds it,
        // because addView rejects a view that still has a parent.
        if (mainView.isSplitScreen()) {
            mRlWhite.removeView(mainView);
            ViewGroup viewParent = (ViewGroup) mainView.getParent();
            if (viewParent != null) {
                viewParent.removeView(mainView);
            }
            mRlVideo.addView(mainView);
        }
        if (viceView.isSplitScreen()) {
            mRlWhite.removeView(viceView);
            ViewGroup viewParent = (ViewGroup) viceView.getParent();
            if (viewParent != null) {
                viewParent.removeView(viceView);
            }
            mRlVideo.addView(viceView);
        }
        // The enlarged tile is placed over everything else, including media overlay surfaces,
        // while it fills the whiteboard area.
        mainView.setZOrderOnTop(true);
        mainView.setZOrderMediaOverlay(true);
        mainView.setSplitScreen(true);
        viceView.setSplitScreen(false);
        // Removing the tile from both containers before adding it leaves it with exactly one
        // parent, mRlWhite, as that frame's last child.
        mRlVideo.removeView(mainView);
        mRlWhite.removeView(mainView);
        mRlWhite.addView(mainView);
        doLayoutTeacherVideo();
        doLayoutStuVideo();
    }

    /**
     * Moves any enlarged tile back into the video column with normal z-order, then returns to
     * layout 0.
     */
    private void acceptSignalingCancelDoubleClickVideo() {
        if (mTeacherVideo.isSplitScreen()) {
            mTeacherVideo.setZOrderOnTop(false);
            mTeacherVideo.setZOrderMediaOverlay(false);
            mTeacherVideo.setSplitScreen(false);
            mRlWhite.removeView(mTeacherVideo);
            mRlVideo.addView(mTeacherVideo);
        }
        if (mStuVideo.isSplitScreen()) {
            mStuVideo.setZOrderOnTop(false);
            mStuVideo.setZOrderMediaOverlay(false);
            mStuVideo.setSplitScreen(false);
            mRlWhite.removeView(mStuVideo);
            mRlVideo.addView(mStuVideo);
        }
        toSwitch(0);
    }

    /**
     * 接收到全员禁言的消息改变禁言状态
     *
     * @param timestamp
     */
    private void acceptSignalingEveryoneBanChat(long timestamp, boolean isOldUser) {
        // The tip time is the signal's timestamp formatted as hours and minutes in the device time
        // zone. A user whose role is not 0 and who was already in the room marks themselves
        // disablechat for everyone. The unread icon is set only for new signals while chat is
        // hidden.
        String disableChatTime = new SimpleDateFormat("HH:mm").format(new Date(timestamp));
        RoomUser user = CHRoomInterface.getInstance().getMySelf();
        if (RoomInfo.getInstance().getMySelfRole() != 0) {
            if (isOldUser) {
                CHRoomInterface.getInstance().changeUserProperty(user.peerId, MsgType.__all.name(), "disablechat", true);
            }
        }

        RoomSession.messages.add(new MessageBean.MessageItemForTips(disableChatTime, true, getStrings(R.string.chat_prompt_yes)));
        if (mChatView.getVisibility() != View.VISIBLE) {
            if (!isOldUser) {
                mRoomControllerView.setMsgImageresource(R.mipmap.icon_chat_msg);
            }

        }
        mChatView.NotifyMessages();
        mChatView.disableChat(true);
    }

    /**
     * 接收上课开始时间
     */
    private void acceptSignalingUpdateTime() {
        // The class timer starts only once the class has begun.
        if (RoomSession.isClassBegin) {
            mActionbar.starTimer();
        }
    }

    /**
     * 接收上课消息
     */
    private void acceptSignalingClassBegin(boolean isOldUser) {
        // On class start, the controller and class button switch to class mode and zoom is left. A
        // student preview that is not publishing is cleared and video is published. Chat opens for
        // non-teachers when messages are enabled, and role 0 grants itself drawing rights.
        mRoomControllerView.updateActionbarState(true, true, true, true, false);
        mClassBegin.updateBtClassState(true);
        if (isZoom) {     //白板最大化时退出
            setWhiteBoradNarrow(false);
            MultiWhiteboardManager.getInstance().exitFullScreen();
        }
        unPlaySelfAfterClassBegin();
        SetRoomInfo.getInstance().publishVideoAfterClass();

        //改变聊天状态
        if (RoomControler.isMessages()) {
            RoomUser user = CHRoomInterface.getInstance().getMySelf();
            if (user != null && user.role != RoomUser.ROLE_TYPE_TEACHER) {
                mChatView.disableChat(false);
            }
        }

        //老师上课自动获得画笔权限
        if (RoomInfo.getInstance().getMySelfRole() == 0) {
            CHRoomInterface.getInstance().changeUserProperty(CHRoomInterface.getInstance().getMySelf().peerId, MsgType.__all.name(), "candraw", true);
        }
    }

    /**
     * Only a role 2 user with publishstate 0 has the student tile reset, since
     * playSelfBeforeClassBegin put their preview there.
     */
    private void unPlaySelfAfterClassBegin() {
        RoomUser user = CHRoomInterface.getInstance().getMySelf();
        if (user == null) {
            return;
        }
        if (RoomInfo.getInstance().getMySelfRole() == 2
                && user.publishstate == 0) {
            mStuVideo.hideGift();
            mStuVideo.hideVolume();
            mStuVideo.hideName();
            mStuVideo.setPeerId("");
            mStuVideo.hideHome();
            mStuVideo.setPenVisibility(View.GONE);
            mStuVideo.unPlayVideo(user.peerId);
            mStuVideo.showClassStuPlaceHolder();
        }
    }

    /**
     * 班级人数变化(大班课)
     */
    private void acceptSignalingBigRoom() {
        // Reloads the big-room count and users only while the roster popup is showing.
        if (RosterPopupWindow.getInstance().isShow()) {
            RoomOperation.getInstance().getBigRoomUnmberAndUsers(this);
        }
    }

    /**
     * 班级人数变化(大班课)
     */
    private void acceptSignalingBigRoomNum(JSONObject msgData) {
        // Counts are keyed by role digits: key 2 goes to the student count and key 1 to the
        // teacher count. A missing key reads as 0.
        JSONObject rolenums = msgData.optJSONObject("rolenums");
        if (rolenums != null) {
            int student = rolenums.optInt("2");
            int teacher = rolenums.optInt("1");
            RosterPopupWindow.getInstance().refreshRosterNum(student, teacher);
            ResponderPopupWindow.getInstance().updateBigRoomNum(student);
        }
    }

    /**
     * 收到取消白板全屏消息
     */
    private void acceptSignalingCancelFullScreen() {
        setWhiteBoradNarrow(false);
    }

    /**
     * 收到取消全员禁言消息
     *
     * @param timestamp
     */
    private void acceptSignalingCancelEveryoneBanChat(long timestamp) {
        String disableChatTime = new SimpleDateFormat("HH:mm").format(new Date(timestamp));

        RoomSession.messages.add(new MessageBean.MessageItemForTips(disableChatTime, true, getStrings(R.string.chat_prompt_no)));
        mChatView.NotifyMessages();
        mChatView.disableChat(false);
        if (mChatView.getVisibility() != View.VISIBLE) {
            mRoomControllerView.setMsgImageresource(R.mipmap.icon_chat_msg);
        }
    }

    /**
     * 下课
     */
    private void acceptSignalingClassOver() {
        // Class end resets the class button, stops the timer, removes the drawing tools and leaves
        // the room.
        mClassBegin.updateBtClassState(false);
        if (mActionbar != null) {
            mActionbar.stopTimer();
        }
        mDrawView.removeTools();
        CHRoomInterface.getInstance().leaveRoom();
    }

    /**
     * Refreshes the pop view entry for each of the user's camera sources. It is skipped in
     * multi-whiteboard mode and before class begins.
     */
    private void updatePopVideo(RoomUser user) {
        if (RoomControler.isMultiWhiteboard()) {
            return;
        }
        if (!RoomSession.isClassBegin) {
            return;
        }
        for (String sourceId : user.mCameraInfos.keySet()) {
            String mVideoId = user.peerId + ":" + sourceId;
            mPopVideoView.changePopVideoState(videoItems.get(mVideoId));
        }
    }

    /**
     * Binds a user to a tile and copies their state: name, pen visibility and color, bad-line
     * marker, mic, student gift count, camera state, background notice and mirroring. Most of
     * these are applied only when the property is present, so a missing key leaves the tile's
     * earlier marker in place.
     */
    private void changeVideoItemState(RoomUser user, CHVideoView videoView) {
        if (videoView == null) {
            return;
        }
        if (user.role == 0) {
            videoView.hideTeacherJoinRoomState();
        }
        videoView.setPeerId(user.peerId);
        videoView.setName(user.nickName);
        //画笔权限
        if (user.canDraw) {
            videoView.setPenVisibility(View.VISIBLE);
        } else {
            videoView.setPenVisibility(View.GONE);
        }
        if (user.properties.containsKey("primaryColor")) {
            String penColor = (String) user.properties.get("primaryColor");
            if (!TextUtils.isEmpty(penColor)) {
                videoView.setPenColor(penColor);
            }
        }
        //网络状态
        if (user.properties.containsKey("medialinebad")) {
            Object medialinebad = user.properties.get("medialinebad");
            boolean isBad = Tools.isTrue(medialinebad);
            int visibility = isBad ? View.VISIBLE : View.GONE;
            videoView.setNetBadVisibility(visibility);
        }

        //麦克风状态
        if (user.mic != null) {
            int audioFailStatus = user.mic.afail;
            if (audioFailStatus != 0) {
                videoView.setAFailStatus(audioFailStatus);
            } else {
                videoView.onChangeMic(user);
            }
        }
        // A student without giftnumber shows 0.
        if (user.role == RoomUser.ROLE_TYPE_STUDENT) {
            if (user.properties.containsKey("giftnumber")) {
                int gift = Tools.objectToInt(user.properties.get("giftnumber"));
                videoView.setGift(String.valueOf(gift));
            } else {
                videoView.setGift(String.valueOf(0));
            }
        }
        if (user.mCameraIds != null && user.mCameraIds.size() > 0) {
            int videoFailStatus = user.getCameraInfo(user.mCameraIds.get(0)).vfail;
            int videoMute = user.getCameraInfo(user.mCameraIds.get(0)).mute;
            //摄像头状态
            if (videoFailStatus != 0) {
                videoView.setVFailStatus(videoFailStatus);
                videoView.hideLoadData();
            } else {
                // Camera visuals are left alone while zoomed, during screen share, or while an mp4
                // plays in single-whiteboard mode. These are the states in which hideSurfaceView
                // has put the tiles away.
                if (!isZoom && (RoomControler.isMultiWhiteboard() || !RoomSession.isPublishMp4) && !RoomSession.isShareScreen) {
                    if (videoMute == 0) {
                        videoView.hideVideoPlaceView(user);
                    } else {
                        videoView.showClassCameraClose();
                    }
                }
            }
        }

        //是否在后台
        if (user.properties.containsKey("isInBackGround")) {
            changerInBackGround(user);
        }

        //画面镜像
        if (user.properties.containsKey("isVideoMirror")) {
            boolean isVideoMirror = Tools.isTrue(user.properties.get("isVideoMirror"));
            videoView.mSurfaceView.setMirror(isVideoMirror);
        }
    }

    /**
     * Returns a tile to its empty state: the placeholder for its role, no peer id, and name, gift,
     * volume, background notice and pen hidden.
     */
    private void initVideoItemWidget(CHVideoView videoView) {
        if (videoView.getRole() == RoomUser.ROLE_TYPE_TEACHER) {
            videoView.showClassTeacherPlaceHolder();
        } else {
            videoView.showClassStuPlaceHolder();
        }
        videoView.setPeerId("");
        videoView.hideName();
        videoView.hideGift();
        videoView.hideVolume();
        videoView.hideHome();
        videoView.setPenVisibility(View.GONE);
    }

    @Override
    public void onSetProperty(RoomUser myself, Map<String, Object> properties, String peerId) {
        if (properties == null || properties.size() <= 0 || myself == null) {
            return;
        }
        Iterator<Map.Entry<String, Object>> iter = properties.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Object> entry = iter.next();
            switch (entry.getKey()) {
                case "publishstate":   //上台状态
                    changerPublihState(myself);
                    break;
                case "disablechat":   //禁言
                    changerUserChatState(myself, entry.getValue());
                    break;
                case "giftnumber":   //礼物数量
                    changerUserGitNumber(myself, peerId);
                    break;
                case "candraw":      //画笔权限
                    changerDrawpermissions(myself, entry.getValue());
                    break;
                case "isVideoMirror":   //镜像
                    if (RoomSession.isShareScreen || isZoom) {
                        updatePopVideo(myself);
                    }
                    changerVideoMirror(myself, entry.getValue());
                    break;
                case "isInBackGround":  //是否进入后台
                    changerInBackGround(myself);
                    break;
                case "primaryColor":    //画笔颜色
                    if (RoomSession.isShareScreen || isZoom) {
                        updatePopVideo(myself);
                    }
                    setPaintColor(myself);
                    break;
                case "medialinebad":    //线路状态
                    if (RoomSession.isPublishMp4
                            || RoomSession.isShareScreen || isZoom) {
                        updatePopVideo(myself);
                    }
                    changeUserNetWork(myself, entry.getValue());
                    break;
                case "cameras":         //摄像头状态
                    if (RoomSession.isShareScreen || isZoom) {
                        updatePopVideo(myself);
                    }
                    changeUserVideo(myself, entry.getValue());
                    break;
                case "mic":         //麦克风状态
                    if (RoomSession.isShareScreen || isZoom) {
                        updatePopVideo(myself);
                    }
                    changeUserAudio(myself, entry.getValue());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Role 0 mirrors the teacher tile and role 2 the student tile; other roles change nothing.
     */
    private void changerVideoMirror(RoomUser myself, Object value) {
        boolean isVideoMirror = Tools.isTrue(value);
        if (myself.role == 0) {
            if (mTeacherVideo != null) {
                mTeacherVideo.mSurfaceView.setMirror(isVideoMirror);
            }
        }
        if (myself.role == 2) {
            if (mStuVideo != null) {
                mStuVideo.mSurfaceView.setMirror(isVideoMirror);
            }
        }
    }

    //改变用户的麦克风状态
    private void changeUserAudio(RoomUser user, Object mic) {
        // Uses the mic state already stored on the user, not the value passed in. A nonzero afail
        // shows the failure; otherwise the mic icon opens when mute is 0.
        if (user == null) {
            return;
        }
        int audioFailStatus = user.mic.afail;
        int audioMuteStatus = user.mic.mute;
        if (user.role == RoomUser.ROLE_TYPE_TEACHER) {
            if (mTeacherVideo != null) {
                if (audioFailStatus != 0) {
                    //麦克风异常
                    mTeacherVideo.setAFailStatus(audioFailStatus);
                } else {
                    mTeacherVideo.openMic(audioMuteStatus == 0);
                }
            }
        }
        if (user.role == RoomUser.ROLE_TYPE_STUDENT) {
            if (mStuVideo != null) {
                if (audioFailStatus != 0) {
                    //麦克风异常
                    mStuVideo.setAFailStatus(audioFailStatus);
                } else {
                    mStuVideo.openMic(audioMuteStatus == 0);
                }
            }
        }
    }

    //改变用户摄像头
    private void changeUserVideo(RoomUser user, Object dataCamera) {
        // Reads the first camera's stored state. Mute 0 hides the placeholder and any other value
        // shows the no-video view. Vfail 0 clears the status; any other value shows the failure.
        if (user == null || user.mCameraIds == null
                || user.mCameraIds.size() <= 0) {
            return;
        }
        int videoFailStatus = user.getCameraInfo(user.mCameraIds.get(0)).vfail;
        int videoMuteStatus = user.getCameraInfo(user.mCameraIds.get(0)).mute;
        if (user.role == RoomUser.ROLE_TYPE_TEACHER) {
            if (mTeacherVideo != null) {
                if (videoMuteStatus == 0) {
                    mTeacherVideo.hidePlaceHolder();
                } else {
                    mTeacherVideo.showLiveNoVideo();
                }
                if (videoFailStatus == 0) {
                    mTeacherVideo.hideVideoStatus();
                } else {
                    //摄像头异常
                    mTeacherVideo.setVFailStatus(videoFailStatus);
                }
            }
        }
        if (user.role == RoomUser.ROLE_TYPE_STUDENT) {
            if (mStuVideo != null) {
                if (videoMuteStatus == 0) {
                    mStuVideo.hidePlaceHolder();
                } else {
                    mStuVideo.showLiveNoVideo();
                }
                if (videoFailStatus == 0) {
                    mStuVideo.hideVideoStatus();
                } else {
                    //摄像头异常
                    mStuVideo.setVFailStatus(videoFailStatus);
                }
            }
        }
    }

    //改变用户线路状态
    private void changeUserNetWork(RoomUser user, Object data) {
        // Role 0 updates the teacher tile and every other role the student tile. Nothing happens
        // until the local user exists.
        boolean networkBad = Tools.isTrue(data);
        RoomUser myUser = CHRoomInterface.getInstance().getMySelf();
        if (user.role == 0) {
            if (mTeacherVideo != null && myUser != null) {
                mTeacherVideo.setNetBadVisibility(!networkBad ? View.GONE : View.VISIBLE);
            }
        } else {
            if (mStuVideo != null && myUser != null) {
                mStuVideo.setNetBadVisibility(!networkBad ? View.GONE : View.VISIBLE);
            }
        }
    }

    //禁言状态变化
    private void changerUserChatState(RoomUser user, Object data) {
        // The tip and the chat lock apply only when the change is for the local user, and the tip
        // uses the current time. The user list is refreshed in every case.
        boolean isDisableCaht = Tools.isTrue(user.properties.get("disablechat"));
        if (CHRoomInterface.getInstance().getMySelf().peerId.equals(user.peerId)) {
            String disableChatTime = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis()));
            if (isDisableCaht) {
                RoomSession.messages.add(new MessageBean.MessageItemForTips(disableChatTime, true, getStrings(R.string.disable_chat_hint)));
            } else {
                RoomSession.messages.add(new MessageBean.MessageItemForTips(disableChatTime, true, getStrings(R.string.able_chat_hint)));
            }
            if (mChatView.getVisibility() != View.VISIBLE) {
                mRoomControllerView.setMsgImageresource(R.mipmap.icon_chat_msg);
            }
            mChatView.NotifyMessages();
            mChatView.disableChat(isDisableCaht);
        }
        mRoomControllerView.refreshList();
    }

    //画笔颜色
    private void setPaintColor(RoomUser user) {
        // A pen color is shown only for users with drawing rights and a non-empty color. A
        // publishing role 2 user updates the student tile, and when that is the local user, the
        // draw tool's color updates too.
        if (!Tools.isTrue(user.properties.get("candraw"))) {
            return;
        }
        String penColor = (String) user.properties.get("primaryColor");
        if (TextUtils.isEmpty(penColor)) {
            return;
        }
        if (user.role == 0) {
            mTeacherVideo.setPenColor(penColor);
        } else if (user.role == 2 && user.publishstate != 0) {
            mStuVideo.setPenColor(penColor);
            if (user.peerId.equals(CHRoomInterface.getInstance().getMySelf().peerId)) {
                //更改的是本人的画笔颜色
                mDrawView.setToolPenColor();
            }
        }
    }

    //用户是否在后台
    private void changerInBackGround(RoomUser user) {
        // A teacher with a tile returns after updating it. A role 2 user updates the student tile
        // only while publishing.
        boolean InBackGround = Tools.isTrue(user.properties.get("isInBackGround"));
        if (user.role == 0) {
            if (mTeacherVideo != null) {
                if (InBackGround) {
                    mTeacherVideo.setHome(getStrings(R.string.home_key_tips));
                } else {
                    mTeacherVideo.hideHome();
                }
                return;
            }
        }
        if (user.role == 2 && user.publishstate != 0) {
            if (mStuVideo != null) {
                if (InBackGround) {
                    mStuVideo.setHome(getStrings(R.string.home_key_tips));
                } else {
                    mStuVideo.hideHome();
                }
            }
        }
    }

    //画笔权限变化
    private void changerDrawpermissions(RoomUser user, Object data) {
        // For the local user, drawing rights show the tools (after setting the pen color) or
        // remove them, and the photo upload state refreshes. The manager's draw flag and the
        // role's pen icon follow the value for any user.
        boolean candraw = Tools.isTrue(data);
        if (user.peerId.equals(CHRoomInterface.getInstance().getMySelf().peerId)) {
            if (candraw) {
                SetRoomInfo.getInstance().setUserPenColor(user);
                mDrawView.showTools();
            } else {
                mDrawView.removeTools();
            }
            mRoomControllerView.updateUnloadPhotoState();
        }

        MultiWhiteboardManager.getInstance().canDraw(candraw);

        if (candraw) {
            if (user.role == 0) {
                mTeacherVideo.setPenVisibility(View.VISIBLE);
            } else if (user.role == 2) {
                mStuVideo.setPenVisibility(View.VISIBLE);
            }
        } else {
            if (user.role == 0) {
                mTeacherVideo.setPenVisibility(View.GONE);
            } else if (user.role == 2) {
                mStuVideo.setPenVisibility(View.GONE);
            }
        }
    }

    //礼物数量变化
    private void changerUserGitNumber(RoomUser user, String peerId) {
        // The student tile shows the new count only when it is bound. If the sender is found and
        // is not role 2, the trophy sound plays and either the pop view refreshes or a gift
        // animation runs from the student tile's gift label.
        if (user.properties.containsKey("giftnumber")) {
            int gift = Tools.objectToInt(user.properties.get("giftnumber"));
            if (!TextUtils.isEmpty(mStuVideo.getPeerId())) {
                mStuVideo.setGift(String.valueOf(gift));
            }
            RoomUser toPeerUser = CHRoomInterface.getInstance().getUser(peerId);
            if (toPeerUser != null && toPeerUser.role != 2) {
                SoundPlayUtils.getInstance().playTrophyAudio(this);
                if (mPopVideoView.isVisibility()) {
                    mPopVideoView.changePopVideoState(mStuVideo);
                } else {
                    //显示动画
                    AnimationUtil.getInstance(this).sendGiftAnim(mRootView, mStuVideo.getTvGift(), mVideoWidth, mVideoHeight);
                }
            }
        } else {
            mStuVideo.setGift("0");
        }
    }

    /**
     * publishstate 0 empties the tile and removes it from the pop view; 1 binds it and adds it;
     * other values skip this step. For the local user, local video starts or stops unless the pop
     * view is showing the tiles, and the tile is told whether the video editor is open.
     */
    private void changerPublihState(RoomUser user) {
        if (RoomSession.isShareScreen || isZoom) {
            updatePopVideo(user);
        }
        //改变视频状态
        if (user.publishstate == 0) {
            if (user.role == 0) {
                mPopVideoView.removePopVideo(mTeacherVideo.getVideoId());
                initVideoItemWidget(mTeacherVideo);
            } else {
                mPopVideoView.removePopVideo(mStuVideo.getVideoId());
                initVideoItemWidget(mStuVideo);
            }
        } else if (user.publishstate == 1) {
            if (user.role == 0) {
                changeVideoItemState(user, mTeacherVideo);
                mPopVideoView.addPopVideo(mTeacherVideo.getVideoId(), user, mTeacherVideo);
            } else {
                changeVideoItemState(user, mStuVideo);
                mPopVideoView.addPopVideo(mStuVideo.getVideoId(), user, mStuVideo);
            }
        }

        //本人上下台时播放或停止本地视频
        RoomUser mChUser = CHRoomInterface.getInstance().getMySelf();
        if (mChUser != null && mChUser.peerId.equals(user.peerId)) {
            if (!mPopVideoView.isVisibility()) {
                if (mChUser.peerId.equals(mTeacherVideo.getPeerId())) {
                    if (mChUser.publishstate == 1) {
                        mTeacherVideo.isEditLocalVideo(mEditLocalVideoFragment != null);
                        mTeacherVideo.playLocalVideo();
                    } else {
                        mTeacherVideo.unPlayVideo(mChUser.peerId);
                        mTeacherVideo.isEditLocalVideo(mEditLocalVideoFragment != null);
                    }
                } else {
                    if (mChUser.publishstate == 1) {
                        mStuVideo.isEditLocalVideo(mEditLocalVideoFragment != null);
                        mStuVideo.playLocalVideo();
                    } else {
                        mStuVideo.unPlayVideo(mChUser.peerId);
                        mStuVideo.isEditLocalVideo(mEditLocalVideoFragment != null);
                    }
                }
            }
        }
        mRoomControllerView.updateCameraState();
        //刷新用户列表
        mRoomControllerView.refreshList();
        // Split layout is recomputed, because the teacher tile's width depends on whether the
        // student publishes.
        if (mRoomLayoutState == 1) {
            doLayoutSplit();
        }
    }

    @Override
    public void onUserJoined(RoomUser user, boolean isOldUser) {
        // A teacher joining while the local user has a different role sets the teacher tile's
        // joined state. The tile is created first if it is missing.
        if (user.role == RoomUser.ROLE_TYPE_TEACHER) {
            if (CHRoomInterface.getInstance().getMySelf().role != user.role) {
                if (mTeacherVideo == null) {
                    initVideoItem();
                }
                mTeacherVideo.showClassTeacherJoinRoomState();
            }
        }
        mChatView.infoOfInandOut(user, isOldUser, false);
        if (mChatView.getVisibility() != View.VISIBLE) {
            if (!isOldUser) {
                mRoomControllerView.setMsgImageresource(R.mipmap.icon_chat_msg);
            }
        }
        mRoomControllerView.AddRoomuser(user);
        refreshList();
    }

    @Override
    public void onUserLeft(RoomUser user) {
        // A leaving user bound to a tile has that tile stopped and reset. If they were publishing
        // during a double-click layout, the layout returns to the default.
        if (user == null) {
            return;
        }
        mChatView.infoOfInandOut(user, false, true);

        if (mChatView.getVisibility() != View.VISIBLE) {
            mRoomControllerView.setMsgImageresource(R.mipmap.icon_chat_msg);
        }

        if (user.role == 0) {
            if (mTeacherVideo != null
                    && !TextUtils.isEmpty(mTeacherVideo.getPeerId())
                    && user.peerId.equals(mTeacherVideo.getPeerId())) {
                mTeacherVideo.unPlayVideo(mTeacherVideo.getPeerId());
                mTeacherVideo.hideTeacherJoinRoomState();
                initVideoItemWidget(mTeacherVideo);
            }
        } else if (user.role == 1 || user.role == 2) {
            if (mStuVideo != null
                    && !TextUtils.isEmpty(mStuVideo.getPeerId())
                    && user.peerId.equals(mStuVideo.getPeerId())) {
                mStuVideo.unPlayVideo(mStuVideo.getPeerId());
                initVideoItemWidget(mStuVideo);
            }
        }
        mRoomControllerView.removeRoomuser(user);
        refreshList();

        //上台用户离开时，如果为双击放大状态，则退回到默认布局
        if (user.publishstate > 0) {
            if (mRoomLayoutState == 3
                    || mRoomLayoutState == 4) {
                acceptSignalingCancelDoubleClickVideo();
            }
        }
    }

    /**
     * Only role 0 refreshes the roster.
     */
    private void refreshList() {
        if (RoomInfo.getInstance().getMySelfRole() == 0) {    //老师刷新名单
            mRoomControllerView.refreshList();
        }
    }

    @Override
    public void onJoinChannelSuccess() {
        SoundPlayUtils.getInstance().initTroPhySound(this);
        CHToolboxPopupWindow.getInstance().addwidget();
        setViewState();
        if (!RoomSession.isClassBegin) {//未上课
            playSelfBeforeClassBegin();
        }
        setDefaultLayout();
    }

    /**
     * Maps room layout 1 to split and 4 to picture-in-picture; any other value gives layout 0.
     * These are the values doLayoutSplit and doLayoutPIP store in RoomInfo.
     */
    private void setDefaultLayout() {
        int layout = RoomInfo.getInstance().getmRoomLayout();
        switch (layout) {
            case 1:
                toSwitch(1);
                break;
            case 4:
                toSwitch(2);
                break;
            default:
                toSwitch(0);
                break;
        }
    }

    //进入教室界面
    private void setViewState() {
        // Hides the loading view and shows the controller in its pre-class state. Non-teachers get
        // chat locked before class when messages are enabled.
        mLoadingView.hide();
        mRoomControllerView.setVisibility(View.VISIBLE);
        mRoomControllerView.updateActionbarState(true, false, false, false, false);

        if (RoomControler.isMessages() && !RoomSession.isClassBegin && RoomInfo.getInstance().getMySelfRole() != RoomUser.ROLE_TYPE_TEACHER) {
            mChatView.disableChat(true);
        }
        mClassBegin.updateBtClassState(false);
    }

    @Override
    public void onLeaveChannel() {
        releaseResources();
        GardaVexWhiteBoardKit.getInstance().destroyInstance();
        CHRoomInterface.getInstance().destroy();
        CHRoomInterface.getInstance().registerRoomObserver(null);
        CHRoomInterface.getInstance().enableLocalVideo("", false);
        CHRoomInterface.getInstance().enableLocalAudio(false);
        finish();
    }

    @Override
    public void onConnectionLost() {
        super.onConnectionLost();
        if (mLoadingView != null) {
            mLoadingView.show();
        }
        releaseResources();
    }

    @Override
    public void onConnectionStateChanged(int state) {
        switch (state) {
            case 4://断线
                ShowOrHideReconnect(true);
                releaseResources();
                break;
            case 5:
                finish();
                break;
        }
    }

    @Override
    public void onFirstRemoteVideoFrame(String peerId, int operator, String sourceId, String streamId, int width, int height) {
        if (operator == 3) {
            if (streamId.equals(mTeacherVideo.getStreamId())) {
                mTeacherVideo.hideLoadData();
                mTeacherVideo.hidePlaceHolder();
            } else if (streamId.equals(mStuVideo.getStreamId())) {
                mStuVideo.hideLoadData();
                mStuVideo.hidePlaceHolder();
            }

        } else if (operator == 4) {
            if (RoomControler.isMultiWhiteboard()) {
                MultiWhiteboardManager.getInstance().hideLoading();
            } else {
                if (mVideoFragment != null) {
                    mVideoFragment.hideLoading();
                }
            }
        } else if (operator == 5) {
            if (RoomControler.isMultiWhiteboard()) {
                MultiWhiteboardManager.getInstance().hideLoading();
            }
        }
    }

    @Override
    public void onFirstLocalVideoFrame(String peerId, int width, int height) {
        RoomUser userCameras = CHRoomInterface.getInstance().getMySelf();
        if (userCameras == null) {
            return;
        }
        if (userCameras.peerId.equals(mTeacherVideo.getPeerId())) {
            mTeacherVideo.hideLoadData();
            mTeacherVideo.hidePlaceHolder();
        } else if (userCameras.peerId.equals(mStuVideo.getPeerId())) {
            mStuVideo.hideLoadData();
            mStuVideo.hidePlaceHolder();
        }
    }

    /**
     * 处理照相
     */
    @Override
    public void cameraClickListener(int type) {
        // isBackApp is set so that onStart, when the activity returns from the picker, clears the
        // background flag.
        mSelectImageType = type;
        isBackApp = true;
        PhotoUtils.openCamera(this);
    }

    /**
     * 处理相册
     */
    @Override
    public void photoClickListener(int type) {
        mSelectImageType = type;
        isBackApp = true;
        PhotoUtils.openAlbum(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: //相机
                if (resultCode == RESULT_OK) {
                    PhotoUtils.uploadCaremaImage(null, OneToOneActivity.this,
                            requestCode, data, mSelectImageType);
                }
                break;

            case 2: //相册
                if (resultCode == RESULT_OK) {
                    PhotoUtils.uploadAlbumImage(OneToOneActivity.this, data, mSelectImageType);
                }
                break;

        }
    }

    @Override
    public void onChatListImageClick(String path) {
        // The full-screen viewer is created on first use and then reused.
        if (mFullScreenImageView == null) {
            mFullScreenImageView = new FullScreenImageView(this, mRootView);
        }
        mFullScreenImageView.show(path);
    }

    @Override
    public void isShow(boolean isShow) {
        popState = isShow;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (popState) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void onKeyBoardHeight(int height) {
        super.onKeyBoardHeight(height);
        mChatView.setKeyBoardHeight(height);
    }

    //画中画布局
    private void doLayoutPIP(CHVideoView studentVideo, CHVideoView teacherVideo) {
        RoomInfo.getInstance().setCurrentRoomLayout(4);
        isPipLayout = true;
        int contentWidth = ClassSizeInfo.getInstance().getContentWidth();
        int width = contentWidth / 2;
        int height = width * 3 / 4;
        int pipHeight = wHidRatio * width / mWidRatio;
        updateWhiteboardSize(width, height);
        doLayoutWebContainer(width, height);
        setWhiteBoradSize(width, height);
        doLayoutVideoContainer(width, height);
        if (teacherVideo != null) {
            teacherVideo.resetRetractAnim();
            teacherVideo.setRetractVisibility(View.GONE);
            teacherVideo.setSplitScreen(false);
            FrameLayout.LayoutParams teacherLayoutParams = (FrameLayout.LayoutParams) teacherVideo.getLayoutParams();
            teacherLayoutParams.width = width;
            teacherLayoutParams.height = width * wHidRatio / mWidRatio;
            teacherLayoutParams.gravity = Gravity.TOP;
            teacherLayoutParams.topMargin = (height - teacherLayoutParams.height) / 2;
            teacherVideo.setLayoutParams(teacherLayoutParams);
            teacherVideo.setScalingType(1);

            teacherVideo.setZOrderOnTop(false);
            teacherVideo.setZOrderMediaOverlay(false);
        }
        if (studentVideo != null) {
            mRlVideo.removeView(studentVideo);
            ViewGroup parent = (ViewGroup) studentVideo.getParent();
            if (parent != null) {
                parent.removeView(studentVideo);
            }
            // Adding at the current child count places the student tile after every other child,
            // so it draws on top of the teacher tile.
            int childCount = mRlVideo.getChildCount();
            mRlVideo.addView(studentVideo, childCount);
            studentVideo.setRetractVisibility(View.VISIBLE);
            studentVideo.setSplitScreen(false);

            int pipWidth = mWid / 7;
            FrameLayout.LayoutParams studentLayoutParams = (FrameLayout.LayoutParams) studentVideo.getLayoutParams();
            studentLayoutParams.height = wHidRatio * pipWidth / mWidRatio;
            studentLayoutParams.width = pipWidth + studentLayoutParams.height / 3;
            // The top margin uses pipHeight, the teacher tile's height, so both tiles' tops line
            // up apart from integer rounding.
            studentLayoutParams.topMargin = (height - pipHeight) / 2;
            studentLayoutParams.gravity = Gravity.END | Gravity.TOP;
            studentVideo.setLayoutParams(studentLayoutParams);
            studentVideo.setScalingType(1);

            studentVideo.setZOrderOnTop(true);
            studentVideo.setZOrderMediaOverlay(true);
        }

    }

    //双视频分屏布局
    private void doLayoutSplit() {
        // Split screen hides the whiteboard and lets the video column fill the content area. With
        // the student publishing, the width minus the left offset is halved per tile: (1600 - 40)
        // / 2 = 780. Without one, the teacher takes all 1600 and the student tile gets width 0.
        // Height follows the ratio fields, is capped at the column height, and both tiles are
        // centred vertically.
        RoomInfo.getInstance().setCurrentRoomLayout(1);
        int whiteBoradWidth = ClassSizeInfo.getInstance().getContentWidth();
        int whiteBoradHeight = ClassSizeInfo.getInstance().getContentHeight();
        doLayoutWebContainer(whiteBoradWidth, whiteBoradHeight);
        mRlWhite.setVisibility(View.GONE);
        mWhiteboard.setVisibility(View.GONE);
        doLayoutVideoContainer(whiteBoradWidth, whiteBoradHeight);
        //学生是否上台决定老师视频的宽度
        RoomUser user = CHRoomInterface.getInstance().getUser(mStuVideo.getPeerId());
        boolean isPublish = user != null && user.publishstate > 0;
        mTeacherVideo.setSplitScreen(true);
        mTeacherVideo.resetRetractAnim();
        mTeacherVideo.setRetractVisibility(View.GONE);
        int offset = isPublish ? ClassSizeInfo.getInstance().getVideoLeftOffset() : 0;
        int width = (whiteBoradWidth - offset) / (isPublish ? 2 : 1);
        int height = wHidRatio * width / mWidRatio > mVideoContainerHeight ? mVideoContainerHeight : wHidRatio * width / mWidRatio;
        FrameLayout.LayoutParams teacherLayoutParams = (FrameLayout.LayoutParams) mTeacherVideo.getLayoutParams();
        teacherLayoutParams.width = width;
        teacherLayoutParams.height = height;
        teacherLayoutParams.gravity = Gravity.START | Gravity.TOP;
        teacherLayoutParams.topMargin = (whiteBoradHeight - height) / 2;
        mTeacherVideo.setLayoutParams(teacherLayoutParams);
        mTeacherVideo.setScalingType(isPublish ? 1 : 2);
        mTeacherVideo.setRetractVisibility(View.GONE);

        if (!isPublish) {
            // Without a publishing student, the teacher surface is sized to the ratio at the
            // capped height, and scaling type 2 is used.
            mTeacherVideo.setSurfaceViewSize(mWidRatio * height / wHidRatio, height);
            width = 0;//学生未上台时不占位置
        }
        mStuVideo.setSplitScreen(true);
        mStuVideo.resetRetractAnim();
        mStuVideo.setRetractVisibility(View.GONE);
        FrameLayout.LayoutParams studentLayoutParams = (FrameLayout.LayoutParams) mStuVideo.getLayoutParams();
        studentLayoutParams.width = width;
        studentLayoutParams.height = height;
        studentLayoutParams.topMargin = (whiteBoradHeight - height) / 2;
        studentLayoutParams.gravity = Gravity.END | Gravity.TOP;
        mStuVideo.setLayoutParams(studentLayoutParams);
        mStuVideo.setScalingType(1);
        mStuVideo.setRetractVisibility(View.GONE);
    }

    /**
     * In picture-in-picture the column is centred below the action bar: content 900, bar 60 and
     * height 600 give (900 - 60 - 600) / 2 = 120. Otherwise it starts directly under the bar.
     */
    private void doLayoutVideoContainer(int width, int height) {
        RelativeLayout.LayoutParams mRlVideoLayoutParams = (RelativeLayout.LayoutParams) mRlVideo.getLayoutParams();
        mRlVideoLayoutParams.width = width;
        mRlVideoLayoutParams.height = height;
        if (isPipLayout) {
            mRlVideoLayoutParams.topMargin = (ClassSizeInfo.getInstance().getContentHeight() - ClassSizeInfo.getInstance().getActionbarHeight() - height) / 2;
        } else {
            mRlVideoLayoutParams.topMargin = ClassSizeInfo.getInstance().getActionbarHeight();
        }
        mRlVideo.setLayoutParams(mRlVideoLayoutParams);
    }

    /**
     * Positions the whiteboard frame and may rewrite ClassSizeInfo's current size. Zoom uses the
     * big size, centred horizontally at the top. Picture-in-picture centres vertically at the left
     * edge and keeps the caller's size. Otherwise the cached size is restored and whiteboard plus
     * column are centred together, for example (1600 - 320 - 1000) / 2 = 140.
     */
    private void doLayoutWebContainer(int width, int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlWhite.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        if (isZoom) {
            ClassSizeInfo.getInstance().setWhiteboardWidth(ClassSizeInfo.getInstance().getBigwhiteboardWidth());
            ClassSizeInfo.getInstance().setWhiteboardHeight(ClassSizeInfo.getInstance().getBigwhiteboardHeight());
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = (ClassSizeInfo.getInstance().getContentWidth() - ClassSizeInfo.getInstance().getWhiteboardWidth()) / 2;
        } else if (isPipLayout) {
            layoutParams.topMargin = (ClassSizeInfo.getInstance().getContentHeight() - ClassSizeInfo.getInstance().getActionbarHeight() - height) / 2;
            layoutParams.leftMargin = 0;
        } else {
            ClassSizeInfo.getInstance().setWhiteboardWidth(ClassSizeInfo.getInstance().getCacheWhiteboardWidth());
            ClassSizeInfo.getInstance().setWhiteboardHeight(ClassSizeInfo.getInstance().getCacheWhiteboardHeight());
            layoutParams.topMargin = ClassSizeInfo.getInstance().getActionbarHeight();
            layoutParams.leftMargin = (ClassSizeInfo.getInstance().getContentWidth() - mVideoContainerWidth - mWebContainerWidth) / 2;
        }
        mRlWhite.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams whiteboardLayoutParams = (FrameLayout.LayoutParams) mWhiteboard.getLayoutParams();
        // The inner whiteboard copies the frame size at zero offset, and then every whiteboard
        // instance is resized to match.
        whiteboardLayoutParams.width = layoutParams.width;
        whiteboardLayoutParams.height = layoutParams.height;
        whiteboardLayoutParams.topMargin = 0;
        whiteboardLayoutParams.leftMargin = 0;
        mWhiteboard.setLayoutParams(whiteboardLayoutParams);
        MultiWhiteboardManager.getInstance().updateAllWhiteboardSize();
    }

    /**
     * Writes the whiteboard size that doLayoutWebContainer overwrites outside picture-in-picture.
     */
    private void updateWhiteboardSize(int width, int height) {
        ClassSizeInfo.getInstance().setWhiteboardWidth(width);
        ClassSizeInfo.getInstance().setWhiteboardHeight(height);
    }

    @Override
    public void onWidgetClick(int event) {
        switch (event) {
            case 1002:
                cameraClickListener(102);
                break;
            case 1003:
                photoClickListener(102);
                break;
            case 1001:    // 答题器
                RoomUser user = CHRoomInterface.getInstance().getUser(mAnswerFromID);
                if (!disableAnswerClick || user == null) {
                    AnswerPopupWindow.getInstance().show();
                }
                CHToolsPopupWindow.getInstance().dismiss();
                break;
            case 1009: // 抢答器
                ResponderPopupWindow.getInstance().sendResponder();
                break;
            case 1008:     // 计时器
                TimerRoomPopupWindow.getInstance().sendTimer();
                break;
            case 2009:
                switchTransform();
                break;
        }
        CHToolsPopupWindow.getInstance().onDissOfPopupWindow();
    }

    /**
     * Replays the local user's video on their own tile: teachers on the teacher tile, students on
     * the student tile.
     */
    public void switchTransform() {
        RoomUser mUser = CHRoomInterface.getInstance().getMySelf();
        if (mUser == null)
            return;
        if (mUser.role == RoomUser.ROLE_TYPE_TEACHER && mTeacherVideo != null) {
            mTeacherVideo.playVideo(mUser.peerId);
            return;
        }
        if (mUser.role == RoomUser.ROLE_TYPE_STUDENT && mStuVideo != null) {
            mStuVideo.playVideo(mUser.peerId);
        }
    }

    @Override
    public void exitFullScreen(boolean isAdd, String whiteboardId) {
        // Zoom is exited only when a whiteboard other than the full-screen one is removed while
        // zoomed.
        if (!isAdd && !whiteboardId.equals(mCurrentInstanceId) && isZoom) {
            onWhiteBoradZoom(false);
            MultiWhiteboardManager.getInstance().exitFullScreen();
        }
    }

    /**
     * 答题器
     */
    @Override
    public void answer() {
        // Opens the answer popup if clicks are allowed or the sender can no longer be found.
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

    @Override
    public void onMsg() {
        // Toggles the chat panel. Showing it sets the icon and animates it in; hiding uses the
        // shared hide animation.
        isFlage = !isFlage;
        if (isFlage) {
            mRoomControllerView.setMsgImageresource(R.drawable.selector_msg);
            mChatView.setVisibility(View.VISIBLE);
            mChatView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.chat_button_show_anim));
        } else {
            AnimationUtil.getInstance(this).hideViewAniamtion(mChatView, this);
        }
    }

    @Override
    public void editLocalVideo() {
        if (mEditLocalVideoFragment == null) {
            mEditLocalVideoFragment = CHEditLocalVideoFragment.newInstance();
        }
        mEditLocalVideoFragment.setListener(this);
        mEditLocalVideoFragment.setVideoSourceId(getMySelfSourceId());
        if (!mEditLocalVideoFragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            mEditVideoContainer.setVisibility(View.VISIBLE);
            transaction.replace(R.id.edit_video_container, mEditLocalVideoFragment);
            transaction.commitAllowingStateLoss();
        }
        playMySelfVideo(false);
    }

    @Override
    public void exitEditLocalVideo() {
        if (mEditVideoContainer != null) {
            mEditVideoContainer.setVisibility(View.GONE);
        }
        if (mEditLocalVideoFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(mEditLocalVideoFragment);
            transaction.commitAllowingStateLoss();
            mEditLocalVideoFragment = null;
        }
        playMySelfVideo(true);
    }

    /**
     * Returns the first key the camera-info map yields, or an empty string when there is no user
     * or no camera.
     */
    private String getMySelfSourceId() {
        RoomUser user = CHRoomInterface.getInstance().getMySelf();
        if (user == null) {
            return "";
        }
        for (String sourceId : user.mCameraInfos.keySet()) {
            return sourceId;
        }
        return "";
    }

    /**
     * Acts only when the tile for the local user's role is bound to that user. The tile is also
     * told whether editing is in progress.
     */
    private void playMySelfVideo(boolean isPlay) {
        RoomUser user = CHRoomInterface.getInstance().getMySelf();
        if (user == null) {
            return;
        }
        CHVideoView videoView = null;
        if (user.role == RoomUser.ROLE_TYPE_TEACHER) {
            videoView = mTeacherVideo;
        } else if (user.role == RoomUser.ROLE_TYPE_STUDENT) {
            videoView = mStuVideo;
        }
        if (videoView != null && videoView.getPeerId().equals(user.peerId)) {
            videoView.isEditLocalVideo(!isPlay);
            if (isPlay) {
                videoView.playLocalVideo();
            } else {
                videoView.unPlayLocalVideo();
            }
        }
    }

    @Override
    public void onSkinCustomOption(int rootType, String rootValue, int rootParentType, String rootParentValue, int viedoType, String viedoValue, String json) {
        if (rootType == 0 && !TextUtils.isEmpty(rootValue)) {
            int parseColor = Color.parseColor(rootValue);
            mRootView.setBackgroundColor(parseColor);
        } else {
            CHThemeUtils.loadImg(rootValue, new CHThemeListener.CHSkinLoadImageListener() {
                @Override
                public void onSkinLoadImage(Drawable drawable) {
                    mRootView.setBackground(drawable);
                }
            });
        }
        if (rootParentType == 0 && !TextUtils.isEmpty(rootParentValue)) {
            int parseColor = Color.parseColor(rootParentValue);
            mParentView.setBackgroundColor(parseColor);
        } else {
            CHThemeUtils.loadImg(rootParentValue, new CHThemeListener.CHSkinLoadImageListener() {
                @Override
                public void onSkinLoadImage(Drawable drawable) {
                    mParentView.setBackground(drawable);
                }
            });
        }
        if (viedoType == 0 && !TextUtils.isEmpty(viedoValue)) {
            int parseColor = Color.parseColor(viedoValue);
            MultiWhiteboardManager.getInstance().setWhiteBoardColor(parseColor);
        } else if (viedoType == 1) {
            CHThemeUtils.loadImg(viedoValue, new CHThemeListener.CHSkinLoadImageListener() {
                @Override
                public void onSkinLoadImage(Drawable drawable) {
                    MultiWhiteboardManager.getInstance().setWhiteBoardDrawable(drawable);
                }
            });
        } else if (viedoType == 2) {
            MultiWhiteboardManager.getInstance().setWhiteBoardColor(0);
        }
    }

    @Override
    public void onDefaultDoc(ShareDoc doc) {

    }

    @Override
    public void setWarmVideo(ShareDoc doc) {

    }

    //显示视频弹窗
    private void showPopVideoView() {
        // Rebuilds videoItems from the bound tiles with peerId:sourceId keys, then shows the pop
        // view with that map. updatePopVideo relies on these contents.
        videoItems.clear();
        if (mTeacherVideo != null && !TextUtils.isEmpty(mTeacherVideo.getPeerId())) {
            String userId = mTeacherVideo.getPeerId() + ":" + mTeacherVideo.getSourceId();
            videoItems.put(userId, mTeacherVideo);
        }
        if (mStuVideo != null && !TextUtils.isEmpty(mStuVideo.getPeerId())) {
            String userId = mStuVideo.getPeerId() + ":" + mStuVideo.getSourceId();
            videoItems.put(userId, mStuVideo);
        }
        mPopVideoView.setVisibility(View.VISIBLE);
        mPopVideoView.showPopVideoLayout(videoItems);
    }

    //隐藏视频弹窗
    private void hidePopVideoView() {
        // Dismisses and hides the pop view. videoItems keeps its last contents until the next
        // showPopVideoView.
        mPopVideoView.dismiss();
        mPopVideoView.setVisibility(View.GONE);
    }
}
