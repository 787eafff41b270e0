/*
 * Receives one translated text together with the list position it belongs to.
 */
package com.daldatia.interfaces;

/**
 * 翻译结果回调，position 为列表中的位置。
 */
public interface TranslateCallback {
    void onResult(int position, String content);
}
