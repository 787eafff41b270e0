/*
 * Wraps the HiCloud social-network API by turning each call into an HTTP request and returning a
 * bean or the raw reply text. Each call builds its URL from the shared HiSDKInfo, sends either a
 * GET with the arguments in the query string or a POST with them in the body, and parses the reply
 * with XmlResponseParser. A parse exception is printed and the method returns null. Sharing a
 * local picture runs three requests in order: uploadImage, then saveUploadMetaInfo, then the
 * share/pic post. Those steps pass data through the uploaderParam, uploaderInfo and storageService
 * fields, so they must run in that order.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.bean.sns.BlogList;
import com.zalmevik.hitv.hicloud.bean.sns.CommentList;
import com.zalmevik.hitv.hicloud.bean.sns.DelBlogCommentResult;
import com.zalmevik.hitv.hicloud.bean.sns.DesignCommentList;
import com.zalmevik.hitv.hicloud.bean.sns.FileFormatException;
import com.zalmevik.hitv.hicloud.bean.sns.ForwardBlogResult;
import com.zalmevik.hitv.hicloud.bean.sns.ProfileInfo;
import com.zalmevik.hitv.hicloud.bean.sns.ProfileList;
import com.zalmevik.hitv.hicloud.bean.sns.ShareResultInfo;
import com.zalmevik.hitv.hicloud.bean.sns.ShareType;
import com.zalmevik.hitv.hicloud.bean.sns.SpecifiedBlogCount;
import com.zalmevik.hitv.hicloud.bean.sns.UploadInfo;
import com.zalmevik.hitv.hicloud.bean.sns.UploaderParam;
import com.zalmevik.hitv.hicloud.bean.storage.StatusInfo;
import com.zalmevik.hitv.hicloud.bean.storage.UpdateInfo;
import com.zalmevik.hitv.hicloud.bean.storage.UploadMetaInfo;
import com.zalmevik.hitv.hicloud.bean.storage.UploaderInfo;
import com.zalmevik.hitv.hicloud.factory.HiCloudServiceFactory;
import com.zalmevik.hitv.hicloud.http.HttpClient2;
import com.zalmevik.hitv.hicloud.parser.XmlResponseParser;
import com.zalmevik.hitv.hicloud.service.HiCloudSNSService;
import com.zalmevik.hitv.hicloud.service.HiCloudStorageService;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Overrides the superclass hooks init and both assembleUrl forms, so every request below is
 * addressed through those two URL builders; the constructor is protected and callers obtain the
 * object through getInstance.
 */
public class SNSServiceImpl extends HiCloudSNSService {

    /**
     * Replaced from HiCloudServiceFactory on every uploadImage and saveUploadMetaInfo call with a
     * service built from the HiSDKInfo passed in, so it reflects the configuration of the latest
     * upload step.
     */
    private HiCloudStorageService storageService = null;

    /**
     * Set by uploadImage just before the upload task is submitted and read afterwards by
     * buildMetaData and saveUploadMetaInfo; because the service is a singleton, an upload started
     * before an earlier one finishes replaces it.
     */
    private UploaderParam uploaderParam;
    /**
     * Cached uploader address from the storage service; uploadImage reuses it while its status
     * parses to 0 and fetches a new one when it is null or the status is anything else.
     */
    UploaderInfo uploaderInfo = null;
    HashMap<String, String[]> formatCache = new HashMap<String, String[]>();
    String logTag = "SNSService";

    /**
     * Instantiates a new SNSServiceImpl
     * 
     * @param hiSDKInfo SDK configuration
     */
    protected SNSServiceImpl(HiSDKInfo hiSDKInfo) {
        // All configuration is held by the superclass; getInstance calls this constructor once and
        // reuses the object afterwards.
        super(hiSDKInfo);
    }

    @Override
    protected void init() {
        super.init();
        getHiSDKInfo().setPrefix("api");
    }

    final UploaderParam getUploaderParam() {
        return uploaderParam;
    }

    private void setUploaderParam(UploaderParam uploaderParam) {
        this.uploaderParam = uploaderParam;
    }

    @Override
    protected String assembleUrl(String baseUrl) {
        // Used by the POST calls below: only the SDK-wide parameters go into the query string,
        // while the caller's params travel in the request body.
        HiSDKInfo hisdkInfo = this.getHiSDKInfo();

        StringBuilder param = new StringBuilder();
        param.append("language_id").append("=").append(hisdkInfo.getLanguageId());
        param.append("&").append("appPakageName").append("=").append(hisdkInfo.getPackageName());
        param.append("&").append("oauthToken").append("=").append(hisdkInfo.getToken());
        param.append("&").append("version").append("=").append(hisdkInfo.getVersion());
        param.append("&").append("format").append("=");
        // Any format value other than "0" selects json, so only the exact string "0" yields xml.
        if (hisdkInfo.getFormat().equals("0")) {
            param.append("xml");
        } else {
            param.append("json");
        }
        return "http://" + hisdkInfo.getDomainName() + "/" + hisdkInfo.getPrefix() + "/" + baseUrl + "?" + param;
    }

