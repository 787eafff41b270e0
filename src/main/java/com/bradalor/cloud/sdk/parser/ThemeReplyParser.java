/*
 * Turns JSON text returned by the theme service into reply beans, with one static method per kind
 * of reply and no state shared between them, so the methods can be called in any order. Every
 * method except parseDownloadReply parses the text, takes the top-level "response" object and
 * copies its resultCode. If that object has a non-empty errorCode, the method returns at once with
 * only the result code and an ErrorInfo filled in. Otherwise it copies the reply-specific header
 * fields and lists, reading them with opt* calls so that absent keys become 0, 0L, an empty string
 * or an empty list instead of failures. Null or empty text, malformed JSON and a missing
 * "response" object all give null.
 */
package com.bradalor.cloud.sdk.parser;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.bean.global.ErrorInfo;
import com.bradalor.cloud.sdk.bean.wallpaper.Comment;
import com.bradalor.cloud.sdk.bean.wallpaper.MetaInfo;
import com.bradalor.cloud.sdk.bean.wallpaper.MobilebrowserLableReplay;
import com.bradalor.cloud.sdk.bean.wallpaper.ObjectInfo;
import com.bradalor.cloud.sdk.bean.wallpaper.OrderInfo;
import com.bradalor.cloud.sdk.bean.wallpaper.Picture;
import com.bradalor.cloud.sdk.bean.wallpaper.ResourceDetailInfo;
import com.bradalor.cloud.sdk.bean.wallpaper.ResourceInfo;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the JSON replies of the theme service into reply beans.
 */
public class ThemeReplyParser {

    /**
     * Builds a ThemeRecommendReply from the "recommends" array, where each item is a ResourceInfo
     * with a per-language meta list; returns null for null or empty input or any JSONException,
     * and returns a reply holding only resultCode and error when the service reports an errorCode.
     */
    public static ThemeRecommendReply parseRecommendReply(String contentStr)
            throws IOException {
        ThemeRecommendReply reply = null;
        // TextUtils.isEmpty is true for both null and "", so either input skips parsing entirely
        // and the method returns the initial null without calling the JSON library.
        if (!TextUtils.isEmpty(contentStr)) {
            try {
                // The reply is created before parsing so that the error branch below has an object
                // to return; if parsing fails afterwards, the catch block replaces it with null.
                reply = new ThemeRecommendReply();
                // Malformed text throws JSONException here, which the catch block turns into a
                // null result rather than an exception for the caller.
                JSONObject object = new JSONObject(contentStr);
                // Unlike the opt* calls that follow, getJSONObject throws when "response" is
                // absent or is not an object, so a body without it yields null instead of an empty
                // reply.
                JSONObject responseObject = object.getJSONObject("response");
                // optInt gives 0 when resultCode is missing or not numeric, so a missing code
                // looks the same to the caller as an explicit 0.
                reply.setResultCode(responseObject.optInt("resultCode"));
                String errorCode = responseObject.optString("errorCode");
                // Only a non-empty errorCode counts as an error, and an absent key reads as "" and
                // counts as success. For example,
                // {"response":{"resultCode":1,"errorCode":"E1","errorDesc":"bad"}} returns a reply
                // with result code 1 and an ErrorInfo of code E1 and name bad, and updateFlag,
                // count and recommends are never set.
                if (!TextUtils.isEmpty(errorCode)) {
                    ErrorInfo error = new ErrorInfo();
                    error.setErrorCode(responseObject.optString("errorCode"));
                    // The service's errorDesc text is stored as the error's name; a missing
                    // errorDesc gives an empty name, not null.
                    error.setErrorName(responseObject.optString("errorDesc"));
                    reply.setError(error);
                    return reply;
                }
                // These header fields are read only on the success path, each with an opt default,
                // so a success body that lacks them still parses and gets zero values.
                reply.setUpdateFlag(responseObject.optInt("updateFlag"));
                reply.setLastUpdateTime(responseObject.optLong("lastUpdateTime"));
                reply.setResourceType(responseObject.optInt("resourceType"));
                reply.setCount(responseObject.optInt("count"));
                // optJSONArray returns null when "recommends" is missing or holds something other
                // than an array; relist then stays empty, so on the success path the reply always
                // receives a non-null list.
                JSONArray list = responseObject.optJSONArray("recommends");
                List<ResourceInfo> relist = new ArrayList();
                if (list != null && list.length() > 0) {
                    int length = list.length();
                    // Entries that are not JSON objects make optJSONObject return null and are
                    // skipped, so the result can be shorter than the array; for example
                    // [{"id":5},7] gives one ResourceInfo with id 5 and zero for its other
                    // numbers.
                    for (int i = 0; i < length; i++) {
                        JSONObject infoObject = list.optJSONObject(i);
                        if (infoObject != null) {
                            ResourceInfo info = new ResourceInfo();
                            info.setId(infoObject.optLong("id"));
                            // In this reply the item's resource type comes from the key "type";
                            // the search and order replies read "resourceType" instead.
                            info.setResourceType(infoObject.optInt("type"));
                            info.setFreeFlag(infoObject.optInt("freeFlag"));
                            info.setPrice(infoObject.optInt("price"));
                            info.setPicture(infoObject.optString("picture"));
                            info.setDisplayOrder(infoObject.optInt("displayOrder"));
                            // Each item's meta array holds per-language names. A missing or
                            // non-array meta gives the item an empty list, and non-object entries
                            // inside it are skipped in the same way as the outer items.
                            JSONArray meLists = infoObject.optJSONArray("meta");
                            List<MetaInfo> inLists = new ArrayList();
                            if (meLists != null && meLists.length() > 0) {
                                int inLength = meLists.length();
                                for (int j = 0; j < inLength; j++) {
                                    JSONObject meObject = meLists.optJSONObject(j);
                                    if (meObject != null) {
                                        MetaInfo meta = new MetaInfo();
                                        meta.setLanguageId(meObject.optInt("languageId"));
                                        meta.setName(meObject.optString("name"));
                                        inLists.add(meta);
                                    }
                                }
                            }
                            // setMeta runs even when no meta entries were parsed, so every item on
                            // this path carries a list, possibly empty.
                            info.setMeta(inLists);
                            relist.add(info);
                        }
                    }
                }
                // Reached only on the success path; an error reply returns earlier, so its
                // recommends list is never set.
                reply.setRecommends(relist);
            } catch (JSONException e) {
                // The printed stack trace is the only record of the failure; the caller sees only
                // null, the same result as for empty input.
                e.printStackTrace();
                reply = null;
            }
        }
        // Null here means empty input or a parse failure. A non-null reply may still describe a
        // service error, in which case its lists were never filled.
        return reply;
    }

