package com.zalmevik.hitv.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期计算
 */
public class CalculateDate {

    /**
     * 当前时刻
     */
    public static Date today() {
        return new Date();
    }

    /**
     * 两个日期相差的月数（按年月计，end早于start时为负）
     */
    public static int getMonthDiff(Date start, Date end) {
        Calendar s = Calendar.getInstance();
        s.setTime(start);
        Calendar e = Calendar.getInstance();
        e.setTime(end);
        return (e.get(Calendar.YEAR) - s.get(Calendar.YEAR)) * 12 + e.get(Calendar.MONTH) - s.get(Calendar.MONTH);
    }
}
