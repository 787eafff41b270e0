/*
 * Overlay for a course video with a loading indicator, a pause marker and a bar holding a
 * fullscreen toggle. The bar starts hidden; showControllerView shows it and schedules mHide, which
 * hides it again 3 seconds later. Tapping the toggle flips isFull, swaps the icon and reports the
 * new state to the listener, if one is set.
 */
package com.daldatia.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daldatia.R;
import com.daldatia.listener.OnCHVideoListener;

/**
 * 直播课件视频上的控制层：加载中、暂停标记、全屏按钮。点画面时显示 3 秒。
 */
public class CHFullScreenVideoController extends FrameLayout implements View.OnClickListener {
    private View mLoading;
    private View mPause;
    private ImageView mIvFull;
    private View mBar;
    private OnCHVideoListener mListener;
    private boolean isFull;
    /**
     * Posted on this view's message queue by showControllerView and run once after the delay.
     */
    private Runnable mHide = new Runnable() {
        @Override
        public void run() {
            mBar.setVisibility(GONE);
        }
    };

    public CHFullScreenVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_video_controller, this, true);
        mLoading = findViewById(R.id.pb_video_loading);
        mPause = findViewById(R.id.iv_video_pause);
        mBar = findViewById(R.id.ll_video_bar);
        mIvFull = findViewById(R.id.iv_video_full);
        mIvFull.setOnClickListener(this);
        // The bar stays hidden until showControllerView is called.
        mBar.setVisibility(GONE);
    }

    public void setListener(OnCHVideoListener listener) {
        this.mListener = listener;
    }

    public void hideLaoding() {
        mLoading.setVisibility(GONE);
    }

    public void setPauseState() {
        mPause.setVisibility(VISIBLE);
    }

    public void showControllerView() {
        mBar.setVisibility(VISIBLE);
        // Drops any pending hide so each call restarts the full 3 s window instead of hiding
        // early.
        removeCallbacks(mHide);
        postDelayed(mHide, 3000);
    }

    @Override
    public void onClick(View v) {
        // isFull starts false, so the first tap asks for fullscreen and shows the exit icon.
        isFull = !isFull;
        mIvFull.setImageResource(isFull ? R.mipmap.icon_exit_full_screen : R.mipmap.icon_full_screen);
        if (mListener != null) {
            mListener.switchFullscreen(isFull);
        }
    }
}
