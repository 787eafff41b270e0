// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push.register.MiPushRegister): the vendor's
// push channel does not exist on this host, so nothing is registered with it.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class MiPushRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
