/*
 * VIP cloud contract for play history and favorites. The download and query calls take a parameter
 * map, while playHistoryUpload, favoriteUpload and favoriteDelete take their params as a single
 * String; every call returns a raw String. getService delegates to
 * VIPCloudServiceImpl.getInstance.
 */
package com.bradalor.cloud.sdk.service;

import com.bradalor.cloud.sdk.service.impl.VIPCloudServiceImpl;
import com.ju.lib.datacommunication.network.http.IHttpApi;

import java.util.HashMap;

public abstract class VIPCloudService extends HiCloudService {
    protected IHttpApi httpApi;

    protected VIPCloudService(IHttpApi httpApi) {
        this.httpApi = httpApi;
    }

    public static VIPCloudService getService(IHttpApi httpApi) {
        return VIPCloudServiceImpl.getInstance(httpApi);
    }

    public abstract String playHistoryDownload(String url, boolean isNeedRequestHeader,
                                               HashMap<String, String> params);

    /**
     * Here params is one String rather than a key/value map, so the caller builds the whole
     * payload itself before calling.
     */
    public abstract String playHistoryUpload(String url, boolean isNeedRequestHeader, String params);

    public abstract String favoriteQuery(String url, boolean isNeedRequestHeader,
                                         HashMap<String, String> params);

    public abstract String favoriteDownload(String url, boolean isNeedRequestHeader,
                                            HashMap<String, String> params);

    public abstract String favoriteUpload(String url, boolean isNeedRequestHeader, String params);

    public abstract String favoriteDelete(String url, boolean isNeedRequestHeader, String params);

    public abstract String favoriteUniversalDownload(String url, boolean isNeedRequestHeader, HashMap<String, String> params);

}
