/*
 * Holds one process-wide service that sends parameter maps to three image endpoints and returns
 * the raw response text. getInstance creates it once, refreshes it on later calls, and always sets
 * the caller's SDK info, so the most recent caller's settings apply to every request. Each request
 * method returns null without any network call when params are null or empty.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.http.HttpClient2;
import com.zalmevik.hitv.hicloud.service.IntenlligentImageService;

import java.util.HashMap;

public class IntelligentImageServiceImpl extends IntenlligentImageService{
	
	/**
	 * Volatile, so double-checked creation publishes a fully built object to other threads.
	 */
	private static volatile IntenlligentImageService instance;
	protected IntelligentImageServiceImpl(HiSDKInfo sdkInfo) {
		super(sdkInfo);
	}
	public static IntenlligentImageService getInstance(HiSDKInfo sdkInfo) {
	    if (instance == null) {
	      synchronized (IntelligentImageServiceImpl.class) {
	        if (instance == null) {
	          instance = new IntelligentImageServiceImpl(sdkInfo);
	        }
	      }
	    } else {
	      instance.refresh(sdkInfo);
	    }
	    instance.setHiSDKInfo(sdkInfo);
	    return instance;
	  }
	@Override
	public String imageRequest(HashMap<String, String> params) {
	    String xml = null;
	    if(params==null || params.size() == 0)
	    	return xml;
	    String url = assembleUrl("image/request");
	    // Sent via doRequest as UTF-8; the reply is passed back unparsed.
	    xml = HttpClient2.doRequest(url,"UTF-8",params,true,1);
	    return xml;
	}
	@Override
	public String imageCompare(HashMap<String, String> params) {
	    String xml = null;
	    if(params==null || params.size() == 0)
	    	return xml;
	    String url = assembleUrl("image/compare");
	    xml = HttpClient2.doRequest(url,"UTF-8",params,true,1);
	    return xml;
	}
	@Override
	public String v1person(HashMap<String, String> params) {
	    String xml = null;
	    if(params==null || params.size() == 0)
	    	return xml;
	    String url = assembleUrl("v1/person");
	    xml = HttpClient2.doRequest(url,"UTF-8",params,true,1);
	    return xml;
	}

}
