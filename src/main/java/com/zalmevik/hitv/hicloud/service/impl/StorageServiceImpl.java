/*
 * Client for the cloud storage API. Each public method maps one operation to a path under the
 * "api" prefix, sends the caller's params, and parses the XML reply with XmlResponseParser2 into a
 * bean. Methods that use GET put params in the URL query through the two-argument assembleUrl. The
 * others POST params as the body to a URL that carries only the common SDK fields. Any exception
 * thrown during parsing is caught and printed and leaves the result null, so callers must treat
 * null as failure. getInstance returns one shared instance that is refreshed with each caller's
 * SDK info.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.bean.storage.DirInfo;
import com.zalmevik.hitv.hicloud.bean.storage.DiskUsageInfo;
import com.zalmevik.hitv.hicloud.bean.storage.DownUrlInfo;
import com.zalmevik.hitv.hicloud.bean.storage.FileBaseInfo;
import com.zalmevik.hitv.hicloud.bean.storage.FileCountInfo;
import com.zalmevik.hitv.hicloud.bean.storage.FileCountInfos;
import com.zalmevik.hitv.hicloud.bean.storage.FileDetailInfo;
import com.zalmevik.hitv.hicloud.bean.storage.FileInfo;
import com.zalmevik.hitv.hicloud.bean.storage.FileList;
import com.zalmevik.hitv.hicloud.bean.storage.StatusInfo;
import com.zalmevik.hitv.hicloud.bean.storage.UpdateInfo;
import com.zalmevik.hitv.hicloud.bean.storage.UploadMetaInfo;
import com.zalmevik.hitv.hicloud.bean.storage.UploaderInfo;
import com.zalmevik.hitv.hicloud.http.HttpClient2;
import com.zalmevik.hitv.hicloud.parser.XmlResponseParser2;
import com.zalmevik.hitv.hicloud.service.HiCloudStorageService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 云存储服务实现
 */
public class StorageServiceImpl extends HiCloudStorageService {

  /**
   * Volatile so that the double-checked creation in getInstance hands other threads a fully
   * constructed service.
   */
  private static volatile HiCloudStorageService instance;

  protected StorageServiceImpl(HiSDKInfo sdkInfo) {
    super(sdkInfo);
  }

  @Override
  protected void init() {
    super.init();
    HiSDKInfo sdkInfo = getHiSDKInfo();
    sdkInfo.setPrefix("api"); // 存储服务前缀为api
  }

  @Override
  protected String assembleUrl(String method) {
    HiSDKInfo sdkInfo = getHiSDKInfo();
    StringBuilder sb = new StringBuilder();
    sb.append("language_id").append("=").append(sdkInfo.getLanguageId())
        .append("&");
    sb.append("appPakageName").append("=")
        .append(sdkInfo.getPackageName()).append("&");
    sb.append("oauthToken").append("=").append(sdkInfo.getToken())
        .append("&");
    sb.append("version").append("=").append(sdkInfo.getVersion())
        .append("&");
    sb.append("format").append("=");
    // Format is "xml" only when the value is exactly "0"; any other value, such as "1", yields
    // "json".
    if (sdkInfo.getFormat().equals("0")) {
      sb.append("xml");
    } else {
      sb.append("json");
    }
    StringBuilder sbUrl = new StringBuilder();
    sbUrl.append("http://").append(sdkInfo.getDomainName()).append("/")
        .append(sdkInfo.getPrefix()).append("/").append(method).append("?")
        .append(sb);
    return sbUrl.toString();
  }
  
