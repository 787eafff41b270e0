/*
 * Drives an account-and-password login screen. Watchers on both fields keep a clear icon and the
 * login button in step with what has been typed, the password icon toggles masking, and a login
 * click checks that neither field is empty before login sends the request. Results go to the host
 * activity, taken as a LoginNavigationListener in onResume: a success calls loginSuccess, a
 * failure shows a toast, and the channel-switch link calls toPhoneLogin.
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

import androidx.fragment.app.Fragment;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.listener.LoginNavigationListener;
import com.zalmevik.hiclass.model.LoginResult;
import com.zalmevik.hiclass.util.KeyboardUtil;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.ToastUtils;

public class LoginOAFragment extends Fragment implements View.OnClickListener {

    /**
     * Null until onResume finds a host that implements the listener; every use in this class
     * checks it for null first.
     */
    private LoginNavigationListener mListener = null;

    private EditText mEtOaAccount;// 账号
    private ImageView mIvOaAccount;// 清空
    private EditText mEtOaPassword;// 密码
    private ImageView mIvOaPassword;// 是否隐藏密码
    private TextView mTvOaLogin;// 登录

    private TextView mTvOaPhone;// 通道切换

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_oa, container, false);

        mEtOaAccount = view.findViewById(R.id.et_oa_account);
        mIvOaAccount = view.findViewById(R.id.iv_oa_account);
        mEtOaPassword = view.findViewById(R.id.et_oa_password);
        mIvOaPassword = view.findViewById(R.id.iv_oa_password);
        mTvOaLogin = view.findViewById(R.id.tv_oa_login);
        mTvOaPhone = view.findViewById(R.id.tv_oa_phone);

        mIvOaAccount.setOnClickListener(this);
        mIvOaPassword.setOnClickListener(this);
        mTvOaLogin.setOnClickListener(this);
        mTvOaPhone.setOnClickListener(this);

        mEtOaAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //根据输入框内容，显示或隐藏清空按钮
                mIvOaAccount.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                // Runs on every account edit, so clearing the account field disables login at
                // once.
                setButtonTextColor();
            }
        });
        mEtOaPassword.addTextChangedListener(new TextWatcher() {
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

        if (getActivity() instanceof LoginNavigationListener) {
            mListener = (LoginNavigationListener) getActivity();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.iv_oa_account) {
            // 清除账号输入框
            mEtOaAccount.setText("");
        } else if (id == R.id.tv_oa_login) {
            KeyboardUtil.hide(v);
            String account = mEtOaAccount.getText().toString();
            String password = mEtOaPassword.getText().toString();
            // Empty fields normally leave the button disabled, but these checks cover any tap that
            // still reaches here and stop before a request is sent.
            if (account.length() == 0) {
                ToastUtils.showShortToast(R.string.account_cannot_be_null);
                return;
            }
            if (password.length() == 0) {
                ToastUtils.showShortToast(R.string.please_input_password);
                return;
            }
            login(account, password);
        } else if (id == R.id.tv_oa_phone) {
            if (mListener != null) mListener.toPhoneLogin();
        } else if (id == R.id.iv_oa_password) {
            // The selection is captured before the transformation method changes, so the call
            // below can put it back.
            int selectionStart = mEtOaPassword.getSelectionStart();
            int selectionEnd = mEtOaPassword.getSelectionEnd();
            //对比两个方法，来判断控件中的内容是否是以密码形式展示的
            if (mEtOaPassword.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                // When the text is currently masked, it is revealed and the icon switches to the
                // shown state; otherwise the text is masked again.
                mIvOaPassword.setImageDrawable(getResources().getDrawable(R.drawable.icon_pwd_show));
                mEtOaPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mIvOaPassword.setImageDrawable(getResources().getDrawable(R.drawable.icon_pwd_hide));
                mEtOaPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            //切换后恢复原来的光标选区
            mEtOaPassword.setSelection(selectionStart, selectionEnd);
        }
    }

    /**
     * Sends the credentials with the constant 2 through RequestUtil, passing the host as an
     * Activity. The callback hands success to the listener and turns failure into a toast with the
     * returned message, or a generic one when that message is empty.
     */
    private void login(String account, String password) {
        RequestUtil.getInstance().login(
                (Activity) getContext(),
                account,
                password,
                2,
                new RequestUtil.RequestCallback<LoginResult>() {
                    @Override
                    public void success(LoginResult loginResult) {
                        if (mListener != null) {
                            mListener.loginSuccess();
                        }
                    }

                    @Override
                    public void fail(int code, String msg) {
                        if (TextUtils.isEmpty(msg)) {
                            ToastUtils.showShortToast(R.string.failed_to_login);
                        } else {
                            ToastUtils.showShortToast(msg);
                        }
                    }
                }
        );
    }

    //设置登录button的颜色
    private void setButtonTextColor() {
        // The button is enabled only when both fields hold text; no length or format rules apply
        // at this stage.
        String account = mEtOaAccount.getText().toString();
        String password = mEtOaPassword.getText().toString();

        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            // getResources throws once the fragment is detached, so only the colour change is
            // guarded; setEnabled touches just the view and always runs.
            if (isAdded()) mTvOaLogin.setTextColor(getResources().getColor(R.color.color_88FFFFFF));
            mTvOaLogin.setEnabled(false);
        } else {
            if (isAdded()) mTvOaLogin.setTextColor(getResources().getColor(R.color.white));
            mTvOaLogin.setEnabled(true);
        }
    }

}
