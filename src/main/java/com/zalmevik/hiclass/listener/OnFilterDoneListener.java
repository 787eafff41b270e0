/*
 * Callback delivering a chosen filter's position, post type and grade name.
 */
package com.zalmevik.hiclass.listener;

public interface OnFilterDoneListener {
    void onFilterDone(int position, String postType, String gradeName);
}
