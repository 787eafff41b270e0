/*
 * Wraps one local file for upload through an SNSServiceImpl: the constructor checks the file, and
 * running the task sends it. The constructor rejects a missing file. When third-party blog IDs are
 * given, it fills the uploader's formatCache from the account service's blog bind status if that
 * cache is empty, then logs checkImageFormat against each blog's cached file types. call delegates
 * to upload, which either returns the uploader param's error or posts the file and parses the
 * reply into an UploadInfo.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.bean.account.BlogInfo;
import com.zalmevik.hitv.hicloud.bean.account.BlogStatusReply;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.bean.sns.FileFormatException;
import com.zalmevik.hitv.hicloud.bean.sns.UploadInfo;
import com.zalmevik.hitv.hicloud.bean.sns.UploaderParam;
import com.zalmevik.hitv.hicloud.factory.HiCloudServiceFactory;
import com.zalmevik.hitv.hicloud.parser.UploadResponseParser;
import com.zalmevik.hitv.hicloud.service.HiCloudAccountService;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

class FileUploadTask implements Callable {
  File file = null;
  /**
   * Holds formatCache, logTag and the upload helpers; its formatCache is shared by every task
   * built on the same uploader.
   */
  final SNSServiceImpl uploader;
	  
  public FileUploadTask(SNSServiceImpl uploaderTmp,String sourceFile,
      HiSDKInfo hiSDKInfo, List<String> thirdBlogIds) throws FileNotFoundException,
          FileFormatException {
	this.uploader = uploaderTmp;
    this.file = new File(sourceFile);
    
    if (!this.file.exists()) {
      throw new FileNotFoundException();
    }
    
    HiCloudAccountService  accountService = HiCloudServiceFactory.getHiCloudAccountService(hiSDKInfo);
    // With no blog IDs, one check with null types and a null blog is logged, and the cache is
    // neither read nor filled.
    if(thirdBlogIds==null || thirdBlogIds.size()==0){
    	SDKUtil.log(uploader.logTag,"file format: "+uploader.checkImageFormat(this.file,null,null));
    	return;
    }
    // Fill the per-blog file type cache on first use
    if(uploader.formatCache.isEmpty()){
  	  BlogStatusReply reply = accountService.getBlogBindStatus(hiSDKInfo.getToken());
  	  SDKUtil.log(uploader.logTag,"reply is empty ");  	  
  	  if(reply!=null){
  		  List<BlogInfo> list = reply.getBlogList();
  		  if(list != null && list.size()>0){
  			String blogIds =null;
  			for(int j=0;j<list.size();j++){
      			blogIds = String.valueOf(list.get(j).getBlogId());
      			SDKUtil.log(uploader.logTag,"blogIds: "+blogIds+" "+list.get(j).getFileTypes().length);
      			if(!TextUtils.isEmpty(blogIds)){
      				// Keys are blog IDs as strings, matching the string IDs in thirdBlogIds that
      				// the lookup below uses.
      				uploader.formatCache.put(blogIds, list.get(j).getFileTypes());      			
      			}
      		}
  		  }
  	  }	
    } 
    
    String blogToken = null;
    for(int i = 0; i<thirdBlogIds.size(); i++){
    	blogToken = thirdBlogIds.get(i);   
    	SDKUtil.log(uploader.logTag,"thirdBlogId: "+blogToken);
    	String imgFileTypes[]=null;
    	// An empty ID ends the constructor at once, so later IDs go unchecked; for ["12","","34"],
    	// 12 is checked, then a generic check runs, and 34 is skipped.
    	if(TextUtils.isEmpty(blogToken)){
    	  	SDKUtil.log(uploader.logTag,"file format: "+uploader.checkImageFormat(this.file,null,blogToken));	
    	  	return;
    	}
    	if(uploader.formatCache.containsKey(blogToken)){
    		  imgFileTypes = uploader.formatCache.get(blogToken);
    		  SDKUtil.log(uploader.logTag,"contains blog ID "+ blogToken +": "+uploader.checkImageFormat(this.file,imgFileTypes,blogToken));	
    	}else{
    		  SDKUtil.log(uploader.logTag,"imgFileTypes is empty "+uploader.checkImageFormat(this.file,null,blogToken));	
    	}    	
    }
    
  }

  /**
   * Returns an UploadInfo that carries only the error when the uploader param has one. It returns
   * null on an empty response, and also when parsing throws IOException, which is printed. Other
   * exceptions reach the caller.
   */
  public UploadInfo upload() throws Exception {
	UploaderParam uploaderParam = uploader.getUploaderParam();   
	  if(uploaderParam!=null&&uploaderParam.getErrorInfo()!=null){
		  UploadInfo uploadInfo = new UploadInfo();
		  uploadInfo.setErrorInfo(uploaderParam.getErrorInfo());
		  return uploadInfo;
	  }
    String uploadResponse = uploader.uploadFile(file,uploader.buildUploadUrl(uploader.getUploaderParam()));
    SDKUtil.log(uploader.logTag,"after upload: "+uploadResponse);
    if (TextUtils.isEmpty(uploadResponse)) {
      return null;
    }
    UploadResponseParser parser = new UploadResponseParser();
    UploadInfo uploadInfo = null;
    try {
      uploadInfo = parser.parseUploadInfo(uploadResponse);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return uploadInfo;
  }

  @Override
  public Object call() throws Exception {
    return upload();

  }

}
