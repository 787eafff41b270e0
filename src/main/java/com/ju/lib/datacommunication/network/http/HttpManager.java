/*
 * Holds the process-wide IHttpApi and builds it from an HttpConfig. setup copies timeouts,
 * logging, backoff retry and cache into an HttpStackConfig. When HTTP DNS is enabled, it also
 * wires an HttpDns resolver that runs on its own short-timeout stack. The resulting stack is
 * wrapped in a HiHttpClient and an HttpApiImpl. getHttpApi lazily builds a default instance, and
 * setupHttpApi replaces it using a copy of the given config. HTTP_API is volatile, so the unlocked
 * first read in getHttpApi sees a fully built instance.
 */
package com.ju.lib.datacommunication.network.http;

import com.ju.lib.datacommunication.network.http.core.HiHttpClient;
import com.ju.lib.datacommunication.network.http.core.HttpStack;
import com.ju.lib.datacommunication.network.http.dns.HttpDns;
import com.ju.lib.datacommunication.network.http.impl.HttpStackImpl;

/**
 * 网络接口入口类
 */
public class HttpManager {
    private static final String TAG = "HTTP1." + HttpManager.class.getSimpleName();

    /** 默认全局HTTP API */
    private static volatile IHttpApi HTTP_API;
    /** 网络配置参数 */
    private static HttpConfig HTTP_CONFIG;
    /** HTTP DNS */
    private static HttpStack.Dns DNS;

    /**
     * 获取网络API
     */
    public static final IHttpApi getHttpApi() {
        // 双重锁定，已经存在实例就不需要加锁了
        if (HTTP_API == null) {
            synchronized (HttpManager.class) {
                // 判断当前是否初始化了
                if (HTTP_API == null) {
                    // The first call without setupHttpApi builds from a default HttpConfig and
                    // leaves HTTP_CONFIG null, so obtainHttpConfig still returns a blank config.
                    setup(new HttpConfig());
                    return HTTP_API;
                }
            }
        }
        return HTTP_API;
    }

    /**
     * 获取网络配置参数实例，该实例包含了已经配置的参数。
     * 对于初次使用的调用，获取的是空白的全新参数，相对于初始化配置的参数，而后修改实例后以 {@link #setupHttpApi(HttpConfig)} 方法
     * 调用，相当于更新参数。
     */
    public static final HttpConfig obtainHttpConfig() {
        synchronized (HttpManager.class) {
            if (HTTP_CONFIG != null) {
                // Returns a copy, so callers can edit it without touching the stored config; edits
                // take effect only when passed back to setupHttpApi.
                return new HttpConfig(HTTP_CONFIG);
            }

            return new HttpConfig();
        }
    }

    /**
     * 配置网络接口参数
     */
    public static final IHttpApi setupHttpApi(HttpConfig config) {
        if (config == null) {
            throw new NullPointerException("HttpConfig is null! ");
        }

        synchronized (HttpManager.class) {
            // Stores a copy, so later edits to the caller's object do not reach the stored config.
            HTTP_CONFIG = new HttpConfig(config);
            // setup replaces HTTP_API; instances handed out earlier are no longer returned by
            // getHttpApi.
            setup(HTTP_CONFIG);
            return HTTP_API;
        }
    }


    /**
     * 配置网络接口参数
     */
    private static void setup(HttpConfig config) {

        // 自定义HttpStackConfig的控制
        HttpStack.HttpStackConfig stackConfig = new HttpStack.HttpStackConfig();
        stackConfig.setConnectTimeOut(config.getConnectTimeOut());
        stackConfig.setReadTimeOut(config.getReadTimeOut());
        stackConfig.setEnableLog(config.isEnableLog());
        // The main stack always retries, whatever the config says.
        stackConfig.setEnableRetry(true);
        stackConfig.setBackoffRetry(config.getBackoffRetry());

        // A zero or negative size leaves the stack without a cache.
        if (config.getCacheSize() > 0) {
            stackConfig.setCache(config.getCacheDirectory(), config.getCacheSize());
        }
        HttpStackImpl dnsHttpStack = null;
        if (config.isHttpDnsFlag()) {
            // On re-setup the DNS stack is built on the current main stack; on the first setup it
            // has none.
            if (HTTP_API == null) {
                // 创建静态DNS HTTP通道
                dnsHttpStack = createDnsStack(config, null);
            } else {
                // 基于已经存在的HTTP通道创建
                dnsHttpStack = createDnsStack(config, (HttpStackImpl) HTTP_API.getHttpClient().getStack());
            }
            DNS = new HttpDns(new HiHttpClient(dnsHttpStack), config.getGslbCacheDirectory(), config.getDeviceId());
            // DNS is rebuilt on each setup with HTTP DNS on; with the flag off it keeps the value
            // from an earlier setup.
            stackConfig.setDns(DNS);
        }
        // 动态DNS通道请求
        HttpStackImpl stack = new HttpStackImpl(stackConfig, dnsHttpStack);
        // dnsHttpStack is still null here when HTTP DNS is off.
        HiHttpClient client = new HiHttpClient(stack);
        // Assigned last, after the stack and client exist, so readers of the volatile field never
        // see a half-wired API.
        HTTP_API = new HttpApiImpl(client);
    }

    /**
     * 创建Http Dns 静态的HttpStack
     */
    private static HttpStackImpl createDnsStack(HttpConfig config, HttpStackImpl sourcetack) {
        // 不配置cache
        HttpStack.HttpStackConfig stackConfig = new HttpStack.HttpStackConfig();
        // Fixed timeouts of 500 with retry off, and no cache, unlike the main stack.
        stackConfig.setConnectTimeOut(500);
        stackConfig.setReadTimeOut(500);
        stackConfig.setEnableLog(true);
        stackConfig.setEnableRetry(false);

        return new HttpStackImpl(stackConfig, sourcetack);
    }
    public static HttpStack.Dns getDns(){
        // Read under the class lock so it sees the DNS set by the latest setup.
        synchronized (HttpManager.class) {
            return DNS;
        }
    }
}
