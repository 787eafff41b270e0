/*
 * Wraps HTTP calls to PDS and app-store endpoints behind one shared BaspService, turning each call
 * into a query map, a URL from assembleUrl, an HttpClient2 request and a ResponseParser2 parse
 * into a reply bean. Callers first obtain the instance through getInstance, which stores the given
 * HiSDKInfo; each request method then reads token, version and language from that stored
 * HiSDKInfo, or adds common fields through setSystemParameters. A parse that throws IOException is
 * printed and turned into a null return, so callers must check for null. The two
 * setAppServiceDomainList methods write the fetched domain list into a static field on
 * HiCloudServiceFactory.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.hitv.hicloud.bean.basp.AdPicReplyInfo;
import com.zalmevik.hitv.hicloud.bean.basp.AreaListByLevelReplay;
import com.zalmevik.hitv.hicloud.bean.basp.AreaWeatherForecastInfoReply;
import com.zalmevik.hitv.hicloud.bean.basp.AreaWeatherInfoReplay;
import com.zalmevik.hitv.hicloud.bean.basp.CachePolicyStrategy;
import com.zalmevik.hitv.hicloud.bean.basp.CallCenterReplyInfo;
import com.zalmevik.hitv.hicloud.bean.basp.DomainListReplyInfo;
import com.zalmevik.hitv.hicloud.bean.basp.DomainReplyInfo;
import com.zalmevik.hitv.hicloud.bean.basp.LocalAreaInfoReply;
import com.zalmevik.hitv.hicloud.bean.basp.ProhibitAppListReplyInfo;
import com.zalmevik.hitv.hicloud.bean.basp.WeatherWarningReply;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.factory.HiCloudServiceFactory;
import com.zalmevik.hitv.hicloud.http.HttpClient2;
import com.zalmevik.hitv.hicloud.parser.ResponseParser2;
import com.zalmevik.hitv.hicloud.service.BaspService;

import java.io.IOException;
import java.util.HashMap;

/**
 * 提供BASP交互的基础功能。
 */
public class BaspServiceImpl extends BaspService {


    /**
     * Single instance shared by all callers; volatile so a thread that sees it non-null in the
     * unlocked check of getInstance also sees a fully constructed object.
     */
    private static volatile BaspService instance = null;

