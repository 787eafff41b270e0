/*
 * Serves WebView GET requests for two groups of CDN hosts by resolving the host to an IP through a
 * cache utility and fetching the resource straight from that IP. intercept classifies the URL with
 * contain and hands it to recursiveRequest. It then wraps the returned connection's stream, status
 * and headers in a WebResourceResponse. recursiveRequest swaps the URL host for the IP and keeps
 * the real name in the Host header. It also sets TLS handling per type and follows 3xx redirects
 * by calling itself. A missing IP, an unusable MIME type or any exception ends in null, which
 * leaves the request to the WebView.
 */
package com.gardavex.whiteboardsdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.gardavex.whiteboardsdk.manage.GardaVexRoomManage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

public class HttpDnsInterceptUtils {
    private static final String TAG = "HttpDnsInterceptUtils";

    public static int contain(String host) {
        if (TextUtils.isEmpty(host)) {
            return -1;
        } else if (host.contains("cdn-one.example") || host.contains("cdn-one-demo.example")) {
            return 1;
        }else if(host.contains("cdn-two.example") || host.contains("cdn-two-demo.example")){
            return 3;
        }
        return -1;
    }

    public static WebResourceResponse intercept(final Context context, final WebResourceRequest request) {

        final String scheme = request.getUrl().getScheme().trim();
        final String method = request.getMethod();
        final Map<String, String> headers = request.getRequestHeaders();
        final String path = request.getUrl().toString();
        final int type = contain(path);

        if (!TextUtils.isEmpty(path) && (type == 1 || type == 3)) {

            // Only GET over http or https is fetched here; everything else falls through to the
            // final null.
            if ((scheme.equalsIgnoreCase("http")
                    || scheme.equalsIgnoreCase("https"))
                    && method.equalsIgnoreCase("get")) {
                try {
                    // formrHost is null on the first hop. A null result covers no cached IP yet, a
                    // redirect with cookie headers, or an error.
                    URLConnection urlConnection = recursiveRequest(path, headers, null, context, type);
                    if (urlConnection == null) {
                        Log.e(TAG,"connection null");
                        return null;
                    } else {
                        // A Content-Type of "text/html; charset=utf-8" yields mime "text/html" and
                        // charset "utf-8" in the next two calls.
                        String temp = urlConnection.getContentType();
                        String mime = getMime(temp);
                        String charset = getCharset(temp);
                        HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;
                        int stateCode = httpURLConnection.getResponseCode();
                        String stateMess = httpURLConnection.getResponseMessage();
                        Set<String> keys = httpURLConnection.getHeaderFields().keySet();
                        Log.e(TAG,"code:" + httpURLConnection.getResponseCode());
                        Log.e(TAG,"mime:" + mime + "; charset:" + charset);

                        if (TextUtils.isEmpty(mime)) {
                            // 无法加载该资源, 因为没有获取到资源的MIME
                            Log.e(TAG,"no MIME");
                            return null;
                        }

                        // A response without a charset passes only when its MIME starts with
                        // image, audio or video; any other MIME without a charset returns null.
                        if (TextUtils.isEmpty(charset)) {
                            if (isBinaryRes(mime)) {
                                // 图片, 音频, 视频...
                            } else {
                                // 无法加载该资源，因为非二进制资源却没有指定编码
                                Log.e(TAG,"non binary resource for " + mime);
                                return null;
                            }
                        }

                        // The WebView reads the body from this stream, and the connection is not
                        // disconnected here.
                        WebResourceResponse resp = new WebResourceResponse(mime, charset, httpURLConnection.getInputStream());
                        resp.setStatusCodeAndReasonPhrase(stateCode, stateMess);
                        Map<String, String> respHeaders = new HashMap<>();
                        // For a header sent more than once, getHeaderField returns only the last
                        // value, so repeated headers collapse into one entry.
                        for (String key: keys) {
                            respHeaders.put(key, httpURLConnection.getHeaderField(key));
                        }
                        resp.setResponseHeaders(respHeaders);
                        return resp;
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Returns the text before the first ';' without trimming; a value with no ';' comes back
     * whole, and null stays null.
     */
    private static String getMime(String arg){
        if(arg == null){
            return null;
        }
        String[] split = arg.split(";");
        String mime = split[0];
        return  mime;
    }

    /**
     * Reads only the second ';'-separated part and returns everything after its first '='.
     * "text/html; charset=utf-8" gives "utf-8", while "text/html" or "text/html; foo" give null. A
     * charset that appears as a later parameter is not found.
     */
    private static String getCharset(String arg){
        if(arg == null){
            return null;
        }
        String[] split = arg.split(";");
        if(split.length <= 1){
            return null;
        }
        String charset = split[1];
        if(!charset.contains("=")){
            return null;
        }

        charset = charset.substring(charset.indexOf("=") + 1);
        return charset;
    }


    /**
     * Prefix test on the MIME type: "image/png" counts as binary, "text/css" does not.
     */
    private static boolean isBinaryRes(String mine){
        if(mine.startsWith("image") || mine.startsWith("audio") || mine.startsWith("video")){
            return true;
        }

        return false;
    }

    /**
     * Case-sensitive substring match on header names, so "Cookie" matches and "cookie" does not. A
     * null map throws, and recursiveRequest's catch turns that into null.
     */
    private static boolean containCookie(Map<String, String> headers){
        Set<Map.Entry<String, String>> entries = headers.entrySet();
        for(Map.Entry<String, String> entry : entries){
            if(entry.getKey().contains("Cookie")){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns an open connection for the final non-3xx response, or null. formrHost receives the
     * previous URL on each redirect but is not read.
     */
    public static URLConnection recursiveRequest(String path, Map<String, String> headers, String formrHost, Context context,int type) {
        URLConnection connection = null;
        try {
            URL url = new URL(path);
            String ip = null;

            // Only types 1 and 3 pick a resolver; any other type leaves ip null and the method
            // returns null.
            if(type == 1){
                ip = HttpdnsWSCacheUtil.getIpByHostAsync(url.getHost(),context);
            }
            if(type == 3){
                ip = HttpdnsKSCacheUtil.getIpByHostAsync(url.getHost(),context);
            }
            GardaVexRoomManage.getInstance().logMessage("load_dns", "recursiveRequest:IP" + ip);
            // With no IP yet (lookup still running or failed), returning null lets the WebView
            // load normally while the background lookup fills the cache for a later request.
            if(ip == null){
                return null;
            }
            String newUrl = path.replaceFirst(url.getHost(), ip);
            connection = new URL(newUrl).openConnection();
            HttpURLConnection urlConnection = (HttpURLConnection) connection;
            if (headers != null) {
                Set<Map.Entry<String, String>> headersSet = headers.entrySet();
                for (Map.Entry<String, String> header: headersSet) {
                    urlConnection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Set after the copied request headers so it overrides any Host among them. The
            // hostname verifiers below read it back to check the certificate against the real name
            // instead of the IP.
            urlConnection.setRequestProperty("Host",url.getHost());
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(30000);
            // Redirects are handled manually below so every hop is resolved through the DNS cache
            // again and sent to an IP.
            urlConnection.setInstanceFollowRedirects(false); // 防止页面重定向, 如果被重定向 responseCode 一般会返回302
			if (urlConnection instanceof HttpsURLConnection) {
                final HttpsURLConnection httpsURLConnection = (HttpsURLConnection) urlConnection;
                if(type == 1){
                    SSLContext sslcontext = SSLContext.getInstance("TLS");
                    // MyX509TrustManager checks certificate dates first and then the platform
                    // trust store.
                    sslcontext.init(null, new TrustManager[]{new MyX509TrustManager()}, new SecureRandom());
                    httpsURLConnection.setSSLSocketFactory(sslcontext.getSocketFactory());
                    // The URL host is now an IP, so verification uses the Host header value and
                    // falls back to the URL host only if no Host is set.
                    httpsURLConnection.setHostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String s, SSLSession sslSession) {
                            String host = httpsURLConnection.getRequestProperty("Host");
                            if(null == host) {
                                host = httpsURLConnection.getURL().getHost();
                            }
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSession);
                        }
                    });
                }
                if(type == 2 || type == 3){
                    // Types 2 and 3 use WebviewTlsSniSocketFactory, built with this same
                    // connection, in place of a TLS context.
                    httpsURLConnection.setSSLSocketFactory(new WebviewTlsSniSocketFactory((HttpsURLConnection) connection));

                    httpsURLConnection.setHostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            String host = httpsURLConnection.getRequestProperty("Host");
                            if(null == host) {
                                host = httpsURLConnection.getURL().getHost();
                            }
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
                        }
                    });
                }

            }
            // getResponseCode sends the request, so every header, timeout and TLS setting must be
            // in place before this line.
            int code = urlConnection.getResponseCode();
            if (needRedirect(code)) {
                //get请求清下Cookie请求头是有干扰的，走原来的逻辑
                if(containCookie(headers)){
                    return null;
                }

                //判断是否需要重定向
                String location = urlConnection.getHeaderField("Location");
				if(location == null){
                    location = urlConnection.getHeaderField("location");
                }
                // A 3xx without any Location falls through to the final null.
                if (location != null) {
                    if (!location.startsWith("http://") && !location.startsWith("https://")) {
                        //某些时候会省略host，只返回后面的path，所以需要补全url
                        URL origionalUrl = new URL(path);
                        location = origionalUrl.getProtocol() + "://"
                                + origionalUrl.getHost() + location;
                    }
                    Log.e(TAG,"code:" + code + "; location:" + location + "; path" + path);
                    // This hop is closed before recursing; the next call resolves the new host
                    // again with the same headers and type.
                    urlConnection.disconnect();
                    return recursiveRequest(location, headers, path, context,type);
                }
            } else {
                // redirect finish.
                Log.e(TAG,"redirect finish");
                // Any code outside 300–399, including 4xx and 5xx, is returned for intercept to
                // wrap.
                return urlConnection;
            }

        } catch (MalformedURLException e) {
            Log.w(TAG,"recursiveRequest MalformedURLException");
        }catch (IOException e1) {
            Log.w(TAG,"recursiveRequest IOException");
        }catch (Exception e2) {
            Log.w(TAG,"unknow exception");
        }
        return null;
    }

    /**
     * 304 Not Modified also counts as a redirect here.
     */
    private static boolean needRedirect(int code) {
        return code >= 300 && code < 400;
    }


}
