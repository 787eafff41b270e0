/*
 * Collects the old password, a new one and its confirmation. Each field's TextWatcher calls
 * setButtonTextColor, which enables the save button only when all three fields are filled, and the
 * eye icons switch each field between masked and plain text. Tapping save checks the input
 * locally, then sends oldPwd and newPwd through RequestUtil.getChangePassword. Success posts
 * message 0 to mHandler, which shows a ConfirmDialog whose confirm action starts the login
 * activity in a cleared task. Failures are shown as toasts.
 */
package com.zalmevik.hiclass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.hiclass.HiClassApp;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.util.KeyboardUtil;
import com.zalmevik.hiclass.util.RegexUtil;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.view.ConfirmDialog;

public class ChangePasswordActivity extends BaseCompatActivity implements View.OnClickListener {

    private ImageView mIvPhoneCheckBack;
    private EditText mEtPwdResetOld;
    private ImageView mIvPwdResetOld;
    private EditText mEtPwdResetNew;
    private ImageView mIvPwdResetNew;
    private EditText mEtPwdResetPassword;
    private ImageView mIvPwdResetPassword;
    private TextView mTvPhoneCheckNext;
    /**
     * The one failure code that gets the tv_oldpsw_error message; any other code shows the
     * server's own message text.
     */
    private int ERRORCODE = 202012;
    /**
     * Extra key, put with the value "0" on the login intent after a successful change.
     */
    private static final String CHANGE_PSW = "change_psw";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initView();
    }

    private void initView() {
        mIvPhoneCheckBack = findViewById(R.id.iv_phone_check_back);
        mEtPwdResetOld = findViewById(R.id.et_pwd_reset_old);
        mIvPwdResetOld = findViewById(R.id.iv_pwd_reset_old);
        mEtPwdResetNew = findViewById(R.id.et_pwd_reset_new);
        mIvPwdResetNew = findViewById(R.id.iv_pwd_reset_new);
        mEtPwdResetPassword = findViewById(R.id.et_pwd_reset_password);
        mIvPwdResetPassword = findViewById(R.id.iv_pwd_reset_password);
        mTvPhoneCheckNext = findViewById(R.id.tv_pwd_reset_save);
        mIvPhoneCheckBack.setOnClickListener(this);
        mIvPwdResetOld.setOnClickListener(this);
        mIvPwdResetNew.setOnClickListener(this);
        mIvPwdResetPassword.setOnClickListener(this);
        mTvPhoneCheckNext.setOnClickListener(this);
        // Every edit in any of the three fields rechecks the save button state through
        // setButtonTextColor.
        mEtPwdResetOld.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setButtonTextColor();
            }
        });
        mEtPwdResetNew.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setButtonTextColor();
            }
        });
        mEtPwdResetPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setButtonTextColor();
            }
        });
    }

    /**
     * Created while the activity is constructed, so it runs on the main thread whatever thread the
     * success callback posts from. Only what 0 is handled.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                ConfirmDialog confirmDialog = new ConfirmDialog(ChangePasswordActivity.this);
                confirmDialog.setOnConfirmDialogClickListener(() -> {
                    Intent i;
                    // The application context is used here, which is why FLAG_ACTIVITY_NEW_TASK is
                    // needed. CLEAR_TASK removes this screen and the rest of the task, so back
                    // does not return here after relogin.
                    i = new Intent(HiClassApp.getInstance().getApplicationContext(), HiClassApp.getInstance().getLoginActivityClass());
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.putExtra(CHANGE_PSW, "0");
                    HiClassApp.getInstance().getApplicationContext().startActivity(i);
                }).show();
            }
            // Returning false also lets Handler.handleMessage run, which does nothing on a plain
            // Handler.
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending success message so no dialog is built for a destroyed activity.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_phone_check_back) {
            finish();
        } else if (id == R.id.iv_pwd_reset_old) { // 原密码显示或隐藏
            // The selection is saved because setting a new transformation method resets the
            // cursor, and it is restored after the swap.
            int index = mEtPwdResetOld.getSelectionStart();
            int index1 = mEtPwdResetOld.getSelectionEnd();
            // PasswordTransformationMethod.getInstance returns a shared instance, so this identity
            // check tells whether the field is currently masked. A masked field switches to plain
            // text with the show icon; a plain field switches back.
            if (mEtPwdResetOld.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                mIvPwdResetOld.setImageDrawable(getResources().getDrawable(R.drawable.icon_pwd_show));
                mEtPwdResetOld.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mIvPwdResetOld.setImageDrawable(getResources().getDrawable(R.drawable.icon_pwd_hide));
                mEtPwdResetOld.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            mEtPwdResetOld.setSelection(index, index1);
        } else if (id == R.id.iv_pwd_reset_new) { // 新密码显示或隐藏
            // Same masked/plain toggle as the old-password field, applied to the new password.
            int index = mEtPwdResetNew.getSelectionStart();
            int index1 = mEtPwdResetNew.getSelectionEnd();
            if (mEtPwdResetNew.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                mIvPwdResetNew.setImageDrawable(getResources().getDrawable(R.drawable.icon_pwd_show));
                mEtPwdResetNew.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mIvPwdResetNew.setImageDrawable(getResources().getDrawable(R.drawable.icon_pwd_hide));
                mEtPwdResetNew.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            mEtPwdResetNew.setSelection(index, index1);
        } else if (id == R.id.iv_pwd_reset_password) { // 确认密码显示或隐藏
            // Same toggle again, applied to the confirmation field.
            int index = mEtPwdResetPassword.getSelectionStart();
            int index1 = mEtPwdResetPassword.getSelectionEnd();
            if (mEtPwdResetPassword.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                mIvPwdResetPassword.setImageDrawable(getResources().getDrawable(R.drawable.icon_pwd_show));
                mEtPwdResetPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mIvPwdResetPassword.setImageDrawable(getResources().getDrawable(R.drawable.icon_pwd_hide));
                mEtPwdResetPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            mEtPwdResetPassword.setSelection(index, index1);
        } else if (id == R.id.tv_pwd_reset_save) { // 保存
            KeyboardUtil.hide(view);
            String oldPwd = mEtPwdResetOld.getText().toString();
            String newPwd = mEtPwdResetNew.getText().toString();
            String confirmPwd = mEtPwdResetPassword.getText().toString();

            // Checks run in this order and stop at the first failure: empty fields, new length
            // from 6 to 16, match with the confirmation, RegexUtil.isValidPwd, then a new password
            // different from the old one. Example: a new "abc12" is rejected as too short before
            // the match is checked, and a 17-character one is rejected as too long.
            if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)) {
                Toast.makeText(ChangePasswordActivity.this, getString(R.string.please_input_password), Toast.LENGTH_SHORT).show();
                return;
            }

            if (newPwd.length() < 6) {
                Toast.makeText(ChangePasswordActivity.this, getString(R.string.password_too_short), Toast.LENGTH_SHORT).show();
                return;
            }
            if (newPwd.length() > 16) {
                Toast.makeText(ChangePasswordActivity.this, getString(R.string.password_too_long), Toast.LENGTH_SHORT).show();
                return;
            }

            // String.equals is case-sensitive, so "Abc123" and "abc123" do not match.
            if (!newPwd.equals(confirmPwd)) {
                Toast.makeText(ChangePasswordActivity.this, getString(R.string.passwords_does_not_match), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!RegexUtil.isValidPwd(newPwd)) {
                Toast.makeText(ChangePasswordActivity.this, getString(R.string.password_regulation), Toast.LENGTH_SHORT).show();
                return;
            }
            // Checked last, so a new password equal to the old one is reported only after it has
            // passed every other rule.
            if (newPwd.equals(oldPwd)) {
                Toast.makeText(ChangePasswordActivity.this, getString(R.string.tv_oldpsw_newpsw), Toast.LENGTH_SHORT).show();
                return;
            }
            RequestUtil.getInstance().getChangePassword(ChangePasswordActivity.this, oldPwd, newPwd, new RequestUtil.RequestCallback<Integer>() {
                @Override
                public void success(Integer bean) {
                    // The Integer result is not inspected; any success triggers the relogin dialog
                    // through mHandler.
                    mHandler.sendEmptyMessage(0);
                }

                @Override
                public void fail(int nErrorCode, String strMessage) {
                    if (nErrorCode == ERRORCODE) {
                        Toast.makeText(ChangePasswordActivity.this, getString(R.string.tv_oldpsw_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(ChangePasswordActivity.this, strMessage, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * White text and an enabled button only when none of the three fields is empty; otherwise the
     * button is disabled with color_88FFFFFF. onClick repeats the empty check as a second guard.
     */
    private void setButtonTextColor() {
        String oldPwd = mEtPwdResetOld.getText().toString();
        String newPwd = mEtPwdResetNew.getText().toString();
        String confirmPwd = mEtPwdResetPassword.getText().toString();
        if (!TextUtils.isEmpty(oldPwd) && !TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(confirmPwd)) {
            mTvPhoneCheckNext.setTextColor(getResources().getColor(R.color.white));
            mTvPhoneCheckNext.setEnabled(true);
        } else {
            mTvPhoneCheckNext.setTextColor(getResources().getColor(R.color.color_88FFFFFF));
            mTvPhoneCheckNext.setEnabled(false);
        }
    }
}
