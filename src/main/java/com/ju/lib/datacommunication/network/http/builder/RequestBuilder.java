/*
 * Shared base for the request builders. It holds the URL, headers, signature checker and tag, and
 * offers fluent setters typed to the concrete subclass. execute() checks the URL, asks the
 * subclass for a HiRequest and runs it through the client. It also encodes parameter maps for the
 * GET and form builders.
 */
package com.ju.lib.datacommunication.network.http.builder;

import com.ju.lib.datacommunication.network.http.core.HiHttpClient;
import com.ju.lib.datacommunication.network.http.core.HiRequest;
import com.ju.lib.datacommunication.network.http.core.HiResponse;
import com.ju.lib.datacommunication.network.http.core.HttpException;
import com.ju.lib.datacommunication.network.http.core.signature.ISignature;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 请求构建基类
 */
public abstract class RequestBuilder<T extends RequestBuilder<T>> {

    protected final HiHttpClient mClient;
    protected String mUrl;
    /** 头部，按 名称、值 交替存放 */
    protected final List<String> mHeaders = new ArrayList<>();
    protected ISignature mSignature;
    protected Object mTag;

    protected RequestBuilder(HiHttpClient client) {
        mClient = client;
    }

    /**
     * Casts to the subclass given as T, so chained setters keep returning, for example, a
     * GetBuilder; this holds because each subclass passes itself as T.
     */
    @SuppressWarnings("unchecked")
    protected final T self() {
        return (T) this;
    }

    public T url(String url) {
        mUrl = url;
        return self();
    }

    /**
     * 添加头部，值为null时不添加
     */
    public T addHeader(String name, String value) {
        if (name != null && value != null) {
            mHeaders.add(name);
            mHeaders.add(value);
        }
        return self();
    }

    /**
     * 设置头部，替换同名头部
     */
    public T header(String name, String value) {
        // Walks backwards two at a time, so removing a pair does not shift pairs not yet checked;
        // [A,1,B,2,a,3] with header("a","9") ends as [B,2,a,9]. A null name matches nothing, and
        // addHeader then skips it.
        for (int i = mHeaders.size() - 2; i >= 0; i -= 2) {
            if (mHeaders.get(i).equalsIgnoreCase(name)) {
                mHeaders.remove(i + 1);
                mHeaders.remove(i);
            }
        }
        return addHeader(name, value);
    }

    public T hearders(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                addHeader(entry.getKey(), entry.getValue());
            }
        }
        return self();
    }

    /**
     * 响应签名校验，null为不校验
     */
    public T signature(ISignature signature) {
        mSignature = signature;
        return self();
    }

    public T tag(Object tag) {
        mTag = tag;
        return self();
    }

    protected abstract HiRequest build();

    public HiResponse execute() throws HttpException {
        // Checked before build(), so GetBuilder's URL joining never sees a null URL.
        if (mUrl == null) {
            throw new HttpException(HiHttpClient.ERROR_UNKNOW, "url is null");
        }
        return mClient.execute(build());
    }

    /**
     * 参数编码为 k1=v1&k2=v2，值为null的参数忽略
     */
    static String encodeParams(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                // Null keys or values are dropped, so {"a":"x y","b":null,"c":"1&2"} encodes to
                // "a=x+y&c=1%262"; URLEncoder turns spaces into '+' and '&' into %26.
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            }
        }
        return builder.toString();
    }

    private static String encode(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new AssertionError(e);
        }
    }
}
