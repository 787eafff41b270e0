// Stand-in for the Aliyun crash-defend SDK's callback type (no served package); nothing calls it.
package com.alibaba.sdk.android.utils.crashdefend;

public interface SDKMessageCallback {
}
