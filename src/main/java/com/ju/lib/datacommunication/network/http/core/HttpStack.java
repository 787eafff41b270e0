/*
 * Contract for the transport that runs HiRequests: blocking execute, callback-based enqueue,
 * cancelling one or all in-flight requests, and listing those requests. Dns lets a caller replace
 * hostname resolution, and HttpStackConfig carries the settings an implementation reads when it is
 * created.
 */
package com.ju.lib.datacommunication.network.http.core;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * HTTP通道
 */
public interface HttpStack {

    HiResponse execute(HiRequest request) throws HttpException;

    void enqueue(HiRequest request, ICallback callback);

    void cancel(HiRequest request);

    void cancelAll();

    List<HiRequest> getRunningRequests();

    /**
     * 域名解析
     */
    interface Dns {
        List<InetAddress> lookup(String hostname) throws UnknownHostException;
    }

    /**
     * 通道参数
     */
    class HttpStackConfig {
        /**
         * HttpStackImpl reads both timeouts in milliseconds; the default 0 means OkHttp applies no
         * timeout.
         */
        private long mConnectTimeOut;
        private long mReadTimeOut;
        private boolean mEnableLog;
        /**
         * Also turns on OkHttp's retry on connection failure.
         */
        private boolean mEnableRetry;
        /**
         * Extra GET attempts after an I/O failure, used only when retry is enabled; negative
         * values count as 0.
         */
        private int mBackoffRetry;
        private File mCacheDirectory;
        private long mCacheSize;
        private Dns mDns;

        public long getConnectTimeOut() {
            return mConnectTimeOut;
        }

        public void setConnectTimeOut(long connectTimeOut) {
            mConnectTimeOut = connectTimeOut;
        }

        public long getReadTimeOut() {
            return mReadTimeOut;
        }

        public void setReadTimeOut(long readTimeOut) {
            mReadTimeOut = readTimeOut;
        }

        public boolean isEnableLog() {
            return mEnableLog;
        }

        public void setEnableLog(boolean enableLog) {
            mEnableLog = enableLog;
        }

        public boolean isEnableRetry() {
            return mEnableRetry;
        }

        public void setEnableRetry(boolean enableRetry) {
            mEnableRetry = enableRetry;
        }

        public int getBackoffRetry() {
            return mBackoffRetry;
        }

        public void setBackoffRetry(int backoffRetry) {
            mBackoffRetry = backoffRetry;
        }

        public File getCacheDirectory() {
            return mCacheDirectory;
        }

        public long getCacheSize() {
            return mCacheSize;
        }

        /**
         * Directory and size are set together; a null directory leaves the response cache off.
         */
        public void setCache(File directory, long size) {
            mCacheDirectory = directory;
            mCacheSize = size;
        }

        public Dns getDns() {
            return mDns;
        }

        public void setDns(Dns dns) {
            mDns = dns;
        }
    }
}
