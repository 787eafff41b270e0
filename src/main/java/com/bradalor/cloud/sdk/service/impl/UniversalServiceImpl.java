/*
 * Turns GET and POST calls to any url into UniversalBean results through one lazily created
 * instance. Each three-argument overload only picks a default signature processor and forwards to
 * its four-argument twin. The map overloads copy the caller's params, add the system params with
 * mergeSystemParams and hash that merged map for the header, so the hash covers exactly the
 * parameters that are sent. Every outcome becomes a bean: a response gives its code and, when
 * successful, its body; an HttpException gives code -1 and the exception text.
 */
package com.bradalor.cloud.sdk.service.impl;

import com.bradalor.cloud.sdk.bean.UniversalBean;
import com.bradalor.cloud.sdk.service.UniversalService;
import com.bradalor.cloud.sdk.utils.SDKUtil;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.builder.GetBuilder;
import com.ju.lib.datacommunication.network.http.builder.PostFormBuilder;
import com.ju.lib.datacommunication.network.http.core.HiResponse;
import com.ju.lib.datacommunication.network.http.core.HttpException;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.ISignature;
import com.ju.lib.datacommunication.network.http.core.signature.JsonSignature;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls any url of the cloud. The String variants send the string as it is: as the query of a GET,
 * as the body of a POST. needSign puts the MD5 signature of what is sent in the X-Sign-For header;
 * without a signature processor of its own, a signed call checks the reply with the server
 * signature and an unsigned call checks nothing.
 */
public class UniversalServiceImpl extends UniversalService {

    /**
     * volatile makes the double-checked locking in getInstance work: without it another thread
     * could see a non-null reference to an object whose constructor has not finished.
     */
    private static volatile UniversalService instance = null;

    protected UniversalServiceImpl(IHttpApi httpApi) {
        super(httpApi);
    }

    /**
     * Only the first call's httpApi is used; once the instance exists, later calls return it and
     * ignore their argument.
     */
    public static UniversalService getInstance(IHttpApi httpApi) {
        if (instance == null) {
            synchronized (UniversalServiceImpl.class) {
                // Checked again under the lock because two threads can both pass the outer check;
                // without this each would build its own instance.
                if (instance == null) {
                    instance = new UniversalServiceImpl(httpApi);
                }
            }
        }
        return instance;
    }

    @Override
    public UniversalBean get(String url, String rawQuery, boolean needSign) {
        return get(url, rawQuery, needSign, defaultSignature(needSign));
    }

    @Override
    public UniversalBean get(String url, HashMap<String, String> params, boolean needSign) {
        return get(url, params, needSign, defaultSignature(needSign));
    }

    @Override
    public UniversalBean get(String url, String rawQuery, boolean needSign, ISignature signatureProcessor) {
        Map<String, String> headers = new HashMap<>();
        if (needSign) {
            // The header hashes the same rawQuery string that is appended below, so the two must
            // stay identical.
            headers.put("X-Sign-For", HiCloudKey.encyptStringMD5(rawQuery));
        }
        try {
            GetBuilder getBuilder = httpApi.get().url(url);
            getBuilder = getBuilder.addQueryParams(rawQuery);
            return toBean(getBuilder.hearders(headers).signature(signatureProcessor).execute());
        } catch (HttpException e) {
            return toBean(e);
        }
    }

    @Override
    public UniversalBean get(String url, HashMap<String, String> params, boolean needSign, ISignature signatureProcessor) {
        // Copying keeps mergeSystemParams from writing into the caller's map; null params are
        // allowed and then only the system params are sent.
        HashMap<String, String> realParams = new HashMap<>();
        if (params != null) {
            realParams.putAll(params);
        }
        // Merging must come before the hash is taken, otherwise the header would cover fewer
        // parameters than the request carries.
        mergeSystemParams(realParams);
        Map<String, String> headers = new HashMap<>();
        if (needSign) {
            headers.put("X-Sign-For", HiCloudKey.encyptMapMD5(realParams));
        }
        try {
            GetBuilder getBuilder = httpApi.get().url(url);
            getBuilder = getBuilder.addQueryParams(realParams);
            return toBean(getBuilder.hearders(headers).signature(signatureProcessor).execute());
        } catch (HttpException e) {
            return toBean(e);
        }
    }

    @Override
    public UniversalBean post(String url, String content, boolean needSign) {
        return post(url, content, needSign, defaultSignature(needSign));
    }

    @Override
    public UniversalBean post(String url, HashMap<String, String> params, boolean needSign) {
        return post(url, params, needSign, defaultSignature(needSign));
    }

    @Override
    public UniversalBean post(String url, String content, boolean needSign, ISignature signatureProcessor) {
        Map<String, String> headers = new HashMap<>();
        if (needSign) {
            headers.put("X-Sign-For", HiCloudKey.encyptStringMD5(content));
        }
        try {
            return toBean(httpApi.postString().url(url).content(content).hearders(headers)
                    .signature(signatureProcessor)
                    .execute());
        } catch (HttpException e) {
            return toBean(e);
        }
    }

    @Override
    public UniversalBean post(String url, HashMap<String, String> params, boolean needSign, ISignature signatureProcessor) {
        HashMap<String, String> realParams = new HashMap<>();
        if (params != null) {
            realParams.putAll(params);
        }
        mergeSystemParams(realParams);
        Map<String, String> headers = new HashMap<>();
        if (needSign) {
            headers.put("X-Sign-For", HiCloudKey.encyptMapMD5(realParams));
        }
        try {
            PostFormBuilder postFormBuilder = httpApi.postForm().url(url);
            return toBean(postFormBuilder.params(realParams).hearders(headers)
                    .signature(signatureProcessor)
                    .execute());
        } catch (HttpException e) {
            return toBean(e);
        }
    }

    /**
     * A new JsonSignature is created for every signed call; unsigned calls pass null.
     */
    private ISignature defaultSignature(boolean needSign) {
        return needSign ? JsonSignature.createJsonSignature() : null;
    }

    private UniversalBean toBean(HiResponse response) {
        UniversalBean bean = new UniversalBean();
        bean.setCode(response.getCode());
        if (response.isSuccessful()) {
            // The body is read only for a successful response; otherwise just the code is set and
            // result keeps whatever a new UniversalBean starts with.
            bean.setResult(response.getBody().string());
        }
        SDKUtil.LogD("UniversalService", "code=" + bean.getCode() + " result=" + bean.getResult());
        return bean;
    }

    private UniversalBean toBean(HttpException e) {
        e.printStackTrace();
        UniversalBean bean = new UniversalBean();
        // -1 is the code used here for a request that ended in an HttpException. The result joins
        // the exception's toString, message and cause with colons; an exception with message "m"
        // and no cause gives its toString followed by ":m:null".
        bean.setCode(-1);
        bean.setResult(e + ":" + e.getMessage() + ":" + e.getCause());
        return bean;
    }
}