    /**
     * Same flow as parseRecommendReply, but it reads the "ranks" array. Items get id, freeFlag,
     * price, displayOrder, picture and meta, but no per-item resource type, which is set only at
     * reply level from "resourceType".
     */
    public static ThemeRankReply parseRankReply(String contentStr) throws IOException {
        ThemeRankReply reply = null;
        if (!TextUtils.isEmpty(contentStr)) {
            try {
                reply = new ThemeRankReply();
                JSONObject object = new JSONObject(contentStr);
                JSONObject responseObject = object.getJSONObject("response");
                reply.setResultCode(responseObject.optInt("resultCode"));
                String errorCode = responseObject.optString("errorCode");
                if (!TextUtils.isEmpty(errorCode)) {
                    ErrorInfo error = new ErrorInfo();
                    error.setErrorCode(responseObject.optString("errorCode"));
                    error.setErrorName(responseObject.optString("errorDesc"));
                    reply.setError(error);
                    return reply;
                }
                reply.setUpdateFlag(responseObject.optInt("updateFlag"));
                reply.setLastUpdateTime(responseObject.optLong("lastUpdateTime"));
                reply.setResourceType(responseObject.optInt("resourceType"));
                reply.setCount(responseObject.optInt("count"));
                JSONArray list = responseObject.optJSONArray("ranks");
                List<ResourceInfo> relist = new ArrayList();
                // A missing or empty "ranks" array leaves relist empty, and the reply still gets
                // that empty list below.
                if (list != null && list.length() > 0) {
                    int length = list.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject infoObject = list.optJSONObject(i);
                        if (infoObject != null) {
                            ResourceInfo info = new ResourceInfo();
                            info.setId(infoObject.optLong("id"));
                            info.setFreeFlag(infoObject.optInt("freeFlag"));
                            info.setPrice(infoObject.optInt("price"));
                            info.setDisplayOrder(infoObject.optInt("displayOrder"));
                            info.setPicture(infoObject.optString("picture"));
                            // Meta parsing matches the other list replies: languageId and name
                            // only, with non-object entries skipped and an empty list when meta is
                            // absent.
                            JSONArray meLists = infoObject.optJSONArray("meta");
                            List<MetaInfo> inLists = new ArrayList();
                            if (meLists != null && meLists.length() > 0) {
                                int inLength = meLists.length();
                                for (int j = 0; j < inLength; j++) {
                                    JSONObject meObject = meLists.optJSONObject(j);
                                    if (meObject != null) {
                                        MetaInfo meta = new MetaInfo();
                                        meta.setLanguageId(meObject.optInt("languageId"));
                                        meta.setName(meObject.optString("name"));
                                        inLists.add(meta);
                                    }
                                }
                            }
                            info.setMeta(inLists);
                            relist.add(info);
                        }
                    }
                }
                reply.setRanks(relist);
            } catch (JSONException e) {
                e.printStackTrace();
                reply = null;
            }

        }
        return reply;
    }

    /**
     * Parses the "resource" array of a resource-list reply. Items carry lastModify in place of the
     * displayOrder that the recommend and rank lists read, and they have no per-item type.
     */
    public static ThemeResourceReply parseResourceReply(String contentStr) throws IOException {
        ThemeResourceReply reply = null;
        if (!TextUtils.isEmpty(contentStr)) {
            try {
                reply = new ThemeResourceReply();
                JSONObject object = new JSONObject(contentStr);
                JSONObject responseObject = object.getJSONObject("response");
                reply.setResultCode(responseObject.optInt("resultCode"));
                String errorCode = responseObject.optString("errorCode");
                if (!TextUtils.isEmpty(errorCode)) {
                    ErrorInfo error = new ErrorInfo();
                    error.setErrorCode(responseObject.optString("errorCode"));
                    error.setErrorName(responseObject.optString("errorDesc"));
                    reply.setError(error);
                    return reply;
                }
                reply.setUpdateFlag(responseObject.optInt("updateFlag"));
                reply.setLastUpdateTime(responseObject.optLong("lastUpdateTime"));
                reply.setResourceType(responseObject.optInt("resourceType"));
                reply.setCount(responseObject.optInt("count"));
                JSONArray list = responseObject.optJSONArray("resource");
                List<ResourceInfo> relist = new ArrayList();
                if (list != null && list.length() > 0) {
                    int length = list.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject infoObject = list.optJSONObject(i);
                        if (infoObject != null) {
                            ResourceInfo info = new ResourceInfo();
                            info.setId(infoObject.optLong("id"));
                            info.setFreeFlag(infoObject.optInt("freeFlag"));
                            info.setPrice(infoObject.optInt("price"));
                            // lastModify is read with optLong, so values beyond int range keep
                            // their full width; a missing value gives 0L.
                            info.setLastModify(infoObject.optLong("lastModify"));
                            info.setPicture(infoObject.optString("picture"));
                            JSONArray meLists = infoObject.optJSONArray("meta");
                            List<MetaInfo> inLists = new ArrayList();
                            if (meLists != null && meLists.length() > 0) {
                                int inLength = meLists.length();
                                for (int j = 0; j < inLength; j++) {
                                    JSONObject meObject = meLists.optJSONObject(j);
                                    if (meObject != null) {
                                        MetaInfo meta = new MetaInfo();
                                        meta.setLanguageId(meObject.optInt("languageId"));
                                        meta.setName(meObject.optString("name"));
                                        inLists.add(meta);
                                    }
                                }
                            }
                            info.setMeta(inLists);
                            relist.add(info);
                        }
                    }
                }
                // On success the list is always non-null, and it is empty when "resource" is
                // missing, is not an array or holds no objects.
                reply.setResourceInfo(relist);
            } catch (JSONException e) {
                e.printStackTrace();
                reply = null;
            }

        }

        return reply;
    }

    /**
     * Parses a reply that holds a single "detail" object rather than a list, and builds one
     * ResourceDetailInfo with its own picture list and a meta list that also includes desc.
     */
    public static ThemeResourceDetailReply parseResourceDetailReply(String contentStr)
            throws IOException {
        ThemeResourceDetailReply reply = null;
        if (!TextUtils.isEmpty(contentStr)) {
            try {
                reply = new ThemeResourceDetailReply();
                JSONObject object = new JSONObject(contentStr);
                JSONObject responseObject = object.getJSONObject("response");
                reply.setResultCode(responseObject.optInt("resultCode"));
                String errorCode = responseObject.optString("errorCode");
                if (!TextUtils.isEmpty(errorCode)) {
                    ErrorInfo error = new ErrorInfo();
                    error.setErrorCode(responseObject.optString("errorCode"));
                    error.setErrorName(responseObject.optString("errorDesc"));
                    reply.setError(error);
                    return reply;
                }

                JSONObject infoObject = responseObject.optJSONObject("detail");
                // Each field of the detail object is copied with an opt call, so an absent key
                // gives 0, 0L or an empty string and never stops the parse.
                ResourceDetailInfo info = new ResourceDetailInfo();
                info.setResourceType(infoObject.optInt("resourceType"));
                // The key "resourcetId" is used exactly as spelled here, so the service's JSON has
                // to carry that same key for the id to be read.
                info.setResourcetId(infoObject.optLong("resourcetId"));
                info.setFreeFlag(infoObject.optInt("freeFlag"));
                info.setPrice(infoObject.optInt("price"));
                // isPurchased, score, downloadTimes and customerscore are read as ints, while size
                // and lastModify use optLong for wider values.
                info.setIsPurchased(infoObject.optInt("isPurchased"));
                info.setSize(infoObject.optLong("size"));
                info.setDesigner(infoObject.optString("designer"));
                info.setProducer(infoObject.optString("producer"));
                info.setScore(infoObject.optInt("score"));
                info.setDownloadTimes(infoObject.optInt("downloadTimes"));
                info.setVersion(infoObject.optString("version"));
                info.setLastModify(infoObject.optLong("lastModify"));
                info.setCustomerscore(infoObject.optInt("customerscore"));
                // Each object in "pictureInfo" adds one Picture holding its picture string.
                // Non-object entries are skipped, and a missing array leaves the detail with an
                // empty picture list.
                JSONArray piLists = infoObject.optJSONArray("pictureInfo");
                List<Picture> pLists = new ArrayList();
                if (piLists != null && piLists.length() > 0) {
                    int length = piLists.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject pObject = piLists.optJSONObject(i);
                        if (pObject != null) {
                            Picture picture = new Picture();
                            picture.setPicture(pObject.optString("picture"));
                            pLists.add(picture);
                        }
                    }
                }
                info.setPictureInfo(pLists);
                // This meta parsing also reads desc for each language, unlike the list replies,
                // which copy only languageId and name.
                JSONArray meLists = infoObject.optJSONArray("meta");
                List<MetaInfo> inLists = new ArrayList();
                if (meLists != null && meLists.length() > 0) {
                    int inLength = meLists.length();
                    for (int j = 0; j < inLength; j++) {
                        JSONObject meObject = meLists.optJSONObject(j);
                        if (meObject != null) {
                            MetaInfo meta = new MetaInfo();
                            meta.setLanguageId(meObject.optInt("languageId"));
                            meta.setName(meObject.optString("name"));
                            meta.setDesc(meObject.optString("desc"));
                            inLists.add(meta);
                        }
                    }
                }
                info.setMeta(inLists);
                // The detail is attached only on the success path; an error reply leaves it unset.
                reply.setResourceDetailInfo(info);
            } catch (JSONException e) {
                e.printStackTrace();
                reply = null;
            }

        }

        return reply;
    }

    /**
     * Parses a hot-word reply whose "hotWords" array holds objects, each contributing its
     * "hotWord" string to a flat list of strings.
     */
    public static ThemeHotWordReply parseHotWordReply(String contentStr) throws IOException {
        ThemeHotWordReply reply = null;
        if (!TextUtils.isEmpty(contentStr)) {
            try {
                reply = new ThemeHotWordReply();
                JSONObject object = new JSONObject(contentStr);
                JSONObject responseObject = object.getJSONObject("response");
                reply.setResultCode(responseObject.optInt("resultCode"));
                String errorCode = responseObject.optString("errorCode");
                if (!TextUtils.isEmpty(errorCode)) {
                    ErrorInfo error = new ErrorInfo();
                    error.setErrorCode(responseObject.optString("errorCode"));
                    error.setErrorName(responseObject.optString("errorDesc"));
                    reply.setError(error);
                    return reply;
                }
                reply.setUpdateFlag(responseObject.optInt("updateFlag"));
                reply.setLastUpdateTime(responseObject.optLong("lastUpdateTime"));
                // This reply has no resourceType header; only updateFlag, lastUpdateTime and count
                // are copied.
                reply.setCount(responseObject.optInt("count"));
                JSONArray hotWords = responseObject.optJSONArray("hotWords");
                List<String> strList = new ArrayList();
                if (hotWords != null && hotWords.length() > 0) {
                    int length = hotWords.length();
                    for (int i = 0; i < length; i++) {
                        // Plain string entries in the array make optJSONObject return null and are
                        // skipped, so only object entries produce words.
                        JSONObject infoObject = hotWords.optJSONObject(i);
                        if (infoObject != null) {

                            // An object without a hotWord key still adds an entry, the empty
                            // string from optString; for example [{"hotWord":"a"},{}] gives the
                            // list ["a", ""].
                            strList.add(infoObject.optString("hotWord"));
                        }
                    }
                }
                reply.setHotWord(strList);
            } catch (JSONException e) {
                e.printStackTrace();
                reply = null;
            }

        }
        return reply;
    }

    /**
     * Parses a search reply: a count plus a "resource" list of ResourceInfo items. There is no
     * updateFlag, lastUpdateTime or reply-level resource type here.
     */
    public static ThemeSearchReply parseSearchReply(String contentStr) throws IOException {
        ThemeSearchReply reply = null;
        if (!TextUtils.isEmpty(contentStr)) {
            try {
                reply = new ThemeSearchReply();
                JSONObject object = new JSONObject(contentStr);
                JSONObject responseObject = object.getJSONObject("response");
                reply.setResultCode(responseObject.optInt("resultCode"));
                String errorCode = responseObject.optString("errorCode");
                if (!TextUtils.isEmpty(errorCode)) {
                    ErrorInfo error = new ErrorInfo();
                    error.setErrorCode(responseObject.optString("errorCode"));
                    error.setErrorName(responseObject.optString("errorDesc"));
                    reply.setError(error);
                    return reply;
                }
                reply.setCount(responseObject.optInt("count"));
                JSONArray list = responseObject.optJSONArray("resource");
                List<ResourceInfo> relist = new ArrayList();
                if (list != null && list.length() > 0) {
                    int length = list.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject infoObject = list.optJSONObject(i);
                        if (infoObject != null) {
                            ResourceInfo info = new ResourceInfo();
                            info.setId(infoObject.optLong("id"));
                            // The search reply reads each item's type from "resourceType", while
                            // the recommend and topic replies read it from "type".
                            info.setResourceType(infoObject.optInt("resourceType"));
                            info.setFreeFlag(infoObject.optInt("freeFlag"));
                            info.setPrice(infoObject.optInt("price"));
                            info.setLastModify(infoObject.optLong("lastModify"));
                            info.setPicture(infoObject.optString("picture"));
                            JSONArray meLists = infoObject.optJSONArray("meta");
                            List<MetaInfo> inLists = new ArrayList();
                            if (meLists != null && meLists.length() > 0) {
                                int inLength = meLists.length();
                                for (int j = 0; j < inLength; j++) {
                                    JSONObject meObject = meLists.optJSONObject(j);
                                    if (meObject != null) {
                                        MetaInfo meta = new MetaInfo();
                                        meta.setLanguageId(meObject.optInt("languageId"));
                                        meta.setName(meObject.optString("name"));
                                        inLists.add(meta);
                                    }
                                }
                            }
                            info.setMeta(inLists);
                            relist.add(info);
                        }
                    }
                }
                // The parsed list is stored with setResource, which differs from setResourceInfo
                // used by parseResourceReply even though both read the same "resource" key.
                reply.setResource(relist);
            } catch (JSONException e) {
                e.printStackTrace();
                reply = null;
            }

        }
        return reply;
    }

    /**
     * Parses an order-list reply: a count plus the "orderList" array, each entry becoming an
     * OrderInfo with prices, lastModify, picture and meta.
     */
    public static ThemeOrderReply parseOrderReply(String contentStr) throws IOException {
        ThemeOrderReply reply = null;
        if (!TextUtils.isEmpty(contentStr)) {
            try {
                reply = new ThemeOrderReply();
                JSONObject object = new JSONObject(contentStr);
                JSONObject responseObject = object.getJSONObject("response");
                reply.setResultCode(responseObject.optInt("resultCode"));
                String errorCode = responseObject.optString("errorCode");
                if (!TextUtils.isEmpty(errorCode)) {
                    ErrorInfo error = new ErrorInfo();
                    error.setErrorCode(responseObject.optString("errorCode"));
                    error.setErrorName(responseObject.optString("errorDesc"));
                    reply.setError(error);
                    return reply;
                }

                reply.setCount(responseObject.optInt("count"));
                JSONArray list = responseObject.optJSONArray("orderList");
                List<OrderInfo> relist = new ArrayList();
                if (list != null && list.length() > 0) {
                    int length = list.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject infoObject = list.optJSONObject(i);
                        if (infoObject != null) {
                            OrderInfo info = new OrderInfo();
                            // Order ids are read with optInt, so they have to fit in an int; the
                            // resource lists read their ids with optLong.
                            info.setId(infoObject.optInt("id"));
                            info.setResourceType(infoObject.optInt("resourceType"));
                            info.setFreeFlag(infoObject.optInt("freeFlag"));
                            info.setPrice(infoObject.optInt("price"));
                            // Both the list price and the orderPrice are copied, and each is 0
                            // when absent.
                            info.setOrderPrice(infoObject.optInt("orderPrice"));
                            info.setLastModify(infoObject.optLong("lastModify"));
                            info.setPicture(infoObject.optString("picture"));
                            JSONArray meLists = infoObject.optJSONArray("meta");
                            List<MetaInfo> inLists = new ArrayList();
                            if (meLists != null && meLists.length() > 0) {
                                int inLength = meLists.length();
                                for (int j = 0; j < inLength; j++) {
                                    JSONObject meObject = meLists.optJSONObject(j);
                                    if (meObject != null) {
                                        MetaInfo meta = new MetaInfo();
                                        meta.setLanguageId(meObject.optInt("languageId"));
                                        meta.setName(meObject.optString("name"));
                                        inLists.add(meta);
                                    }
                                }
                            }
                            info.setMeta(inLists);
                            relist.add(info);
                        }
                    }
                }
                // Reached only on success; the list is empty, but not null, when "orderList" is
                // missing or holds no objects.
                reply.setOrderList(relist);
            } catch (JSONException e) {
                e.printStackTrace();
                reply = null;
            }

        }
        return reply;
    }

    /**
     * Accepts two shapes of reply: a top-level "descriptor" string, or the usual "response"
     * object, which can only report a result code and an error.
     */
    public static ThemeDownloadReply parseDownloadReply(String contentStr) throws IOException {
        ThemeDownloadReply reply = null;
        if (!TextUtils.isEmpty(contentStr)) {
            try {
                reply = new ThemeDownloadReply();
                JSONObject object = new JSONObject(contentStr);
                // A non-empty top-level descriptor is taken as success. The result code is forced
                // to 0, the descriptor becomes the final URL, and no response object is needed;
                // for example {"descriptor":"d"} yields result code 0 and final URL d.
                if (!TextUtils.isEmpty(object.optString("descriptor"))) {
                    reply.setResultCode(0);
                    reply.setFinalUrl(object.optString("descriptor"));
                } else {

                    // Without a descriptor the body has to contain "response", or the reply
                    // becomes null. A response without an errorCode returns a reply that holds
                    // only its result code, with no final URL set.
                    JSONObject responseObject = object.getJSONObject("response");
                    reply.setResultCode(responseObject.optInt("resultCode"));
                    String errorCode = responseObject.optString("errorCode");
                    if (!TextUtils.isEmpty(errorCode)) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(responseObject.optString("errorCode"));
                        error.setErrorName(responseObject.optString("errorDesc"));
                        reply.setError(error);
                        return reply;
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
                reply = null;
            }

        }
        return reply;
    }

    /**
     * Reads only the result code and, when errorCode is non-empty, the error; a successful score
     * reply carries nothing else.
     */
    public static ThemeScoreReply parseScoreReply(String contentStr) throws IOException {
        ThemeScoreReply reply = null;
        if (!TextUtils.isEmpty(contentStr)) {
            try {
                reply = new ThemeScoreReply();
                JSONObject object = new JSONObject(contentStr);
                JSONObject responseObject = object.getJSONObject("response");
                reply.setResultCode(responseObject.optInt("resultCode"));
                String errorCode = responseObject.optString("errorCode");
                if (!TextUtils.isEmpty(errorCode)) {
                    ErrorInfo error = new ErrorInfo();
                    error.setErrorCode(responseObject.optString("errorCode"));
                    error.setErrorName(responseObject.optString("errorDesc"));
                    reply.setError(error);
                    return reply;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                reply = null;
            }

        }
        return reply;
    }

    /**
     * Parses a comment reply: count, updateFlag and lastUpdateTime, plus the "comments" array
     * turned into Comment beans.
     */
    public static ThemeCommentReply parseCommentReply(String contentStr) throws IOException {
        ThemeCommentReply reply = null;
        if (!TextUtils.isEmpty(contentStr)) {
            try {
                reply = new ThemeCommentReply();
                JSONObject object = new JSONObject(contentStr);
                JSONObject responseObject = object.getJSONObject("response");
                reply.setResultCode(responseObject.optInt("resultCode"));
                String errorCode = responseObject.optString("errorCode");
                if (!TextUtils.isEmpty(errorCode)) {
                    ErrorInfo error = new ErrorInfo();
                    error.setErrorCode(responseObject.optString("errorCode"));
                    error.setErrorName(responseObject.optString("errorDesc"));
                    reply.setError(error);
                    return reply;
                }
                reply.setCount(responseObject.optInt("count"));
                reply.setUpdateFlag(responseObject.optInt("updateFlag"));
                reply.setLastUpdateTime(responseObject.optLong("lastUpdateTime"));
                JSONArray list = responseObject.optJSONArray("comments");
                List<Comment> relist = new ArrayList();
                if (list != null && list.length() > 0) {
                    int length = list.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject infoObject = list.optJSONObject(i);
                        if (infoObject != null) {
                            Comment comment = new Comment();
                            // Only the comment text is copied; any other keys in each comment
                            // object are ignored, and an object without "comment" gives an empty
                            // string.
                            comment.setComment(infoObject.optString("comment"));
                            relist.add(comment);
                        }
                    }
                }
                reply.setComments(relist);
            } catch (JSONException e) {
                e.printStackTrace();
                reply = null;
            }

        }
        return reply;
    }

    /**
     * Parses the result of committing an order, whose fields sit directly in "response" rather
     * than in a nested list or object.
     */
    public static ThemeOrderCommitReply parseOrderCommitReply(String contentStr)
            throws IOException {
        ThemeOrderCommitReply reply = null;
        if (!TextUtils.isEmpty(contentStr)) {
            try {
                reply = new ThemeOrderCommitReply();
                JSONObject object = new JSONObject(contentStr);
                JSONObject responseObject = object.getJSONObject("response");
                reply.setResultCode(responseObject.optInt("resultCode"));
                String errorCode = responseObject.optString("errorCode");
                if (!TextUtils.isEmpty(errorCode)) {
                    ErrorInfo error = new ErrorInfo();
                    error.setErrorCode(responseObject.optString("errorCode"));
                    error.setErrorName(responseObject.optString("errorDesc"));
                    reply.setError(error);
                    return reply;
                }
                // All five order fields are read with optString, so each is an empty string when
                // absent.
                reply.setGoodsDesc(responseObject.optString("goodsDesc"));
                reply.setGoodsName(responseObject.optString("goodsName"));
                reply.setNotifyUrl(responseObject.optString("notifyUrl"));
                reply.setOrdersn(responseObject.optString("ordersn"));
                // totalFee is read as text, so a numeric JSON value arrives in its string form;
                // for example 12 becomes "12".
                reply.setTotalFee(responseObject.optString("totalFee"));
            } catch (JSONException e) {
                e.printStackTrace();
                reply = null;
            }

        }
        return reply;
    }

    /**
     * Parses a reply with an "objectInfos" array, where each entry becomes an ObjectInfo holding
     * id, displayOrder, type, url and a meta list that also carries a picture per language.
     */
    public static MobilebrowserLableReplay parseObjectReply(String contentStr) throws IOException {
        MobilebrowserLableReplay reply = null;
        if (!TextUtils.isEmpty(contentStr)) {
            try {
                reply = new MobilebrowserLableReplay();
                JSONObject object = new JSONObject(contentStr);
                JSONObject responseObject = object.getJSONObject("response");
                reply.setResultCode(responseObject.optInt("resultCode"));
                String errorCode = responseObject.optString("errorCode");
                if (!TextUtils.isEmpty(errorCode)) {
                    ErrorInfo error = new ErrorInfo();
                    error.setErrorCode(responseObject.optString("errorCode"));
                    error.setErrorName(responseObject.optString("errorDesc"));
                    reply.setError(error);
                    return reply;
                }
                reply.setCount(responseObject.optInt("count"));
                reply.setUpdateFlag(responseObject.optInt("updateFlag"));
                reply.setLastUpdateTime(responseObject.optLong("lastUpdateTime"));

                JSONArray list = responseObject.optJSONArray("objectInfos");
                List<ObjectInfo> relist = new ArrayList();
                if (list != null && list.length() > 0) {
                    int length = list.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject infoObject = list.optJSONObject(i);
                        if (infoObject != null) {
                           ObjectInfo info = new ObjectInfo();
                            // id is read with optLong, unlike the int ids of the order list, and
                            // type is taken from the key "type".
                            info.setId(infoObject.optLong("id"));
                            info.setDisplayOrder(infoObject.optInt("displayOrder"));
                            info.setType(infoObject.optInt("type"));
                            info.setUrl(infoObject.optString("url"));

                            JSONArray meLists = infoObject.optJSONArray("meta");
                            List<MetaInfo> inLists = new ArrayList();
                            if (meLists != null && meLists.length() > 0) {
                                int inLength = meLists.length();
                                for (int j = 0; j < inLength; j++) {
                                    JSONObject meObject = meLists.optJSONObject(j);
                                    if (meObject != null) {
                                        MetaInfo meta = new MetaInfo();
                                        meta.setLanguageId(meObject.optInt("languageId"));
                                        meta.setName(meObject.optString("name"));
                                        // This meta parsing also copies a picture string for each
                                        // language entry, which the other list parsers do not
                                        // read.
                                        meta.setPicture(meObject.optString("picture"));
                                        inLists.add(meta);
                                    }
                                }
                            }
                            info.setMeta(inLists);
                            relist.add(info);
                        }
                    }
                }
                // Set only on success; it is empty when "objectInfos" is missing, is not an array
                // or holds no objects.
                reply.setObjectInfos(relist);
            } catch (JSONException e) {
                e.printStackTrace();
                reply = null;
            }

        }
        return reply;

    }
    /**
     * Parses a topic reply: header fields including topicType, plus the "contents" array parsed
     * into ResourceInfo items in the same way as recommend items.
     */
    public static ThemeTopicReply parseTopicReply(String contentStr) throws IOException {
        ThemeTopicReply reply = null;
        if (!TextUtils.isEmpty(contentStr)) {
            try {
                reply = new ThemeTopicReply();
                JSONObject object = new JSONObject(contentStr);
                JSONObject responseObject = object.getJSONObject("response");
                reply.setResultCode(responseObject.optInt("resultCode"));
                String errorCode = responseObject.optString("errorCode");
                if (!TextUtils.isEmpty(errorCode)) {
                    ErrorInfo error = new ErrorInfo();
                    error.setErrorCode(responseObject.optString("errorCode"));
                    error.setErrorName(responseObject.optString("errorDesc"));
                    reply.setError(error);
                    return reply;
                }
                reply.setCount(responseObject.optInt("count"));
                reply.setUpdateFlag(responseObject.optInt("updateFlag"));
                reply.setLastUpdateTime(responseObject.optLong("lastUpdateTime"));
                // topicType is copied only here; like the other header fields it becomes 0 when
                // absent.
                reply.setTopicType(responseObject.optInt("topicType"));

                JSONArray list = responseObject.optJSONArray("contents");
                List<ResourceInfo> relist = new ArrayList();
                if (list != null && list.length() > 0) {
                    int length = list.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject infoObject = list.optJSONObject(i);
                        if (infoObject != null) {
                            ResourceInfo info = new ResourceInfo();
                            info.setId(infoObject.optLong("id"));
                            // Item type comes from "type", as in parseRecommendReply.
                            info.setResourceType(infoObject.optInt("type"));
                            info.setFreeFlag(infoObject.optInt("freeFlag"));
                            info.setPrice(infoObject.optInt("price"));
                            info.setPicture(infoObject.optString("picture"));
                            JSONArray meLists = infoObject.optJSONArray("meta");
                            // Unlike the other list parsers, meta is set only when the key holds
                            // an array. An absent meta leaves the item's meta untouched, while an
                            // empty array still gives an empty list, because its zero length
                            // simply skips the loop.
                            if (meLists != null) {
                                List<MetaInfo> inLists = new ArrayList();
                                int inLength = meLists.length();
                                for (int j = 0; j < inLength; j++) {
                                    JSONObject meObject = meLists.optJSONObject(j);
                                    if (meObject != null) {
                                        MetaInfo meta = new MetaInfo();
                                        meta.setLanguageId(meObject.optInt("languageId"));
                                        meta.setName(meObject.optString("name"));
                                        inLists.add(meta);
                                    }
                                }
                                info.setMeta(inLists);
                            }
                            // displayOrder is read after meta; the two reads are independent, so
                            // their order does not change the result.
                            info.setDisplayOrder(infoObject.optInt("displayOrder"));
                            relist.add(info);
                        }
                    }
                }
                // The parsed contents are stored through setContentInfoList, and the list is empty
                // when "contents" is missing.
                reply.setContentInfoList(relist);
            } catch (JSONException e) {
                e.printStackTrace();
                reply = null;
            }

        }
        return reply;

    }

    /**
     * Parses a generic reply that carries only a result code, an optional error and, on success, a
     * "desc" string.
     */
    public static ThemeBaseReply parseBaseReply(String contentStr) throws IOException {
        ThemeBaseReply reply = null;
        if (!TextUtils.isEmpty(contentStr)) {
            try {
                reply = new ThemeBaseReply();
                JSONObject object = new JSONObject(contentStr);
                JSONObject responseObject = object.getJSONObject("response");
                reply.setResultCode(responseObject.optInt("resultCode"));
                String errorCode = responseObject.optString("errorCode");
                if (!TextUtils.isEmpty(errorCode)) {
                    ErrorInfo error = new ErrorInfo();
                    error.setErrorCode(responseObject.optString("errorCode"));
                    // The error text falls back to the lowercase key errordesc when errorDesc is
                    // absent. For example, {"errorCode":"E","errordesc":"x"} gives the name x, and
                    // when both keys are present errorDesc wins; the fallback is read before
                    // errorDesc is checked.
                    error.setErrorName(responseObject.optString("errorDesc",
                            responseObject.optString("errordesc")));
                    reply.setError(error);
                    return reply;
                }
                // desc is read only on success and is an empty string when absent.
                reply.setDesc(responseObject.optString("desc"));

            } catch (JSONException e) {
                e.printStackTrace();
                reply = null;
            }

        }
        return reply;
    }
}