    @Override
    protected String assembleUrl(String baseUrl, Map<String, String> args) {
        HiSDKInfo hisdkInfo = this.getHiSDKInfo();

        StringBuilder param = new StringBuilder();
        param.append("language_id").append("=").append(hisdkInfo.getLanguageId());
        param.append("&").append("appPakageName").append("=").append(hisdkInfo.getPackageName());
        param.append("&").append("oauthToken").append("=").append(hisdkInfo.getToken());
        param.append("&").append("version").append("=").append(hisdkInfo.getVersion());
        param.append("&").append("format").append("=");
        if (hisdkInfo.getFormat().equals("0")) {
            param.append("xml");
        } else {
            param.append("json");
        }
        StringBuilder sb = new StringBuilder();
        sb.append("http://").append(hisdkInfo.getDomainName()).append("/").append(hisdkInfo.getPrefix());
        sb.append("/").append(baseUrl).append("?");
        // A null map adds nothing, leaving only the SDK-wide parameters after '?'.
        if (args != null) {
            for (Map.Entry<String, String> entry : args.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    // Only values are percent-encoded as UTF-8, and a null value becomes an empty
                    // string; keys are appended as given. Example: "a b&c" becomes "a+b%26c".
                    // UTF-8 is a charset every JVM must support, so the catch is not reached in
                    // practice.
                    value = (value == null) ? "" : URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Arguments appear in the map's iteration order, which for a HashMap is not the
                // insertion order.
                sb.append(key).append("=").append(value).append("&");
            }
        }
        sb.append(param);
        return sb.toString();
    }

    /**
     * Shared singleton; volatile so the double-checked locking in getInstance publishes a fully
     * constructed object to other threads.
     */
    private static volatile HiCloudSNSService instance = null;

    /**
     * Get HiCloudSNSService instance
     * 
     * @param hiSDKInfo SDK configuration
     * @return HiCloudSNSService instance
     */
    public static HiCloudSNSService getInstance(HiSDKInfo hiSDKInfo) {
        // The first call constructs the service with the given configuration. Every later call
        // keeps the same object and passes the new configuration to refresh instead of building a
        // new one. A thread that finds the instance already created inside the lock returns it
        // without calling refresh.
        if (instance == null) {
            synchronized (SNSServiceImpl.class) {
                if (instance == null)
                    instance = new SNSServiceImpl(hiSDKInfo);
            }
        } else {
            instance.refresh(hiSDKInfo);
        }
        return instance;
    }

