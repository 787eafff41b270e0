/*
 * Pairs an integer status with its CrashConfig as plain public fields.
 */
package com.alibaba.sdk.android.utils.f;

/**
 *  <p>
 * SDK的状态及其容灾配置。
 *
 */
public class CrashSession {
    
    public int status;

    public CrashConfig config;
}
