/*
 * Calls theme and wallpaper endpoints on a caller-named host and parses most replies into typed
 * objects. Each endpoint method first writes fixed common parameters into the caller's map through
 * addCommonParams. It then sends the map either through requestMd5Signed as a GET or through
 * requestRsaSigned as a form POST. Both of these copy the map, merge system parameters and put an
 * MD5 signature in the X-Sign-For header. A matching ThemeReplyParser method reads the raw
 * response, except in globalSearchThemeSearch, which returns the string as is; when parsing throws
 * IOException, the trace is printed and the method returns null.
 */
package com.bradalor.cloud.sdk.service.impl;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.bean.wallpaper.MobilebrowserLableReplay;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeBaseReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeCommentReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeDownloadReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeHotWordReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeOrderCommitReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeOrderReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeRankReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeRecommendReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeResourceDetailReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeResourceReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeScoreReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeSearchReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeTopicReply;
import com.bradalor.cloud.sdk.parser.ThemeReplyParser;
import com.bradalor.cloud.sdk.service.WallPaperService;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.JsonSignature;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class WallPaperServiceImpl extends WallPaperService {

    /**
     * Single shared service built lazily by getInstance under double-checked locking; volatile
     * ensures that a non-null read sees a fully constructed object.
     */
    private static volatile WallPaperService instance = null;
    /**
     * JSON fallback body passed with networkError to each request helper, reporting resultCode 1
     * and the error text under errorDesc.
     */
    private static String defaultResponse = "{\"resultCode\":1,\"errorCode\":\"000000\",\"errorDesc\":\"networkError\"}";
    private static String networkError = "networkError";

    protected WallPaperServiceImpl(IHttpApi httpApi) {
        super(httpApi);
    }

    /**
     * Only the first call's api is used; later calls get the existing instance whatever they pass,
     * and the inner null check keeps racing threads from building two.
     */
    public static WallPaperService getInstance(IHttpApi api) {
        if (instance == null) {
            synchronized (WallPaperServiceImpl.class) {
                if (instance == null) {
                    instance = new WallPaperServiceImpl(api);
                }
            }
        }
        return instance;
    }

    /**
     * The typed methods below share this pattern. addCommonParams calls put on params, so a null
     * map throws NullPointerException there before requestMd5Signed can check anything. The reply
     * stays null if the parser throws IOException.
     */
    @Override
    public ThemeRecommendReply getThemeRecommend(String domainName, boolean isHttps, HashMap<String, String> params) {
        String result = null;
        ThemeRecommendReply reply = null;
        // Writes into the caller's own map, so after the call the caller sees version, timeStamp,
        // format, languageId and sourceType set, overwriting any values it had for those keys.
        addCommonParams(params);
        result = requestMd5Signed(domainName, isHttps, "theme/recommend", params);
        try {
            reply = ThemeReplyParser.parseRecommendReply(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reply;
    }

    @Override
    public ThemeRankReply getThemeRank(String domainName, boolean isHttps, HashMap<String, String> params) {
        String result = null;
        ThemeRankReply reply = null;
        addCommonParams(params);
        result = requestMd5Signed(domainName, isHttps, "theme/rank", params);
        try {
            reply = ThemeReplyParser.parseRankReply(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reply;
    }

    @Override
    public ThemeResourceReply getThemeResource(String domainName, boolean isHttps, HashMap<String, String> params) {
        String result = null;
        ThemeResourceReply reply = null;
        addCommonParams(params);
        result = requestMd5Signed(domainName, isHttps, "theme/resource", params);
        try {
            reply = ThemeReplyParser.parseResourceReply(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reply;
    }

    @Override
    public ThemeResourceDetailReply getThemeResourceDetail(String domainName, boolean isHttps, HashMap<String, String> params) {
        String result = null;
        ThemeResourceDetailReply reply = null;
        addCommonParams(params);
        result = requestMd5Signed(domainName, isHttps, "theme/resourceDetail", params);
        try {
            reply = ThemeReplyParser.parseResourceDetailReply(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reply;
    }

    @Override
    public ThemeHotWordReply getThemeHotWord(String domainName, boolean isHttps, HashMap<String, String> params) {
        String result = null;
        ThemeHotWordReply reply = null;
        addCommonParams(params);
        result = requestMd5Signed(domainName, isHttps, "theme/hotWord", params);
        try {
            reply = ThemeReplyParser.parseHotWordReply(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reply;
    }

    @Override
    public ThemeSearchReply themeSearch(String domainName, boolean isHttps, HashMap<String, String> params) {
        String result = null;
        ThemeSearchReply reply = null;
        addCommonParams(params);
        result = requestMd5Signed(domainName, isHttps, "theme/search", params);
        try {
            reply = ThemeReplyParser.parseSearchReply(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reply;
    }

    /**
     * Orders are read here with the MD5-signed GET, while commitOrder below sends through the POST
     * helper.
     */
    @Override
    public ThemeOrderReply getThemeOrder(String domainName, boolean isHttps, HashMap<String, String> params) {
        String result = null;
        ThemeOrderReply reply = null;
        addCommonParams(params);
        result = requestMd5Signed(domainName, isHttps, "theme/order", params);
        try {
            reply = ThemeReplyParser.parseOrderReply(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reply;
    }

    @Override
    public ThemeDownloadReply themeDownload(String domainName, boolean isHttps, HashMap<String, String> params) {
        String result = null;
        ThemeDownloadReply reply = null;
        addCommonParams(params);
        result = requestMd5Signed(domainName, isHttps, "theme/download", params);
        try {
            reply = ThemeReplyParser.parseDownloadReply(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reply;
    }

    /**
     * Score uploads go through requestRsaSigned, so they are sent as a POST form rather than a
     * GET.
     */
    @Override
    public ThemeScoreReply uploadThemeScore(String domainName, boolean isHttps, HashMap<String, String> params) {
        String result = null;
        ThemeScoreReply reply = null;
        addCommonParams(params);
        result = requestRsaSigned(domainName, isHttps, "theme/score", params);
        try {
            reply = ThemeReplyParser.parseScoreReply(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reply;
    }

    /**
     * Reading comments uses the GET helper, while uploadThemeComments below posts through
     * requestRsaSigned.
     */
    @Override
    public ThemeCommentReply themeGetComments(String domainName, boolean isHttps, HashMap<String, String> params) {
        String result = null;
        ThemeCommentReply reply = null;
        addCommonParams(params);
        result = requestMd5Signed(domainName, isHttps, "theme/getComments", params);
        try {
            reply = ThemeReplyParser.parseCommentReply(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reply;
    }

    /**
     * Posted through requestRsaSigned like uploadThemeScore, and read with the same
     * parseScoreReply call.
     */
    @Override
    public ThemeBaseReply uploadThemeComments(String domainName, boolean isHttps, HashMap<String, String> params) {
        String result = null;
        ThemeBaseReply reply = null;
        addCommonParams(params);
        result = requestRsaSigned(domainName, isHttps, "theme/comments", params);
        try {
            reply = ThemeReplyParser.parseScoreReply(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reply;
    }

    /**
     * Order commits are posted through requestRsaSigned, and parseOrderCommitReply reads the
     * response.
     */
    @Override
    public ThemeOrderCommitReply commitOrder(String domainName, boolean isHttps, HashMap<String, String> params) {
        String result = null;
        ThemeOrderCommitReply reply = null;
        addCommonParams(params);
        result = requestRsaSigned(domainName, isHttps, "theme/commitorder", params);
        try {
            reply = ThemeReplyParser.parseOrderCommitReply(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reply;
    }

    /**
     * Uses the mobilebrowser path prefix rather than theme, and reads the reply with
     * parseObjectReply.
     */
    @Override
    public MobilebrowserLableReplay mobilebrowserLable(String domainName, boolean isHttps, HashMap<String, String> params) {
        String result = null;
        MobilebrowserLableReplay reply = null;
        addCommonParams(params);
        result = requestMd5Signed(domainName, isHttps, "mobilebrowser/lable", params);
        try {
            reply = ThemeReplyParser.parseObjectReply(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reply;
    }

    @Override
    public ThemeTopicReply getThemeTopic(String domainName, boolean isHttps, HashMap<String, String> params) {
        String result = null;
        ThemeTopicReply reply = null;
        addCommonParams(params);
        result = requestMd5Signed(domainName, isHttps, "theme/topic", params);
        try {
            reply = ThemeReplyParser.parseTopicReply(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reply;
    }

    /**
     * Posted through requestRsaSigned and read with parseBaseReply into a ThemeBaseReply.
     */
    @Override
    public ThemeBaseReply mobilebrowserRecommendlog(String domainName, boolean isHttps, HashMap<String, String> params) {
        String result = null;
        ThemeBaseReply reply = null;
        addCommonParams(params);
        result = requestRsaSigned(domainName, isHttps, "mobilebrowser/recommendlog", params);
        try {
            reply = ThemeReplyParser.parseBaseReply(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reply;
    }

    /**
     * Skips parsing, so callers get the raw response string, or null when domainName is empty;
     * params are still mutated by addCommonParams first.
     */
    @Override
    public String globalSearchThemeSearch(String domainName, boolean isHttps, HashMap<String, String> params) {
        addCommonParams(params);
        return requestMd5Signed(domainName, isHttps, "theme/globalsearch/themesearch", params);
    }

    /**
     * Returns null, without signing or sending, when domainName is empty. The caller's map is
     * copied before mergeSystemParams so that system parameters are not written back into it. The
     * MD5 signature is computed after the merge, so its input includes them.
     */
    private String requestMd5Signed(String domainName, boolean isHttps,
                                    String url, HashMap<String, String> params) {
        String signature;
        if (TextUtils.isEmpty(domainName)) {
            HttpLog.e("WallPaperService", "domainName is null");
            return null;
        }
        HashMap<String, String> signParams = new HashMap<>();
        if (params != null && !params.isEmpty())
            signParams.putAll(params);
        mergeSystemParams(signParams);
        signature = HiCloudKey.encyptMapMD5(signParams);

        Map<String, String> headers = new HashMap<>();
        // The signature is carried only in this header; signParams itself is passed to the request
        // without it.
        headers.put("X-Sign-For", signature);
        return doGetWithHeaders(httpApi, buildUrl(domainName, url, isHttps), signParams,
                JsonSignature.createJsonSignature(), defaultResponse, networkError, headers);
    }

    /**
     * Performs the same empty-host check, copy, merge and MD5 signing as requestMd5Signed. The
     * only difference is that the signed map and X-Sign-For header go out through
     * doPostFormWithHeaders instead of doGetWithHeaders.
     */
    public String requestRsaSigned(String domainName, boolean isHttps,
                                    String url, HashMap<String, String> params) {
        String signature;
        if (TextUtils.isEmpty(domainName)) {
            HttpLog.e("WallPaperService", "domainName is null");
            return null;
        }
        HashMap<String, String> signParams = new HashMap<>();
        if (params != null && !params.isEmpty())
            signParams.putAll(params);
        mergeSystemParams(signParams);
        signature = HiCloudKey.encyptMapMD5(signParams);

        Map<String, String> headers = new HashMap<>();
        headers.put("X-Sign-For", signature);
        return doPostFormWithHeaders(httpApi, buildUrl(domainName, url, isHttps), signParams,
                JsonSignature.createJsonSignature(), defaultResponse, networkError, headers);
    }

    /**
     * Writes fixed values straight into uParams and returns the same map, so any value the caller
     * set for these keys is replaced. timeStamp is the current time in whole seconds by integer
     * division; for example, 12345678 ms gives "12345". A null uParams throws NullPointerException
     * at the first put.
     */
    protected HashMap<String, String> addCommonParams(HashMap<String, String> uParams) {
        uParams.put("version", "7.4");
        uParams.put("timeStamp", System.currentTimeMillis()/1000 + "");
        uParams.put("format", String.valueOf(0));
        uParams.put("languageId", "0");
        uParams.put("sourceType", "1");
        return uParams;
    }
}
