/*
 * Static entry point for the cloud services. Each getter passes the given HiSDKInfo straight to
 * the matching service's getInstance and returns the result, without caching anything in this
 * class. The public static domainListReplyInfo field is shared mutable state that nothing in this
 * class sets or reads.
 */
package com.zalmevik.hitv.hicloud.factory;

import com.zalmevik.hitv.hicloud.bean.basp.DomainListReplyInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.HiCloudAccountService;
import com.zalmevik.hitv.hicloud.service.HiCloudStorageService;
import com.zalmevik.hitv.hicloud.service.UpgradeService;

/**
 * 云服务的获取入口
 */
public class HiCloudServiceFactory {

    /**
     * 最近一次从basp取到的各服务域名列表
     */
    public static DomainListReplyInfo domainListReplyInfo;

    public static UpgradeService getUpgradeService(HiSDKInfo hiSDKInfo) {
        return UpgradeService.getInstance(hiSDKInfo);
    }

    public static HiCloudStorageService getCloudStorageService(HiSDKInfo hiSDKInfo) {
        return HiCloudStorageService.getInstance(hiSDKInfo);
    }

    public static HiCloudAccountService getHiCloudAccountService(HiSDKInfo hiSDKInfo) {
        return HiCloudAccountService.getInstance(hiSDKInfo);
    }
}
