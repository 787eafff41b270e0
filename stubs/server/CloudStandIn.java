package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.Cipher;

import static stubs.server.Json.map;

/**
 * Stand-in for the cloud servers that the cloud SDK (com.bradalor.cloud.sdk) calls: account sign-on
 * and customer info (aaa/*, cam/*), BASP domains, call centre, areas and weather (pds/*), upgrade
 * (upgrade/*), themes (theme/*, mobilebrowser/*), VIP cloud, VIP ECIF, IoT, live API, MAM, message,
 * profession, shopping guider, TV policy, voice box, voice, web app store, electronic manual and
 * FKNow. One plain HTTP server on 127.0.0.1 that keeps records in memory (collections of flat
 * records, seeded with add()/addAccount() or by the callers' own upload/save calls) and answers from them.
 *
 * Replies: XML (response/resultCode ...) for aaa/, cam/user/, pds/ and upgrade/, signed as
 * XmlSignature checks it: a &lt;signatureServer&gt;S&lt;/signatureServer&gt; element before
 * &lt;/response&gt;, S = Base64(RSA/ECB/PKCS1Padding encryption with this server's private key of
 * MD5(the XML without that element)). Everything else is JSON {"response":{"resultCode":0,...}}
 * signed as JsonSignature.createJsonSignature checks it (,"signatureServer":"S" before the last
 * '}', same S over the JSON without it); web app store replies carry "signature":"S" first
 * (createAppStoreSignature). The key pair is made at construction; writeSettings() writes the
 * file for -Dhiclass.standin (cloudUrl, cloudPublicKey, md5Key; see HttpConfig).
 * A request carrying X-Sign-For is refused (errorCode 000403) unless it is Base64(MD5(text + md5Key))
 * of the sorted parameters, the body or the raw query; the RSA "sign" parameter is not checked.
 *
 * Each path is one row of ROUTES (path, action, collection, list key): S stores (upserts by the
 * *Id keys sent) the parameters sent, A adds them as a new record, L lists the records whose fields match the parameters sent,
 * D deletes them; other paths are handled by name below. A path not in the table lists the
 * collection named by the path itself (e.g. add("liveapi/wechat/channellist", record)).
 */
public class CloudStandIn {

    private static final String[] ROUTES = {
            "cam/share/third_token_login_v2 L bind data", "cam/share/get_third_bind_info L bind data",
            "custserv/share/del_third_bind_info D bind", "aaa/get_signinfo_by_code L signinfo data",
            "pds/getAreaListByLevel L area areaList", "pds/getAreaListByParentId L area areaList",
            "pds/getLocalAreaInfo L area areaList",
            "upgrade/report_upgrade_event A upgradeEvent", "upgrade/report_phone_upgrade_event A upgradeEvent",
            "upgrade/report_silent_app_upgrade_event A upgradeEvent",
            "theme/comments A comments", "theme/getComments L comments comments", "theme/score A score",
            "theme/commitorder A order", "theme/order L order orderList", "theme/recommend L theme recommends",
            "theme/rank L theme ranks", "theme/resource L theme resource", "theme/search L theme resource",
            "theme/globalsearch/themesearch L theme resource", "theme/topic L theme contents",
            "mobilebrowser/lable L lable objectInfos", "mobilebrowser/recommendlog A recommendlog",
            "vipcloud/favorite/upload S favorite", "vipcloud/favorite/query L favorite data",
            "vipcloud/favorite/download L favorite data", "vipcloud/internal/favorite_download L favorite data",
            "vipcloud/favorite/delete D favorite", "vipcloud/playhistory/upload S playhistory",
            "vipcloud/playhistory/download L playhistory data",
            "ecif/dev/save S dev", "ecif/dev/update S dev", "ecif/dev/list L dev data",
            "ecif/user/relation/save S relation", "ecif/user/relation/update S relation",
            "ecif/user/relation/list L relation data",
            "1.0/iot/devices/discovery S device", "1.0/iot/devices/update/name S device",
            "1.0/iot/devices/list L device data", "1.0/iot/devices/detail L device data",
            "1.0/iot/devices/query L device data", "1.0/iot/devices/delete D device",
            "1.0/iot/devices/unlink D device", "1.0/iot/devices/execute A command",
            "mam/online/getContentListByIds L content data", "mam/online/getContentDetailByFilterValue L content data",
            "ShoppingGuiderSystemOnlineApi/postbrowserhistory A browserhistory",
            "ShoppingGuiderSystemOnlineApi/getbrowserhistory L browserhistory data",
            "ShoppingGuiderSystemOnlineApi/getlayoutgoodslist L goods data",
            "ShoppingGuiderSystemOnlineApi/getguidegoodslist L goods data",
            "ShoppingGuiderSystemOnlineApi/getallgoodslist L goods data",
            "ShoppingGuiderSystemOnlineApi/getgoodsdetail L goods data",
            "elec_info/upload S elec", "elec_info/elec_query L elec data", "elec_info/download_detail L elec data",
            "elec_info/fuzzy_search L elec data", "elec_info/elec_delete D elec",
            "application/registe A application", "application/support_info L application data",
            "vipUserApi/favoriteContent L favoriteContent data",
    };

