/*
 * A screen that lets the signed-in teacher or student set a new password. On submit, checkParams
 * checks the two fields, then sumbitParams builds a form from values stored in Config. It signs
 * that form with the stored key, token and current time, and posts it to the teacher or student
 * endpoint. The reply is reported in a toast and/or a dialog. A success or a kick-out code ends by
 * finishing every activity that AppManager tracks.
 */
package com.beltemex.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.daldatia.dialog.CHWangxiaoDialog;
import com.daldatia.view.barview.TitleBar;
import com.loopj.android.http.RequestParams;
import com.resources.http.HttpHelp;
import com.resources.http.ResponseCallBack;
import com.resources.manage.CHDialog;
import com.resources.utils.Tools;
import com.resources.utils.toast.ToastUtils;
import com.beltemex.Config;
import com.beltemex.R;
import com.beltemex.base.BaseActivity;
import com.beltemex.utils.AppManager;
import com.beltemex.utils.SignUtils;
import com.ralvovo.utils.KeyboardUtils;
import com.ralvovo.utils.NetUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改密码界面
 */

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener{

    private EditText mNewPwd,mNewPwd2;
    private Button mSubmit;
    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);

        mNewPwd = findViewById(R.id.ed_person_newpwd);
        mNewPwd2 = findViewById(R.id.ed_person_newpwd2);
        mSubmit = findViewById(R.id.bt_person_submit);
        mTitleBar = findViewById(R.id.cp_title_bar);
        // initImmerse receives the title bar only after it is looked up, so the lookup must come
        // first.
        initImmerse(mTitleBar);

        initdata();
        mSubmit.setOnClickListener(this);
    }

    private void initdata() {
        mTitleBar.setTitle(getResources().getString(R.string.person_changepwd));
        mTitleBar.setTitleColor(getResources().getColor(R.color.pub_grey));
        mTitleBar.setLeftImageResource(R.mipmap.icon_activity_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangePwdActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Submitting happens only when the button is the clicked view and checkParams passes.
        if(view.getId() == R.id.bt_person_submit && checkParams()){
            KeyboardUtils.hideInputMethod(this);
            sumbitParams();
        }
    }

    private void sumbitParams() {

        if(NetUtils.isNetAvailable(this)){
            ToastUtils.show(this, getResources().getString(R.string.unable_connect_network));
            return;
        }

        // The same trimmed text that checkParams compared is sent.
        String newPwd = mNewPwd.getText().toString().trim();

        HashMap<String,Object> map = new HashMap<>();

        // user type 2 is a teacher
        if(Config.getUsertype(this) == 2){
            // The id key is "teacherid" or "studentid", chosen by the stored user type; both carry
            // the stored uid.
            map.put("teacherid", Config.getUid(this));
        }else{
            map.put("studentid", Config.getUid(this));
        }

        map.put("organid", Config.getOrganid(this));
        map.put("newpass", newPwd);
        // repass is filled from newPwd rather than the second field, which checkParams has already
        // required to be equal.
        map.put("repass", newPwd);

        // The form is built from the same map that getSign signs below, so any field added to the
        // map after this line would not be sent.
        RequestParams params = HttpHelp.getInstance().getRequestParamsFromMap(map);

        String url;
        if(Config.getUsertype(this) == 2){
            url = Config.updateTeacherPass(this);
        }else {
            url = Config.updateStudentPass(this);
        }

        // The time is sent as the starttime header and also goes into the signature, so both must
        // use this one value.
        String starttime = String.valueOf(System.currentTimeMillis());
        String sign = SignUtils.getSign(map, Config.getYsKey(this), starttime, Config.getToken(this));
        // Headers are added to the client shared through HttpHelp, so they have to be set before
        // post is called.
        HttpHelp.getInstance().getClient().addHeader("sign", sign);
        HttpHelp.getInstance().getClient().addHeader("starttime", starttime);
        HttpHelp.getInstance().getClient().addHeader("token", Config.getToken(this));

        HttpHelp.getInstance().post(url, params, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {
                Log.e("@@@","udatePwd success: " + statusCode + ", " + response);
                // A null reply only shows a toast; no dialog opens.
                if(response == null){
                    ToastUtils.show(ChangePwdActivity.this, "updatePwd: "+" no response");
                    return;
                }
                int code = response.optInt("code");
                String info = response.optString("info");

                // Code -40666 shows the kick-out message and finishes every tracked activity, with
                // no dialog.
                if(code == -40666){
                    ToastUtils.show(ChangePwdActivity.this, getString(R.string.kickout));
                    AppManager.getInstance().finishAllActivity();
                    return;
                }else if(code != 0){
                    // Any other non-zero code shows this toast and then also opens the failure
                    // dialog below.
                    ToastUtils.show(ChangePwdActivity.this, "updatePwd: "+ code + " _ " + info);
                }
                final CHWangxiaoDialog dialog = new CHWangxiaoDialog(ChangePwdActivity.this);
                dialog.setTitle(getString(R.string.tip_title));
                dialog.setMessage(code == 0 ? getString(R.string.change_pwd_success) : getString(R.string.change_pwd_fail));
                // Copied into a final local so the dialog listener can read it.
                final int finalCode = code;
                dialog.setListener(new CHDialog.OnCHDialogListener() {
                    @Override
                    public void onSureClick(String button) {
                        // After a success, confirming the dialog finishes every tracked activity;
                        // after a failure it only closes the dialog.
                        if(finalCode == 0){
                            dialog.dismiss();
                            AppManager.getInstance().finishAllActivity();
                        }else{
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject response) {
                // A transport failure only shows a toast, and the form stays open for another try.
                ToastUtils.show(ChangePwdActivity.this, "udatePwd error: " + statusCode + " _ " + error.getMessage());
            }
        });

    }

    private boolean checkParams(){

        String newPwd = mNewPwd.getText().toString().trim();
        String newPwd2 = mNewPwd2.getText().toString().trim();

        // The first field must pass Tools.isPwd and the second must match it exactly after
        // trimming. Each failing case shows its own toast and blocks the submit.
        if(!Tools.isPwd(newPwd)){
            ToastUtils.show(this, getString(R.string.new_pwd_empty));
            return false;
        }else if(!newPwd.equals(newPwd2)){
            ToastUtils.show(this, getString(R.string.pwd_length));
            return false;
        }

        return true;
    }
}
