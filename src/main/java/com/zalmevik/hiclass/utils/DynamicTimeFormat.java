/*
 * Formats a date relative to today. The parent pattern renders the year, month-day and HH:mm parts
 * separated by spaces, then format() splits that text and rebuilds it: a moment-of-day label plus
 * time for today, a yesterday or day-before label, a weekday within the same week, month-day
 * within the same year, or the full date otherwise. The result is finally wrapped in the mFormat
 * template.
 */
package com.zalmevik.hiclass.utils;

import com.zalmevik.hiclass.HiClassApp;
import com.zalmevik.hiclass.R;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 格式化时间 ： 今天， 昨天， 前天 ；
 */
public class DynamicTimeFormat extends SimpleDateFormat {

    private static Locale locale = Locale.CHINA;
    private static String[] weeks = null;
    private static String[] moments = null;
    private String mFormat = "%s";

    public DynamicTimeFormat(String year, String monday, String hour) {
        super(String.format(locale, "%s %s %s", year, monday, hour), locale);
    }

    /**
     * Delegates with four arguments, so "%s" becomes mFormat and the pattern is built from the
     * year and month-day resource strings plus HH:mm.
     */
    public DynamicTimeFormat() {
        this("%s",
                HiClassApp.getInstance().getApplicationContext().getString(R.string.year),
                HiClassApp.getInstance().getApplicationContext().getString(R.string.monday),
                "HH:mm");
    }

    public DynamicTimeFormat(String format) {
        this();
        mFormat = format;
    }
    public DynamicTimeFormat(String format, String year, String monday, String hour) {
        this(year, monday, hour);
        mFormat = format;
    }

    @Override
    public StringBuffer format(Date date, StringBuffer sb, FieldPosition fp) {
        StringBuffer text = super.format(date, sb, fp);
        weeks = HiClassApp.getInstance().getApplicationContext().getResources().getStringArray(R.array.weekdays);
        moments = HiClassApp.getInstance().getApplicationContext().getResources().getStringArray(R.array.moments);
        // SimpleDateFormat sets its calendar to the formatted date inside super.format, so this
        // read must come after that call.
        Calendar cDate = this.calendar;// 当前日期
        Calendar today = Calendar.getInstance();// 今天
        int index = 0;
        int hour = cDate.get(Calendar.HOUR_OF_DAY);
        // Maps the hour to a moments index: 12 gives 0, 0–5 give 1, 6–11 give 2, 13–17 give 3 and
        // 18–23 give 4; for example, 15 gives 15/6+1 = 3.
        if (hour == 12) {
            index = 0;
        } else {
            index = hour / 6 + 1;
        }
        String[] textSplits = text.toString().split(" ");
        String extra = moments[index] + " " + textSplits[2];// 上下午
        String time2 = textSplits[1] + " " + extra;// 时间
        String time = textSplits[0] + time2;// 日期
        text.delete(0, text.length());
        boolean isSameYear = today.get(Calendar.YEAR) == cDate.get(Calendar.YEAR);
        if (isSameYear) {
            if (today.get(Calendar.MONTH) == cDate.get(Calendar.MONTH)) {
                // Days are compared only within one month, so the 1st against the previous month's
                // 31st takes the month-day form; a future date gives a negative difference and
                // reaches default.
                switch (today.get(Calendar.DATE) - cDate.get(Calendar.DATE)) {
                    case 0:// 今天
                        text.append(extra);
                        break;
                    case 1:// 昨天
                        text.append(HiClassApp.getInstance().getApplicationContext().getString(R.string.yesterday));
                        text.append(extra);
                        break;
                    case 2:// 前天
                        text.append(HiClassApp.getInstance().getApplicationContext().getString(R.string.before_yesterday));
                        text.append(extra);
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:// 本周
                        // When the week differs, no break runs and control falls through to
                        // default.
                        if (cDate.get(Calendar.WEEK_OF_MONTH) == today.get(Calendar.WEEK_OF_MONTH)) {
                            if (cDate.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                                text.append(weeks[cDate.get(Calendar.DAY_OF_WEEK) - 1]);
                                text.append(' ');
                                text.append(extra);
                                break;
                            } else {
                                text.append(time2);
                                break;
                            }
                        }
                    default:// 同年
                        text.append(time2);
                        break;
                }
            } else
                text.append(time2);
        } else
            text.append(time);

        // Appends the wrapped copy after the built text, then deletes the built prefix so only the
        // copy remains; with mFormat "%s" the text is unchanged.
        int start = text.length();

        text.append(String.format(locale, mFormat, text.toString()));
        text.delete(0, start);
        return text;
    }

}
