/*
 * Holds one learning record and sends it as a learner moves through an item. reportStart stamps
 * the start and last-report time, and reportDuration sends a fixed 30-second credit scaled by
 * playback rate. reportEnd and reportMediaEnd send the real time since the last report, dropping
 * it if it exceeds one interval. Each send writes a BusinessLogReport entry and posts to the
 * server only when the record's report flag is set.
 */
package com.zalmevik.hiclass.util;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalmevik.hiclass.HiClassApp;
import com.zalmevik.hiclass.logreport.BusinessLogReport;
import com.zalmevik.hiclass.model.LearningRecordReport;
import com.zalmevik.hiclass.model.ScheduleResult;

import java.lang.reflect.Modifier;

public class LearningRecordUtil {

    /**
     * Carries a record whole in an intent extra. Unlike the app's Gson it keeps the report's
     * transient fields, which pick out the item and are needed to load it again.
     */
    private static final Gson INTENT_GSON = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create();
    private static final String EXTRA_RECORD = "extra_record";

    /**
     * Puts the record whole into the intent, so the screen it opens still has it after the process
     * is recreated.
     */
    public static Intent putInto(Intent intent, LearningRecordUtil record) {
        return intent.putExtra(EXTRA_RECORD, INTENT_GSON.toJson(record));
    }

    /**
     * The record that putInto put into the intent, or fallback when the intent carries none.
     */
    public static LearningRecordUtil fromIntent(Intent intent, LearningRecordUtil fallback) {
        return intent.hasExtra(EXTRA_RECORD) ? INTENT_GSON.fromJson(intent.getStringExtra(EXTRA_RECORD), LearningRecordUtil.class) : fallback;
    }

    /**
     * The record is handed out by reference through getRecord, so callers' setters change what the
     * next report sends.
     */
    private LearningRecordReport mRecord = new LearningRecordReport();

    /**
     * Wall-clock millis of the last start or duration report. reportEnd measures from here, and
     * the value stays 0 until reportStart or reportDuration runs.
     */
    private long mLastReportTime = 0;

    /**
     * Set by reportMediaEnd and read only when its server post succeeds.
     */
    private OnMediaEndReportListener onMediaEndReportListener;

    /**
     * Every new record starts with source type 7 and file category 1; getDeepCopy then overwrites
     * both with the source's values.
     */
    public LearningRecordUtil() {
        mRecord.setSourceType(7);
        mRecord.setFileCategory(1);
    }

    /**
     * Each call returns a new instance filled from the task; none is shared.
     */
    public static LearningRecordUtil getInstance(long trainInfoId, ScheduleResult.Task task) {
        LearningRecordUtil learningRecordUtil = new LearningRecordUtil();
        learningRecordUtil.getRecord().setTrainInfoId(trainInfoId);
        learningRecordUtil.getRecord().setTarget(task);
        return learningRecordUtil;
    }

    /**
     * Copies the listed record fields into a new instance. The last-report time and media listener
     * are not copied, and record fields not named here keep the new record's defaults.
     */
    public LearningRecordUtil getDeepCopy() {
        LearningRecordUtil learningRecordUtil = new LearningRecordUtil();
        learningRecordUtil.getRecord().setReport(mRecord.isReport());

        learningRecordUtil.getRecord().setChildId(mRecord.getChildId());
        learningRecordUtil.getRecord().setChildType(mRecord.getChildType());

        learningRecordUtil.getRecord().setCompleteFlag(mRecord.getCompleteFlag());
        learningRecordUtil.getRecord().setCostTime(mRecord.getCostTime());
        learningRecordUtil.getRecord().setCourseKLDId(mRecord.getCourseKLDId());
        learningRecordUtil.getRecord().setCredit(mRecord.getCredit());
        learningRecordUtil.getRecord().setCurrentDuration(mRecord.getCurrentDuration());
        learningRecordUtil.getRecord().setCurrentPage(mRecord.getCurrentPage());
        learningRecordUtil.getRecord().setCustomerId(mRecord.getCustomerId());
        learningRecordUtil.getRecord().setEndTime(mRecord.getEndTime());

        learningRecordUtil.getRecord().setFileCategory(mRecord.getFileCategory());
        learningRecordUtil.getRecord().setFileId(mRecord.getFileId());
        learningRecordUtil.getRecord().setFileType(mRecord.getFileType());

        learningRecordUtil.getRecord().setKldCreditHours(mRecord.getKldCreditHours());
        learningRecordUtil.getRecord().setKldId(mRecord.getKldId());
        learningRecordUtil.getRecord().setKldType(mRecord.getKldType());

        learningRecordUtil.getRecord().setNoteTitle(mRecord.getNoteTitle());

        learningRecordUtil.getRecord().setLearnTime(mRecord.getLearnTime());

        learningRecordUtil.getRecord().setParentType(mRecord.getParentType());
        learningRecordUtil.getRecord().setPoints(mRecord.getPoints());

        learningRecordUtil.getRecord().setSectionId(mRecord.getSectionId());
        learningRecordUtil.getRecord().setSourceType(mRecord.getSourceType());
        learningRecordUtil.getRecord().setStartTime(mRecord.getStartTime());

        learningRecordUtil.getRecord().setTaskId(mRecord.getTaskId());
        learningRecordUtil.getRecord().setTotalDuration(mRecord.getTotalDuration());
        learningRecordUtil.getRecord().setTotalPage(mRecord.getTotalPage());
        learningRecordUtil.getRecord().setTrainInfoId(mRecord.getTrainInfoId());

        return learningRecordUtil;
    }

