/*
 * Stores the server host and the signed-in user's fields (key, uid, token, organization id, user
 * type, name, image url, mobile) in the "WX_CONFIG" store through SPUtils, and builds every API
 * URL from the stored host. Each URL method reads the host again on each call, so setHost must run
 * before any URL is built. Every getter hands back a default ("" or 0) when SPUtils yields null,
 * and casts whatever else it yields to the type its setter writes.
 */
package com.beltemex;

import android.content.Context;

import com.daldatia.common.BuildVars;
import com.resources.utils.SPUtils;

/**
 * server variables tools
 */

public class Config {

    /**
     * Scheme prefixed to every URL; it is followed directly by the stored host and then a path
     * that starts with "/".
     */
    private static String PROTOCOL = "https://";
    private static String SCHOOL_API = "school.service.example";
    private static String SCHOOL_RELEASE = "schoolrel.service.example";

    /**
     * A non-null host is required, because contains is called on it unchecked. A value with at
     * least one dot is stored as given. A value with no dot, including "", is replaced by one of
     * the two default hosts.
     */
    public static void setHost(Context context, String host){
        // no domain given: fall back to the default server of the build environment
        if(!host.contains(".")){
            // Build environment 101 picks the release host; any other value picks the API host.
            if(101 == BuildVars.getBuildEnv()){
                host = SCHOOL_RELEASE;
            }else {
                host = SCHOOL_API;
            }
        }
        // This is the only writer of "YS_HOST", which getHost and therefore every URL method read
        // back.
        SPUtils.put(context, "WX_CONFIG", "YS_HOST", host);
    }

    /**
     * The method is private, so callers reach the host only through the URL builders below.
     */
    private static String getHost(Context context){
        Object value = SPUtils.get(context, "WX_CONFIG", "YS_HOST", "");
        if(value == null) return "";
        return (String) value;
    }

    public static void setYsKey(Context context, String key){
        SPUtils.put(context, "WX_CONFIG", "YS_KEY", key);
    }

    public static String getYsKey(Context context){
        Object value = SPUtils.get(context, "WX_CONFIG", "YS_KEY", "");
        if(value == null) return "";
        return (String) value;
    }

    /**
     * The uid is stored as an int, so the (int) cast in getUid matches what this setter writes.
     */
    public static void setUid(Context context, int uid){
        SPUtils.put(context, "WX_CONFIG", "YS_UID", uid);
    }

    public static int getUid(Context context){
        Object value = SPUtils.get(context, "WX_CONFIG", "YS_UID", 0);
        if(value == null) return 0;
        // Unboxing cast; if the stored value is not an Integer this throws ClassCastException
        // instead of returning 0.
        return (int)value;
    }

    public static void setToken(Context context, String token){
        SPUtils.put(context, "WX_CONFIG", "YS_TOKEN", token);
    }

    public static String getToken(Context context){
        Object value = SPUtils.get(context, "WX_CONFIG", "YS_TOKEN", "");
        if(value == null) return "";
        return (String) value;
    }

    public static void setOrganid(Context context, String organid){
        SPUtils.put(context, "WX_CONFIG", "YS_ORGANID", organid);
    }

    public static String getOrganid(Context context){
        Object value = SPUtils.get(context, "WX_CONFIG", "YS_ORGANID", "");
        if(value == null) return "";
        return (String) value;
    }

    public static void setUsertype(Context context, int usertype){
        SPUtils.put(context, "WX_CONFIG", "YS_USERTYPE", usertype);
    }

    /**
     * ChangePwdActivity treats 2 as a teacher and every other value, including the default 0, as a
     * student.
     */
    public static int getUsertype(Context context){
        Object value = SPUtils.get(context, "WX_CONFIG", "YS_USERTYPE", 0);
        if(value == null) return 0;
        return (int)value;
    }

    public static void setUsername(Context context, String username){
        SPUtils.put(context, "WX_CONFIG", "YS_USERNAME", username);
    }

    public static String getUsername(Context context){
        Object value = SPUtils.get(context, "WX_CONFIG", "YS_USERNAME", "");
        if(value == null) return "";
        return (String) value;
    }

    public static void setImageurl(Context context, String imgurl){
        SPUtils.put(context, "WX_CONFIG", "YS_IMGURL", imgurl);
    }

    public static String getImageurl(Context context){
        Object value = SPUtils.get(context, "WX_CONFIG", "YS_IMGURL", "");
        if(value == null) return "";
        return (String) value;
    }

    public static void setMobile(Context context, String mobile){
        SPUtils.put(context, "WX_CONFIG", "YS_MOBILE", mobile);
    }

    public static String getMobile(Context context){
        Object value = SPUtils.get(context, "WX_CONFIG", "YS_MOBILE", "");
        if(value == null) return "";
        return (String) value;
    }

    /**
     * Built as PROTOCOL + host + path, like the other URL methods, with no trailing slash and no
     * query string.
     */
    public static String getPublickeyUrl(Context context){
        return PROTOCOL + getHost(context) + "/index/Login/getPublicKey";
    }
    ////////////////////////////// for student  /////////////////////////////
    public static String loginUrl(Context context){
        // Student-side endpoints start here; their paths begin with "/student/" except login,
        // logout and the public key, which use "/index/Login/".
        return PROTOCOL + getHost(context) + "/index/Login/loginV1";
    }

    public static String logoutUrl(Context context){
        return PROTOCOL + getHost(context) + "/index/Login/exitLogin";
    }

    public static String getLessonsUrl(Context context){
        return PROTOCOL + getHost(context) + "/student/Mycourse/getLessonsByDate";
    }

    public static String getCalenderUrl(Context context){
        return PROTOCOL + getHost(context) + "/student/Mycourse/studentCourseList";
    }

    public static String intoClassroom(Context context){
        return PROTOCOL + getHost(context) + "/student/Mycourse/intoClassroom";
    }

    public static String getLessonsPlayback(Context context){
        return PROTOCOL + getHost(context) + "/student/Mycourse/getLessonsPlayback";
    }

    public static String updateStudentPass(Context context){
        return PROTOCOL + getHost(context) + "/student/User/updateUserPass";
    }
    ////////////////////////////// for teacher /////////////////////////////
    public static String getTeacherCalenderUrl(Context context){
        return PROTOCOL + getHost(context) + "/teacher/Personalcourse/teachCourseList";
    }

    public static String getTeacherLessonsUrl(Context context){
        return PROTOCOL + getHost(context) + "/teacher/Personalcourse/getLessonsByDate";
    }

    public static String intoTeacherClassroom(Context context){
        return PROTOCOL + getHost(context) + "/teacher/Personalcourse/intoClassroom";
    }

    public static String getTeacherLessonsPlayback(Context context){
        return PROTOCOL + getHost(context) + "/teacher/Personalcourse/getPeriodinfo";
    }

    public static String updateTeacherPass(Context context){
        return PROTOCOL + getHost(context) + "/teacher/Teacher/updatePass";
    }

}
