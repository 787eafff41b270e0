/*
 * Hosts the login flow in one container and swaps the OA-login, phone-login, forgot-password and
 * password-reset fragments into it. Those fragments move between screens by calling the
 * LoginNavigationListener methods this activity implements. Each method records the page in
 * mCurrentPage before replacing the fragment. onBackPressed uses that record to send the
 * forgot-password screen back to phone login. A successful login opens the main pager activity and
 * closes this one.
 */
package com.zalmevik.hiclass.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.fragment.LoginForgetPwdFragment;
import com.zalmevik.hiclass.fragment.LoginOAFragment;
import com.zalmevik.hiclass.fragment.LoginPasswordResetFragment;
import com.zalmevik.hiclass.fragment.LoginPhoneFragment;
import com.zalmevik.hiclass.listener.LoginNavigationListener;
import com.zalmevik.hiclass.util.SPUtil;

public class LoginActivity extends BaseCompatActivity implements LoginNavigationListener {

    /**
     * These page values are compared only in onBackPressed; they are not passed to the fragments.
     */
    private static final int PAGE_OA = 0;
    private static final int PAGE_PHONE = 1;
    private static final int PAGE_FORGET_PWD = 2;
    private static final int PAGE_RESET_PWD = 3;
    /**
     * Static, so it can be read without a reference to the activity; it is true from onResume
     * until onStop.
     */
    public static boolean sShowing;
    private int mCurrentPage = PAGE_OA;
    private FragmentManager mManager;

    private String CHANGE_PSW = "change_psw";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mManager = getSupportFragmentManager();
        // The extra is null when absent, so it is null-checked before equals. Only the value "0"
        // opens phone login with stored preferences kept; any other value, or no extra, clears
        // them and opens OA login.
        if ( getIntent().getStringExtra(CHANGE_PSW)!=null &&  getIntent().getStringExtra(CHANGE_PSW).equals("0")){
            toPhoneLogin();
        }else {
            // Clears the stored preferences before the OA login screen is shown.
            SPUtil.getInstance().clear();
            toOALogin();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sShowing = true;
    }

    @Override
    protected void onStop() {
        sShowing = false;
        super.onStop();
    }

    @Override
    public void toOALogin() {
        mCurrentPage = PAGE_OA;
        FragmentTransaction transaction = mManager.beginTransaction();
        // Each navigation replaces the fragment without adding it to the back stack, so Back never
        // returns to an earlier login screen through the fragment manager.
        transaction.replace(R.id.fl_content, new LoginOAFragment());
        transaction.commit();
    }

    @Override
    public void toPhoneLogin() {
        mCurrentPage = PAGE_PHONE;
        FragmentTransaction transaction = mManager.beginTransaction();
        transaction.replace(R.id.fl_content, new LoginPhoneFragment());
        transaction.commit();
    }

    @Override
    public void toForgetPwd() {
        mCurrentPage = PAGE_FORGET_PWD;
        FragmentTransaction transaction = mManager.beginTransaction();
        transaction.replace(R.id.fl_content, new LoginForgetPwdFragment());
        transaction.commit();
    }

    @Override
    public void toPasswordRest(String phoneNo, String code, String second) {
        mCurrentPage = PAGE_RESET_PWD;
        // The phone number, code and second value are passed into the reset fragment through its
        // factory method.
        LoginPasswordResetFragment resetPwdFragment = LoginPasswordResetFragment.getInstance(phoneNo, code, second);
        FragmentTransaction transaction = mManager.beginTransaction();
        transaction.replace(R.id.fl_content, resetPwdFragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Only the forgot-password page is intercepted; Back on any other page, including password
        // reset, takes the default path.
        if (mCurrentPage == PAGE_FORGET_PWD)
            toPhoneLogin();
        else
            super.onBackPressed();
    }

    @Override
    public void loginSuccess() {
        startActivity(new Intent(this, MainViewPagerActivity.class));
        // Finishing removes the login screen, so Back from the main screen does not return to it.
        finish();
    }
}
