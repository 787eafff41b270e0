/*
 * Static helpers that show, hide or probe the soft keyboard for an activity through
 * InputMethodManager, passing VALUE_0 as the zero flag value.
 */
package com.zalmevik.hiclass.util;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtils {

    public static final int VALUE_0 = 0;
    /**
     * 判断键盘是否显示，显示时重新弹出键盘
     *
     * @param activity 当前activity
     */
    public static boolean isShowKeyboard(Activity activity, View comView) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow returns true only if the keyboard was showing, so the probe
        // hides it and immediately shows it again on comView. A false result means it was already
        // hidden and nothing changes.
        boolean isOpen = imm.hideSoftInputFromWindow(comView.getWindowToken(), VALUE_0);
        if (isOpen) {
            imm.showSoftInput(comView, VALUE_0);
            return true;
        }
        return false;
    }
    /**
     * 显示键盘
     *
     * @param activity 当前activity
     */
    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.showSoftInput(view, VALUE_0);
        } else {
            // Without a focused view this flips the keyboard state, so an already open keyboard
            // would close.
            imm.toggleSoftInput(VALUE_0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 隐藏键盘
     *
     * @param activity 当前activity
     */
    public static void hiddenKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Without a focused view there is no window token to use, so nothing happens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
