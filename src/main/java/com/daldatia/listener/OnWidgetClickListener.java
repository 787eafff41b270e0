/*
 * The activity given to CHToolboxPopupWindow receives each tool's type code through this.
 */
package com.daldatia.listener;

/**
 * 工具栏按钮点击回调，event 为按钮类型。
 */
public interface OnWidgetClickListener {
    void onWidgetClick(int event);
}
