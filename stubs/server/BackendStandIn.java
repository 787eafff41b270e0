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
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static stubs.server.Json.map;

/**
 * Stand-in for the app's REST back end: the account API (/acc/int/acc/*), the course and exam API
 * (/heduapi/*, /1.0/app/train/*) and the operations API (/heduopapi/*) that RequestUtil reaches
 * through HttpHandler. One plain HTTP server on 127.0.0.1 that keeps accounts, sessions and their
 * data in memory and answers from what it holds and is sent.
 *
 * Replies use the CommonResult envelope (resultCode 0 = ok; else errorCode, errorDesc, error,
 * extraInfo; tokenErrorCode 1 when the access token is missing, unknown, expired or signed out)
 * and are signed the way HttpHandler checks them (JsonSignature, verifyType 0): the reply JSON J
 * is sent as J with ,"signature":"S" added before its last '}', where
 * S = Base64(RSA/ECB/PKCS1Padding encryption with this server's private key of MD5(J)).
 * The RSA key pair is generated at construction; publicKeyBase64() gives the X.509 public key.
 *
 * Each endpoint is one route(method, path, handler); the *Routes classes add theirs the same way
 * in their install(BackendStandIn).
 */
public class BackendStandIn {

    /** One endpoint: returns the reply envelope, e.g. ok(data) or fail(code, desc). */
    public interface Handler {
        Map<String, Object> handle(Request request);
    }

    /** Thrown by a handler to answer at once with the given envelope. */
    public static final class Failure extends RuntimeException {
        final Map<String, Object> reply;

        Failure(Map<String, Object> reply) {
            super(String.valueOf(reply.get("errorDesc")));
            this.reply = reply;
        }
    }

    /** An account the server holds. Its fields can be set by the test that seeds it. */
    public static final class Account {
        public final long customerId;
        public final String name;
        public String phone;
        /** Base64(MD5(password)), the form the app sends for phone login and password changes. */
        String passwordHash;
        public boolean forbidden;
        public boolean mustResetPassword;
        public final List<String> roles = new ArrayList<>(Arrays.asList("EMPLOYEE"));
        public String department = "培训部";
        public String deptNumber = "D001";
        public String autonomousOrgCode = "ORG001";
        public String post = "学员";
        public String headPic = "";
        public String sex = "1";
        public String birthday = "";
        public String credit = "0";
        public String creditHours = "0";
        public final List<Map<String, Object>> learningRecords = new ArrayList<>();
        /** Messages as Msg reads them (id, title, content, time, status 0 = unread, jumpUrl) plus messageType. */
        public final List<Map<String, Object>> messages = new ArrayList<>();
        /** Task center rows (TaskCenterResult.Task fields) plus todo (true: to-do tab, else in progress). */
        public final List<Map<String, Object>> tasks = new ArrayList<>();
        /** Questionnaires: actionId, actionName, startTime, endTime, state (4 to do, 5 done, 6 overdue), terminated. */
        public final List<Map<String, Object>> questionnaires = new ArrayList<>();
        /** Collections as CollectionListResult reads them (id, courseKLDInfo, updateTime). */
        public final List<Map<String, Object>> collections = new ArrayList<>();
        /** Learning notes (id, objectType, objectId, title, content, majorFlag, updateTime). */
        public final List<Map<String, Object>> notes = new ArrayList<>();
        /** Credit (countType 3) and hour (countType 5) gains for the leaderboard: countType, value, time (s). */
        public final List<Map<String, Object>> gains = new ArrayList<>();
        /** Certificates as CertDetailModel reads them, plus employeeCertId. */
        public final List<Map<String, Object>> certificates = new ArrayList<>();
        /** Audit tasks waiting for this auditor: type (courses, papers, questions, registers), done. */
        public final List<Map<String, Object>> auditTasks = new ArrayList<>();
        int failedTries;
        long lockedUntil;

