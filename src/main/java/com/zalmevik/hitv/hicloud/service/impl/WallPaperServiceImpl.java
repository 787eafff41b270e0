/*
 * Wallpaper and theme requests go through one shared instance. Each method adds system values to
 * the caller's map, builds a URL, sends it through HttpClient2 and, except globalThemeSearch,
 * turns the JSON text into a typed reply with WallPaperParser. The setSystemParameters override
 * below decides which values are added and writes them into the map it is given. Most lookups put
 * the map into the URL and call request(url, charset, 1), while the upload, commit and log calls
 * build a bare URL and pass the map to request. A parse IOException is only printed and the method
 * returns null, so callers have to check for null.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.bean.wallpaper.MobilebrowserLableReplay;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeBaseReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeCommentReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeDownloadReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeHotWordReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeOrderCommitReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeOrderReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeRankReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeRecommendReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeResourceDetailReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeResourceReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeScoreReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeSearchReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeTopicReply;
import com.zalmevik.hitv.hicloud.http.HttpClient2;
import com.zalmevik.hitv.hicloud.parser.WallPaperParser;
import com.zalmevik.hitv.hicloud.service.WallPaperService;

import java.io.IOException;
import java.util.HashMap;

public class WallPaperServiceImpl extends WallPaperService {

    /**
     * Volatile, so a thread that reads it outside the lock sees a fully built object.
     */
    private static volatile WallPaperService instance;

    protected WallPaperServiceImpl (HiSDKInfo hiSDKInfo) {
        super (hiSDKInfo);
    }

    /**
     * Creates the instance lazily with double-checked locking. The first caller's info goes to the
     * constructor, and later callers' info goes only to refresh, with no setHiSDKInfo call here.
     * What getHiSDKInfo returns after that depends on refresh.
     */
    public static WallPaperService getInstance2(HiSDKInfo hiSDKInfo){
        if (instance == null) {
            synchronized (WallPaperServiceImpl.class) {
                // Rechecked under the lock so that two threads that both saw null do not each
                // construct an instance.
                if (instance == null) {
                    instance = new WallPaperServiceImpl(hiSDKInfo);
                }
            }
        } else {
            instance.refresh(hiSDKInfo);
        }
        return instance;
    }

    @Override
    public ThemeRecommendReply getThemeRecommend(
            HashMap<String, String> parameters) {
        ThemeRecommendReply wallpaperDataReply = null;

        // parameters is not null-checked here. When SDK info is present, setSystemParameters
        // writes into the map, so a null map throws NullPointerException. When there is no info,
        // the map is returned untouched and reaches assembleUrl as null.
        setSystemParameters(parameters);

        // The map, now holding the system values, is folded into the URL.
        String url = assembleUrl("theme/recommend", parameters);

        String jsonStr = HttpClient2.request(url, "UTF-8", 1);

        // If parsing throws IOException, the exception is printed and the reply stays null, which
        // is what the caller receives.
        try {
            wallpaperDataReply = WallPaperParser.parseThemeRecommendReply(jsonStr);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return wallpaperDataReply;
    }

    @Override
    public ThemeRankReply getThemeRank(HashMap<String, String> parameters) {
        ThemeRankReply rankReply = null;

        setSystemParameters(parameters);

        String url = assembleUrl("theme/rank", parameters);

        String jsonStr = HttpClient2.request(url, "UTF-8", 1);

        try {
            rankReply = WallPaperParser.parseThemeRankReply(jsonStr);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rankReply;
    }

    @Override
    public ThemeResourceReply getThemeResource(HashMap<String, String> parameters) {
        ThemeResourceReply wallpaperListReply = null;

        setSystemParameters(parameters);

        String url = assembleUrl("theme/resource", parameters);

        String jsonStr = HttpClient2.request(url, "UTF-8", 1);

        try {
            wallpaperListReply = WallPaperParser.parseThemeResourceReply(jsonStr);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return wallpaperListReply;
    }

    @Override
    public ThemeResourceDetailReply getThemeResourceDetail(
            HashMap<String, String> parameters) {
        ThemeResourceDetailReply wallpaperDetailReply = null;

        setSystemParameters(parameters);

        String url = assembleUrl("theme/resourceDetail", parameters);

        String jsonStr = HttpClient2.request(url, "UTF-8", 1);

        try {
            wallpaperDetailReply = WallPaperParser.parseThemeResourceDetailReply(jsonStr);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return wallpaperDetailReply;
    }

    @Override
    public ThemeHotWordReply getThemeHotWord(HashMap<String, String> parameters) {
        ThemeHotWordReply hotWordReply = null;

        setSystemParameters(parameters);

        String url = assembleUrl("theme/hotWord", parameters);

        String jsonStr = HttpClient2.request(url, "UTF-8", 1);

        try {
            hotWordReply = WallPaperParser.parseThemeHotWordReply(jsonStr);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return hotWordReply;
    }

    @Override
    public ThemeSearchReply themeSearch(HashMap<String, String> parameters) {
        ThemeSearchReply searchReply = null;

        setSystemParameters(parameters);

        String url = assembleUrl("theme/search", parameters);

        String jsonStr = HttpClient2.request(url, "UTF-8", 1);

        try {
            searchReply = WallPaperParser.parseThemeSearchReply(jsonStr);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return searchReply;
    }

    /**
     * theme/order is only queried here. Placing an order goes through commitOrder to
     * theme/commitorder instead.
     */
    @Override
    public ThemeOrderReply getThemeOrder(HashMap<String, String> parameters) {
        ThemeOrderReply orderReply = null;

        setSystemParameters(parameters);

        String url = assembleUrl("theme/order", parameters);

        String jsonStr = HttpClient2.request(url, "UTF-8", 1);

        try {
            orderReply = WallPaperParser.parseThemeOrderReply(jsonStr);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return orderReply;
    }

    @Override
    public ThemeDownloadReply themeDownload(HashMap<String, String> parameters) {
        ThemeDownloadReply downloadReply = null;

        setSystemParameters(parameters);

        String url = assembleUrl("theme/download", parameters);

        // The only request in this class with a fourth argument, false. Every other step matches
        // the other lookups.
        String jsonStr = HttpClient2.request(url, "UTF-8", 1, false);

        try {
            downloadReply = WallPaperParser.parseThemeDownloadReply(jsonStr);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return downloadReply;
    }

    @Override
    public ThemeScoreReply uploadThemeScore(HashMap<String, String> parameters) {
        ThemeScoreReply scoreReply = null;

        // Unlike the lookups, this method accepts a null map and replaces it with an empty one
        // before the system values are added.
        if (parameters == null) {
            parameters = new HashMap<String, String>();
        }

        setSystemParameters(parameters);

        // The URL carries no parameters. The map, system values included, goes to request as a
        // separate argument.
        String url = assembleUrl("theme/score");

        String jsonStr = HttpClient2.request(url, "UTF-8", parameters,
                1);

        try {
            scoreReply = WallPaperParser.parseThemeScoreReply(jsonStr);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return scoreReply;
    }

    @Override
    protected HashMap<String, String> setSystemParameters(HashMap<String, String> parameters) {
        HiSDKInfo info = getHiSDKInfo ();
        // With no SDK info, nothing is added and the map, even a null one, is returned unchanged.
        // The request then carries only what the caller put in.
        if (info == null) {
            return parameters;
        }
        parameters.put("accessToken", info.getToken());
        parameters.put("version", info.getVersion());
        parameters.put("timeStamp", (System.currentTimeMillis() / 1000) + "");
        parameters.put("format", String.valueOf(1));
        parameters.put("languageId", info.getLanguageId());
        parameters.put("sourceType", "1");

        return parameters;
    }

    /**
     * Reading comments uses theme/getComments with the map in the URL. Posting uses theme/comments
     * with the map sent separately.
     */
    @Override
    public ThemeCommentReply themeGetComments(HashMap<String, String> parameters) {
        ThemeCommentReply commentReply = null;

        setSystemParameters(parameters);

        String url = assembleUrl("theme/getComments", parameters);

        String jsonStr = HttpClient2.request(url, "UTF-8", 1);

        try {
            commentReply = WallPaperParser.parseThemeCommentReply(jsonStr);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return commentReply;
    }

    @Override
    public ThemeBaseReply uploadThemeComments(HashMap<String, String> parameters) {
        ThemeBaseReply uploadReply = null;

        if (parameters == null) {
            parameters = new HashMap<String, String>();
        }

        setSystemParameters(parameters);

        String url = assembleUrl("theme/comments");

        String jsonStr = HttpClient2.request(url, "UTF-8", parameters,
                1);

        try {
            // The reply is read with the same parser as uploadThemeScore, and the result is held
            // and returned as a ThemeBaseReply.
            uploadReply = WallPaperParser.parseThemeScoreReply(jsonStr);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return uploadReply;
    }

    @Override
    public ThemeOrderCommitReply commitOrder(HashMap<String, String> parameters) {
        ThemeOrderCommitReply commitReply = null;

        if (parameters == null) {
            parameters = new HashMap<String, String>();
        }

        setSystemParameters(parameters);

        String url = assembleUrl("theme/commitorder");

        String jsonStr = HttpClient2.request(url, "UTF-8", parameters,
                1);
        try {
            commitReply = WallPaperParser.parseThemeOrderCommitReply(jsonStr);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return commitReply;
    }

    @Override
    public MobilebrowserLableReplay mobilebrowserLable(int requestMode, long lastUpdateTime, int requestType) {
        MobilebrowserLableReplay lableReplay = null;

        // The map is built here, so this method never faces a null map. The three numbers go in as
        // decimal strings, so requestMode 2 becomes "2".
        HashMap<String, String> parameters = new HashMap<String, String>();

        parameters.put("requestMode", String.valueOf(requestMode));
        parameters.put("lastUpdateTime", String.valueOf(lastUpdateTime));
        parameters.put("requestType", String.valueOf(requestType));

        // Runs after the three puts. None of the system keys share their names, so nothing here is
        // overwritten.
        setSystemParameters(parameters);

        String url = assembleUrl("mobilebrowser/lable", parameters);

        String jsonStr = HttpClient2.request(url, "UTF-8", 1);
        try {
            lableReplay = WallPaperParser.parseMobilebrowserLableReplay(jsonStr);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return lableReplay;
    }

    @Override
    public ThemeTopicReply getThemeTopic(HashMap<String, String> parameters) {
        ThemeTopicReply topicReply = null;

        setSystemParameters(parameters);

        String url = assembleUrl("theme/topic", parameters);

        String jsonStr = HttpClient2.request(url, "UTF-8", 1);

        try {
            topicReply = WallPaperParser.parseThemeTopicReply(jsonStr);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return topicReply;
    }

    @Override
    public ThemeBaseReply mobilebrowserRecommendlog(String logParameter) {
        ThemeBaseReply baseReply = null;

        // A null logParameter is stored as a null value, which HashMap allows.
        HashMap<String, String> parameters = new HashMap<String, String>();

        parameters.put("logParameter", logParameter);

        setSystemParameters(parameters);

        // The log text travels in the map beside the URL, not in it.
        String url = assembleUrl("mobilebrowser/recommendlog");

        String jsonStr = HttpClient2.request(url, "UTF-8", parameters, 1);
        try {
            baseReply = WallPaperParser.parseThemeBaseReply(jsonStr);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baseReply;
    }

	@Override
	public String globalThemeSearch(HashMap<String, String> parameters) {
		String result;
        // No null check and no parsing here. Whatever HttpClient2 returns is passed back as it is.
        setSystemParameters(parameters);
        String url = assembleUrl("theme/globalsearch/themesearch", parameters);
        result = HttpClient2.request(url, "UTF-8", 1);
		return result;
	}

}
