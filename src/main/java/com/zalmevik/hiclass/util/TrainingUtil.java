/*
 * Works out whether a schedule task is ready, ongoing or complete, using different fields for each
 * task type. Some types check progress or a commit time, some check exam or work status codes, and
 * time-bound types become ongoing only inside the window tested by inTime. Any type not listed,
 * and any status code not matched, stays ready. getOfflineScore builds the result text from
 * resource strings once an offline result exists.
 */
package com.zalmevik.hiclass.util;

import com.zalmevik.hiclass.HiClassApp;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.constant.ExamConstant;
import com.zalmevik.hiclass.model.ScheduleResult;

public class TrainingUtil {
	public static final int STATUS_READY = 0;

	public static final int STATUS_ONGOING = 1;

	public static final int STATUS_COMPLETE = 2;

	/**
	 * 获取任务状态
	 */
	public static int getTaskStatus(ScheduleResult.Task task) {
		int status = STATUS_READY;
		switch (task.getTaskType()) {
			case 1:
			case 2:
				// For types 1 and 2, progress of 100 or more means complete. Below that, the task
				// is ongoing only while inside its time window.
				if (task.getProgress() >= 100) {
					status = STATUS_COMPLETE;
				} else if (inTime(task)) {
					status = STATUS_ONGOING;
				}
				break;
			case 6:
			case 7:
			case 9:
			case 10:
			case 13:
				// A positive commit time means the task was submitted, whatever the window.
				if (task.getCommitTime() > 0) {
					status = STATUS_COMPLETE;
				} else {
					if (inTime(task)) {
						status = STATUS_ONGOING;
					}
				}
				break;
			case 8:
				// The task is ready only while a positive start time is still in the future. A
				// score of zero or more, or a positive result, then overrides this to complete, so
				// a score of 0 still counts as complete.
				status = task.getStartTime() > 0
						&& task.getStartTime() > UtilTools.getTimeInMillis() / 1000
						? STATUS_READY : STATUS_ONGOING;
				if (task.getOfflineClassScore() >= 0 || task.getOfflineClassResult() > 0) {
					status = STATUS_COMPLETE;
				}
				break;
			case 11:
				if (task.getOffResultStatus() == 1) {
					status = STATUS_COMPLETE;
				}
				break;
			case 3 :
				switch(task.getExamStatus()) {
				   case ExamConstant.STATUS_READY:
					   break;
				   case ExamConstant.STATUS_ONGOING:
					   status = STATUS_ONGOING;
					   break;
				   // An exam under review already counts as complete for the learner.
				   case ExamConstant.STATUS_REVIEWING:
				   case ExamConstant.STATUS_COMPLETE:
					   status = STATUS_COMPLETE;
					   break;
				}
				break;
			case 4:
				switch (task.getWorkStatus()) {
					case Const.OffClassWorkStatus.WORK_UNSTART:
						break;
					case Const.OffClassWorkStatus.WORK_PROGRESS:
						status = STATUS_ONGOING;
						break;
					case Const.OffClassWorkStatus.WORK_UNREVIEW:
					case Const.OffClassWorkStatus.WORK_REVIEWING:
					case Const.OffClassWorkStatus.WORK_FINISH:
						status = STATUS_COMPLETE;
						break;
					default:
						break;
				}
				break;
			default:
				status = STATUS_READY;
		}
		return status;
	}

	/**
	 * The window is open strictly after the start and strictly before the end. A bound of zero or
	 * less means that side is unbounded.
	 */
	private static boolean inTime(ScheduleResult.Task task) {
		long curTime = UtilTools.getTimeInMillis() / 1000;
		return (task.getStartTime() <= 0 || curTime > task.getStartTime())
				&& (task.getEndTime() <= 0 || curTime < task.getEndTime());
	}

	/**
	 * 线下成绩已出时返回成绩文本，否则返回 null
	 */
	public static String getOfflineScore(ScheduleResult.Task task) {
		if (task.getOffResultStatus() == 1) {
			// Eval type 1 shows the score with the pass label in parentheses. Any other type shows
			// only the pass label.
			return task.getOffResultEvalType() == 1 ?
					HiClassApp.getInstance().getApplicationContext().
							getString(R.string.train_score_s,
									ExamUtil.getScoreString(task.getOffResultScore()) + "(" +
											HiClassApp.getInstance().getApplicationContext().
													getString(task.isPassed() ? R.string.qualified : R.string.not_qualified) + ")"):
					HiClassApp.getInstance().getApplicationContext().
							getString(R.string.train_score_s, HiClassApp.getInstance().getApplicationContext().
									getString(task.isPassed() ? R.string.qualified : R.string.not_qualified));
		}
		return null;
	}
}
