/*
 * Phone-number login screen: it validates the phone and password locally, calls RequestUtil.login,
 * and on the reply notifies the host of success, routes to password reset for one error code, or
 * shows a toast. Each time its view is created it also requests login parameters to fill the hint
 * that describes the initial password. Text watchers keep the clear icon and the login button in
 * step with the fields. mListener is set in onResume and is not cleared anywhere in this class.
 */
package com.zalmevik.hiclass.fragment;

import android.app.Activity;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.listener.LoginNavigationListener;
import com.zalmevik.hiclass.model.LoginParamResult;
import com.zalmevik.hiclass.model.LoginResult;
import com.zalmevik.hiclass.util.KeyboardUtil;
import com.zalmevik.hiclass.util.RegexUtil;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.ToastUtils;

public class LoginPhoneFragment extends Fragment implements View.OnClickListener {

    private EditText mEtPhoneNo;
    private ImageView mIvPhoneNo;
    private EditText mEtPhonePassword;
    private ImageView mIvPhonePassword;
    private TextView mTvPhonePwdInfo;
    private TextView mTvPhoneLogin;
    private TextView mTvPhoneNavitoOa;
    private TextView mTvPhoneForgetPwd;

    /**
     * Set only when the host activity implements LoginNavigationListener, and kept through pause,
     * unlike in the reset fragment.
     */
    private LoginNavigationListener mListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_phone, container, false);
        mEtPhoneNo = view.findViewById(R.id.et_phone_no);
        mIvPhoneNo = view.findViewById(R.id.iv_phone_no);
        mEtPhonePassword = view.findViewById(R.id.et_phone_password);
        mIvPhonePassword = view.findViewById(R.id.iv_phone_password);
        mTvPhonePwdInfo = view.findViewById(R.id.tv_phone_pwd_info);
        mTvPhoneLogin = view.findViewById(R.id.tv_phone_login);
        mTvPhoneNavitoOa = view.findViewById(R.id.tv_phone_navito_oa);
        mTvPhoneForgetPwd = view.findViewById(R.id.tv_phone_forget_pwd);


        mIvPhoneNo.setOnClickListener(this);
        mIvPhonePassword.setOnClickListener(this);
        mTvPhoneLogin.setOnClickListener(this);
        mTvPhoneNavitoOa.setOnClickListener(this);
        mTvPhoneForgetPwd.setOnClickListener(this);

        mEtPhoneNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the phone field has text. Clearing through
                // the icon sets "", which runs this watcher again and hides the icon.
                mIvPhoneNo.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                setButtonTextColor();
            }
        });
        mEtPhonePassword.addTextChangedListener(new TextWatcher() {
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
        // Runs on every view creation. The reply only changes the initial-password hint text.
        RequestUtil.getInstance().getLoginParams((Activity) getContext(), new RequestUtil.RequestCallback<LoginParamResult.Param>() {
            @Override
            public void success(LoginParamResult.Param result) {
                // A null result leaves the hint as the layout set it. isIdCard selects a fixed
                // text, and otherwise getExtra is inserted into the initial_password_s format
                // string.
                if (result != null) {
                    if (result.isIdCard()) {
                        mTvPhonePwdInfo.setText(R.string.initial_password_info);
                    } else {
                        // Formats through the TextView's own context, which does not depend on the
                        // fragment being attached.
                        mTvPhonePwdInfo.setText(mTvPhonePwdInfo.getContext().getString(R.string.initial_password_s, result.getExtra()));
                    }
                }
            }

            @Override
            public void fail(int errorCode, String errorMessage) {
                // On failure, shows the same fixed text as the isIdCard case.
                mTvPhonePwdInfo.setText(R.string.initial_password_info);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof LoginNavigationListener) {
            mListener = (LoginNavigationListener) getActivity();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_phone_no) {
            // Setting "" fires the phone watcher, which hides this icon and disables the login
            // button.
            mEtPhoneNo.setText("");
        } else if (i == R.id.iv_phone_password) {
            int selectionStart = mEtPhonePassword.getSelectionStart();
            int selectionEnd = mEtPhonePassword.getSelectionEnd();
            // Same identity-based show/hide toggle and selection restore as in the password reset
            // screen.
            if (mEtPhonePassword.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                mIvPhonePassword.setImageDrawable(getResources().getDrawable(R.drawable.icon_pwd_show));
                mEtPhonePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mIvPhonePassword.setImageDrawable(getResources().getDrawable(R.drawable.icon_pwd_hide));
                mEtPhonePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            mEtPhonePassword.setSelection(selectionStart, selectionEnd);
        } else if (i == R.id.tv_phone_login) {
            // The phone is validated first, and isPhone shows its own toast. The password is only
            // checked for emptiness here, with no length or pattern rule.
            KeyboardUtil.hide(v);
            String phone = mEtPhoneNo.getText().toString();
            if (!isPhone(phone)) {
                return;
            }
            String password = mEtPhonePassword.getText().toString();
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showShortToast(R.string.please_input_password);
                return;
            }
            login(phone, password);
        } else if (i == R.id.tv_phone_navito_oa) {
            // The null check makes these links do nothing when the host does not implement the
            // interface.
            if (mListener != null) {
                mListener.toOALogin();
            }
        } else if (i == R.id.tv_phone_forget_pwd) {
            if (mListener != null) {
                mListener.toForgetPwd();
            }
        }
    }

    private void login(String phone, String password) {
        // The context is cast to Activity, so login requires an Activity host. The literal 1 is
        // passed through as it is.
        RequestUtil.getInstance().login((Activity) getContext(), phone, password, 1, new RequestUtil.RequestCallback<LoginResult>() {
            @Override
            public void success(LoginResult result) {
                if (mListener != null) {
                    mListener.loginSuccess();
                }
            }

            @Override
            public void fail(int errorCode, String errorMessage) {
                // 202062: the password must be reset before logging in
                if (errorCode == 202062) {
                    // Forwards the typed phone and password, with null for the code, to the host's
                    // reset navigation.
                    mListener.toPasswordRest(phone, null, password);
                } else if (TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.showShortToast(R.string.failed_to_login);
                } else {
                    ToastUtils.showShortToast(errorMessage);
                }
            }
        });
    }

    /**
     * Returns false after a toast in two cases: an empty value shows phone_hint, and a value
     * RegexUtil.isPhoneNO rejects shows the correct-number prompt. It returns true only when the
     * value is non-empty and passes that check.
     */
    private boolean isPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(R.string.phone_hint);
            return false;
        }
        if (!RegexUtil.isPhoneNO(phone)) {
            ToastUtils.showShortToast(R.string.please_input_correct_phone_number);
            return false;
        }
        return true;
    }

    /**
     * Enables the login button only when both fields are non-empty. The phone format is checked
     * later, on click.
     */
    private void setButtonTextColor() {
        String phone = mEtPhoneNo.getText().toString();
        String pwd = mEtPhonePassword.getText().toString();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)) {
            mTvPhoneLogin.setTextColor(getResources().getColor(R.color.white));
            mTvPhoneLogin.setEnabled(true);
        } else {
            mTvPhoneLogin.setTextColor(getResources().getColor(R.color.color_88FFFFFF));
            mTvPhoneLogin.setEnabled(false);
        }
    }
}
