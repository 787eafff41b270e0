/*
 * Builds and sends event reports for the room through one shared instance. eventUploading stores
 * the event, description and extra data in fields and calls uploadLog, which assembles a JSON
 * report from those fields, the room and user info set earlier through setRoomInfo and
 * setUserInfo, GardaVexRoomManage values and device data, then hands the text to eventReport.
 * resetInstance clears the fields and drops the shared instance so the next getInstance starts
 * fresh.
 */
package com.gardavex.whiteboardsdk.room;

import android.os.Build;
import android.text.TextUtils;

import com.gardavex.whiteboardsdk.manage.GardaVexRoomManage;
import com.gardavex.whiteboardsdk.model.EventType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志上报
 */

public class LogPoint {
    private static LogPoint instance = null;
    /**
     * Reused for every report; uploadLog switches it to GMT before formatting.
     */
    SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private EventType eventType;
    private String description, extra_data;
    private String companyid = null, SDKDate = null, line = null, cdn = null;
    /**
     * Stays "-1" until setUserInfo runs.
     */
    private String role = "-1";
    private String nickName;

    /**
     * Lazily creates the instance under the class lock; every caller gets the same object until
     * resetInstance.
     */
    public static LogPoint getInstance() {
        synchronized (LogPoint.class) {
            if (instance == null) {
                instance = new LogPoint();
            }
        }
        return instance;
    }

    /**
     * Returns this so the setters can be chained, as in setRoomInfo(...).setUserInfo(...).
     */
    public LogPoint setRoomInfo(String companyid, String SDKDate) {
        this.companyid = companyid;
        this.SDKDate = SDKDate;
        return this;
    }

    public LogPoint setUserInfo(int role, String name) {
        this.role = String.valueOf(role);
        nickName = name;
        return this;
    }

    /**
     * 日志上报接口
     */
    public void uploadLog() {
        // Relies on eventType being set, which eventUploading does just before calling it.
        final JSONObject jsonObject = new JSONObject();
        try {
            // version carries the Android OS release, not an SDK version.
            jsonObject.put("version", "android-sdk-" + Build.VERSION.RELEASE);//版本
            jsonObject.put("platform", "android");//平台
            jsonObject.put("company_id", companyid == null ? "" : companyid);//公司ID
            jsonObject.put("company_mode", "");//公司方式
            jsonObject.put("serial", GardaVexRoomManage.getInstance().getSerial());//房间唯一标示
            jsonObject.put("roomtype", "");//房间类型
            jsonObject.put("user_id", GardaVexRoomManage.getInstance().getMySelfId());//用户ID
            // An empty or null nickName falls back to the room manager's nickname.
            jsonObject.put("nickname", TextUtils.isEmpty(nickName) ? GardaVexRoomManage.getInstance().getNickname() : nickName);//昵称
            jsonObject.put("user_role", role);//角色
            jsonObject.put("target_user_id", "");//目标用户ID
            jsonObject.put("state", "");//状态
            jsonObject.put("event", eventType.name());//触发事件
            jsonObject.put("description", description);//描述
            jsonObject.put("extra_data", extra_data);//额外提交信息(json字符串)
            jsonObject.put("client_ip", "");//本端IP地址
            jsonObject.put("cpu", Build.CPU_ABI);//cpu信息
            jsonObject.put("device", Build.DEVICE);//设备信息
            jsonObject.put("os_version", "");//系统版本
            jsonObject.put("sdk_date", SDKDate == null ? "" : SDKDate);//SDK日期
            jsonObject.put("sdk_version", "");//SDK版本
            // Formatting the current time in GMT and parsing it back yields epoch milliseconds cut
            // to whole seconds, so a time 789 ms past a second is sent with 000 as its last three
            // digits.
            dff.setTimeZone(TimeZone.getTimeZone("GMT"));
            String time = dff.format(new Date());
            try {
                Date d = dff.parse(time);
                jsonObject.put("ts", String.valueOf(d.getTime()));//13位毫秒时间戳
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException stops filling, but whatever was put before it is still sent.
        String post = jsonObject.toString();

        GardaVexRoomManage.getInstance().eventReport(post);
    }

    /**
     * After this, getInstance builds a new object with role "-1"; references kept to the old one
     * see role null.
     */
    public void resetInstance() {
        companyid = null;
        role = null;
        eventType = null;
        SDKDate = line = cdn = null;
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * The arguments overwrite the previous event's fields before the report is built.
     */
    public void eventUploading(EventType eventType, String description, String extra_data) {
        this.eventType = eventType;
        this.description = description;
        this.extra_data = extra_data;
        uploadLog();
    }
}