    /**
     * POST pattern shared by the write calls below: the caller's params are sent as the request
     * body to a URL that carries only SDK parameters, and the reply is parsed into a bean. Any
     * exception from the parser is printed and the method returns null, so null means the reply
     * could not be turned into a bean.
     */
    @Override
    public StatusInfo deleteBlog(HashMap<String, String> params) {
        String api = "weibo/del";
        String url = assembleUrl(api);
        StatusInfo statusInfo = null;
        String response = HttpClient2.post(url, null, params);
        try {
            statusInfo = XmlResponseParser.parseStatusInfo(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusInfo;
    }

    /**
     * Posts to the same weibo/repost endpoint as forwardBlog but parses the reply as StatusInfo,
     * while forwardBlog parses it as ForwardBlogResult.
     */
    @Override
    public StatusInfo repostBlog(HashMap<String, String> params) {
        String api = "weibo/repost";
        String url = assembleUrl(api);
        StatusInfo statusInfo = null;
        String response = HttpClient2.post(url, null, params);
        try {
            statusInfo = XmlResponseParser.parseStatusInfo(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusInfo;
    }

    /**
     * GET pattern shared by the read calls below: assembleUrl(api, params) URL-encodes params into
     * the query string, HttpClient2.get gets null as its second argument, and a parse exception
     * yields null.
     */
    @Override
    public BlogList getHotBlogList(HashMap<String, String> params) {
        String api = "weibo/hot";
        String url = assembleUrl(api, params);
        BlogList blogList = null;
        String response = HttpClient2.get(url, null);
        try {
            blogList = XmlResponseParser.parseBlogList(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blogList;
    }

    @Override
    public SpecifiedBlogCount getSpecifiedBlogCount(HashMap<String, String> params) {
        String api = "weibo/tmline_count";
        String url = assembleUrl(api, params);
        SpecifiedBlogCount specifiedblogcount = null;
        String response = HttpClient2.get(url, null);
        try {
            specifiedblogcount = XmlResponseParser.parseSpecifiedBlogCount(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return specifiedblogcount;
    }

    /**
     * Unlike the other list reads, search sends its params as a POST body, so the query text is
     * not placed in the URL.
     */
    @Override
    public BlogList searchBlogList(HashMap<String, String> params) {
        String api = "weibo/so";
        String url = assembleUrl(api);
        BlogList bloglist = null;
        String response = HttpClient2.post(url, null, params);
        try {
            bloglist = XmlResponseParser.parseBlogList(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bloglist;
    }

    @Override
    public BlogList getBlogList(HashMap<String, String> params) {
        String api = "weibo/list";
        String url = assembleUrl(api, params);
        BlogList blogList = null;
        String response = HttpClient2.get(url, null);
        try {
            blogList = XmlResponseParser.parseBlogList(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blogList;
    }

    @Override
    public StatusInfo markBlogViewTimes(HashMap<String, String> params) {
        String api = "weibo/mark";
        String url = assembleUrl(api);
        StatusInfo statusInfo = null;
        String response = HttpClient2.post(url, null, params);
        try {
            statusInfo = XmlResponseParser.parseStatusInfo(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusInfo;
    }

    /**
     * Parses the reply as UpdateInfo, while fav/del and fav/del_batch below parse StatusInfo.
     */
    @Override
    public UpdateInfo collectBlog(HashMap<String, String> params) {
        String api = "fav/add";
        String url = assembleUrl(api);
        UpdateInfo updateInfo = null;
        String response = HttpClient2.post(url, null, params);
        try {
            updateInfo = XmlResponseParser.parseUpdateInfo(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateInfo;
    }

    @Override
    public StatusInfo cancelBlog(HashMap<String, String> params) {
        String api = "fav/del";
        String url = assembleUrl(api);
        StatusInfo statusInfo = null;
        String response = HttpClient2.post(url, null, params);
        try {
            statusInfo = XmlResponseParser.parseStatusInfo(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusInfo;
    }

    /**
     * Batch counterpart of cancelBlog; the shape of the ids in params is left to the caller and is
     * not checked here.
     */
    @Override
    public StatusInfo batchCancelBlog(HashMap<String, String> params) {
        String api = "fav/del_batch";
        String url = assembleUrl(api);
        StatusInfo statusInfo = null;
        String response = HttpClient2.post(url, null, params);
        try {
            statusInfo = XmlResponseParser.parseStatusInfo(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusInfo;
    }

    @Override
    public BlogList getCollectionBlogList(HashMap<String, String> params) {
        String api = "fav/list";
        String url = assembleUrl(api, params);
        BlogList blogList = null;
        String response = HttpClient2.get(url, null);
        try {
            blogList = XmlResponseParser.parseBlogList(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blogList;
    }

    @Override
    public ProfileList getUserProfilePictureList(HashMap<String, String> params) {
        String api = "user/pro_pics";
        String url = assembleUrl(api, params);
        ProfileList profileList = null;
        String response = HttpClient2.get(url, null);
        try {
            profileList = XmlResponseParser.parseProfileList(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return profileList;
    }

    @Override
    public StatusInfo saveUserProfilePicture(HashMap<String, String> params) {
        String api = "user/pro_save";
        String url = assembleUrl(api);
        StatusInfo statusInfo = null;
        String response = HttpClient2.post(url, null, params);
        try {
            statusInfo = XmlResponseParser.parseStatusInfo(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusInfo;
    }

    @Override
    public ProfileInfo getUserProfileConf(HashMap<String, String> params) {
        String api = "user/pro_conf";
        String url = assembleUrl(api, params);
        ProfileInfo profileInfo = null;
        String response = HttpClient2.get(url, null);
        try {
            profileInfo = XmlResponseParser.parseProfileInfo(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return profileInfo;
    }

    @Override
    public CommentList getCommentList(HashMap<String, String> params) {
        String api = "comment/default";
        String url = assembleUrl(api, params);
        CommentList commentList = null;
        String response = HttpClient2.get(url, null);
        try {
            commentList = XmlResponseParser.parseCommentList(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commentList;
    }

    // share resource
    @Override
    public ShareResultInfo shareVideoLink(HashMap<String, String> params) {
        // Endpoint shared with the typed overload below, which fills params and delegates here.
        String api = "share/video";
        String url = assembleUrl(api);
        ShareResultInfo shareResultInfo = null;
        String response = HttpClient2.post(url, null, params);
        try {
            shareResultInfo = XmlResponseParser.parseShareResultInfo(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareResultInfo;
    }

    /**
     * Builds the share/video form so that every key is present: each null or empty string argument
     * is sent as an empty string, and the blog ids are joined with '*' by SDKUtil.join.
     */
    @Override
    public ShareResultInfo shareVideoLink(String content, String linkVideoId, String linkVideoType, List<String> linkBlogIds,
            String picUrl, String extraInfo) {
        HashMap<String, String> params = new HashMap<String, String>();
        content = TextUtils.isEmpty(content) ? "" : content;
        linkVideoId = TextUtils.isEmpty(linkVideoId) ? "" : linkVideoId;
        linkVideoType = TextUtils.isEmpty(linkVideoType) ? "" : linkVideoType;
        // linkBlogIds is not defaulted here; how a null list is handled is up to SDKUtil.join.
        String linkBlogIdsString = SDKUtil.join(linkBlogIds, "*");
        picUrl = TextUtils.isEmpty(picUrl) ? "" : picUrl;
        extraInfo = TextUtils.isEmpty(extraInfo) ? "" : extraInfo;
        params.put("content", content);
        params.put("3rdVValue", linkVideoId);
        params.put("3rdVType", linkVideoType);
        params.put("3rdBlogIds", linkBlogIdsString);
        params.put("picUrl", picUrl);
        params.put("metaData", extraInfo);
        // The ordinal depends on the declaration order of ShareType, so reordering that enum
        // changes the number the server receives.
        params.put("shareType", String.valueOf(ShareType.VIDEO_LINK.ordinal()));
        return this.shareVideoLink(params);
    }

    @Override
    public ShareResultInfo sharePic(HashMap<String, String> params) {
        String api = "share/pic";
        String url = assembleUrl(api);
        ShareResultInfo shareResultInfo = null;
        String response = HttpClient2.post(url, null, params);
        try {
            shareResultInfo = XmlResponseParser.parseShareResultInfo(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareResultInfo;
    }

    /**
     * Three-step picture share: upload the local file through the storage uploader, register its
     * metadata, then post share/pic referencing the stored object. It returns null when either
     * step yields nothing or no object id. It returns a ShareResultInfo carrying only the error
     * info when either step reports an error. Otherwise it returns the share/pic result.
     */
    @Override
    public ShareResultInfo sharePic(String content, String filePath, List<String> blogIds) throws FileNotFoundException,
            FileFormatException {
        // Captured once here, handed to the upload and metadata steps, and reinstalled before the
        // final post, so all three requests use the same configuration.
        HiSDKInfo hisdkInfo = getHiSDKInfo();
        SDKUtil.log(logTag, "first: " + hisdkInfo.getToken() + " " + hisdkInfo.getDomainName());
        ShareResultInfo shareResultInfo = new ShareResultInfo();
        UploadInfo uploadInfo = uploadImage(filePath, ShareType.LOCAL_IMG.ordinal(), hisdkInfo, blogIds);
        UploadMetaInfo uploadMetaInfo = null;
        String picUrl = null;
        // Error info is inspected only when an object id came back; an upload without an object id
        // returns null even if it carries error info.
        if (uploadInfo != null && !TextUtils.isEmpty(uploadInfo.getObjectId())) {
            if (uploadInfo.getErrorInfo() != null) {
                SDKUtil.log(logTag, "result is errorInfo, do not save meta data . ");
                shareResultInfo.setErrorInfo(uploadInfo.getErrorInfo());
                return shareResultInfo;
            }
        } else {
            return null;
        }
        SDKUtil.log(logTag, "second: " + this.getHiSDKInfo().getToken() + " " + this.getHiSDKInfo().getDomainName());
        uploadMetaInfo = saveUploadMetaInfo(uploadInfo, hisdkInfo);
        if (uploadMetaInfo != null && !TextUtils.isEmpty(uploadMetaInfo.getObjectId())) {
            if (uploadMetaInfo.getErrorInfo() != null) {
                shareResultInfo.setErrorInfo(uploadMetaInfo.getErrorInfo());
                return shareResultInfo;
            }
            // Reinstalls the configuration captured at the start, because sharePic(params) builds
            // its URL from getHiSDKInfo() rather than from the local variable.
            setHiSDKInfo(hisdkInfo);
            SDKUtil.log(logTag, "third: " + this.getHiSDKInfo().getToken() + " " + this.getHiSDKInfo().getDomainName());
            // The picture URL sent to share/pic is the file path reported by the upload, not the
            // local filePath argument.
            picUrl = uploadInfo.getFilePath();
            HashMap<String, String> params = new HashMap<String, String>();
            content = TextUtils.isEmpty(content) ? "" : content;
            picUrl = TextUtils.isEmpty(picUrl) ? "" : picUrl;
            String blogIdsString = SDKUtil.join(blogIds, "*");
            params.put("content", content);
            // metaData is rebuilt from uploaderParam and matches what the metadata save sent;
            // objectId comes from the metadata result rather than from the upload result.
            params.put("metaData", buildMetaData());
            params.put("objectId", uploadMetaInfo.getObjectId());
            params.put("picUrl", picUrl);
            params.put("3rdBlogIds", blogIdsString);
            params.put("shareType", String.valueOf(ShareType.LOCAL_IMG.ordinal()));
            return this.sharePic(params);
        } else {
            SDKUtil.log(logTag, "uploadMetaInfon is null ");
            return null;
        }

    }

    @Override
    public ShareResultInfo shareApp(HashMap<String, String> params) {
        String api = "share/app";
        String url = assembleUrl(api);
        ShareResultInfo shareResultInfo = null;
        String response = HttpClient2.post(url, null, params);
        try {
            shareResultInfo = XmlResponseParser.parseShareResultInfo(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareResultInfo;
    }

    /**
     * Same POST pattern as shareApp, aimed at share/web.
     */
    @Override
    public ShareResultInfo shareWeb(HashMap<String, String> params) {
        String api = "share/web";
        String url = assembleUrl(api);
        ShareResultInfo shareResultInfo = null;
        String response = HttpClient2.post(url, null, params);
        try {
            shareResultInfo = XmlResponseParser.parseShareResultInfo(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareResultInfo;
    }

    @Override
    public ForwardBlogResult forwardBlog(HashMap<String, String> params) {
        String api = "weibo/repost";
        String url = assembleUrl(api);
        ForwardBlogResult forwardBlogResult = null;
        String response = HttpClient2.post(url, null, params);
        try {
            forwardBlogResult = XmlResponseParser.parseForwardBlogResult(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return forwardBlogResult;
    }

    @Override
    public DesignCommentList getDesignCommentList(HashMap<String, String> params) {
        // GET pattern again, with the reply parsed into DesignCommentList.
        String api = "comment/show";
        String url = assembleUrl(api, params);
        DesignCommentList designCommentList = null;
        String response = HttpClient2.get(url, null);
        try {
            designCommentList = XmlResponseParser.parseDesignCommentList(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return designCommentList;
    }

    @Override
    public DelBlogCommentResult delBlogComment(HashMap<String, String> params) {
        String api = "comment/del";
        String url = assembleUrl(api);
        DelBlogCommentResult delBlogCommentResult = null;
        String response = HttpClient2.post(url, null, params);
        try {
            delBlogCommentResult = XmlResponseParser.parseDelBlogCommentResult(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return delBlogCommentResult;
    }

    /**
     * upload the picture through the uploader and return the upload result
     */
    private UploadInfo uploadImage(String filePath, int shareType, HiSDKInfo hisdkInfo, List<String> blogIds)
            throws FileNotFoundException, FileFormatException {
        // Returns null when no uploader is available, when its status is not 0, or when the upload
        // task is interrupted or fails; otherwise it returns the UploadInfo produced by the task.
        UploadInfo uploadInfo = null;
        HashMap<String, String> params = new HashMap<String, String>();
        // Rebuilt from the configuration passed in, so the uploader lookup uses the same HiSDKInfo
        // as the rest of the share.
        storageService = HiCloudServiceFactory.getCloudStorageService(hisdkInfo);

        SDKUtil.log(logTag, "begin to upload " + hisdkInfo.getToken() + " " + hisdkInfo.getDomainName());
        // Reuses the cached uploaderInfo while its status is 0 and asks the storage service for a
        // new one otherwise; params is sent empty.
        if (uploaderInfo == null || Integer.parseInt(uploaderInfo.getStatus()) != 0) {
            uploaderInfo = storageService.getUploaderInfo(params);
        }
        if (uploaderInfo != null) {
            SDKUtil.log(logTag, "upip" + uploaderInfo.getUploaderIP() + uploaderInfo.getUploaderPort());
            if (Integer.parseInt(uploaderInfo.getStatus()) == 0) {
                UploaderParam uploaderParam = new UploaderParam();
                uploaderParam.setIp(uploaderInfo.getUploaderIP());
                uploaderParam.setPort(uploaderInfo.getUploaderPort());
                uploaderParam.setFileName(filePath);
                uploaderParam.setShareType(shareType);
                uploaderParam.setAction("upload");
                SDKUtil.log(logTag, "get ip port from EPG ...  ");
                // Stored before submitting so that buildMetaData and saveUploadMetaInfo, which run
                // after this method returns, see this upload's file name and share type.
                this.setUploaderParam(uploaderParam);
                SDKUtil.log(logTag, "--" + uploaderParam.toString());
                ExecutorService executorService = null;
                // A new single-thread executor per upload plus an immediate blocking get() make
                // the upload synchronous for the caller; the finally block shuts the executor down
                // whether get() succeeds or throws.
                executorService = Executors.newSingleThreadExecutor();
                FileUploadTask fileUploadTask = new FileUploadTask(this, filePath, hisdkInfo, blogIds);
                Future uploadFuture = executorService.submit(fileUploadTask);
                try {
                    uploadInfo = (UploadInfo) uploadFuture.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } finally {
                    executorService.shutdown();
                }
            }
        }
        return uploadInfo;
    }

    /**
     * Keeps only the text after the last '/' of the stored file name and embeds it in a fixed JSON
     * object with an empty creatTime. Backslashes are escaped before quotes so the backslashes
     * added for quotes are not doubled. Example: /sdcard/pics/cat.jpg gives
     * {"pic":{"creatTime":"","name":"cat.jpg"}}. uploaderParam must already be set by uploadImage.
     */
    private String buildMetaData() {
        String name = uploaderParam.getFileName();
        if (name == null) {
            name = "";
        }
        String[] names = name.split("/");
        // split drops trailing empty strings, so "pics/" yields [pics] and becomes "pics", while a
        // name made only of slashes yields an empty array and is kept unchanged.
        if (names.length != 0) {
            name = names[names.length - 1];
        }
        name = name.replace("\\", "\\\\").replace("\"", "\\\"");
        return "{\"pic\":{\"creatTime\":\"\",\"name\":\"" + name + "\"}}";
    }

    /**
     * Reads the share type stored by uploadImage, so it must follow a successful uploadImage call;
     * it returns null when uploadInfo is null.
     */
    private UploadMetaInfo saveUploadMetaInfo(UploadInfo uploadInfo, HiSDKInfo hisdkInfo) {
        UploadMetaInfo uploadMetaInfo = null;
        if (uploadInfo != null) {
            int shareType = uploaderParam.getShareType();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("objectId", uploadInfo.getObjectId());
            params.put("metaData", this.buildMetaData());
            // Share type 99 is posted as shareType=1 with usedType=1; any other type is posted as
            // is with usedType=2, so an ordinal of 3 becomes shareType=3, usedType=2. shareFlag is
            // 1 in both cases.
            if (shareType == 99) {
                params.put("shareType", String.valueOf(1));
                params.put("usedType", "1");
            } else {
                params.put("shareType", String.valueOf(uploaderParam.getShareType()));
                params.put("usedType", "2");
            }
            params.put("shareFlag", "1");
            params.put("filePath", uploadInfo.getFilePath());
            // Rebuilt from the passed configuration so the metadata save goes through the same
            // HiSDKInfo as the upload.
            storageService = HiCloudServiceFactory.getCloudStorageService(hisdkInfo);
            SDKUtil.log(logTag, "save metainfo begin:" + uploadInfo.getObjectId() + " " + this.getHiSDKInfo().getDomainName()
                    + " storageService:" + storageService.getHiSDKInfo().getDomainName());
            uploadMetaInfo = storageService.saveUploadMetaInfo(params);
        }
        return uploadMetaInfo;
    }

    /**
     * build the url of uploading image to the upload server
     * 
     * @param uploadInfo upload information
     * @return URL the upload address
     */
    final String buildUploadUrl(UploaderParam uploadInfo) {
        StringBuilder url = new StringBuilder();
        url.append("http://" + uploadInfo.getIp() + ":" + uploadInfo.getPort() + "" + "/");
        url.append(uploadInfo.getAction()).append("?");
        SDKUtil.log(logTag, "upload url  " + url.toString());
        return url.toString();
    }

    /**
     * check file format
     * 
     * @param file
     * @throws FileFormatException
     * @return boolean true if the file format is supported, false if the file could not be read
     */
    final boolean checkImageFormat(File file, String[] formats, String msg) throws FileNotFoundException, FileFormatException {
        // Reads the first two bytes, maps them to a type name, then accepts the file if that type
        // or its extension is in formats. It returns true when the file is accepted and throws
        // FileFormatException when it is not. It returns false only when reading fails:
        // FileNotFoundException is an IOException, so a missing file lands in the catch below
        // instead of propagating.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] b = new byte[2];
            /* read the first two byte */
            int read = fis.read(b);
            String type = "";
            // An empty file (read returns -1) leaves type as "", which matches no non-empty format
            // and fails the length check in the no-list branch.
            if (read != -1) {
                // Each byte is written as its unsigned decimal value without padding and the two
                // are joined. For example, bytes 1 and 23 give "123". A one-byte file leaves the
                // second byte 0, so a single byte 5 gives "50". The result has at most six digits,
                // so parseInt cannot overflow.
                for (int i = 0; i < b.length; i++) {
                    int v = b[i] & 0xFF;
                    String hv = Integer.toString(v);
                    type += hv;
                }
                int code = Integer.parseInt(type);
                // Only these four codes map to a name; any other code keeps its digits behind an
                // "unknown type: " marker, which the no-list branch below tests for.
                switch (code) {
                case 7173:
                    type = "gif";
                    break;
                case 255216:
                    type = "jpg";
                    break;
                case 6677:
                    type = "bmp";
                    break;
                case 13780:
                    type = "png";
                    break;
                default:
                    type = "unknown type: " + type;
                    break;
                }
            }
            String realfilename = file.getName();
            String support = "";
            boolean supports = false;
            // With a formats list, the detected type is compared case-insensitively first, and the
            // file extension is tried only as a fallback.
            if (formats != null && formats.length != 0) {
                for (int i = 0; i < formats.length; i++) {
                    if (type.equalsIgnoreCase(formats[i])) {
                        supports = true;
                        SDKUtil.log(logTag, "support image format  " + formats[i] + " " + realfilename);
                        break;
                    }
                }
                if (!supports) {
                    // fall back to the file extension
                    if (!TextUtils.isEmpty(realfilename)) {
                        // Takes the lower-cased text after the last dot when that dot is neither
                        // first nor last, e.g. photo.PNG gives png; names such as .png or photo.
                        // are compared whole.
                        int index = realfilename.lastIndexOf('.');
                        if (index > 0 && index < realfilename.length() - 1) {
                            realfilename = realfilename.substring(index + 1).toLowerCase();
                        }
                        for (int i = 0; i < formats.length; i++) {
                            // The list quoted in the error message is built only in this loop and
                            // stops growing at a match, so it holds every format exactly when
                            // nothing matched, which is the only case that throws.
                            support += formats[i] + ",";
                            if (realfilename.equalsIgnoreCase(formats[i])) {
                                supports = true;
                                SDKUtil.log(logTag, "support image format  " + formats[i] + " " + realfilename);
                                break;
                            }
                        }
                    }
                    if (!supports)
                        throw new FileFormatException(realfilename + " error file format " + type + "," + "must be a picture"
                                + ", that " + msg + " only allow below pictures:" + support);
                }
            } else {
                // Without a formats list, any of the four recognised signatures is accepted, and
                // anything else, including an empty file, throws.
                if (type.length() != 0 && type.indexOf("unknown type: ") == -1) {
                    supports = true;
                    SDKUtil.log(logTag, "support image format  " + type + " " + realfilename);
                } else {
                    throw new FileFormatException(realfilename + " error file format " + type + "," + "must be a picture"
                            + ", that " + msg + " only allow below pictures:" + support);
                }
            }
            return supports;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every exit, including a thrown FileFormatException, so the stream is always
            // released.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Submit file to server by HTTP
     * 
     * @param file
     */
    private String postFile(File file, String url) {
        // Sends the file as one multipart/form-data part named img and returns the response body
        // only when the server answers 200. Any other status, a caught I/O or URL error, or a null
        // file returns null.
        String end = "\r\n";
        String twoHyphens = "--";
        // A random UUID boundary makes it unlikely that the delimiter appears inside the file
        // bytes.
        String boundary = UUID.randomUUID().toString();
        String result = null;
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        try {
            URL uri = new URL(url);
            SDKUtil.log(logTag, "begin to connect  ");
            conn = (HttpURLConnection) uri.openConnection();
            // Both connecting and each read give up after 10 seconds, raising an IOException that
            // the catch below logs.
            conn.setReadTimeout(10 * 1000);
            conn.setConnectTimeout(10 * 1000); // setting timeout period
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "utf-8");
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            // With a null file nothing is written and no response code is read, so result stays
            // null.
            if (file != null) {
                dos = new DataOutputStream(conn.getOutputStream());
                StringBuffer sb = new StringBuffer();
                // The body is: --boundary CRLF, the Content-Disposition and Content-Type headers,
                // a blank line, the raw file bytes, CRLF, and finally --boundary-- CRLF to close
                // the multipart message.
                sb.append(twoHyphens).append(boundary).append(end);
                sb.append("Content-Disposition: form-data; name=\"img\"; filename=\"" + file.getName() + "\"" + end);

                sb.append("Content-Type: application/octet-stream; charset=" + "utf-8" + end);
                sb.append(end);
                // getBytes() without a charset encodes the header text, including the file name,
                // in the platform default charset.
                dos.write(sb.toString().getBytes());
                InputStream is = new FileInputStream(file);
                byte[] bytes = new byte[1024];
                int len = 0;
                // Copies the file in 1024-byte chunks, writing only the len bytes actually read
                // each time.
                while ((len = is.read(bytes)) != -1) {
                    dos.write(bytes, 0, len);
                    SDKUtil.log(logTag, "upload   " + len);
                }
                is.close();
                dos.write(end.getBytes());
                byte[] end_data = (twoHyphens + boundary + twoHyphens + end).getBytes();
                dos.write(end_data);
                dos.flush();
                /**
                 * check response code
                 */
                int res = conn.getResponseCode();
                SDKUtil.log(logTag, "response code:" + res);
                if (res == HttpURLConnection.HTTP_OK) {
                    SDKUtil.log(logTag, "request success");
                    InputStream input = conn.getInputStream();
                    StringBuffer responseBuffer = new StringBuffer();
                    int ch;
                    // Reads the body one byte at a time until end of stream, appending each byte
                    // as one char.
                    while ((ch = input.read()) != -1) {
                        responseBuffer.append((char) ch);
                    }
                    result = responseBuffer.toString();
                    SDKUtil.log(logTag, "result : " + result);
                } else {
                    SDKUtil.log(logTag, "request error");
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            SDKUtil.log(logTag, "URL: " + e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            SDKUtil.log(logTag, "IO: " + e.toString());
        }
        SDKUtil.log(logTag, "conn.disconnect() begin");
        // Reached after success and after both catches, since neither catch returns, so the
        // connection is released on every path.
        if (conn != null) {
            conn.disconnect();
        }
        SDKUtil.log(logTag, "conn.disconnect() end");
        if (dos != null) {
            try {
                dos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        SDKUtil.log(logTag, "dos.close() end");
        return result;
    }

    @Override
    public String getRecommendVideo(int platformId, int count) {
        // Zero is accepted for both arguments here, while getFriendsSharedVideo rejects a
        // platformId of 0.
        if (count < 0 || platformId < 0) {
            return null;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // The platform id is wrapped in a JSON string, e.g. 7 becomes {"platFormId": [{"id":
        // "7"}]}, which assembleUrl then percent-encodes.
        params.put("thirdPlatformId", "{\"platFormId\": [{\"id\": \"" + platformId + "\"}]}");
        params.put("count", String.valueOf(count));
        String api = "video/recommend_list";
        String url = assembleUrl(api, params);
        // Returns the raw response text without parsing; "UTF-8" is passed where the bean calls
        // pass null.
        return HttpClient2.get(url, "UTF-8");
    }

    @Override
    public String getFriendsSharedVideo(int platformId, int count) {
        // platformId must be positive and count may be zero; both are sent as plain numbers.
        if (count < 0 || platformId <= 0) {
            return null;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("thirdPlatformId", String.valueOf(platformId));
        params.put("count", String.valueOf(count));
        String api = "video/friendsShare_list";
        String url = assembleUrl(api, params);
        return HttpClient2.get(url, "UTF-8");
    }

    @Override
    public String getVideoHits(int platformId, String shareId, String shareVideoId, String extraInfo) {
        // Both ids are required. shareVideoId is sent under the key authorId, and an empty
        // extraInfo is still sent as an empty exInfo.
        if (platformId <= 0 || TextUtils.isEmpty(shareVideoId) || TextUtils.isEmpty(shareId)) {
            return null;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("thirdPlatformId", String.valueOf(platformId));
        params.put("shareId", shareId);
        params.put("authorId", shareVideoId);
        extraInfo = TextUtils.isEmpty(extraInfo) ? "" : extraInfo;
        params.put("exInfo", extraInfo);
        String api = "video/hits";
        String url = assembleUrl(api, params);
        return HttpClient2.get(url, "UTF-8");
    }

    @Override
    public String upVideo(int platformId, String shareId, String shareVideoId, String extraInfo) {
        // Same checks and parameters as getVideoHits; only the endpoint differs, and the request
        // is still a GET.
        if (platformId <= 0 || TextUtils.isEmpty(shareVideoId) || TextUtils.isEmpty(shareId)) {
            return null;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("thirdPlatformId", String.valueOf(platformId));
        params.put("shareId", shareId);
        params.put("authorId", shareVideoId);
        extraInfo = TextUtils.isEmpty(extraInfo) ? "" : extraInfo;
        params.put("exInfo", extraInfo);
        String api = "video/up";
        String url = assembleUrl(api, params);
        return HttpClient2.get(url, "UTF-8");
    }

}
