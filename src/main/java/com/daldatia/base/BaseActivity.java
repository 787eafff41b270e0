/*
 * Hosts a full-size overlay above the activity's content and restores stored display settings each
 * time the activity starts. onStart builds the overlay inside android.R.id.content, tints it when
 * the stored eye-protection flag is on, and reapplies the stored brightness. onStop removes that
 * overlay and any network or reconnect view. The layout params made in initEye are shared by the
 * overlay, the network banner and the reconnect view. The show methods check mContent, which only
 * initEye sets, so they attach nothing before the first onStart. showNetWork and startTime share
 * the animation and timer that release cancels on destroy.
 */
package com.daldatia.base;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;

import gardavex.room.CHRoomInterface;

import com.daldatia.R;
import com.daldatia.utils.VersionUtil;
import com.resources.utils.SPUtils;
import com.ralvovo.utils.ScreenUtils;

public class BaseActivity extends AppCompatActivity {
    private ViewGroup mContent;        //窗体内容视图
    public View mWindowView;            //源码方式实现护眼模式，建立此变量
    private View mNetworkView;
    private View mReconnectView;

    private WindowManager.LayoutParams mParams;

    private AnimationDrawable mAnimationDrawable;
    private CountDownTimer mTimer;

    /**
     * True while the reconnect view is not attached; it keeps ShowOrHideReconnect(true) from
     * adding the same view twice, which addView would reject because the view already has a
     * parent.
     */
    private boolean isReconnect = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null bundle means the activity is being recreated from saved state, so the session
        // is left and the activity finished rather than rebuilt.
        if (savedInstanceState != null) {
            CHRoomInterface.getInstance().leaveRoom();
            finish();
        }
        ScreenUtils.getInstance().setActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initEye();
        boolean openOrClose = (Boolean) SPUtils.get(this, "EyeData", "EyeOpenOrClose", false);
        // The saved brightness defaults to the current system value, so with nothing stored the
        // window keeps the system brightness.
        int saveScreen = (Integer) SPUtils.get(this, "EyeData", "SaveScreen", getScreenBrightness(this));
        if (openOrClose) {
            // Low-alpha warm tint drawn over the content; with the flag off the overlay stays
            // transparent as set in initEye.
            mWindowView.setBackgroundColor(Color.parseColor("#1AFFECB2"));
        }
        setBrightness(this, saveScreen);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mContent != null) {
            mContent.setClickable(true);
            mContent.removeView(mWindowView);
            if (mNetworkView != null)
                mContent.removeView(mNetworkView);

            // Dropping the view and resetting the flag makes the next ShowOrHideReconnect(true)
            // inflate and attach a fresh view.
            if (mReconnectView != null) {
                mContent.removeView(mReconnectView);
                mReconnectView = null;
                isReconnect = true;
            }
        }
    }

    @Override
    public AppCompatDelegate getDelegate() {
        return SkinAppCompatDelegateImpl.get(this, this);
    }

    @Override
    public Resources getResources() {//还原字体大小的倍数
        Resources res = super.getResources();
        if (res != null) {
            // Pinning fontScale to 1 keeps text sizes fixed whatever font size is chosen in system
            // settings; the update runs only when the scale differs.
            if (res.getConfiguration().fontScale != 1) {//非默认值
                Configuration newConfig = res.getConfiguration();
                newConfig.fontScale = 1;
                res.updateConfiguration(newConfig, res.getDisplayMetrics());
            }
        }
        return res;
    }

    protected void initEye() {
        mContent = findViewById(android.R.id.content);
        // A new overlay is created on every start and onStop removes it, so starts and stops must
        // stay paired or overlays pile up.
        mWindowView = new FrameLayout(this);
        mWindowView.setBackgroundColor(Color.TRANSPARENT);
        mParams = new WindowManager.LayoutParams();
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mContent.addView(mWindowView, mParams);
    }


    public void showNetWork() {
        // Each call replaces the view and the timer of an earlier call that is still showing.
        if (mContent != null && mNetworkView != null)
            mContent.removeView(mNetworkView);
        if (mAnimationDrawable != null)
            mAnimationDrawable.stop();
        release();
        mNetworkView = getLayoutInflater().inflate(R.layout.layout_network, null, false);
        ImageView networkLoadingImg = mNetworkView.findViewById(R.id.iv_network);
        if (mContent != null) {
            mContent.addView(mNetworkView, mParams);
            // The background of iv_network in layout_network must be an AnimationDrawable, or this
            // cast throws ClassCastException.
            mAnimationDrawable = (AnimationDrawable) networkLoadingImg.getBackground();
            if (!mAnimationDrawable.isRunning()) {
                mAnimationDrawable.start();
                // The timer hides the banner after five seconds unless a later call or release
                // cancels it first.
                startTime();
            }
        }
    }

    public void ShowOrHideReconnect(boolean is) {
        if (mReconnectView == null) {
            mReconnectView = getLayoutInflater().inflate(R.layout.layout_reconnect, null, false);
        }
        if (mContent != null && mReconnectView != null) {
            if (is) {
                if (isReconnect) {
                    mContent.addView(mReconnectView, mParams);
                    isReconnect = false;
                }
            } else {
                mContent.removeView(mReconnectView);
                mReconnectView = null;
                isReconnect = true;
            }
        }
    }

    // 获取当前屏幕亮度值 0－255
    public int getScreenBrightness(Context context) {
        int nowBrightnessValue = 40;
        ContentResolver resolver = context.getContentResolver();
        try {
            nowBrightnessValue = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }


    // 设置当前Activity的屏幕亮度
    public void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Maps the 0–255 system scale to the window's 0–1 fraction, e.g. 128 × (1/255) ≈ 0.502.
        lp.screenBrightness = Float.valueOf(brightness) * (1f / 255f);
        activity.getWindow().setAttributes(lp);
    }

    public void setTitleBar() {
        // Only KitKat uses the translucent-status flag; Lollipop and later lay out behind the
        // status bar and paint it transparent, and older versions are left unchanged.
        if (VersionUtil.hasKitKat() && !VersionUtil.hasLollipop()) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (VersionUtil.hasLollipop()) {
            // 透明状态栏
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps its onFinish from touching views after the activity is gone.
        release();
    }


    public void startTime() {
        // Five-second countdown with one-second ticks; only onFinish does any work.
        mTimer = new CountDownTimer(5000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (mAnimationDrawable != null)
                    mAnimationDrawable.stop();
                if (mContent != null)
                    mContent.removeView(mNetworkView);
            }
        };
        mTimer.start();
    }

    public void release() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
