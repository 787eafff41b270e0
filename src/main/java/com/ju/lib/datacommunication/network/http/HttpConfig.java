/*
 * Holds per-client HTTP settings (timeouts, logging, retry count, cache, HTTP DNS) through
 * chainable setters and a copy constructor. Separately, static methods read a properties file
 * named by the hiclass.standin system property. getStandIn loads and caches that file lazily and
 * reloads it when the property names another path. standInUrl uses its host.<domain> entries to
 * rewrite request URLs, and setHttpDns reads its url entry to force HTTP DNS off.
 */
package com.ju.lib.datacommunication.network.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 网络配置参数
 */
public class HttpConfig {

    /**
     * 替身服务设置（Java系统属性）：-Dhiclass.standin=&lt;properties文件路径&gt;。
     * 文件中 url 为替身服务地址（替换各服务域名），publicKey 为替身的RSA公钥（X.509 DER的Base64，用于响应验签），
     * md5Key 为请求签名 X-Sign-For 的共享串，aesKey、aesIv 为账号登录密码加密的共享密钥（均可选）。
     * cloudUrl 为云服务SDK（com.bradalor.cloud.sdk）各服务的替身地址（替换调用方给的域名），
     * cloudPublicKey 为该替身的RSA公钥（X.509 DER的Base64，SDK响应验签用）。
     * host.&lt;域名&gt; 为 hitv 云服务以 HiSDKInfo.setDomainName 指定该域名时的替身地址（如 host.upgrade.example，自升级服务）；
     * 课堂发往该域名的请求（房间Web服务如 host.api.classroom.example，学校接口如 host.school.service.example）
     * 经 standInUrl 改发到该替身地址，协议和端口也以替身地址为准。
     * timeUrl 为服务器时钟（SystemTime）的时间服务器替身地址，设置后只向它同步。
     * reportUrl 为日志上报（com.ju.lib.datareport）策略服务器的替身地址，未设时用 url。
     * 系统属性换成另一文件时重新读取。
     * 设置后HTTP DNS关闭。未设置时一切照旧。
     */
    public static final String STANDIN_PROPERTY = "hiclass.standin";

    /**
     * Cached file contents and the path they came from, guarded by the class lock of the
     * synchronized getStandIn.
     */
    private static Properties sStandIn;
    private static String sStandInPath;

    /**
     * 替身服务设置中的值；未设置该系统属性或文件中没有该项时返回null
     */
    public static synchronized String getStandIn(String key) {
        String path = System.getProperty(STANDIN_PROPERTY);
        // An unset or empty property means there are no settings, and no file is read.
        if (path == null || path.isEmpty()) {
            return null;
        }
        // Reloads when nothing is cached or the property now names a different file; edits to the
        // same file are not picked up.
        if (sStandIn == null || !path.equals(sStandInPath)) {
            Properties properties = new Properties();
            try (InputStream in = new FileInputStream(path)) {
                properties.load(in);
            } catch (IOException e) {
                // An unreadable file is a hard error. The cache is left as it was, so the next
                // call tries the read again.
                throw new IllegalStateException(STANDIN_PROPERTY + "=" + path + " unreadable", e);
            }
            sStandIn = properties;
            sStandInPath = path;
        }
        String value = sStandIn.getProperty(key);
        // Values are trimmed, and a blank value counts as absent; "url=   " returns null.
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    /**
     * 替身服务设置中有 host.&lt;url的域名&gt; 时，把 url 的协议、域名和端口换成该替身地址；否则原样返回
     */
    public static String standInUrl(String url) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^[a-zA-Z]+://([^/:?#]+)(:\\d+)?").matcher(url);
        String standIn = m.find() ? getStandIn("host." + m.group(1)) : null;
        return standIn == null ? url : standIn.replaceFirst("/$", "") + url.substring(m.end());
    }

    private long connectTimeOut = 10 * 1000;
    private long readTimeOut = 10 * 1000;
    private boolean enableLog = true;
    /** IO失败后的重试次数 */
    private int backoffRetry = 1;
    private File cacheDirectory;
    private long cacheSize;
    private boolean httpDnsFlag;
    private String deviceId;
    private File gslbCacheDirectory;

    public HttpConfig() {
    }

    /**
     * Copies field by field; the File references are shared, which is fine because File is
     * immutable.
     */
    public HttpConfig(HttpConfig config) {
        connectTimeOut = config.connectTimeOut;
        readTimeOut = config.readTimeOut;
        enableLog = config.enableLog;
        backoffRetry = config.backoffRetry;
        cacheDirectory = config.cacheDirectory;
        cacheSize = config.cacheSize;
        httpDnsFlag = config.httpDnsFlag;
        deviceId = config.deviceId;
        gslbCacheDirectory = config.gslbCacheDirectory;
    }

    /**
     * Directory and size are set together; until then the directory is null and the size is 0.
     */
    public HttpConfig setCache(File directory, long size) {
        cacheDirectory = directory;
        cacheSize = size;
        return this;
    }

    public HttpConfig setConnectTimeOut(long connectTimeOut) {
        this.connectTimeOut = connectTimeOut;
        return this;
    }

    public HttpConfig setReadTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public HttpConfig setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        return this;
    }

    /**
     * HTTP DNS开关；替身服务设置了 url 时始终关闭
     *
     * @param gslbCacheDirectory 解析结果缓存目录
     */
    public HttpConfig setHttpDns(boolean httpDns, String deviceId, File gslbCacheDirectory) {
        // Evaluated once, at call time: a later change to the url entry does not update the flag.
        // getStandIn may throw IllegalStateException here if the property names an unreadable
        // file.
        this.httpDnsFlag = httpDns && getStandIn("url") == null;
        this.deviceId = deviceId;
        this.gslbCacheDirectory = gslbCacheDirectory;
        return this;
    }

    public long getConnectTimeOut() {
        return connectTimeOut;
    }

    public long getReadTimeOut() {
        return readTimeOut;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public int getBackoffRetry() {
        return backoffRetry;
    }

    public File getCacheDirectory() {
        return cacheDirectory;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public boolean isHttpDnsFlag() {
        return httpDnsFlag;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public File getGslbCacheDirectory() {
        return gslbCacheDirectory;
    }
}
