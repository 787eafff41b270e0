/*
 * MAC-allocation client over one shared EsnService instance: both methods refuse a null map by
 * logging and returning null, then copy the caller's map so addCommonParams leaves the original
 * untouched. Each sends its request through HttpClient2, parses the reply with ResponseParser2,
 * and returns null if parsing throws IOException.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.hitv.hicloud.bean.basp.AllocNewMacReply;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.http.HttpClient2;
import com.zalmevik.hitv.hicloud.parser.ResponseParser2;
import com.zalmevik.hitv.hicloud.service.EsnService;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.util.HashMap;

public class EsnServiceImpl extends EsnService {
	
	private static volatile EsnService instance;
	
	protected EsnServiceImpl(HiSDKInfo hiSDKInfo) {
		super(hiSDKInfo);
	}
	
	/**
	 * Double-checked lazy creation; setHiSDKInfo is applied after either branch, so every call
	 * leaves the instance holding the info just passed.
	 */
	public static EsnService getInstance(HiSDKInfo hiSDKInfo) {
		if(null == instance){
			synchronized (EsnServiceImpl.class) {
				if(null == instance){
					instance = new EsnServiceImpl(hiSDKInfo);
				}
			}
			
		}else{
			instance.refresh(hiSDKInfo);
		}
		instance.setHiSDKInfo(hiSDKInfo);
		return instance;
	}

	@Override
	public AllocNewMacReply allocNewMac(HashMap<String, String> paramsMap) {
		if(paramsMap == null){
			SDKUtil.log("HttpHandler", "map is null");
			return null;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.putAll(paramsMap);
		addCommonParams(map);
		// allocNewMac puts the copied parameters into the URL and uses the two-argument request.
		String url = assembleUrl("esnservice/alloc_new_mac", map);
		String httpResult = HttpClient2.request(url, "UTF-8");
		AllocNewMacReply reply = null;
		try {
			reply = ResponseParser2.parseAllocNewMacReply(httpResult);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return reply;
	}
	
	@Override
	public ReplyInfo reportAllocNewMacEvent(HashMap<String, String> paramsMap) {
		if(paramsMap == null){
			SDKUtil.log("HttpHandler", "map is null");
			return null;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.putAll(paramsMap);
		addCommonParams(map);
		// Here the URL is built from the path alone and the parameters travel as the request's map
		// instead.
		String url = assembleUrl("esnservice/report_alloc_new_mac_event");
		String httpResult = HttpClient2.request(url, "UTF-8", map);
		ReplyInfo info = null;
		try {
			info = ResponseParser2.parseReplyInfo(httpResult);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return info;
	}
}
