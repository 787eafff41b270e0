/*
 * Asks for the room password in the shared dialog layout. The password field is always shown, and
 * a role choice is shown only in state 5. On confirm, a blank password is rejected on the field
 * itself; otherwise the input is packed into a JSON string and handed to onSure. The state must be
 * set before the dialog is created, because onCreate uses it to decide whether the role group is
 * shown.
 */
package com.daldatia.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daldatia.R;
import com.resources.manage.CHDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入教室密码。状态 3 只输入密码，状态 5 还要选择身份（老师 0 / 学生 2）。
 * 确定时以 JSON 字符串 {"password":..,"userrole":..} 回调。
 */
public class CHInputPwdDialog extends CHDialog {
    /**
     * Any value other than 5 behaves like 3: role group hidden and no userrole in the result.
     */
    private int mViewState = 3;

    public CHInputPwdDialog(Context context) {
        super(context);
    }

    /**
     * Call before the dialog is first shown; after onCreate the role group's visibility does not
     * follow later changes, though the confirm handler reads the new value.
     */
    public void setViewState(int state) {
        this.mViewState = state;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ch_common);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(R.string.input_pwd_title);
        findViewById(R.id.tv_dialog_message).setVisibility(View.GONE);
        final EditText etPwd = findViewById(R.id.et_dialog_pwd);
        etPwd.setVisibility(View.VISIBLE);
        final RadioGroup rgRole = findViewById(R.id.rg_dialog_role);
        rgRole.setVisibility(mViewState == 5 ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_dialog_sure).setOnClickListener(v -> {
            // Trimmed first, so a password of only spaces counts as empty.
            String password = etPwd.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                // Shows the error on the field and returns without calling onSure, so the dialog
                // stays open.
                etPwd.setError(getContext().getString(R.string.input_pwd_empty));
                return;
            }
            JSONObject object = new JSONObject();
            try {
                object.put("password", password);
                if (mViewState == 5) {
                    // Example: with the teacher button checked the result is
                    // {"password":"abc","userrole":"0"}; with nothing checked,
                    // getCheckedRadioButtonId returns -1, which gives "2".
                    object.put("userrole", rgRole.getCheckedRadioButtonId() == R.id.rb_dialog_teacher ? "0" : "2");
                }
            } catch (JSONException e) {
                // Only logged; onSure still runs with whatever keys were put before the exception.
                e.printStackTrace();
            }
            onSure(object.toString());
        });
    }
}
