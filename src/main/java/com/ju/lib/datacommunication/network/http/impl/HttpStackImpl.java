/*
 * Runs HiRequests on OkHttp. Each HiRequest is turned into an OkHttp Request and executed either
 * blocking, with optional backoff retry, or asynchronously with callbacks. The OkHttp Response is
 * read fully into a HiResponse and verified when the request carries a signature checker.
 * In-flight calls sit in a concurrent map keyed by their HiRequest, which cancel, cancelAll and
 * getRunningRequests work from.
 */
package com.ju.lib.datacommunication.network.http.impl;

import com.ju.lib.datacommunication.network.http.core.HiHttpClient;
import com.ju.lib.datacommunication.network.http.core.HiRequest;
import com.ju.lib.datacommunication.network.http.core.HiResponse;
import com.ju.lib.datacommunication.network.http.core.HttpException;
import com.ju.lib.datacommunication.network.http.core.HttpStack;
import com.ju.lib.datacommunication.network.http.core.ICallback;
import com.ju.lib.datacommunication.network.http.core.signature.SignatureException;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;

/**
 * 基于OkHttp的HTTP通道
 */
public class HttpStackImpl implements HttpStack {
    private static final String TAG = "HttpStackImpl";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final OkHttpClient mClient;
    private final HttpStackConfig mConfig;
    /** 正在执行的请求 */
    private final Map<HiRequest, Call> mRunning = new ConcurrentHashMap<>();

    /**
     * @param config      通道参数
     * @param sourceStack 已存在的通道，新通道与其共用连接池和线程池，可为null
     */
    public HttpStackImpl(HttpStackConfig config, HttpStackImpl sourceStack) {
        mConfig = config;
        // newBuilder on an existing client shares its connection pool and dispatcher, while this
        // stack sets its own timeouts, retry, cache and DNS.
        OkHttpClient.Builder builder = sourceStack == null ? new OkHttpClient.Builder() : sourceStack.mClient.newBuilder();
        builder.connectTimeout(config.getConnectTimeOut(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getReadTimeOut(), TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(config.isEnableRetry())
                .cache(config.getCacheDirectory() != null ? new Cache(config.getCacheDirectory(), config.getCacheSize()) : null);
        final Dns dns = config.getDns();
        if (dns != null) {
            builder.dns(dns::lookup);
        }
        mClient = builder.build();
    }

    @Override
    public HiResponse execute(HiRequest request) throws HttpException {
        // Total attempts are retry + 1: with retry enabled and backoffRetry 2 there are three
        // attempts, waiting 1 s before the second and 2 s before the third.
        int retry = mConfig.isEnableRetry() ? Math.max(0, mConfig.getBackoffRetry()) : 0;
        for (int i = 0; ; i++) {
            // Each attempt gets a new Call, since an OkHttp Call runs only once; storing it again
            // lets cancel reach the current attempt. Keys compare by identity because HiRequest
            // does not override equals.
            Call call = mClient.newCall(toOkRequest(request));
            mRunning.put(request, call);
            try {
                return toHiResponse(request, call.execute());
            } catch (IOException e) {
                // 只重试GET，避免重复提交
                if (call.isCanceled() || i >= retry || !"GET".equals(request.getMethod())) {
                    // Reached when the call was cancelled, retries are used up, or the method is
                    // not GET. Only I/O failures get here, so an HttpException from toHiResponse,
                    // such as a signature failure, is never retried.
                    throw new HttpException(HiHttpClient.ERROR_IO, String.valueOf(e), e);
                }
                HttpLog.d(TAG, "retry " + (i + 1) + ": " + request.getUrl());
                try {
                    // 退避重试：第n次重试前等待n秒
                    Thread.sleep(1000L * (i + 1));
                } catch (InterruptedException ie) {
                    throw new HttpException(HiHttpClient.ERROR_IO, String.valueOf(e), e);
                }
                // The request stays in mRunning during the wait, so a cancel() made while sleeping
                // marks the failed call and is caught here instead of starting another attempt.
                if (call.isCanceled()) {
                    throw new HttpException(HiHttpClient.ERROR_IO, String.valueOf(e), e);
                }
            } finally {
                // Runs after every attempt, including after the backoff wait; the next attempt
                // puts a fresh call back.
                mRunning.remove(request);
            }
        }
    }

    @Override
    public void enqueue(final HiRequest request, final ICallback callback) {
        // This path has no retry; the map entry is removed in whichever callback OkHttp invokes,
        // and both callbacks run on OkHttp's worker threads.
        Call call = mClient.newCall(toOkRequest(request));
        mRunning.put(request, call);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mRunning.remove(request);
                callback.onFailure(request, new HttpException(HiHttpClient.ERROR_IO, String.valueOf(e), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                mRunning.remove(request);
                try {
                    callback.onResponse(request, toHiResponse(request, response));
                } catch (HttpException e) {
                    callback.onFailure(request, e);
                }
            }
        });
    }

    @Override
    public void cancel(HiRequest request) {
        Call call = mRunning.remove(request);
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void cancelAll() {
        // Works on a copied key list, because cancel removes entries from the map as it goes.
        for (HiRequest request : getRunningRequests()) {
            cancel(request);
        }
    }

    @Override
    public List<HiRequest> getRunningRequests() {
        return new ArrayList<>(mRunning.keySet());
    }

    private Request toOkRequest(HiRequest request) {
        Request.Builder builder = new Request.Builder().url(request.getUrl());
        List<String> headers = request.getHeaders();
        // Headers are read as name/value pairs; a trailing name without a value is skipped, and
        // repeated names are all sent.
        for (int i = 0; i + 1 < headers.size(); i += 2) {
            builder.addHeader(headers.get(i), headers.get(i + 1));
        }
        final HiRequest.Body body = request.getBody();
        RequestBody requestBody = null;
        if (body != null) {
            requestBody = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType() == null ? null : MediaType.parse(body.contentType());
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    body.writeTo(sink.outputStream());
                }
            };
        }
        // GET passes a null body. OkHttp requires a body for POST and PUT, so a PutBuilder built
        // without body() fails here with IllegalArgumentException.
        builder.method(request.getMethod(), requestBody);
        if (mConfig.isEnableLog()) {
            HttpLog.d(TAG, request.getMethod() + " " + request.getUrl());
        }
        return builder.build();
    }

