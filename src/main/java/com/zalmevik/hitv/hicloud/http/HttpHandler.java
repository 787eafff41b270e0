/*
 * Thin static wrappers over HttpClient2. Each method forwards its arguments unchanged and returns
 * the body string, or null.
 */
package com.zalmevik.hitv.hicloud.http;

import java.util.HashMap;

/**
 * launcher、直播接口的请求入口，转交HttpClient2发送。
 */
public class HttpHandler {

    public static String doBasicGet(String url, String charset) {
        return HttpClient2.request(url, charset);
    }

    public static String doGet(String url, String charset, boolean gzip, int retryTimes) {
        return HttpClient2.get(url, charset, gzip, retryTimes);
    }

    /** url已由getSignUrl带上签名 */
    public static String doSignedGet(String url, String charset, boolean gzip, int retryTimes) {
        // Behaves exactly like doGet. Any signature must already be in the url.
        return HttpClient2.get(url, charset, gzip, retryTimes);
    }

    public static String doPost(String url, String charset, HashMap<String, String> data, int retryTimes) {
        // A null data map still results in a POST, with an empty body, through HttpClient2.post.
        return HttpClient2.post(url, charset, data, retryTimes);
    }
}
