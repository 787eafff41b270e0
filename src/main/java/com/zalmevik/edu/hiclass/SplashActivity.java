/*
 * Splash screen that waits 3 s while visible and then runs a permission prompt, a licence
 * agreement and a token refresh before opening the login or main screen. The delayed Handler
 * message starts the flow. requestPermission explains and requests two permissions, and
 * onRequestPermissionsResult continues only if both are granted. jumpOrShowContract skips the
 * licence once it has been accepted, and jumpToUse initializes push and network, then routes by
 * whether a token is stored. The two boolean fields carry state between the lifecycle callbacks
 * and the popups, and Cancel on either popup finishes the activity.
 */
package com.zalmevik.edu.hiclass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zalmevik.hiclass.HiClassApp;
import com.zalmevik.hiclass.activity.LoginActivity;
import com.zalmevik.hiclass.constant.HandlerConstant;
import com.zalmevik.hiclass.logreport.BusinessLogReport;
import com.zalmevik.hiclass.push.PushMsgService;
import com.zalmevik.hiclass.util.Const;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.SPUtil;
import com.zalmevik.hiclass.util.UtilTools;

public class SplashActivity extends Activity {
    public static final int TIME_OUT = 10*1000;
    /**
     * Delay in milliseconds between a resume and the start of the permission flow.
     */
    public static final int DURATION = 3000;
    /**
     * Kept so the anonymous request callbacks, where this is the callback object, can still build
     * Intents from the activity.
     */
    private Context mContext = SplashActivity.this;
    private LinearLayout mLlContent;
    private PopupWindow mPopupPermission;
    private PopupWindow mPopupContract;
    /**
     * True only between onResume and onPause. showContract checks it so a licence that arrives
     * while the activity is in the background does not open a popup.
     */
    private boolean mActivityShowing = false;
    /**
     * Set once the flow begins, so later resumes do not queue another start message.
     */
    private boolean mFlowStarted = false;

    /**
     * Only SPLASH_SHOW_POP is handled here. Other messages return false so they fall through to
     * default handling.
     */
    private Handler mHandler = new Handler( msg -> {

        if( msg.what == HandlerConstant.SPLASH_SHOW_POP)
        {
            mFlowStarted = true;
            requestPermission();
            return true;
        }

        return false;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // Used both as the parent when inflating popup layouts and as the anchor view for showing
        // them.
        mLlContent = findViewById(R.id.ll_content);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Until the permission flow has started, every resume restarts the 3000 ms wait before it.
        // onPause cancels a pending message, so leaving within 3 s postpones the flow until the
        // next resume.
        if( !mFlowStarted ) {
            mHandler.sendEmptyMessageDelayed(HandlerConstant.SPLASH_SHOW_POP,DURATION);
        }
        mActivityShowing = true;
    }

    @Override
    protected void onPause() {
        mActivityShowing = false;
        mHandler.removeMessages(HandlerConstant.SPLASH_SHOW_POP);
        super.onPause();
    }

    private void jumpOrShowContract(){
        // The agreed flag is persisted, so after the first acceptance the licence is never fetched
        // again.
        if( SPUtil.getInstance().isLicenceAgreed()){
            jumpToUse();
        } else {
            RequestUtil.getInstance().getLicense(this, new RequestUtil.RequestCallback<String>() {
                @Override
                public void success(String s) {
                    showContract(s);
                }

                @Override
                public void fail(int i, String s) {
                    // A failed fetch passes null, which showContract treats as empty. For example,
                    // on a network error the app goes straight to jumpToUse, the flag stays false,
                    // and the licence is requested again on the next launch.
                    showContract(null);
                }
            });
        }
    }

    private void showContract(String content){
        // Both conditions must hold to show the popup. If the activity is hidden or the content is
        // empty, the flow continues without asking for agreement.
        if( mActivityShowing && !TextUtils.isEmpty(content)) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.popup_contract, mLlContent, false);

            TextView tvAgreementContent = contentView.findViewById(R.id.tv_agreement_content);
            TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
            TextView tvAgree = contentView.findViewById(R.id.tv_agree);

            // The licence text is rendered as HTML, and LinkMovementMethod makes links in it
            // tappable.
            tvAgreementContent.setText(Html.fromHtml(content));
            tvAgreementContent.setMovementMethod(LinkMovementMethod.getInstance());

            tvCancel.setOnClickListener(v -> {
                if( mPopupContract != null) {
                    mPopupContract.dismiss();
                }
                finish();
            });

            tvAgree.setOnClickListener(v -> {
                if( mPopupContract != null) {
                    mPopupContract.dismiss();
                }

                // The flag is saved before navigating, so the popup does not return on later
                // launches.
                SPUtil.getInstance().setLicenceAgreed(true);
                jumpToUse();
            });

            // Full-screen popup that ignores outside touches, so only the two buttons can close
            // it.
            mPopupContract = new PopupWindow( contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupContract.setOutsideTouchable( false );
            mPopupContract.showAtLocation( mLlContent, Gravity.CENTER, 0, 0);
        } else {
            jumpToUse();
        }
    }