    public LearningRecordReport getRecord() {
        return mRecord;
    }

    /**
     * Sends a start with learn time 0 and end time -1, and sets the baseline that reportEnd
     * measures from.
     */
    public void reportStart() {
        mRecord.setStartTime(UtilTools.getTimeInMillis());
        mRecord.setLearnTime(0);
        mRecord.setEndTime(-1L);
        mLastReportTime = mRecord.getStartTime();
        report();
    }

    public void reportDuration() {
        reportDuration(1);
    }

    public void reportDuration(float rate) {
        // Credits a fixed 30 seconds times the rate, rounded, whatever time really passed: rate
        // 1.5 gives 45 and rate 1 gives 30.
        mRecord.setLearnTime((int) (rate * 30 + 0.5f));
        mLastReportTime = UtilTools.getTimeInMillis();
        report();
    }


    public void reportEnd() {
        reportEnd(1);
    }

    public void reportEnd(float rate) {
        mRecord.setEndTime(UtilTools.getTimeInMillis());
        // seconds since the last report, scaled by the playback rate
        long learnTime = (long) ((mRecord.getEndTime() - mLastReportTime) * rate / 1000f + 0.5f);
        // Time above one interval's worth is dropped to 0. At rate 1.5, 12,000 ms gives 18 s,
        // under 45, and is kept; 50,000 ms at rate 1 gives 50 s, over 30, and sends 0.
        if (learnTime <= rate * 30) {
            mRecord.setLearnTime(learnTime);
        } else {
            mRecord.setLearnTime(0);
        }
        report();
    }

    public void reportMediaEnd(float rate, OnMediaEndReportListener listener) {
        // The callback reads this field when the response arrives, so a later call replaces the
        // listener for a request still in flight.
        this.onMediaEndReportListener = listener;
        mRecord.setEndTime(UtilTools.getTimeInMillis());
        long learnTime = (long) ((mRecord.getEndTime() - mLastReportTime) * rate / 1000f + 0.5f);
        if (learnTime <= rate * 30) {
            mRecord.setLearnTime(learnTime);
        } else {
            mRecord.setLearnTime(0);
        }

        // Same steps as report(), but the success callback notifies the listener; a failed post
        // calls nothing.
        BusinessLogReport.reportLearningRecord(HiClassApp.getInstance().getApplicationContext(), mRecord);
        if (!mRecord.isReport()) {
            return;
        }
        RequestUtil.getInstance().reportLearningRecord(null, mRecord, new RequestUtil.RequestCallback<Integer>() {

            @Override
            public void success(Integer statusCode) {
                if (onMediaEndReportListener != null) {
                    onMediaEndReportListener.onBackSuccess();
                }
            }

            @Override
            public void fail(int errId, String errMsg) {

            }
        });
    }

    /**
     * Logs locally first, then posts to the server only when isReport is true; the outcome of the
     * post is ignored.
     */
    private void report() {
        BusinessLogReport.reportLearningRecord(HiClassApp.getInstance().getApplicationContext(), mRecord);
        if (!mRecord.isReport()) {
            return;
        }

        RequestUtil.getInstance().reportLearningRecord(null, mRecord, new RequestUtil.RequestCallback<Integer>() {

            @Override
            public void success(Integer statusCode) {

            }

            @Override
            public void fail(int errId, String errMsg) {

            }
        });
    }

    public interface OnMediaEndReportListener {
        void onBackSuccess();
    }
}
