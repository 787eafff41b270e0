/*
 * Owns the single small-blackboard overlay on the classroom screen: it reacts to room messages,
 * builds the overlay on first use and tears it down when the board is closed. setWhiteBoardView
 * must run first, because state messages are ignored while no container is set.
 * acceptSmallBlackBoardState moves the state, creates the view through show, sets who may draw and
 * refreshes the title. acceptShowUserSmallBlackBoard records which student the teacher is viewing,
 * and acceptSetSmallBlackBoardImage uses that id to decide whose picture becomes the board
 * background.
 */
package com.ralvovo.manage;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.gardavex.whiteboardsdk.manage.GardaVexRoomManage;
import com.gardavex.whiteboardsdk.manage.GardaVexWhiteBoardKit;
import com.gardavex.whiteboardsdk.manage.WhiteBoard;
import com.gardavex.whiteboardsdk.widget.WhiteBoardView;
import com.ralvovo.bean.BlackboardState;
import com.ralvovo.bean.MsgType;
import com.ralvovo.viewUi.CHBlackboardUploadPop;
import com.resources.theme.CHThemeListener;
import com.resources.theme.CHThemeUtils;
import com.resources.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小黑板:老师发布 smallBlackBoardState(state 1 准备, 2 分发给学生书写, 3 回收),小黑板是白板
 * 实例 "small-black-board",盖在白板区中间。学生可以上传图片作为小黑板底图
 * (setSmallBlackBoardImage: {"userId", "img"}),老师可以查看某个学生(showUserSmallBlackBoard: {"userId"})。
 */
public class BlackboardManager {
    private static final String BOARD_ID = "small-black-board";
    private static BlackboardManager mInstance;
    private Activity mActivity;
    private FrameLayout mContainer;
    private FrameLayout mRoot;
    private WhiteBoardView mBoardView;
    private TextView mTitle;
    /**
     * Returns to NONE only in acceptDelCreateSmallBlackBoard; the title text and drawing rights
     * follow this value.
     */
    private BlackboardState mState = BlackboardState.NONE;
    private boolean isPrivateVoice;
    private String mViewedUserId;

    public static synchronized BlackboardManager getInstance() {
        if (mInstance == null) {
            mInstance = new BlackboardManager();
        }
        return mInstance;
    }

    public void setWhiteBoardView(Activity activity, FrameLayout container) {
        mActivity = activity;
        mContainer = container;
    }

    public BlackboardState getBlackboardState() {
        return mState;
    }

    public void acceptSmallBlackBoardState(JSONObject data, String fromID, boolean inList) {
        if (mContainer == null || data == null) {
            return;
        }
        // Unknown states leave everything untouched, and no view is created.
        switch (data.optInt("state")) {
            case 1:
                mState = BlackboardState.PREPARING;
                break;
            case 2:
                mState = BlackboardState.DISPATCHED;
                break;
            case 3:
                mState = BlackboardState.RECYCLED;
                break;
            default:
                return;
        }
        // show returns at once when the overlay already exists, so repeated state messages reuse
        // one board.
        show();
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        boolean isTeacher = mySelf != null && mySelf.role == RoomUser.ROLE_TYPE_TEACHER;
        // 分发后学生可写,回收后只有老师可写
        mBoardView.setCandraw(isTeacher || mState == BlackboardState.DISPATCHED);
        updateTitle();
    }

