// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push.huawei.HuaWeiRegister): the vendor's
// push channel does not exist on this host, so nothing is registered with it.
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application application) {
    }
}
