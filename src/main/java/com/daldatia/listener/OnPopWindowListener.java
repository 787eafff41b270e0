/*
 * Implemented by the host to learn, by type code, which popup has closed.
 */
package com.daldatia.listener;

/**
 * 弹窗消失回调，type 表示哪个弹窗。
 */
public interface OnPopWindowListener {
    void onPopWindowDiss(int type);
}
