/*
 * Keeps a static stack of activities so they can be finished one at a time, by class, or all
 * together on exit. Activities enter through addActivity. They leave only through
 * finishActivity(Activity), finishActivity(Class) or a full clear.
 */
package com.zalmevik.hiclass.util;

import android.app.Activity;
import android.content.Context;

import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hitv.logging.HiLog;

import java.util.ArrayList;
import java.util.Stack;

public class AppExitManager {
    /**
     * Created by the first getInstance call, which every other method depends on. Duplicates are
     * allowed, and entries stay referenced until removed.
     */
    private static Stack<Activity> mActivityStack;
    private static AppExitManager  mAppExitManager;
    private AppExitManager(){
        if (mActivityStack == null) {
            mActivityStack = new Stack<Activity>();
        }
    }
    public static AppExitManager getInstance(){
        if (mAppExitManager==null) {
            mAppExitManager = new AppExitManager();
        }
        return mAppExitManager;
    }
    public void addActivity(Activity activity){
        HiLog.i("--exitmgr--add activity to stack, activity is: " + activity);
        mActivityStack.add(activity);
    }

    public Activity currentActivity(){
        // Stack.lastElement throws NoSuchElementException when the stack is empty.
        Activity mActivity= mActivityStack.lastElement();

        return mActivity;
    }
    public void finishActivity(){
        // Finishes the top activity but leaves it in the stack.
        Activity mActivity= mActivityStack.lastElement();
        if (mActivity!=null) {
            mActivity.finish();
        }
    }
    public void finishActivity(Activity mActivity){
        if (mActivity!=null) {
            try {
                mActivityStack.remove(mActivity);
                mActivity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void finishActivity(Class<?> mCls){
        // iterate over a copy, finishActivity removes from the stack
        for (Activity activity : new ArrayList<Activity>(mActivityStack)) {
            // Exact class match, so subclasses of mCls are not finished.
            if (activity.getClass().equals(mCls)) {
                finishActivity(activity);
            }
        }
    }
    public void finishAllActivity(){
        HiLog.d("Finish all activity:"+mActivityStack.size());
        // Only BaseCompatActivity subclasses are finished here. The clear below drops every entry,
        // so other activities leave the stack without being finished.
        for (int i = 0,size=mActivityStack.size(); i < size; i++) {
            try {
                if (mActivityStack.get(i) != null && BaseCompatActivity.class.isAssignableFrom(mActivityStack.get(i).getClass())) {
                    mActivityStack.get(i).finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mActivityStack.clear();
    }
    public void clearStack(){
        HiLog.i("--exitmgr--clear activity stack--"+mActivityStack.size());
        mActivityStack.clear();
        HiLog.i("--exitmgr--stachk num is: " + mActivityStack.size());
    }

    public void appExit(Context mContext) {
        try {
            // mContext is not used, and exiting amounts to finishAllActivity.
            finishAllActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