    /**
     * Returns true only when both permissions are granted. If either is missing, the explanatory
     * popup is shown.
     */
    private boolean isPermissionGranted(){

        int permissionWrite = ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE");
        int permissionPhone = ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_PHONE_STATE");

        return permissionWrite == PackageManager.PERMISSION_GRANTED
                && permissionPhone == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission(){

        if( isPermissionGranted() ) {
            jumpOrShowContract();
            return;
        }

        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_common_title_msg, mLlContent, false);

        TextView tvTitle = contentView.findViewById(R.id.tv_title);
        TextView tvMessage = contentView.findViewById(R.id.tv_message);
        TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
        TextView tvAgree = contentView.findViewById(R.id.tv_agree);

        tvTitle.setText(R.string.request_permission);
        tvMessage.setText(getString(R.string.permission_notice, getString(R.string.app_name)));

        tvCancel.setOnClickListener( v -> {
            if( mPopupPermission != null) {
                mPopupPermission.dismiss();
            }
            finish();
        });

        // The popup is dismissed before the system permission dialog appears so the two do not
        // overlap.
        tvAgree.setOnClickListener( v -> {
            if( mPopupPermission != null) {
                mPopupPermission.dismiss();
            }
            // The request code must match the case in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_PHONE_STATE" }, Const.REQUEST_CODE_PERMISSION);
        });

        mPopupPermission = new PopupWindow( contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupPermission.setOutsideTouchable( false );
        mPopupPermission.showAtLocation( mLlContent, Gravity.CENTER, 0, 0);

    }

    private void jumpToUse() {
        BusinessLogReport.reportAppStart(this);

        // Push refresh is wrapped so that an exception there cannot stop the navigation below.
        try {
            PushMsgService.refreshPushService(this, SPUtil.getInstance().getToken(),SPUtil.getInstance().getCustomerId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // HiClassApp.initNetWork sets up HTTP only when READ_PHONE_STATE is granted, which both
        // paths into this method have already checked.
        HiClassApp.getInstance().initNetWork();

        UtilTools.getTimeInMillis();
        // Success and failure are handled the same way: the token stored after the attempt decides
        // the destination. An empty token opens LoginActivity; otherwise the main screen opens.
        // finish keeps the splash off the back stack.
        RequestUtil.getInstance().refreshToken(this, new RequestUtil.RequestCallback<Integer>() {
            @Override
            public void success(Integer integer) {
                if (TextUtils.isEmpty(SPUtil.getInstance().getToken())) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    HiClassApp.getInstance().toMainActivity();
                }
                finish();
            }

            @Override
            public void fail(int i, String s) {
                if (TextUtils.isEmpty(SPUtil.getInstance().getToken())) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    HiClassApp.getInstance().toMainActivity();
                }
                finish();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch( requestCode ) {
            case Const.REQUEST_CODE_PERMISSION:
                // Starting from length > 0 means an empty result array, as from an interrupted
                // request, counts as not granted and finishes the activity.
                boolean allPermissionGranted = grantResults.length > 0;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allPermissionGranted = false;
                        break;
                    }
                }

                if( allPermissionGranted ) {
                    jumpOrShowContract();
                } else {
                    finish();
                }
                break;
        }

    }

}