        Account(long customerId, String name, String phone, String password) {
            this.customerId = customerId;
            this.name = name;
            this.phone = phone;
            this.passwordHash = md5Base64(password);
        }
    }

    private static final class Session {
        final Account account;
        final long expiresAt;

        Session(Account account, long expiresAt) {
            this.account = account;
            this.expiresAt = expiresAt;
        }
    }

    private static final class AuthCode {
        final String code;
        final long sentAt;
        int failures;

        AuthCode(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    /** The parameters of one call: query string, form body or the top level of a JSON body. */
    public final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final String body;
        /** The body's bytes as sent (e.g. a multipart upload). */
        public byte[] raw;
        /** The parsed body when it is JSON, else null. */
        public final Object json;

        Request(String method, String path, String body, Object json) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.json = json;
        }

        /** The parameter, or null when absent or empty. */
        public String param(String name) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        public long longParam(String name, long def) {
            String v = param(name);
            return v == null ? def : Long.parseLong(v);
        }

        /** The multipart file sent, kept on the media host under /files/&lt;dir&gt;/: {url, name, size}. */
        Map<String, Object> upload(String dir) {
            Account a = account();
            Object[] file = LocalServer.multipartFile(raw);
            if (file == null) {
                throw new Failure(fail(201923, "参数无效"));
            }
            byte[] data = (byte[]) file[1];
            try {
                return map("url", courses.putFile("/files/" + dir + "/" + a.customerId + "_" + System.nanoTime() + "_" + file[0], data),
                        "name", file[0], "size", data.length);
            } catch (IOException e) {
                throw new Failure(fail(500, "文件保存失败"));
            }
        }

        /** The account of the accessToken sent; a token error reply when it is not valid now. */
        public Account account() {
            String token = param("accessToken");
            Session s = token == null ? null : sessions.get(token);
            if (s == null || s.expiresAt <= now()) {
                throw new Failure(map("resultCode", 1, "errorCode", 202067, "errorDesc", "登录已失效，请重新登录",
                        "tokenErrorCode", 1));
            }
            return s.account;
        }
    }

    public static final int MAX_TRIES = 5;
    public static final long LOCK_SECONDS = 30 * 60;
    public static final long AUTH_CODE_SECONDS = 5 * 60;

    private final PrivateKey privateKey;
    private final String publicKeyBase64;
    private final Map<String, Handler> routes = new HashMap<>();
    final List<Account> accounts = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Session> refreshSessions = new HashMap<>();
    private final Map<String, AuthCode> authCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private long clockOffset;
    private long nextCustomerId = 100001;