    private void show() {
        if (mRoot != null) {
            return;
        }
        mRoot = new FrameLayout(mActivity);
        mRoot.setBackgroundColor(Color.DKGRAY);
        mBoardView = new WhiteBoardView(mActivity);
        mBoardView.setWhiteBoardColor(Color.parseColor("#2F4F4F"));
        mRoot.addView(mBoardView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mTitle = new TextView(mActivity);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setPadding(16, 8, 16, 8);
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A title tap opens the upload popup only while the board is dispatched, which is
                // also when the title says so.
                if (mState == BlackboardState.DISPATCHED) {
                    CHBlackboardUploadPop.getInstance().show(v);
                }
            }
        });
        mRoot.addView(mTitle, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        // Before layout the measured size is 0, so the layout params size is used instead;
        // MATCH_PARENT and WRAP_CONTENT are negative and fall through to full size.
        int w = mContainer.getWidth() > 0 ? mContainer.getWidth() : mContainer.getLayoutParams().width;
        int h = mContainer.getHeight() > 0 ? mContainer.getHeight() : mContainer.getLayoutParams().height;
        // The overlay takes 70% of each side and is centred; a 1000x600 container gives a 700x420
        // overlay.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w > 0 ? w * 7 / 10 : FrameLayout.LayoutParams.MATCH_PARENT, h > 0 ? h * 7 / 10 : FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        mContainer.addView(mRoot, lp);
        WhiteBoard board = GardaVexWhiteBoardKit.getInstance().createWhiteBoard(mActivity, mBoardView, BOARD_ID);
        board.openDocument("0", false);
    }

    private void updateTitle() {
        if (mTitle == null) {
            return;
        }
        String text;
        switch (mState) {
            case PREPARING:
                text = "小黑板(准备中)";
                break;
            case DISPATCHED:
                text = "小黑板(书写中,点此上传图片)";
                break;
            default:
                text = "小黑板(已回收)";
                break;
        }
        // The private chat flag only appends a suffix, so it is kept across every state change.
        mTitle.setText(isPrivateVoice ? text + " 私聊中" : text);
    }

    //关闭小黑板
    public void acceptDelCreateSmallBlackBoard() {
        // The view is detached before the board is destroyed, and every reference is cleared so a
        // later state message builds a new overlay.
        if (mRoot != null && mContainer != null) {
            mContainer.removeView(mRoot);
        }
        if (mRoot != null) {
            GardaVexWhiteBoardKit.getInstance().destroyWhiteboard(BOARD_ID);
        }
        mRoot = null;
        mBoardView = null;
        mTitle = null;
        mViewedUserId = null;
        mState = BlackboardState.NONE;
    }

    //上传的图片作为自己小黑板的底图,并通知房间
    public void uploadBlackboardImg(String peerId, String imgFile) {
        JSONObject data = new JSONObject();
        try {
            data.put("userId", peerId);
            data.put("img", imgFile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The message id is distinct per peer; peer p1 gives setSmallBlackBoardImage_p1.
        CHRoomInterface.getInstance().pubMsg("setSmallBlackBoardImage", "setSmallBlackBoardImage_" + peerId, MsgType.__all.name(), data.toString(), true, null, null);
    }

    public void acceptSetSmallBlackBoardImage(JSONObject data) {
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        String userId = Tools.optString(data, "userId");
        // 自己的图片,或老师查看中的学生的图片
        if (mBoardView == null || mySelf == null || !(userId.equals(mySelf.peerId) || (mySelf.role == RoomUser.ROLE_TYPE_TEACHER && userId.equals(mViewedUserId)))) {
            return;
        }
        String img = Tools.optString(data, "img");
        // Relative paths are joined to the room server, so upload/a.png becomes protocol + server
        // + ":" + port + "/upload/a.png", and a leading slash is not doubled.
        String url = img.startsWith("http") ? img : GardaVexRoomManage.getInstance().getProtocol() + GardaVexRoomManage.getInstance().getServer() + ":" + GardaVexRoomManage.getInstance().getPort() + (img.startsWith("/") ? "" : "/") + img;
        CHThemeUtils.loadImg(url, new CHThemeListener.CHSkinLoadImageListener() {
            @Override
            public void onSkinLoadImage(Drawable drawable) {
                // The board may have been closed while the image loaded, hence the second null
                // check; the transparent board colour lets the picture show through.
                if (mBoardView != null) {
                    mBoardView.setWhiteBoardColor(Color.TRANSPARENT);
                    mBoardView.setBackground(drawable);
                }
            }
        });
    }

    //老师查看某个学生的小黑板
    public void acceptShowUserSmallBlackBoard(JSONObject data) {
        // Does nothing before the overlay exists, so a view request that arrives earlier is lost.
        if (mTitle == null) {
            return;
        }
        mViewedUserId = Tools.optString(data, "userId");
        RoomUser user = CHRoomInterface.getInstance().getUser(mViewedUserId);
        if (user != null) {
            // This title lasts until updateTitle runs again on a state change or a private chat
            // change.
            mTitle.setText("小黑板:" + user.nickName);
        }
    }

    public void setPrivateVoiceState(boolean isPrivate) {
        isPrivateVoice = isPrivate;
        updateTitle();
    }

    public void release() {
        acceptDelCreateSmallBlackBoard();
        isPrivateVoice = false;
        // With the container cleared, state messages are ignored until setWhiteBoardView is called
        // again.
        mContainer = null;
        mActivity = null;
    }
}
