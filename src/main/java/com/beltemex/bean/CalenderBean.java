/*
 * Holds one day that has lessons. CalenderView compares year, month and day as unpadded decimal
 * text (for example "3", not "03") with the day it draws. It shows num in that day's cell and,
 * when timestr is non-empty, passes timestr to the click listener.
 */
package com.beltemex.bean;

/**
 * 日历中有课的一天：日期字符串、年月日和当天课节数。
 */
public class CalenderBean {
    private String timestr;
    private String year;
    private String month;
    private String day;
    private int num;

    public String getTimestr() {
        return timestr;
    }

    public void setTimestr(String timestr) {
        this.timestr = timestr;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
