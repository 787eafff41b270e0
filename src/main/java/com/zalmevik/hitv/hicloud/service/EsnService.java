/*
 * Abstract client API for MAC allocation. getInstance delegates to EsnServiceImpl. Both calls take
 * a parameter map, and they are typically used as a pair: allocNewMac obtains the address and
 * reportAllocNewMacEvent records the allocation event.
 */
package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.hitv.hicloud.bean.basp.AllocNewMacReply;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.impl.EsnServiceImpl;

import java.util.HashMap;

/**
 * ESN（MAC分配）接口
 */
public abstract class EsnService extends CommonService {

    protected EsnService(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    public static EsnService getInstance(HiSDKInfo hiSDKInfo) {
        return EsnServiceImpl.getInstance(hiSDKInfo);
    }

    public abstract AllocNewMacReply allocNewMac(HashMap<String, String> paramsMap);

    /**
     * Returns the generic ReplyInfo, which carries only the outcome of the report.
     */
    public abstract ReplyInfo reportAllocNewMacEvent(HashMap<String, String> paramsMap);
}
