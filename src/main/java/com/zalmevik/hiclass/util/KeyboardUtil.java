/*
 * Static helpers that hide the soft keyboard for any view's window, or focus an EditText and show
 * the keyboard for it.
 */
package com.zalmevik.hiclass.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

    public static void hide(View v){
        InputMethodManager imm = InputMethodManager.class.cast(v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static void show(EditText editText){
        // showSoftInput acts only on the focused view, so focusability and focus are set first.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = InputMethodManager.class.cast(editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        if (imm != null) {
            imm.showSoftInput(editText,0);
        }
    }
}
