/*
 * Implements the video-on-demand calls as one shared instance whose methods each turn a parameter
 * map into a single HttpClient2 call and return the raw response text without parsing it. Each
 * method first makes sure it has a non-null map, then lets the inherited setSystemParameters add
 * its values, then builds the URL from a fixed path and sends it. Lookups pass the map to
 * assembleUrl(path, map), so the values travel in the URL, and call request with true and 1. The
 * other calls build a bare URL and hand the map to request as a separate argument.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.http.HttpClient2;
import com.zalmevik.hitv.hicloud.service.VodAppTvService;

import java.util.HashMap;

/**
 * 点播模块内部接口实现类
 */
public class VodAppTvServiceImpl extends VodAppTvService {

	/**
	 * Shared by every caller. It is volatile so that a thread which sees it non-null outside the
	 * lock also sees a fully constructed object.
	 */
	private static volatile VodAppTvService instance;

	/**
	 * Protected, so callers normally get the shared object through getInstance.
	 */
	protected VodAppTvServiceImpl(HiSDKInfo hiSDKInfo) {
		super(hiSDKInfo);
	}

	/**
	 * Creates the single instance lazily with double-checked locking and retargets it on every
	 * call. On the first call the info goes to the constructor, and on later calls it goes to
	 * refresh. Both paths then store it with setHiSDKInfo, so the shared object carries the info
	 * from the most recent call, and that info applies to every caller.
	 */
	public static VodAppTvService getInstance(HiSDKInfo hiSDKInfo) {
		if (instance == null) {
			// The second null check inside the lock stops two threads that both saw null from each
			// building an instance.
			synchronized (VodAppTvServiceImpl.class) {
				if (instance == null) {
					instance = new VodAppTvServiceImpl(hiSDKInfo);
				}
			}
		} else {
			// Reached only when an instance existed before this call, so a freshly built instance
			// is not refreshed.
			instance.refresh(hiSDKInfo);
		}

		// Runs on both paths, including right after construction.
		instance.setHiSDKInfo(hiSDKInfo);

		return instance;
	}
	
	@Override
	public String search(HashMap<String, String> parameters) {
		String result;
		// A null map is replaced so that setSystemParameters and assembleUrl always get a map. A
		// non-null caller map is passed on as the same object and is not copied.
		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}

		// The returned value is discarded, so the system values must end up inside this same map
		// to reach the URL.
		setSystemParameters(parameters);

		String url = assembleUrl("vodapptv/vod/search", parameters);

		// The response text is returned unchanged, and any parsing is left to the caller.
		result = HttpClient2.request(url, "UTF-8", true, 1);