    /** Parameters every service adds; they never select records. */
    private static final List<String> SYSTEM_PARAMS = Arrays.asList("version", "timeStamp", "format",
            "languageId", "sourceType", "randStr", "sign", "appSecret", "signature", "token");

    /** Shared with the SDK (setting md5Key): X-Sign-For = Base64(MD5(signed text + md5Key)). */
    private final String md5Key = UUID.randomUUID().toString().replace("-", "");
    private final PrivateKey privateKey;
    private final String publicKeyBase64;
    private final Map<String, List<Map<String, Object>>> records = new HashMap<>();
    /** token or refreshToken -> account record */
    private final Map<String, Map<String, Object>> tokens = new HashMap<>();
    private HttpServer server;
    private long nextId = 1001;

    public CloudStandIn() {
        KeyPair pair = LocalServer.rsaKeyPair();
        privateKey = pair.getPrivate();
        publicKeyBase64 = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. */
    public synchronized CloudStandIn start(int port) throws IOException {
        server = LocalServer.start(port, "/", this::exchange, LocalServer.daemonThreads("cloud-stand-in"));
        return this;
    }

    public synchronized void stop() {
        server = LocalServer.stop(server);
    }

    public String baseUrl() {
        return LocalServer.url(server);
    }

    public String publicKeyBase64() {
        return publicKeyBase64;
    }

    /** Writes the -Dhiclass.standin file that points the SDK at this server. */
    public File writeSettings() throws IOException {
        File file = File.createTempFile("cloud-standin", ".properties");
        file.deleteOnExit();
        Properties p = new Properties();
        p.setProperty("cloudUrl", baseUrl());
        p.setProperty("cloudPublicKey", publicKeyBase64);
        p.setProperty("md5Key", md5Key);
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, "cloud SDK stand-in");
        }
        return file;
    }

    /** Seeds a record into a collection (e.g. "theme", "appServiceList", "upgrade", "weather"). */
    public synchronized Map<String, Object> add(String collection, Map<String, Object> record) {
        records.computeIfAbsent(collection, k -> new ArrayList<>()).add(record);
        return record;
    }

    /** Seeds an account; signIn takes loginName and the password's sign-in field. */
    public synchronized Map<String, Object> addAccount(String loginName, String password) {
        long id = nextId++;
        return add("account", map("loginName", loginName, "password", password, "customerId", id,
                "subscriberId", id + 50000, "name", loginName, "nickName", loginName, "customerStatus", 1));
    }

    // ---------------------------------------------------------------- server

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> params = new LinkedHashMap<>();
        LocalServer.form(ex.getRequestURI().getRawQuery(), params);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("json") && !body.trim().isEmpty()) {
            Object json = Json.parse(body);
            if (json instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) json).entrySet()) {
                    params.put(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
                }
            }
        } else if (type.contains("x-www-form-urlencoded")) {
            LocalServer.form(body, params);
        }
        boolean xml = path.startsWith("aaa/") || path.startsWith("cam/user/") || path.startsWith("pds/")
                || path.startsWith("upgrade/");
        Map<String, Object> reply;
        String xSign = ex.getRequestHeaders().getFirst("X-Sign-For");
        String query = ex.getRequestURI().getRawQuery();
        if (xSign != null && !xSign.equals(md5Base64(signData(params) + md5Key))
                && !xSign.equals(md5Base64(body + md5Key))
                && !xSign.equals(md5Base64(URLDecoder.decode(String.valueOf(query), StandardCharsets.UTF_8) + md5Key))) {
            reply = fail("000403", "X-Sign-For mismatch");
        } else {
            synchronized (this) {
                reply = handle(path, params);
            }
        }
        String text = xml ? signXml(xml("response", reply)) : signJson(Json.write(map("response", reply)),
                path.startsWith("webappstoreapi/"));
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (xml ? "text/xml" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map<String, Object> handle(String path, Map<String, String> params) {
        switch (path) {
            case "aaa/sign_in":
                return signIn(params);
            case "aaa/sign_in_refreshtoken":
                return issueToken(tokens.remove(params.get("refreshToken")));
            case "cam/user/get_customer_info": {
                Map<String, Object> account = tokens.get(params.get("token"));
                if (account == null) {
                    return fail("202003", "token invalid");
                }
                Map<String, Object> reply = ok();
                account.forEach((k, v) -> {
                    if (!k.equals("password")) {
                        reply.put(k, v);
                    }
                });
                return reply;
            }
            case "aaa/create_signflag_by_token":
                return tokens.containsKey(params.get("token")) ? ok() : fail("202003", "token invalid");
            case "aaa/get_dev_serial": {
                List<Map<String, Object>> found = select("devSerial", params);
                Map<String, Object> record = found.isEmpty()
                        ? add("devSerial", map("deviceId", params.get("deviceId"), "devSerial", "DS" + nextId++))
                        : found.get(0);
                return with(ok(), "devSerial", record.get("devSerial"));
            }
            case "pds/getAppServiceList": {
                List<Object> infos = new ArrayList<>();
                for (Map<String, Object> r : select("appServiceList", params)) {
                    infos.add(map("addressType", r.get("addressType"), "addressList", map("address", r.get("address"))));
                }
                return with(ok(), "appServiceList", map("addressInfo", infos));
            }
            case "pds/getCallCenter":
                return with(ok(), "callcenterlist", map("callcenter", select("callcenter", params)));
            case "pds/getAreaWeatherInfo": {
                List<Map<String, Object>> found = select("weather", params);
                return found.isEmpty() ? fail("404", "no weather for area") : with(ok(), "weatherInfo", found.get(0));
            }
            case "pds/getAreaWeatherForecastInfo":
                return with(ok(), "weatherForecastList", map("weatherForecastInfo", select("weatherForecast", params)));
            case "upgrade/check_app_upgrade_list":
                return with(ok(), "appUpgradeList", map("appUpgradeInfo", select("upgrade", params)));
            default:
                if (path.startsWith("upgrade/check") || path.equals("upgrade/detect_version")) {
                    return checkVersion(params);
                }
        }
        String[] route = {path, "L", path, "data"};
        for (String row : ROUTES) {
            if (row.startsWith(path + " ")) {
                route = row.split(" ");
            }
        }
        List<Map<String, Object>> list = records.computeIfAbsent(route[2], k -> new ArrayList<>());
        if (route[1].equals("L")) {
            List<Map<String, Object>> found = select(route[2], params);
            return with(with(ok(), "count", found.size()), route[3], found);
        }
        Map<String, String> ids = new HashMap<>();
        params.forEach((k, v) -> {
            if (k.toLowerCase().endsWith("id") && v != null && !SYSTEM_PARAMS.contains(k)) {
                ids.put(k, v);
            }
        });
        List<Map<String, Object>> matched = new ArrayList<>();
        for (Map<String, Object> r : list) {
            if (!route[1].equals("A") && !ids.isEmpty() && ids.entrySet().stream().allMatch(e -> e.getValue().equals(String.valueOf(r.get(e.getKey()))))) {
                matched.add(r);
            }
        }
        if (route[1].equals("D")) {
            list.removeAll(matched);
            return with(ok(), "count", matched.size());
        }
        Map<String, Object> record = matched.isEmpty() ? new LinkedHashMap<>() : matched.get(0);
        if (matched.isEmpty()) {
            if (ids.isEmpty()) {
                record.put("id", String.valueOf(nextId++));
            }
            list.add(record);
        }
        params.forEach((k, v) -> {
            if (!SYSTEM_PARAMS.contains(k) && v != null) {
                record.put(k, v);
            }
        });
        Map<String, Object> reply = ok();
        reply.putAll(record);
        return reply;
    }

    /** aaa/sign_in: the signature field is hex(RC4(MD5(password), key MD5(loginName + timeStamp))). */
    private Map<String, Object> signIn(Map<String, String> params) {
        String loginName = params.get("loginName");
        for (Map<String, Object> account : select("account", map("loginName", loginName))) {
            String expected = hex(rc4(md5(String.valueOf(account.get("password"))), md5(loginName + params.get("timeStamp"))));
            if (expected.equals(params.get("signature"))) {
                return issueToken(account);
            }
        }
        return fail("202001", "login name or password wrong");
    }

    private Map<String, Object> issueToken(Map<String, Object> account) {
        if (account == null) {
            return fail("202004", "refreshToken invalid");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        String refreshToken = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        tokens.put(refreshToken, account);
        long now = System.currentTimeMillis() / 1000;
        return with(with(with(with(with(with(with(with(ok(), "loginName", account.get("loginName")),
                "subscriberId", account.get("subscriberId")), "customerId", account.get("customerId")),
                "token", token), "tokenCreateTime", now), "tokenExpiredTime", now + 7200),
                "refreshToken", refreshToken), "refreshTokenExpiredTime", now + 30 * 24 * 3600);
    }

    /** upgrade/check_*: the seeded package of the appId/packageName sent; updateFlag 1 when newer than versionCode. */
    private Map<String, Object> checkVersion(Map<String, String> params) {
        List<Map<String, Object>> found = select("upgrade", params);
        if (found.isEmpty()) {
            return with(ok(), "updateFlag", 0);
        }
        Map<String, Object> reply = ok();
        reply.putAll(found.get(0));
        String current = params.get("versionCode");
        long latest = Long.parseLong(String.valueOf(reply.get("latestVersion")));
        reply.put("updateFlag", current == null || latest > Long.parseLong(current) ? 1 : 0);
        return reply;
    }

    /** Records of the collection whose fields equal every non-system parameter they hold. */
    private List<Map<String, Object>> select(String collection, Map<String, ?> params) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> r : records.getOrDefault(collection, new ArrayList<>())) {
            boolean match = true;
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (!SYSTEM_PARAMS.contains(e.getKey()) && r.containsKey(e.getKey())
                        && !String.valueOf(r.get(e.getKey())).equals(String.valueOf(e.getValue()))) {
                    match = false;
                }
            }
            if (match) {
                found.add(r);
            }
        }
        return found;
    }

    private static Map<String, Object> ok() {
        return map("resultCode", 0);
    }

    private static Map<String, Object> fail(String code, String desc) {
        return map("resultCode", 1, "errorCode", code, "errorDesc", desc);
    }

    private static Map<String, Object> with(Map<String, Object> reply, String key, Object value) {
        reply.put(key, value);
        return reply;
    }

    // ---------------------------------------------------------------- formats and signing

    /** A Map is an element with children, a List repeats the element, anything else is text. */
    private static String xml(String name, Object value) {
        StringBuilder sb = new StringBuilder();
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                sb.append(xml(name, item));
            }
            return sb.toString();
        }
        sb.append('<').append(name).append('>');
        if (value instanceof Map) {
            ((Map<?, ?>) value).forEach((k, v) -> sb.append(xml(String.valueOf(k), v)));
        } else if (value != null) {
            sb.append(String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        }
        return sb.append("</").append(name).append('>').toString();
    }

    private String signXml(String xml) {
        xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xml;
        int end = xml.lastIndexOf("</response>");
        return xml.substring(0, end) + "<signatureServer>" + sign(xml) + "</signatureServer>" + xml.substring(end);
    }

    private String signJson(String json, boolean signatureFirst) {
        if (signatureFirst) {
            return "{\"signature\":\"" + sign(json) + "\"," + json.substring(1);
        }
        return json.substring(0, json.length() - 1) + ",\"signatureServer\":\"" + sign(json) + "\"}";
    }

    /** Base64(RSA/ECB/PKCS1Padding private-key encryption of MD5(text as UTF-8)). */
    private String sign(String text) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            return Base64.getEncoder().encodeToString(cipher.doFinal(md5(text)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] md5(String s) {
        try {
            return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text the SDK signs: key=value of the non-empty parameters sorted by key, joined by '&'. */
    private static String signData(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        params.keySet().stream().sorted().forEach(k -> {
            String v = params.get(k);
            if (v != null && !v.isEmpty()) {
                sb.append(sb.length() > 0 ? "&" : "").append(k).append('=').append(v);
            }
        });
        return sb.toString();
    }

    private static String md5Base64(String s) {
        return Base64.getEncoder().encodeToString(md5(s));
    }

    private static byte[] rc4(byte[] data, byte[] key) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int k = 0, i = 0, j = 0; k < data.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
