/*
 * Turns Unix timestamps given in seconds into date and time strings, using the default locale and
 * time zone, and turns durations into readable text. Each formatter builds its own
 * SimpleDateFormat and multiplies the input by 1000, because Date takes milliseconds. isToday and
 * getTrainScheduleTime build on these formatters. The duration helpers do their own arithmetic,
 * and the minutes helper reads its unit words from app string resources.
 */
package com.zalmevik.hiclass.util;

import android.text.TextUtils;

import com.zalmevik.hiclass.HiClassApp;
import com.zalmevik.hiclass.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	public static String getMonthDate(long time) {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.getDefault());
		return format.format(new Date(time * 1000));
	}
	public static String getHourMinute(long time) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
		return format.format(new Date(time * 1000));
	}

	public static String getDayDate(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		return format.format(new Date(time * 1000));
	}

	/**
	 * The result is true when the yyyy-MM-dd strings of the input and of the current time
	 * (UtilTools milliseconds divided by 1000) match, so this is a calendar-day check in the
	 * default time zone.
	 */
	public static boolean isToday(long time) {
		String timeS = getDayDate(time);
		if (TextUtils.isEmpty(timeS)) {
			return false;
		}
		return timeS.equals(getDayDate(UtilTools.getTimeInMillis() / 1000));
	}

	public static String getMonthDay(long time) {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.getDefault());
		return format.format(new Date(time * 1000));
	}
	
	public static String getMonthDateHourMinute(long time) {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
		return format.format(new Date(time * 1000));
	}
	
	public static String getYearMonthDateHourMinute(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		return format.format(new Date(time * 1000));
	}

	/**
	 * Integer division drops any part of a second, so 1999 ms becomes 1 s and formats as "00:01".
	 */
	public static String getTimeLengthFromMillis(long time) {
		long seconds = time / 1000;
		return getTimeLengthFromSeconds(seconds);
	}
    
	/**
	 * A start or end of zero or less is shown as the "any" resource string on that side, so (0, 0)
	 * yields that string alone.
	 */
	public static String getTrainScheduleTime(long startTime, long endTime) {
		String noLimitTime = HiClassApp.getInstance().getApplicationContext().getString(R.string.any);
		if (startTime <= 0) {
			if (endTime <= 0) {
				return noLimitTime;
			}
			return noLimitTime +" - "+ TimeUtil.getMonthDateHourMinute(endTime);
		} else {//start time >0
			if (endTime <= 0) {
				return TimeUtil.getMonthDateHourMinute(startTime) +" - "+noLimitTime;
			} else { //startTime>0 && endTime>0
				String startTimeStr = TimeUtil.getMonthDateHourMinute(startTime);
				String endTimeStr = TimeUtil.getMonthDateHourMinute(endTime);
				// The first five characters are "MM-dd", so only month and day are compared. On a
				// match, the end keeps only its "HH:mm" part after index 6, e.g. 03-05 09:00 and
				// 03-05 17:30 give "03-05 09:00 - 17:30".
				if (startTimeStr.substring(0, 5).equals(endTimeStr.substring(0,5))) {//same day
					return startTimeStr +" - "+ endTimeStr.substring(6);
				} else {//not same day
					return startTimeStr +" - "+ endTimeStr;
				}
			}
		}
	}
	
	/**
	 * Input is in minutes. 135 gives the hours text for 2 followed by the minutes text for 15, and
	 * 120 gives the hours text alone. 0, or any negative value, gives the minutes text with 0, so
	 * the result is never empty.
	 */
	public static String getTimeLengthWordsFromMinutes(long learnTimeTotal) {
		long minutes = learnTimeTotal ;
		long hours =  minutes/60;
		long ossMinutes = minutes - 60*hours;
		StringBuilder timeSB = new StringBuilder();
		if (hours>0) {
			timeSB.append(HiClassApp.getInstance().getApplicationContext().
					getString(R.string.hours_d,hours));
		}
		if (ossMinutes<=0) {
			if (timeSB.length() == 0) {
				timeSB.append(HiClassApp.getInstance().getApplicationContext().
						getString(R.string.minutes_d,0L));
			}
		} else {
			timeSB.append(HiClassApp.getInstance().getApplicationContext().
					getString(R.string.minutes_d,ossMinutes));
		}
		return timeSB.toString();
	}

	/**
	 * The hour is left unpadded and minutes and seconds are padded to two digits. For example,
	 * 3725 gives minute 62, hour 1 and second 5, then minute 2, which formats as "1:02:05", while
	 * 45 gives "00:45".
	 */
	public static String getTimeLengthFromSeconds(long time) {
		int minute = (int) (time / 60);
		int hour = minute / 60;
		long second = time - minute * 60;
		minute = minute - hour * 60;

		StringBuilder timeInfo = new StringBuilder();
		if (hour > 0) {
			timeInfo.append(hour);
			timeInfo.append(":");
		}
		if (minute > 0) {
			if (minute < 10) {
				timeInfo.append("0");
			}
			timeInfo.append(minute);
			timeInfo.append(":");
		} else {
			timeInfo.append("00:");
		}
		if (second < 10) {
			timeInfo.append("0");
		}
		timeInfo.append(second);

		return timeInfo.toString();
	}
}
