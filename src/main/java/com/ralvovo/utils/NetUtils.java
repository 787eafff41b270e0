/*
 * Checks the active network through ConnectivityManager.
 */
package com.ralvovo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

    /**
     * 调用方都把返回 true 当作"没有网络"(提示无法连接),所以没有可用网络时返回 true
     */
    public static boolean isNetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No ConnectivityManager, no active network, or a network that is not connected all return
        // true.
        return info == null || !info.isConnected();
    }
}
