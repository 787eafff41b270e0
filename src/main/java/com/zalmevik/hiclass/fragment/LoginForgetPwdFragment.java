/*
 * Drives a password-reset screen where the user enters a phone number, requests a verification
 * code, types a new password twice and submits. Four text watchers call setButtonTextColor on
 * every edit, so the submit button is enabled only while all four fields hold text. Requesting a
 * code clears codeClickable until the request fails or until the 60-second countdown started on
 * success finishes, which blocks repeat requests in between. The host activity, picked up as a
 * LoginNavigationListener in onResume, handles navigation back to phone login and on to the OA
 * login after a successful reset, and onDestroy cancels any running countdown.
 */
package com.zalmevik.hiclass.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.listener.LoginNavigationListener;
import com.zalmevik.hiclass.util.KeyboardUtil;
import com.zalmevik.hiclass.util.RegexUtil;
import com.zalmevik.hiclass.util.RequestUtil;

import java.util.Locale;

public class LoginForgetPwdFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity cast in onResume; it stays null if the host does not implement the listener,
     * and it is not set before the first onResume.
     */
    private LoginNavigationListener mListener;

    private ImageView mIvPhoneCheckBack;

    private EditText mEtPhoneCheckPhone;
    private ImageView mIvPhoneCheckPhone;
    private EditText mEtPhoneCheckCode;
    private TextView mTvPhoneCheckCode;

    private EditText mEtPwdResetNew;
    private ImageView mIvPwdResetNew;
    private EditText mEtPwdResetPassword;
    private ImageView mIvPwdResetPassword;
    private TextView mTvPhoneCheckNext;

    /**
     * Created anew by each countDownStart call and held so onDestroy can cancel it, which stops
     * ticks from reaching the views of a destroyed fragment.
     */
    private CountDownTimer countDownTimer;

    /**
     * Gate for the code button: false from the moment a request is sent until it fails or the
     * countdown ends, so taps in between send nothing.
     */
    private boolean codeClickable = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_forget_pwd, container, false);

        mIvPhoneCheckBack = view.findViewById(R.id.iv_phone_check_back);

        mEtPhoneCheckPhone = view.findViewById(R.id.et_phone_check_phone);
        mIvPhoneCheckPhone = view.findViewById(R.id.iv_phone_check_phone);
        mEtPhoneCheckCode = view.findViewById(R.id.et_phone_check_code);
        mTvPhoneCheckCode = view.findViewById(R.id.tv_phone_check_code);

        mEtPwdResetNew = view.findViewById(R.id.et_pwd_reset_new);
        mIvPwdResetNew = view.findViewById(R.id.iv_pwd_reset_new);
        mEtPwdResetPassword = view.findViewById(R.id.et_pwd_reset_password);
        mIvPwdResetPassword = view.findViewById(R.id.iv_pwd_reset_password);
        mTvPhoneCheckNext = view.findViewById(R.id.tv_phone_check_next);

        mIvPhoneCheckBack.setOnClickListener(this);
        mIvPhoneCheckPhone.setOnClickListener(this);
        mTvPhoneCheckCode.setOnClickListener(this);
        mIvPwdResetNew.setOnClickListener(this);
        mIvPwdResetPassword.setOnClickListener(this);
        mTvPhoneCheckNext.setOnClickListener(this);

        mEtPhoneCheckPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while there is a phone number to clear.
                mIvPhoneCheckPhone.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                setButtonTextColor();
            }
        });
        mEtPhoneCheckCode.addTextChangedListener(new TextWatcher() {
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

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read again on every resume, so the listener is always the activity currently hosting
        // this fragment, when it implements the interface.
        if (getActivity() instanceof LoginNavigationListener) {
            mListener = (LoginNavigationListener) getActivity();
        }
    }

    @Override
    public void onDestroy() {
        // Null when no code has been sent successfully, because the timer is only built in
        // countDownStart.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.iv_phone_check_back) {
            mListener.toPhoneLogin();

        } else if (id == R.id.iv_phone_check_phone) {
            mEtPhoneCheckPhone.setText("");

        } else if (id == R.id.tv_phone_check_code) {
            KeyboardUtil.hide(v);

            String phone = mEtPhoneCheckPhone.getText().toString(); //获取手机号
            // isPhone shows its own toast for an empty or malformed number, and it is evaluated
            // only when codeClickable is true, so a blocked tap shows nothing at all.
            if (codeClickable && isPhone(phone)) {
                // Cleared before the request goes out, so a second tap while the request is
                // pending is ignored.
                codeClickable = false;

                RequestUtil.getInstance().sendAuthCode(
                        (Activity) getContext(),
                        phone,
                        new RequestUtil.RequestCallback<Integer>() {
                            @Override
                            public void success(Integer authCode) {
                                // The reply can arrive after the fragment has been detached, when
                                // getString would throw, so the callback stops here.
                                if (!isAdded()) return;
                                Toast.makeText(getContext(), getString(R.string.code_sent), Toast.LENGTH_SHORT).show();
                                countDownStart();
                            }

                            @Override
                            public void fail(int code, String msg) {
                                if (!isAdded()) return;
                                // Re-enables code requests at once on failure, because no
                                // countdown was started that would do it later.
                                codeClickable = true;
                                // Prefers the returned message and falls back to a generic text
                                // when it is null or empty.
                                if (TextUtils.isEmpty(msg)) {
                                    Toast.makeText(getContext(), getString(R.string.failed_to_obtain_validation_code), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        } else if (id == R.id.iv_pwd_reset_new) {
            // The selection is saved before the transformation method is swapped and restored
            // afterwards, so toggling visibility leaves the caret where it was.
            int selectionStart = mEtPwdResetNew.getSelectionStart();
            int selectionEnd = mEtPwdResetNew.getSelectionEnd();
            //对比两个方法，来判断控件中的内容是否是以密码形式展示的
            if (mEtPwdResetNew.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                // When the text is currently masked, it is shown and the icon switches to the
                // shown state; otherwise the text is masked again.
                mIvPwdResetNew.setImageDrawable(getResources().getDrawable(R.drawable.icon_pwd_show));
                mEtPwdResetNew.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mIvPwdResetNew.setImageDrawable(getResources().getDrawable(R.drawable.icon_pwd_hide));
                mEtPwdResetNew.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            mEtPwdResetNew.setSelection(selectionStart, selectionEnd);
        } else if (id == R.id.iv_pwd_reset_password) {
            // Same toggle as above, applied to the confirmation field with its own icon.
            int selectionStart = mEtPwdResetPassword.getSelectionStart();
            int selectionEnd = mEtPwdResetPassword.getSelectionEnd();
            //对比两个方法，来判断控件中的内容是否是以密码形式展示的
            if (mEtPwdResetPassword.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                mIvPwdResetPassword.setImageDrawable(getResources().getDrawable(R.drawable.icon_pwd_show));
                mEtPwdResetPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mIvPwdResetPassword.setImageDrawable(getResources().getDrawable(R.drawable.icon_pwd_hide));
                mEtPwdResetPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            mEtPwdResetPassword.setSelection(selectionStart, selectionEnd);
        } else if (id == R.id.tv_phone_check_next) {
            KeyboardUtil.hide(v);

            String phone = mEtPhoneCheckPhone.getText().toString();
            String code = mEtPhoneCheckCode.getText().toString();
            // The checks run in order and stop at the first failure, each with its own toast;
            // isPhone shows its toast itself.
            if (!isPhone(phone)) return;
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(getContext(), getString(R.string.please_input_validation_code), Toast.LENGTH_SHORT).show();
                return;
            }

            String passwordNew = mEtPwdResetNew.getText().toString();
            String passwordConfirm = mEtPwdResetPassword.getText().toString();
            if (TextUtils.isEmpty(passwordNew) || TextUtils.isEmpty(passwordConfirm)) {
                Toast.makeText(getContext(), getString(R.string.please_input_password), Toast.LENGTH_SHORT).show();
                return;
            }
            // Accepted lengths are 6 to 16 inclusive, so a 5-character password is too short and a
            // 17-character one is too long. Only the new password is measured, because the
            // equality check with the confirmation comes next.
            if(passwordNew.length() < 6) {
                Toast.makeText(getContext(), getString(R.string.password_too_short), Toast.LENGTH_SHORT).show();
                return;
            }
            if(passwordNew.length() > 16) {
                Toast.makeText(getContext(), getString(R.string.password_too_long), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!passwordNew.equals(passwordConfirm)) {
                Toast.makeText(getContext(), getString(R.string.passwords_does_not_match), Toast.LENGTH_SHORT).show();
                return;
            }
            // The RegexUtil pattern check runs last, only after length and match are settled.
            if (!RegexUtil.isValidPwd(passwordNew)) {
                Toast.makeText(getContext(), getString(R.string.password_regulation), Toast.LENGTH_SHORT).show();
                return;
            }

            // Sends the phone number, the code and the new password, with null and the constant 1
            // in the other two positions; the confirmation copy is not sent.
            RequestUtil.getInstance().changePassword(
                    (Activity) getContext(),
                    phone,
                    code,
                    null,
                    passwordNew,
                    1,
                    new RequestUtil.RequestCallback<Integer>() {
                        @Override
                        public void success(Integer data) {
                            if (!isAdded()) return;
                            Toast.makeText(getContext(), getString(R.string.succeed_to_save), Toast.LENGTH_SHORT).show();
                            // After a successful reset the user moves on to the OA login screen,
                            // provided a listener is present.
                            if (mListener != null) mListener.toOALogin();
                        }

                        @Override
                        public void fail(int code, String msg) {
                            if (!isAdded()) return;
                            if (TextUtils.isEmpty(msg)) {
                                Toast.makeText(getContext(), getString(R.string.failed_to_reset_password), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    //验证码发送成功后开始倒计时
    private void countDownStart() {
        // Counts down 60 seconds with a tick every second, and both callbacks rewrite the code
        // button's label.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {  //在这个方法可以更新bt的显示内容（可以更新ui）
                // Adds one to the whole seconds left so the label rounds up: 59,500 ms left gives
                // 59 + 1 = 60, and 400 ms left gives 0 + 1 = 1, so 0 is never shown while the
                // countdown is still running.
                mTvPhoneCheckCode.setText(String.format(Locale.getDefault(), getString(R.string.wait_for_sent), (int) (millisUntilFinished / 1000) + 1));
            }

            public void onFinish() {  //在完成的时候调用
                // After a successful send, only the end of the countdown re-enables code requests.
                codeClickable = true;
                mTvPhoneCheckCode.setText(R.string.resent);
            }
        };
        countDownTimer.start();
    }

    //    验证手机号合法性
    private boolean isPhone(String phone) {
        // Returns false with a toast, first for an empty number and then for one that RegexUtil
        // rejects; callers rely on these toasts and show none of their own.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getContext(), getString(R.string.phone_hint), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!RegexUtil.isPhoneNO(phone)) {
            Toast.makeText(getContext(), getString(R.string.please_input_correct_phone_number), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Recomputes the submit button from scratch on each edit of any of the four fields: dimmed and
     * disabled if any field is empty, white and enabled when all have text. Only emptiness is
     * checked here; length, match and format are checked when the button is clicked.
     */
    private void setButtonTextColor() {
        String account = mEtPhoneCheckPhone.getText().toString();
        String code = mEtPhoneCheckCode.getText().toString();
        String passwordNew = mEtPwdResetNew.getText().toString();
        String passwordConfirm = mEtPwdResetPassword.getText().toString();

        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(code) || TextUtils.isEmpty(passwordNew) || TextUtils.isEmpty(passwordConfirm)) {
            mTvPhoneCheckNext.setTextColor(getResources().getColor(R.color.color_88FFFFFF));
            mTvPhoneCheckNext.setEnabled(false);
        } else {
            mTvPhoneCheckNext.setTextColor(getResources().getColor(R.color.white));
            mTvPhoneCheckNext.setEnabled(true);
        }
    }

}
