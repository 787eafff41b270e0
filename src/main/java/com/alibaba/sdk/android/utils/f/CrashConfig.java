/*
 * Holds one SDK's crash-defense settings and counters as public mutable fields, and can copy
 * itself with clone.
 */
package com.alibaba.sdk.android.utils.f;

import com.alibaba.sdk.android.utils.LogUtil;
import com.alibaba.sdk.android.utils.crashdefend.SDKMessageCallback;

/**
 *  <p>
 * 每个SDK的容灾配置，可克隆。
 *
 */
public class CrashConfig implements Cloneable {

    public int level;

    /**
     * 是否开启容灾
     */
    public volatile boolean enabled = false;

    public long crashTime;
    public int crashCount;
    public String crashMessage;
    /**
     * 存储SDK回调
     */
    public SDKMessageCallback callback = null;
    public long nativeTime;
    public int nativeCount;
    public String nativeMessage;
    public int retries = 0;

    /**
     * 克隆自己，失败时返回null
     */
    @Override
    public Object clone() {
        CrashConfig o = null;
        try {
            // Object.clone copies each field as is, so the copy shares the same callback and
            // string objects with the original. Because the class implements Cloneable, this call
            // does not throw.
            o = (CrashConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            LogUtil.error("CrashSDK", "clone fail:");
            LogUtil.printStackTrace("CrashSDK", e);
        }
        return o;
    }

}
