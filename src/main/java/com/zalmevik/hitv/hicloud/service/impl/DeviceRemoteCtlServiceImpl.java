/*
 * Remote-control client behind one shared instance: each method adds the base class's common
 * parameters, builds a URL from a fixed path, sends the request through HttpClient2 and parses the
 * reply with ResponseParser3 into a bean. If parsing throws IOException the stack trace is printed
 * and null is returned.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import com.zalmevik.hitv.hicloud.bean.global.BaseInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.bean.remotectl.LatestVersionInfoRely;
import com.zalmevik.hitv.hicloud.http.HttpClient2;
import com.zalmevik.hitv.hicloud.parser.ResponseParser3;
import com.zalmevik.hitv.hicloud.service.DeviceRemoteCtlService;

import java.io.IOException;
import java.util.HashMap;

public class DeviceRemoteCtlServiceImpl extends DeviceRemoteCtlService{

	private static volatile DeviceRemoteCtlService instance = null;
	
	protected DeviceRemoteCtlServiceImpl(HiSDKInfo hiSDKInfo) {
		super(hiSDKInfo);
	}
	
	/**
	 * Unlike the channel service, setHiSDKInfo runs after both branches, so the instance holds the
	 * hiSDKInfo from the latest call even on the constructing call.
	 */
	public static DeviceRemoteCtlService getInstance(HiSDKInfo hiSDKInfo) {
		if(null == instance){
			synchronized (DeviceRemoteCtlServiceImpl.class) {
				if(null == instance){
					instance = new DeviceRemoteCtlServiceImpl(hiSDKInfo);
				}
			}
		}else{
			instance.refresh(hiSDKInfo);
		}
		instance.setHiSDKInfo(hiSDKInfo);
		return instance;
	}

	@Override
	public LatestVersionInfoRely getLatestVersionInfo(String localVersion) {
		HashMap<String, String> params = new HashMap<String,String>();
		params.put("localVersion", localVersion);
		// Parameters here go into the URL; uploadCmdResult instead builds the URL from the path
		// alone and hands the map to the request.
		addCommonParams(params);
		String url = assembleUrl("device/remoteCtl/getLatestVersionInfo", params);
		String result = HttpClient2.request(url, "UTF-8", 1);
		LatestVersionInfoRely bean = null;
		try {
			bean = ResponseParser3.parseLatestVersion(result);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bean;
	}

	@Override
	public BaseInfo uploadCmdResult(HashMap<String, String> params) {
		if(params == null){
			params = new HashMap<String,String>();
		}
		// A non-null caller map is modified in place by addCommonParams, so the caller sees the
		// added common keys.
		addCommonParams(params);
		String url = assembleUrl("device/remoteCtl/uploadCmdResult");
		String result = HttpClient2.request(url, "UTF-8", params, 1);
		BaseInfo bean = null;
		try {
			bean = ResponseParser3.parseBaseInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bean;
	}

}
