/*
 * An edit text that drops its focus when Back is released before the input method handles the key;
 * the event is still passed on to the default handling.
 */
package com.daldatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 输入框：软键盘弹出时按返回键，收起键盘的同时失去焦点。
 */
public class KeyBackObservableEditText extends AppCompatEditText {

    public KeyBackObservableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
