/*
 * A full-screen loading page shown on top of the classroom while entering.
 */
package com.daldatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.daldatia.R;

/**
 * 进入教室前盖住整个界面的加载页。
 */
public class CHLoading extends FrameLayout {

    public CHLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_ch_loading, this, true);
        // Being clickable makes it consume touches so views under it do not react while it is
        // shown.
        setClickable(true);
    }

    public void show() {
        setVisibility(VISIBLE);
        // Brings it above its siblings, so it covers views added after it.
        bringToFront();
    }

    public void hide() {
        setVisibility(GONE);
    }
}
