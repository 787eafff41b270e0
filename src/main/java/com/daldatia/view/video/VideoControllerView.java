/*
 * Overlay for the live video with a bar of close, fullscreen, barrage and hand-raise buttons, a
 * barrage layer, an audio-courseware marker and a hand-raise count. Close and fullscreen taps only
 * notify the listener, and the fullscreen icon changes when setFullScreen is called. Barrage and
 * hand-raise taps are handled here; the hand raise sends a signal for the local user. While
 * intercept is on, taps on the overlay toggle the bar.
 */
package com.daldatia.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.daldatia.R;
import com.daldatia.adapter.LiveMessagesAdapter;
import com.daldatia.manage.SendingSignalling;
import com.daldatia.view.barrage.Barrage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播视频上的控制层：关闭、全屏、弹幕开关和弹幕、音频课件标记、学生举手。
 */
public class VideoControllerView extends FrameLayout implements View.OnClickListener {
    private View mBar;
    private ImageView mIvFull;
    private ImageView mIvDanmu;
    private ImageView mIvHand;
    private ImageView mIvMp3;
    private TextView mTvHandNum;
    private FrameLayout mDanmuLayout;
    private OnVideoControllerListener mListener;
    /**
     * Changed only by setFullScreen, so the icon follows what the caller applied.
     */
    private boolean isFullScreen;
    private boolean isDanmuOpen;
    private boolean isIntercept;
    private boolean isHandUp;
    /**
     * Last public message; addDanmu shows it without clearing it, so two calls show it twice.
     */
    private String mCurrentMessage;
    /**
     * Grows on each barrage; its value modulo 4 picks the row.
     */
    private int mDanmuLine;

