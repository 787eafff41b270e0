/*
 * Channel and programme-guide client: each public method turns its arguments into a string map of
 * request keys, has a base-class helper build the URL, sends it through HttpClient2 with UTF-8 and
 * returns the response as a String. Methods that take a ready map either forward it and return the
 * raw response, or add a few fixed keys first. Methods that take typed arguments build a fresh map
 * whose "action" key names the server operation, and pass the result through postExecute with 0.
 * getInstance hands out one shared instance and refreshes it with the latest HiSDKInfo on every
 * later call.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import com.zalmevik.hitv.hicloud.bean.chca.ChannelPicInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.http.HttpClient2;
import com.zalmevik.hitv.hicloud.service.ChcaService;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.util.HashMap;
import java.util.List;

public class ChannelServiceImpl extends ChcaService{
	
	/**
	 * Shared instance; volatile so a thread that skips the synchronized block in getInstance still
	 * sees a fully constructed object.
	 */
	private static volatile ChcaService instance = null;
	
	protected ChannelServiceImpl(HiSDKInfo hiSDKInfo) {
		super(hiSDKInfo);
	}

	/**
	 * Double-checked locking: the first call builds the instance from hiSDKInfo under the class
	 * lock, and later calls skip the lock and call refresh(hiSDKInfo) on the existing object. The
	 * constructing call never calls refresh, so if two threads race on the first call, the one
	 * that loses gets an instance built from the other thread's info.
	 */
	public static ChcaService getInstance(HiSDKInfo hiSDKInfo) {
		if (null == instance) {
			synchronized (ChannelServiceImpl.class) {
				if (null == instance) {
					instance = new ChannelServiceImpl(hiSDKInfo);
				}
			}
		} else {
			instance.refresh(hiSDKInfo);
		}
		return instance;
	}
	
	@Override
	public String getServiceList(HashMap<String, String> map) {
		// The action name goes to assembleUrl rather than into the map, and the two-argument
		// request is used, so the map is not handed to the request itself; the response is
		// returned without postExecute.
		String url = assembleUrl("CHCA_GetServiceList", map);
		return HttpClient2.request(url, "UTF-8");
	}

	@Override
	public String getChannelListInfo(HashMap<String, String> map) {
		// The caller supplies every key, including whatever action the server expects; the same
		// map goes to buildPostUrl and to the request, and the raw response is returned. The
		// methods from here through getProgDetailInfo, and reportOrderedProgInfo, repeat this
		// exact pattern and differ only in name.
		String url = buildPostUrl(map);
		return HttpClient2.request(url, "UTF-8", map);
	}
	
	@Override
	public String reportChannelInfo(HashMap<String, String> map) {
		String url = buildPostUrl(map);
		return HttpClient2.request(url, "UTF-8", map);
	}

	@Override
	public String getCategoryList(HashMap<String, String> map) {
		String url = buildPostUrl(map);
		return HttpClient2.request(url, "UTF-8", map);
	}

	@Override
	public String getSearchList(HashMap<String, String> map) {
		String url = buildPostUrl(map);
		return HttpClient2.request(url, "UTF-8", map);
	}

	@Override
	public String getCategoryContentList(HashMap<String, String> map) {
		String url = buildPostUrl(map);
		return HttpClient2.request(url, "UTF-8", map);
	}

	@Override
	public String getPromotionList(HashMap<String, String> map) {
		String url = buildPostUrl(map);
		return HttpClient2.request(url, "UTF-8", map);
	}

	@Override
	public String getTopicContentList(HashMap<String, String> map) {
		String url = buildPostUrl(map);
		return HttpClient2.request(url, "UTF-8", map);
	}

	@Override
	public String getDiffChannelProgList(HashMap<String, String> map) {
		String url = buildPostUrl(map);
		return HttpClient2.request(url, "UTF-8", map);
	}

	@Override
	public String getRelatedChannelProgList(HashMap<String, String> map) {
		String url = buildPostUrl(map);
		return HttpClient2.request(url, "UTF-8", map);
	}
	
	@Override
	public String getChannelProgList(HashMap<String, String> map) {
		String url = buildPostUrl(map);
		return HttpClient2.request(url, "UTF-8", map);
	}
	
	@Override
	public String getChannelPreviewProgList(HashMap<String, String> map) {
		String url = buildPostUrl(map);
		return HttpClient2.request(url, "UTF-8", map);
	}

	@Override
	public String getProgDetailInfo(HashMap<String, String> map) {
		String url = buildPostUrl(map);
		return HttpClient2.request(url, "UTF-8", map);
	}

	@Override
	public String getAllThirdChannelInfo(HashMap<String, String> map) {
		// assembleUrl gets null in place of an action name, so the URL depends only on the
		// caller's map and the base class.
		String url = assembleUrl(null, map);
		return HttpClient2.request(url, "UTF-8");
	}

	@Override
	public String getSpecifiedProgList(HashMap<String, String> map) {
		// A null map is replaced by an empty one so the put below cannot throw; a non-null map is
		// written into directly, so the caller's own map keeps the added compressflag key
		// afterwards.
		if (map == null) {
			map = new HashMap<String, String>();
		}
		map.put("compressflag", "1");
		// Unlike the pass-through methods, this uses buildGetUrl and the two-argument request, and
		// the response goes through postExecute.
		String url = buildGetUrl(map);
		String httpResult = HttpClient2.request(url, "UTF-8");
		return postExecute(httpResult, 0);
	}
	
	@Override
	public String getSpecifiedUpdatedProgList(HashMap<String, String> map) {
		// Same steps as getSpecifiedProgList; only the method name differs, so any difference in
		// the server's answer has to come from keys the caller puts in the map.
		if (map == null) {
			map = new HashMap<String, String>();
		}
		map.put("compressflag", "1");
		String url = buildGetUrl(map);
		String httpResult = HttpClient2.request(url, "UTF-8");
		return postExecute(httpResult, 0);
	}

	@Override
	public String reportOrderedProgInfo(HashMap<String, String> map) {
		String url = buildPostUrl(map);
		return HttpClient2.request(url, "UTF-8", map);
	}

	@Override
	public String getCustomizedProgList(List<String> channelids, long starttime,
			long endtime, int offset, int Numbers,
			List<ChannelPicInfo> picinfos, int needAudioInfo,
			List<String> attriInfo, long BCId) {
		// Each call builds a fresh map, so nothing carries over between calls; numbers are sent as
		// decimal strings, e.g. offset 20 and Numbers 10 become "20" and "10".
		HashMap<String, String> hashmap = new HashMap<String, String>();
    	// 设置接口action参数      查询指定频道指定时间段的节目单
    	hashmap.put("action", "CHCA_ProgInfoList");
    	hashmap.put("compressflag", "1");
      	// 设置列表类型参数    1-指定日期指定频道/设备，按照时间排序  2-指定日期指定频道/设备获取更新信息  
    	hashmap.put("ListKey", "1");
    	// 频道id
    	hashmap.put("channelidlist", SDKUtil.join(channelids, "*"));
    	// 开始时间
    	hashmap.put("starttime", String.valueOf(starttime));
    	// 截止时间
    	hashmap.put("endtime", String.valueOf(endtime));
    	// 偏移量
    	hashmap.put("offset", String.valueOf(offset));
    	// The Numbers argument travels under the key expected_count.
    	hashmap.put("expected_count", String.valueOf(Numbers));
      	// 标签属性
    	hashmap.put("tagtype", String.valueOf(needAudioInfo));
    	// 属性
    	hashmap.put("attributeinfo", SDKUtil.join(attriInfo, "*"));
    	// 图片格式
    	hashmap.put("picinfo", SDKUtil.picInfoToString(picinfos));
      	// 业务中心id
    	hashmap.put("bcid", String.valueOf(BCId));
    	// The one map serves both to build the URL and as the request's parameters; postExecute
    	// then receives the raw result and 0.
    	String httpResult = HttpClient2.request(buildPostUrl(hashmap), "UTF-8", hashmap);
    	return postExecute(httpResult, 0);
	}

	@Override
	public String getCustomizedUpdatedProgList(List<String> channelids,
			long starttime, long endtime, long updateddate, int offset,
			int Numbers, List<ChannelPicInfo> picinfos, int needAudioInfo,
			List<String> attriInfo, long BCId) {
		// Differs from the BCId overload of getCustomizedProgList only by ListKey "2" and the
		// extra updateddate key.
		HashMap<String, String> hashmap = new HashMap<String, String>();
    	// 设置接口action参数      查询指定频道指定时间段的节目单
    	hashmap.put("action", "CHCA_ProgInfoList");
    	hashmap.put("compressflag", "1");
      	// 设置列表类型参数    1-指定日期指定频道/设备，按照时间排序  2-指定日期指定频道/设备获取更新信息  
    	hashmap.put("ListKey", "2");
    	// 频道id
    	hashmap.put("channelidlist", SDKUtil.join(channelids, "*"));
    	// 开始时间
    	hashmap.put("starttime", String.valueOf(starttime));
    	// 截止时间
    	hashmap.put("endtime", String.valueOf(endtime));
      	// 更新时间
    	hashmap.put("updateddate", String.valueOf(updateddate));
    	// 偏移量
    	hashmap.put("offset", String.valueOf(offset));
    	hashmap.put("expected_count", String.valueOf(Numbers));
      	// 标签属性
    	hashmap.put("tagtype", String.valueOf(needAudioInfo));
    	// 属性
    	hashmap.put("attributeinfo", SDKUtil.join(attriInfo, "*"));
    	// 图片格式
    	hashmap.put("picinfo", SDKUtil.picInfoToString(picinfos));
      	// 业务中心id
    	hashmap.put("bcid", String.valueOf(BCId));
      	
    	String httpResult = HttpClient2.request(buildPostUrl(hashmap), "UTF-8", hashmap);
    	return postExecute(httpResult, 0);
	}

	/**
	 * The attributeinfo argument is sent as tagtype, not under an attributeinfo key as in the
	 * programme-list methods.
	 */
	@Override
	public String getCategoryProgList(int attributeinfo, List<String> categoryids,
			int maxnum, List<ChannelPicInfo> picinfos, long BCId) {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		// 设置接口action参数 获取分类节目单
		hashmap.put("action", "CHCA_GetCateProgList");
		hashmap.put("compressflag", "1");
		// 标签属性
		hashmap.put("tagtype", String.valueOf(attributeinfo));
		// 分类ID集合
		hashmap.put("categoryidinfo", SDKUtil.join(categoryids, "*"));
		// 最大节目单数目
		hashmap.put("maxnum", String.valueOf(maxnum));
		// Picture formats are turned into one string by SDKUtil.picInfoToString before sending.
		hashmap.put("picinfo", SDKUtil.picInfoToString(picinfos));
		// 业务中心id
		hashmap.put("bcid", String.valueOf(BCId));
		String httpResult = HttpClient2.request(buildPostUrl(hashmap), "UTF-8", hashmap);
		return postExecute(httpResult, 0);
	}

	@Override
	public String getPreviewProgList(int offset, int count,
			int addr, List<ChannelPicInfo> picinfos, int type,
			boolean isMobile, long BCId) {
		// Unlike the CHCA_ProgInfoList requests, no compressflag key is set here.
		HashMap<String, String> hashmap = new HashMap<String, String>();
    	// 设置接口action参数      获取预告节目单
    	hashmap.put("action", "CHCA_GetProgramList");
      	// 设置列表类型参数
    	hashmap.put("ListKey", "8");
    	// 偏移量
    	hashmap.put("offset", String.valueOf(offset));
    	// count travels under expected_count, as Numbers does in the programme-list methods.
    	hashmap.put("expected_count", String.valueOf(count));
      	// 标签属性
    	hashmap.put("tagtype", String.valueOf(type));
    	// 图片格式
    	hashmap.put("picinfo", SDKUtil.picInfoToString(picinfos));
    	// upcomingflag "1" is added only when isMobile is true; when false the key is left out
    	// rather than sent with another value.
    	if(isMobile/*upcomingflag*/){
    		hashmap.put("upcomingflag", "1");
    	}
      	// 业务中心id
		hashmap.put("bcid", String.valueOf(BCId));
    	String httpResult = HttpClient2.request(buildPostUrl(hashmap), "UTF-8", hashmap);
    	return postExecute(httpResult, 0);
	}

	@Override
	public String getCurrentPlayingProgList(List<String> channelids,
			List<ChannelPicInfo> picinfos, int needAudioInfo) {
		// Sends neither compressflag nor bcid: only the action, ListKey "9", the joined channel
		// ids, the tag type and the picture formats.
		HashMap<String, String> hashmap = new HashMap<String, String>();
    	// 设置接口action参数      获取指定标签属性的当前正在播出的节目单
    	hashmap.put("action", "CHCA_GetProgramList");
      	// 设置列表类型参数 获取正在播出的节目单列表 
    	hashmap.put("ListKey", "9");
    	// 频道id
    	hashmap.put("channelidlist", SDKUtil.join(channelids, "*"));
      	// 标签属性
    	hashmap.put("tagtype", String.valueOf(needAudioInfo));
    	// 图片格式
    	hashmap.put("picinfo", SDKUtil.picInfoToString(picinfos));
      	
    	String httpResult = HttpClient2.request(buildPostUrl(hashmap), "UTF-8", hashmap);
    	return postExecute(httpResult, 0);
	}

	@Override
	public String getAreaInfo(int level) {
		HashMap<String, String> hashmap = new HashMap<String, String>();
    	// 设置接口action参数
    	hashmap.put("action", "CHCA_GetAreaInfo");
    	hashmap.put("compressflag", "1");
    	// 区域级别
    	hashmap.put("arealevel", String.valueOf(level));
    	// level is sent as its decimal string under arealevel, e.g. 2 becomes "2".
    	String httpResult = HttpClient2.request(buildPostUrl(hashmap), "UTF-8", hashmap);
    	return postExecute(httpResult, 0);
	}

	@Override
	public String getBCInfo(int areaid, String areaname) {
		HashMap<String, String> hashmap = new HashMap<String, String>();
    	// 设置接口action参数
    	hashmap.put("action", "CHCA_GetBCInfo");
    	// 区域id
    	hashmap.put("areaid", String.valueOf(areaid));
    	// 区域名称
    	hashmap.put("areaname", areaname);
    	// areaname is stored without conversion, so a null name reaches buildPostUrl and the
    	// request as a null map value.
    	String httpResult = HttpClient2.request(buildPostUrl(hashmap), "UTF-8", hashmap);
    	return postExecute(httpResult, 0);
	}

	@Override
	public String getBCIRCodeInfo(long BCId) {
		HashMap<String, String> hashmap = new HashMap<String, String>();
    	// 设置接口action参数
		hashmap.put("action", "CHCA_GetBCIRCodeInfo");
		hashmap.put("bcid", String.valueOf(BCId));
		hashmap.put("compressflag", "1");
    	String httpResult = HttpClient2.request(buildPostUrl(hashmap), "UTF-8", hashmap);
    	return postExecute(httpResult, 0);
	}

	@Override
	public String getBCChannelList(long BCId, long numberListId,
			long updateTime, List<ChannelPicInfo> picinfos) {
		HashMap<String, String> hashmap = new HashMap<String, String>();
    	// 设置接口action参数
		hashmap.put("action", "CHCA_GetBCChannelListInfo");
		hashmap.put("bcid", String.valueOf(BCId));
		hashmap.put("numberlistid", String.valueOf(numberListId));
		// updateTime goes under the key updateddate, the same key getCustomizedUpdatedProgList and
		// getProblemInfo use.
		hashmap.put("updateddate", String.valueOf(updateTime));
		hashmap.put("picinfo", SDKUtil.picInfoToString(picinfos));
		hashmap.put("compressflag", "1");
    	String httpResult = HttpClient2.request(buildPostUrl(hashmap), "UTF-8", hashmap);
    	return postExecute(httpResult, 0);
	}

	@Override
	public String getSRVProviderInfo(List<String> codeids) {
		HashMap<String, String> hashmap = new HashMap<String, String>();
    	// 设置接口action参数
		hashmap.put("action", "CHCA_GetSRVProviderInfo");
		// Service codes are joined by SDKUtil.join with the "*" separator, as channel and category
		// ids are elsewhere.
		hashmap.put("servicecodelist", SDKUtil.join(codeids, "*"));
    	String httpResult = HttpClient2.request(buildPostUrl(hashmap), "UTF-8", hashmap);
    	return postExecute(httpResult, 0);
	}

	@Override
	public String getOrderedProgList(int offset, int count) {
		HashMap<String, String> hashmap = new HashMap<String, String>();
    	// 设置接口action参数
		hashmap.put("action", "CHCA_GetOrderedProgInfo");
		hashmap.put("offset", String.valueOf(offset));
		hashmap.put("expected_count", String.valueOf(count));
    	String httpResult = HttpClient2.request(buildPostUrl(hashmap), "UTF-8", hashmap);
    	return postExecute(httpResult, 0);
	}

	@Override
	public String getProblemInfo(long updateTime) {
		HashMap<String, String> hashmap = new HashMap<String, String>();
    	// 设置接口action参数
		hashmap.put("action", "CHCA_GetProblemInfo");
		hashmap.put("updateddate", String.valueOf(updateTime));
		hashmap.put("compressflag", "1");
    	String httpResult = HttpClient2.request(buildPostUrl(hashmap), "UTF-8", hashmap);
    	return postExecute(httpResult, 0);
	}

	@Override
	public String subscribe(String deviceSubValue, int operateType,
			int deviceType) {
		HashMap<String, String> hashmap = new HashMap<String, String>();
    	// 设置接口action参数
		hashmap.put("action", "CHCA_SubscribeInfo");
		hashmap.put("subvalue", deviceSubValue);
		hashmap.put("operatetype", String.valueOf(operateType));
		hashmap.put("subtype", String.valueOf(deviceType));
    	// deviceSubValue was stored as given, while operateType and deviceType became decimal
    	// strings under operatetype and subtype.
    	String httpResult = HttpClient2.request(buildPostUrl(hashmap), "UTF-8", hashmap);
    	return postExecute(httpResult, 0);
	}

	@Override
	public String getHotWordList(int count) {
		HashMap<String, String> hashmap = new HashMap<String, String>();
    	// 设置接口action参数
		hashmap.put("action", "CHCA_GetHotWordList");
		hashmap.put("expected_count", String.valueOf(count));
    	String httpResult = HttpClient2.request(buildPostUrl(hashmap), "UTF-8", hashmap);
    	return postExecute(httpResult, 0);
	}

	
	/**
	 * Overload without BCId: builds the same keys as the BCId version but never sets bcid.
	 */
	@Override
	public String getCustomizedProgList(List<String> channelids, long starttime, long endtime, int offset, int Numbers, List<ChannelPicInfo> picinfos, int needAudioInfo, List<String> attriInfo) {
		HashMap<String, String> hashmap = new HashMap<String, String>();
    	// 设置接口action参数      查询指定频道指定时间段的节目单
    	hashmap.put("action", "CHCA_ProgInfoList");
    	hashmap.put("compressflag", "1");
    	// 设置列表类型参数    1-指定日期指定频道/设备，按照时间排序  2-指定日期指定频道/设备获取更新信息
    	hashmap.put("ListKey", "1");
    	// 频道id
    	hashmap.put("channelidlist", SDKUtil.join(channelids, "*"));
    	// 开始时间
    	hashmap.put("starttime", String.valueOf(starttime));
    	// 截止时间
    	hashmap.put("endtime", String.valueOf(endtime));
    	// 偏移量
    	hashmap.put("offset", String.valueOf(offset));
    	hashmap.put("expected_count", String.valueOf(Numbers));
    	// 标签属性
    	hashmap.put("tagtype", String.valueOf(needAudioInfo));
    	// 属性
    	hashmap.put("attributeinfo", SDKUtil.join(attriInfo, "*"));
    	// 图片格式
    	hashmap.put("picinfo", SDKUtil.picInfoToString(picinfos));
    	String httpResult = HttpClient2.request(buildPostUrl(hashmap), "UTF-8", hashmap);
    	return postExecute(httpResult, 0);
	}

	/**
	 * Overload without BCId: same keys as the BCId version, ListKey "2" plus updateddate, with no
	 * bcid.
	 */
	@Override
	public String getCustomizedUpdatedProgList(List<String> channelids, long starttime, long endtime, long updateddate, int offset, int Numbers, List<ChannelPicInfo> picinfos, int needAudioInfo, List<String> attriInfo) {
		HashMap<String, String> hashmap = new HashMap<String, String>();
    	// 设置接口action参数      查询指定频道指定时间段的节目单
    	hashmap.put("action", "CHCA_ProgInfoList");
    	hashmap.put("compressflag", "1");
    	// 设置列表类型参数    1-指定日期指定频道/设备，按照时间排序  2-指定日期指定频道/设备获取更新信息
    	hashmap.put("ListKey", "2");
    	// 频道id
    	hashmap.put("channelidlist", SDKUtil.join(channelids, "*"));
    	// 开始时间
    	hashmap.put("starttime", String.valueOf(starttime));
    	// 截止时间
    	hashmap.put("endtime", String.valueOf(endtime));
    	// 更新时间
    	hashmap.put("updateddate", String.valueOf(updateddate));
    	// 偏移量
    	hashmap.put("offset", String.valueOf(offset));
    	hashmap.put("expected_count", String.valueOf(Numbers));
    	// 标签属性
    	hashmap.put("tagtype", String.valueOf(needAudioInfo));
    	// 属性
    	hashmap.put("attributeinfo", SDKUtil.join(attriInfo, "*"));
    	// 图片格式
    	hashmap.put("picinfo", SDKUtil.picInfoToString(picinfos));
    	String httpResult = HttpClient2.request(buildPostUrl(hashmap), "UTF-8", hashmap);
    	return postExecute(httpResult, 0);
	}

	/**
	 * Overload without BCId: identical to the BCId version apart from the missing bcid key.
	 */
	@Override
	public String getCategoryProgList(int needAudioInfo, List<String> categoryids, int maxnum, List<ChannelPicInfo> picinfos) {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		// 设置接口action参数 获取分类节目单
		hashmap.put("action", "CHCA_GetCateProgList");
		hashmap.put("compressflag", "1");
		// 标签属性
		hashmap.put("tagtype", String.valueOf(needAudioInfo));
		// 分类ID集合
		hashmap.put("categoryidinfo", SDKUtil.join(categoryids, "*"));
		// 最大节目单数目
		hashmap.put("maxnum", String.valueOf(maxnum));
		hashmap.put("picinfo", SDKUtil.picInfoToString(picinfos));
		String httpResult = HttpClient2.request(buildPostUrl(hashmap), "UTF-8", hashmap);
		return postExecute(httpResult, 0);
	}

	/**
	 * Overload without BCId: same keys as the BCId version, including the conditional
	 * upcomingflag, but no bcid.
	 */
	@Override
	public String getPreviewProgList(int offset, int count, int addr, List<ChannelPicInfo> picinfos, int type, boolean isMobile) {
		HashMap<String, String> hashmap = new HashMap<String, String>();
	    	// 设置接口action参数      获取预告节目单
	    	hashmap.put("action", "CHCA_GetProgramList");
	      	// 设置列表类型参数
	    	hashmap.put("ListKey", "8");
	    	// 偏移量
	    	hashmap.put("offset", String.valueOf(offset));
	    	hashmap.put("expected_count", String.valueOf(count));
	      	// 标签属性
	    	hashmap.put("tagtype", String.valueOf(type));
	    	// 图片格式
	    	hashmap.put("picinfo", SDKUtil.picInfoToString(picinfos));
	    	if(isMobile/*upcomingflag*/){
	    		hashmap.put("upcomingflag", "1");
	    	}
	    	String httpResult = HttpClient2.request(buildPostUrl(hashmap), "UTF-8", hashmap);
	    	return postExecute(httpResult, 0);
	}
	
	@Override
	public String getMatchedChannels(HashMap<String, String> params) {
		// A null map returns null with no request sent; otherwise the action key is written into
		// the caller's map, replacing any action it held, and the change stays visible to the
		// caller.
		if(params == null){
			return null;
		}
		params.put("action", "CHCA_GetMatchedChannels");
		String url = buildPostUrl(params);
		String httpResult = HttpClient2.request(url, "UTF-8", params);
		return postExecute(httpResult, 0);
	}
	
	@Override
	public String getPreviewProgList(HashMap<String, String> hashmap) {
		// Same name as the typed overloads but a pass-through: no action is added and the raw
		// response is returned without postExecute.
		String url = buildPostUrl(hashmap);
		return HttpClient2.request(url, "UTF-8", hashmap);
	}
	
	@Override
	public String getStaticProgList(HashMap<String, String> params) {
		if(params == null){
			return null;
		}
		// Both keys overwrite any values the caller set and remain in the caller's map afterwards.
		params.put("action", "CHCA_GetStaticProgList");
		params.put("compressflag", "1");
		String url = buildPostUrl(params);
		String httpResult = HttpClient2.request(url, "UTF-8", params);
		return postExecute(httpResult, 0);
	}

}
