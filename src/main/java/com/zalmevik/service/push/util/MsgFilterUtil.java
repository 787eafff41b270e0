/*
 * Drops repeated push messages by remembering each message sequence number as a string in one set
 * stored in the default shared preferences. filterMsg returns true for a number already stored;
 * otherwise it stores the number and returns false. The instance is a lazily created singleton
 * that keeps the first context passed in.
 */
package com.zalmevik.service.push.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zalmevik.service.push.bean.MessageInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * message filtering
 */
public class MsgFilterUtil {
    private static final String TAG = "MsgFilterUtil";
    private Context mContext;
    private static MsgFilterUtil sMsgFilterUtil;
    private final String KEY = "SHAREDPREFERENCES_MSG_KEY";

    private MsgFilterUtil(Context context) {
        mContext = context;
    }

    /**
     * Later calls ignore their context argument and return the first instance.
     */
    public static MsgFilterUtil getInstance(Context context) {
        if (sMsgFilterUtil == null) {
            sMsgFilterUtil = new MsgFilterUtil(context);
        }
        return sMsgFilterUtil;
    }

    /**
     * filter message
     *
     * @param messageInfo message info
     * @return true or false
     */
    public synchronized boolean filterMsg(MessageInfo messageInfo) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        Set<String> stringSet = sharedPreferences.getStringSet(KEY, new HashSet<String>());
        Log.d(TAG, "stringSet:" + stringSet);
        // Sequence numbers are compared as strings, so 42 matches only the stored "42".
        if (stringSet != null && messageInfo != null
                && stringSet.contains(String.valueOf(messageInfo.getMsgSeq()))) {
            return true;
        }
        Set<String> saveSet = new HashSet<>();
        if (stringSet != null) {
            saveSet.addAll(stringSet);
        }
        // A null message is not recorded and is reported as new.
        if (messageInfo != null) {
            saveSet.add(String.valueOf(messageInfo.getMsgSeq()));
        }
        // The set only grows: every distinct number seen stays stored.
        sharedPreferences.edit().putStringSet(KEY, saveSet).apply();
        Log.d(TAG, "putStringSet stringSet:" + saveSet);
        return false;
    }
}
