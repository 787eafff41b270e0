/*
 * Turns theme (wallpaper) service JSON into this package's reply beans in two steps. First the
 * SDK's ThemeReplyParser parses the text into its own reply type. Then copy converts that object
 * through a Gson round trip into the local class with the same field names. Each public method
 * pairs one ThemeReplyParser call with one target class. The only shared state is the single Gson
 * instance, and when the SDK parser yields null, the result is null.
 */
package com.zalmevik.hitv.hicloud.parser;

import com.bradalor.cloud.sdk.parser.ThemeReplyParser;
import com.google.gson.Gson;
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

import java.io.IOException;

/**
 * 主题（壁纸）服务的JSON应答解析。应答格式与云SDK的主题服务相同：由ThemeReplyParser解析，
 * 再按同名字段拷贝到本包的应答类。解析失败返回null。
 */
public class WallPaperParser {

    /**
     * One Gson instance serves every method. Gson objects hold no per-call state and can be shared
     * across threads.
     */
    private static final Gson GSON = new Gson();

    /**
     * Serialises the SDK reply to JSON and reads that JSON back as type, so values move across by
     * JSON field name. A source field with no matching name in the target is dropped, and a target
     * field the source lacks keeps its default. For example, if the source has code and list but
     * the target declares only code, only code survives. A null reply short-circuits to null
     * without touching Gson.
     */
    private static <T> T copy(Object reply, Class<T> type) {
        return reply == null ? null : GSON.fromJson(GSON.toJson(reply), type);
    }

    public static ThemeRecommendReply parseThemeRecommendReply(String json) throws IOException {
        // IOException can only come from the ThemeReplyParser call, since copy declares no checked
        // exception. The same holds for every parse method below.
        return copy(ThemeReplyParser.parseRecommendReply(json), ThemeRecommendReply.class);
    }

    public static ThemeRankReply parseThemeRankReply(String json) throws IOException {
        return copy(ThemeReplyParser.parseRankReply(json), ThemeRankReply.class);
    }

    public static ThemeResourceReply parseThemeResourceReply(String json) throws IOException {
        return copy(ThemeReplyParser.parseResourceReply(json), ThemeResourceReply.class);
    }

    public static ThemeResourceDetailReply parseThemeResourceDetailReply(String json) throws IOException {
        return copy(ThemeReplyParser.parseResourceDetailReply(json), ThemeResourceDetailReply.class);
    }

    public static ThemeHotWordReply parseThemeHotWordReply(String json) throws IOException {
        return copy(ThemeReplyParser.parseHotWordReply(json), ThemeHotWordReply.class);
    }

    public static ThemeSearchReply parseThemeSearchReply(String json) throws IOException {
        return copy(ThemeReplyParser.parseSearchReply(json), ThemeSearchReply.class);
    }

    public static ThemeOrderReply parseThemeOrderReply(String json) throws IOException {
        return copy(ThemeReplyParser.parseOrderReply(json), ThemeOrderReply.class);
    }

    public static ThemeDownloadReply parseThemeDownloadReply(String json) throws IOException {
        return copy(ThemeReplyParser.parseDownloadReply(json), ThemeDownloadReply.class);
    }

    public static ThemeScoreReply parseThemeScoreReply(String json) throws IOException {
        return copy(ThemeReplyParser.parseScoreReply(json), ThemeScoreReply.class);
    }

    public static ThemeCommentReply parseThemeCommentReply(String json) throws IOException {
        return copy(ThemeReplyParser.parseCommentReply(json), ThemeCommentReply.class);
    }

    public static ThemeOrderCommitReply parseThemeOrderCommitReply(String json) throws IOException {
        return copy(ThemeReplyParser.parseOrderCommitReply(json), ThemeOrderCommitReply.class);
    }

    public static MobilebrowserLableReplay parseMobilebrowserLableReplay(String json) throws IOException {
        // Unlike the other methods, this one goes through the SDK's generic parseObjectReply, so
        // the label fields reach MobilebrowserLableReplay only by the name matching in copy.
        return copy(ThemeReplyParser.parseObjectReply(json), MobilebrowserLableReplay.class);
    }

    public static ThemeTopicReply parseThemeTopicReply(String json) throws IOException {
        return copy(ThemeReplyParser.parseTopicReply(json), ThemeTopicReply.class);
    }

    public static ThemeBaseReply parseThemeBaseReply(String json) throws IOException {
        // Suited to replies that carry only the common base fields, which are read into
        // ThemeBaseReply.
        return copy(ThemeReplyParser.parseBaseReply(json), ThemeBaseReply.class);
    }
}
