/*
 * Abstract contract for device and app upgrade checks, upgrade event reports and app store
 * queries, where nearly every call returns a typed reply bean. getInstance delegates to
 * AppStoreUpgradeService.getInstance. Three concrete helpers serve implementations:
 * assembleStoreUrl builds the single app store endpoint keyed by action, executeParse runs an
 * AppListParser over a response text, and getEncode returns the value from the current HiSDKInfo.
 */
package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.hitv.hicloud.bean.global.BasicStringReply;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppDiffUpgradeReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppListReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppPackageList;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppStoreDataReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppUpgradeReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.CheckAppUpgradeListReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.CheckSilentSppUpgradeReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.DevUpgradeReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.DeviceReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.PhoneDevUpgradeReply;
import com.zalmevik.hitv.hicloud.parser.AppListParser;
import com.zalmevik.hitv.hicloud.service.impl.AppStoreUpgradeService;

import java.util.HashMap;

/**
 * 升级与应用商店接口
 */
public abstract class UpgradeService extends CommonService {

    protected UpgradeService(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    public static UpgradeService getInstance(HiSDKInfo hiSDKInfo) {
        return AppStoreUpgradeService.getInstance(hiSDKInfo);
    }

    /**
     * checkDevUpgrade, checkAppUpgrade and checkAppDiffUpgrade each have a typed overload and a
     * HashMap overload taking ready-made parameters; reportSilentAppUpgradeEvent is paired the
     * same way.
     */
    public abstract DevUpgradeReply checkDevUpgrade(String accessToken, String currentVersion, String dvcRsv);

    public abstract DevUpgradeReply checkDevUpgrade(HashMap<String, String> params);

    public abstract AppUpgradeReply checkAppUpgrade(String packageName, String currentVersion, String statCode, String postCode);

    public abstract AppUpgradeReply checkAppUpgrade(HashMap<String, String> params);

    public abstract BasicStringReply getAppInstallationPermission(String packageName, String currentVersionCode, String targetVersionCode, String appName);

    public abstract PhoneDevUpgradeReply detectDevUpgrade(String currentVersion, String volumeData, String province, String city, int specialFullFlag);

    /**
     * The only call here that returns the raw response String instead of a reply bean.
     */
    public abstract String getSwitchAndBlacklist(int i);

    public abstract DeviceReply getDeviceId(String dvcRsv);

    public abstract ReplyInfo upgradeResultFeedback(HashMap<String, String> params);

    public abstract ReplyInfo reportUpgradeEvent(String eventCode);

    public abstract ReplyInfo reportPhoneUpgradeEvent(String eventCode);

    public abstract AppListReply getAppUpgradeInfoByPackageName(HashMap<String, String> params);

    public abstract AppPackageList checkAppSlientVersion(HashMap<String, String> params);

    public abstract AppDiffUpgradeReply checkAppDiffUpgrade(String packageName, String currentVersion, String statCode, String postCode, String deviceExtField);

    public abstract AppDiffUpgradeReply checkAppDiffUpgrade(HashMap<String, String> params);

    public abstract ReplyInfo reportAppUpgradeEvent(String eventCode, String packageName, String reportType);

    public abstract CheckSilentSppUpgradeReply checkSilentSppUpgrade(String statCode, String postCode, String deviceExtField);

    public abstract ReplyInfo reportSilentAppUpgradeEvent(String eventCode, String packageName, String reportType);

    public abstract ReplyInfo reportSilentAppUpgradeEvent(HashMap<String, String> params);

    public abstract CheckAppUpgradeListReply checkAppUpgradeList(String statCode, String postCode, String deviceExtField);

    /**
     * The order matters: the parser needs the response text before parseAppList, and getResult is
     * read only afterwards. The cast throws ClassCastException if the parser's result is not an
     * AppStoreDataReply.
     */
    protected AppStoreDataReply executeParse(AppListParser parser, String responseText) {
        parser.setResponseText(responseText);
        parser.parseAppList();
        return (AppStoreDataReply) parser.getResult();
    }

    /**
     * 应用商店接口：由参数action区分
     */
    protected String assembleStoreUrl(String action) {
        // action is appended without URL encoding, so it must already be query-safe. Action "x"
        // gives assembleUrl("cgi-bin/appstore_index.fcgi") followed by "?action=x".
        return assembleUrl("cgi-bin/appstore_index.fcgi") + "?action=" + action;
    }

    protected String getEncode() {
        // Read from the current HiSDKInfo on each call rather than cached.
        return getHiSDKInfo().getEncode();
    }
}
