/*
 * Keeps the app's settings and login state in one private SharedPreferences file, reached through
 * a lazily created singleton. init must run first, because every accessor reads through mSP or
 * writes through the single shared mEditor. Each setter calls commit, so the value is written
 * before the setter returns. Subscriber id, customer id, customer name and both tokens are also
 * cached in fields. Their getters read the file only while the cache holds its empty value, and
 * clear wipes the file and the cache together but keeps the licence flag.
 */
package com.zalmevik.hiclass.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

/**
 * SP设置工具类
 */
public class SPUtil {

    private static final String SP_NAME = "AppSp";//Sharedpreference name
    private static final String LICENCE_AGREED = "licenceAgreed";//用户隐私协议
    private static final String PLAY_WITHOUT_WIFI = "playWithoutWifi";//允许非Wifi播放
    private static final String WIFI_AUTO_PLAY = "wifiAutoPlay";
    private static final String CUSTOMER_ID = "customerId";
    private static final String SUBSCRIBER_ID = "subscriberId"; // subscriberId
    private static final String CUSTOMER_NAME = "customerName";//name
    private static final String TOKEN = "token";
    private static final String EXPIRED_TIME = "expiredTime";
    private static final String REFRESH_TOKEN = "refreshToken";
    private static final String R_TOKEN_EXPIRED_TIME = "rTokenExpiredTime";
    private static final String VIDEO_CONTROL_HELPER = "videoControlHelper";
    private static final String IS_FIRST_USER_SHOW = "IS_FIRST_USER_SHOW";
    private static final String PHONE = "phone"; //用户手机号
    private static final String OA_ACCOUNT = "oaAccount";//OA账号
    private static final String COLLECTION_FIRST = "collection";
    private static final String ISFIRSTTASKCENTER = "isFirstTaskCenter";
    private static final String ISFIRSTSYNCPROGRESSMIX = "isFirstSyncProgressMix";
    private static final String ISFIRSTSYNCPROGRESS = "isFirstSyncProgress";
    private static final String ISFIRSTMAPSYNCPROGRESS = "isFirstMapSyncProgress";

    private static final String CUSTOMER_DEPARTMENT = "customerDepartment";//用户部门信息
    private static final String CUSTOMER_PIC = "customerPic";
    private static final String CAN_RECORD_WINDOW = "canRecordWindow";
    private static final String KEY_LAST_EXCEPTION = "KEY_LAST_EXCEPTION";

    /**
     * Both stay null until init runs; the one editor is reused by every setter and by clear, and
     * each commit writes whatever that editor has collected.
     */
    private SharedPreferences mSP;
    private SharedPreferences.Editor mEditor;

    /**
     * These are in-memory caches: an empty string, null or 0 means "not loaded yet", so the next
     * getter call reads the value from the file.
     */
    private String mSubscriberId;
    private long mCustomerId;
    private String mCustomerName;
    private String mToken;
    /**
     * Expiry of mToken, in the same unit as UtilTools.getTimeInMillis() / 1000; 0 forces getToken
     * to reload it from the file.
     */
    private long mTokenExpiredTime = 0;
    private String mRefreshToken;
    /**
     * Expiry of mRefreshToken, in the same unit as mTokenExpiredTime; 0 forces a reload from the
     * file.
     */
    private long mRefreshTokenExpiredTime = 0;

