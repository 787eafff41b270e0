/*
 * Lets a user set a new password after a reset step, sending the phone, code and old password
 * given to getInstance together with the new password to RequestUtil.changePassword. Text watchers
 * on both password fields call setButtonTextColor, so the save button is enabled only while both
 * fields hold text, and the eye icons switch each field between masked and plain display. On save,
 * the input is checked in a fixed order, and the first failed check shows a toast and stops.
 * mListener is set in onResume and cleared in onPause, so navigation after the asynchronous reply
 * only happens while the fragment is resumed.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.listener.LoginNavigationListener;
import com.zalmevik.hiclass.util.KeyboardUtil;
import com.zalmevik.hiclass.util.RegexUtil;
import com.zalmevik.hiclass.util.RequestUtil;

public class LoginPasswordResetFragment extends Fragment implements View.OnClickListener {

    private ImageView mIvPwdResetBack;
    private EditText mEtPwdResetNew;
    private ImageView mIvPwdResetNew;
    private EditText mEtPwdResetPassword;
    private ImageView mIvPwdResetPassword;
    private TextView mTvPwdResetSave;

    /**
     * Holds the host activity only when it implements LoginNavigationListener, and only between
     * onResume and onPause; at other times it is null.
     */
    private LoginNavigationListener mListener;
    /**
     * These three values are set only through getInstance and passed unchanged to changePassword;
     * with the no-arg constructor all three stay null.
     */
    private String phone;
    private String code;
    private String password;

    /**
     * Stores the given values as they are, with no null checks.
     */
    public static LoginPasswordResetFragment getInstance(String phone, String code, String password) {
        LoginPasswordResetFragment instance = new LoginPasswordResetFragment();
        instance.phone = phone;
        instance.code = code;
        instance.password = password;
        return instance;
    }

    /**
     * Use getInstance to create instances; the framework needs this public constructor to recreate the fragment.
     */
    public LoginPasswordResetFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with attachToRoot false because the fragment's container attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_password_reset, container, false);
        mIvPwdResetBack = view.findViewById(R.id.iv_pwd_reset_back);
        mEtPwdResetNew = view.findViewById(R.id.et_pwd_reset_new);
        mIvPwdResetNew = view.findViewById(R.id.iv_pwd_reset_new);
        mEtPwdResetPassword = view.findViewById(R.id.et_pwd_reset_password);
        mIvPwdResetPassword = view.findViewById(R.id.iv_pwd_reset_password);
        mTvPwdResetSave = view.findViewById(R.id.tv_pwd_reset_save);

        // The back arrow is hidden here, so its click branch in onClick is not reached while it
        // stays hidden.
        mIvPwdResetBack.setVisibility(View.GONE);

        mIvPwdResetBack.setOnClickListener(this);
        mIvPwdResetNew.setOnClickListener(this);
        mIvPwdResetPassword.setOnClickListener(this);
        mTvPwdResetSave.setOnClickListener(this);
        // Each watcher re-runs setButtonTextColor after every edit, so the button always reflects
        // the current contents of both fields.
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
        // setButtonTextColor is not called during setup, so until the first edit the save button
        // keeps the state set in the layout.
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The instanceof check leaves mListener null for a host that does not implement the
        // interface, instead of failing with a ClassCastException.
        if (getActivity() instanceof LoginNavigationListener) {
            mListener = (LoginNavigationListener) getActivity();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing here means a server reply that arrives while the fragment is paused shows its
        // toast but does not navigate.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_pwd_reset_back) {
            mListener.toForgetPwd();
        } else if (i == R.id.iv_pwd_reset_new) {
            // The selection is captured before the transformation changes and restored after it,
            // so the cursor or selected range stays where the user left it.
            int selectionStart = mEtPwdResetNew.getSelectionStart();
            int selectionEnd = mEtPwdResetNew.getSelectionEnd();
            // Identity comparison works because getInstance returns a shared instance. Any other
            // transformation, including none, falls to the else branch, so the first tap on such a
            // field masks it.
            if (mEtPwdResetNew.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                mIvPwdResetNew.setImageDrawable(getResources().getDrawable(R.drawable.icon_pwd_show));
                mEtPwdResetNew.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mIvPwdResetNew.setImageDrawable(getResources().getDrawable(R.drawable.icon_pwd_hide));
                mEtPwdResetNew.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            mEtPwdResetNew.setSelection(selectionStart, selectionEnd);
        } else if (i == R.id.iv_pwd_reset_password) {
            // Same show/hide toggle and selection restore as for the new-password field, applied
            // to the confirmation field.
            int selectionStart = mEtPwdResetPassword.getSelectionStart();
            int selectionEnd = mEtPwdResetPassword.getSelectionEnd();
            if (mEtPwdResetPassword.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                mIvPwdResetPassword.setImageDrawable(getResources().getDrawable(R.drawable.icon_pwd_show));
                mEtPwdResetPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mIvPwdResetPassword.setImageDrawable(getResources().getDrawable(R.drawable.icon_pwd_hide));
                mEtPwdResetPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            mEtPwdResetPassword.setSelection(selectionStart, selectionEnd);
        } else if (i == R.id.tv_pwd_reset_save) {
            // The keyboard is hidden before validation, so it closes whether or not the input
            // passes.
            KeyboardUtil.hide(v);
            String pwdNew = mEtPwdResetNew.getText().toString();
            String pwdConfirm = mEtPwdResetPassword.getText().toString();
            // Checks run in this order: empty, under 6, over 16, mismatch, pattern. For example,
            // "abc12" in both fields gives password_too_short, and "abcdef1" with confirmation
            // "abcdef2" passes the length checks (7 characters) and then fails the match. The
            // length limits apply only to the new password.
            if (TextUtils.isEmpty(pwdNew) || TextUtils.isEmpty(pwdConfirm)) {
                Toast.makeText(getContext(), getString(R.string.please_input_password), Toast.LENGTH_SHORT).show();
                return;
            } else if (pwdNew.length() < 6) {
                Toast.makeText(getContext(), getString(R.string.password_too_short), Toast.LENGTH_SHORT).show();
                return;
            } else if (pwdNew.length() > 16) {
                Toast.makeText(getContext(), getString(R.string.password_too_long), Toast.LENGTH_SHORT).show();
                return;
            } else if (!pwdNew.equals(pwdConfirm)) {
                Toast.makeText(getContext(), getString(R.string.passwords_does_not_match), Toast.LENGTH_SHORT).show();
                return;
            } else if (!RegexUtil.isValidPwd(pwdNew)) {
                Toast.makeText(getContext(), getString(R.string.password_regulation), Toast.LENGTH_SHORT).show();
                return;
            }
            // The context is cast to Activity, so this branch requires an Activity host. The
            // literal 1 is passed through as it is.
            RequestUtil.getInstance().changePassword((Activity) getContext(), this.phone, this.code, this.password, pwdNew, 1, new RequestUtil.RequestCallback<Integer>() {
                @Override
                public void success(Integer result) {
                    // The reply can arrive after the fragment is detached, and getString would
                    // then throw IllegalStateException. The guard drops such replies.
                    if (!isAdded()) return;
                    Toast.makeText(getContext(), getString(R.string.succeed_to_save), Toast.LENGTH_SHORT).show();
                    // Navigation happens only if the fragment is still resumed; the success toast
                    // is shown whenever the fragment is still attached.
                    if (mListener != null) {
                        mListener.toOALogin();
                    }
                }

                @Override
                public void fail(int errorCode, String msg) {
                    if (!isAdded()) return;
                    // Falls back to a generic message when the server's message is null or empty.
                    if (TextUtils.isEmpty(msg)) {
                        Toast.makeText(getContext(), getString(R.string.failed_to_reset_password), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Looks only at whether each field is empty. For example, "abc" with an empty confirmation
     * disables the button and dims its text. Length, match and pattern are checked only on click.
     */
    private void setButtonTextColor() {
        String pwdNew = mEtPwdResetNew.getText().toString();
        String pwdConfirm = mEtPwdResetPassword.getText().toString();
        if (!TextUtils.isEmpty(pwdNew) && !TextUtils.isEmpty(pwdConfirm)) {
            mTvPwdResetSave.setTextColor(getResources().getColor(R.color.white));
            mTvPwdResetSave.setEnabled(true);
        } else {
            mTvPwdResetSave.setTextColor(getResources().getColor(R.color.color_88FFFFFF));
            mTvPwdResetSave.setEnabled(false);
        }
    }
}