    /** Access token lifetime in seconds (sent as tokenExpiredTime). */
    public long tokenLifetime = 2 * 3600;
    /** Refresh token lifetime in seconds (sent as refreshTokenExpiredTime). */
    public long refreshTokenLifetime = 30 * 24 * 3600;
    /** AES key and IV shared with the app for OA login passwords (AES/CBC/PKCS5Padding, hex); null = OA login refused. */
    public String aesKey;
    public String aesIv;
    /** The request-signature key shared with the app (setting md5Key); when set, a query or form request whose X-Sign-For does not match is refused (not a multipart upload, which the app sends unsigned). */
    public String md5Key;
    /** When set, replies carry a signature that does not verify (a forged or altered reply). */
    public volatile boolean forged;
    /** HTML of the privacy agreement. */
    public String agreementHtml = "<h3>隐私协议</h3><p>我们仅在提供学习服务所必需的范围内收集和使用您的个人信息。</p>";
    /** Login parameters by paramCode (query_params). */
    public final Map<String, Map<String, Object>> loginParams = new LinkedHashMap<>();
    /** System security settings (get_security_settings). */
    public final Map<String, Object> securitySettings = map("validType", 1, "interval", 60,
            "preventRecordScreen", 0, "selfDefineWatermark", "", "securityAgreementSwitch", 0,
            "hidePhoneNumber", 0, "hideDeptInfo", 0, "hidePostInfo", 0);
    /** Bottom navigation entries (get_bottom_nav). */
    public final List<Map<String, Object>> navList = new ArrayList<>();
    /** Push devices registered (api/message/alipush/device/register): the fields each sent. */
    public final List<Map<String, String>> pushDevices = new ArrayList<>();
    /** Push stream (PushRoutes): the channels get_msg_channel lists, the stream server get_msg_configs names
     *  (null: no config) and its delivery there, 0 long polling or 1 WebSocket. */
    public final List<String> pushChannels = new ArrayList<>();
    public PushStreamStandIn pushStream;
    public int pushType = 1;
    /** Home page columns (get_home_page): name, columnType, templateType, source, sourceDir, boardParam, resourceList. */
    public final List<Map<String, Object>> homeColumns = new ArrayList<>();
    /** Knowledge catalog tree (catalog/get): catalogId, catalogName, level, children. */
    public final List<Map<String, Object>> catalogs = new ArrayList<>();
    /** Courses and knowledge items (CourseInfo fields) plus categoryId, dirId, createTime, updateTime. */
    public final List<Map<String, Object>> courseKlds = new ArrayList<>();
    /** Lecturers that search type 1 finds: id, title, dept, coverPic. */
    public final List<Map<String, Object>> lecturers = new ArrayList<>();
    /** Menu tree: each node is menuCode, roles (the role codes that see it) and children. */
    public final List<Map<String, Object>> menus = new ArrayList<>();
    /**
     * Live lessons (addLiveLesson): each is {liveLesson:{id, name, startTime, endTime, roomNum,
     * backgroundUrl}, lessonTeacherList:[{name}], playBackInfo (may be put by the test)}; the
     * status (1 upcoming, 2 ongoing, 3 finished) follows from the times and the server clock.
     */
    public final List<Map<String, Object>> liveLessons = new ArrayList<>();
    /** Trainings, exams, homework, applications, lecturers and the job map by kind (see TrainingRoutes). */
    public final Map<String, List<Map<String, Object>>> trainingRecords = new HashMap<>();
    /** Courses, knowledge items and the media host (CourseRoutes). */
    public CourseRoutes courses;

    public BackendStandIn() {
        KeyPair pair = LocalServer.rsaKeyPair();
        privateKey = pair.getPrivate();
        publicKeyBase64 = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        loginParams.put("PWD_GEN_RULE", map("paramCode", "PWD_GEN_RULE", "idCard", false, "extra", "Hi123456"));
        navList.add(map("navCode", "SY", "name", "首页", "navIcon", "", "displayOrder", 1));
        navList.add(map("navCode", "ZB", "name", "直播", "navIcon", "", "displayOrder", 2));
        navList.add(map("navCode", "LX", "name", "岗位", "navIcon", "", "displayOrder", 3));
        navList.add(map("navCode", "XX", "name", "任务", "navIcon", "", "displayOrder", 4));
        navList.add(map("navCode", "WD", "name", "我的", "navIcon", "", "displayOrder", 5));
        menus.add(menu("AppHomePageF", "EMPLOYEE", menu("AppCourseKnowledgeCatalogS", "EMPLOYEE")));
        menus.add(menu("AppLiveS", "EMPLOYEE"));
        menus.add(menu("AppJobMapF", "EMPLOYEE", menu("AppJobMapS", "EMPLOYEE")));
        menus.add(menu("AppTaskCenterF", "EMPLOYEE", menu("AppExamCenterS", "EMPLOYEE"),
                menu("AppTrainManageS", "EMPLOYEE"), menu("AppSignUpS", "EMPLOYEE"),
                menu("AppQuestionnaireS", "EMPLOYEE")));
        menus.add(menu("AppMineF", "EMPLOYEE", menu("AppLearningRecordS", "EMPLOYEE"),
                menu("AppFavoriteS", "EMPLOYEE"), menu("AppNoteS", "EMPLOYEE"), menu("AppCommentS", "EMPLOYEE"),
                menu("AppCreditS", "EMPLOYEE"), menu("AppSchoolHoursS", "EMPLOYEE"),
                menu("AppCertificateS", "EMPLOYEE"), menu("AppDownloadS", "EMPLOYEE"), menu("MyFilesS", "EMPLOYEE"),
                menu("WorkTable", "AUDITOR", menu("Check", "AUDITOR"), menu("KnowledgeAudit", "AUDITOR"),
                        menu("PaperAudit", "AUDITOR"), menu("QuestionAudit", "AUDITOR"),
                        menu("RegistrationAudit", "AUDITOR"))));
        accountEndpoints();
        startEndpoints();
        liveEndpoints();
        MineRoutes.install(this);
        PortalRoutes.install(this);
        CourseRoutes.install(this);
        TrainingRoutes.install(this);
        PushRoutes.install(this);
    }