		return result;
	}

	@Override
	public String getCategory(HashMap<String, String> parameters) {
		String result;
		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}

		setSystemParameters(parameters);

		String url = assembleUrl("vodapptv/vod/category", parameters);

		result = HttpClient2.request(url, "UTF-8", true, 1);

		return result;
	}

	@Override
	public String getCategoryVideoList(HashMap<String, String> parameters) {
		String result;
		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}

		setSystemParameters(parameters);

		// The category calls use nested paths, vod/category/videolist and vod/category/filters,
		// built the same way as search.
		String url = assembleUrl("vodapptv/vod/category/videolist", parameters);

		result = HttpClient2.request(url, "UTF-8", true, 1);

		return result;
	}


	@Override
	public String getCategoryFilters(HashMap<String, String> parameters) {
		String result;
		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}

		setSystemParameters(parameters);

		String url = assembleUrl("vodapptv/vod/category/filters", parameters);

		result = HttpClient2.request(url, "UTF-8", true, 1);

		return result;
	}


	@Override
	public String getDetails(String assetId, HashMap<String, String> parameters) {
		String result;
		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}

		setSystemParameters(parameters);
		
		// assetId is joined into the path as it stands, with no encoding here, so a null assetId
		// becomes the text vodapptv/vod/details/null.
		String url = assembleUrl("vodapptv/vod/details/"+assetId, parameters);

		result = HttpClient2.request(url, "UTF-8", true, 1);
		
		return result;
	}

	@Override
	public String addCollect(String assetId, HashMap<String, String> parameters){
		String result;
		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}

		setSystemParameters(parameters);

		// Only the path goes into the URL. The map, system values included, is handed to request
		// as the third argument instead of the boolean.
		String url = assembleUrl("vodapptv/vod/collect/add/"+assetId);

		result = HttpClient2.request(url, "UTF-8", parameters, 1);

		return result;
	}

	@Override
	public String getCollectionsBrief(String cpCode, HashMap<String, String> parameters) {
		String result;
		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}

		setSystemParameters(parameters);

		// cpCode forms the last path segment, while the map still goes into the URL.
		String url = assembleUrl("vodapptv/vod/collections/brief/"+cpCode, parameters);

		result = HttpClient2.request(url, "UTF-8", true, 1);

		return result;
	}

	@Override
	public String addWatchhistory(HashMap<String, String> parameters){
		String result;
		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}

		setSystemParameters(parameters);

		// Same bare-URL form as addCollect. This path differs from the one watchhistoryAdd uses,
		// vod/new/watchhistory/add.
		String url = assembleUrl("vodapptv/vod/watchhistory/add");

		result = HttpClient2.request(url, "UTF-8", parameters, 1);

		return result;
	}

	@Override
	public String getWatchhistoryBrief(String cpCode, HashMap<String, String> parameters){
		String result;
		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}

		setSystemParameters(parameters);

		String url = assembleUrl("vodapptv/vod/watchhistory/brief/"+cpCode, parameters);

		result = HttpClient2.request(url, "UTF-8", true, 1);

		return result;
	}

	@Override
	public String delWatchhistory(HashMap<String, String> parameters){
		String result;
		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}

		setSystemParameters(parameters);

		String url = assembleUrl("vodapptv/vod/watchhistory/del");

		result = HttpClient2.request(url, "UTF-8", parameters, 1);

		return result;
	}

	@Override
	public String delallWatchhistory(String cpCodeCsv) {
		String result;
		
		// A fresh map is always used, so only the system values are sent, and the selection comes
		// entirely from cpCodeCsv in the path.
		HashMap<String, String> parameters = new HashMap<String, String>();
	
		setSystemParameters(parameters);
		
		// The string is appended to the path unchanged, with no splitting or encoding here.
		String url = assembleUrl("vodapptv/vod/watchhistory/delall/"+cpCodeCsv);

		result = HttpClient2.request(url, "UTF-8", parameters, 1);
		
		return result;
	}

	@Override
	public String searchKeyWords(HashMap<String, String> parameters) {
		String result;
		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}

		setSystemParameters(parameters);

		String url = assembleUrl("vodapptv/vod/searchKeyWords", parameters);

		result = HttpClient2.request(url, "UTF-8", true, 1);

		return result;
	}

	@Override
	public String subscribeVideo(HashMap<String, String> parameters) {
		String result;
		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}

		setSystemParameters(parameters);

		// subscribeVideo and unsubscribeVideo both send the map beside a bare URL and differ only
		// in the last path segment.
		String url = assembleUrl("vodapptv/vod/subscribeVideo");

		result = HttpClient2.request(url, "UTF-8", parameters, 1);

		return result;
	}

	@Override
	public String getWeixinPagedata(HashMap<String, String> parameters) {
		String result;
		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}

		setSystemParameters(parameters);

		// This path sits directly under vodapptv rather than under vodapptv/vod.
		String url = assembleUrl("vodapptv/pagedata", parameters);
		
		result = HttpClient2.request(url, "UTF-8", true, 1);
		
		return result;
	}

	@Override
	public String getHotwords(HashMap<String, String> parameters) {
		String result;
		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}

		setSystemParameters(parameters);

		String url = assembleUrl("vodapptv/vod/hotwords", parameters);

		result = HttpClient2.request(url, "UTF-8", true, 1);

		return result;
	}

	@Override
	public String unsubscribeVideo(HashMap<String, String> parameters) {
		String result;
		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}

		setSystemParameters(parameters);

		String url = assembleUrl("vodapptv/vod/unsubscribeVideo");

		result = HttpClient2.request(url, "UTF-8", parameters, 1);

		return result;
	}
	@Override
	public String appdetails(HashMap<String, String> parameters) {
		String result;
		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}

		setSystemParameters(parameters);

		String url = assembleUrl("vodapptv/vod/appdetails", parameters);
		
		result = HttpClient2.request(url, "UTF-8", true, 1);

		return result;
	}

	@Override
	public String getcommentlist(HashMap<String, String> parameters) {
		String result;
		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}

		setSystemParameters(parameters);

		// The comment calls use the wechattvcomment/api prefix instead of vodapptv.
		String url = assembleUrl("wechattvcomment/api/getcommentlist", parameters);
		
		result = HttpClient2.request(url, "UTF-8", true, 1);

		return result;
	}
	@Override
	public String usercomment(HashMap<String, String> parameters) {
		String result;
		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}

		setSystemParameters(parameters);

		String url = assembleUrl("wechattvcomment/api/usercomment");
		
		result = HttpClient2.request(url, "UTF-8", parameters, 1);

		return result;
	}

	@Override
	public String appcollectAdd(HashMap<String, String> parameters) {
		String result;
		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}

		setSystemParameters(parameters);

		// App collections use vod/appcollect/add and del. These are separate from addCollect,
		// which puts the asset id in the path.
		String url = assembleUrl("vodapptv/vod/appcollect/add");
		
		result = HttpClient2.request(url, "UTF-8", parameters, 1);

		return result;
	}

	@Override
	public String appcollectDel(HashMap<String, String> parameters) {
		String result;
		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}

		setSystemParameters(parameters);

		String url = assembleUrl("vodapptv/vod/appcollect/del");
		
		result = HttpClient2.request(url, "UTF-8", parameters, 1);

		return result;
	}

	@Override
	public String watchhistoryAdd(HashMap<String, String> parameters) {
		String result;
		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}

		setSystemParameters(parameters);

		String url = assembleUrl("vodapptv/vod/new/watchhistory/add");
		
		result = HttpClient2.request(url, "UTF-8", parameters, 1);

		return result;
	}

	@Override
	public String contentBrowser(HashMap<String, String> parameters) {
		String result;
		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}

		setSystemParameters(parameters);

		// The map goes to request rather than into the URL.
		String url = assembleUrl("vodapptv/vod/contentBrowser");
		
		result = HttpClient2.request(url, "UTF-8", parameters, 1);
		
		return result;
	}

	@Override
	public String getVodRec(HashMap<String, String> parameters) {
		String result;
		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}

		setSystemParameters(parameters);

		String url = assembleUrl("vodapptv/vod/rec", parameters);
		
		result = HttpClient2.request(url, "UTF-8", true, 1);

		return result;
	}

	@Override
	public String getVodMedias(HashMap<String, String> parameters) {
		String result;
		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}

		setSystemParameters(parameters);

		String url = assembleUrl("vodapptv/vod/medias", parameters);
		
		result = HttpClient2.request(url, "UTF-8", true, 1);
		
		return result;
	}



	@Override
	public String getPersonInfo(HashMap<String, String> parameters) {
		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}
		setSystemParameters(parameters);
		String url = assembleUrl("vodapptv/vod/personinfo", parameters);
		// Same steps as the other lookups, returning the request result directly.
		return HttpClient2.request(url, "UTF-8", true, 1);
	}
}
