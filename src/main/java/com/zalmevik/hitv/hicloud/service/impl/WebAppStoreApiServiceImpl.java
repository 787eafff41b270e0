/*
 * Provides a shared service instance for the web app-store recommendation call, which adds common
 * fields to the caller's map, builds a query URL and returns the raw text from HttpClient2.fetch.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.http.HttpClient2;
import com.zalmevik.hitv.hicloud.service.WebAppAtoreApiService;

import java.util.HashMap;

public class WebAppStoreApiServiceImpl extends WebAppAtoreApiService{
	
    private static volatile WebAppAtoreApiService instance = null;

    protected WebAppStoreApiServiceImpl(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }
    
    /**
     * Double-checked creation on this class's lock; an existing instance is refreshed, and both
     * paths then store the passed HiSDKInfo.
     */
    public static WebAppAtoreApiService getInstance4(HiSDKInfo hiSDKInfo) {
        if (instance == null) {
            synchronized (WebAppStoreApiServiceImpl.class) {
                if (instance == null) {
                    instance = new WebAppStoreApiServiceImpl(hiSDKInfo);
                }
            }
        } else {
        	instance.refresh(hiSDKInfo);
        }
        instance.setHiSDKInfo(hiSDKInfo);
        return instance;
    }

	@Override
	public String getRecommendInfo(HashMap<String, String> systemParms) {
		   // A null map becomes an empty one, so the request is still sent carrying only the
		   // common fields.
		   if (systemParms == null) systemParms = new HashMap<String, String>();
	        setSystemParameters(systemParms);
	        String url = assembleUrl("webappstoreapi/recommend/getRecommendInfo", systemParms);
	        return HttpClient2.fetch(url, "UTF-8", true, 1);
	}  	

}
