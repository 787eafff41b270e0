package com.zalmevik.hitv.hicloud;

import static com.zalmevik.hitv.HitvCloud.STAND_IN;
import static com.zalmevik.hitv.HitvCloud.info;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zalmevik.hitv.HitvCloud;
import com.zalmevik.hitv.hicloud.factory.HiCloudServiceFactory;
import com.zalmevik.hitv.hicloud.service.AdEngineService;
import com.zalmevik.hitv.hicloud.service.AdServerService;
import com.zalmevik.hitv.hicloud.service.BaspService;
import com.zalmevik.hitv.hicloud.service.ChcaService;
import com.zalmevik.hitv.hicloud.service.DeviceRemoteCtlService;
import com.zalmevik.hitv.hicloud.service.EsnService;
import com.zalmevik.hitv.hicloud.service.FKNowService;
import com.zalmevik.hitv.hicloud.service.FridgeService;
import com.zalmevik.hitv.hicloud.service.HiCloudPsLogService;
import com.zalmevik.hitv.hicloud.service.HiCloudSNSService;
import com.zalmevik.hitv.hicloud.service.IntenlligentImageService;
import com.zalmevik.hitv.hicloud.service.LauncherApiService;
import com.zalmevik.hitv.hicloud.service.LauncherService;
import com.zalmevik.hitv.hicloud.service.LiveApiService;
import com.zalmevik.hitv.hicloud.service.SearchService;
import com.zalmevik.hitv.hicloud.service.SsService;
import com.zalmevik.hitv.hicloud.service.VodAppTvService;
import com.zalmevik.hitv.hicloud.service.WallPaperService;
import com.zalmevik.hitv.hicloud.service.WeChatTvService;
import com.zalmevik.hitv.hicloud.service.WebAppAtoreApiService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** One job per service: a caller builds the service from an HiSDKInfo and gets the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class CloudServicesTest {

    @BeforeClass
    public static void useStandIn() {
        HitvCloud.use();
    }

    @AfterClass
    public static void putBackSetting() {
        HitvCloud.done();
    }

    private static String json(Object bean) {
        // Serialising the returned bean lets the assertions check its field names and values as
        // text, which also prints the whole bean when one fails.
        return new Gson().toJson(bean);
    }

    /**
     * Pairs arguments as key then value, so map("a", "1") gives {a=1} and map() gives an empty
     * map; an odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static HashMap<String, String> map(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The "list" of a JSON reply's response. */
    private static JSONArray list(String reply, String key) throws Exception {
        // Services that return raw strings wrap results in a "response" object, whose array under
        // the given key is taken here.
        return new JSONObject(reply).getJSONObject("response").getJSONArray(key);
    }

    @Test
    public void accountListsTheBlogsBoundToTheToken() {
        STAND_IN.add("mblog", "token", "acc-1", "mblogId", "7", "mblogName", "微博", "uploadFileType", "jpg,png");
        String reply = json(HiCloudServiceFactory.getHiCloudAccountService(info("acc-1")).getBlogBindStatus("acc-1"));
        assertTrue(reply, reply.contains("\"blogId\":7") && reply.contains("微博") && reply.contains("[\"jpg\",\"png\"]"));
    }

    @Test
    public void userScoreKeepsTheNextLevelsScoreAndName() throws Exception {
        String reply = json(com.zalmevik.hitv.hicloud.parser.ResponseParser.parseUserScoreInfo("<response><resultCode>0</resultCode>"
                + "<nextLevelScore>500</nextLevelScore><nextLevelName>黄金</nextLevelName></response>"));
        assertTrue(reply, reply.contains("\"nextLevelScore\":500") && reply.contains("\"nextLevelName\":\"黄金\""));
    }

    @Test
    public void snsSharedVideoShowsInBlogList() {
        HiCloudSNSService sns = HiCloudSNSService.getInstance(info("sns-1"));
        // Shares to no blog ids, then expects the shared video to show in the blog list with its
        // text and third-party value.
        String shared = json(sns.shareVideoLink("好课推荐", "v-42", "1", Collections.<String>emptyList(), "", ""));
        String blogs = json(sns.getBlogList(new HashMap<String, String>()));
        assertTrue(shared, shared.contains("\"result\":0"));
        assertTrue(blogs, blogs.contains("\"blogContent\":\"好课推荐\"") && blogs.contains("\"thirdVideoExtvalue\":\"v-42\""));
    }

    @Test
    public void snsProfilePicturesKeepTheirPictures() {
        STAND_IN.add("profilePic", "profilePicId", "3", "profileName", "卡通", "picSeq", "1", "picUrl", "http://x/s.png");
        String list = json(HiCloudSNSService.getInstance(info("sns-2")).getUserProfilePictureList(map()));
        // The picture fields of the seeded record are grouped into the pictureInfos array, one
        // entry holding picSeq and picUrl.
        assertTrue(list, list.contains("\"pictureInfos\":[{\"picSeq\":\"1\",\"picUrl\":\"http://x/s.png\"}]"));
    }

    @Test
    public void snsSharedPictureListsAsLocalImage() throws Exception {
        File png = File.createTempFile("shot", ".png");
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        HiCloudSNSService sns = HiCloudSNSService.getInstance(info("sp-1"));
        // Shares the local file with no blog ids; the blog list then shows it with blogType "0".
        sns.sharePic("课堂截图", png.getPath(), Collections.<String>emptyList());
        String blogs = json(sns.getBlogList(new HashMap<String, String>()));
        assertTrue(blogs, blogs.contains("\"blogContent\":\"课堂截图\",\"blogType\":\"0\""));
    }

    @Test
    public void storageUploadsSharedPictureAndListsItBesideNewDir() throws Exception {
        STAND_IN.add("mblog", "token", "st-1", "mblogId", "9", "mblogName", "相册", "uploadFileType", "png");
        File png = File.createTempFile("pic", ".png");
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3});
        // Shares to blog id "9", the blog seeded above for token st-1 that accepts png.
        String shared = json(HiCloudSNSService.getInstance(info("st-1")).sharePic("截图", png.getPath(), Arrays.asList("9")));
        String dir = json(HiCloudServiceFactory.getCloudStorageService(info("st-1")).makeDir(map("catMeta", "课件")));
        // Lists folder id "0"; the new folder and the uploaded picture, under a /files/ path, are
        // expected side by side there.
        String root = json(HiCloudServiceFactory.getCloudStorageService(info("st-1")).getFileList(map("catId", "0")));
        assertTrue(shared, shared.contains("\"result\":0"));
        assertTrue(dir, dir.contains("\"status\":\"0\""));
        assertTrue(root, root.contains("\"folderMeta\":\"课件\"") && root.contains("/files/") && root.contains(png.getName()));
    }

    @Test
    public void baspPublishesServiceDomainsAndEsnKeepsOneMacPerDevice() {
        STAND_IN.add("domain", "addressType", "upgrade", "address", "upgrade.tvcloud.example");
        // The domain list the service fetches is then read from the static
        // HiCloudServiceFactory.domainListReplyInfo, not from a return value.
        BaspService.getInstance(info("b-1")).setAppServiceDomainList("1.0");
        EsnService esn = EsnService.getInstance(info("b-1"));
        String first = json(esn.allocNewMac(map("deviceId", "DEV-1")));
        String again = json(esn.allocNewMac(map("deviceId", "DEV-1")));
        String domains = json(HiCloudServiceFactory.domainListReplyInfo);
        // The seeded address is grouped under its addressType as a one-item list.
        assertTrue(domains, domains.contains("\"upgrade\":[\"upgrade.tvcloud.example\"]"));
        assertTrue(first, first.contains("\"mac\":\"BC:EC:23"));
        // Asking twice for the same device id must give the same MAC, so both replies serialise
        // alike.
        assertEquals(first, again);
    }

    @Test
    public void baspReadsAFlatAdPictureReply() {
        STAND_IN.add("adPic", "pictureUrl", "http://img.example/response/banner.png");
        String reply = json(BaspService.getInstance(info("ap-1")).getAppAdPic(map()));
        // The URL itself contains "/response/" and must come back unchanged in the bean's
        // pictureUrl.
        assertTrue(reply, reply.contains("\"pictureUrl\":\"http://img.example/response/banner.png\""));
    }

    @Test
    public void psLogRegisterGivesTheDeviceItsDomain() {
        String reply = json(HiCloudPsLogService.getInstance(info("ps-1")).psRegister(map("deviceId", "PS-DEV")));
        String domainId = STAND_IN.records("terminal").get(0).get("id");
        assertTrue(reply, reply.contains("\"domainId\":\"" + domainId + "\"") && reply.contains("\"status\":\"0\""));
    }

    @Test
    public void psLogStrategyComesFromTheServer() {
        STAND_IN.add("strategy", "logversion", "3", "generalControl", "1", "duration", "60", "filesize", "512");
        String strategy = json(HiCloudPsLogService.getInstance(info("ps-2")).getStrategy(map("deviceId", "PS-DEV")));
        // The record's "logversion" key reaches the bean as logVersion, with status "0".
        assertTrue(strategy, strategy.contains("\"logVersion\":\"3\"") && strategy.contains("\"status\":\"0\""));
    }

    @Test
    public void launcherReadsCompressedCategoryList() {
        STAND_IN.add("category", "cpcode", "CP1", "categoryId", "11", "categoryName", "少儿", "displayOrder", "1");
        // Asks for CP1's categories starting at 0 with 10 at most; the one seeded category gives a
        // count of 1.
        String reply = json(LauncherService.getInstance(info("l-1")).getCategoryListForSpecifiedCP("CP1", 0, 10));
        assertTrue(reply, reply.contains("\"categoryName\":\"少儿\"") && reply.contains("\"count\":1"));
    }

    @Test
    public void launcherApiListsCategories() throws Exception {
        STAND_IN.add("launcherCategory", "type", "home", "name", "推荐");
        String reply = LauncherApiService.getInstance(info("la-1")).getCategorylist("la-1", map("type", "home"));
        // The raw reply's first list entry carries the seeded name.
        assertEquals("推荐", list(reply, "list").getJSONObject(0).getString("name"));
    }

    @Test
    public void searchFindsMediaByKeyword() throws Exception {
        STAND_IN.add("media", "name", "数学复习第一课");
        STAND_IN.add("media", "name", "语文");
        String reply = SearchService.getInstance(info("s-1")).searchAll(map("keyword", "数学"));
        // Of the two seeded names only one contains the keyword, so exactly one result is
        // expected.
        assertEquals(1, list(reply, "list").length());
    }

    @Test
    public void ssSearchesPrograms() throws Exception {
        STAND_IN.add("program", "programName", "新闻联播");
        // This service takes its keyword under "keyWord", unlike searchAll's "keyword".
        String reply = SsService.getInstance(info("ss-1")).spSearch(map("keyWord", "新闻"));
        assertEquals("新闻联播", list(reply, "list").getJSONObject(0).getString("programName"));
    }

    @Test
    public void channelSubscriptionIsListedThenRemoved() throws Exception {
        ChcaService chca = ChcaService.getInstance(info("c-1"));
        // A second argument of 1 adds the subscription and 0, below, takes it away again, leaving
        // an empty list.
        chca.subscribe("CCTV-1", 1, 0);
        assertEquals("CCTV-1", list(chca.getOrderedProgList(0, 10), "list").getJSONObject(0).getString("subvalue"));
        chca.subscribe("CCTV-1", 0, 0);
        assertEquals(0, list(chca.getOrderedProgList(0, 10), "list").length());
    }

    @Test
    public void remoteControlOffersNewerVersionAndTakesCommandResult() {
        STAND_IN.add("remoteCtl", "latestVersion", "2.1", "md5sum", "abc", "resourceFile", "http://x/rc.zip");
        DeviceRemoteCtlService rc = DeviceRemoteCtlService.getInstance(info("rc-1"));
        // Asking from 2.0 against a latest of 2.1 expects upgradeFlag "1", and from 2.1 itself
        // expects "0".
        String newer = json(rc.getLatestVersionInfo("2.0"));
        String same = json(rc.getLatestVersionInfo("2.1"));
        rc.uploadCmdResult(map("cmdId", "5", "result", "ok"));
        assertTrue(newer, newer.contains("\"upgradeFlag\":\"1\"") && newer.contains("\"latestVersion\":\"2.1\""));
        assertTrue(same, same.contains("\"upgradeFlag\":\"0\""));
        assertEquals("ok", STAND_IN.records("cmdResult").get(0).get("result"));
    }

    @Test
    public void fridgeListsTheFoodItWasGiven() throws Exception {
        FridgeService fridge = FridgeService.getInstance(info("f-1"));
        fridge.addFood("FR-1", "[{\"name\":\"牛奶\"}]");
        assertEquals(1, list(fridge.getFoodList("FR-1"), "list").length());
        // Food is kept per fridge id, so FR-2 sees nothing of what FR-1 was given.
        assertEquals(0, list(fridge.getFoodList("FR-2"), "list").length());
    }

    @Test
    public void intelligentImageFindsRequestedPerson() throws Exception {
        IntenlligentImageService image = IntenlligentImageService.getInstance(info("i-1"));
        image.imageRequest(map("personId", "p1", "imageUrl", "http://x/1.jpg"));
        // The image requested for person p1 is what v1person lists for that person.
        assertEquals("http://x/1.jpg", list(image.v1person(map("personId", "p1")), "list").getJSONObject(0).getString("imageUrl"));
    }

    @Test
    public void liveApiListsChannels() throws Exception {
        STAND_IN.add("liveChannel", "channelName", "教育台");
        // The channel list is passed a null second argument and still returns the seeded channel.
        String reply = LiveApiService.getInstance(info("lv-1")).getAllchannels("lv-1", null);
        assertEquals("教育台", list(reply, "list").getJSONObject(0).getString("channelName"));
    }

    @Test
    public void fkNowHomepageVideosComeFromTheSiteDomain() throws Exception {
        STAND_IN.add("fknowVideo", "title", "纪录片");
        String reply = FKNowService.getInstance(info("fk-1")).homepageVideos(STAND_IN.domain(), null);
        assertEquals("纪录片", list(reply, "list").getJSONObject(0).getString("title"));
    }

    @Test
    public void vodWatchHistoryIsKeptPerCp() throws Exception {
        VodAppTvService vod = VodAppTvService.getService(info("v-1"));
        vod.addWatchhistory(map("cpCode", "CPV", "assetId", "A1"));
        assertEquals("A1", list(vod.getWatchhistoryBrief("CPV", null), "list").getJSONObject(0).getString("assetId"));
        // Watch history is kept per cpCode, so OTHER gets an empty list.
        assertEquals(0, list(vod.getWatchhistoryBrief("OTHER", null), "list").length());
    }

    @Test
    public void weChatTvListsAddedPictures() throws Exception {
        WeChatTvService tv = WeChatTvService.getInstance(info("w-1"));
        tv.devMangeAddPic(map("deviceId", "TV-1", "picUrl", "http://x/p.jpg"));
        assertEquals("http://x/p.jpg", list(tv.devMangeGetPics(map("deviceId", "TV-1")), "list").getJSONObject(0).getString("picUrl"));
    }

    @Test
    public void wallpaperCommentsComeBack() {
        WallPaperService theme = WallPaperService.getInstance(info("wp-1"));
        theme.uploadThemeComments(map("resourceId", "R1", "comment", "好看"));
        // Unlike most raw-string services here, this one returns a bean, read through getComments.
        assertEquals("好看", theme.themeGetComments(map("resourceId", "R1")).getComments().get(0).getComment());
    }

    @Test
    public void webAppStoreRecommends() throws Exception {
        STAND_IN.add("recommendApp", "appName", "学习助手");
        // Asked with null, the store still lists the seeded recommendation.
        String reply = WebAppAtoreApiService.getInstance(info("wa-1")).getRecommendInfo(null);
        assertEquals("学习助手", list(reply, "list").getJSONObject(0).getString("appName"));
    }

    @Test
    public void adEngineAuthorisesKnownThirdCode() {
        STAND_IN.add("adAuth", "thirdcode", "T-1", "thirdurl", "http://ads.example/t1");
        AdEngineService ads = AdEngineService.getInstance(info("ad-1"));
        String known = json(ads.getAdAuthResultInfo("T-1"));
        String unknown = json(ads.getAdAuthResultInfo("T-2"));
        assertTrue(known, known.contains("\"authStatus\":1") && known.contains("ads.example/t1"));
        // A third code with no seeded record expects authStatus 0, while the known one gets 1 and
        // its URL.
        assertTrue(unknown, unknown.contains("\"authStatus\":0"));
        // The strategy is only checked to be non-null.
        assertNotNull(ads.getAdStrategy(map("adType", "1")));
    }

    @Test
    public void adServerAnswersScreenSaverList() throws Exception {
        Map<String, String> ad = STAND_IN.add("ad", "position", "screensaver");
        String reply = AdServerService.getInstance(info("as-1")).getScreenSaverList(map("position", "screensaver"));
        assertEquals(ad.get("id"), list(reply, "list").getJSONObject(0).getString("id"));
    }
}
