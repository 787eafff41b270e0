package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;

/**
 * Stand-in for the TV cloud servers that the services of com.zalmevik.hitv.hicloud call (account,
 * SNS, storage and its upload server, basp, ESN, ps-log, launcher, launcher API, search, SS, chca
 * channels, device remote control, fridge, intelligent image, live API, FKNow, VOD app, WeChat TV,
 * wallpaper, web app store) and a plain stand-in for the two ad servers (ad engine, ad server).
 * One HTTP server on 127.0.0.1; HiSDKInfo's domain is its "127.0.0.1:port" when the setting
 * hiclass.standin names a file with url=http://127.0.0.1:port and publicKey=publicKeyBase64().
 *
 * It answers from the records it holds (records(kind); a test may seed them with add) and from
 * what it is sent: a caller's own store calls (share, mkdir, upload, add...) add records that its
 * list calls then read. XML replies are the elements the hicloud parsers read; JSON replies are
 * {"response":{"resultCode":0,...}} (the app ad picture's is flat). Replies are signed as SignatureUtil / HiCloudKey verify them:
 * XML gets &lt;signatureServer&gt;S&lt;/signatureServer&gt; before its root's end tag, JSON gets
 * ,"signatureServer":"S" before its last '}', where S = Base64(RSA/ECB/PKCS1Padding encryption with
 * this server's private key of MD5(reply without S)). A call with compressflag=1 gets the signed
 * reply as Base64(gzip(reply)); a call accepting gzip gets it gzip-encoded. A call carrying
 * sign = md5 hex (as getSignUrl makes it) of its other query parameters, sorted as k=v&amp;..., is
 * refused (errorCode 900002) when the sign does not match.
 */
public class HitvCloudStandIn {

    /** One endpoint: returns the reply text (XML or JSON), unsigned. */
    public interface Route {
        String answer(Call call);
    }

    /** The parameters of one call: query string and form body; rest = path after a "prefix/" route. */
    public static final class Call {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> query = new LinkedHashMap<>();
        public byte[] body;
        public String contentType;
        public String rest;

        Call(String path) {
            this.path = path;
        }

        public String param(String name) {
            String v = params.get(name);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }
    }

    /** Parameters every service adds; they are neither kept in records nor used to filter. */
    static final Set<String> COMMON = new HashSet<>(Arrays.asList("version", "timeStamp", "format",
            "languageId", "sourceType", "randStr", "accessToken", "sign", "deviceType", "compressflag",
            "action", "oauthToken", "language_id", "appPakageName", "offset", "expected_count",
            "msgVersion", "msgType", "msgId"));

    private final PrivateKey privateKey;
    private final String publicKeyBase64;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, List<Map<String, String>>> records = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;
    private int nextId = 1001;

    public HitvCloudStandIn() {
        KeyPair pair = LocalServer.rsaKeyPair();
        privateKey = pair.getPrivate();
        publicKeyBase64 = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        accountAndSns();
        storage();
        platform();
        jsonServices();
    }

    // ---------------------------------------------------------------- server

    /** Starts on 127.0.0.1; port 0 picks a free port. */
    public synchronized HitvCloudStandIn start(int port) throws IOException {
        server = LocalServer.start(port, "/", this::exchange, LocalServer.daemonThreads("hitv-cloud-stand-in"));
        return this;
    }

