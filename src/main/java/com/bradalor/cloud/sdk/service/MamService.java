/*
 * Abstract content API with a filter-value detail lookup and a lookup by ids. getService returns
 * whatever MamServiceImpl.getInstance yields, and the constructor stores the client in httpApi.
 */
package com.bradalor.cloud.sdk.service;

import com.bradalor.cloud.sdk.service.impl.MamServiceImpl;
import com.ju.lib.datacommunication.network.http.IHttpApi;

import java.util.HashMap;

public abstract class MamService extends HiCloudService {

    protected IHttpApi httpApi;

    protected MamService(IHttpApi api) {
        httpApi = api;
    }

    public static MamService getService(IHttpApi api) {

        return MamServiceImpl.getInstance(api);
    }

    public abstract String getContentDetailByFilterValue(String host, boolean isHttps, HashMap<String, String> params);
    
    /**
     * Takes the ids as a JSON string instead of a parameter map.
     */
    public abstract String getContentListByIds(String host, boolean isHttps, String jsonStr);

}
