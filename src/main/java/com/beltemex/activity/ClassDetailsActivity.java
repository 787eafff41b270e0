/*
 * Shows the replay videos of one class session. The screen reads a date and a ClassListBean from
 * its launching Intent, sets up the title bar and a vertical list backed by ClassReplayAdapter,
 * then posts one signed request whose shape depends on the stored user type. The success callback
 * parses the JSON reply into a fresh ClassReplayBean and hands it to the adapter. Tapping a replay
 * opens VideoActivity with the title and play path that the adapter reports. Both requests use the
 * same signing and header steps and handle error codes the same way.
 */
package com.beltemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldatia.view.barview.TitleBar;
import com.loopj.android.http.RequestParams;
import com.resources.http.HttpHelp;
import com.resources.http.ResponseCallBack;
import com.resources.utils.Tools;
import com.resources.utils.toast.ToastUtils;
import com.beltemex.Config;
import com.beltemex.R;
import com.beltemex.adapter.ClassReplayAdapter;
import com.beltemex.base.BaseActivity;
import com.beltemex.bean.ClassListBean;
import com.beltemex.bean.ClassReplayBean;
import com.beltemex.utils.AppManager;
import com.beltemex.utils.SignUtils;
import com.ralvovo.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassDetailsActivity extends BaseActivity {

    /**
     * Starts as an empty bean so the adapter has data before any reply arrives; each successful
     * reply replaces it with a new object instead of changing this one.
     */
    private ClassReplayBean mDatas = new ClassReplayBean();
    /**
     * Overwritten in onCreate by the Serializable extra under "data", so it can become null when
     * the launcher omits it; both request methods then return without sending anything.
     */
    private ClassListBean mHeaderData = new ClassListBean();
    private ClassReplayAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TitleBar mTitleBar;
    /**
     * Date string taken from the "date" extra; only the teacher request sends it.
     */
    private String mDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);

        mDate  = getIntent().getStringExtra("date");
        mHeaderData = (ClassListBean)getIntent().getSerializableExtra("data");

        mTitleBar = findViewById(R.id.title_bar);
        mRecyclerView = findViewById(R.id.recyclerview);

        // The title bar is looked up before initImmerse and initData because both of them use it.
        initImmerse(mTitleBar);
        initData();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter must exist before either request starts, because both success callbacks call
        // mAdapter.setDatas.
        mAdapter = new ClassReplayAdapter(this, mHeaderData, mDatas);
        mRecyclerView.setAdapter(mAdapter);
        // The adapter reports the tapped replay's title and url, which are passed to VideoActivity
        // under the "name" and "playpath" keys.
        mAdapter.setOnClassReplayListener(new ClassReplayAdapter.OnClassReplayListener() {
            @Override
            public void onClassReplayEnter(String title, String url) {
                Intent intent = new Intent(ClassDetailsActivity.this, VideoActivity.class);
                intent.putExtra("name", title);
                intent.putExtra("playpath", url);
                startActivity(intent);
            }
        });

        // A stored user type of 2 selects the teacher request; any other value selects the student
        // request.
        if (Config.getUsertype(this) == 2) {
            getTeacherPlaybackList();
        } else {
            getPlaybackList();
        }

    }


    private void initData() {
        mTitleBar.setTitle(getResources().getString(R.string.class_view_course));
        mTitleBar.setTitleColor(getResources().getColor(R.color.pub_grey));
        mTitleBar.setLeftImageResource(R.mipmap.icon_activity_back);
        // The back arrow finishes only this screen.
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



    /**
     * 学生获取同一课堂ID下视频回放列表
     */
    private void getPlaybackList() {
        if (mHeaderData == null) {
            return;
        }
        if (NetUtils.isNetAvailable(this)) {
            ToastUtils.show(this, getResources().getString(R.string.unable_connect_network));
            return;
        }
        // The student request identifies the class only by its toteachid.
        HashMap<String, Object> params = new HashMap<>();
        params.put("toteachid", mHeaderData.getToteachid());

        RequestParams requestParams = HttpHelp.getInstance().getRequestParamsFromMap(params);
        // A single millisecond timestamp string goes into both the signature and the starttime
        // header, and the signature covers the same params map that becomes the request body, so
        // the signed values match the values sent.
        String starttime = String.valueOf(System.currentTimeMillis());
        String sign = SignUtils.getSign(params, Config.getYsKey(this), starttime, Config.getToken(this));
        HttpHelp.getInstance().getClient().addHeader("sign", sign);
        HttpHelp.getInstance().getClient().addHeader("starttime", starttime);
        HttpHelp.getInstance().getClient().addHeader("token", Config.getToken(this));
        String url = Config.getLessonsPlayback(this);
        HttpHelp.getInstance().post(url, requestParams, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {
                Log.e("@@@", "getPlaybackList success: " + statusCode + ", " + response);
                if (response == null) {
                    ToastUtils.show(ClassDetailsActivity.this, "getPlaybackList:  no response");
                    return;
                }
                int code = response.optInt("code");
                String info = Tools.optString(response, "info");
                // A code of -40666 shows the kickout message and closes every activity through
                // AppManager, ending the flow.
                if (code == -40666) {
                    ToastUtils.show(ClassDetailsActivity.this, getString(R.string.kickout));
                    AppManager.getInstance().finishAllActivity();
                    return;
                }
                // Any other nonzero code shows the code and info text and leaves the current list
                // unchanged.
                if (code != 0) {
                    ToastUtils.show(ClassDetailsActivity.this, "getPlaybackList: " + code + " _ " + info);
                    return;
                }

                // If the data object is missing, the method returns without a message and the list
                // stays as it was.
                JSONObject protocol = response.optJSONObject("data");
                if (protocol == null) {
                    return;
                }

                String teachername = protocol.optString("teachername");
                String starttime = protocol.optString("starttime");
                String lessonsname = protocol.optString("lessonsname");
                JSONArray jsonArray = protocol.optJSONArray("video");

                // Builds a new bean from the reply's top-level fields. A missing video array still
                // replaces the adapter's data, with an empty video list.
                mDatas = new ClassReplayBean();
                mDatas.setTeachername(teachername);
                mDatas.setStarttime(starttime);
                mDatas.setLessonsname(lessonsname);
                List<ClassReplayBean.VideoBean> beans = new ArrayList<>();
                if (jsonArray != null) {
                    // Every entry is kept here, unlike the teacher path, which filters its
                    // entries.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        String playpath = object.optString("playpath");
                        String https_playpath =  object.optString("https_playpath");
                        String duration = object.optString("duration");
                        String part = object.optString("part");
                        long size = object.optLong("size");
                        ClassReplayBean.VideoBean videoBean = new ClassReplayBean.VideoBean(playpath, https_playpath, duration, part, size);
                        beans.add(videoBean);
                    }
                }
                mDatas.setVideo(beans);
                mAdapter.setDatas(mDatas);
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject response) {
                // Failures only show a toast with the status code and the error message; the list
                // is not touched.
                ToastUtils.show(ClassDetailsActivity.this, "getPlaybackList error: " + statusCode + " _ " + error.getMessage());
            }
        });


    }

    /**
     * 教师获取同一课堂ID下视频回放列表
     */
    private void getTeacherPlaybackList() {
        if (NetUtils.isNetAvailable(this)) {
            ToastUtils.show(this, getResources().getString(R.string.unable_connect_network));
            return;
        }
        if (mHeaderData == null) {
            return;
        }
        // The teacher request identifies the session by its time id, course id, start and end
        // times and the Intent's date, and also sends the user type, which the signature covers
        // too.
        HashMap<String, Object> params = new HashMap<>();
        params.put("toteachtimeid", mHeaderData.getId());
        params.put("id", mHeaderData.getLessonsid()); // 课程id
        params.put("starttime", mHeaderData.getStarttime()); // 开课时间
        params.put("endtime", mHeaderData.getEndtime()); // 结课时间
        params.put("date", mDate); // 日期
        params.put("type", Config.getUsertype(this));
        RequestParams requestParams = HttpHelp.getInstance().getRequestParamsFromMap(params);
        String starttime = String.valueOf(System.currentTimeMillis());
        String sign = SignUtils.getSign(params, Config.getYsKey(this), starttime, Config.getToken(this));
        HttpHelp.getInstance().getClient().addHeader("sign", sign);
        HttpHelp.getInstance().getClient().addHeader("starttime", starttime);
        HttpHelp.getInstance().getClient().addHeader("token", Config.getToken(this));
        String url = Config.getTeacherLessonsPlayback(this);
        HttpHelp.getInstance().post(url, requestParams, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {
                Log.e("@@@", "get teach PlaybackList success: " + statusCode + ", " + response);
                // Unlike the student path, a null reply returns without a toast.
                if (response == null) {
                    return;
                }
                int code = response.optInt("code");
                // Reads info with plain optString, while the student path uses Tools.optString.
                String info = response.optString("info");
                if (code == -40666) {
                    ToastUtils.show(ClassDetailsActivity.this, getString(R.string.kickout));
                    AppManager.getInstance().finishAllActivity();
                    return;
                }
                if (code != 0) {
                    ToastUtils.show(ClassDetailsActivity.this, "teacher PlaybackList: " + code + " _ " + info);
                    return;
                }

                // The teacher reply nests the replay under data.playback.data. If any of these
                // levels is absent, playback stays null and the method returns, leaving the list
                // unchanged.
                JSONObject protocol = response.optJSONObject("data");
                JSONObject playback = null;
                if (protocol != null) {
                    JSONObject data = protocol.optJSONObject("playback");
                    if (data != null) {
                        playback = data.optJSONObject("data");
                    }
                }

                if (playback == null) {
                    return;
                }

                String teachername = playback.optString("teachername");
                String starttime = playback.optString("starttime");
                String lessonsname = playback.optString("lessonsname");
                JSONArray jsonArray = playback.optJSONArray("video");

                mDatas = new ClassReplayBean();
                mDatas.setTeachername(teachername);
                mDatas.setStarttime(starttime);
                mDatas.setLessonsname(lessonsname);


                List<ClassReplayBean.VideoBean> beans = new ArrayList<>();
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        String playpath = object.optString("playpath");
                        String https_playpath =  object.optString("https_playpath");
                        String duration = object.optString("duration");
                        String part = object.optString("part");
                        long size = object.optLong("size");
                        // For example, three entries with size 0, with size 500 and an https path,
                        // and with size 700 but an empty https path leave only the second one in
                        // the list.
                        ClassReplayBean.VideoBean videoBean =
                                new ClassReplayBean.VideoBean(playpath, https_playpath, duration, part, size);
                        // 只保留有大小且有 https 地址的视频
                        if (size != 0 && !TextUtils.isEmpty(https_playpath)) {
                            beans.add(videoBean);
                        }
                    }
                }
                // The filtered list can be empty even when the reply held videos, and it still
                // replaces the adapter's data.
                mDatas.setVideo(beans);
                mAdapter.setDatas(mDatas);
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject response) {
                // Same failure handling as the student path, with a different message prefix.
                ToastUtils.show(ClassDetailsActivity.this, "teacher PlaybackList error: " + statusCode + " _ " + error.getMessage());
            }
        });


    }



}
