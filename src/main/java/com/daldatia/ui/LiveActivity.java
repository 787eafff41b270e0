/*
 * Runs a portrait live-class screen: a top video area holds the teacher's video view and a row of
 * up to four seat video views for other publishing users, and below it a tab pager holds four
 * fragments (document, room, chat, questions). Room callbacks (joins, leaves, property changes,
 * stream state changes, and published or deleted room messages) update those views and set red
 * points on tabs that are not showing. mMicStuMap and the children of mLlMicStu are kept in step:
 * every seat added or removed is added to or removed from both. Pop-up messages that arrive in
 * full screen are stored in mHomeMessageBuffer and replayed once the screen is back in portrait.
 * releaseResources clears this shared state on connection loss, reconnect, leaving and destroy.
 */
package com.daldatia.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.gardavex.whiteboardsdk.manage.GardaVexWhiteBoardKit;
import com.google.android.material.tabs.TabLayout;
import com.daldatia.R;
import com.daldatia.adapter.LiveMessagesAdapter;
import com.daldatia.adapter.MyFragmentPagerAdapter;
import com.daldatia.base.BaseActivityCH;
import com.daldatia.bean.ListRoomItemBean;
import com.daldatia.bean.MessageBean;
import com.daldatia.common.RoomVariable;
import com.daldatia.dialog.DialogTool;
import com.daldatia.fragment.DocPageFragment;
import com.daldatia.fragment.LivePageFragemnt;
import com.daldatia.fragment.MessagePageFragment;
import com.daldatia.fragment.QuestionPageFragment;
import com.daldatia.listener.OnCHVideoListener;
import com.daldatia.manage.LiveRoomManage;
import com.daldatia.manage.RoomSession;
import com.daldatia.manage.SendingSignalling;
import com.daldatia.popupwindow.CHToolsPopupWindow;
import com.daldatia.popupwindow.LuckDrawPopupWindow;
import com.daldatia.popupwindow.TimerPopupWindow;
import com.daldatia.utils.AnimationUtil;
import com.daldatia.utils.StatusBarUtils;
import com.daldatia.view.CHLoading;
import com.daldatia.view.CHViewPager;
import com.daldatia.view.FullScreenImageView;
import com.daldatia.view.video.CHVideoView;
import com.daldatia.view.video.VideoControllerView;
import com.resources.utils.Tools;
import com.ralvovo.bean.RoomCacheMessage;
import com.ralvovo.listener.GestureViewBinder;
import com.ralvovo.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**主页*/
public class LiveActivity extends BaseActivityCH implements LiveMessagesAdapter.OnChatListImageClickListener, ViewPager.OnPageChangeListener, VideoControllerView.OnVideoControllerListener, OnCHVideoListener {

    /**
     * The page fragments are created in setupWithViewPager in tab order, so tab indexes 1, 2 and 3
     * passed to setRemindRedpointState mean room, chat and questions. onLeaveChannel sets them to
     * null, which is why most callbacks check for null first.
     */
    private LivePageFragemnt mClassRoomPage;
    private MessagePageFragment mMessagePage;
    private QuestionPageFragment mQuestionPage;
    private DocPageFragment mDocPage;
    private TabLayout mTabLayout;
    private CHViewPager mViewPager;
    /**
     * Tab titles, filled in initUI before the pager is set up; the size of this list bounds every
     * tab loop and the index check in setRemindRedpointState.
     */
    private List<String> mTabs = new ArrayList<>();
    private FrameLayout mLive;
    private LinearLayout mLlMicStu;
    private RelativeLayout mDocArea, mVideoArea;
    /**
     * Besides the teacher's camera, this view also shows a shared screen through playScreen. The
     * stream id stored on it is what later stop calls pass back.
     */
    private CHVideoView mVideoView;//老师的
    private VideoControllerView mVideoController;
    private CHLoading mLoadingView;

    /**
     * Created lazily in doVoteStart and set back to null whenever the vote is removed, so each
     * vote shown after a removal gets a fresh view.
     */
    private VoteView mVoteView;

    private FullScreenImageView mFullScreenImageView;
    /**
     * Holds pub messages that arrived while the video was full screen. addHomeMessageToBuffer adds
     * to it and onConfigurationChanged drains it, both while holding the RoomSession.class lock.
     */
    private List<RoomCacheMessage> mHomeMessageBuffer = Collections.synchronizedList(new ArrayList<RoomCacheMessage>());

    private GestureViewBinder mBinder;


    /**
     * Only reset to 0 by releaseResources and passed as the count to acceptSortResult.
     */
    private int mStudentNums;
    /**
     * Peer id of the teacher who last joined. When a screen share ends, this is used to look the
     * teacher up again and decide whether to resume the teacher's video.
     */
    private String mCurPeerId;
    /**
     * Gap in pixels between seat views, set to 2dp in initUI. A row of four seats has three gaps,
     * and the row itself is inset by two margins.
     */
    private int MIC_MARGIN = 0;
    /**
     * Id of the current raise-hand message. A Server_Sort_Result is accepted only if its msgid
     * equals "Server_" plus this id.
     */
    private String mHandMsgId;

    /**
     * Maps a peer id to its seat view. Every entry is also a child of mLlMicStu, and
     * addYSVideoView keeps the map at no more than four entries.
     */
    private Map<String,CHVideoView> mMicStuMap=new HashMap<>();

    @Override
    public int setLayoutResourceID() {
        return R.layout.activity_live_ch;
    }

    @Override
    public void initUI() {

        // The titles must be added before setupWithViewPager and addTabToTabLayout run, because
        // the adapter and the tab loop both read mTabs.
        StatusBarUtils.setColor(this, getResources().getColor(R.color.wangxiao_bg));
        mTabs.add(getString(R.string.file));
        mTabs.add(getString(R.string.room));
        mTabs.add(getString(R.string.chat));
        mTabs.add(getString(R.string.inquiry));
        // Converts 2dp to pixels once. Both the row width in layoutMicStu and each seat width in
        // addYSVideoView subtract multiples of this value.
        MIC_MARGIN= ScreenUtils.getInstance().dp2px(2);

        mVideoArea = findViewById(R.id.fl_video_area);
        mDocArea = findViewById(R.id.ll_Doc_area);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        mVideoController = findViewById(R.id.controller);
        mLive = findViewById(R.id.live);
        mLlMicStu = findViewById(R.id.ll_mic_stu);
        mLoadingView = findViewById(R.id.loading);
        mVideoView = findViewById(R.id.ys_video);


        // The teacher view starts in its no-teacher state until onUserJoined sees a role 0 user.
        mVideoView.showLiveNoAdmin();
        mVideoView.setVideoMode(true);
        mVideoView.hideLoadData();

        // setupWithViewPager creates the tabs and assigns the fragment fields, so it must come
        // before addTabToTabLayout (which needs the tabs) and before mMessagePage.setRootView.
        setupWithViewPager();
        addTabToTabLayout();
        bindListener();
        mMessagePage.setRootView(mLive);

        // Video area height comes from the width and the inherited ratio fields. For example, a
        // width of 1080 with ratios 16 and 9 gives 1080*9/16 = 607 after integer division.
        LinearLayout.LayoutParams videAreaParams= (LinearLayout.LayoutParams) mVideoArea.getLayoutParams();
        videAreaParams.height= (mWid*wHidRatio/mWidRatio);
        mVideoArea.setLayoutParams(videAreaParams);
        layoutMicStu();

        // Gestures on the video area are bound to the teacher view. reset() is called on this
        // binder whenever the teacher's stream starts or a screen share stops.
        mBinder = GestureViewBinder.bind(this, mVideoArea,mVideoView);
        if (mBinder != null) {
            mBinder.setFullGroup(true);
        }
    }

