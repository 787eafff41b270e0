/*
 * Fixes a LinearLayoutManager to vertical orientation, not reversed, so callers only pass a
 * Context.
 */
package com.daldatia.manage;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 列表用的竖直线性布局管理器。
 */
public class RecyclerLinearManager extends LinearLayoutManager {

    public RecyclerLinearManager(Context context) {
        super(context, VERTICAL, false);
    }
}
