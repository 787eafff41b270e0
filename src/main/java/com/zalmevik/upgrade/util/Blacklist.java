/*
 * Counts failures per rule id and apk index in two private SharedPreferences stores: one holds a
 * failure counter and the other holds a blacklist timestamp. Both public methods call init first.
 * init opens the stores and their editors on the first call and reuses them after that. record
 * adds to the counter and, at the third failure, writes the timestamp. inList reads the timestamp
 * and treats the entry as active only for one week after it was written.
 */
package com.zalmevik.upgrade.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalmevik.upgrade.Global;

/**
 * maintain blacklist & faillist, blacklist records the time a ruleID was put into it because of
 * multiple failures
 *
 */

public class Blacklist {
    private static final String TAG = Blacklist.class.getSimpleName() + "Tag";

    /**
     * Failure count at which a key moves to the blacklist. The first two record calls store 1 and
     * 2, and the third writes the timestamp and resets the count to 0.
     */
    private static final int MAX_FAIL_TIMES = 3;

    private static SharedPreferences sFaillistPreferences;
    private static SharedPreferences.Editor sFaillistEditor;

    /**
     * Set only by init. Each write through an editor is followed by commit, so the value is stored
     * before the method returns.
     */
    private static SharedPreferences sBlacklistPreferences;
    private static SharedPreferences.Editor sBlacklistEditor;



    /**
     * init blacklist & Faillist
     */
    private static void init() {
        SUSLog.d(TAG, "static init");
        // Once both stores are open, later calls return here and cost only the log line.
        if(sFaillistPreferences != null && sBlacklistPreferences != null){
            return;
        }
        sFaillistPreferences = Global.getContext().getSharedPreferences("Faillist",
                Context.MODE_PRIVATE);
        sFaillistEditor = sFaillistPreferences.edit();
        sBlacklistPreferences = Global.getContext().getSharedPreferences("Blacklist",
                Context.MODE_PRIVATE);
        sBlacklistEditor = sBlacklistPreferences.edit();
    }

    /**
     * record a failure
     *
     * @param ruleID   rule id
     * @param apkIndex version code of the apk
     */
    public static void record(long ruleID, int apkIndex) {
        init();
        SUSLog.d(TAG, "record(long ruleId = " + ruleID + ", int versionCode = " + apkIndex + ")");
        // Both stores use the same key format, e.g. rule 42 with index 7 gives "42_7".
        String key = ruleID + "_" + apkIndex;
        int times = sFaillistPreferences.getInt(key, 0);
        ++times;
        SUSLog.d(TAG, "times = " + times);
        if (times >= MAX_FAIL_TIMES) {
            long currentTime = System.currentTimeMillis();
            SUSLog.d(TAG, "reach MAX_FAIL_TIMES, record it into blacklist, currentTime = "
                    + currentTime);
            sBlacklistEditor.putLong(key, currentTime);
            sBlacklistEditor.commit();

            SUSLog.d(TAG, "clean its record in faillist");
            // Resetting to 0 means that after the blacklist period ends, three fresh failures are
            // needed to blacklist the key again.
            sFaillistEditor.putInt(key, 0);
            sFaillistEditor.commit();
        } else {
            sFaillistEditor.putInt(key, times);
            sFaillistEditor.commit();
        }
    }

    /**
     * @param ruleID   rule id
     * @param apkIndex version code of the apk
     * @return check if it is in blacklist by recorded time (within one week), true means in
     * blacklist
     */
    public static boolean inList(long ruleID, int apkIndex) {
        init();
        SUSLog.d(TAG, "inList(long ruleId = " + ruleID + ", int versionCode = " + apkIndex + ")");
        String key = ruleID + "_" + apkIndex;
        // This checks only that the key is present, and a key survives the cleanup below.
        if (!sBlacklistPreferences.contains(key)) {
            SUSLog.d(TAG, "Blacklist does not contain this key : " + key);
            return false;
        }

        // in blacklist now
        SUSLog.d(TAG, "in blacklist!");
        long recordTime = sBlacklistPreferences.getLong(key, 0);
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - recordTime;
        SUSLog.d(TAG, "recordTime = " + recordTime + " currentTime = " + currentTime
                + " elapsedTime = " + elapsedTime);
        // 604800000 ms is seven days. An entry written 3 days ago (259200000 ms) returns true, and
        // one written 8 days ago returns false.
        if (0 < elapsedTime && elapsedTime <= 604800000L) {
            return true;
        } else {
            if (elapsedTime > 604800000L) {
                SUSLog.d(TAG, "clean its record in blacklist");
                // The time is overwritten with 0 rather than the key being removed. Later checks
                // still find the key, see an elapsed time far beyond a week and return false.
                sBlacklistEditor.putLong(key, 0);
                sBlacklistEditor.commit();

            }
            // A zero or negative elapsed time means the stored time is now or in the future, and
            // this also returns false.
            if (elapsedTime <= 0) {
                SUSLog.d(TAG, "some wrong with system clock");
            }
            return false;
        }

    }

}