    public VideoControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_live_video_controller, this, true);
        mBar = findViewById(R.id.rl_controller_bar);
        mIvFull = findViewById(R.id.iv_controller_full);
        mIvDanmu = findViewById(R.id.iv_controller_danmu);
        mIvHand = findViewById(R.id.iv_controller_hand);
        mIvMp3 = findViewById(R.id.iv_controller_mp3);
        mTvHandNum = findViewById(R.id.tv_controller_hand_num);
        mDanmuLayout = findViewById(R.id.fl_danmu);
        findViewById(R.id.iv_controller_close).setOnClickListener(this);
        mIvFull.setOnClickListener(this);
        mIvDanmu.setOnClickListener(this);
        mIvHand.setOnClickListener(this);
        mIvDanmu.setVisibility(GONE);
        mIvHand.setVisibility(GONE);
        mIvMp3.setVisibility(GONE);
    }

    public void setOnVideoControllerListener(OnVideoControllerListener listener) {
        this.mListener = listener;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
        mIvFull.setImageResource(fullScreen ? R.mipmap.icon_exit_full_screen : R.mipmap.icon_full_screen);
    }

    //有老师视频时点击画面切换控制栏显示，没有视频时不拦截
    public void setIntercept(boolean intercept) {
        isIntercept = intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Toggles on the lift of a tap, not on down or move.
        if (isIntercept && event.getAction() == MotionEvent.ACTION_UP) {
            mBar.setVisibility(mBar.getVisibility() == VISIBLE ? GONE : VISIBLE);
            return true;
        }
        // While intercepting, every event is consumed so the gesture goes on to reach ACTION_UP
        // here; otherwise default handling applies.
        return isIntercept || super.onTouchEvent(event);
    }

    // ---------------- 弹幕

    public void setmCurrentMessage(String message) {
        mCurrentMessage = message;
    }

    //老师开启弹幕后显示弹幕开关；isOpen 同时决定当前是否显示
    public void openDanmu(boolean isOpen, boolean showSwitch) {
        isDanmuOpen = isOpen;
        // The switch and the open state are independent: the switch can show while barrages are
        // off.
        mIvDanmu.setVisibility(showSwitch ? VISIBLE : GONE);
        mIvDanmu.setImageResource(isOpen ? R.mipmap.icon_danmu_open : R.mipmap.icon_danmu_close);
        if (!isOpen) {
            // Turning off clears barrages already in flight.
            mDanmuLayout.removeAllViews();
        }
    }

    //当前公共消息作为一条弹幕从右向左飘过
    public void addDanmu() {
        // Nothing is shown while barrages are off or before any message is set.
        if (!isDanmuOpen || mCurrentMessage == null) {
            return;
        }
        Barrage barrage = new Barrage(LiveMessagesAdapter.getFaceMixed(getContext(), mCurrentMessage));
        final TextView tv = new TextView(getContext());
        tv.setText(barrage.getContent());
        // Barrage colour 0 is read as a colour resource id.
        tv.setTextColor(getResources().getColor(barrage.getColor(0)));
        tv.setSingleLine();
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Four rows 24 dp apart, so the fifth barrage returns to the top; at density 2 rows sit at
        // 0, 48, 96 and 144 px.
        lp.topMargin = (mDanmuLine++ % 4) * (int) (getResources().getDisplayMetrics().density * 24);
        mDanmuLayout.addView(tv, lp);
        // Before layout the width is 0, so the screen width is used instead.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        tv.setTranslationX(width);
        // Moves from the right edge to one width left of the origin over 8 s, then removes itself
        // so finished barrages do not pile up.
        tv.animate().translationX(-width).setDuration(8000).withEndAction(new Runnable() {
            @Override
            public void run() {
                mDanmuLayout.removeView(tv);
            }
        }).start();
    }

    // ---------------- 音频课件

    public void showMp3(boolean isShow) {
        mIvMp3.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void pauseMp3(boolean isPause) {
        // Dims the marker to 40% while paused instead of hiding it.
        mIvMp3.setAlpha(isPause ? 0.4f : 1f);
    }

    // ---------------- 举手

    //老师发起举手：学生显示举手按钮
    public void setHandView() {
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        // Only a student whose publishstate is 0 gets the button; anyone else sees no change.
        if (mySelf != null && mySelf.role == RoomUser.ROLE_TYPE_STUDENT && mySelf.publishstate == 0) {
            // Each new hand-raise round starts lowered.
            isHandUp = false;
            mIvHand.setImageResource(R.mipmap.icon_hand);
            mIvHand.setVisibility(VISIBLE);
        }
    }

    //排序结果 sortResult: [{peerId: nickname}, ...]，显示举手人数
    public void acceptSortResult(JSONObject data, int studentNums) {
        JSONArray sort = data.optJSONArray("sortResult");
        // A missing sortResult counts as 0 and hides the count; 3 entries with 20 students shows
        // 3/20.
        int num = sort == null ? 0 : sort.length();
        mTvHandNum.setText(num + "/" + studentNums);
        mTvHandNum.setVisibility(num > 0 ? VISIBLE : GONE);
    }

    //自己上台后不再显示举手
    public void upDate(RoomUser user) {
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        // Hides the button only for the local user's own update with a non-zero publishstate.
        if (mySelf != null && mySelf.peerId.equals(user.peerId) && user.publishstate != 0) {
            mIvHand.setVisibility(GONE);
        }
    }

    public void release() {
        // Clears barrages, hand-raise and audio marker; the bar, barrage switch and flags keep
        // their state.
        mDanmuLayout.removeAllViews();
        mIvHand.setVisibility(GONE);
        mTvHandNum.setVisibility(GONE);
        mIvMp3.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_controller_close) {
            if (mListener != null) {
                mListener.close();
            }
        } else if (id == R.id.iv_controller_full) {
            if (mListener != null) {
                // Asks for the opposite state; isFullScreen itself waits for setFullScreen.
                mListener.fullScreen(!isFullScreen);
            }
        } else if (id == R.id.iv_controller_danmu) {
            // Keeps the switch visible after a tap.
            openDanmu(!isDanmuOpen, true);
        } else if (id == R.id.iv_controller_hand) {
            RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
            if (mySelf != null) {
                // Flipped before sending, so the icon shows the state that was sent.
                isHandUp = !isHandUp;
                SendingSignalling.getInstance().sendRaiseHand(mySelf.peerId, isHandUp);
                mIvHand.setImageResource(isHandUp ? R.mipmap.icon_hand_up : R.mipmap.icon_hand);
            }
        }
    }

    public interface OnVideoControllerListener {
        void close();

        void fullScreen(boolean isFull);
    }
}