    /** A menu node for the given comma-separated role codes. */
    public static Map<String, Object> menu(String code, String roles, Map<?, ?>... children) {
        return map("menuCode", code, "roles", Arrays.asList(roles.split(",")),
                "children", new ArrayList<>(Arrays.asList(children)));
    }

    // ---------------------------------------------------------------- server

    /** Starts on 127.0.0.1; port 0 picks a free port (see port()). */
    public synchronized BackendStandIn start(int port) throws IOException {
        server = LocalServer.start(port, "/", this::exchange, LocalServer.daemonThreads("backend-stand-in"));
        return this;
    }

    public synchronized void stop() {
        server = LocalServer.stop(server);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The one base URL for all three of RequestUtil's hosts. */
    public String baseUrl() {
        return LocalServer.url(server);
    }

    public String publicKeyBase64() {
        return publicKeyBase64;
    }

    /** Adds an endpoint; method "ANY" matches every method. Returns the handler it replaces, or null. */
    public synchronized Handler route(String method, String path, Handler handler) {
        return routes.put(method + " " + path, handler);
    }

    /** Seeds an account; its login name is name (OA login) and phone (phone login, may be null). */
    public synchronized Account addAccount(String name, String password, String phone) {
        Account account = new Account(nextCustomerId++, name, phone, password);
        accounts.add(account);
        return account;
    }

    /** The accounts held (the employees an auditor is chosen from). */
    public synchronized List<Account> accounts() {
        return new ArrayList<>(accounts);
    }

    /** The SMS code last sent to this phone, or null. */
    public synchronized String lastAuthCode(String phone) {
        AuthCode code = authCodes.get(phone);
        return code == null ? null : code.code;
    }

    /** Moves the server's clock forward, e.g. past a token's lifetime. */
    public synchronized void advanceClock(long seconds) {
        clockOffset += seconds;
    }

    /** Server time in seconds. */
    public synchronized long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        byte[] raw;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            raw = out.toByteArray();
        }
        String body = new String(raw, StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Object json = null;
        if (type.contains("json") && !body.trim().isEmpty()) {
            json = Json.parse(body);
        }
        Request request = new Request(method, path, body, json);
        request.raw = raw;
        queryParams(ex.getRequestURI().getRawQuery(), request.params);
        if (json instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) json).entrySet()) {
                if (e.getValue() != null) {
                    request.params.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                }
            }
        } else if (type.contains("x-www-form-urlencoded")) {
            LocalServer.form(body, request.params);
        }
        String reply;
        int status = 200;
        synchronized (this) {
            Handler handler = routes.get(method + " " + path);
            if (handler == null) {
                handler = routes.get("ANY " + path);
            }
            if (handler == null) {
                status = 404;
                reply = "no such endpoint: " + method + " " + path;
            } else {
                Map<String, Object> envelope;
                try {
                    // a multipart upload (HttpFileUploader) is sent unsigned
                    if (md5Key != null && json == null && !request.params.isEmpty() && !type.contains("multipart")
                            && !signFor(request.params).equals(ex.getRequestHeaders().getFirst("X-Sign-For"))) {
                        throw new Failure(fail(10003, "签名校验失败"));
                    }
                    envelope = handler.handle(request);
                } catch (Failure f) {
                    envelope = f.reply;
                }
                // an XML reply (PushRoutes) is signed in its <signatureServer> element
                reply = envelope.get("xml") instanceof String ? signXml((String) envelope.get("xml")) : sign(Json.write(envelope));
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** HttpHandler puts GET values into the URL as they are, so only %XX is decoded here, not '+'. */
    private static void queryParams(String query, Map<String, String> into) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(percentDecode(pair.substring(0, eq)), percentDecode(pair.substring(eq + 1)));
            }
        }
    }

    private static String percentDecode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    /** X-Sign-For of a query or form request: Base64(MD5(its non-empty params sorted by name as k=v&... + md5Key)). */
    private String signFor(Map<String, String> params) {
        StringBuilder data = new StringBuilder();
        new java.util.TreeMap<>(params).forEach((k, v) -> data.append(v.isEmpty() ? "" : (data.length() > 0 ? "&" : "") + k + "=" + v));
        return md5Base64(data + md5Key);
    }

    /** Adds ,"signature":"S" before the closing brace; S as described at the top of this class. */
    /** As HiCloudKey.verifySignature checks it: <signatureServer>S</signatureServer> before the root's end tag. */
    String signXml(String xml) {
        int end = xml.lastIndexOf("</");
        String signed = sign(xml);
        String s = signed.substring(signed.lastIndexOf(":\"") + 2, signed.length() - 2);
        return xml.substring(0, end) + "<signatureServer>" + s + "</signatureServer>" + xml.substring(end);
    }

    String sign(String json) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(json.getBytes(StandardCharsets.UTF_8));
            md5[0] ^= forged ? 1 : 0;
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            String signature = Base64.getEncoder().encodeToString(cipher.doFinal(md5));
            return json.substring(0, json.length() - 1) + ",\"signature\":\"" + signature + "\"}";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- replies

    public static Map<String, Object> ok() {
        return map("resultCode", 0, "errorCode", 0);
    }

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> reply = ok();
        reply.put("data", data);
        return reply;
    }

    public static Map<String, Object> fail(int errorCode, String errorDesc) {
        return map("resultCode", 1, "errorCode", errorCode, "errorDesc", errorDesc, "msg", errorDesc,
                "error", map("errorCode", errorCode, "errorMsg", errorDesc));
    }

    public static Map<String, Object> fail(int errorCode, String errorDesc, Map<String, Object> extraInfo) {
        Map<String, Object> reply = fail(errorCode, errorDesc);
        reply.put("extraInfo", extraInfo);
        return reply;
    }

    static String md5Base64(String text) {
        try {
            return Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- accounts

    private Account byPhone(String phone) {
        for (Account a : accounts) {
            if (phone != null && phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private Account byName(String name) {
        for (Account a : accounts) {
            if (a.name.equals(name)) {
                return a;
            }
        }
        return null;
    }

    private Account byId(String customerId) {
        for (Account a : accounts) {
            if (String.valueOf(a.customerId).equals(customerId)) {
                return a;
            }
        }
        return null;
    }

    /** The OA password the app sent (hex AES), as Base64(MD5(password)); null when it can't be read. */
    private String oaPasswordHash(String hex) {
        if (aesKey == null || aesIv == null || hex == null) {
            return null;
        }
        try {
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(aesIv.getBytes(StandardCharsets.UTF_8)));
            return md5Base64(new String(cipher.doFinal(data), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    private Map<String, Object> newSession(Account a) {
        long now = now();
        String token = UUID.randomUUID().toString().replace("-", "");
        String refreshToken = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(a, now + tokenLifetime));
        refreshSessions.put(refreshToken, new Session(a, now + refreshTokenLifetime));
        return map("customerId", a.customerId, "token", token, "tokenCreateTime", now,
                "tokenExpiredTime", tokenLifetime, "refreshToken", refreshToken,
                "refreshTokenExpiredTime", refreshTokenLifetime);
    }

    private void dropSessions(Account a) {
        sessions.values().removeIf(s -> s.account == a);
        refreshSessions.values().removeIf(s -> s.account == a);
    }

    private static Map<String, Object> flat(Map<String, Object> fields) {
        Map<String, Object> reply = ok();
        reply.putAll(fields);
        return reply;
    }

    private void accountEndpoints() {
        route("POST", "/acc/int/acc/sign_in", r -> {
            boolean phoneLogin = "1".equals(r.param("registType"));
            Account a = phoneLogin ? byPhone(r.param("loginName")) : byName(r.param("loginName"));
            if (a == null) {
                return fail(202019, "账号不存在");
            }
            if (a.forbidden) {
                return fail(202064, "账号已被禁用");
            }
            long now = now();
            if (a.lockedUntil > now) {
                return fail(202063, "账号已锁定", map("leftUnlockTime", a.lockedUntil - now));
            }
            String hash = phoneLogin ? r.param("password") : oaPasswordHash(r.param("password"));
            if (hash == null) {
                return fail(201923, "参数无效");
            }
            if (!hash.equals(a.passwordHash)) {
                a.failedTries++;
                if (a.failedTries >= MAX_TRIES) {
                    a.failedTries = 0;
                    a.lockedUntil = now + LOCK_SECONDS;
                    return fail(202063, "账号已锁定", map("leftUnlockTime", LOCK_SECONDS));
                }
                return fail(202012, "密码错误", map("leftTimes", MAX_TRIES - a.failedTries));
            }
            a.failedTries = 0;
            if (a.mustResetPassword) {
                return fail(202062, "请重置密码");
            }
            return flat(newSession(a));
        });
        route("POST", "/acc/int/acc/sign_in_refreshtoken", r -> {
            String refreshToken = r.param("refreshToken");
            Session s = refreshToken == null ? null : refreshSessions.get(refreshToken);
            if (s == null || s.expiresAt <= now()) {
                return fail(202067, "登录已失效，请重新登录");
            }
            long now = now();
            String token = UUID.randomUUID().toString().replace("-", "");
            sessions.put(token, new Session(s.account, now + tokenLifetime));
            return flat(map("customerId", s.account.customerId, "token", token, "tokenCreateTime", now,
                    "tokenExpiredTime", tokenLifetime));
        });
        route("GET", "/acc/int/acc/query_params", r -> {
            List<Object> list = new ArrayList<>();
            Map<String, Object> param = loginParams.get(r.param("paramCode"));
            if (param != null) {
                list.add(param);
            }
            return flat(map("paramList", list));
        });
        route("POST", "/acc/int/acc/send_mobile_auth_code", r -> {
            String phone = r.param("mobilephone");
            if (byPhone(phone) == null) {
                return fail(202019, "账号不存在");
            }
            AuthCode last = authCodes.get(phone);
            if (last != null && now() - last.sentAt < 60) {
                return fail(201076, "一分钟内只能获取一次验证码");
            }
            authCodes.put(phone, new AuthCode(String.format("%06d", random.nextInt(1000000)), now()));
            return ok();
        });
        route("POST", "/acc/int/acc/change_pwd", r -> {
            Account a = r.param("loginName") != null ? byPhone(r.param("loginName")) : byId(r.param("customerId"));
            if (a == null) {
                return fail(202019, "账号不存在");
            }
            if (r.param("authCode") != null) {
                AuthCode code = authCodes.get(a.phone);
                if (code == null || now() - code.sentAt > AUTH_CODE_SECONDS) {
                    authCodes.remove(a.phone);
                    return fail(201077, "验证码不存在，请重新获取");
                }
                if (code.failures >= 5) {
                    return fail(201078, "验证码错误次数过多，请重新获取");
                }
                if (!code.code.equals(r.param("authCode"))) {
                    code.failures++;
                    return fail(201079, "验证码不匹配");
                }
                authCodes.remove(a.phone);
            } else if (!a.passwordHash.equals(r.param("oldPassword"))) {
                return fail(202012, "原密码错误", map("leftTimes", -1));
            }
            return newPassword(a, r.param("newPassword"));
        });
        route("POST", "/acc/int/acc/change_pwd_by_token", r -> {
            Account a = r.account();
            if (!a.passwordHash.equals(r.param("oldPassword"))) {
                return fail(202012, "原密码错误", map("leftTimes", -1));
            }
            return newPassword(a, r.param("newPassword"));
        });
        route("POST", "/acc/int/acc/sign_out", r -> {
            r.account();
            Session s = sessions.remove(r.param("accessToken"));
            refreshSessions.values().removeIf(x -> x.account == s.account);
            return ok();
        });
    }

    /** A new password takes effect at once and ends every session of the account. */
    private Map<String, Object> newPassword(Account a, String newHash) {
        if (newHash == null) {
            return fail(201923, "参数无效");
        }
        a.passwordHash = newHash;
        a.mustResetPassword = false;
        a.failedTries = 0;
        a.lockedUntil = 0;
        dropSessions(a);
        return ok();
    }

    private void startEndpoints() {
        route("GET", "/heduapi/api/privacy_agreement", r -> ok(map("content", agreementHtml)));
        route("GET", "/heduapi/pub_api/v1.0/system/get_security_settings", r -> ok(securitySettings));
        route("GET", "/heduapi/app_api/v1.0/my/get_home_page", r -> {
            Account a = r.account();
            return ok(map("baseInfo", map("name", a.name, "headPic", a.headPic, "department", a.department,
                    "post", a.post, "sex", a.sex, "birthday", a.birthday, "credit", a.credit,
                    "creditHours", a.creditHours), "learningRecordList", a.learningRecords));
        });
        route("GET", "/heduopapi/employee/getDetail", r -> {
            Account a = r.account();
            List<Object> roles = new ArrayList<>();
            for (String role : a.roles) {
                roles.add(map("code", role));
            }
            return ok(map("deptNumber", a.deptNumber, "autonomousOrgCode", a.autonomousOrgCode, "roleList", roles));
        });
        route("GET", "/heduopapi/common/getMenus", r -> {
            Account a = r.account();
            List<String> roles = new ArrayList<>();
            for (String role : String.valueOf(r.param("roleCodes")).split(",")) {
                if (a.roles.contains(role)) {
                    roles.add(role);
                }
            }
            return ok(visibleMenus(menus, roles));
        });
        route("GET", "/heduapi/app_api/v1.0/course_kld/get_message_status_count", r -> {
            Account a = r.account();
            String type = r.param("messageType");
            int count = 0;
            for (Map<String, Object> m : a.messages) {
                if (String.valueOf(m.get("status")).equals(r.param("messageStatus"))
                        && (type == null || type.equals(String.valueOf(m.get("messageType"))))) {
                    count++;
                }
            }
            return ok(map("count", count));
        });
        route("GET", "/heduapi/app_api/v1.0/course_kld/get_bottom_nav", r -> {
            r.account();
            return ok(map("navList", navList));
        });
    }

    /** Seeds a live lesson (times in seconds); returns its entry so a test can add playBackInfo. */
    public synchronized Map<String, Object> addLiveLesson(String name, String teacher, long startTime, long endTime,
                                                          String roomNum) {
        Map<String, Object> lesson = map("liveLesson", map("id", liveLessons.size() + 1L, "name", name,
                "startTime", startTime, "endTime", endTime, "roomNum", roomNum, "backgroundUrl", ""),
                "lessonTeacherList", new ArrayList<>(Arrays.asList(map("name", teacher))));
        liveLessons.add(lesson);
        return lesson;
    }

    @SuppressWarnings("unchecked")
    private int liveStatus(Map<String, Object> lesson) {
        Map<String, Object> base = (Map<String, Object>) lesson.get("liveLesson");
        long now = now();
        return now < (Long) base.get("startTime") ? 1 : now < (Long) base.get("endTime") ? 2 : 3;
    }

    @SuppressWarnings("unchecked")
    private void liveEndpoints() {
        String base = "/hedulessonapi/app_api/v1.5/livelesson/";
        route("GET", base + "get_live_lesson_count", r -> {
            r.account();
            List<Object> counts = new ArrayList<>();
            for (int status = 1; status <= 3; status++) {
                int n = 0;
                for (Map<String, Object> lesson : liveLessons) {
                    n += liveStatus(lesson) == status ? 1 : 0;
                }
                counts.add(map("status", status, "count", n));
            }
            return ok(counts);
        });
        // start is the page number (from 0), limit the page size; no status = all
        route("GET", base + "get_live_lesson_list", r -> {
            r.account();
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> lesson : liveLessons) {
                if (r.param("status") == null || Integer.parseInt(r.param("status")) == liveStatus(lesson)) {
                    Map<String, Object> copy = new LinkedHashMap<>(lesson);
                    Map<String, Object> inner = new LinkedHashMap<>((Map<String, Object>) lesson.get("liveLesson"));
                    inner.put("status", liveStatus(lesson));
                    copy.put("liveLesson", inner);
                    found.add(copy);
                }
            }
            int limit = (int) r.longParam("limit", 20);
            int from = (int) Math.min(found.size(), r.longParam("start", 0) * limit);
            return ok(map("totalCount", found.size(),
                    "liveLessonList", found.subList(from, Math.min(found.size(), from + limit))));
        });
        route("GET", base + "get_live_room_detail", r -> {
            r.account();
            for (Map<String, Object> lesson : liveLessons) {
                Map<String, Object> inner = (Map<String, Object>) lesson.get("liveLesson");
                if (String.valueOf(inner.get("id")).equals(r.param("liveLessonId"))) {
                    return ok(map("liveRoom", map("roomNum", inner.get("roomNum"), "status", liveStatus(lesson))));
                }
            }
            return fail(3002, "直播不存在");
        });
    }

    /** The menu nodes that one of the roles may see, each with its visible children. */
    @SuppressWarnings("unchecked")
    private static List<Object> visibleMenus(List<? extends Map<?, ?>> nodes, List<String> roles) {
        List<Object> visible = new ArrayList<>();
        for (Map<?, ?> node : nodes) {
            List<String> nodeRoles = (List<String>) node.get("roles");
            if (nodeRoles.stream().anyMatch(roles::contains)) {
                visible.add(map("menuCode", node.get("menuCode"),
                        "children", visibleMenus((List<Map<?, ?>>) node.get("children"), roles)));
            }
        }
        return visible;
    }

    /**
     * Runs the server alone: java stubs.server.BackendStandIn [port] [name:password:phone ...].
     * Prints the port and the public key, then serves until killed.
     */
    public static void main(String[] args) throws Exception {
        BackendStandIn standIn = new BackendStandIn();
        standIn.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        for (int i = 1; i < args.length; i++) {
            String[] a = args[i].split(":", 3);
            standIn.addAccount(a[0], a[1], a.length > 2 ? a[2] : null);
        }
        System.out.println("port=" + standIn.port());
        System.out.println("publicKey=" + standIn.publicKeyBase64());
        Thread.currentThread().join();
    }
}
