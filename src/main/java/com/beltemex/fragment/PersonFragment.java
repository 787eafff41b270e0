/*
 * Shows the user's profile page, filling the name and avatar from Config under a themed title bar.
 * Its two text views are handled in onClick: one opens ChangePwdActivity and the other sends a
 * signed logout request. A code-0 reply to that request closes every activity through AppManager,
 * while any other reply or a failure only shows a toast.
 */
package com.beltemex.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daldatia.view.barview.TitleBar;
import com.loopj.android.http.RequestParams;
import com.resources.http.HttpHelp;
import com.resources.http.ResponseCallBack;
import com.resources.utils.Tools;
import com.resources.utils.toast.ToastUtils;
import com.beltemex.Config;
import com.beltemex.R;
import com.beltemex.activity.ChangePwdActivity;
import com.beltemex.base.BaseFragment;
import com.beltemex.utils.AppManager;
import com.beltemex.utils.SignUtils;
import com.ralvovo.utils.NetUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class PersonFragment extends BaseFragment implements View.OnClickListener {
    private ImageView mAvatar;
    private TextView mName;
    private TextView mChangePwd;
    private TextView mExit;
    private TitleBar mTitleBar;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // initview must run first because initData uses mTitleBar, mName and mAvatar.
        initview(view);
        initData();
        return view;
    }

    private void initview(View view) {
        mTitleBar = view.findViewById(R.id.title_bar);
        mAvatar = view.findViewById(R.id.avatar);
        mName = view.findViewById(R.id.ys_person_name);
        mChangePwd = view.findViewById(R.id.ys_person_change_pwd);
        mExit = view.findViewById(R.id.ys_person_exit);

        mChangePwd.setOnClickListener(this);
        mExit.setOnClickListener(this);
    }


    private void initData() {
        // The title bar is set up before the context check, so it is themed and titled even when
        // no context is attached.
        initImmerse(mTitleBar);

        mTitleBar.setTitle(getResources().getString(R.string.wx_person));
        mTitleBar.setTitleColor(getResources().getColor(R.color.pub_grey));

        Context context = getContext();
        if (context == null) {
            return;
        }
        mName.setText(Config.getUsername(context));
        String avatar = Config.getImageurl(context);
        // The avatar URL from Config is loaded into mAvatar along with the wx_avatar mipmap.
        Tools.loadRoundImg(mAvatar, avatar, R.mipmap.wx_avatar, 180);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ys_person_change_pwd) {
            startActivity(new Intent(getActivity(), ChangePwdActivity.class));
        } else if (id == R.id.ys_person_exit) {
            logout();
        }
    }

    private void logout() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (NetUtils.isNetAvailable(context)) {
            ToastUtils.show(context, context.getResources().getString(R.string.unable_connect_network));
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        // The token is sent three ways: as the only body parameter, in the signature and as a
        // header.
        map.put("token", Config.getToken(context));
        RequestParams params = HttpHelp.getInstance().getRequestParamsFromMap(map);
        // One timestamp feeds both the signature and the "starttime" header so the two agree.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = SignUtils.getSign(map, Config.getYsKey(context), timestamp, Config.getToken(context));
        HttpHelp.getInstance().getClient().addHeader("sign", sign);
        HttpHelp.getInstance().getClient().addHeader("starttime", timestamp);
        HttpHelp.getInstance().getClient().addHeader("token", Config.getToken(context));

        // logout request
        HttpHelp.getInstance().post(Config.logoutUrl(context), params, new ResponseCallBack() {

            @Override
            public void success(int i, JSONObject response) {
                Log.e("@@@", "logout success: " + i +", "+ response);
                if (response == null) {
                    ToastUtils.show(context, "logout:  no response");
                    return;
                }
                int code = response.optInt("code");
                String info = response.optString("info");
                // Only code 0 closes the activities; any other code, with no special case, shows
                // the code and info.
                if (code != 0) {
                    ToastUtils.show(context, "logout: " + code + " _ " + info);
                } else {
                    AppManager.getInstance().finishAllActivity();
                }

            }

            @Override
            public void failure(int i, Throwable throwable, JSONObject jsonObject) {
                // Uses the context captured before the request was sent.
                ToastUtils.show(context, "logout error: " + i + " _ " + throwable.getMessage());
            }
        });
    }
}
