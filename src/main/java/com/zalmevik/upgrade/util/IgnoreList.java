/*
 * Counts, per rule id and apk index, how often an item was ignored, in a private SharedPreferences
 * file named IgnoreList. The store and one shared editor are opened in the static initializer, so
 * Global.getContext must already return a context when the class is first used. record and
 * getIgnoreTimes read the same "ruleID_apkIndex" key.
 */
package com.zalmevik.upgrade.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalmevik.upgrade.Global;

/**
 * maintain ignorelist, ignorelist records ruleID's "ignore times"
 *
 */

public class IgnoreList {
    private static final String TAG = IgnoreList.class.getSimpleName() + "Tag";

    public static final int MAX_IGNORE_TIMES = 3;

    private static SharedPreferences sIgnoreListPreferences;
    private static SharedPreferences.Editor sIgnoreListEditor;

    static{
        SUSLog.d(TAG, "static init");
        sIgnoreListPreferences = Global.getContext().getSharedPreferences("IgnoreList",
                Context.MODE_PRIVATE);
        sIgnoreListEditor = sIgnoreListPreferences.edit();
    }


    /**
     * record ignore time
     */
    public static void  record(long ruleID, int apkIndex) {
        SUSLog.d(TAG, "record(long ruleId = " + ruleID +", int versionCode = " + apkIndex +")");
        String key = ruleID + "_" + apkIndex;
        // A missing key starts at 0, so the first record stores 1. The shown code only increments
        // this count and never resets it.
        int times = sIgnoreListPreferences.getInt(key, 0);
        ++times;
        SUSLog.d(TAG, "times = " + times);
        sIgnoreListEditor.putInt(key, times);
        // commit writes the new count before the method returns.
        sIgnoreListEditor.commit();
    }


    /**
     * @return recorded ignore times of the rule
     */
    public static int getIgnoreTimes(long ruleID, int apkIndex){
        SUSLog.d(TAG, "getIgnoreTimes(long ruleId = " + ruleID +", int versionCode = " + apkIndex +")");
        String key = ruleID + "_" + apkIndex;
        // A key that was never recorded reads as 0.
        int ignoreTimes = sIgnoreListPreferences.getInt(key, 0);
        SUSLog.d(TAG, "ignoreTimes = " + ignoreTimes);
        return ignoreTimes;
    }
}
