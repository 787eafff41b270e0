/*
 * Calls the launcher content service by endpoint name and hands back its reply, mostly as raw text
 * and, for the three HOWDINI lookups, as parsed objects. Each method fills a parameter map, passes
 * it with the endpoint name to assembleUrl, fetches the URL with HttpHandler.doBasicGet in UTF-8,
 * and runs the reply through postExecute with a second argument of 0 before returning it. Every
 * method except GetConfigFileAddr adds compressflag=1. Numbers become query values through
 * String.valueOf, and lists are joined through SDKUtil.joinList with "*". getInstance keeps one
 * shared instance and refreshes it with later callers' SDK info.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.bean.launcher.CategoryList;
import com.zalmevik.hitv.hicloud.bean.launcher.ContentList;
import com.zalmevik.hitv.hicloud.bean.launcher.VideoInfo;
import com.zalmevik.hitv.hicloud.http.HttpHandler;
import com.zalmevik.hitv.hicloud.parser.XmlLauncherParser;
import com.zalmevik.hitv.hicloud.service.LauncherService;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.util.HashMap;
import java.util.List;

public class LauncherServiceImpl extends LauncherService {

    /**
     * Shared instance, volatile so the unsynchronized null check in getInstance sees a fully built
     * object.
     */
    private static volatile LauncherService launcherServiceInstance = null;

    protected LauncherServiceImpl(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    /**
     * The instance is created once under the class lock, and the inner null check stops a thread
     * that was waiting on the lock from building a second one. Every call after that skips
     * construction and passes its hiSDKInfo to refresh.
     */
    public static LauncherService getInstance(HiSDKInfo hiSDKInfo) {
        if (launcherServiceInstance == null) {
            synchronized (LauncherServiceImpl.class) {
                if (launcherServiceInstance == null) {
                    launcherServiceInstance = new LauncherServiceImpl(hiSDKInfo);
                }
            }
        } else {
            launcherServiceInstance.refresh(hiSDKInfo);
        }
        return launcherServiceInstance;
    }
    
    
    /**
     * 获得启动器混合模式分类下的内容，是否分页由传入参数决定<br>
     * <p>
     * @param params 参数
     * <p>
     * @return 返回启动器混合模式分类下的内容信息
     */
    @Override
    public String getMixedCatContentList(HashMap<String, String> params) {
        // params is required and is changed in place. A null map throws NullPointerException here,
        // and the caller's map still holds compressflag after the call. All other keys, such as
        // offset and expected_count for paging, come from the caller unchanged.
        params.put("compressflag", "1");
        return postExecute(HttpHandler.doBasicGet(assembleUrl("GetMixedCatContentList", params), "UTF-8"), 0);
    }
    
    /**
     * 客户端向服务器请求图片，服务器返回图片轮播需要的内容信息<br>
     * 
     * @param params 参数
     * <p>
     * @return 返回图片轮播需要的内容信息
     */
    @Override
    public String getPictureList(HashMap<String, String> params) {
        // Same contract as getMixedCatContentList(HashMap): the map must not be null and gains
        // compressflag. The endpoint name is passed exactly as written here.
        params.put("compressflag", "1");
        return postExecute(HttpHandler.doBasicGet(assembleUrl("GetPcitureList", params), "UTF-8") , 0);
    }

    /**
     * 获取CP下的分类信息以及在该分类下所分配的内容总量<br>
     * 此接口若需要分页，请传入offset、expected_count参数
     * @param params 参数
     * <p>
     * @return 根据入参返回CP下的分类及分类内容信息
     */
    @Override
    public String getProgProviderList(HashMap<String, String> params) {
        // Paging happens only if the caller already put offset and expected_count into params.
        // This method adds nothing but compressflag.
        params.put("compressflag", "1");
        return postExecute(HttpHandler.doBasicGet(assembleUrl("GetProgProviderList", params), "UTF-8") , 0);
    }
    
   
    /**
     * 功能说明：根据入参获取的混合模式分类树的信息<br>
     * <p>
     * @return 返回混合分类树 
     */
    @Override
    public String getMixedCategoryList(long updateTime,int categoryType,List<String> cpCodes,String areacode) {
        // update_time and categorytype are sent as decimal text; for example, updateTime 0 and
        // categoryType 2 become "0" and "2". The code list goes out under language_ids, joined
        // with "*". areacode is put as given, and because HashMap accepts null values, a null
        // areacode still reaches assembleUrl as an entry.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("update_time", String.valueOf(updateTime));
        params.put("categorytype", String.valueOf(categoryType));
        params.put("language_ids", SDKUtil.joinList(cpCodes, "*"));
        params.put("areacode", areacode);
        params.put("compressflag", "1");
        return postExecute(HttpHandler.doBasicGet(assembleUrl("GetMixedCategoryList", params), "UTF-8"), 0);
    }
    
    /**
     * 功能说明：根据入参获取的混合模式分类树的信息<br>
     * <p>
     * @return 返回混合分类树 
     */
    @Override
    public String getMixedCategoryList(long updateTime,int categoryType,List<String> cpCodes) {
        // Identical to the overload above, except that no areacode entry is added at all, rather
        // than one holding null.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("update_time", String.valueOf(updateTime));
        params.put("categorytype", String.valueOf(categoryType));
        params.put("language_ids", SDKUtil.joinList(cpCodes, "*"));
        params.put("compressflag", "1");
        return postExecute(HttpHandler.doBasicGet(assembleUrl("GetMixedCategoryList", params), "UTF-8"), 0);
    }
    
    /**
     * 功能说明：根据入参获取的混合模式分类树的信息<br>
     * <p>
     * @return 返回混合分类树 
     */
    @Override
    public String getMixedCategoryList(HashMap<String, String> params) {
        // In this map-based form the caller supplies every query key. Only compressflag is added,
        // and put overwrites any value the caller had under that key.
        params.put("compressflag", "1");
        return postExecute(HttpHandler.doBasicGet(assembleUrl("GetMixedCategoryList", params), "UTF-8"), 0);
    }

    /**
     * 功能说明：根据IP获取地址信息<br>
     * <p>
     * @param redundancyIp IP地址
     * <p>
     * @param languageIds 语言ID列表
     * <p>
     * @return 返回地址信息
     */
    @Override
    public String getAddressViaIP(String redundancyIp, List<String> languageIds) {
        // redundancyIp is sent as given, and the languageIds list is joined with "*" into
        // language_ids.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("redundancy_ip", redundancyIp);
        params.put("language_ids", SDKUtil.joinList(languageIds, "*"));
        params.put("compressflag", "1");
        return postExecute(HttpHandler.doBasicGet(assembleUrl("GetAddressViaIp", params), "UTF-8"), 0);
    }

    /**
     * 获得启动器混合模式分类下的内容，是否分页由传入参数决定<br>
     * @param categoryId 分类ID
     * @param categoryType  类型
     * @param tagType  标记
     * @param offset  偏移
     * @param expectedCount  总数
     * @param maxNum  最大数量
     * @param languageIds 语言ID列表
     * <p>
     * @return 根据入参返回混合模式下的内容列表信息 
     */
    @Override
    public String getMixedCatContentList(
            int categoryId,
            int categoryType,
            int tagType,
            int offset, 
            int expectedCount,
            int maxNum,
            List<String> languageIds) {
        // Builds the full query for one page of a category. machinetype is read from getHiSDKInfo
        // at call time rather than kept here. With offset 20, expectedCount 10 and maxNum 100, the
        // map holds "20", "10" and "100" under offset, expected_count and maxnum.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("category_id", String.valueOf(categoryId));
        params.put("categorytype", String.valueOf(categoryType));
        params.put("tagtype", String.valueOf(tagType));
        params.put("machinetype", getHiSDKInfo().getMachineType());
        params.put("offset", String.valueOf(offset));
        params.put("expected_count", String.valueOf(expectedCount));
        params.put("maxnum", String.valueOf(maxNum));
        params.put("language_ids", SDKUtil.joinList(languageIds, "*"));
        params.put("compressflag", "1");
        return postExecute(HttpHandler.doBasicGet(assembleUrl("GetMixedCatContentList", params), "UTF-8"), 0);
    }

    
    /**
     * 获得启动器混合模式分类下的内容，是否分页由传入参数决定<br>
     * @param categoryId 分类ID
     * @param categoryType  类型
     * @param tagType  标记
     * @param offset  偏移
     * @param expectedCount  总数
     * @param maxNum  最大数量
     * @param languageIds 语言ID列表
     * <p>
     * @param areacode 区域码
     * <p>
     * @return 根据入参返回混合模式下的内容列表信息 
     */
    @Override
    public String getMixedCatContentList(
            int categoryId,
            int categoryType,
            int tagType,
            int offset, 
            int expectedCount,
            int maxNum,
            List<String> languageIds,
            String areacode) {
        // Same query as the seven-argument overload plus areacode; apart from that one key, the
        // two build identical maps.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("category_id", String.valueOf(categoryId));
        params.put("categorytype", String.valueOf(categoryType));
        params.put("tagtype", String.valueOf(tagType));
        params.put("machinetype", getHiSDKInfo().getMachineType());
        params.put("offset", String.valueOf(offset));
        params.put("expected_count", String.valueOf(expectedCount));
        params.put("maxnum", String.valueOf(maxNum));
        params.put("language_ids", SDKUtil.joinList(languageIds, "*"));
        params.put("areacode", areacode);
        params.put("compressflag", "1");
        return postExecute(HttpHandler.doBasicGet(assembleUrl("GetMixedCatContentList", params), "UTF-8"), 0);
    }

    /**
     * 用于帮助启动器实现键盘搜索<br>
     * 
     * @param keyLetter 搜索字母
     * @param offset 偏移
     * @param expectedCount 总数
     * <p>
     * @return 返回搜索结果的信息 
     */
    @Override
    public String searchViaKeyLetter(String keyLetter,
            int offset, int expectedCount) {
        // keyLetter goes in unchanged under key_letter. No SDK info such as machinetype is added
        // to this request.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key_letter", keyLetter);
        params.put("offset", String.valueOf(offset));
        params.put("expected_count", String.valueOf(expectedCount));
        params.put("compressflag", "1");
        return postExecute(HttpHandler.doBasicGet(assembleUrl("SearchViaKeyLetter", params), "UTF-8"), 0);
    }

    /**
     * 获得启动器热点推荐内容<br>
     * 
     * @param offset 偏移
     * @param expectedCount 总数
     * <p>
     * @return 返回推荐内容的信息 
     */
    @Override
    public String getHotRecommendList(int offset,
            int expectedCount) {
        // HotRecommend here and PersonalRecommend below take the same offset and expected_count
        // pair and differ only in the endpoint name.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("offset", String.valueOf(offset));
        params.put("expected_count", String.valueOf(expectedCount));
        params.put("compressflag", "1");
        return postExecute(HttpHandler.doBasicGet(assembleUrl("HotRecommend", params), "UTF-8"), 0);
    }

    /**
     * 获得启动器猜你喜欢内容<br>
     * 
     * @param offset 偏移
     * @param expectedCount 总数
     * <p>
     * @return 返回猜你喜欢内容的信息 
     */
    @Override
    public String getPersonalRecommendList(int offset,
            int expectedCount) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("offset", String.valueOf(offset));
        params.put("expected_count", String.valueOf(expectedCount));
        params.put("compressflag", "1");
        return postExecute(HttpHandler.doBasicGet(assembleUrl("PersonalRecommend", params), "UTF-8"), 0);
    }
    
    /**
     * 获取指定分类的内容信息<br> 
     * @param categoryId 分类ID
     * @param categoryType 类型
     * @param tagType 标记
     * @param offset 偏移
     * @param expectedCount 总数
     * @param maxNum 最大数量
     * <p>
     * @return 返回指定分类的内容信息 
     */
    @Override
    public String getEduCatContentList(int categoryId,int categoryType,int tagType,
            int offset, 
            int expectedCount,
            int maxNum) {
        // Uses the same category keys as getMixedCatContentList but without language_ids, and
        // sends them to the EDUENV_GetCatContentList endpoint.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("category_id", String.valueOf(categoryId));
        params.put("categorytype", String.valueOf(categoryType));
        params.put("tagtype", String.valueOf(tagType));
        params.put("machinetype", getHiSDKInfo().getMachineType());
        params.put("offset", String.valueOf(offset));
        params.put("expected_count", String.valueOf(expectedCount));
        params.put("maxnum", String.valueOf(maxNum));
        params.put("compressflag", "1");
        return postExecute(HttpHandler.doBasicGet(assembleUrl("EDUENV_GetCatContentList", params), "UTF-8"), 0);
    }
    
    /**
     * 获取内容专辑信息<br>         
     * @param topicId 专题ID
     * @param offset 偏移
     * @param expectedCount 总数
     * <p>
     * @return 返回获取内容专辑信息
     */
    @Override
    public String getMixedAlbumContentList(long topicId,
            int offset, 
            int expectedCount) {
        // The topic ID is sent as decimal text under topicid.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("topicid", String.valueOf(topicId));
        params.put("offset", String.valueOf(offset));
        params.put("expected_count", String.valueOf(expectedCount));
        params.put("compressflag", "1");
        return postExecute(HttpHandler.doBasicGet(assembleUrl("EDUENV_GetMixedTopicContent", params), "UTF-8"), 0);
    }
    

    /**
     * howdini：获取指定CP下的分类列表信息<br>
     * @param cpCode CP的唯一编码
     * @param offset 偏移
     * @param expectedCount 总数
     * <p>
     * @return 返回获取指定CP下的分类列表信息，解析失败时返回null
     */
    @Override
    public CategoryList getCategoryListForSpecifiedCP(String cpCode, int offset,int expectedCount) {
        // The reply text is fetched as in the other methods and then parsed into a CategoryList.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cpcode", cpCode);
        params.put("offset", String.valueOf(offset));
        params.put("expected_count", String.valueOf(expectedCount));
        params.put("compressflag", "1");
        String result = postExecute(HttpHandler.doBasicGet(assembleUrl("HOWDINI_GetIcspList", params), "UTF-8"), 0);
        CategoryList categoryList;
        // Any exception thrown by the parser, checked or unchecked, is printed and turned into a
        // null return, so callers must test for null. No exception leaves this method from the
        // parse step.
        try {
            categoryList = XmlLauncherParser.parseCategoryList(result);
        } catch (Exception e) {
            e.printStackTrace();
            categoryList = null;    
        }
        return categoryList;
    }

    /**
     * howdini：获取指定分类的内容列表信息<br>
     * @param categoryId 分类ID
     * @param offset 偏移
     * @param expectedCount 总数
     * <p>
     * @return 返回获取指定分类的内容列表信息，解析失败时返回null
     */
    @Override
    public ContentList getContentListForCategory(String categoryId,
            int offset,
            int expectedCount) {
        // categoryId is already text and is sent unchanged under categoryid, without the
        // underscore that category_id has in the other methods.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("categoryid", categoryId);
        params.put("offset", String.valueOf(offset));
        params.put("expected_count", String.valueOf(expectedCount));
        params.put("compressflag", "1");
        String result = postExecute(HttpHandler.doBasicGet(assembleUrl("HOWDINI_GetIcspContentList", params), "UTF-8"), 0);
        ContentList contentList;
        // A parse failure gives null, as in getCategoryListForSpecifiedCP.
        try {
            contentList = XmlLauncherParser.parseContentList(result);
        } catch (Exception e) {
            e.printStackTrace();
            contentList = null;
        }
        return contentList;
    }
    
    /**
     * howdini：获取指定视频内容的详细信息<br>
     * @param objectId 视频的ID
     * <p>
     * @return 返回获取指定视频内容的详细信息，解析失败时返回null
     */
    @Override
    public VideoInfo getVideoInfoById(long objectId){
        // The ID goes out as decimal text under objectId. A failed parse of the reply returns
        // null.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("objectId", String.valueOf(objectId));
        params.put("compressflag", "1");
        String result = postExecute(HttpHandler.doBasicGet(assembleUrl("HOWDINI_GetObjectDetail", params), "UTF-8"), 0);
        VideoInfo videoInfo;
        try {
            videoInfo = XmlLauncherParser.parseVideoInfo(result);
        } catch (Exception e) {
            e.printStackTrace();
            videoInfo = null;
        }
        return videoInfo;
    }
    
    
    /**
     * languageIds arrives as a String, so it is put in as given instead of going through
     * SDKUtil.joinList.
     */
    @Override
    public String TERRATV_GetCategoryList(String cpCode, String areacode,String languageIds,int offset,int expectedCount){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cpcode", cpCode);
        params.put("areacode", areacode);
        params.put("language_ids", languageIds);
        params.put("offset", String.valueOf(offset));
        params.put("expected_count", String.valueOf(expectedCount));
        params.put("compressflag", "1");
        return postExecute(HttpHandler.doBasicGet(assembleUrl("TERRATV_GetCategoryList", params), "UTF-8"), 0);
    }
    
    /**
     * Adds categoryid as decimal text to the same keys that TERRATV_GetCategoryList sends.
     */
    @Override
    public String TERRATV_GetCategoryContentList(int categoryId, String cpCode, String areacode,String languageIds,int offset,int expectedCount){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("categoryid",String.valueOf(categoryId));
        params.put("cpcode", cpCode);
        params.put("areacode", areacode);
        params.put("language_ids", languageIds);
        params.put("offset", String.valueOf(offset));
        params.put("expected_count", String.valueOf(expectedCount));
        params.put("compressflag", "1");
        return postExecute(HttpHandler.doBasicGet(assembleUrl("TERRATV_GetCategoryContentList", params), "UTF-8"), 0);
    }
    
    /**
     * Only the area code and the object ID are sent, along with compressflag.
     */
    @Override
    public String TERRATV_GetObjectPlayUrl(String areacode,long objectId){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("areacode", areacode);
        params.put("objectId", String.valueOf(objectId));
        params.put("compressflag", "1");
        return postExecute(HttpHandler.doBasicGet(assembleUrl("TERRATV_GetObjectPlayUrl", params), "UTF-8"), 0);
    }
    
    /**
     * The endpoint name differs from the method name. categoryOrder is sent as decimal text under
     * categoryorder.
     */
    @Override
    public String TERRATV_GetCatContent(String cpCode, String areacode,int categoryOrder, String languageIds,int offset,int expectedCount){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cpcode", cpCode);
        params.put("areacode", areacode);
        params.put("categoryorder", String.valueOf(categoryOrder));
        params.put("language_ids", languageIds);
        params.put("offset", String.valueOf(offset));
        params.put("expected_count", String.valueOf(expectedCount));
        params.put("compressflag", "1");
        return postExecute(HttpHandler.doBasicGet(assembleUrl("GetTerraTVCatContent", params), "UTF-8"), 0);
    }
    
    /**
     * topic_id and topic_code are both sent; the method does not choose between them.
     */
    @Override
    public String GetTopicDetail(long topicId,String topicCode,int offset,int expectedCount,int productType){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("topic_id", String.valueOf(topicId));
        params.put("topic_code",topicCode);
        params.put("offset", String.valueOf(offset));
        params.put("expected_count", String.valueOf(expectedCount));
        params.put("product_type", String.valueOf(productType));
        params.put("compressflag", "1");
        return postExecute(HttpHandler.doBasicGet(assembleUrl("GetTopicDetail", params), "UTF-8"), 0);
    }
    
    /**
     * The only request in this class without compressflag. chip, model and screen are sent as
     * given.
     */
    @Override
    public String GetConfigFileAddr(String chip,String model,String screen){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("chip", chip);
        params.put("model",model);
        params.put("screen", screen);     
        return postExecute(HttpHandler.doBasicGet(assembleUrl("GetConfigFileAddr", params), "UTF-8"), 0);
    }

}
