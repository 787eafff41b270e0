/*
 * Builds one video tile in code: a renderer surface, a placeholder image with status text, loading
 * text, a home-key overlay, a group label, a top row of state icons and a bottom bar with mic,
 * name, pen and trophy count. The tile stores which user, camera source and stream it shows.
 * playVideo compares a peer id with the local user to choose between the local camera, keyed as
 * peerId:sourceId, and the remote stream in mStreamId. Placeholder and status methods toggle
 * overlays above the surface. Most layout flags are plain state for callers to read back, while
 * setVideoMode and setVideoScaleToLarge also change the bottom bar.
 */
package com.daldatia.view.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;
import gardavex.rtc.RtcSurfaceViewRenderer;

import com.daldatia.R;

import org.chwebrtc.RendererCommon;

/**
 * 一个视频窗口：视频画面、占位图、名字、奖杯数、麦克风/音量、画笔、举手、网络差、home 键提示、分组状态。
 * 保存窗口所属的 peerId、摄像头 sourceId 和 streamId，以及拖动、缩放、分屏状态。
 */
public class CHVideoView extends LinearLayout {
    /**
     * Public so callers can reach the tile content and its children directly.
     */
    public FrameLayout mVideoView;      //窗口内容，所有子视图都在其中
    /**
     * Render target for both local and remote playback; public so callers can adjust it.
     */
    public RtcSurfaceViewRenderer mSurfaceView;
    private ImageView mPlaceHolder;
    private TextView mTvStatus;
    private TextView mTvName;
    private TextView mTvGift;
    private ImageView mIvMic;
    private ImageView mIvPen;
    private ImageView mIvHand;
    private ImageView mIvNetBad;
    private ImageView mIvPrivateVoice;
    private ImageView mIvRetract;
    private TextView mTvHome;
    private TextView mTvGroup;
    private TextView mTvLoading;
    private LinearLayout mBottom;

    /**
     * Identity strings start non-null so getVideoId and the play calls can concatenate them before
     * setup.
     */
    private String mPeerId = "";
    private String mSourceId = "";
    private String mStreamId = "";
    /**
     * Stays -1 until setRole is called.
     */
    private int mRole = -1;
    private boolean isMoved;
    private boolean isCanMove;
    private boolean isSplitScreen;
    private boolean isFreeVideo;
    private boolean isVideoMode;
    private boolean isEditLocalVideo;
    private boolean isScaleLarge;
    /**
     * Starts at 1, which setScalingType treats as aspect fill; passed to the room interface on
     * every play call.
     */
    private int mScalingType = 1;

    public CHVideoView(Context context) {
        this(context, null);
    }

