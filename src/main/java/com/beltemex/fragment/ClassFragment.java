/*
 * Shows a month calendar of scheduled classes for the logged-in user and reloads it from a signed
 * POST request whenever the month changes. The month lives in mCurDate, which the left/right
 * arrows, the month spinner and the title-bar refresh action all change or reuse before calling
 * initData. initData builds the request from Config values and that date, and on a code-0 reply
 * DataProcess flattens the nested JSON array into CalenderBean items for CalenderView. mToday
 * tracks the offset from the starting month and drives the arrow images through
 * setLeftAndRightView; tapping a day opens ClassListActivity.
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
import com.beltemex.activity.ClassListActivity;
import com.beltemex.base.BaseFragment;
import com.beltemex.bean.CalenderBean;
import com.beltemex.utils.AppManager;
import com.beltemex.utils.SignUtils;
import com.beltemex.view.CalenderDropSpinner;
import com.beltemex.view.CalenderView;
import com.ralvovo.utils.NetUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassFragment extends BaseFragment implements View.OnClickListener {

    private ImageView mCalenderLeft;
    private ImageView mCalenderRight;
    private CalenderDropSpinner mCalenderSpinner;
    private CalenderView mCalenderView;
    private TitleBar mTitleBar;
    private ImageView mRightIv;
    /**
     * Rebuilt on each code-0 response; DataProcess clears it first, so a reload replaces the days
     * instead of appending to them.
     */
    private ArrayList<CalenderBean> mList = new ArrayList<>();

    /**
     * The month that is displayed and sent as the request's "date"; the arrows, the spinner
     * listener and initData all share this one instance.
     */
    private Calendar mCurDate = Calendar.getInstance();
    /**
     * The arrows keep it between -3 and 3, and the spinner sets it to the selected position.
     */
    private int mToday = 0; // The current month deviates from the start month

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are found and listeners wired before initData runs; the view is returned at once,
        // and the calendar is filled only when the response callback arrives.
        View view = inflater.inflate(R.layout.fragment_class, container, false);
        initview(view);
        initData();
        return view;
    }

    CalenderDropSpinner.OnItemSelectedListener itemSelectedListener = new CalenderDropSpinner.OnItemSelectedListener() {
        @Override
        public void onItemSelected(Date date, int selectPos) {
            // The whole time is replaced, including the day, so the request's date becomes the
            // selected spinner date before initData reads it.
            mCurDate.setTime(date);
            initData();
            // For example, picking the third spinner entry (position 2) sets mToday to 2, two
            // months after the start.
            mToday = selectPos;
            setLeftAndRightView();
        }
    };


    private void initview(View view) {
        mCalenderView = view.findViewById(R.id.calender);
        mTitleBar = view.findViewById(R.id.title_bar);
        initImmerse(mTitleBar);

        mTitleBar.setTitle(getResources().getString(R.string.wx_schedule));
        mTitleBar.setTitleColor(getResources().getColor(R.color.pub_grey));

        mCalenderLeft = view.findViewById(R.id.iv_calender_left);
        mCalenderRight = view.findViewById(R.id.iv_calender_right);
        mCalenderSpinner = view.findViewById(R.id.calender_spinner);
        mCalenderLeft.setOnClickListener(this);
        mCalenderRight.setOnClickListener(this);
        // Works on a clone so that stepping forward to build the list does not move mCurDate
        // itself.
        Calendar curDate = (Calendar) mCurDate.clone();
        List<Date> dateList = new ArrayList<>();
        int monthSpinnerNum = 4;    // the current month and the three following ones
        for (int i = 0; i < monthSpinnerNum; i++) {
            Date time = curDate.getTime();
            dateList.add(time);
            curDate.add(Calendar.MONTH, 1);
        }
        mCalenderSpinner.setData(dateList);
        mCalenderSpinner.setValue(dateList.get(0));
        mCalenderSpinner.setOnItemSelectedListener(itemSelectedListener);
        // The refresh action reloads the current mCurDate without touching mToday or the arrow
        // images.
        mRightIv = (ImageView) mTitleBar.addAction(new TitleBar.ImageAction(R.mipmap.icon_refresh) {
            @Override
            public void performAction(View view) {
                initData();
            }
        });
        mCalenderView.setListener(calenderListener);
    }

    private void initData() {
        Context ctx = getContext();
        if (ctx == null) {
            return;
        }
        if (NetUtils.isNetAvailable(ctx)) {
            ToastUtils.show(ctx, ctx.getResources().getString(R.string.unable_connect_network));
            return;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // A user type of 2 sends the uid as "teacherid" and uses the teacher calendar URL below;
        // any other type sends it as "studentid".
        if (Config.getUsertype(ctx) == 2) {
            paramsMap.put("teacherid", Config.getUid(ctx));
        } else {
            paramsMap.put("studentid", Config.getUid(ctx));
        }

        paramsMap.put("organid", Config.getOrganid(ctx));
        // Sent as a four-digit year, two-digit month and two-digit day joined by hyphens, in the
        // default locale.
        paramsMap.put("date", dateFormat.format(mCurDate.getTime()));
        RequestParams params = HttpHelp.getInstance().getRequestParamsFromMap(paramsMap);

        String url;
        if (Config.getUsertype(ctx) == 2) {
            url = Config.getTeacherCalenderUrl(ctx);
        } else {
            url = Config.getCalenderUrl(ctx);
        }

        // The same timestamp string goes into the signature and the "starttime" header, so it is
        // computed once and reused for both.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = SignUtils.getSign(paramsMap, Config.getYsKey(ctx), timestamp, Config.getToken(ctx));
        // Headers go on the client from HttpHelp.getInstance() and must be set before the post
        // call below.
        HttpHelp.getInstance().getClient().addHeader("sign", sign);
        HttpHelp.getInstance().getClient().addHeader("starttime", timestamp);
        HttpHelp.getInstance().getClient().addHeader("token", Config.getToken(ctx));

        HttpHelp.getInstance().post(url, params, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {
                Log.e("@@@", "get calender success: " + response);
                if (response == null) {
                    ToastUtils.show(ctx, "get calender:  no response");
                    return;
                }
                int code = response.optInt("code");
                String info = Tools.optString(response, "info");
                // This code shows the R.string.kickout message and closes every activity through
                // AppManager; any other nonzero code shows the code and info instead.
                if (code == -40666) {
                    ToastUtils.show(ctx, ctx.getString(R.string.kickout));
                    AppManager.getInstance().finishAllActivity();
                } else if (code != 0) {
                    ToastUtils.show(ctx, "get calender: " + code + " _ " + info);
                } else {
                    JSONArray array = response.optJSONArray("data");
                    // A code-0 reply without a "data" array leaves mList and the calendar as they
                    // were.
                    if (array != null) {
                        DataProcess(array);
                    }
                }
            }

            @Override
            public void failure(int statusCode, Throwable e, JSONObject
                    errorResponse) {
                if (ctx != null) {
                    ToastUtils.show(ctx, "get calender: failure: " + statusCode + " _ " + e.getMessage());
                }
            }
        });

    }

    /**
     * Expects an array of arrays of day objects, for example weeks of days. Inner entries that are
     * not arrays or objects are skipped, as are days whose "num" is 0. Month and day go through
     * Integer.parseInt and back, so "03" is stored as "3"; text that parseInt cannot read throws
     * NumberFormatException.
     */
    private void DataProcess(JSONArray json) {
        mList.clear();
        int size = json.length() ;
        for (int i=0; i<size; i++){
            JSONArray arr = json.optJSONArray(i);
            if (arr != null){
                int size1 = arr.length();
                for (int j=0; j<size1; j++){
                    JSONObject object = arr.optJSONObject(j);
                    if (object != null && object.optInt("num") != 0){
                        CalenderBean bean = new CalenderBean();
                        bean.setTimestr(Tools.optString(object,"timestr"));
                        bean.setYear(Tools.optString(object,"year"));
                        int month = Integer.parseInt(Tools.optString(object, "month"));
                        int day = Integer.parseInt(Tools.optString(object, "day"));
                        bean.setMonth(String.valueOf(month));
                        bean.setDay(String.valueOf(day));
                        bean.setNum(object.optInt("num"));
                        mList.add(bean);
                    }
                }
            }
        }
        // Passes the same mList instance and mCurDate on to the view.
        if (mCalenderView != null)
            mCalenderView.setData(mList, mCurDate);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_calender_left) {
            // At -3 the tap does nothing. From 0, three taps reach -3, the third of them swapping
            // in the left not-select image.
            if (mToday > -3) {
                mToday -=1;
                mCurDate.add(Calendar.MONTH, -1);
                // Arrow images are updated first, then the data for the new mCurDate is requested,
                // and the spinner is moved to the same date.
                setLeftAndRightView();
                initData();
                mCalenderSpinner.setValue(mCurDate.getTime());
            }
        } else if (id == R.id.iv_calender_right) {
            if (mToday < 3) {
                mToday += 1;
                mCurDate.add(Calendar.MONTH,1);
                setLeftAndRightView();
                initData();
                mCalenderSpinner.setValue(mCurDate.getTime());
            }
        }
    }

    /**
     * The string from the tapped day is passed on under the extra key "data".
     */
    CalenderView.OnCalenderListener calenderListener = new CalenderView.OnCalenderListener() {
        @Override
        public void onItemClick(String data) {
            Intent intent = new Intent(getActivity(), ClassListActivity.class);
            intent.putExtra("data",data);
            startActivity(intent);
        }
    };

    /**
     * Update the left and right buttons status
     */
    public void setLeftAndRightView() {
        // Inside the range both arrows get the default image. At a limit that side's arrow gets
        // the not-select image and the other gets the default image.
        if (mToday > -3 && mToday < 3) {
            mCalenderLeft.setImageResource(R.mipmap.icon_class_left_default);
            mCalenderRight.setImageResource(R.mipmap.icon_class_right_default);
        } else if (mToday == -3) {
            mCalenderLeft.setImageResource(R.mipmap.icon_class_left_not_select);
            mCalenderRight.setImageResource(R.mipmap.icon_class_right_default);
        } else if (mToday == 3) {
            mCalenderRight.setImageResource(R.mipmap.icon_class_right_not_select);
            mCalenderLeft.setImageResource(R.mipmap.icon_class_left_default);
        }
    }
}