  /**
   * Caller params come first, each followed by "&", and the common fields come last. Values are
   * URL-encoded as UTF-8 and keys are not. The order follows the map's iteration order, so HashMap
   * order can vary. Example: {"path":"/a b"} gives ...?path=%2Fa+b&language_id=... A null map
   * produces the same URL as the one-argument form.
   */
  @Override
protected String assembleUrl(
		String method, Map<String, String> params) {
	  HiSDKInfo sdkInfo = getHiSDKInfo();
	    StringBuilder sb = new StringBuilder();
	    sb.append("language_id").append("=").append(sdkInfo.getLanguageId())
	        .append("&");
	    sb.append("appPakageName").append("=")
	        .append(sdkInfo.getPackageName()).append("&");
	    sb.append("oauthToken").append("=").append(sdkInfo.getToken())
	        .append("&");
	    sb.append("version").append("=").append(sdkInfo.getVersion())
	        .append("&");
	    sb.append("format").append("=");
	    if (sdkInfo.getFormat().equals("0")) {
	      sb.append("xml");
	    } else {
	      sb.append("json");
	    }
	    StringBuilder sbUrl = new StringBuilder();
	    sbUrl.append("http://").append(sdkInfo.getDomainName()).append("/")
	        .append(sdkInfo.getPrefix()).append("/").append(method).append("?");
	      if (params != null) {
	       Iterator itr = params.entrySet().iterator();
	        while(itr.hasNext()){
	          Map.Entry entry = (Map.Entry)itr.next();
	          String key = (String) entry.getKey(); 
	          String value = (String) entry.getValue(); 
	          
	          try {
	        	  // A null value is sent as an empty string, so the key still appears, as "key=&".
	        	  if(value==null){
	                  value = "";
	                }else{
	                  value = URLEncoder.encode(value, "UTF-8");
	                }
	          } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	          }
	          sbUrl.append(key).append("=").append(value).append("&");
	        }
	    }
	    // The last param's trailing "&" separates it from the common fields, so the query never
	    // ends with "&" or "?".
	    sbUrl.append(sb);
	    return sbUrl.toString();
}

  /**
   * The constructor uses only the first caller's info; later callers' info goes through refresh on
   * the existing instance.
   */
  public static HiCloudStorageService getInstance(HiSDKInfo sdkInfo) {
    if (instance == null) {
      synchronized (StorageServiceImpl.class) {
        if (instance == null) {
          instance = new StorageServiceImpl(sdkInfo);
        }
      }
    } else {
      instance.refresh(sdkInfo);
    }
    return instance;
  }

  /**
   * GET on sys/uploaderIp with params in the query; returns null when the reply does not parse.
   */
  @Override
  public UploaderInfo getUploaderInfo(HashMap<String, String> params) {
    String url = assembleUrl("sys/uploaderIp", params);
    String xml = HttpClient2.doGet(url, null);
    UploaderInfo uploaderInfo = null;
    try {
      uploaderInfo = XmlResponseParser2.parseUploaderInfo(xml);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return uploaderInfo;
  }

  @Override
  public UploadMetaInfo saveUploadMetaInfo(HashMap<String, String> params) {
    String url = assembleUrl("file/upload_meta");
    String xml = HttpClient2.doPost(url, null, params);
    UploadMetaInfo metaInfo = null;
    try {
      metaInfo = XmlResponseParser2.parseUploadMetaInfo(xml);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return metaInfo;
  }

  @Override
  public StatusInfo deleteFile(HashMap<String, String> params) {
    String url = assembleUrl("file/del");
    String xml = HttpClient2.doPost(url, null, params);
    StatusInfo statusInfo = null;
    try {
      statusInfo = XmlResponseParser2.parseStatusInfo(xml);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return statusInfo;
  }

  @Override
  public StatusInfo updateFileMetaData(HashMap<String, String> params) {
    String url = assembleUrl("file/update");
    String xml = HttpClient2.doPost(url, null, params);
    StatusInfo statusInfo = null;
    try {
      statusInfo = XmlResponseParser2.parseStatusInfo(xml);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return statusInfo;
  }

  @Override
  public FileList getFileList(HashMap<String, String> params) {
    String url = assembleUrl("dir/content", params);
    String xml = HttpClient2.doGet(url, null);
    FileList fileList = null;
    try {
      fileList = XmlResponseParser2.parseFileList(xml);
      // Runs each picture URL through decodeXMLTag in place. Entries without base info or without
      // a picture URL are skipped, so a single bare entry does not abort the list.
      if(fileList != null && fileList.getFileInfos() != null) {
    	  for(FileInfo f:fileList.getFileInfos()) {
    		  FileBaseInfo info = f.getFileBaseInfo();
    		  if(info == null) continue;
    		  String picUrl = info.getFilePicUrl();
    		  if(picUrl == null) continue;
    		  picUrl = decodeXMLTag(picUrl);
    		  info.setFilePicUrl(picUrl);
    	  }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return fileList;
  }

  @Override
  public FileList searchFileList(HashMap<String, String> params) {
    String url = assembleUrl("file/so", params);
    String xml = HttpClient2.doGet(url, null);
    FileList fileList = null;
    try {
      fileList = XmlResponseParser2.parseFileList(xml);
      if(fileList != null && fileList.getFileInfos() != null) {
    	  for(FileInfo f:fileList.getFileInfos()) {
    		  FileBaseInfo info = f.getFileBaseInfo();
    		  if(info == null) continue;
    		  String picUrl = info.getFilePicUrl();
    		  if(picUrl == null) continue;
    		  picUrl = decodeXMLTag(picUrl);
    		  info.setFilePicUrl(picUrl);
    	  }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return fileList;
  }

  @Override
  public DownUrlInfo obtainEffectiveUrl(HashMap<String, String> params) {
    String url = assembleUrl("file/dlurl", params);
    String xml = HttpClient2.doGet(url, null);
    DownUrlInfo downUrlInfo = null;
    try {
      downUrlInfo = XmlResponseParser2.parseDownUrlInfo(xml);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return downUrlInfo;
  }

  @Override
  public FileCountInfo getFileCount(HashMap<String, String> params) {
    String url = assembleUrl("dir/content_count", params);
    String xml = HttpClient2.doGet(url, null);
    FileCountInfo countInfo = null;
    try {
      countInfo = XmlResponseParser2.parseFileCountInfo(xml);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return countInfo;
  }

  @Override
  public FileCountInfos getShareFileCounts(HashMap<String, String> params) {
    String url = assembleUrl("file/shared", params);
    String xml = HttpClient2.doGet(url, null);
    FileCountInfos countInfo = null;
    try {
      countInfo = XmlResponseParser2.parseFileCountInfos(xml);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return countInfo;
  }

  @Override
  public FileCountInfos getUnReadFileInfo(HashMap<String, String> params) {
    String url = assembleUrl("file/unreads", params);
    String xml = HttpClient2.doGet(url, null);
    FileCountInfos countInfo = null;
    try {
      countInfo = XmlResponseParser2.parseFileCountInfos(xml);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return countInfo;
  }

  @Override
  public UpdateInfo copyFile(HashMap<String, String> params) {
    String url = assembleUrl("file/cp");
    String xml = HttpClient2.doPost(url, null, params);
    UpdateInfo updateInfo = null;
    try {
      updateInfo = XmlResponseParser2.parseObjectUpdateInfo(xml);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return updateInfo;
  }

  @Override
  public StatusInfo moveFile(HashMap<String, String> params) {
    String url = assembleUrl("file/mv");
    String xml = HttpClient2.doPost(url, null, params);
    StatusInfo statusInfo = null;
    try {
      statusInfo = XmlResponseParser2.parseStatusInfo(xml);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return statusInfo;
  }

  @Override
  public FileDetailInfo getFileDetail(HashMap<String, String> params) {
    String url = assembleUrl("file/info", params);
    String xml = HttpClient2.doGet(url, null);
    FileDetailInfo fileDetailInfo = null;
    try {
      fileDetailInfo = XmlResponseParser2.parseFileDetailInfo(xml);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return fileDetailInfo;
  }

  @Override
  public UpdateInfo makeDir(HashMap<String, String> params) {
    String url = assembleUrl("dir/mkdir");
    String xml = HttpClient2.doPost(url, null, params);
    UpdateInfo info = null;
    try {
      info = XmlResponseParser2.parseUpdateInfo(xml);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return info;
  }

  @Override
  public StatusInfo updateDirMetaData(HashMap<String, String> params) {
    String url = assembleUrl("dir/update");
    String xml = HttpClient2.doPost(url, null, params);
    StatusInfo info = null;
    try {
      info = XmlResponseParser2.parseStatusInfo(xml);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return info;
  }

  @Override
  public StatusInfo deleteDir(HashMap<String, String> params) {
    String url = assembleUrl("dir/del");
    String xml = HttpClient2.doPost(url, null, params);
    StatusInfo info = null;
    try {
      info = XmlResponseParser2.parseStatusInfo(xml);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return info;
  }

  @Override
  public DirInfo getDirDetail(HashMap<String, String> params) {
    String url = assembleUrl("dir/info");
    String xml = HttpClient2.doPost(url, null, params);
    DirInfo dirInfo = null;
    try {
      dirInfo = XmlResponseParser2.parseDirInfo(xml);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return dirInfo;
  }

  @Override
  public UpdateInfo copyDir(HashMap<String, String> params) {
    String url = assembleUrl("dir/cp");
    String xml = HttpClient2.doPost(url, null, params);
    UpdateInfo updateInfo = null;
    try {
      updateInfo = XmlResponseParser2.parseObjectUpdateInfo(xml);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return updateInfo;
  }

  @Override
  public StatusInfo moveDir(HashMap<String, String> params) {
    String url = assembleUrl("dir/mv");
    String xml = HttpClient2.doPost(url, null, params);
    StatusInfo info = null;
    try {
      info = XmlResponseParser2.parseStatusInfo(xml);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return info;
  }

  @Override
  public DiskUsageInfo getDiskUsageInfo(HashMap<String, String> params) {
    String url = assembleUrl("disk/du", params);
    String xml = HttpClient2.doGet(url, null);
    DiskUsageInfo diskUsageInfo = null;
    try {
      diskUsageInfo = XmlResponseParser2.parseDiskUsageInfo(xml);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return diskUsageInfo;
  }

  @Override
  public FileList getRubbishFileList(HashMap<String, String> params) {
    String url = assembleUrl("rub/list", params);
    String xml = HttpClient2.doGet(url, null);
    FileList fileList = null;
    try {
      fileList = XmlResponseParser2.parseFileList(xml);
      if(fileList != null && fileList.getFileInfos() != null) {
    	  for(FileInfo f:fileList.getFileInfos()) {
    		  FileBaseInfo info = f.getFileBaseInfo();
    		  if(info == null) continue;
    		  String picUrl = info.getFilePicUrl();
    		  if(picUrl == null) continue;
    		  picUrl = decodeXMLTag(picUrl);
    		  info.setFilePicUrl(picUrl);
    	  }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return fileList;
  }

  @Override
  public StatusInfo clearRubbish(HashMap<String, String> params) {
    String url = assembleUrl("rub/clr");
    String xml = HttpClient2.doPost(url, null, params);
    StatusInfo info = null;
    try {
      info = XmlResponseParser2.parseStatusInfo(xml);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return info;
  }

  @Override
  public StatusInfo recoveryRubbish(HashMap<String, String> params) {
    String url = assembleUrl("rub/recover");
    String xml = HttpClient2.doPost(url, null, params);
    StatusInfo info = null;
    try {
      info = XmlResponseParser2.parseStatusInfo(xml);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return info;
  }

  @Override
  public StatusInfo deleteRubbishFile(HashMap<String, String> params) {
    String url = assembleUrl("rub/file_clr");
    String xml = HttpClient2.doPost(url, null, params);
    StatusInfo info = null;
    try {
      info = XmlResponseParser2.parseStatusInfo(xml);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return info;
  }

  @Override
  public StatusInfo recoveryRubbishFile(HashMap<String, String> params) {
    String url = assembleUrl("rub/file_recover");
    String xml = HttpClient2.doPost(url, null, params);
    StatusInfo info = null;
    try {
      info = XmlResponseParser2.parseStatusInfo(xml);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return info;
  }

  @Override
  public StatusInfo clearRubbishDir(HashMap<String, String> params) {
    String url = assembleUrl("rub/dir_clr");
    String xml = HttpClient2.doPost(url, null, params);
    StatusInfo info = null;
    try {
      info = XmlResponseParser2.parseStatusInfo(xml);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return info;
  }

  @Override
  public StatusInfo recoveryRubbishDir(HashMap<String, String> params) {
    String url = assembleUrl("rub/file_recover");
    String xml = HttpClient2.doPost(url, null, params);
    StatusInfo info = null;
    try {
      info = XmlResponseParser2.parseStatusInfo(xml);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return info;
  }
}
