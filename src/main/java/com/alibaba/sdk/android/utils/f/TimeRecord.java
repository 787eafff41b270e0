/*
 * Holds a single public long timestamp with no other logic.
 */
package com.alibaba.sdk.android.utils.f;

/**
 *  <p>
 * 包含一个时间的类。
 *
 */
public class TimeRecord {
    public long timestamp;
}
