/*
 * Sends ad-server requests for personal info and the screensaver list, each built from a path, the
 * caller's map and the system parameters, through HttpClient2. getInstance keeps one shared
 * instance and on every call stores the given HiSDKInfo in it, refreshing it first when it already
 * exists.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.http.HttpClient2;
import com.zalmevik.hitv.hicloud.service.AdServerService;

import java.util.HashMap;

public class AdServerServiceImpl extends AdServerService {
    private static volatile AdServerService instance;

    protected AdServerServiceImpl(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    public static AdServerService getInstance(HiSDKInfo hiSDKInfo) {
        if (instance == null) {
            synchronized (AdServerServiceImpl.class) {
                if (instance == null) {
                    instance = new AdServerServiceImpl(hiSDKInfo);
                }
            }
        } else {
            instance.refresh(hiSDKInfo);
        }
        // Runs on both the creation and reuse paths, so the latest caller's info is set even right
        // after construction.
        instance.setHiSDKInfo(hiSDKInfo);
        return instance;
    }

    @Override
    public String getPersonalinfo(HashMap<String, String> params) {
        // A null map is replaced with an empty one so setSystemParameters and assembleUrl always
        // receive a map.
        if (params == null) {
            params = new HashMap<>();
        }
        setSystemParameters(params);
        String url = assembleUrl("adserver/personalinfo", params);
        return HttpClient2.request(url, "UTF-8", true, 1);
    }

    @Override
    public String getScreenSaverList(HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        setSystemParameters(params);
        String url = assembleUrl("adapi/getscreensaverlist", params);
        return HttpClient2.request(url, "UTF-8", true, 1);
    }
}
