/*
 * Sends HTTP requests through HttpURLConnection and returns the response body as a string, or null
 * on failure. Every public overload ends in doRequest and differs only in the params map, the gzip
 * flag and the retry count it passes. A non-null map makes the request a form POST and a null map
 * makes it a GET. doRequest makes one attempt plus retryTimes more. It returns null at once for a
 * blank url, and a blank charset falls back to UTF-8. encodeParams builds the form body that
 * doRequest writes.
 */
package com.zalmevik.hitv.hicloud.http;

import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * 云服务请求工具：有参数时以表单POST发送，否则GET；返回应答正文，失败返回null。
 * gzip为true时接受gzip压缩的应答，retryTimes为失败后的重试次数。
 */
public class HttpClient2 {

    private static final String TAG = "HttpClient2";
    /**
     * Milliseconds. Applied separately to connecting and to each read, so one slow attempt can
     * wait longer than 15 s in total before failing.
     */
    private static final int TIMEOUT = 15000;

    public static String request(String url, String charset) {
        return doRequest(url, charset, null, false, 0);
    }

    public static String request(String url, String charset, boolean gzip) {
        return doRequest(url, charset, null, gzip, 0);
    }

    public static String request(String url, String charset, int retryTimes) {
        return doRequest(url, charset, null, false, retryTimes);
    }

    public static String request(String url, String charset, boolean gzip, int retryTimes) {
        return doRequest(url, charset, null, gzip, retryTimes);
    }

    public static String request(String url, String charset, int retryTimes, boolean gzip) {
        return doRequest(url, charset, null, gzip, retryTimes);
    }

    public static String request(String url, String charset, HashMap<String, String> params) {
        return doRequest(url, charset, params, false, 0);
    }

    public static String request(String url, String charset, HashMap<String, String> params, int retryTimes) {
        return doRequest(url, charset, params, false, retryTimes);
    }

    public static String request(String url, String charset, HashMap<String, String> params, boolean gzip) {
        return doRequest(url, charset, params, gzip, 0);
    }

    public static String request(String url, String charset, HashMap<String, String> params, boolean gzip, int retryTimes) {
        return doRequest(url, charset, params, gzip, retryTimes);
    }

    public static String get(String url, String charset) {
        return doRequest(url, charset, null, false, 0);
    }

    public static String get(String url, String charset, int retryTimes) {
        return doRequest(url, charset, null, false, retryTimes);
    }

    public static String get(String url, String charset, boolean gzip, int retryTimes) {
        return doRequest(url, charset, null, gzip, retryTimes);
    }

    public static String fetch(String url, String charset, boolean gzip, int retryTimes) {
        return doRequest(url, charset, null, gzip, retryTimes);
    }

    public static String doGet(String url, String charset) {
        return doRequest(url, charset, null, false, 0);
    }

    public static String post(String url, String charset, HashMap<String, String> params) {
        // A null map is replaced with an empty one, so the request still goes out as a POST, with
        // an empty body.
        return doRequest(url, charset, params == null ? new HashMap<String, String>() : params, false, 0);
    }

    public static String post(String url, String charset, HashMap<String, String> params, int retryTimes) {
        return doRequest(url, charset, params == null ? new HashMap<String, String>() : params, false, retryTimes);
    }

    public static String doPost(String url, String charset, HashMap<String, String> params) {
        // Delegates to post, so a null map here also becomes an empty-bodied POST.
        return post(url, charset, params);
    }

    public static String doRequest(String url, String charset, HashMap<String, String> params, boolean gzip, int retryTimes) {
        if (SDKUtil.isEmpty(url)) {
            return null;
        }
        if (SDKUtil.isEmpty(charset)) {
            charset = "UTF-8";
        }
        // Runs retryTimes + 1 attempts. For example, retryTimes 2 gives three tries. A negative
        // value makes no attempt and returns null.
        for (int i = 0; i <= retryTimes; i++) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                if (gzip) {
                    // This only asks for gzip. Whether the body is decompressed below depends on
                    // the Content-Encoding header of the response, not on this flag.
                    conn.setRequestProperty("Accept-Encoding", "gzip");
                }
                if (params != null) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
                    OutputStream os = conn.getOutputStream();
                    // The same charset is used to URL-escape the pairs and to turn the body into
                    // bytes, which matches the charset declared in Content-Type.
                    os.write(encodeParams(params, charset).getBytes(charset));
                    os.close();
                }
                int code = conn.getResponseCode();
                SDKUtil.log(TAG, url + " -> " + code);
                // Any status other than 200 counts as a failure, including 201 and 204. The loop
                // moves to the next attempt without reading the body, and the finally block still
                // disconnects.
                if (code != HttpURLConnection.HTTP_OK) {
                    continue;
                }
                InputStream in = conn.getInputStream();
                // The stream is unwrapped whenever the server reports gzip, even when gzip was
                // false.
                if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                    in = new GZIPInputStream(in);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                in.close();
                // Decodes the whole body with the caller's charset and ignores any charset the
                // response itself declares.
                return out.toString(charset);
            } catch (Exception e) {
                // Any exception, including timeouts and I/O errors, is logged and the loop goes on
                // to the next attempt at once, with no delay between tries.
                SDKUtil.log(TAG, url + " failed: " + e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        // Reached when no attempt returned a 200 body, or when no attempt was made at all.
        return null;
    }

    static String encodeParams(Map<String, String> params, String charset) throws java.io.UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys are always escaped. A null value becomes an empty one, so {a=null} encodes as
            // a=. URLEncoder turns spaces into +. Pair order follows the map's iteration order,
            // which for a HashMap is unspecified.
            sb.append(URLEncoder.encode(e.getKey(), charset)).append('=')
                    .append(e.getValue() == null ? "" : URLEncoder.encode(e.getValue(), charset));
        }
        return sb.toString();
    }
}
