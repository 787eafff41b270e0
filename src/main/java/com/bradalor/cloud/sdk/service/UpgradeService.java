/*
 * Upgrade contract whose calls share the url, request-header flag and parameter-map signature but
 * return typed replies. Version checks yield reply beans specific to device, phone, app, app-diff,
 * app-list or silent upgrade, while the three report calls return a common ReplyInfo. getService
 * delegates to UpgradeServiceImpl.getInstance.
 */
package com.bradalor.cloud.sdk.service;

import com.bradalor.cloud.sdk.bean.global.ReplyInfo;
import com.bradalor.cloud.sdk.bean.upgrade.AppDiffUpgradeReply;
import com.bradalor.cloud.sdk.bean.upgrade.AppUpgradeReply;
import com.bradalor.cloud.sdk.bean.upgrade.CheckAppUpgradeListReply;
import com.bradalor.cloud.sdk.bean.upgrade.CheckSilentSppUpgradeReply;
import com.bradalor.cloud.sdk.bean.upgrade.DevUpgradeReply;
import com.bradalor.cloud.sdk.bean.upgrade.PhoneDevUpgradeReply;
import com.bradalor.cloud.sdk.service.impl.UpgradeServiceImpl;
import com.ju.lib.datacommunication.network.http.IHttpApi;

import java.util.HashMap;

public abstract class UpgradeService extends HiCloudService {
    protected IHttpApi httpApi;

    protected UpgradeService(IHttpApi httpApi) {
        this.httpApi = httpApi;
    }

    public static UpgradeService getService(IHttpApi httpApi) {
        return UpgradeServiceImpl.getInstance(httpApi);
    }


    /**
     * Returns a DevUpgradeReply; the phone counterpart is detectVersion, which returns
     * PhoneDevUpgradeReply instead.
     */
    public abstract DevUpgradeReply checkVersion(String url, boolean isNeedRequestHeader,
                                                 HashMap<String, String> params);





    /**
     * One of three report calls; all three share ReplyInfo as their result type, so code reading
     * the replies can treat them alike.
     */
    public abstract ReplyInfo reportSilentAppUpgradeEvent(String url,
                                                          boolean isNeedRequestHeader, HashMap<String, String> params);



    public abstract ReplyInfo reportPhoneUpgradeEvent(String url, boolean isNeedRequestHeader,
                                                      HashMap<String, String> params);

    public abstract PhoneDevUpgradeReply detectVersion(String url,
                                                       boolean isNeedRequestHeader, HashMap<String, String> params);

    public abstract CheckAppUpgradeListReply checkAppUpgradeList(String url,
                                                                 boolean isNeedRequestHeader, HashMap<String, String> params);


    /**
     * The diff check has its own AppDiffUpgradeReply, separate from the AppUpgradeReply of
     * checkAppVersion, so callers must handle the two reply types separately.
     */
    public abstract AppDiffUpgradeReply checkAppDiffVersion(String url,
                                                            boolean isNeedRequestHeader, HashMap<String, String> params);




    public abstract AppUpgradeReply checkAppVersion(String url, boolean isNeedRequestHeader,
                                                    HashMap<String, String> params);


    /**
     * Named with Spp, while the matching report call is reportSilentAppUpgradeEvent; callers must
     * use each name exactly as declared.
     */
    public abstract CheckSilentSppUpgradeReply checkSilentSppUpgrade(String url,
                                                         boolean isNeedRequestHeader, HashMap<String, String> params);


    public abstract ReplyInfo reportUpgradeEvent(String url, boolean isNeedRequestHeader,
                                                 HashMap<String, String> params);



}
