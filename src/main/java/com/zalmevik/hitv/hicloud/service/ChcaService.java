/*
 * Abstract client API for channels, programme guides and related lookups. getInstance delegates to
 * ChannelServiceImpl, and every abstract method returns the raw server reply string. The API
 * appears in two styles: map-based calls, where the map carries the request parameters, and typed
 * calls with explicit ids, time ranges, paging and picture specs. The two protected helpers build
 * the request URL for the POST and GET forms.
 */
package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.chca.ChannelPicInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.impl.ChannelServiceImpl;

import java.util.HashMap;
import java.util.List;

/**
 * 频道与节目单接口
 */
public abstract class ChcaService extends CommonService {

    protected ChcaService(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    public static ChcaService getInstance(HiSDKInfo hiSDKInfo) {
        return ChannelServiceImpl.getInstance(hiSDKInfo);
    }

    public abstract String getServiceList(HashMap<String, String> map);

    public abstract String getChannelListInfo(HashMap<String, String> map);

    public abstract String reportChannelInfo(HashMap<String, String> map);

    public abstract String getCategoryList(HashMap<String, String> map);

    public abstract String getSearchList(HashMap<String, String> map);

    public abstract String getCategoryContentList(HashMap<String, String> map);

    public abstract String getPromotionList(HashMap<String, String> map);

    public abstract String getTopicContentList(HashMap<String, String> map);

    public abstract String getDiffChannelProgList(HashMap<String, String> map);

    public abstract String getRelatedChannelProgList(HashMap<String, String> map);

    public abstract String getChannelProgList(HashMap<String, String> map);

    public abstract String getChannelPreviewProgList(HashMap<String, String> map);

    public abstract String getProgDetailInfo(HashMap<String, String> map);

    public abstract String getAllThirdChannelInfo(HashMap<String, String> map);

    public abstract String getSpecifiedProgList(HashMap<String, String> map);

    public abstract String getSpecifiedUpdatedProgList(HashMap<String, String> map);

    public abstract String reportOrderedProgInfo(HashMap<String, String> map);

    /**
     * Typed variant with a trailing BCId. A matching overload without BCId appears further down,
     * so keep the argument order of each pair aligned when editing either.
     */
    public abstract String getCustomizedProgList(List<String> channelids, long starttime, long endtime, int offset, int Numbers, List<ChannelPicInfo> picinfos, int needAudioInfo, List<String> attriInfo, long BCId);

    public abstract String getCustomizedUpdatedProgList(List<String> channelids, long starttime, long endtime, long updateddate, int offset, int Numbers, List<ChannelPicInfo> picinfos, int needAudioInfo, List<String> attriInfo, long BCId);

    /**
     * Here the first int is named attributeinfo, while its BCId-less twin names the same position
     * needAudioInfo. The values are positional, so only the order matters.
     */
    public abstract String getCategoryProgList(int attributeinfo, List<String> categoryids, int maxnum, List<ChannelPicInfo> picinfos, long BCId);

    /**
     * offset and count page the result, and isMobile and type are passed through to the
     * implementation as given.
     */
    public abstract String getPreviewProgList(int offset, int count, int addr, List<ChannelPicInfo> picinfos, int type, boolean isMobile, long BCId);

    public abstract String getCurrentPlayingProgList(List<String> channelids, List<ChannelPicInfo> picinfos, int needAudioInfo);

    public abstract String getAreaInfo(int level);

    public abstract String getBCInfo(int areaid, String areaname);

    public abstract String getBCIRCodeInfo(long BCId);

    public abstract String getBCChannelList(long BCId, long numberListId, long updateTime, List<ChannelPicInfo> picinfos);

    public abstract String getSRVProviderInfo(List<String> codeids);

    public abstract String getOrderedProgList(int offset, int count);

    public abstract String getProblemInfo(long updateTime);

    /**
     * operateType and deviceType are passed as plain ints, so their allowed values are set by the
     * server contract, not by this type.
     */
    public abstract String subscribe(String deviceSubValue, int operateType, int deviceType);

    public abstract String getHotWordList(int count);

    public abstract String getCustomizedProgList(List<String> channelids, long starttime, long endtime, int offset, int Numbers, List<ChannelPicInfo> picinfos, int needAudioInfo, List<String> attriInfo);

    public abstract String getCustomizedUpdatedProgList(List<String> channelids, long starttime, long endtime, long updateddate, int offset, int Numbers, List<ChannelPicInfo> picinfos, int needAudioInfo, List<String> attriInfo);

    public abstract String getCategoryProgList(int needAudioInfo, List<String> categoryids, int maxnum, List<ChannelPicInfo> picinfos);

    public abstract String getPreviewProgList(int offset, int count, int addr, List<ChannelPicInfo> picinfos, int type, boolean isMobile);

    public abstract String getMatchedChannels(HashMap<String, String> params);

    /**
     * Map-based counterpart of the two typed getPreviewProgList overloads.
     */
    public abstract String getPreviewProgList(HashMap<String, String> hashmap);

    public abstract String getStaticProgList(HashMap<String, String> params);

    /**
     * 频道服务的接口由参数action区分，action放在url上，其余参数作为请求体
     */
    protected String buildPostUrl(HashMap<String, String> params) {
        // Only action goes into the query string, and the other entries are left in the map for
        // the request body. A map without an action key makes params.get return null, so the URL
        // ends with the text null.
        return assembleUrl("chca") + "?action=" + params.get("action");
    }

    /**
     * 全部参数放在url上
     */
    protected String buildGetUrl(HashMap<String, String> params) {
        // The GET form passes the whole map to assembleUrl, so action and all other parameters
        // travel in the URL.
        return assembleUrl("chca", params);
    }
}
