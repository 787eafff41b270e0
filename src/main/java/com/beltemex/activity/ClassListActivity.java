/*
 * Shows the signed-in user's lessons for one day and takes the user from a chosen lesson into its
 * live room. The day string comes from the launching intent and is used for the title and for the
 * lesson request. The data is loaded into a list that is shared with the adapter. Joining a lesson
 * runs three steps in order: a signed request for the room's URL parameters (intoClassroom), a
 * room-type check (getRoomType), and finally RoomClient.joinRoom with the parameters built up in
 * mParams. The outcome of joining returns through callBack, which can ask for a password and retry
 * with the same mParams. The join button and a loading overlay are disabled when a join starts and
 * re-enabled on every error path, in callBack and in onStop.
 */
package com.beltemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldatia.common.BuildVars;
import com.daldatia.common.RoomVariable;
import com.daldatia.dialog.CHDialogOfLogin;
import com.daldatia.dialog.CHInputPwdDialog;
import com.daldatia.interfaces.JoinRoomCallBack;
import com.daldatia.interfaces.RoomNotify;
import com.daldatia.manage.RoomClient;
import com.daldatia.view.CHLoading;
import com.daldatia.view.barview.TitleBar;
import com.loopj.android.http.RequestParams;
import com.resources.http.HttpHelp;
import com.resources.http.ResponseCallBack;
import com.resources.manage.CHDialog;
import com.resources.utils.ResourcesUtils;
import com.resources.utils.toast.ToastUtils;
import com.beltemex.Config;
import com.beltemex.LoginReady;
import com.beltemex.R;
import com.beltemex.adapter.ClassListAdapter;
import com.beltemex.base.BaseActivity;
import com.beltemex.bean.ClassListBean;
import com.beltemex.utils.AppManager;
import com.beltemex.utils.SignUtils;
import com.ralvovo.bean.RoomInfo;
import com.ralvovo.utils.KeyboardUtils;
import com.ralvovo.utils.NetUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassListActivity extends BaseActivity implements JoinRoomCallBack, RoomNotify {

    private RecyclerView mRecyclerView;
    private TitleBar mTitleBar;
    /**
     * Join parameters for RoomClient; kept as a field so the password dialog can add a password
     * and call joinRoom again with the same serial, nickname, userid, role and host.
     */
    private HashMap<String, Object> mParams;
    private ImageView mPlaceHolder;

    private ClassListAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter, so clearing and refilling it here changes
     * what the adapter holds; onClassDetails also reads rows from it by position.
     */
    private List<ClassListBean> mDatas;
    /**
     * Day string from the intent extra "data", expected in yyyy-MM-dd form; it is sent unchanged
     * in the lesson request and passed on to the details screen.
     */
    private String date;
    private TextView mTvPlaceHolder;
    private ImageView mRightIv;
    /**
     * The join view of the last row the user clicked; it stays null until a join is started, so
     * updateState does nothing before that.
     */
    private TextView mEnter;
    private CHLoading mLoading;
    private FrameLayout mFrameLoading;
    /**
     * Counts consecutive failed room-type requests so that getRoomType stops retrying after three
     * attempts.
     */
    private int getRoomTypeNumber;
    /**
     * Server time in milliseconds, taken from the "ts" field of the classroom response.
     */
    private long mSysTime;

    public ClassListActivity() {
        // Both collections are created before onCreate runs, so mDatas already exists when it is
        // handed to the adapter.
        mParams=new HashMap<String,Object>();
        mDatas = new ArrayList<ClassListBean>();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);

        mTitleBar = findViewById(R.id.title_bar);
        mPlaceHolder=findViewById(R.id.class_list_placeholder);
        mTvPlaceHolder=findViewById(R.id.class_list_tv_placeholder);
        mRecyclerView = findViewById(R.id.recyclerview);
        mFrameLoading = findViewById(R.id.frame_loading);
        mLoading = findViewById(R.id.loading);
        date=getIntent().getStringExtra("data");

        // Registers this activity for login and room callbacks (callBack, onKickOut, onClassBegin,
        // onClassDismiss); onDestroy removes both registrations.
        LoginReady.getmInstance().regiestInterface(this,this);
        RoomClient.getInstance().regiestInterface(this,this);
        initImmerse(mTitleBar);

        // Sets up the title bar before the list; the date field must already be read because
        // initData formats it into the title.
        initData();

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);

        // The adapter is given mDatas itself rather than a copy of its contents, so later refills
        // of mDatas are what it displays.
        mAdapter = new ClassListAdapter(this,mDatas);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnClassListListener(new ClassListAdapter.OnClassListListener() {
            @Override
            public void onJoinRoom(TextView tv, int position, ClassListBean data) {
                // Remembers the clicked row's join view so that updateState can dim it and later
                // restore it while this join is in progress.
                mEnter=tv;
                intoClassroom(position,data);
            }

            @Override
            public void onClassDetails(int posintion) {
                Intent intent = new Intent(ClassListActivity.this, ClassDetailsActivity.class);
                // The row object is passed as a Serializable extra, together with the day string
                // under the key "date".
                intent.putExtra("data", (Serializable) mDatas.get(posintion));
                intent.putExtra("date",date);
                startActivity(intent);
            }
        });

        // The first load runs only after mAdapter is assigned, because the response handler writes
        // the parsed rows into mAdapter.
        getClassListData();
    }
    private void initData() {
        // Only the language code is checked: "en" selects the English title format, and any other
        // language selects the year-month-day pattern with CJK unit characters.
        String language = getResources().getConfiguration().locale.getLanguage();
        String format = getResources().getString(R.string.wx_calender);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date data=null;
        try {
            // An empty or missing date skips parsing, so data stays null and the raw string is
            // used in the title.
            if (!TextUtils.isEmpty(date)){
                data = formatter.parse(date);
            }

        } catch (ParseException e) {
            // An unparsable date is only logged; data stays null and the title falls back to the
            // raw string.
            e.printStackTrace();
        }

        String currentData=null;
        if (data != null) {
            if (language.equals("en")) {
                // For example, an English locale turns a yyyy-MM-dd value into an abbreviated
                // month, then the day, a comma and the four-digit year.
                formatter =new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
                currentData = formatter.format(data);
            }else {
                formatter =new SimpleDateFormat("yyyy年MM月dd日");
                currentData = formatter.format(data);
            }
        }
        // R.string.wx_calender is used as a format string with one argument; if date was null,
        // String.format inserts the text "null".
        String title = String.format(format, currentData==null?date:currentData);
        mTitleBar.setTitle(title);
        mTitleBar.setTitleColor(getResources().getColor(R.color.pub_grey));

        mTitleBar.setLeftImageResource(R.mipmap.icon_activity_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The refresh action reloads the first page of lessons for the same day.
        mRightIv = (ImageView) mTitleBar.addAction(new TitleBar.ImageAction(R.mipmap.icon_refresh) {
            @Override
            public void performAction(View view) {
                //刷新
                getClassListData();
            }
        });
    }

    private void getClassListData(){
        // When the NetUtils check returns true, no request is sent and only the network toast is
        // shown.
        if (NetUtils.isNetAvailable(this)) {
            ToastUtils.show(ClassListActivity.this, getResources().getString(R.string.unable_connect_network));
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("date", date);
        // user type 2 is a teacher
        if (Config.getUsertype(this) == 2) {
            params.put("teacherid", Config.getUid(this));
        } else {
            params.put("studentid", Config.getUid(this));
        }
        // Only page 1 is ever requested, so the list holds only the rows the server returns for
        // the first page.
        params.put("pagenum", 1);
        RequestParams  requestParams = HttpHelp.getInstance().getRequestParamsFromMap(params);
        long currentTime=System.currentTimeMillis();
        // The signature covers the same params map that is sent and the timestamp; that timestamp
        // is also sent as the starttime header, so the two must come from the same currentTime
        // value.
        String sign = SignUtils.getSign(params, Config.getYsKey(ClassListActivity.this), String.valueOf(currentTime), Config.getToken(ClassListActivity.this));
        String url="";
        if (Config.getUsertype(this) == 2) {
            url=Config.getTeacherLessonsUrl(this);
        }else {
            url=Config.getLessonsUrl(this);
        }

        // The sign, starttime and token headers are set on the HttpHelp client just before the
        // post that they authenticate.
        HttpHelp.getInstance().getClient().addHeader("sign", sign);
        HttpHelp.getInstance().getClient().addHeader("starttime", String.valueOf(currentTime));
        HttpHelp.getInstance().getClient().addHeader("token", Config.getToken(ClassListActivity.this));
        HttpHelp.getInstance().post(url, requestParams, new ResponseCallBack() {
            @Override
            public void success(int code, org.json.JSONObject response) {
                if (response == null) {
                    ToastUtils.show(ClassListActivity.this, "getClassListData:  no response");
                    return;
                }
                int code_ = response.optInt("code");
                String info = response.optString("info");
                // -40666 is handled as R.string.kickout: a toast is shown and every activity
                // tracked by AppManager is finished.
                if (code_ == -40666) {
                    ToastUtils.show(ClassListActivity.this, getString(R.string.kickout));
                    AppManager.getInstance().finishAllActivity();
                } else if (code_ == 0) {
                    JSONObject data = response.optJSONObject("data");
                    // Three shapes count as "no lessons": a missing outer data object, a missing
                    // inner data array, or an empty array. In each case mDatas keeps its old rows
                    // and only the visibility changes.
                    if (data == null) {
                        showNoDataView(true);
                        return;
                    }
                    JSONArray jsonArray = data.optJSONArray("data");
                    if (jsonArray == null) {
                        showNoDataView(true);
                        return;
                    }
                    if (jsonArray.length() == 0) {
                        showNoDataView(true);
                        return;
                    }
                    showNoDataView(false);
                    // The old rows are cleared only once a non-empty array has arrived, so a
                    // refresh that returns nothing keeps the previous contents in memory.
                    mDatas.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        ClassListBean bean=null;
                        // A null element leaves bean null, and that null is still added to mDatas.
                        if (jsonObject != null) {
                            int organId = jsonObject.optInt("organid");
                            int curriculumId = jsonObject.optInt("curriculumid");
                            String gradeName = jsonObject.optString("gradename");
                            String starttime = jsonObject.optString("starttime");
                            String endTime = jsonObject.optString("endtime");

                            int scheduingId = jsonObject.optInt("schedulingid");
                            String intime = jsonObject.optString("intime");
                            String timekey = jsonObject.optString("timekey");
                            String coursename = jsonObject.optString("coursename");
                            int type = jsonObject.optInt("type");
                            int teacherid = jsonObject.optInt("teacherid");

                            int toteachid = jsonObject.optInt("toteachid");
                            String periodName = jsonObject.optString("periodname");
                            int periodSort = jsonObject.optInt("periodsort");
                            String classHour = jsonObject.optString("classhour");
                            int lessonsId = jsonObject.optInt("lessonsid");
                            String imageUrl = jsonObject.optString("imageurl");

                            String generalize = jsonObject.optString("generalize");
                            String teacherName = jsonObject.optString("teachername");
                            int buttonStatus = jsonObject.optInt("buttonstatus");
                            String organName = jsonObject.optString("organname");

                            int id = jsonObject.optInt("id");
                            int status = jsonObject.optInt("status");
                            String hourslong = jsonObject.optString("hourslong");

                            int classStatus = jsonObject.optInt("classstatus");
                            String statusInfo = jsonObject.optString("statusinfo");
                            int sum = jsonObject.optInt("sum");

                            String nickname = jsonObject.optString("nickname");
                            String courseimage = jsonObject.optString("courseimage");

                            // Teachers get the 18-argument bean built from id, status, hourslong,
                            // classstatus, statusinfo, sum, nickname and courseimage. Other users
                            // get the 21-argument bean with organ, grade, toteachid, buttonstatus
                            // and teacher name fields. Missing keys become 0 or an empty string
                            // through optInt and optString.
                            if (Config.getUsertype(ClassListActivity.this) == 2) {
                                bean = new ClassListBean(id, scheduingId, lessonsId, status, coursename, type, teacherid, starttime, hourslong, periodName, periodSort,
                                        curriculumId, endTime,classStatus,statusInfo,sum,nickname,courseimage);
                            }else {
                                bean = new ClassListBean(organId, curriculumId, gradeName, starttime, endTime, scheduingId, intime, timekey,
                                        coursename, type, teacherid, toteachid, periodName, periodSort, classHour, lessonsId, imageUrl,
                                        generalize, teacherName, buttonStatus, organName);
                            }}
                        mDatas.add(bean);
                    }
                    // Hands the refilled shared list back to the adapter to refresh the display.
                    mAdapter.setDatas(mDatas);
                } else {
                    // Any other code is shown as a toast together with the server's info text.
                    ToastUtils.show(ClassListActivity.this, "getClassListData: " + code_ + " _ " + info);
                }
            }

            @Override
            public void failure(int code, Throwable throwable, org.json.JSONObject response) {
                ToastUtils.show(ClassListActivity.this, "getClassListData error: " + code + " _ " + throwable.getMessage());
            }
        });
    }

    /**
     * 进入教室
     */
    private void intoClassroom(int posintion, ClassListBean data) {
        if (NetUtils.isNetAvailable(this)) {
            ToastUtils.show(ClassListActivity.this, getResources().getString(R.string.unable_connect_network));
            return;
        }
        // Disables the join view and shows the loading overlay for the whole chain of requests.
        // Every early return from here on calls updateState(true) to undo this, except the
        // successful path, which is re-enabled later by callBack.
        updateState(false);
        int toteachid=0;
        if (Config.getUsertype(this)==2){
            // The classroom key depends on the role: teachers send the row's id, and other users
            // send its toteachid.
            toteachid = data.getId();
        }else {
            toteachid = data.getToteachid();
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("toteachid", toteachid);
        RequestParams requestParams = HttpHelp.getInstance().getRequestParamsFromMap(params);
        String url="";
        if (Config.getUsertype(this)==2) {
            // Teachers and other users post to different classroom endpoints, but the request is
            // signed and given headers the same way as the lesson list.
            url=Config.intoTeacherClassroom(this);
        }else {
            url = Config.intoClassroom(ClassListActivity.this);
        }
        long currentTime=System.currentTimeMillis();
        String sign = SignUtils.getSign(params, Config.getYsKey(ClassListActivity.this), String.valueOf(currentTime), Config.getToken(ClassListActivity.this));
        HttpHelp.getInstance().getClient().addHeader("sign", sign);
        HttpHelp.getInstance().getClient().addHeader("starttime", String.valueOf(currentTime));
        HttpHelp.getInstance().getClient().addHeader("token", Config.getToken(ClassListActivity.this));
        HttpHelp.getInstance().post(url, requestParams, new ResponseCallBack() {
            @Override
            public void success(int code, org.json.JSONObject response) {
                if (response == null) {
                    ToastUtils.show(ClassListActivity.this, "intoClassroom:  no response");
                    updateState(true);
                    return;
                }
                int code_ = response.optInt("code");
                String info = response.optString("info");
                // Each known code is mapped to its own message resource: -40666 to kickout (which
                // also finishes all activities), -60016 to wait_teacher, 23001 to sys_busy and -1
                // to tip_after_meg.
                if (code_ == -40666) {
                    updateState(true);
                    ToastUtils.show(ClassListActivity.this, getString(R.string.kickout));
                    AppManager.getInstance().finishAllActivity();
                } else if (code_ == -60016) {
                    updateState(true);
                    ToastUtils.show(ClassListActivity.this, getString(R.string.wait_teacher));
                }else if (code_ == 23001) {
                    updateState(true);
                    ToastUtils.show(ClassListActivity.this, getString(R.string.sys_busy));
                }else if (code_ == -1) {
                    updateState(true);
                    ToastUtils.show(ClassListActivity.this, getString(R.string.tip_after_meg));
                }else if (code_ == 0) {
                    JSONObject dataObject = response.optJSONObject("data");
                    if (dataObject == null) {
                        ToastUtils.show(ClassListActivity.this, "intoClassroom: " + code_ + " no data");
                        updateState(true);
                        return;
                    }
                    // The room credentials sit in data.urlParam; getRoomType reads serial,
                    // userpassword, username and usertype from it.
                    JSONObject urlParam = dataObject.optJSONObject("urlParam");
                    if (urlParam == null) {
                        ToastUtils.show(ClassListActivity.this, "intoClassroom: " + code_ + " no urlParam");
                        updateState(true);
                        return;
                    }
                    // "ts" is read as seconds and converted to milliseconds, for example ts 5
                    // gives mSysTime 5000.
                    mSysTime = urlParam.optLong("ts") * 1000;
                    joinRoom(urlParam,posintion,data);
                } else {
                    updateState(true);
                    ToastUtils.show(ClassListActivity.this, "intoClassroom: " + code_ + " _ " + info);
                }
            }

            @Override
            public void failure(int code, Throwable throwable, org.json.JSONObject response) {
                ToastUtils.show(ClassListActivity.this, "intoClassroom: failure: " + code + " _ " + throwable.getMessage());
                updateState(true);
            }
        });
    }

    private void joinRoom(JSONObject object,int posintion, ClassListBean data) {
        // Only the urlParam object is forwarded; the position and row are not used further.
        getRoomType(object);
    }

    public void getRoomType(JSONObject params) {
        // On a retry this check also runs, and on that path it re-enables the join view before
        // returning.
        if (NetUtils.isNetAvailable(this)) {
            updateState(true);
            ToastUtils.show(ClassListActivity.this, getResources().getString(R.string.unable_connect_network));
            return;
        }

        String roomSerial = params.optString("serial");
        String password=params.optString("userpassword");
        //用于弹窗输入密码情况，重复调用joinRoom重复要用
        mParams.clear();
        mParams.put("serial", roomSerial);
        mParams.put("nickname", params.optString("username"));
        // The user id is built as usertype, an underscore and uid; for example usertype 2 and uid
        // 15 give "2_15".
        mParams.put("userid", Config.getUsertype(this) + "_" + Config.getUid(this));
        mParams.put("port", 443);
        mParams.put("host", BuildVars.getWebServer());
        // This room-type request carries no sign or token headers; it goes to port 443 on the
        // configured web server and sends only the serial.
        String url = BuildVars.AUTO_UPDATE_HEADER + BuildVars.getWebServer() + ":443/ClientAPI/checkroomtype";
        RequestParams  requestParams = new RequestParams();
        requestParams.put("serial", roomSerial);
        HttpHelp.getInstance().post(url, requestParams, new ResponseCallBack() {
            @Override
            public void success(int code, org.json.JSONObject response) {
                Log.e("@@@", "getRoomType success: " + response);
                if (response == null) {
                    ToastUtils.show(ClassListActivity.this, "getRoomType:  no response");
                    updateState(true);
                    return;
                }
                int result = response.optInt("result");
                // Result 4007 stops the join with the roomtype_4007 dialog, before the retry
                // counter is reset.
                if (result == 4007) {
                    updateState(true);
                    new CHDialogOfLogin(ClassListActivity.this).setMessage(getString(R.string.roomtype_4007)).show();
                    return;
                }
                // Any answer other than 4007 resets the retry count, so later failures start
                // counting again from zero.
                getRoomTypeNumber = 0;
                if (result == 0) {
                    JSONObject data = response.optJSONObject("data");
                    if (data == null) {
                        ToastUtils.show(ClassListActivity.this, "getRoomType: " + result + " no data");
                        updateState(true);
                        return;
                    }
                    int roomtype = data.optInt("roomtype");
                    int needpwd = data.optInt("needpwd");
                    // Room type 4 always joins with userrole 2 and adds the password only if one
                    // was supplied. Other types take the role from the server's usertype and send
                    // the password only when needpwd is 1; otherwise any password key is removed.
                    if (roomtype == 4) {
                        mParams.put("userrole", 2);
                        if (!TextUtils.isEmpty(password)) {//有输入密码
                            mParams.put("password", password);
                        }
                    } else {
                        mParams.put("userrole", params.optString("usertype"));
                        if (needpwd == 1) {
                            mParams.put("password", password);
                        } else {
                            mParams.remove("password");
                        }
                    }
                    RoomInfo.getInstance().setRoomType(roomtype);
                    // Room types 3 and 4 select resource type 0 and type 6 selects type 1; any
                    // other type leaves the current resource type unchanged.
                    if (roomtype == 4 || roomtype == 3) {
                        ResourcesUtils.setResourcesType(0);
                    } else if (roomtype == 6) {
                        ResourcesUtils.setResourcesType(1);
                    }
                    // The join result is delivered asynchronously to callBack, which re-enables
                    // the join view.
                    RoomClient.getInstance().joinRoom(ClassListActivity.this, mParams);
                } else {
                    ToastUtils.show(ClassListActivity.this, "getRoomType: " + result);
                    updateState(true);
                }
            }

            @Override
            public void failure(int code, Throwable throwable, org.json.JSONObject response) {
                // Retries with the same urlParam object. The first and second failures trigger
                // another request; the third raises the count to 3, shows the error code in front
                // of the roomtype_3 text, and resets the count to 0.
                getRoomTypeNumber++;
                if (getRoomTypeNumber < 3) {
                    getRoomType(params);
                } else {
                    updateState(true);
                    getRoomTypeNumber = 0;
                    new CHDialogOfLogin(ClassListActivity.this).setMessage(code + getString(R.string.roomtype_3)).show();
                }
            }
        });
    }
    /**
     * 没数据时显示的view
     */
    private void showNoDataView(boolean show) {
        // The list and the two placeholder views are always in opposite states: showing the
        // placeholder hides the list.
        mRecyclerView.setVisibility(show?View.GONE:View.VISIBLE);
        mPlaceHolder.setVisibility(show?View.VISIBLE:View.GONE);
        mTvPlaceHolder.setVisibility(show?View.VISIBLE:View.GONE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 combined with result code 102 puts the join view back into its
        // disabled, loading state.
        if(requestCode == 101 && resultCode==102){
            updateState(false);
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, for example when the room screen opens, clears the loading overlay
        // and re-enables the join view.
        updateState(true);
    }

    @Override
    public void callBack(final int code) {
        // Every join outcome first restores the join view and hides the keyboard. Code 0 and any
        // code not listed show nothing more.
        updateState(true);
        KeyboardUtils.hideInputMethod(this);
        switch (code) {
            case 0:
                break;
            case -1:
                showErrorDialog(getString(R.string.error__1));
                break;
            case 3001:
                showErrorDialog(getString(R.string.error_3001));
                break;
            case 3002:
                showErrorDialog(getString(R.string.error_3002));
                break;
            case 3003:
                showErrorDialog(getString(R.string.error_3003));
                break;
            // 104 and 4999 share the error_104 message.
            case 104:
            case 4999:
                showErrorDialog(getString(R.string.error_104));
                break;
            case 4007:
                showErrorDialog(getString(R.string.error_4007));
                break;
            case 4001:
                showErrorDialog(getString(R.string.error_4001));
                break;
            case 4008:
                showErrorDialog(getString(R.string.error_4008));
                break;
            case 4012:
                showErrorDialog(getString(R.string.error_4012));
                break;
            case 900:
                showErrorDialog(getString(R.string.error_900));
                break;
            case 4111:
                showErrorDialog(getString(R.string.error_4111));
                break;
            case 4109:
                showErrorDialog(getString(R.string.error_4109));
                break;
            case 4112:
                showErrorDialog(getString(R.string.error_4112));
                break;
            case 4110:
                // 4110 asks for a password instead of showing an error; the join is retried from
                // the dialog with the same mParams.
                showInputPwdDialog();
                break;
        }
    }

    private void showInputPwdDialog() {
        CHInputPwdDialog inputPwdDialog = new CHInputPwdDialog(ClassListActivity.this);
        inputPwdDialog.setViewState(3);
        inputPwdDialog.setListener(new CHDialog.OnCHDialogListener() {
            @Override
            public void onSureClick(String result) {
                try {
                    // The dialog returns JSON text; its "password" value is added to mParams. If
                    // the text cannot be parsed, the error is only logged and no join is
                    // attempted.
                    JSONObject object = new JSONObject(result);
                    mParams.put("password",object.optString("password"));
                    RoomClient.getInstance().joinRoom(ClassListActivity.this, mParams);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        inputPwdDialog.show();
    }

    private void showErrorDialog(final String msg) {
        new CHDialogOfLogin(ClassListActivity.this).setMessage(msg).show();
    }

    @Override
    public void onKickOut(final int res) {
        // Room callbacks are switched to the main thread before any toast is shown.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (res == RoomVariable.Kickout_ChairmanKickout) {
                    ToastUtils.show(ClassListActivity.this, getString(R.string.kick_out_tip), Toast.LENGTH_LONG);
                }
                // For a repeat kick-out, room type 6 selects the meeting wording and every other
                // type the class wording.
                if (res == RoomVariable.Kickout_Repeat) {
                    if (RoomInfo.getInstance().getRoomType() == 6) {
                        ToastUtils.show(ClassListActivity.this, getString(R.string.meeting_chairman_kick_out), Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.show(ClassListActivity.this, getString(R.string.chairman_kick_out), Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }

    @Override
    public void onClassBegin(final int roomType) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only room types 3, 4 and 6 have a start message; for any other type the string
                // stays empty and no toast is shown.
                String tool="";
                if (roomType==3){
                    tool=getString(R.string.class_started);
                }else if (roomType==4){
                    tool=getString(R.string.live_started);
                }else if (roomType==6){
                    tool=getString(R.string.meeting_started);
                }
                if (!TextUtils.isEmpty(tool)) {
                    ToastUtils.show(ClassListActivity.this, tool, Toast.LENGTH_LONG);
                }
            }
        });
    }

    @Override
    public void onClassDismiss(final int roomType) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the same type-to-message mapping as onClassBegin, with the closed-state
                // strings.
                String tool="";
                if (roomType==3){
                    tool=getString(R.string.class_closeed);
                }else if (roomType==4){
                    tool=getString(R.string.live_closeed);
                }else if (roomType==6){
                    tool=getString(R.string.meeting_closeed);
                }
                if (!TextUtils.isEmpty(tool)) {
                    ToastUtils.show(ClassListActivity.this, tool, Toast.LENGTH_LONG);
                }
            }
        });
    }
    /**
     * 按钮状态
     */
    private void updateState(boolean enabled){
        // Does nothing until a join view has been remembered, and also if either loading view was
        // not found in the layout.
        if (mEnter==null || mLoading==null || mFrameLoading==null) return;
        if (enabled){
            mEnter.setClickable(true);
            mEnter.setAlpha(1.0f);
            mFrameLoading.setVisibility(View.GONE);
            mLoading.hide();
        }else {
            mEnter.setClickable(false);
            // While a join is pending, the clicked view is dimmed to 40% opacity and ignores
            // clicks, and the full-screen loading frame is shown.
            mEnter.setAlpha(0.4f);
            mFrameLoading.setVisibility(View.VISIBLE);
            mLoading.show();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registrations made in onCreate, so callbacks are no longer delivered to this
        // activity once it is destroyed.
        LoginReady.getmInstance().unRegiestInterface();
        RoomClient.getInstance().unRegiestInterface();
    }
}
