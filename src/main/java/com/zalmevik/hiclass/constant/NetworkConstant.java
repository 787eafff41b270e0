/*
 * Integer codes for connection type: Wi-Fi is 1, other networks 3 and no connection 4. No code
 * here uses 2.
 */
package com.zalmevik.hiclass.constant;

public class NetworkConstant {

    /**
     * Wi-Fi
     */
    public static final int WIFI = 1;

    /**
     * others
     */
    public static final int OTHER = 3;

    /**
     * 没有网络链接
     */
    public static final int NONE = 4;


}
