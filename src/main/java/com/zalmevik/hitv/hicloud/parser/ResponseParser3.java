/*
 * Parses JSON replies whose fields sit under a top-level "response" object, one into a
 * LatestVersionInfoRely and one into a BaseInfo. Both return null on empty input or malformed
 * JSON. Both take status from resultCode and, when errorCode is not empty, return early with only
 * an ErrorInfo filled in.
 */
package com.zalmevik.hitv.hicloud.parser;

import com.zalmevik.hitv.hicloud.bean.global.BaseInfo;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.bean.remotectl.LatestVersionInfoRely;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装返回对象的解析逻辑
 *
 */
public class ResponseParser3 {
	/**
	 * 查询最新版本号的返回解析
	 * @throws IOException
	 */
	public static LatestVersionInfoRely parseLatestVersion(String input)throws IOException {
		LatestVersionInfoRely rely=null;
        try{
	        // The empty check sits inside the try, so empty input returns null before any object
	        // is built.
	        if(SDKUtil.isEmpty(input)){
	        	return null;
			}
		         rely = new LatestVersionInfoRely();
			    JSONObject jobj =
				    new JSONObject(input);
	       // A missing or non-object "response" throws JSONException, and the method returns null
	       // from the catch.
	       JSONObject responseJson =jobj.getJSONObject("response");
	       // optInt gives 0 when resultCode is missing or not numeric, so the status becomes "0";
	       // a resultCode of 200 becomes "200".
	       rely.setStatus(String.valueOf(responseJson.optInt("resultCode"))); 
	       // optString gives "" for a missing key, so only a non-empty errorCode leads to the
	       // error path, and the version fields are then left unset.
	       if(!SDKUtil.isEmpty(responseJson.optString("errorCode"))){
	    	  
	    	   ErrorInfo info = new ErrorInfo();
	    	   info.setErrorCode(responseJson.optString("errorCode"));
			   info.setErrorName(responseJson.optString("errordesc"));
			   rely.setErrorInfo(info);
			   return rely;
	       }
	       // A missing key becomes an empty string here, not null.
	       rely.setLatestVersion(responseJson.optString("latestVersion"));
	       rely.setMd5sum(responseJson.optString("md5sum"));
	       rely.setResourceFile(responseJson.optString("resourceFile"));	
	       rely.setUpgradeFlag(responseJson.optString("upgradeFlag"));
        }
        catch(JSONException ex){
        	ex.printStackTrace();
        	return null;
        }
		return rely;
	}
	/**
	 * 基础返回信息的解析
	 * @throws IOException
	 */
	public static BaseInfo parseBaseInfo(String input)throws IOException {
		BaseInfo info=null;
		
		try{
			if(SDKUtil.isEmpty(input)){
	        	return null;
			}
			     info = new BaseInfo();
			    JSONObject jobj =
				    new JSONObject(input);
	       JSONObject responseJson =jobj.getJSONObject("response");
	       // Works as in parseLatestVersion: a missing resultCode gives "0", and a non-empty
	       // errorCode returns before desc is read.
	       info.setStatus(String.valueOf(responseJson.optInt("resultCode"))); 
	       if(!SDKUtil.isEmpty(responseJson.optString("errorCode"))){
	    	   ErrorInfo errorInfo = new ErrorInfo();
	    	   errorInfo.setErrorCode(responseJson.optString("errorCode"));
	    	   errorInfo.setErrorName(responseJson.optString("errordesc"));
	    	   info.setErrorInfo(errorInfo);
			     return info;
				}			    
	       info.setDesc(responseJson.optString("desc"));
		}
		catch(JSONException ex){
			ex.printStackTrace();
			return null;
		}
		
		return info;
	}
}
