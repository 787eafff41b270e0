/*
 * Abstract contract for launcher content queries. Most calls return the raw response String, but
 * getCategoryListForSpecifiedCP, getContentListForCategory and getVideoInfoById return the
 * CategoryList, ContentList and VideoInfo beans. getMixedCategoryList and getMixedCatContentList
 * come both as a HashMap form, where the caller builds every parameter, and as typed forms. The
 * typed forms take ids, offset and expectedCount, and optionally an areacode. getInstance
 * delegates to LauncherServiceImpl.getInstance.
 */
package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.bean.launcher.CategoryList;
import com.zalmevik.hitv.hicloud.bean.launcher.ContentList;
import com.zalmevik.hitv.hicloud.bean.launcher.VideoInfo;
import com.zalmevik.hitv.hicloud.service.impl.LauncherServiceImpl;

import java.util.HashMap;
import java.util.List;

/**
 * launcher内容接口
 */
public abstract class LauncherService extends CommonService {

    protected LauncherService(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    public static LauncherService getInstance(HiSDKInfo hiSDKInfo) {
        return LauncherServiceImpl.getInstance(hiSDKInfo);
    }

    public abstract String getMixedCatContentList(HashMap<String, String> params);

    public abstract String getPictureList(HashMap<String, String> params);

    public abstract String getProgProviderList(HashMap<String, String> params);

    /**
     * The four-argument form adds areacode to the three-argument one, while the map form below
     * lets the caller supply all parameters directly.
     */
    public abstract String getMixedCategoryList(long updateTime,int categoryType,List<String> cpCodes,String areacode);

    public abstract String getMixedCategoryList(long updateTime,int categoryType,List<String> cpCodes);

    public abstract String getMixedCategoryList(HashMap<String, String> params);

    public abstract String getAddressViaIP(String redundancyIp, List<String> languageIds);

    /**
     * The two typed overloads differ only by the trailing areacode argument; maxNum is passed
     * separately from offset and expectedCount.
     */
    public abstract String getMixedCatContentList(int categoryId, int categoryType, int tagType, int offset, int expectedCount, int maxNum, List<String> languageIds);

    public abstract String getMixedCatContentList(int categoryId, int categoryType, int tagType, int offset, int expectedCount, int maxNum, List<String> languageIds, String areacode);

    public abstract String searchViaKeyLetter(String keyLetter, int offset, int expectedCount);

    public abstract String getHotRecommendList(int offset, int expectedCount);

    public abstract String getPersonalRecommendList(int offset, int expectedCount);

    public abstract String getEduCatContentList(int categoryId,int categoryType,int tagType, int offset, int expectedCount, int maxNum);

    public abstract String getMixedAlbumContentList(long topicId, int offset, int expectedCount);

    public abstract CategoryList getCategoryListForSpecifiedCP(String cpCode, int offset,int expectedCount);

    public abstract ContentList getContentListForCategory(String categoryId, int offset, int expectedCount);

    public abstract VideoInfo getVideoInfoById(long objectId);

    /**
     * The TERRATV_ calls take languageIds as one String, whereas getAddressViaIP and the typed
     * getMixedCatContentList calls take a List<String>.
     */
    public abstract String TERRATV_GetCategoryList(String cpCode, String areacode,String languageIds,int offset,int expectedCount);

    public abstract String TERRATV_GetCategoryContentList(int categoryId, String cpCode, String areacode,String languageIds,int offset,int expectedCount);

    public abstract String TERRATV_GetObjectPlayUrl(String areacode,long objectId);

    public abstract String TERRATV_GetCatContent(String cpCode, String areacode,int categoryOrder, String languageIds,int offset,int expectedCount);

    public abstract String GetTopicDetail(long topicId,String topicCode,int offset,int expectedCount,int productType);

    public abstract String GetConfigFileAddr(String chip,String model,String screen);
}
