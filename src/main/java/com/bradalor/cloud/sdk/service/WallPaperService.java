/*
 * Theme and wallpaper contract whose calls share the url, request-header flag and parameter-map
 * signature. Most calls return a reply bean specific to that call, uploadThemeComments and
 * mobilebrowserRecommendlog share ThemeBaseReply, and globalSearchThemeSearch alone returns a raw
 * String. getService delegates to WallPaperServiceImpl.getInstance with the given IHttpApi.
 */
package com.bradalor.cloud.sdk.service;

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
import com.bradalor.cloud.sdk.service.impl.WallPaperServiceImpl;
import com.ju.lib.datacommunication.network.http.IHttpApi;

import java.util.HashMap;

public abstract class WallPaperService extends HiCloudService {
    /**
     * Stored from the constructor for subclasses; no method in this class reads it.
     */
    protected IHttpApi httpApi;

    protected WallPaperService(IHttpApi httpApi) {
        this.httpApi = httpApi;
    }

    public static WallPaperService getService(IHttpApi httpApi) {
        return WallPaperServiceImpl.getInstance(httpApi);
    }

    /**
     * Download call returning ThemeDownloadReply; as with every call here, the request data goes
     * in the params map, keyed by String.
     */
    public abstract ThemeDownloadReply themeDownload(String url, boolean isNeedRequestHeader,
                                                     HashMap<String, String> params);

    public abstract ThemeCommentReply themeGetComments(String url, boolean isNeedRequestHeader,
                                                       HashMap<String, String> params);

    /**
     * themeSearch yields a typed ThemeSearchReply, whereas globalSearchThemeSearch at the end
     * returns a raw String, so callers must handle the two search paths differently.
     */
    public abstract ThemeSearchReply themeSearch(String url, boolean isNeedRequestHeader,
                                                 HashMap<String, String> params);

    /**
     * Comment and score uploads return different types: comments give the generic ThemeBaseReply,
     * and scores give a ThemeScoreReply.
     */
    public abstract ThemeBaseReply uploadThemeComments(String url, boolean isNeedRequestHeader,
                                                       HashMap<String, String> params);

    public abstract ThemeScoreReply uploadThemeScore(String url, boolean isNeedRequestHeader,
                                                     HashMap<String, String> params);

    /**
     * Order commit returns ThemeOrderCommitReply, which is distinct from the ThemeOrderReply of
     * getThemeOrder, so commit and query results are not interchangeable.
     */
    public abstract ThemeOrderCommitReply commitOrder(String url, boolean isNeedRequestHeader,
                                                      HashMap<String, String> params);

    public abstract ThemeHotWordReply getThemeHotWord(String url, boolean isNeedRequestHeader,
                                                      HashMap<String, String> params);

    public abstract ThemeOrderReply getThemeOrder(String url, boolean isNeedRequestHeader,
                                                  HashMap<String, String> params);

    public abstract ThemeRankReply getThemeRank(String url, boolean isNeedRequestHeader,
                                                HashMap<String, String> params);

    /**
     * Recommend, rank, resource and topic reads each have their own reply bean, and resource
     * detail is a separate call from the resource list.
     */
    public abstract ThemeRecommendReply getThemeRecommend(String url, boolean isNeedRequestHeader,
                                                          HashMap<String, String> params);

    public abstract ThemeResourceReply getThemeResource(String url, boolean isNeedRequestHeader,
                                                        HashMap<String, String> params);

    public abstract ThemeResourceDetailReply getThemeResourceDetail(String url, boolean isNeedRequestHeader,
                                                                    HashMap<String, String> params);

    public abstract ThemeTopicReply getThemeTopic(String url, boolean isNeedRequestHeader,
                                                  HashMap<String, String> params);

    /**
     * The recommend log returns only ThemeBaseReply, the same base type that uploadThemeComments
     * returns.
     */
    public abstract ThemeBaseReply mobilebrowserRecommendlog(String url, boolean isNeedRequestHeader,
                                                             HashMap<String, String> params);

    /**
     * The reply type is MobilebrowserLableReplay, spelled exactly as declared.
     */
    public abstract MobilebrowserLableReplay mobilebrowserLable(String url, boolean isNeedRequestHeader,
                                                                HashMap<String, String> params);

    /**
     * The only call here without a bean: the caller receives the unparsed String.
     */
    public abstract String globalSearchThemeSearch(String url, boolean isNeedRequestHeader,
                                                   HashMap<String, String> params);
}
