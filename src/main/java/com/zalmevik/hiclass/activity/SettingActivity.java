/*
 * Builds the settings screen through the hooks of the base toolbar activity: layout id, toolbar
 * switched on, view setup with click handlers, then data. The data step shows the installed
 * version name and an update dot. Clicks are routed by view id to the password screen, the update
 * check or sign-out.
 */
package com.zalmevik.hiclass.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.zalmevik.hiclass.HiClassApp;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.base.BaseToolBarActivity;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.SPUtil;
import com.zalmevik.hiclass.util.ToastUtils;
import com.zalmevik.hiclass.util.UtilTools;

/**
 * Settings opened from the mine tab: change password, the update check by button, and sign out.
 */
public class SettingActivity extends BaseToolBarActivity implements View.OnClickListener {

    private TextView mTvVersion;
    private View mIvUpdateDot;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_setting;
    }

    @Override
    protected boolean isOpenToolbar() {
        return true;
    }

    @Override
    protected void initView() {
        setToolBarTitle(getString(R.string.setting), true);
        mTvVersion = f(R.id.tv_version);
        mIvUpdateDot = f(R.id.iv_update_dot);
        f(R.id.rl_change_password).setOnClickListener(this);
        f(R.id.rl_check_update).setOnClickListener(this);
        f(R.id.tv_sign_out).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String versionName = "";
        try {
            // Looks up this app's own package. If the lookup fails, the version stays an empty
            // string.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mTvVersion.setText(getString(R.string.current_version, versionName));
        // The dot follows HiClassApp.isHaveUpdate as it stands when initData runs.
        mIvUpdateDot.setVisibility(HiClassApp.isHaveUpdate ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_change_password) {
            goActivity(ChangePasswordActivity.class);
        } else if (id == R.id.rl_check_update) {
            UtilTools.checkUpdateByButton(this);
        } else if (id == R.id.tv_sign_out) {
            signOut();
        }
    }

    /**
     * The session is dropped only after the server has ended it; the login screen then replaces
     * the whole task, so back cannot return to the logged-in screens.
     */
    private void signOut() {
        // The loading indicator is hidden again on both success and failure.
        showLoading();
        RequestUtil.getInstance().signOut(this, new RequestUtil.RequestCallback<Integer>() {
            @Override
            public void success(Integer data) {
                hideLoading();
                // SPUtil is cleared before the login screen starts.
                SPUtil.getInstance().clear();
                Intent intent = new Intent(getApplicationContext(), HiClassApp.getInstance().getLoginActivityClass());
                // FLAG_ACTIVITY_NEW_TASK is required because the intent is started from the
                // application context rather than from this activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void fail(int errorCode, String errorMsg) {
                hideLoading();
                // On failure nothing is cleared, and the error message from the request is shown.
                ToastUtils.showShortToast(errorMsg);
            }
        });
    }
}