    public synchronized void stop() {
        server = LocalServer.stop(server);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The domain HiSDKInfo takes from the setting: "127.0.0.1:port". */
    public String domain() {
        return "127.0.0.1:" + port();
    }

    public String publicKeyBase64() {
        return publicKeyBase64;
    }

    /** Adds an endpoint; a path ending in "/" matches every path under it. */
    public synchronized void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The records of one kind (live list). */
    public synchronized List<Map<String, String>> records(String kind) {
        return records.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** Adds a record of kind with the given key/value pairs and a new "id"; returns it. */
    public synchronized Map<String, String> add(String kind, String... keyValues) {
        Map<String, String> record = new LinkedHashMap<>();
        record.put("id", String.valueOf(nextId++));
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            record.put(keyValues[i], keyValues[i + 1]);
        }
        records(kind).add(record);
        return record;
    }

    private void exchange(HttpExchange ex) throws IOException {
        Call call = new Call(ex.getRequestURI().getPath());
        try (InputStream in = ex.getRequestBody()) {
            call.body = in.readAllBytes();
        }
        call.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String rawQuery = ex.getRequestURI().getRawQuery();
        LocalServer.form(rawQuery, call.query);
        call.params.putAll(call.query);
        if (call.contentType.contains("x-www-form-urlencoded")) {
            LocalServer.form(new String(call.body, StandardCharsets.UTF_8), call.params);
        }
        if (call.path.startsWith("/files/")) {
            serveFile(ex, call.path.substring(7));
            return;
        }
        String reply;
        int status = 200;
        synchronized (this) {
            Route route = routes.get(call.path);
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                if (route == null && e.getKey().endsWith("/") && call.path.startsWith(e.getKey())) {
                    route = e.getValue();
                    call.rest = call.path.substring(e.getKey().length());
                }
            }
            if (route == null) {
                status = 404;
                reply = "no such endpoint: " + call.path;
            } else if (!signMatches(call.query)) {
                reply = sign(xmlError("900002", "sign error"));
            } else {
                reply = sign(route.answer(call));
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        if ("1".equals(call.params.get("compressflag"))) {
            bytes = Base64.getEncoder().encode(gzip(bytes));
        }
        String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            bytes = gzip(bytes);
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.getResponseHeaders().set("Content-Type", reply.startsWith("{") ? "application/json; charset=utf-8"
                : "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Serves an uploaded file; honours "Range: bytes=a-b" with 206 and Content-Range. */
    private void serveFile(HttpExchange ex, String idAndName) throws IOException {
        byte[] data;
        synchronized (this) {
            data = files.get(idAndName.split("/")[0]);
        }
        if (data == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        int from = 0;
        int to = data.length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] ab = range.substring(6).split("-", -1);
            from = Integer.parseInt(ab[0]);
            if (!ab[1].isEmpty()) {
                to = Math.min(to, Integer.parseInt(ab[1]));
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(status, to - from + 1);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data, from, to - from + 1);
        }
    }

    private static boolean signMatches(Map<String, String> query) {
        String sign = query.get("sign");
        if (sign == null || !sign.matches("[0-9a-f]{32}")) {
            return true;
        }
        StringBuilder data = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(query).entrySet()) {
            if (!e.getKey().equals("sign")) {
                data.append(data.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : md5(data.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString().equals(sign);
    }

    /** Adds the signature as described at the top of this class. */
    String sign(String reply) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            String s = Base64.getEncoder().encodeToString(cipher.doFinal(md5(reply.getBytes(StandardCharsets.UTF_8))));
            if (reply.startsWith("{")) {
                return reply.substring(0, reply.length() - 1) + ",\"signatureServer\":\"" + s + "\"}";
            }
            int end = reply.lastIndexOf("</");
            return reply.substring(0, end) + "<signatureServer>" + s + "</signatureServer>" + reply.substring(end);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- XML and JSON

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** &lt;name&gt;inner&lt;/name&gt;; inner is XML already. */
    static String el(String name, Object... inner) {
        StringBuilder sb = new StringBuilder("<").append(name).append('>');
        for (Object o : inner) {
            sb.append(o);
        }
        return sb.append("</").append(name).append('>').toString();
    }

    /** A text element. */
    static String tx(String name, Object text) {
        return el(name, esc(text == null ? "" : String.valueOf(text)));
    }

    /** The named fields of the record as text elements, in that order. */
    static String fields(Map<String, String> record, String... names) {
        StringBuilder sb = new StringBuilder();
        for (String n : names) {
            sb.append(tx(n, record.get(n)));
        }
        return sb.toString();
    }

    static String xmlOk(Object... inner) {
        Object[] all = new Object[inner.length + 1];
        all[0] = tx("resultCode", 0);
        System.arraycopy(inner, 0, all, 1, inner.length);
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + el("response", all);
    }

    /** An error in the forms the hicloud parsers read (errorPage, resultCode/errorCode, error_code). */
    static String xmlError(String code, String desc) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + el("response", tx("resultCode", 1),
                el("errorPage", tx("errorCode", code), tx("errorName", desc)), tx("errorDesc", desc),
                tx("status", 1), tx("error_code", code), tx("error_name", desc));
    }

    static String jsonOk(Object... keyValues) {
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("resultCode", 0);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            response.put((String) keyValues[i], keyValues[i + 1]);
        }
        return Json.write(Json.map("response", response));
    }

    static String jsonError(String code, String desc) {
        return Json.write(Json.map("response", Json.map("resultCode", 1, "errorCode", code,
                "errorDesc", desc, "errordesc", desc)));
    }

    /** The call's own parameters, without the common ones. */
    static Map<String, String> own(Call call) {
        Map<String, String> own = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : call.params.entrySet()) {
            if (!COMMON.contains(e.getKey())) {
                own.put(e.getKey(), e.getValue());
            }
        }
        return own;
    }

    /**
     * Records of kind matching the call: each own parameter that a record has must be equal; a
     * parameter named like "key..."/"...word" that records lack must be contained in some field.
     */
    List<Map<String, String>> matching(String kind, Call call) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> r : records(kind)) {
            boolean ok = true;
            for (Map.Entry<String, String> p : own(call).entrySet()) {
                String k = p.getKey();
                if (r.containsKey(k)) {
                    ok &= r.get(k).equals(p.getValue());
                } else if (k.toLowerCase().startsWith("key") || k.toLowerCase().endsWith("word")) {
                    ok &= r.values().stream().anyMatch(v -> v.contains(p.getValue()));
                }
            }
            if (ok) {
                found.add(r);
            }
        }
        return found;
    }

    /** A JSON route that keeps the call's own parameters as a record. */
    void store(String path, String kind) {
        route(path, call -> {
            Map<String, String> r = add(kind);
            r.putAll(own(call));
            return jsonOk("id", r.get("id"));
        });
    }

    /** A JSON route that lists the matching records under listKey, with count. */
    void list(String path, String kind, String listKey, String restKey) {
        route(path, call -> {
            if (restKey != null) {
                call.params.put(restKey, call.rest);
            }
            List<Map<String, String>> found = matching(kind, call);
            return jsonOk("count", found.size(), listKey, found);
        });
    }

    /** A JSON route that removes the matching records. */
    void remove(String path, String kind) {
        route(path, call -> {
            List<Map<String, String>> found = matching(kind, call);
            records(kind).removeAll(found);
            return jsonOk("count", found.size());
        });
    }

    // ---------------------------------------------------------------- account, SNS

    private void accountAndSns() {
        // Blogs bound to an account: records "mblog" with token, mblogId, mblogName, uploadFileType, ...
        route("/account/mblog/bind_status", call -> {
            String token = call.param("accessToken");
            if (token == null) {
                return xmlError("202", "accessToken invalid");
            }
            StringBuilder list = new StringBuilder();
            int n = 0;
            for (Map<String, String> b : records("mblog")) {
                if (token.equals(b.get("token"))) {
                    n++;
                    list.append(el("mblog", fields(b, "mblogId", "mblogName", "mblogIcon", "mblogSeq", "isBind",
                            "uploadFileType", "uploadFileMaxSize")));
                }
            }
            return xmlOk(tx("mblogNum", n), el("mblogList", list));
        });
        Route share = call -> {
            Map<String, String> b = add("blog");
            b.put("objectId", b.get("id"));
            b.put("blogContent", call.params.getOrDefault("content", ""));
            b.put("blogType", call.params.getOrDefault("shareType", ""));
            b.put("blogPicUrl", call.params.getOrDefault("picUrl", ""));
            b.put("blogCreatTime", String.valueOf(System.currentTimeMillis() / 1000));
            b.put("thirdVideoExtvalue", call.params.getOrDefault("3rdVValue", ""));
            b.put("webUrl", call.params.getOrDefault("webUrl", ""));
            return xmlOk(tx("status", 0), tx("objectId", b.get("objectId")));
        };
        for (String kind : new String[]{"video", "pic", "app", "web"}) {
            route("/api/share/" + kind, share);
        }
        route("/api/weibo/list", call -> {
            StringBuilder list = new StringBuilder();
            for (Map<String, String> b : records("blog")) {
                list.append(el("blogInfo",
                        el("blogMetaInfo", fields(b, "objectId", "blogContent", "blogType", "blogCreatTime", "blogPicUrl")),
                        el("videoBlogInfo", fields(b, "thirdVideoExtvalue")),
                        el("webPageBlogInfo", fields(b, "webUrl"))));
            }
            return xmlOk(tx("blogCount", records("blog").size()), el("blogInfos", list));
        });
        // Profile pictures: records "profilePic" with profilePicId, profileName and one picture (picSeq, picUrl).
        route("/api/user/pro_pics", call -> {
            StringBuilder list = new StringBuilder();
            for (Map<String, String> p : records("profilePic")) {
                list.append(el("profilePic", fields(p, "profilePicId", "profileName"),
                        el("picInfos", el("picInfo", fields(p, "picSeq", "picUrl")))));
            }
            return xmlOk(tx("profilePicCount", records("profilePic").size()), el("profilePics", list));
        });
        route("/api/weibo/del", call -> {
            boolean removed = records("blog").removeIf(b -> b.get("objectId").equals(call.param("objectId")));
            return removed ? xmlOk(tx("status", 0)) : xmlError("404", "no such blog");
        });
    }

    // ---------------------------------------------------------------- storage and upload

    private void storage() {
        // Objects: records "object" with objectId, objectType (0 file, 1 dir), parentCatId and
        // catMeta (dirs) or fileMeta, fileType, filePicUrl (files, once their meta data is saved).
        route("/api/sys/uploaderIp", call -> xmlOk(tx("uploaderIP", "127.0.0.1"), tx("uploaderPort", port())));
        route("/upload", call -> {
            String[] part = multipartFile(call);
            if (part == null) {
                return xmlError("400", "no file");
            }
            Map<String, String> f = add("upload", "name", part[0]);
            files.put(f.get("id"), part[1].getBytes(StandardCharsets.ISO_8859_1));
            f.put("filePath", "http://" + domain() + "/files/" + f.get("id") + "/" + part[0]);
            return xmlOk(tx("objectId", f.get("id")), tx("filePath", f.get("filePath")));
        });
        route("/api/file/upload_meta", call -> {
            String id = call.param("objectId");
            if (id == null || !files.containsKey(id)) {
                return xmlError("404", "no such upload");
            }
            add("object", "objectId", id, "objectType", "0", "parentCatId", call.params.getOrDefault("parentCatId", "0"),
                    "fileMeta", call.params.getOrDefault("metaData", ""), "fileType", call.params.getOrDefault("shareType", ""),
                    "filePicUrl", call.params.getOrDefault("filePath", ""));
            return xmlOk(tx("status", 0), tx("objectId", id));
        });
        route("/api/dir/mkdir", call -> {
            String name = call.param("catMeta");
            if (name == null) {
                return xmlError("400", "catMeta missing");
            }
            Map<String, String> d = add("object", "objectType", "1", "catMeta", name,
                    "parentCatId", call.params.getOrDefault("parentCatId", "0"));
            d.put("objectId", d.get("id"));
            return xmlOk(tx("status", 0), tx("catId", d.get("id")));
        });
        route("/api/dir/content", call -> {
            String parent = call.params.getOrDefault("catId", "0");
            StringBuilder list = new StringBuilder();
            int n = 0;
            for (Map<String, String> o : records("object")) {
                if (parent.equals(o.get("parentCatId"))) {
                    n++;
                    boolean dir = "1".equals(o.get("objectType"));
                    list.append(el("objectInfo", fields(o, "objectType", "objectId"), dir
                            ? tx("catId", o.get("objectId")) + el("catBaseInfo", fields(o, "catMeta"))
                            : el("fileBaseInfo", fields(o, "fileMeta", "fileType", "filePicUrl"))));
                }
            }
            return xmlOk(tx("objectCount", n), el("objectInfos", list));
        });
        route("/api/dir/info", call -> {
            String id = call.param("catId");
            long n = records("object").stream().filter(o -> id != null && id.equals(o.get("parentCatId"))).count();
            return xmlOk(tx("count", n));
        });
    }

    /** {file name, bytes as ISO-8859-1} of the multipart part named "file", or null. */
    private static String[] multipartFile(Call call) {
        int b = call.contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = "--" + call.contentType.substring(b + 9);
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.substring(0, head).contains("name=\"file\"")) {
                String h = part.substring(0, head);
                int fn = h.indexOf("filename=\"");
                String name = fn < 0 ? "file" : LocalServer.utf8(h.substring(fn + 10, h.indexOf('"', fn + 10)));
                String data = part.substring(head + 4);
                return new String[]{name, data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data};
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- basp, ESN, ps-log, launcher, ad auth

    private void platform() {
        // Service domains: records "domain" with addressType and address.
        route("/pds/getAppServiceList", call -> {
            Map<String, StringBuilder> byType = new LinkedHashMap<>();
            for (Map<String, String> d : records("domain")) {
                byType.computeIfAbsent(d.get("addressType"), k -> new StringBuilder()).append(tx("address", d.get("address")));
            }
            StringBuilder infos = new StringBuilder();
            byType.forEach((type, list) -> infos.append(el("addressInfo", tx("addressType", type), el("addressList", list))));
            return xmlOk(el("appServiceList", infos));
        });
        // App ad picture: the newest record "adPic" (pictureUrl), as a flat JSON reply.
        route("/appstoreapi/appadversing/getAppAdPic", call -> {
            List<Map<String, String>> all = records("adPic");
            return Json.write(Json.map("resultCode", 0, "pictureUrl", all.get(all.size() - 1).get("pictureUrl")));
        });
        // MACs: each deviceId keeps the MAC first allocated to it; records "mac".
        route("/esnservice/alloc_new_mac", call -> {
            String device = call.param("deviceId");
            if (device == null) {
                return xmlError("400", "deviceId missing");
            }
            Map<String, String> m = records("mac").stream().filter(r -> device.equals(r.get("deviceId"))).findFirst()
                    .orElseGet(() -> add("mac", "deviceId", device, "mac",
                            String.format("BC:EC:23:00:%02X:%02X", records("mac").size() / 256, records("mac").size() % 256)));
            return xmlOk(tx("allocResult", 0), tx("mac", m.get("mac")));
        });
        route("/esnservice/report_alloc_new_mac_event", call -> {
            add("macEvent").putAll(own(call));
            return xmlOk();
        });
        // Terminal registrations: records "terminal"; a device registers once and keeps its ids.
        route("/ps/register", call -> {
            String device = call.params.getOrDefault("deviceId", "");
            Map<String, String> t = records("terminal").stream().filter(r -> device.equals(r.get("deviceId"))).findFirst()
                    .orElseGet(() -> add("terminal", "deviceId", device));
            return xmlOk(tx("domainId", t.get("id")), tx("subdomainId", "1"), tx("channelValidTime", 3600),
                    tx("reportHeartMode", 1), tx("reportBehaviorMode", 1), tx("reportStatisticsMode", 1));
        });
        route("/ps/report_behavior", call -> {
            add("behavior").putAll(own(call));
            return xmlOk(tx("status", 0));
        });
        // Log strategies: the newest record "strategy" (logversion, generalControl, duration, filesize).
        route("/log/get_strategy", call -> {
            List<Map<String, String>> all = records("strategy");
            return all.isEmpty() ? xmlError("404", "no strategy")
                    : xmlOk(fields(all.get(all.size() - 1), "logversion", "generalControl", "duration", "filesize"));
        });
        // Launcher categories: records "category" with cpcode, categoryId, categoryName, displayOrder.
        route("/HOWDINI_GetIcspList", call -> {
            StringBuilder list = new StringBuilder();
            int n = 0;
            for (Map<String, String> c : records("category")) {
                if (c.get("cpcode").equals(call.param("cpcode"))) {
                    n++;
                    list.append(el("CategoryInfo", fields(c, "categoryId", "categoryName", "displayOrder")));
                }
            }
            return xmlOk(tx("objectCount", n), tx("CPCode", call.param("cpcode")), el("CategoryInfos", list));
        });
        // Ad authorisation: records "adAuth" with thirdcode and thirdurl.
        route("/getadauthinfo", call -> records("adAuth").stream()
                .filter(a -> a.get("thirdcode").equals(call.param("thirdcode"))).findFirst()
                .map(a -> xmlOk(tx("authflag", 1), tx("thirdurl", a.get("thirdurl"))))
                .orElse(xmlOk(tx("authflag", 0), tx("thirdurl", ""))));
    }

    // ---------------------------------------------------------------- JSON services

    private void jsonServices() {
        // Device remote control: the newest record "remoteCtl" (latestVersion, md5sum, resourceFile).
        route("/device/remoteCtl/getLatestVersionInfo", call -> {
            List<Map<String, String>> all = records("remoteCtl");
            if (all.isEmpty()) {
                return jsonError("404", "no version");
            }
            Map<String, String> v = all.get(all.size() - 1);
            boolean newer = v.get("latestVersion").compareTo(call.params.getOrDefault("localVersion", "")) > 0;
            return jsonOk("latestVersion", v.get("latestVersion"), "md5sum", v.get("md5sum"),
                    "resourceFile", v.get("resourceFile"), "upgradeFlag", newer ? "1" : "0");
        });
        route("/device/remoteCtl/uploadCmdResult", call -> {
            add("cmdResult").putAll(own(call));
            return jsonOk("desc", "ok");
        });
        // Channel subscriptions (chca): CHCA_SubscribeInfo operatetype 1 adds, 0 removes.
        route("/chca", call -> {
            String action = String.valueOf(call.params.get("action"));
            if (action.equals("CHCA_SubscribeInfo")) {
                records("subscribe").removeIf(s -> s.get("subvalue").equals(call.params.get("subvalue")));
                if ("1".equals(call.params.get("operatetype"))) {
                    add("subscribe", "subvalue", call.params.get("subvalue"), "subtype", call.params.get("subtype"));
                }
                return jsonOk();
            }
            if (action.equals("CHCA_GetOrderedProgInfo")) {
                return jsonOk("count", records("subscribe").size(), "list", records("subscribe"));
            }
            List<Map<String, String>> found = matching(action, call);
            return jsonOk("count", found.size(), "list", found);
        });
        // Records that the callers' own calls add and list.
        store("/fridge/food/addFood", "food");
        list("/fridge/food/getFoodList", "food", "list", null);
        remove("/fridge/food/delFood", "food");
        store("/vodapptv/vod/watchhistory/add", "watchhistory");
        list("/vodapptv/vod/watchhistory/brief/", "watchhistory", "list", "cpCode");
        store("/weixintv/devMange/addPic", "tvPic");
        list("/weixintv/devMange/getPics", "tvPic", "list", null);
        store("/weixintv/cibn/live/addCollect", "liveCollect");
        store("/theme/comments", "themeComment");
        list("/theme/getComments", "themeComment", "comments", null);
        store("/image/request", "image");
        list("/v1/person", "image", "list", null);
        store("/launcherapi/logcollection", "launcherLog");
        // Records a test seeds, listed by the calls that read them.
        list("/search/alls/search_all", "media", "list", null);
        list("/ss/spSearch/getProgrames", "program", "list", null);
        list("/launcherapi/categorylist", "launcherCategory", "list", null);
        list("/liveapi/allchannels", "liveChannel", "list", null);
        list("/homepage/videos", "fknowVideo", "list", null);
        list("/webappstoreapi/recommend/getRecommendInfo", "recommendApp", "list", null);
        route("/liveapi/systemtime", call -> jsonOk("systemTime", System.currentTimeMillis() / 1000));
        // The ad servers: plain answers that let the callers run.
        for (String path : new String[]{"/getadstrategy", "/getadlinkinfo", "/getresourceinfo", "/getadcontent",
                "/getAdPolicy", "/getAppAdPolicy", "/adserver/personalinfo", "/adapi/getscreensaverlist", "/adlog"}) {
            list(path, "ad", "list", null);
        }
    }

    /**
     * Runs the server alone: java stubs.server.HitvCloudStandIn [port]. Prints the lines of the
     * setting file (url, publicKey), then serves until killed.
     */
    public static void main(String[] args) throws Exception {
        HitvCloudStandIn standIn = new HitvCloudStandIn().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("url=http://" + standIn.domain());
        System.out.println("publicKey=" + standIn.publicKeyBase64());
        Thread.currentThread().join();
    }
}
