/*
 * Abstract client API for social sharing: blog listing, search, collection and deletion, profile
 * pictures, comments, and sharing of videos, pictures, apps and web pages. getInstance delegates
 * to SNSServiceImpl, and the base class is SDKBaseService. Most calls take a parameter map and
 * return typed reply beans. Typed overloads exist for sharing video links and pictures, and the
 * platformId calls return raw strings. uploadFile is the only concrete method, and it performs the
 * multipart upload directly.
 */
package com.zalmevik.hitv.hicloud.service;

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
import com.zalmevik.hitv.hicloud.bean.sns.SpecifiedBlogCount;
import com.zalmevik.hitv.hicloud.bean.storage.StatusInfo;
import com.zalmevik.hitv.hicloud.bean.storage.UpdateInfo;
import com.zalmevik.hitv.hicloud.service.impl.SNSServiceImpl;
import com.zalmevik.hitv.http.HttpFileUploader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;

/**
 * 社交分享接口
 */
public abstract class HiCloudSNSService extends SDKBaseService {

    protected HiCloudSNSService(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    public static HiCloudSNSService getInstance(HiSDKInfo hiSDKInfo) {
        return SNSServiceImpl.getInstance(hiSDKInfo);
    }

    public abstract StatusInfo deleteBlog(HashMap<String, String> params);

    public abstract StatusInfo repostBlog(HashMap<String, String> params);

    public abstract BlogList getHotBlogList(HashMap<String, String> params);

    public abstract SpecifiedBlogCount getSpecifiedBlogCount(HashMap<String, String> params);

    public abstract BlogList searchBlogList(HashMap<String, String> params);

    public abstract BlogList getBlogList(HashMap<String, String> params);

    public abstract StatusInfo markBlogViewTimes(HashMap<String, String> params);

    /**
     * Returns UpdateInfo instead of StatusInfo, so the reply can carry more than a bare status.
     * copyFile and makeDir in the storage service follow the same pattern.
     */
    public abstract UpdateInfo collectBlog(HashMap<String, String> params);

    public abstract StatusInfo cancelBlog(HashMap<String, String> params);

    public abstract StatusInfo batchCancelBlog(HashMap<String, String> params);

    public abstract BlogList getCollectionBlogList(HashMap<String, String> params);

    public abstract ProfileList getUserProfilePictureList(HashMap<String, String> params);

    public abstract StatusInfo saveUserProfilePicture(HashMap<String, String> params);

    public abstract ProfileInfo getUserProfileConf(HashMap<String, String> params);

    public abstract CommentList getCommentList(HashMap<String, String> params);

    public abstract ShareResultInfo shareVideoLink(HashMap<String, String> params);

    /**
     * Typed form of the map-based shareVideoLink. linkBlogIds lists the blogs to share to.
     */
    public abstract ShareResultInfo shareVideoLink(String content, String linkVideoId, String linkVideoType, List<String> linkBlogIds, String picUrl, String extraInfo);

    public abstract ShareResultInfo sharePic(HashMap<String, String> params);

    /**
     * Reads the local file at filePath, so it can fail before any request with
     * FileNotFoundException, or with FileFormatException when the file's type is not accepted.
     */
    public abstract ShareResultInfo sharePic(String content, String filePath, List<String> blogIds)
            throws FileNotFoundException, FileFormatException;

    public abstract ShareResultInfo shareApp(HashMap<String, String> params);

    public abstract ShareResultInfo shareWeb(HashMap<String, String> params);

    public abstract ForwardBlogResult forwardBlog(HashMap<String, String> params);

    public abstract DesignCommentList getDesignCommentList(HashMap<String, String> params);

    public abstract DelBlogCommentResult delBlogComment(HashMap<String, String> params);

    /**
     * The platformId calls below return the raw reply string rather than a bean. extraInfo and
     * shareId are passed through as given.
     */
    public abstract String getRecommendVideo(int platformId, int count);

    public abstract String getFriendsSharedVideo(int platformId, int count);

    public abstract String getVideoHits(int platformId, String shareId, String shareVideoId, String extraInfo);

    public abstract String upVideo(int platformId, String shareId, String shareVideoId, String extraInfo);

    /**
     * 把文件以multipart表单（字段file）上传到url，返回应答正文
     */
    public String uploadFile(File file, String url) {
        // Sends the file as the multipart field file. The final true flag is passed straight to
        // HttpFileUploader, and the reply body it returns is handed back unchanged.
        return HttpFileUploader.uploadFile(file, url, "file", "multipart/form-data", true);
    }
}
