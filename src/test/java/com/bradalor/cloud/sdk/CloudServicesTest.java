package com.bradalor.cloud.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalmevik.edu.hiclass.Harness;
import com.bradalor.cloud.sdk.bean.account.CustomerInfo;
import com.bradalor.cloud.sdk.bean.account.SignonReplyInfo;
import com.bradalor.cloud.sdk.bean.basp.AreaWeatherInfoReplay;
import com.bradalor.cloud.sdk.bean.upgrade.AppUpgradeReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeCommentReply;
import com.bradalor.cloud.sdk.factory.HiCloudServiceFactory;
import com.bradalor.cloud.sdk.service.ElecManualService;
import com.ju.lib.datacommunication.network.http.HttpConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import stubs.server.CloudStandIn;

/**
 * Each of the cloud SDK's services, got from HiCloudServiceFactory as a caller does, against
 * CloudStandIn (pointed at through -Dhiclass.standin: cloudUrl, cloudPublicKey).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudServicesTest {

    private static final String HOST = "cloud.example";
    private static CloudStandIn server;
    private static String settings;
    private static String previous;

    @BeforeClass
    public static void startStandIn() throws Exception {
        server = new CloudStandIn().start(0);
        settings = server.writeSettings().getPath();
        previous = Harness.point(settings);
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop();
        Harness.restore(previous);
    }

    /**
     * Pairs alternate arguments as key and value: params("a", "1", "b", "2") gives {a=1, b=2}. No
     * arguments give an empty map, a repeated key keeps its last value, and an odd count throws an
     * index out of bounds at kv[i + 1].
     */
    private static HashMap<String, String> params(String... kv) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> record(Object... kv) {
        Map<String, Object> map = new java.util.LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    /** The "data" list of a generic JSON reply. */
    private static JSONArray data(String reply) throws Exception {
        // Fails the test unless resultCode is 0, so each use of data() also checks that the call
        // succeeded; a missing response, resultCode or data throws a JSONException.
        JSONObject response = new JSONObject(reply).getJSONObject("response");
        assertEquals(0, response.getInt("resultCode"));
        return response.getJSONArray("data");
    }

    /**
     * The device id is fixed; only the login name and password vary between tests.
     */
    private static SignonReplyInfo signIn(String loginName, String password) {
        return HiCloudServiceFactory.getHiCloudAccountService().signIn(HOST, true,
                params("loginName", loginName, "password", password, "deviceId", "86100612345"));
    }

    // ---------------------------------------------------------------- one test per service

    @Test
    public void accountSignOnThenCustomerInfo() {
        Map<String, Object> account = server.addAccount("zhangsan", "pw-123");
        SignonReplyInfo signon = signIn("zhangsan", "pw-123");
        assertEquals(0, signon.getReply());
        CustomerInfo info = HiCloudServiceFactory.getHiCloudAccountService().getCustomerInfo(HOST, true,
                params("token", signon.getToken()));
        assertEquals("zhangsan", info.getLoginName());
        assertEquals(((Number) account.get("customerId")).intValue(), info.getCustomerId());
    }

    @Test
    public void baspDomainList() {
        // The record's address is a full URL, yet the domain map's upgrade list holds only its
        // host: the scheme and trailing slash are gone by the time getDomainMap returns.
        server.add("appServiceList", record("addressType", "upgrade", "address", "http://upgrade.cloud.example/"));
        assertEquals("upgrade.cloud.example", HiCloudServiceFactory.getBaspService()
                .getAppServiceDomainListWithoutToken(HOST, false, params()).getDomainMap().get("upgrade").get(0));
    }

    @Test
    public void callCentreAndWeather() {
        server.add("callcenter", record("market", "CN", "country", "中国", "hotline", "400-100-2000"));
        server.add("weather", record("areaId", "101120201", "temperature", 21, "weatherName", "晴"));
        assertEquals("400-100-2000", HiCloudServiceFactory.getBaspService()
                .getCallCenter(HOST, false, params("market", "CN")).getCallcenterlist().get(0).getHotline());
        // Unlike the other calls, getAreaWeatherInfo takes city, province and area id instead of
        // an https flag and a map; the area id matches the seeded record.
        AreaWeatherInfoReplay weather = HiCloudServiceFactory.getBaspService()
                .getAreaWeatherInfo(HOST, "青岛", "山东", "101120201");
        assertEquals(21, weather.getTemperature());
        assertEquals("晴", weather.getWeatherName());
    }

    @Test
    public void themeCommentsUploadedThenRead() {
        // Nothing is seeded here: the upload alone must make the read below find exactly one
        // comment for resource 77.
        assertEquals(0, HiCloudServiceFactory.getWallPaperService().uploadThemeComments(HOST, false,
                params("resourceId", "77", "comment", "很好看")).getResultCode());
        ThemeCommentReply reply = HiCloudServiceFactory.getWallPaperService().themeGetComments(HOST, false,
                params("resourceId", "77"));
        assertEquals(1, reply.getCount());
        assertEquals("很好看", reply.getComments().get(0).getComment());
    }

    @Test
    public void upgradeCheckAppVersionAndReport() {
        server.add("upgrade", record("appId", 12, "packageName", "com.demo.tv", "latestVersion", 5,
                "latestVersionName", "1.5", "downloadUrl", "http://files.example/tv-5.apk"));
        // The caller reports version 3 while the record's latest is 5, so the reply's update flag
        // is 1 and it carries the record's download URL.
        AppUpgradeReply reply = HiCloudServiceFactory.getUpgradeService().checkAppVersion(HOST, false,
                params("packageName", "com.demo.tv", "versionCode", "3"));
        assertEquals(1, reply.getUpdateFlag());
        assertEquals("http://files.example/tv-5.apk", reply.getDownloadUrl());
        assertEquals(0, HiCloudServiceFactory.getUpgradeService().reportUpgradeEvent(HOST, false,
                params("packageName", "com.demo.tv", "event", "installed")).getReply());
    }

    @Test
    public void vipCloudFavoriteUploadQueryDelete() throws Exception {
        String favorite = "{\"customerId\":\"9\",\"mediaId\":\"m1\",\"title\":\"纪录片\"}";
        // The same JSON body is used to upload and later to delete, and the query after the delete
        // must return an empty data array with resultCode 0, not an error.
        HiCloudServiceFactory.getVIPCloudService().favoriteUpload(HOST, false, favorite);
        assertEquals("纪录片", data(HiCloudServiceFactory.getVIPCloudService()
                .favoriteQuery(HOST, false, params("customerId", "9"))).getJSONObject(0).getString("title"));
        HiCloudServiceFactory.getVIPCloudService().favoriteDelete(HOST, false, favorite);
        assertEquals(0, data(HiCloudServiceFactory.getVIPCloudService()
                .favoriteQuery(HOST, false, params("customerId", "9"))).length());
    }

    @Test
    public void universalGetSigned() throws Exception {
        server.add("portal/notices", record("noticeId", "n1", "title", "维护通知"));
        String result = HiCloudServiceFactory.getUniversalService()
                .get(server.baseUrl() + "/portal/notices", params("noticeId", "n1"), true).getResult();
        assertEquals("维护通知", data(result).getJSONObject(0).getString("title"));
    }

    @Test
    public void iotDeviceDiscoveredRenamedListedQueried() throws Exception {
        // The rename must replace the discovered device's name: both the list's first entry and
        // the query by id show the new name.
        HiCloudServiceFactory.getIotService().devicesDiscovery(HOST, false, "{\"deviceId\":\"d1\",\"name\":\"灯\"}");
        HiCloudServiceFactory.getIotService().devicesUpdateName(HOST, false, "{\"deviceId\":\"d1\",\"name\":\"客厅灯\"}");
        assertEquals("客厅灯", data(HiCloudServiceFactory.getIotService().devicesList(HOST, false, "{}"))
                .getJSONObject(0).getString("name"));
        assertEquals("客厅灯", data(HiCloudServiceFactory.getIotService().devicesQuery(HOST, false, "{\"deviceId\":\"d1\"}"))
                .getJSONObject(0).getString("name"));
    }

    @Test
    public void liveApiChannelList() throws Exception {
        server.add("liveapi/wechat/channellist", record("categoryId", "3", "channelName", "体育频道"));
        server.add("liveapi/wechat/channellist", record("categoryId", "4", "channelName", "新闻频道"));
        JSONArray channels = data(HiCloudServiceFactory.getLiveApiService().getChannelList(HOST, false,
                params("categoryId", "3")));
        assertEquals(1, channels.length());
        assertEquals("体育频道", channels.getJSONObject(0).getString("channelName"));
    }

    @Test
    public void mamContentListByIds() throws Exception {
        server.add("content", record("contentId", "c7", "title", "节目七"));
        assertEquals("节目七", data(HiCloudServiceFactory.getMamService().getContentListByIds(HOST, false,
                "{\"contentId\":\"c7\"}")).getJSONObject(0).getString("title"));
    }

    @Test
    public void messageGetMsg() throws Exception {
        server.add("message/get_msg", record("msgId", "1", "content", "系统升级"));
        assertEquals("系统升级", data(HiCloudServiceFactory.getMessageService().getMsg(HOST, false, params()))
                .getJSONObject(0).getString("content"));
    }

    @Test
    public void professionBindInfo() throws Exception {
        server.add("professionApi/bindInfo", record("deviceId", "dev-5", "shopName", "一号店"));
        assertEquals("一号店", data(HiCloudServiceFactory.getProfessionApiService().bindInfo(HOST, false,
                params("deviceId", "dev-5"))).getJSONObject(0).getString("shopName"));
    }

    @Test
    public void shoppingGuiderBrowserHistory() throws Exception {
        HiCloudServiceFactory.getShoppingGuiderApiService().postBrowserHistory(HOST, false,
                params("customerId", "21", "goodsName", "冰箱"));
        assertEquals("冰箱", data(HiCloudServiceFactory.getShoppingGuiderApiService().getbrowserhistory(HOST, false,
                params("customerId", "21"))).getJSONObject(0).getString("goodsName"));
    }

    @Test
    public void tvQrUrl() throws Exception {
        server.add("1.0/policy/tv/qrurl", record("model", "55E3F", "qrUrl", "http://qr.example/55E3F"));
        assertEquals("http://qr.example/55E3F", data(HiCloudServiceFactory.getTVService().qrurl(HOST, false,
                params("model", "55E3F"))).getJSONObject(0).getString("qrUrl"));
    }

    @Test
    public void voiceBoxColumns() throws Exception {
        server.add("api/columns", record("columnId", "c1", "name", "电影"));
        assertEquals("电影", data(HiCloudServiceFactory.getVoiceBoxApiService().getColumns(HOST, false, params()))
                .getJSONObject(0).getString("name"));
    }

    @Test
    public void voiceCodeAuthUrl() throws Exception {
        server.add("voiceservice/get_codeauth_url", record("url", "http://auth.example/code"));
        assertEquals("http://auth.example/code", data(HiCloudServiceFactory.getVoiceService()
                .getCodeAuthUrl(HOST, false, params())).getJSONObject(0).getString("url"));
    }

    @Test
    public void webAppStoreDetail() throws Exception {
        server.add("webappstoreapi/application/getWebAppDetail", record("appId", "a9", "appName", "天气"));
        assertEquals("天气", data(HiCloudServiceFactory.getWebAppStoreApiService().getWebAppDetail(HOST, false,
                params("appId", "a9"))).getJSONObject(0).getString("appName"));
    }

    @Test
    public void elecManualUploadThenQuery() throws Exception {
        // This service is built from the factory's iHttpApi field rather than through a factory
        // getter.
        ElecManualService service = ElecManualService.getService(HiCloudServiceFactory.iHttpApi);
        service.elecInfoUpload(HOST, false, params("modelId", "55E3F", "manualUrl", "http://files.example/55E3F.pdf"));
        assertEquals("http://files.example/55E3F.pdf", data(service.elecQuery(HOST, false,
                params("modelId", "55E3F"))).getJSONObject(0).getString("manualUrl"));
    }

    @Test
    public void fkNowMediaDetail() throws Exception {
        server.add("media/detail", record("mediaId", "v3", "title", "风景"));
        assertEquals("风景", data(HiCloudServiceFactory.getFKNowService().mediaDetail(HOST, false,
                params("mediaId", "v3"))).getJSONObject(0).getString("title"));
    }

    @Test
    public void vipEcifDeviceSavedThenListed() throws Exception {
        HiCloudServiceFactory.getHiVipEcifService().devSave(HOST, false, params("customerId", "31", "devName", "卧室电视"));
        assertEquals("卧室电视", data(HiCloudServiceFactory.getHiVipEcifService().devList(HOST, false,
                params("customerId", "31"))).getJSONObject(0).getString("devName"));
    }

    // ---------------------------------------------------------------- faults

    @Test
    public void wrongPasswordIsRefusedWithServersError() {
        server.addAccount("lisi", "right");
        SignonReplyInfo reply = signIn("lisi", "wrong");
        assertEquals(1, reply.getReply());
        assertEquals("202001", reply.getError().getErrorCode());
        assertNull(reply.getToken());
    }

    @Test
    public void unknownAreaWeatherErrorIsParsed() {
        AreaWeatherInfoReplay reply = HiCloudServiceFactory.getBaspService().getAreaWeatherInfo(HOST, "无", "无", "0");
        assertEquals(1, reply.getReply());
        assertEquals("404", reply.getError().getErrorCode());
    }

    @Test
    public void replySignedWithAnotherKeyIsRefused() throws Exception {
        server.addAccount("wangwu", "pw");
        File other = File.createTempFile("cloud-other", ".properties");
        try (FileWriter w = new FileWriter(other)) {
            w.write("cloudUrl=" + server.baseUrl() + "\ncloudPublicKey=" + new CloudStandIn().publicKeyBase64() + "\n");
        }
        System.setProperty(HttpConfig.STANDIN_PROPERTY, other.getPath());
        try {
            SignonReplyInfo reply = signIn("wangwu", "pw");
            assertEquals(1, reply.getReply());
            // The sign-on comes back as a reply, not an exception: reply 1, an error name
            // mentioning the signature check, and no token.
            assertTrue(reply.getError().getErrorName().contains("Signature verify error"));
            assertNull(reply.getToken());
        } finally {
            System.setProperty(HttpConfig.STANDIN_PROPERTY, settings);
        }
    }

    @Test
    public void unreachableServerGivesNetworkErrorReply() throws Exception {
        File closed = File.createTempFile("cloud-closed", ".properties");
        // Started only to obtain a base URL, then stopped, so the settings file names an address
        // where nothing listens.
        CloudStandIn stopped = new CloudStandIn().start(0);
        String url = stopped.baseUrl();
        stopped.stop();
        try (FileWriter w = new FileWriter(closed)) {
            w.write("cloudUrl=" + url + "\n");
        }
        System.setProperty(HttpConfig.STANDIN_PROPERTY, closed.getPath());
        try {
            // The network failure comes back as a reply with reply 1 rather than as an exception.
            assertEquals(1, HiCloudServiceFactory.getUpgradeService().reportUpgradeEvent(HOST, false,
                    params("event", "installed")).getReply());
        } finally {
            System.setProperty(HttpConfig.STANDIN_PROPERTY, settings);
        }
    }
}