    public CHVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoView = new FrameLayout(context);
        // The only direct child; every overlay is added to mVideoView, not to the tile.
        addView(mVideoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mVideoView.setBackgroundColor(Color.parseColor("#2B2E3A"));
        mSurfaceView = new RtcSurfaceViewRenderer(context);
        // Added first, so every later child is stacked above it in the FrameLayout.
        mVideoView.addView(mSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mPlaceHolder = new ImageView(context);
        mPlaceHolder.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mVideoView.addView(mPlaceHolder, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTvStatus = newText(Gravity.CENTER);
        mVideoView.addView(mTvStatus, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mTvLoading = newText(Gravity.CENTER);
        mTvLoading.setText(R.string.loading);
        mVideoView.addView(mTvLoading, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mTvHome = newText(Gravity.CENTER);
        mTvHome.setBackgroundColor(Color.parseColor("#99000000"));
        mTvHome.setVisibility(GONE);
        mVideoView.addView(mTvHome, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTvGroup = newText(Gravity.CENTER);
        mTvGroup.setVisibility(GONE);
        // Group label pinned top-start and hidden until a group state is set.
        mVideoView.addView(mTvGroup, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

        LinearLayout top = new LinearLayout(context);
        mIvHand = newIcon(R.mipmap.icon_hand);
        mIvNetBad = newIcon(R.mipmap.icon_net_bad);
        mIvPrivateVoice = newIcon(R.mipmap.icon_private_voice);
        mIvRetract = newIcon(R.mipmap.icon_retract);
        top.addView(mIvHand);
        top.addView(mIvNetBad);
        top.addView(mIvPrivateVoice);
        top.addView(mIvRetract);
        // Every icon in this row starts GONE through newIcon and appears only through its
        // visibility setter.
        mVideoView.addView(top, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        mBottom = new LinearLayout(context);
        mBottom.setGravity(Gravity.CENTER_VERTICAL);
        mBottom.setBackgroundColor(Color.parseColor("#66000000"));
        // The mic is the only newIcon made visible at creation.
        mIvMic = newIcon(R.mipmap.icon_mic_volume_1);
        mIvMic.setVisibility(VISIBLE);
        mTvName = newText(Gravity.START);
        mIvPen = newIcon(R.mipmap.icon_pen);
        mTvGift = newText(Gravity.END);
        mTvGift.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_trophy, 0, 0, 0);
        mBottom.addView(mIvMic);
        // Width 0 with weight 1 lets the name take the space left between mic, pen and trophy.
        mBottom.addView(mTvName, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mBottom.addView(mIvPen);
        mBottom.addView(mTvGift);
        mVideoView.addView(mBottom, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The trophy count stays hidden until setGift.
        mTvGift.setVisibility(GONE);
    }

    private TextView newText(int gravity) {
        TextView tv = new TextView(getContext());
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(10);
        tv.setGravity(gravity);
        // One line keeps long names from growing the bar.
        tv.setSingleLine();
        return tv;
    }

    private ImageView newIcon(int res) {
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(res);
        iv.setVisibility(GONE);
        // 16 dp in pixels, e.g. 32 px at density 2.0.
        int size = (int) (getResources().getDisplayMetrics().density * 16);
        iv.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        return iv;
    }

    // ---------------- 标识

    public String getPeerId() {
        return mPeerId;
    }

    public void setPeerId(String peerId) {
        this.mPeerId = peerId;
    }

    public String getSourceId() {
        return mSourceId;
    }

    public void setSourceId(String sourceId) {
        this.mSourceId = sourceId;
    }

    public String getStreamId() {
        return mStreamId;
    }

    public void setStreamId(String streamId) {
        this.mStreamId = streamId;
    }

    //"peerId:sourceId"，与视频集合的键相同
    public String getVideoId() {
        // Same key the local play and stop calls build from mPeerId and mSourceId.
        return mPeerId + ":" + mSourceId;
    }

    public int getRole() {
        return mRole;
    }

    public void setRole(int role) {
        this.mRole = role;
    }

    public boolean isLocalVideo(String peerId) {
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        // False while the local user is unknown, so playVideo and unPlayVideo fall to the remote
        // path.
        return mySelf != null && mySelf.peerId.equals(peerId);
    }

    // ---------------- 播放

    public void playVideo(String peerId) {
        // The argument only picks the branch; both paths play from the stored ids, not from
        // peerId.
        if (isLocalVideo(peerId)) {
            playLocalVideo();
        } else {
            playRemoteVideo(mStreamId);
        }
    }

    public void unPlayVideo(String peerId) {
        if (isLocalVideo(peerId)) {
            unPlayLocalVideo();
        } else {
            unPlayRemoteVideo(mStreamId);
        }
    }

    //编辑本地视频时画面交给编辑界面，这里不播放
    public void playLocalVideo() {
        // Nothing is enabled or rendered while the flag is set; a later call after clearing it
        // plays normally.
        if (isEditLocalVideo) {
            return;
        }
        // Enables the camera source before binding its stream to the surface.
        CHRoomInterface.getInstance().enableLocalVideo(mSourceId, true);
        CHRoomInterface.getInstance().startPlayRemoteVideo(mPeerId + ":" + mSourceId, mSurfaceView, mScalingType, 0);
        mSurfaceView.setVisibility(VISIBLE);
    }

    public void unPlayLocalVideo() {
        // Stops rendering only; the camera source enabled in playLocalVideo is left as it is.
        CHRoomInterface.getInstance().stopPlayRemoteVideo(mPeerId + ":" + mSourceId);
    }

    public void playRemoteVideo(String streamId) {
        CHRoomInterface.getInstance().startPlayRemoteVideo(streamId, mSurfaceView, mScalingType, 0);
        // Unhides the surface in case setSurfaceViewVisibility hid it.
        mSurfaceView.setVisibility(VISIBLE);
    }

    //屏幕共享等按 renderMode 显示
    public void playRemoteVideo(String streamId, int renderMode) {
        // renderMode applies to this call only; mScalingType is left unchanged.
        CHRoomInterface.getInstance().startPlayRemoteVideo(streamId, mSurfaceView, renderMode, 0);
        mSurfaceView.setVisibility(VISIBLE);
    }

    public void unPlayRemoteVideo(String streamId) {
        CHRoomInterface.getInstance().stopPlayRemoteVideo(streamId);
    }

    /**
     * Only gates playLocalVideo; setting it does not stop a local video already playing.
     */
    public void isEditLocalVideo(boolean isEdit) {
        this.isEditLocalVideo = isEdit;
    }

    //1 等比铺满（裁剪），其他值等比适配
    public void setScalingType(int type) {
        mScalingType = type;
        // Applied to the surface now and kept for the next startPlayRemoteVideo call.
        mSurfaceView.setScalingType(type == 1 ? RendererCommon.ScalingType.SCALE_ASPECT_FILL : RendererCommon.ScalingType.SCALE_ASPECT_FIT);
    }

    public void setSurfaceViewSize(int width, int height) {
        // Relies on the FrameLayout params given to the surface in the constructor; re-centres it
        // when the size no longer fills the tile.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        mSurfaceView.setLayoutParams(lp);
    }

    public void setSurfaceViewVisibility(int visibility) {
        mSurfaceView.setVisibility(visibility);
    }

    public void setZOrderOnTop(boolean onTop) {
        mSurfaceView.setZOrderOnTop(onTop);
    }

    public void setZOrderMediaOverlay(boolean overlay) {
        mSurfaceView.setZOrderMediaOverlay(overlay);
    }

    // ---------------- 占位和状态

    public void hidePlaceHolder() {
        mPlaceHolder.setVisibility(GONE);
        mTvStatus.setVisibility(GONE);
    }

    public void hideLoadData() {
        mTvLoading.setVisibility(GONE);
    }

    public void hideVideoStatus() {
        mTvStatus.setVisibility(GONE);
    }

    //摄像头正常且已打开：去掉占位，显示画面
    public void hideVideoPlaceView(RoomUser user) {
        // Unlike hidePlaceHolder, this also removes the loading text and unhides the surface.
        hidePlaceHolder();
        hideLoadData();
        mSurfaceView.setVisibility(VISIBLE);
    }

    /**
     * text 0 means no status line, and any earlier status is hidden so it does not linger under
     * the new image.
     */
    private void showPlaceHolder(int res, int text) {
        mPlaceHolder.setImageResource(res);
        mPlaceHolder.setVisibility(VISIBLE);
        // e.g. showClassTeacherPlaceHolder passes 0 and hides the status, while
        // showClassCameraClose shows a message.
        if (text != 0) {
            mTvStatus.setText(text);
            mTvStatus.setVisibility(VISIBLE);
        } else {
            mTvStatus.setVisibility(GONE);
        }
    }

    public void showClassTeacherPlaceHolder() {
        showPlaceHolder(R.mipmap.icon_teacher_placeholder, 0);
    }

    public void showClassStuPlaceHolder() {
        showPlaceHolder(R.mipmap.icon_student_placeholder, 0);
    }

    public void showClassCameraClose() {
        showPlaceHolder(R.mipmap.icon_camera_close, R.string.camera_close);
    }

    public void showLiveNoVideo() {
        showPlaceHolder(R.mipmap.icon_camera_close, R.string.live_no_video);
    }

    public void showLiveNoAdmin() {
        showPlaceHolder(R.mipmap.icon_teacher_placeholder, R.string.live_no_admin);
    }

    public void showLowVersionState() {
        showPlaceHolder(R.mipmap.icon_camera_close, R.string.low_version);
    }

    public void showClassTeacherJoinRoomState() {
        showPlaceHolder(R.mipmap.icon_teacher_placeholder, R.string.teacher_not_in_room);
    }

    public void showLiveTeacherJoinRoomState() {
        showPlaceHolder(R.mipmap.icon_teacher_placeholder, R.string.live_teacher_not_in_room);
    }

    public void hideTeacherJoinRoomState() {
        // Hides only the status text; the placeholder image stays.
        mTvStatus.setVisibility(GONE);
    }

    //摄像头故障：0 正常，其他为设备故障码
    public void setVFailStatus(int vfail) {
        // Code 0 hides only the status text, leaving any placeholder image visible.
        if (vfail == 0) {
            mTvStatus.setVisibility(GONE);
        } else {
            // DeviceFaultNotFind gets its own message; every other non-zero code shows the generic
            // fault text.
            showPlaceHolder(R.mipmap.icon_camera_close, vfail == RoomUser.DeviceFaultNotFind ? R.string.camera_not_find : R.string.camera_fault);
        }
    }

    //麦克风故障：非 0 时显示关闭的麦克风
    public void setAFailStatus(int afail) {
        // Swaps the image only; visibility is left to openMic and hideVolume.
        mIvMic.setImageResource(afail == 0 ? R.mipmap.icon_mic_volume_1 : R.mipmap.icon_mic_close);
    }

    public void onChangeMic(RoomUser user) {
        // Open only when a mic record exists, it is unmuted and has no fault; a null mic shows as
        // closed.
        openMic(user.mic != null && user.mic.mute == 0 && user.mic.afail == 0);
    }

    public void openMic(boolean isOpen) {
        // Unhides the icon each time, undoing hideVolume.
        mIvMic.setVisibility(VISIBLE);
        mIvMic.setImageResource(isOpen ? R.mipmap.icon_mic_volume_1 : R.mipmap.icon_mic_close);
    }

    //音量等级 1..3
    public void setMicVolume(int level) {
        // 3 or more gives the full image, 2 the middle one, and anything lower, including 0 or
        // negatives, the lowest; this also replaces a closed-mic image.
        int res = level >= 3 ? R.mipmap.icon_mic_volume_3 : level == 2 ? R.mipmap.icon_mic_volume_2 : R.mipmap.icon_mic_volume_1;
        mIvMic.setImageResource(res);
    }

    public void hideVolume() {
        mIvMic.setVisibility(GONE);
    }

    public void setNetBadVisibility(int visibility) {
        mIvNetBad.setVisibility(visibility);
    }

    public void setHandVisibility(int visibility) {
        mIvHand.setVisibility(visibility);
    }

    public void showPrivateVoiceVisibility(int visibility) {
        mIvPrivateVoice.setVisibility(visibility);
    }

    public void setName(String name) {
        mTvName.setText(name);
        // Also undoes hideName.
        mTvName.setVisibility(VISIBLE);
    }

    public void hideName() {
        mTvName.setVisibility(GONE);
    }

    public void setGift(String num) {
        mTvGift.setText(num);
        mTvGift.setVisibility(VISIBLE);
    }

    public void hideGift() {
        mTvGift.setVisibility(GONE);
    }

    public TextView getTvGift() {
        return mTvGift;
    }

    public void setPenColor(String color) {
        // Needs a string Color.parseColor accepts, such as "#FF0000"; an unknown string throws
        // IllegalArgumentException.
        mIvPen.setColorFilter(Color.parseColor(color));
    }

    public void setPenVisibility(int visibility) {
        mIvPen.setVisibility(visibility);
    }

    //home 键退到后台提示
    public void setHome(String tips) {
        mTvHome.setText(tips);
        // Covers the whole tile with a translucent layer until hideHome.
        mTvHome.setVisibility(VISIBLE);
    }

    public void hideHome() {
        mTvHome.setVisibility(GONE);
    }

    // ---------------- 分组

    public void setVideoGroupDiscuss() {
        mTvGroup.setText(R.string.group_discuss);
        // Both group states share one label, so the later call replaces the earlier text.
        mTvGroup.setVisibility(VISIBLE);
    }

    public void setVideoGroupPrivateChat() {
        mTvGroup.setText(R.string.group_private_chat);
        mTvGroup.setVisibility(VISIBLE);
    }

    public void hideVideoGroup() {
        mTvGroup.setVisibility(GONE);
    }

    // ---------------- 布局状态

    public boolean isMoved() {
        return isMoved;
    }

    public void setMoved(boolean moved) {
        isMoved = moved;
    }

    public boolean isCanMove() {
        return isCanMove;
    }

    public void setCanMove(boolean canMove) {
        isCanMove = canMove;
    }

    public boolean isSplitScreen() {
        return isSplitScreen;
    }

    public void setSplitScreen(boolean splitScreen) {
        isSplitScreen = splitScreen;
    }

    public void setFreeVideo(boolean freeVideo) {
        isFreeVideo = freeVideo;
    }

    //直播模式：没有底部信息栏
    public void setVideoMode(boolean videoMode) {
        isVideoMode = videoMode;
        // Only the bottom bar is hidden; top icons and overlays are unaffected.
        mBottom.setVisibility(videoMode ? GONE : VISIBLE);
    }

    //放大后名字等信息栏放大显示
    public void setVideoScaleToLarge(boolean isLarge) {
        isScaleLarge = isLarge;
        // Only the name is resized, from 10 sp to 14 sp; the other bar texts keep 10 sp.
        mTvName.setTextSize(isLarge ? 14 : 10);
    }

    //一对一画中画的收起按钮
    public void setRetractVisibility(int visibility) {
        mIvRetract.setVisibility(visibility);
    }

    public void resetRetractAnim() {
        // Restores a tile that a retract animation slid sideways or hid.
        setTranslationX(0);
        setVisibility(VISIBLE);
    }
}
