/*
 * Abstract contract a menu view uses: item count, titles, bottom margins, and item views built
 * into a frame.
 */
package com.zalmevik.hiclass.adapter;

import android.view.View;
import android.widget.FrameLayout;

abstract class MenuAdapter {

    abstract int getMenuCount();
    abstract String getMenuTitle(int position);
    abstract int getBottomMargin(int index);
    abstract View getView(int index, FrameLayout parentFrame);
}
