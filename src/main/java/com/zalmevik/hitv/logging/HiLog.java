/*
 * Static logger front end: the v/d/i/w/e methods all funnel into log. log filters by the level in
 * the shared LogConfigration, picks a stack frame for the tag and optional location, then prints
 * through android.util.Log.
 */
package com.zalmevik.hitv.logging;

import android.util.Log;

/**
 * 日志入口。没有给tag时用调用者的类名；depth为从调用处再往上数的栈帧数，日志里附上那一帧的位置。
 * 低于LogConfigration中级别的日志不输出（级别同android.util.Log，0表示全部输出）。
 */
public class HiLog {

    /**
     * Shared by all callers; setConfigration replaces it for every later log call.
     */
    private static LogConfigration sConfig = new LogConfigration();

    public static void setConfigration(LogConfigration config) {
        sConfig = config;
    }

    public static void v(String msg) {
        log(Log.VERBOSE, null, msg, 0);
    }

    public static void d(String msg) {
        log(Log.DEBUG, null, msg, 0);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, 0);
    }

    public static void d(String tag, String msg, int depth) {
        log(Log.DEBUG, tag, msg, depth);
    }

    public static void i(String msg) {
        log(Log.INFO, null, msg, 0);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, 0);
    }

    public static void i(String tag, String msg, int depth) {
        log(Log.INFO, tag, msg, depth);
    }

    public static void w(String msg) {
        log(Log.WARN, null, msg, 0);
    }

    public static void e(String msg) {
        log(Log.ERROR, null, msg, 0);
    }

    private static void log(int priority, String tag, String msg, int depth) {
        // Priorities follow the android.util.Log constants, so with a level of Log.INFO, v and d
        // calls return before any stack walk.
        if (priority < sConfig.getLogLevel()) {
            return;
        }
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // stack[0] 为log，stack[1] 为v/d/i/w/e，stack[2] 为调用处
        int index = Math.min(sConfig.getLogInvokeDepth() + depth, stack.length - 1);
        StackTraceElement caller = stack[index];
        if (tag == null) {
            String cls = caller.getClassName();
            // Only the simple name is kept: "a.b.Foo$Bar" becomes "Foo$Bar".
            tag = cls.substring(cls.lastIndexOf('.') + 1);
        }
        if (depth > 0) {
            msg = msg + " (" + caller.getFileName() + ":" + caller.getLineNumber() + ")";
        }
        Log.println(priority, tag, String.valueOf(msg));
    }
}