    /**
     * Makes this activity the pager's page listener and the video controller's listener, and gives
     * the tool popup singleton this activity before any seat can show it.
     */
    private void bindListener() {

        mViewPager.addOnPageChangeListener(this);
        mVideoController.setOnVideoControllerListener(this);
        CHToolsPopupWindow.getInstance().init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The loading overlay covers the screen from start until onJoinChannelSuccess hides it,
        // unless RoomSession already reports that the user is in the room.
        if (!RoomSession.isInRoom) {
            mLoadingView.show();
        }
    }

    @Override
    public void onConnectionLost() {
        super.onConnectionLost();
        // Clears all playback and seats before showing the overlay again; the views are rebuilt as
        // callbacks arrive after reconnecting.
        releaseResources();
        mLoadingView.show();
    }


    /**
     * Creates a seat view for a publishing non-teacher user and inserts it at index 0 of the row,
     * so the newest seat comes first. Nothing happens if four seats already exist or the peer
     * already has one.
     */
    private void addYSVideoView(RoomUser user) {

        final String peerId = user.peerId;
        final RoomUser roomUser=user;
        final CHVideoView videoView;

        //加入4人麦位
        if (mMicStuMap.size() < 4 && !mMicStuMap.containsKey(peerId)) {
            // Role 0 is the teacher, who is shown in the main view rather than in a seat.
            if(user.role==0){return;}

            // The layout pass is posted, so it runs after this method has put the new seat into
            // mMicStuMap and sees the updated count.
            doLayoutVideoVideo();
            videoView = new CHVideoView(LiveActivity.this);
            videoView.setZOrderOnTop(true);
            videoView.setZOrderMediaOverlay(true);
            videoView.hideGift();
            if(mVideoView!=null){
                mVideoView.hideLoadData();
            }
            videoView.setName(user.nickName);
            videoView.setPenVisibility(View.GONE);
            videoView.setPeerId(peerId);
            mLlMicStu.addView(videoView, 0);
            mMicStuMap.put(peerId,videoView);
            // The transform popup opens only when the clicked seat belongs to the local user.
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //只有自己可以转换
                    if(roomUser.peerId.equals(CHRoomInterface.getInstance().getMySelf().peerId)){
                        CHToolsPopupWindow.getInstance().showStuTransformView(videoView,false);
                    }
                }
            });

            // Each seat is as tall as the row and a quarter of the row width after three gaps. For
            // example, a row 1000 wide with a margin of 4 gives (1000-12)/4 = 247. A right margin
            // is added only when the map already holds more than one seat, so the first seat gets
            // none.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoView.mVideoView.getLayoutParams();
            params.height = mLlMicStu.getHeight();
            params.width = (mLlMicStu.getWidth()-MIC_MARGIN*3)/4;
            if (mMicStuMap.size() > 1) {
                params.rightMargin = MIC_MARGIN;
            }
            videoView.mVideoView.setLayoutParams(params);
        }
    }

    /**
     * Stops the peer's video, then removes its seat from both the row and the map so they stay in
     * step, and lays the area out again. Teacher users (role 0) are never seated, so they are
     * ignored.
     */
    private void removeYSVideoView(RoomUser user) {

        String peerId=user.peerId;
        if(mMicStuMap.containsKey(peerId)&&user.role!=0){
            CHVideoView videoView=mMicStuMap.get(peerId);
            if(videoView==null){
                return;
            }
            videoView.unPlayVideo(user.peerId);
            mLlMicStu.removeView(videoView);
            mMicStuMap.remove(peerId);
            doLayoutVideoVideo();
        }
    }
    //获取麦位
    private CHVideoView getMicStu(String peerId){
        if(!mMicStuMap.containsKey(peerId)){

            return null;
        }
        return mMicStuMap.get(peerId);
    }

    /**
     * Dismisses the tool popup and posts the layout work so it runs after the views have been
     * measured and getHeight returns real values.
     */
    private void doLayoutVideoVideo(){
        if(mVideoArea==null||mLlMicStu==null||mVideoView==null){
            return;
        }
        CHToolsPopupWindow.getInstance().dismiss();
        mVideoArea.post(new Runnable() {
            @Override
            public void run() {
                LayoutParams micParams= (LayoutParams) mLlMicStu.getLayoutParams();
                int width=LayoutParams.MATCH_PARENT;
                int height=LayoutParams.MATCH_PARENT;
                // With more than two seats the teacher view shrinks to leave room for the row, and
                // the row is centered. For example, an area 607 high with a row 140 high and a
                // bottom margin of 10 gives 607-140-20 = 447, and with ratios 16 and 9 a width of
                // 447*16/9 = 794. With two seats or fewer, the teacher view fills the area and the
                // row aligns to the right.
                if(mMicStuMap.size()>2){
                    height=mVideoArea.getHeight()-micParams.height-micParams.bottomMargin*2;
                    width=height*mWidRatio/wHidRatio;
                    mLlMicStu.setGravity(Gravity.CENTER_HORIZONTAL);
                    micParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    micParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                }else{
                    mLlMicStu.setGravity(Gravity.END);
                    micParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                    micParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                mLlMicStu.setLayoutParams(micParams);

                LayoutParams videoParams=(LayoutParams) mVideoView.getLayoutParams();
                videoParams.height = height;
                videoParams.width = width;
                // CENTER_HORIZONTAL is added on every pass, so the teacher view stays centered
                // whether or not it was shrunk.
                videoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mVideoView.setLayoutParams(videoParams);

            }
        });
    }

    /**
     * Row width is the screen width minus two margins, and row height is one seat width scaled by
     * the ratio. For example, mWid 1080 with a margin of 5 gives width 1070 and height (1080-15)/4
     * = 266, then 266*9/16 = 149 with ratios 16 and 9.
     */
    private void layoutMicStu() {

        LayoutParams lp= (LayoutParams) mLlMicStu.getLayoutParams();
        lp.width=mWid-MIC_MARGIN*2;
        lp.height=(mWid-MIC_MARGIN*3)/4* wHidRatio /mWidRatio;
        mLlMicStu.setLayoutParams(lp);
    }

    /**
     * Marks only the title at currentIndex as selected. This relies on the custom views installed
     * by addTabToTabLayout; tabs without one are skipped.
     */
    private void selectTab(int currentIndex) {
        for (int i = 0; i < mTabs.size(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    TextView tv_tab_title = customView.findViewById(R.id.tv_tab_title);
                    tv_tab_title.setSelected(i == currentIndex);
                }
            }
        }
    }

    /**
     * Replaces each default tab view with an inflated layout that holds the title text and the red
     * point used by setRemindRedpointState.
     */
    private void addTabToTabLayout() {

        for (int i = 0; i < mTabs.size(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                View customView = View.inflate(this, R.layout.layout_live_tab, null);
                TextView tv_tab = customView.findViewById(R.id.tv_tab_title);
                tv_tab.setText(mTabs.get(i));
                tab.setCustomView(customView);
            }
        }
    }

    /**
     * Shows a tab's red point only when that tab is not the current page, and hides it only when
     * it is the current page. New content on another tab therefore marks it, and onPageSelected
     * clears it. Out-of-range indexes and tabs without a custom view are ignored.
     */
    private void setRemindRedpointState(int index, int visibility) {

        if (mTabLayout == null) {
            return;
        }
        if (index < 0 || index >= mTabs.size()) {
            return;
        }
        TabLayout.Tab tab = mTabLayout.getTabAt(index);
        if (tab == null) {
            return;
        }
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        View v_tab_redpoint = customView.findViewById(R.id.v_tab_redpoint);
        if ((visibility == View.VISIBLE) && (mViewPager.getCurrentItem() != index)) {
            v_tab_redpoint.setVisibility(View.VISIBLE);
        }
        else if ((visibility == View.GONE) && (mViewPager.getCurrentItem() == index)) {
            v_tab_redpoint.setVisibility(View.GONE);
        }
    }

    /**
     * The order of the fragments added here fixes the tab indexes used throughout this activity.
     */
    private void setupWithViewPager() {

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(mDocPage = DocPageFragment.newInstance());
        fragments.add(mClassRoomPage = LivePageFragemnt.newInstance());
        fragments.add(mMessagePage = MessagePageFragment.newInstance());
        fragments.add(mQuestionPage = QuestionPageFragment.newInstance());

        mDocPage.setListener(this);
        MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addTitlesAndFragments(mTabs, fragments);
        mViewPager.setAdapter(pagerAdapter);
        // A limit of 4 keeps all four pages alive, so the fragment fields stay attached while
        // other tabs are shown.
        mViewPager.setOffscreenPageLimit(4);
        // Creates one tab per adapter page using the titles from mTabs; addTabToTabLayout then
        // gives each tab its custom view.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    //房间回调函数
    @Override
    public void onUserJoined(RoomUser user, boolean isNew) {

        // Users with role 4 never set the chat red point, and other users set it only when isNew
        // is false.
        if(user.role!=4){
            if (!isNew) {
                setRemindRedpointState(2, View.VISIBLE);
            }
        }

        // A joining teacher becomes the owner of the main view. mCurPeerId is remembered for when
        // a screen share ends.
        if(user.role==0&&mVideoView!=null){
            mCurPeerId = user.peerId;
            mVideoView.setPeerId(user.peerId);
            mVideoView.showLiveTeacherJoinRoomState();
        }

        if(mMessagePage!=null){
            mMessagePage.notifyDataSetChanged();
        }
    }

    @Override
    public void onUserLeft(RoomUser user) {
        if(user!=null){
            if (user.role!=4) {
                setRemindRedpointState(2, View.VISIBLE);
            }

            if (user.role==0) {
                if (mVideoView!=null) {
                    mVideoView.showLiveNoAdmin();
                    mVideoView.hideTeacherJoinRoomState();
                    mVideoView.unPlayVideo(user.peerId);
                }
            }
            else if(mMicStuMap.containsKey(user.peerId)){
                removeYSVideoView(user);
            }
        }

        if(mMessagePage!=null){
            mMessagePage.notifyDataSetChanged();
        }
    }

    @Override
    public void onSetProperty(RoomUser user, Map<String, Object> properties, String sourceId) {

        if (properties == null || properties.size()<=0 || user == null) {
            return;
        }

        // 多个属性
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            String key=entry.getKey();
            if("publishstate".equals(key)){
                changerPublihState(user);
            }else if("medialinebad".equals(key)){
                changeUserNetWork(user,entry.getValue());
            }else if("disablechat".equals(key)){
                //自己
                if(user.peerId.equals(CHRoomInterface.getInstance().getMySelf().peerId)){
                    // The value must be a Boolean. Mode 2 is used for the per-user mute here,
                    // while onPubMsg and onDelMsg use mode 1 for room-wide muting.
                    mMessagePage.setChatState((boolean) entry.getValue(), 2);
                }
            }else if("mic".equals(key)){
                changerVideoMic(user);
            }else if("cameras".equals(key)){
                changeUserVideo(user);
            }
        }
    }

    //处理房间回调
    /**
     * 说话音量变化
     */
    @Override
    public void onAudioVolumeIndication(String peerId, int volume) {

        RoomUser user = CHRoomInterface.getInstance().getUser(peerId);
        if (user == null || TextUtils.isEmpty(peerId) || user.role == 0) {
            return;
        }
        CHVideoView micStu = getMicStu(peerId);
        if (micStu == null) {
            return;
        }
        //设置等级 0-255
        if (volume <= 50) {
            //1
            micStu.setMicVolume(1);
        } else if (volume <= 100) {
            //2
            micStu.setMicVolume(2);
        } else if (volume <= 255) {

            //3
            micStu.setMicVolume(3);
        }

    }

    //是否开麦克风
    private void changerVideoMic(RoomUser user) {

        if (user.role == 2) {
            CHVideoView micStu = getMicStu(user.peerId);
            if (micStu != null) {
                if (user.mic.afail != 0) {
                    micStu.setAFailStatus(user.mic.afail);
                } else {
                    micStu.onChangeMic(user);
                }
            }
            return;
        }
    }


    /**
     * Only the first camera id is checked. For the teacher, an active screen share leaves the main
     * view untouched. Otherwise a non-zero vfail shows the failure, mute 0 reveals the video, and
     * any other mute value shows the no-video placeholder. Students get the same checks on their
     * seat, if they have one.
     */
    private void changeUserVideo(RoomUser user) {

        if (user.mCameraIds == null || user.mCameraIds.size() <= 0) {
            return;
        }
        int videoFail = user.getCameraInfo(user.mCameraIds.get(0)).vfail;
        int videoMute = user.getCameraInfo(user.mCameraIds.get(0)).mute;
        if (user.role == RoomUser.ROLE_TYPE_TEACHER) {
            if (RoomSession.isShareScreen) {
                //当发起共享屏幕的时候  老师的视频不用显示
            } else if (videoFail != 0) {
                mVideoView.setVFailStatus(videoFail);
            } else if (videoMute == 0) {
                mVideoView.hideLoadData();
                mVideoView.hidePlaceHolder();
            } else {
                mVideoView.showLiveNoVideo();
            }
        } else if (user.role == RoomUser.ROLE_TYPE_STUDENT) {
            CHVideoView micStu = getMicStu(user.peerId);
            if (micStu != null) {
                if (videoFail != 0) {
                    micStu.setVFailStatus(videoFail);
                } else if (videoMute == 0) {
                    micStu.hideLoadData();
                    micStu.hidePlaceHolder();
                } else {
                    micStu.showLiveNoVideo();
                }
            }
        }
    }

    /**
     * The flag is read with Tools.isTrue, and the bad-network mark is changed only when the user
     * has a seat and the local user is known.
     */
    private void changeUserNetWork(RoomUser user, Object state) {

        if (mMicStuMap == null || mMicStuMap.size() <= 0) {
            return;
        }
        boolean isTrue = Tools.isTrue(state);
        if (mMicStuMap.containsKey(user.peerId)) {
            RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
            CHVideoView micStu = mMicStuMap.get(user.peerId);
            if (micStu != null && mySelf != null)
                micStu.setNetBadVisibility(isTrue ? View.VISIBLE : View.GONE);
            }
        }

    @Override
    public void onInjectStreamStatus(String cdnUrl, int statusCode, String rtp, String attrs, int state, String msg) {

        // Playback always starts from portrait, so full screen is left first.
        if (mVideoController.isFullScreen()) {
            setScreenPortrait();
        }

        // The attributes in msg supply fileid and pause. State 0 starts playback, 4 stops it, and
        // 9 and 10 pause and resume it. RoomSession.isPublishMp4 decides whether the document page
        // player or the controller's audio bar handles each step.
        HashMap attributes = Tools.stringToHashMap(msg);
        if (state == 0) {

            if (RoomSession.isPublishMp4) {
                mDocPage.playVideo(attrs, String.valueOf(attributes.get("fileid")));
                if (Tools.isTrue(attributes.get("pause"))){
                    mDocPage.setPauseState();
                }
            } else {
                mVideoController.showMp3(true);
            }

        } else if (state == 4) {

            mDocPage.stopVideo();
            mVideoController.showMp3(false);
        } else if (state == 9) {

            if (RoomSession.isPublishMp4) {
                mDocPage.pauseMedia(true);
            } else {
                mVideoController.pauseMp3(true);
            }
        } else if (state == 10) {

            if (RoomSession.isPublishMp4) {
                mDocPage.pauseMedia(false);
            } else {
                mVideoController.pauseMp3(false);
            }
        }
    }

    @Override
    public void onRemoteVideoStateChanged(String peerId, int type, String sourceId, String streamid, int state, int reason) {

        //屏幕共享
        if (type == 6) {
            // When the share ends, the screen stream is stopped. The teacher's camera resumes only
            // if the teacher is still known and has publishstate 1; otherwise the placeholder is
            // shown.
            if (state == 0) {
                unPlayScreen(streamid);
                RoomUser roomUser = CHRoomInterface.getInstance().getUser(mCurPeerId);
                if (roomUser == null) {
                    return;
                }
                if (roomUser.publishstate == 1) {
                    mVideoView.setSurfaceViewVisibility(View.VISIBLE);
                    mVideoView.playRemoteVideo(mVideoView.getStreamId());
                    changeUserVideo(roomUser);
                } else {
                    mVideoView.showLiveNoVideo();
                }
            } else if (state == 1) {
                // The teacher's stream is stopped first, because the shared screen plays in the
                // same view.
                if (mVideoView != null) {
                    mVideoView.unPlayRemoteVideo(mVideoView.getStreamId());
                }
                playScreen(streamid);
            }
        } else if (type == 3) {

            RoomUser roomUser = CHRoomInterface.getInstance().getUser(peerId);
            if (roomUser == null) {
                return;
            }
            if (state == 1) {
                // The teacher's stream is shown only while no screen is being shared. The gesture
                // binder is reset so the new stream starts unzoomed.
                if (roomUser.role == 0 && !RoomSession.isShareScreen) {
                    mVideoView.setSurfaceViewVisibility(View.VISIBLE);
                    mVideoView.setStreamId(streamid);
                    mVideoView.playRemoteVideo(mVideoView.getStreamId());
                    mVideoView.hideTeacherJoinRoomState();
                    mVideoController.setIntercept(true);
                    if(mBinder!=null){mBinder.reset();}
                } else if (roomUser.role == 2||roomUser.role== 1) {

                    // Users with role 1 or 2 get a seat on demand. If all four seats are taken,
                    // getMicStu returns null and the stream is not played.
                    if(!mMicStuMap.containsKey(roomUser.peerId)){
                        addYSVideoView(roomUser);
                    }
                    CHVideoView micStu = getMicStu(roomUser.peerId);
                    if (micStu == null) {
                        return;
                    }
                    micStu.setPeerId(peerId);
                    micStu.setStreamId(streamid);
                    micStu.playRemoteVideo(micStu.getStreamId());
                }
            } else if (state == 0) {
                if (roomUser.role == RoomUser.ROLE_TYPE_TEACHER) {
                    mVideoView.unPlayRemoteVideo(mVideoView.getStreamId());
                }
            }
        } else if (type == 5) {
            // State 0 removes the movie fragment from the document page and stops the stream;
            // state 1 prepares that fragment for the given stream.
            if (state == 0) {
                mDocPage.removeMovieFragment();
                CHRoomInterface.getInstance().stopPlayRemoteVideo(streamid);
            } else if(state==1){
                mDocPage.readyForMovieFragment(streamid);
            }
        }
    }

    //渲染成功开始   隐藏loading
    @Override
    public void onFirstRemoteVideoFrame(String peerId, int type, String sourceId, String streamid, int width, int height) {

        // Loading overlays are hidden on whichever views play the stream that produced its first
        // frame, found by comparing stream ids on the teacher view and every seat.
        if (type == 3) {
            if(streamid.equals(mVideoView.getStreamId())){
                mVideoView.hideLoadData();
                mVideoView.hidePlaceHolder();
            }

            for (CHVideoView visu:mMicStuMap.values()) {
                if(streamid.equals(visu.getStreamId())){
                    visu.hideLoadData();
                    visu.hidePlaceHolder();
                }
            }

        } else if (type == 4) {
            if(mDocPage!=null){
                mDocPage.hideMp4Loading();
            }
        }
    }

    @Override
    public void onFirstLocalVideoFrame(String sourceId, int width, int height) {

        // The local seat is found by peer id rather than stream id, because the local preview is
        // started by source id in changerPublihState.
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        if (mySelf == null) {
            return;
        }
        for (CHVideoView visu:mMicStuMap.values()) {
            if(mySelf.peerId.equals(visu.getPeerId())){
                visu.hideLoadData();
                visu.hidePlaceHolder();
            }
        }
    }

    @Override
    public void onMovieStateChanged(String streamID, int state, int errorCode) {
        // Forwards to the document page, which hosts movie playback, after the base handling.
        super.onMovieStateChanged(streamID, state, errorCode);
        if (mDocPage != null) {
            mDocPage.onMovieStateChanged(streamID, state, errorCode);
        }
    }

    /**
     * @param streamid
     * 画面共享
     */
    //播放屏幕
    private void playScreen(String streamid) {
        // The shared screen is played in the teacher view; the controller interception is turned
        // off while a screen is shown and back on in unPlayScreen.
        if (mVideoView != null) {
            mVideoView.setSurfaceViewVisibility(View.VISIBLE);
            mVideoView.playRemoteVideo(streamid, 2);
            mVideoView.hidePlaceHolder();
        }
        mVideoController.setIntercept(false);
    }

    //停止播放屏幕
    private void unPlayScreen(String streamid) {
        // Hides the surface after stopping the stream. onRemoteVideoStateChanged shows it again if
        // the teacher is still publishing.
        mVideoView.unPlayRemoteVideo(streamid);
        mVideoView.setSurfaceViewVisibility(View.GONE);
        mVideoController.setIntercept(true);
        if(mBinder!=null){mBinder.reset();}
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //只在小屏情况下处理消息的处理
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // setScreenPortrait clears the controller's full-screen flag before requesting
            // portrait, so replayed messages go to their handlers instead of being buffered again.
            // The replay holds the same RoomSession.class lock as addHomeMessageToBuffer, then
            // clears the buffer.
            if (mHomeMessageBuffer != null && mHomeMessageBuffer.size() > 0) {
                synchronized (RoomSession.class) {
                    for (RoomCacheMessage msg : mHomeMessageBuffer) {
                        // The casts follow the order addHomeMessageToBuffer is called with: msgid,
                        // msgType, ts (boxed as Long), data, isFrom, id, sessionId.
                        Object[] objects = msg.getObjects();
                        onPubMsg((String) objects[0], (String) objects[1], (Long) objects[2], (String) objects[3], (Boolean) objects[4], (String) objects[5], (String) objects[6]);
                    }
                    mHomeMessageBuffer.clear();
                }
            }
        }
        // The area is laid out again after every configuration change, in either orientation.
        doLayoutVideoVideo();
    }

    private void changeVideoItemState(RoomUser user,CHVideoView item) {

        // A null item means the seat was not created or was just removed, so there is nothing to
        // update.
        if(item==null){
            return;
        }

        // Below API 23, the seats of other non-teacher users show a low-version notice.
        if (Build.VERSION.SDK_INT < 23 && !user.peerId.equals(CHRoomInterface.getInstance().getMySelf().peerId) && user.role != 0) {
            item.showLowVersionState();
        }
        if (user.properties != null && user.properties.containsKey("medialinebad")) {
            boolean isTrue = Tools.isTrue(user.properties.get("medialinebad"));
            if (item != null) {
                item.setNetBadVisibility(isTrue ? View.VISIBLE : View.GONE);
            }
        }
        if (user.mic != null) {
            if (user.mic.afail == 0) {
                item.onChangeMic(user);
            } else {
                item.setAFailStatus(user.mic.afail);
            }
        }
        // Only a failure on the first camera is applied here; the loading view is hidden first so
        // the failure state is visible.
        if (user.mCameraIds != null && user.mCameraIds.size() > 0) {
            int videoFail = user.getCameraInfo(user.mCameraIds.get(0)).vfail;
            if (videoFail != 0) {
                item.hideLoadData();
                item.setVFailStatus(videoFail);
            }
        }

    }

    //视频控制类回调
    @Override
    public void switchFullscreen(boolean isFull) {
        // 全屏时禁止滑动
        mViewPager.setScroll(!isFull);
        //全屏
        mVideoView.setSurfaceViewVisibility(isFull ? View.GONE : View.VISIBLE);
        // Full screen hides the surfaces and views of the teacher and every seat, the tab bar and
        // the video area, stops pager swiping and requests landscape; leaving full screen reverses
        // each step.
        mVideoView.setVisibility(isFull? View.GONE : View.VISIBLE);
        for (int i = 0; i < mLlMicStu.getChildCount(); i++) {
            // The cast holds because only addYSVideoView adds children to this row.
            CHVideoView item= (CHVideoView) mLlMicStu.getChildAt(i);
            item.setSurfaceViewVisibility(isFull ? View.GONE : View.VISIBLE);
        }
        mLlMicStu.setVisibility(isFull ? View.GONE : View.VISIBLE);
        mVideoArea.setVisibility(isFull ? View.GONE : View.VISIBLE);
        mTabLayout.setVisibility(isFull ? View.GONE : View.VISIBLE);
        if (isFull) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        LinearLayout.LayoutParams videoAreaParams= (LinearLayout.LayoutParams) mVideoArea.getLayoutParams();
        // A height of 0 collapses the video area in full screen; the portrait height is recomputed
        // from the width and ratio.
        videoAreaParams.height= isFull?0:mWid* wHidRatio /mWidRatio;
        mVideoArea.setLayoutParams(videoAreaParams);

        LinearLayout.LayoutParams docAreaParams= (LinearLayout.LayoutParams) mDocArea.getLayoutParams();
        docAreaParams.width=LinearLayout.LayoutParams.MATCH_PARENT;
        mDocArea.setLayoutParams(docAreaParams);

        setRequestedOrientation(isFull? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    @Override
    public void exitFullScreen(boolean isFull, String msg) {

    }

    @Override
    public void close() {
        // In full screen this returns to portrait; otherwise it asks whether to leave the live
        // class.
        if (mVideoController.isFullScreen()) {
            setScreenPortrait();
        } else {
            DialogTool.signOutLiveDialog(this);
        }
    }

    @Override
    public void fullScreen(boolean isFull) {
        // Routes the controller's full-screen toggle to the landscape or portrait layout.
        if (isFull) {
            setScreenLandscape();
        } else {
            setScreenPortrait();
        }
    }

    //竖屏
    private void setScreenPortrait() {
        // The controller flag is cleared first, because pub message handlers check isFullScreen to
        // decide whether to buffer. The video area gets the full width and ratio height, the
        // document area is shown again, and the animation moves the area back above the documents.
        mVideoController.setFullScreen(false);
        mDocArea.setVisibility(View.VISIBLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LinearLayout.LayoutParams videoAreaParams= (LinearLayout.LayoutParams) mVideoArea.getLayoutParams();
        videoAreaParams.height=mWid* wHidRatio /mWidRatio;
        videoAreaParams.width=mWid;
        mVideoArea.setLayoutParams(videoAreaParams);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AnimationUtil.getInstance(this).movePosition(mVideoArea,mDocArea);
    }

    /**
     * 横屏
     */
    private void setScreenLandscape() {
        // In landscape the old portrait width becomes the height, and the width follows the ratio.
        // For example, mWid 1080 with ratios 16 and 9 gives 1080*16/9 = 1920.
        mVideoController.setFullScreen(true);
        mDocArea.setVisibility(View.GONE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LinearLayout.LayoutParams videoAreaParams= (LinearLayout.LayoutParams) mVideoArea.getLayoutParams();
        videoAreaParams.height=mWid;
        videoAreaParams.width=videoAreaParams.height*mWidRatio/wHidRatio;
        videoAreaParams.gravity= Gravity.CENTER;
        mVideoArea.setLayoutParams(videoAreaParams);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        AnimationUtil.getInstance(this).recoveryPosition(mVideoArea,mDocArea);
    }

    //退出监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the topmost layer first: an open vote, then the chat view, then full screen.
        // With none of these open it shows the leave dialog, so the key is always consumed and
        // never finishes the activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            //投票点击back消失
            if (mLive != null && mVoteView != null && mVoteView.isShow()) {
                mLive.removeView(mVoteView);
                mVoteView = null;
                return true;
            }
            if (mMessagePage != null && mMessagePage.isChatShow()) {
                mMessagePage.removeChatView();
                return true;
            }
            if (mVideoController != null && mVideoController.isFullScreen()) {
                setScreenPortrait();
                return true;
            }
            DialogTool.signOutLiveDialog(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //离开课堂
    @Override
    public void onLeaveChannel() {
        // Releases the views before the room interface is destroyed. Clearing the room observer
        // stops further callbacks from reaching the fragments, which are set to null here.
        releaseResources();
        GardaVexWhiteBoardKit.getInstance().destroyInstance();
        CHRoomInterface.getInstance().registerRoomObserver(null);
        if (mDocPage != null) {
            mDocPage.stopWarmVideo();
            mDocPage = null;
        }
        mClassRoomPage = null;
        mMessagePage = null;
        mQuestionPage = null;
        // Local video and audio are disabled before destroy, and finish comes last.
        CHRoomInterface.getInstance().enableLocalVideo("", false);
        CHRoomInterface.getInstance().enableLocalAudio(false);
        CHRoomInterface.getInstance().destroy();
        finish();
    }

    //聊天信息
    @Override
    public void onChatMessageArrival(RoomUser fromuser, String msg, String extensionMsg) {
        // The metadata arrives as JSON in extensionMsg: time, msgtype, nickname, role, sender.id
        // and the private target toUserID and toUserNickname.
        if(msg==null){return;}
        JSONObject obj = Tools.objectToJsonObject(extensionMsg);
        String timestamp = Tools.optString(obj, "time");
        String type = Tools.optString(obj, "msgtype");
        String nickname = Tools.optString(obj, "nickname");
        int role = obj.optInt("role");
        JSONObject sender = obj.optJSONObject("sender");
        String userId = "";
        if (sender != null) {
            userId = Tools.optString(sender, "id");
        }
        String toId = Tools.optString(obj, "toUserID");
        String toNickName = Tools.optString(obj, "toUserNickname");
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        if(mySelf==null){
            return;
        }
        MessageBean messages = null;
        // For an image, the path must contain exactly one dot. "-1" is inserted before the
        // extension and the room protocol and host are prepended; for example "/up/pic.jpg"
        // becomes protocol + host + "/up/pic-1.jpg". Paths with any other number of dots add no
        // message.
        if (type.equals("onlyimg")) {
            String[] split = msg.split("\\.");
            if (split.length == 2) {
                String newImagePath = split[0] + "-1" + "." + split[1];
                String bigImagePath=RoomVariable.protocol + RoomVariable.host + newImagePath;
                MessageBean.MessageItemForImages messageBean= new MessageBean.MessageItemForImages(userId, nickname, timestamp, type, false, bigImagePath);
                RoomSession.messages.add(messageBean);
                if (role==0) {
                    RoomSession.adminMessages.add(messageBean);
                }
            }
        }
        else {
            boolean isPrivate = false;
            // A message with no target is public: it becomes the controller's current message and
            // a bullet comment, while private messages keep the target nickname.
            if (TextUtils.isEmpty(toId)) {
                isPrivate = false;
                toNickName = null;
                mVideoController.setmCurrentMessage(msg);
            } else {
                isPrivate = true;
            }
            // A message is the local user's own when the sender id equals the local peer id; it
            // then uses the local user's name and is also stored in myselfMessages.
            if (mySelf.peerId.equals(userId)) {
                MessageBean.MessageItemForSelf messageBean= new MessageBean.MessageItemForSelf(mySelf.peerId, mySelf.nickName, timestamp, type, msg, isPrivate, toNickName);
                messages=messageBean;
                RoomSession.myselfMessages.add(messageBean);
            } else {
                MessageBean.MessageItemForOthers messageBean =new MessageBean.MessageItemForOthers(userId, nickname, timestamp, type, msg, isPrivate);
                messages=messageBean;
                // Role 0 senders are also copied into adminMessages.
                if (role==0) {
                    RoomSession.adminMessages.add(messageBean);
                }
            }
            RoomSession.messages.add(messages);
            if (!isPrivate) {
                //添加弹幕
                mVideoController.addDanmu();
            }
        }

        // The chat page is refreshed, and the red point appears only if chat is not the current
        // tab.
        if(mMessagePage!=null){
            mMessagePage.notifyDataSetChanged();
            setRemindRedpointState(2, View.VISIBLE);
        }
    }

    @Override
    public void onConnectionStateChanged(int state) {
        // State 4 shows the reconnect view and clears all playback, state 5 finishes the activity,
        // and any other state is ignored.
        if (state == 4) {
            //重连
            ShowOrHideReconnect(true);
            releaseResources();

        } else if (state == 5) {
            finish();
        }
    }

    //全屏时缓存消息，回到竖屏后再处理
    private void addHomeMessageToBuffer(Object... objects) {
        // Stores the arguments in the order onConfigurationChanged casts them back, under the same
        // lock used while draining.
        synchronized (RoomSession.class) {
            if (mHomeMessageBuffer != null) {
                RoomCacheMessage msg = new RoomCacheMessage();
                msg.setObjects(objects);
                mHomeMessageBuffer.add(msg);
            }
        }
    }

    /**
     * pub  广播信息
     */
    @Override
    public void onPubMsg(String msgid, String msgType, long ts, String data, boolean isFrom, String id, String sessionId) {

        // Dispatches on msgType and ignores unknown types. Luck draw, draw result, call roll and
        // vote messages that arrive in full screen first switch to portrait and buffer themselves,
        // so their pop-ups appear only after the layout is portrait.
        switch (msgType) {
            case "ClassBegin":
                acceptSignalingClassBegin();
                break;
            //公告  通知消息
            case "LiveNoticeBoard":
            case "LiveNoticeInform":
                // LiveRoomManage stores the notice, and the room tab (index 1) gets its red point.
                LiveRoomManage.getInstance().onRemotePub(msgType, ts, data);
                if (mClassRoomPage != null) {
                    mClassRoomPage.notifyDataSetChanged();
                    setRemindRedpointState(1, View.VISIBLE);
                }
                break;
            case "LiveQuestions":
                // Questions go through the same store and mark the questions tab (index 3).
                LiveRoomManage.getInstance().onRemotePub(msgType, ts, data);
                if (mQuestionPage != null) {
                    mQuestionPage.notifyDataSetChanged();
                    setRemindRedpointState(3, View.VISIBLE);
                }
                break;
            //打赏礼物
            case "LiveGivigGifts":
                JSONObject object = Tools.objectToJsonObject(data);
                if (mMessagePage != null) {
                    String time = Tools.getTimeHHmm(ts);
                    String nickName = Tools.optString(object, "nickname");
                    // num must be a decimal integer string, or Integer.parseInt throws.
                    int num = Integer.parseInt(Tools.optString(object, "num"));
                    RoomSession.messages.add(new MessageBean.MessageItemForGifts(time, num, nickName));
                    mMessagePage.notifyDataSetChanged();
                }
                break;
            //抽奖开始
            case "LiveLuckDraw":
                CHToolsPopupWindow.getInstance().dismiss();
                if (mVideoController.isFullScreen()) {
                    setScreenPortrait();
                    addHomeMessageToBuffer(msgid, msgType, ts, data, isFrom, id, sessionId);
                    return;
                }
                doLiveLuckDraw(data);
                break;

            //抽奖结果
            case "LiveLuckDrawResult":
                CHToolsPopupWindow.getInstance().dismiss();
                if (mVideoController.isFullScreen()) {
                    setScreenPortrait();
                    addHomeMessageToBuffer(msgid, msgType, ts, data, isFrom, id, sessionId);
                    return;
                }
                doLiveLuckDrawResult(data, ts);
                break;
            //点名
            case "LiveCallRoll":
                CHToolsPopupWindow.getInstance().dismiss();
                if (mVideoController.isFullScreen()) {
                    setScreenPortrait();
                    addHomeMessageToBuffer(msgid, msgType, ts, data, isFrom, id, sessionId);
                    return;
                }
                doLiveCallRoll(ts, data, isFrom);
                break;
            case "VoteStart":
                CHToolsPopupWindow.getInstance().dismiss();
                acceptSignalingVoteStart(msgid, msgType, ts, data, isFrom, id, sessionId);
                break;
            //公开投票的结果
            case "PublicVoteResult":
                CHToolsPopupWindow.getInstance().dismiss();
                acceptSignalingVoteResult(msgid, msgType, ts, data, isFrom, id, sessionId);
                break;
            case "LiveAllNoChatSpeaking":
                mMessagePage.setChatState(true, 1);
                break;
            case "Notice_ChangeMediaLine":
                CHToolsPopupWindow.getInstance().dismiss();
                showNetWork();
                break;
            case "Server_Sort_Result":
                // Only the result for the current raise-hand round is accepted; its JSON is read
                // from the sessionId argument.
                if (mHandMsgId != null && msgid.equals("Server_" + mHandMsgId)) {
                    if(mVideoController!=null){
                        JSONObject sortResult = Tools.objectToJsonObject(sessionId);
                        mVideoController.acceptSortResult(sortResult, mStudentNums);
                    }
                }
                break;
            case "RaiseHandStart":
                acceptRaiseHandStart(msgid);
                break;
            case "Barrage":
                if(mVideoController!=null){
                    mVideoController.openDanmu(true,true);;
                }
                break;
            case "LocalMovieStateChanged":
                JSONObject jsonObject = Tools.objectToJsonObject(data);
                acceptLocalMovieStateChanged(jsonObject);
                break;
        }
    }

    //举手
    private void acceptRaiseHandStart(String msgId) {
        // The message id is stored both here and in SendingSignalling, and a positive result is
        // sent straight away before the controller's hand view is shown.
        this.mHandMsgId = msgId;
        SendingSignalling.getInstance().saveMessageId(msgId);
        SendingSignalling.getInstance().sendRaiseHandResult(true);
        if(mVideoController!=null){
            mVideoController.setHandView();
        }
    }

    //删除房间信息
    @Override
    public void onDelMsg(String msgID, String msgType, long ts) {
        // Undoes the matching pub messages: closes the draw and timer pop-ups, lifts the room-wide
        // chat mute, removes the vote and turns bullet comments off. Deleting ClassBegin leaves
        // the room.
        super.onDelMsg(msgID, msgType, ts);
        switch (msgType) {
            //抽奖
            case "LiveLuckDraw":
                LuckDrawPopupWindow.getInstance().dismiss();
                break;
            //点名
            case "LiveCallRoll":
                //关闭计时器
                TimerPopupWindow.getInstance().closePupWindow();
                break;
            case "LiveAllNoChatSpeaking":
                mMessagePage.setChatState(false, 1);
                break;
            case "VoteStart":
                removeVote();
                break;
            case "ClassBegin":
                CHRoomInterface.getInstance().leaveRoom();
                break;
            case "Barrage":
                if(mVideoController!=null){
                    mVideoController.openDanmu(false,false);;
                }
                break;
            case "LocalMovieStateChanged":
                acceptDelLocalMovieStateChanged(msgID);
                break;
        }
    }


    private void acceptLocalMovieStateChanged(JSONObject jsonObject) {
        // The attributes field holds a nested string that is parsed into a map. Only audio files
        // (isVideo false) show the audio bar here.
        String attributes = Tools.optString(jsonObject, "attributes");
        HashMap<String, Object> map = Tools.stringToHashMap(attributes);
        boolean isVideo = Tools.isTrue(map.get("isVideo"));
        if (!isVideo) {
            mVideoController.showMp3(true);
        }
    }

    //停止播放
    private void acceptDelLocalMovieStateChanged(String msgID) {
        // Hides the audio bar whatever the deleted message id is.
        mVideoController.showMp3(false);
    }

    //开始上课
    private void acceptSignalingClassBegin() {
        // Refreshes the question and chat pages for the started class and stops the warm-up video
        // on the document page.
        if (mQuestionPage != null) {
            mQuestionPage.updateViewState();
        }
        if (mMessagePage != null) {
            mMessagePage.updateViewState(false);
        }
        if (mDocPage != null) {
            mDocPage.stopWarmVideo();
        }
    }

    //发布状态有摄像头
    private void changerPublihState(RoomUser user) {

        // For the teacher, publishstate 0 shows the no-video placeholder and 1 removes it. Other
        // users get a seat when publishstate is 1 and lose it when it is 0. The controller is
        // updated for every user.
        int publishstate = user.publishstate;
        if (user.role == 0) {
            if (mVideoView != null) {
                if (publishstate == 0) {
                    mVideoView.showLiveNoVideo();
                } else if (publishstate == 1) {
                    mVideoView.hidePlaceHolder();
                }
            }
        } else {
            if (publishstate == 1) {
                if(!mMicStuMap.containsKey(user.peerId)){
                    addYSVideoView(user);
                }
                CHVideoView micStu = getMicStu(user.peerId);
                RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
                if (micStu != null && mySelf!=null) {
                    // The local user's seat plays the local preview from the first camera id.
                    // Remote seats show no-video until onRemoteVideoStateChanged starts their
                    // stream.
                    if (user.peerId.equals(mySelf.peerId)) {

                        micStu.setPeerId(user.peerId);
                        if(user.mCameraIds!=null&&user.mCameraIds.size()>0){
                            micStu.setSourceId(user.mCameraIds.get(0));
                        }
                        micStu.hidePlaceHolder();
                        micStu.hideLoadData();
                        micStu.playLocalVideo();
                    }
                    else {
                        micStu.showLiveNoVideo();
                    }
                }

                changeVideoItemState(user,micStu);

            } else if (publishstate == 0) {
                removeYSVideoView(user);
                // The seat was just removed, so this call returns at its null check.
                changeVideoItemState(user,null);
            }
        }

        if (mVideoController != null) {
            mVideoController.upDate(user);
        }
    }

    /**
     * 投票开始
     *
     * @param msgid
     * @param msgType
     * @param ts
     * @param data
     * @param isFrom
     * @param id
     * @param sessionId
     */
    private void acceptSignalingVoteStart(String msgid, String msgType, long ts, Object data, boolean isFrom, String id, String sessionId) {
        // A status of isSetVoteInfo only removes the current vote. If data is not valid JSON, the
        // error is printed and the vote is still shown.
        try {
            JSONObject jsonObject = new JSONObject((String) data);
            String status = Tools.optString(jsonObject, "status");
            if ("isSetVoteInfo".equals(status)) {
                removeVote();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mVideoController.isFullScreen()) {
            setScreenPortrait();
            addHomeMessageToBuffer(msgid, msgType, ts, data, isFrom, id, sessionId);
            return;
        }
        //投票的时候弹出框存在  移除
        if (mMessagePage != null) {
            // Open page pop-ups are dismissed so they do not sit over the vote view.
            mMessagePage.dismissPopup();
        }
        if (mQuestionPage != null) {
            mQuestionPage.dismissPopup();
        }
        doVoteStart((String) data, ts, false);
    }

    //投票结果
    private void acceptSignalingVoteResult(String msgid, String msgType, long ts, Object data, boolean isFrom, String id, String sessionId) {

        // Results take the same path as a starting vote, passing isResult true to doVoteStart.
        if (mVideoController.isFullScreen()) {
            setScreenPortrait();
            addHomeMessageToBuffer(msgid, msgType, ts, data, isFrom, id, sessionId);
            return;
        }
        if (mMessagePage != null) {
            mMessagePage.dismissPopup();
        }
        if (mQuestionPage != null) {
            mQuestionPage.dismissPopup();
        }
        doVoteStart((String) data, ts, true);
    }

    //点名
    private void doLiveCallRoll(long ts, String data, boolean isFrom) {
        // Any open vote is removed first, and the timer pop-up is sized to the pager.
        removeVote();
        TimerPopupWindow.getInstance().initPopupWindow(this, mViewPager.getWidth(), mViewPager.getHeight(), ts, data, isFrom);
    }

    //中奖的名单
    private void doLiveLuckDrawResult(String data, long ts) {
        // Winners are read from data.winners.winners. Each name is collected for the pop-up; if
        // the local user is among them, a notice is added to the room page and its tab gets a red
        // point. On a JSON error the trace is printed and no pop-up is shown.
        try {
            JSONObject jsonObject = new JSONObject(data);
            List<String> strings = new ArrayList<>();
            JSONObject winners = jsonObject.optJSONObject("winners");
            String time = Tools.getTimeMMddHHmm(ts);
            JSONArray winnersArr = winners.optJSONArray("winners");
            JSONObject jsonItem = null;
            for (int i = 0; i < winnersArr.length(); i++) {
                jsonItem = (JSONObject) winnersArr.get(i);
                String buddyname = Tools.optString(jsonItem, "buddyname");
                String buddyid = Tools.optString(jsonItem, "buddyid");
                strings.add(buddyname);
                RoomUser user = CHRoomInterface.getInstance().getMySelf();
                if (user.peerId.equals(buddyid)) {
                    String content = getResources().getString(R.string.luck_inform);
                    ListRoomItemBean.NoticeItemBean item = new ListRoomItemBean.NoticeItemBean("LiveNoticeInform", content, Tools.getTimeHHmm(ts));
                    LiveRoomManage.mRoomNotice.add(item);
                    if(mClassRoomPage!=null){
                        mClassRoomPage.notifyDataSetChanged();
                        setRemindRedpointState(1, View.VISIBLE);
                    }
                }
            }
            removeVote();
            LuckDrawPopupWindow.getInstance().showLuckDrawDatas(this, mLive.getWidth(), mLive.getHeight(), strings, time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //抽奖
    private void doLiveLuckDraw(String data) {
        // Only a luckyState of "pub" shows the drawing pop-up; other states and bad JSON do
        // nothing.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String status = Tools.optString(jsonObject, "luckyState");
            if ("pub".equals(status)) {
                removeVote();
                LuckDrawPopupWindow.getInstance().showLucking(this, mViewPager.getWidth(), mViewPager.getHeight());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //投票弹框
    private void doVoteStart(String json, long ts, boolean isResult) {
        // The view is reused if present, and removeView runs before addView so adding a view that
        // is already attached does not throw IllegalStateException.
        if (mVoteView == null) {
            mVoteView = new VoteView(this);
        }
        mVoteView.setDatas(mLive, json, ts, isResult);
        mLive.removeView(mVoteView);
        mLive.addView(mVoteView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    //移除投票
    private void removeVote() {
        // Only a showing vote is removed, and the reference is cleared so the next vote builds a
        // new view.
        if (mVoteView != null && mVoteView.isShow()) {
            mLive.removeView(mVoteView);
            mVoteView = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases playback and unregisters the room observer so no callback reaches this activity
        // after it is destroyed.
        releaseResources();
        CHRoomInterface.getInstance().registerRoomObserver(null);
        if (mVideoView != null) {
            mVideoView = null;
        }
    }

    //释放
    private void releaseResources() {
        // Runs on connection loss, reconnect, leaving and destroy, so it can run more than once.
        // It resets the ids, stops the teacher stream and every seat stream, clears the row and
        // the map together, and resets the pop-up singletons and LiveRoomManage.
        mStudentNums = 0;
        mCurPeerId = "";
        mHandMsgId = "";
        mVideoController.release();
        if (mVideoView != null) {
            mVideoView.unPlayRemoteVideo(mVideoView.getStreamId());
        }
        if(mMicStuMap!=null&&mLlMicStu!=null){
            for (String peerId:mMicStuMap.keySet()) {
                CHVideoView videoView=mMicStuMap.get(peerId);
                if(videoView!=null){
                    videoView.unPlayVideo(peerId);
                }
            }
            mLlMicStu.removeAllViews();
            mMicStuMap.clear();
        }
        TimerPopupWindow.getInstance().closePupWindow();
        TimerPopupWindow.getInstance().resetInstance();
        LuckDrawPopupWindow.getInstance().resetInstance();
        LiveRoomManage.getInstance().reset();
    }

    /**
     * 切换到聊天页面，点击聊天列表中的图片
     *
     * @param url
     */
    @Override
    public void onChatListImageClick(String url) {
        // The viewer is created once over mLive and reused for later clicks.
        if(mFullScreenImageView==null){
            mFullScreenImageView = new FullScreenImageView(this, mLive);
        }
        mFullScreenImageView.show(url);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // The selected page is already current, so the GONE branch of setRemindRedpointState
        // applies and clears its red point.
        setRemindRedpointState(position, View.GONE);
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onJoinChannelSuccess() {
        // Hides the overlay shown by onStart or onConnectionLost.
        mLoadingView.hide();
    }

}