    public static SPUtil getInstance() {
        return SPUtil.SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, when getInstance first loads this nested class.
     */
    private static class SingletonHolder {
        static final SPUtil INSTANCE = new SPUtil();
    }

    private SPUtil() {

    }

    /**
     * Must be called before any other method, or mSP and mEditor are still null; MODE_PRIVATE
     * limits the file to this app.
     */
    public void init(Context context) {
        mSP = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        mEditor = mSP.edit();
        mEditor.apply();
    }

    public void setLicenceAgreed(boolean agree) {
        mEditor.putBoolean(LICENCE_AGREED, agree);
        mEditor.commit();
    }

    public boolean isLicenceAgreed() {
        return mSP.getBoolean(LICENCE_AGREED, false);
    }

    public void setSecure(boolean secure){
        Log.e("preventRecordScreen", "setSecure: " + secure);
        mEditor.putBoolean(CAN_RECORD_WINDOW, secure);
        mEditor.commit();
    }

    /**
     * The default is false, so SecureUtil adds FLAG_SECURE only after setSecure(true) has been
     * stored.
     */
    public boolean isSecure(){
        Log.e("preventRecordScreen", "isSecure: " + mSP.getBoolean(CAN_RECORD_WINDOW, false));
        return mSP.getBoolean(CAN_RECORD_WINDOW, false);
    }


    public void setPlayWithoutWifi(boolean playWithoutWifi) {
        mEditor.putBoolean(PLAY_WITHOUT_WIFI, playWithoutWifi);
        mEditor.commit();
    }

    public boolean isVideoControlHelperShown() {
        return mSP.getBoolean(VIDEO_CONTROL_HELPER, false);
    }

    public void setVideoControlHelperShown(boolean shown) {
        mEditor.putBoolean(VIDEO_CONTROL_HELPER, shown);
        mEditor.commit();
    }



    /**
     * Unlike the other playback flag, this one defaults to true when nothing has been stored yet.
     */
    public boolean isWifiAutoPlay() {
        return mSP.getBoolean(WIFI_AUTO_PLAY, true);
    }

    public void setWifiAutoPlay(boolean wifiAutoPlay) {
        mEditor.putBoolean(WIFI_AUTO_PLAY, wifiAutoPlay);
        mEditor.commit();
    }

    public boolean isPlayWithoutWifi() {
        return mSP.getBoolean(PLAY_WITHOUT_WIFI, false);
    }

    public void setOAAccount(String account) {
        mEditor.putString(OA_ACCOUNT, account);
        mEditor.commit();
    }

    public String getOAAccount() {
        return mSP.getString(OA_ACCOUNT, "");
    }

    public void setPhone(String phone) {
        mEditor.putString(PHONE, phone);
        mEditor.commit();
    }

    public String getPhone() {
        return mSP.getString(PHONE, "");
    }

    public void setSubscriberId(String subscriberId) {
        mSubscriberId = subscriberId;
        mEditor.putString(SUBSCRIBER_ID, subscriberId);
        mEditor.commit();
    }

    public String getSubscriberId() {
        // An empty string read from the file leaves the cache empty, so the file is read again on
        // every call until a non-empty id is set.
        if (TextUtils.isEmpty(mSubscriberId)) {
            mSubscriberId = mSP.getString(SUBSCRIBER_ID, "");
        }

        return mSubscriberId;
    }


    public void setCustomerId(long customerId) {
        mCustomerId = customerId;
        mEditor.putLong(CUSTOMER_ID, customerId);
        mEditor.commit();
    }

    public long getCustomerId() {
        // 0 doubles as the "not loaded" marker, so a stored id of 0 is read again from the file on
        // each call.
        if (mCustomerId == 0) {
            mCustomerId = mSP.getLong(CUSTOMER_ID, 0);
        }

        return mCustomerId;
    }

    public void setCustomerPic(String picUrl) {
        mEditor.putString(CUSTOMER_PIC, picUrl);
        mEditor.commit();
    }

    public String getCustomerPic() {
        return mSP.getString(CUSTOMER_PIC, "");
    }

    public void setDepartment(String departmentName) {
        mEditor.putString(CUSTOMER_DEPARTMENT, departmentName);
        mEditor.commit();
    }

    public String getDepartment() {
        return mSP.getString(CUSTOMER_DEPARTMENT, "");
    }

    public void setCustomerName(String customerName) {
        mCustomerName = customerName;
        mEditor.putString(CUSTOMER_NAME, customerName);
        mEditor.commit();
    }

    public String getCustomerName() {
        if (TextUtils.isEmpty(mCustomerName)) {
            mCustomerName = mSP.getString(CUSTOMER_NAME, "");
        }

        return mCustomerName;
    }

    public void setToken(String token, long timeStamp, long expiresIn) {
        mEditor.putString(TOKEN, token);
        // Only two thirds of expiresIn are added, so getToken stops returning the token before its
        // full lifetime ends; for example, timeStamp 1000 and expiresIn 3600 give 1000 + 2400 =
        // 3400.
        long tokenTemp = timeStamp + (expiresIn * 2 / 3);
        mEditor.putLong(EXPIRED_TIME, tokenTemp);
        mToken = token;
        mTokenExpiredTime = tokenTemp;
        mEditor.commit();
    }

    public String getToken() {
        // The expiry is checked before the token is loaded, so an expired token yields "" even
        // though it is still stored in the file.
        if (mTokenExpiredTime == 0) {
            mTokenExpiredTime = mSP.getLong(EXPIRED_TIME, 0);
        }

        // setToken's timeStamp and expiresIn must use this unit; with an expiry of 3400, a current
        // value of 3401 returns "".
        if (mTokenExpiredTime < UtilTools.getTimeInMillis() / 1000) {
            return "";
        }

        if (TextUtils.isEmpty(mToken)) {
            mToken = mSP.getString(TOKEN, "");
        }

        return mToken;
    }

    public void setRefreshToken(String rToken, long timeStamp, long expiresIn) {
        mRefreshToken = rToken;
        // The refresh token keeps its full lifetime, without the two-thirds margin used for the
        // access token; timeStamp 1000 and expiresIn 3600 give 4600.
        mRefreshTokenExpiredTime = timeStamp + (expiresIn);
        mEditor.putString(REFRESH_TOKEN, rToken);
        mEditor.putLong(R_TOKEN_EXPIRED_TIME, mRefreshTokenExpiredTime);
        mEditor.commit();
    }

    public String getRefreshToken() {
        if (mRefreshTokenExpiredTime == 0) {
            mRefreshTokenExpiredTime = mSP.getLong(R_TOKEN_EXPIRED_TIME, 0);
        }

        // As in getToken, once this expiry has passed the method returns "" without reading the
        // stored refresh token.
        if (mRefreshTokenExpiredTime < UtilTools.getTimeInMillis() / 1000) {
            return "";
        }

        if (TextUtils.isEmpty(mRefreshToken)) {
            mRefreshToken = mSP.getString(REFRESH_TOKEN, "");
        }

        return mRefreshToken;
    }

    /**
     * Each first-time flag defaults to true until its setter stores false.
     */
    public boolean isFirstCollection() {
        return mSP.getBoolean(COLLECTION_FIRST, true);
    }

    /**
     * Takes no argument, so it can only mark the first collection as done.
     */
    public void setFirstCollection() {
        mEditor.putBoolean(COLLECTION_FIRST, false);
        mEditor.commit();
    }


    public boolean isFirstTaskCenter() {
        return mSP.getBoolean(ISFIRSTTASKCENTER, true);
    }

    public void setIsFirstTaskCenter(Boolean isFirstTaskCenter) {
        mEditor.putBoolean(ISFIRSTTASKCENTER, isFirstTaskCenter);
        mEditor.commit();
    }

    public boolean isFirstSyncProgressMix() {
        return mSP.getBoolean(ISFIRSTSYNCPROGRESSMIX, true);
    }

    public void setIsfirstsyncprogressMix(Boolean isFirstSyncProgressMix) {
        mEditor.putBoolean(ISFIRSTSYNCPROGRESSMIX, isFirstSyncProgressMix);
        mEditor.commit();
    }

    public boolean isFirstSyncProgress() {
        return mSP.getBoolean(ISFIRSTSYNCPROGRESS, true);
    }

    public void setIsfirstsyncprogress(Boolean isFirstSyncProgress) {
        mEditor.putBoolean(ISFIRSTSYNCPROGRESS, isFirstSyncProgress);
        mEditor.commit();
    }

    public boolean isFirstMapSyncProgress() {
        return mSP.getBoolean(ISFIRSTMAPSYNCPROGRESS, true);
    }

    public void setIsfirstMapsyncprogress(Boolean isFirstMapSyncProgress) {
        mEditor.putBoolean(ISFIRSTMAPSYNCPROGRESS, isFirstMapSyncProgress);
        mEditor.commit();
    }

    /**
     * 第一次弹出
     */
    public boolean isFirstUserShowed() {
        // Unlike the other first-time flags, this one defaults to false.
        return mSP.getBoolean(IS_FIRST_USER_SHOW, false);
    }

    /**
     * 第一次弹出后设为true
     */
    public void setFirstUserShowed(Boolean b) {
        mEditor.putBoolean(IS_FIRST_USER_SHOW, b);
        mEditor.commit();
    }

    public String getLastException() {
        return mSP.getString(KEY_LAST_EXCEPTION, "");
    }

    public void setLastException(String exception) {
        mEditor.putString(KEY_LAST_EXCEPTION, exception);
        mEditor.commit();
    }

    /**
     * 清除SharedPreferences信息
     */
    public void clear() {
        // The flag is read before clearing, because afterwards the lookup would fall back to false
        // and the agreement would be lost.
        boolean agree = isLicenceAgreed();
        mEditor.clear(); //清空SP信息
        mEditor.commit();
        // The caches must be reset as well, otherwise the getters would keep returning the old
        // login values from memory.
        mSubscriberId = null;
        mCustomerId = 0;
        mCustomerName = null;
        mToken = null;
        mTokenExpiredTime = 0;
        mRefreshToken = null;
        mRefreshTokenExpiredTime = 0;
        // The saved licence flag is written back with a second commit, so it is the only key left
        // after clear.
        mEditor.putBoolean(LICENCE_AGREED, agree);
        mEditor.commit();
    }
}
