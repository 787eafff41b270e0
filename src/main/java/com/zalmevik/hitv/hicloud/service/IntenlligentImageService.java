/*
 * Abstract contract for the image calls. Callers get an instance through getInstance, which passes
 * the HiSDKInfo to IntelligentImageServiceImpl.getInstance. Each of the three calls takes a
 * parameter map and returns the response as a String.
 */
package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.impl.IntelligentImageServiceImpl;

import java.util.HashMap;

/**
 * 智能图像接口
 */
public abstract class IntenlligentImageService extends CommonService {

    protected IntenlligentImageService(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    public static IntenlligentImageService getInstance(HiSDKInfo hiSDKInfo) {
        return IntelligentImageServiceImpl.getInstance(hiSDKInfo);
    }

    public abstract String imageRequest(HashMap<String, String> params);

    public abstract String imageCompare(HashMap<String, String> params);

    public abstract String v1person(HashMap<String, String> params);
}