    /**
     * 读取响应体；请求带签名校验且响应成功时，响应体替换为验签后的内容，验签失败抛出 ERROR_SIGNATURE
     */
    private HiResponse toHiResponse(HiRequest request, Response response) throws HttpException {
        try {
            ResponseBody responseBody = response.body();
            // The whole body is read into memory; a missing body becomes an empty array.
            byte[] data = responseBody == null ? new byte[0] : responseBody.bytes();
            Charset charset = UTF_8;
            if (responseBody != null && responseBody.contentType() != null) {
                charset = responseBody.contentType().charset(UTF_8);
            }
            if (mConfig.isEnableLog()) {
                HttpLog.d(TAG, response.code() + " " + request.getUrl() + ", length = " + data.length);
            }
            // Only 2xx responses are verified, so a 404 comes back unverified even with a checker
            // set; the verified text is re-encoded in the same charset.
            if (request.getSignature() != null && response.isSuccessful()) {
                try {
                    data = request.getSignature().verifySigner(new String(data, charset)).getBytes(charset);
                } catch (SignatureException e) {
                    throw new HttpException(HiHttpClient.ERROR_SIGNATURE, e.getMessage(), e);
                }
            }
            return new HiResponse(request, response.code(), new HiResponse.Body(data, charset));
        } catch (IOException e) {
            throw new HttpException(HiHttpClient.ERROR_IO, String.valueOf(e), e);
        } finally {
            // Closing in finally releases the connection on every path, including a verification
            // failure.
            response.close();
        }
    }
}