    protected BaspServiceImpl(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    /**
     * 持有SDK信息并返回Service对象。
     *
     * @param hiSDKInfo SDK初始信息
     * @return Service对象
     */
    public static BaspService getInstance(HiSDKInfo hiSDKInfo) {
        // Double-checked creation: the unlocked check keeps later calls lock-free, and the second
        // check inside the lock stops two concurrent first callers from each building an instance.
        // Refreshing an existing instance happens outside the lock.
        if (instance == null) {
            synchronized (BaspServiceImpl.class) {
                if (instance == null) {
                    instance = new BaspServiceImpl(hiSDKInfo);
                }
            }
        } else {
            instance.refresh(hiSDKInfo);
        }
        // Runs on both paths, so the instance holds the HiSDKInfo from the latest call, including
        // right after construction.
        instance.setHiSDKInfo(hiSDKInfo);
        return instance;
    }

    /**
     * Path shared by the map-based domain-list lookup and the lookup that sends no token.
     */
    private static final String SERVICE_LIST = "pds/getAppServiceList";

    @Deprecated
    @Override
    public DomainReplyInfo getAppServiceDomain(String appVersion) {
        // Stays null, and null is returned, if parsing throws IOException.
        DomainReplyInfo replyInfo = null;
        HashMap<String, String> systemParams = new HashMap<String, String>();
        systemParams.put("appVersion", appVersion);
        systemParams.put("accessToken", getHiSDKInfo().getToken());
        systemParams.put("msgVersion", "513");
        systemParams.put("msgType", "256");
        systemParams.put("msgId", "66");
        systemParams.put("version", getHiSDKInfo().getVersion());
        // Whole seconds since the epoch: integer division drops the remainder, so 12345678 ms
        // becomes 12345.
        systemParams.put("timeStamp", (System.currentTimeMillis() / 1000) + "");
        systemParams.put("format", String.valueOf(0));
        systemParams.put("languageId", getHiSDKInfo().getLanguageId());
        // Requests the single-domain path and parses one DomainReplyInfo, where the list methods
        // request pds/getAppServiceList and parse a list.
        String url = assembleUrl("pds/getAppServiceDomain", systemParams);
        String contentReply = HttpClient2.get(url, "UTF-8");
        try {
            replyInfo = ResponseParser2.parseDomainReply(contentReply);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return replyInfo;
    }

    @Override
    public DomainListReplyInfo getAppServiceDomainList(String appVersion) {
        // Same query fields as the deprecated single-domain call, only the path and parser differ.
        DomainListReplyInfo replyInfo = null;
        HashMap<String, String> systemParams = new HashMap<String, String>();
        systemParams.put("appVersion", appVersion);
        systemParams.put("accessToken", getHiSDKInfo().getToken());

        systemParams.put("msgVersion", "513");
        systemParams.put("msgType", "256");
        systemParams.put("msgId", "66");

        systemParams.put("version", getHiSDKInfo().getVersion());
        systemParams.put("timeStamp", (System.currentTimeMillis() / 1000) + "");
        systemParams.put("format", String.valueOf(0));
        systemParams.put("languageId", getHiSDKInfo().getLanguageId());
        // Same path as SERVICE_LIST, written out here as a literal.
        String url = assembleUrl("pds/getAppServiceList", systemParams);
        String contentReply = HttpClient2.get(url, "UTF-8");
        try {
            replyInfo = ResponseParser2.parseDomainListReply(contentReply);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return replyInfo;
    }

    @Override
    public DomainListReplyInfo getAppServiceDomainList(HashMap<String, String> systemParams) {
        // A null map is swapped for a fresh one; a non-null map is written into directly, so the
        // caller's map comes back holding the token, message fields and timestamp, and any
        // same-named keys it already had are overwritten.
        if (systemParams == null) systemParams = new HashMap<String, String>();

        systemParams.put("accessToken", getHiSDKInfo().getToken());
        systemParams.put("msgVersion", "513");
        systemParams.put("msgType", "256");
        systemParams.put("msgId", "66");
        systemParams.put("version", getHiSDKInfo().getVersion());
        systemParams.put("timeStamp", (System.currentTimeMillis() / 1000) + "");
        systemParams.put("format", String.valueOf(0));
        systemParams.put("languageId", getHiSDKInfo().getLanguageId());
        String url = assembleUrl(SERVICE_LIST, systemParams);
        String contentReply = HttpClient2.get(url, "UTF-8");
        try {
            // Parse failures are printed and yield null, the same outcome as the other methods.
            return ResponseParser2.parseDomainListReply(contentReply);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public ProhibitAppListReplyInfo getProhibitAppList(String deviceVersion) {
        // Stays null, and null is returned, if parsing throws IOException.
        ProhibitAppListReplyInfo replyInfo = null;
        HashMap<String, String> systemParams = new HashMap<String, String>();
        // Filters by device version; the token, version and language come from the current
        // HiSDKInfo as in the domain calls.
        systemParams.put("deviceVersion", deviceVersion);
        systemParams.put("accessToken", getHiSDKInfo().getToken());
        systemParams.put("msgVersion", "513");
        systemParams.put("msgType", "256");
        systemParams.put("msgId", "66");

        systemParams.put("version", getHiSDKInfo().getVersion());
        systemParams.put("timeStamp", (System.currentTimeMillis() / 1000) + "");
        systemParams.put("format", String.valueOf(0));
        systemParams.put("languageId", getHiSDKInfo().getLanguageId());
        String url = assembleUrl("pds/getProhibitAppList", systemParams);
        String contentReply = HttpClient2.get(url, "UTF-8");
        try {
            replyInfo = ResponseParser2.parseProhibitAppListReply(contentReply);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return replyInfo;
    }

    @Override
    public ProhibitAppListReplyInfo getProhibitAppList(String deviceVersion, int controlType) {
        ProhibitAppListReplyInfo replyInfo = null;
        HashMap<String, String> systemParams = new HashMap<String, String>();
        systemParams.put("deviceVersion", deviceVersion);
        // The only extra field compared with the one-argument overload; the int is sent as its
        // decimal text, for example 2 becomes "2".
        systemParams.put("controlType", String.valueOf(controlType));
        systemParams.put("accessToken", getHiSDKInfo().getToken());
        systemParams.put("msgVersion", "513");
        systemParams.put("msgType", "256");
        systemParams.put("msgId", "66");

        systemParams.put("version", getHiSDKInfo().getVersion());
        systemParams.put("timeStamp", (System.currentTimeMillis() / 1000) + "");
        systemParams.put("format", String.valueOf(0));
        systemParams.put("languageId", getHiSDKInfo().getLanguageId());
        String url = assembleUrl("pds/getProhibitAppList", systemParams);
        String contentReply = HttpClient2.get(url, "UTF-8");
        try {
            replyInfo = ResponseParser2.parseProhibitAppListReply(contentReply);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return replyInfo;
    }


    @Override
    public CachePolicyStrategy getPdsCaresource(HashMap<String, String> systemParam) {
        CachePolicyStrategy cache = null;
        // setSystemParameters adds the common fields into the caller's map, which is therefore
        // changed and then used as the query string.
        setSystemParameters(systemParam);
        String url = assembleUrl("pds/caresource", systemParam);
        String jsonString = HttpClient2.get(url, "UTF-8");
        try {
            cache = ResponseParser2.parseCachePolicyStrategy(jsonString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cache;
    }

    @Override
    public AreaListByLevelReplay getOrderedAreaListByLevel(String countryCode, String areaLevel) {
        AreaListByLevelReplay replay = null;
        HashMap<String, String> systemParam = new HashMap<String, String>();
        systemParam.put("countryCode", countryCode);
        systemParam.put("areaLevel", areaLevel);
        setSystemParameters(systemParam);
        String url = assembleUrl("pds/getOrderedAreaListByLevel", systemParam);
        // Area and weather lookups use the three-argument HttpClient2.get with 0, where the
        // domain-list calls use the two-argument form.
        String jsonString = HttpClient2.get(url, "UTF-8", 0);
        try {
            replay = ResponseParser2.parseAreaListByLevelReply(jsonString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return replay;
    }

    @Override
    public AreaListByLevelReplay getOrderedAreaListByParentId(String parentId) {
        AreaListByLevelReplay replay = null;
        HashMap<String, String> systemParam = new HashMap<String, String>();
        systemParam.put("parentId", parentId);
        setSystemParameters(systemParam);
        String url = assembleUrl("pds/getOrderedAreaListByParentId", systemParam);
        String jsonString = HttpClient2.get(url, "UTF-8", 0);
        try {
            // Reuses the level-list parser, so parent-id and hot-area lookups return the same bean
            // type as level lookups.
            replay = ResponseParser2.parseAreaListByLevelReply(jsonString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return replay;
    }

    @Override
    public AreaWeatherInfoReplay getAreaWeatherInfo(String city, String province, String areaId) {
        AreaWeatherInfoReplay replay = null;
        HashMap<String, String> systemParam = new HashMap<String, String>();
        systemParam.put("city", city);
        systemParam.put("province", province);
        systemParam.put("areaId", areaId);
        setSystemParameters(systemParam);
        String url = assembleUrl("pds/getAreaWeatherInfo", systemParam);
        String jsonString = HttpClient2.get(url, "UTF-8", 0);
        try {
            replay = ResponseParser2.parseAreaWeatherInfoReply(jsonString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return replay;
    }

    @Override
    public AreaListByLevelReplay getHotAreaList() {
        AreaListByLevelReplay replay = null;
        HashMap<String, String> systemParam = new HashMap<String, String>();
        // No fields of its own; the query holds only what setSystemParameters adds.
        setSystemParameters(systemParam);
        String url = assembleUrl("pds/getHotAreaList", systemParam);
        String jsonString = HttpClient2.get(url, "UTF-8", 0);
        try {
            replay = ResponseParser2.parseAreaListByLevelReply(jsonString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return replay;
    }

    @Override
    public void setAppServiceDomainList(String appVersion) {
        // Replaces the static domain list on HiCloudServiceFactory with the fresh result; a failed
        // parse stores null there instead of keeping the earlier list.
        HiCloudServiceFactory.domainListReplyInfo = this.getAppServiceDomainList(appVersion);

    }

    @Override
    public void setAppServiceDomainList(String appVersion, String refAppKey) {
        // Only appVersion and refAppKey are set here; the map overload adds token, message fields,
        // version, timestamp and language before requesting SERVICE_LIST.
        HashMap<String, String> systemParams = new HashMap<String, String>();
        systemParams.put("appVersion", appVersion);
        systemParams.put("refAppKey", refAppKey);
        HiCloudServiceFactory.domainListReplyInfo = this.getAppServiceDomainList(systemParams);
    }


    @Override
    public AreaWeatherForecastInfoReply getAreaWeatherForecastInfo(String city, String province, String areaId) {
        AreaWeatherForecastInfoReply replay = null;
        HashMap<String, String> systemParam = new HashMap<String, String>();
        systemParam.put("city", city);
        systemParam.put("province", province);
        systemParam.put("areaId", areaId);
        setSystemParameters(systemParam);
        String url = assembleUrl("pds/getAreaWeatherForecastInfo", systemParam);
        String jsonString = HttpClient2.get(url, "UTF-8", 0);
        try {
            replay = ResponseParser2.parseAreaWeatherForecastReply(jsonString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return replay;
    }


	@Override
	public DomainListReplyInfo getAppServiceDomainListWithoutToken(String deviceId, String appVersion, String refAppKey) {
		// Builds the list query by hand with no accessToken or message fields, sending deviceId
		// and refAppKey and a fixed version string instead of the HiSDKInfo version; only
		// languageId is taken from HiSDKInfo.
		HiSDKInfo hiSDKBasic = getHiSDKInfo();

		HashMap<String, String> systemParams = new HashMap<String, String>();
		systemParams.put("refAppKey", refAppKey);
		systemParams.put("deviceId", deviceId);
		systemParams.put("appVersion", appVersion);
		systemParams.put("version", "7.4");
		systemParams.put("timeStamp", (System.currentTimeMillis() / 1000) + "");
		systemParams.put("format", String.valueOf(0));
		systemParams.put("languageId", hiSDKBasic.getLanguageId());
		String url = assembleUrl(SERVICE_LIST , systemParams);
		String contentReply = HttpClient2.get(url, "UTF-8");
		try {
			return ResponseParser2.parseDomainListReply(contentReply);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
    
    
    @Override
    public AdPicReplyInfo getAppAdPic(HashMap<String , String> systemParams){
	// Goes to the app-store advertising path through HttpClient2.fetch rather than get; the
	// caller's map receives the common fields and is then reused for the URL.
	setSystemParameters(systemParams);
	String uuURL = assembleUrl("appstoreapi/appadversing/getAppAdPic",systemParams);
	String contentReply  = HttpClient2.fetch(uuURL, "UTF-8",true,1);
	AdPicReplyInfo replyInfo = null;
	try {
	    replyInfo = ResponseParser2.parseAdPicReply(contentReply);
	} catch (IOException e) {
	    e.printStackTrace();
	}
	return replyInfo;
    }

    @Override
    public ReplyInfo getCommonInfo(HashMap<String , String> systemParams){
	setSystemParameters(systemParams);
	String uuURL = assembleUrl("appstoreapi/appadversing/getCommonInfo",systemParams);
	String contentReply  = HttpClient2.fetch(uuURL, "UTF-8",true,1);
	ReplyInfo replyInfo = null;
	
	try {
	    // Parsed into the generic ReplyInfo rather than a dedicated bean.
	    replyInfo = ResponseParser2.parseJsonReply(contentReply);
	} catch (IOException e) {
	    e.printStackTrace();
	}
	return  replyInfo;
    }

    @Override
    public WeatherWarningReply getAreaWeatherWarningInfo(String city, String province, String areaId) {
        // Takes the same city, province and areaId fields as the current-weather and forecast
        // lookups; only the path and parser differ.
        WeatherWarningReply replay = null;
        HashMap<String, String> systemParam = new HashMap<String, String>();
        systemParam.put("city", city);
        systemParam.put("province", province);
        systemParam.put("areaId", areaId);
        setSystemParameters(systemParam);
        String url = assembleUrl("pds/getAreaWeatherWarningInfo", systemParam);
        String jsonString = HttpClient2.get(url, "UTF-8", 0);
        try {
            replay = ResponseParser2.parseWeatherWarningReply(jsonString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return replay;
    }

    @Override
    public LocalAreaInfoReply getLocalAreaInfo() {
        LocalAreaInfoReply replay = null;
        HashMap<String, String> systemParam = new HashMap<String, String>();
        // Sends only the common fields added by setSystemParameters.
        setSystemParameters(systemParam);
        String url = assembleUrl("pds/getLocalAreaInfo", systemParam);
        String jsonString = HttpClient2.get(url, "UTF-8", 0);
        try {
            replay = ResponseParser2.parseLocalAreaInfoReply(jsonString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return replay;
    }

    @Override
    public CallCenterReplyInfo getCallCenter(String countrycode) {
        CallCenterReplyInfo replay = null;
        HashMap<String, String> systemParam = new HashMap<String, String>();
        // Sent under the lowercase key countrycode, unlike countryCode in the level lookup, so the
        // key spelling must stay as written.
        systemParam.put("countrycode", countrycode);
        setSystemParameters(systemParam);
        String url = assembleUrl("pds/getCallCenter", systemParam);
        String jsonString = HttpClient2.get(url, "UTF-8", 0);
        try {
            replay = ResponseParser2.parseCallCenterReply(jsonString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return replay;
    }

}
