package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import static stubs.server.Json.map;

/**
 * Stand-in for the live classroom's room web server and for the school API of the class-list
 * screens (com.beltemex). One plain HTTP server on 127.0.0.1 that keeps rooms, school users and
 * their lessons in memory (seeded by a test's own calls) and answers from them and from what it
 * is sent. The app reaches it through the setting host.&lt;host&gt;=this server's base URL (see
 * HttpConfig.standInUrl).
 *
 * Room web server (form posts, replies {"result":0,...}; 4007 = no such room):
 * /ClientAPI/checkroomtype (serial) -> data {roomtype, needpwd, grouproom};
 * /ClientAPI/checkroom (serial, userid, userrole, password, nickname) -> {room:{...}, roomrole} or
 * 3001 no serial, 4008 room closed, 4111 class over, 4110 password needed, 4012 wrong password,
 * 4109 room full; /ClientAPI/getroomfile (serial) -> roomfile; /ClientAPI/getroomusers (serial,
 * start, max, search, role) -> userlist of the users that checked in; /ClientAPI/sendgift and
 * /ClientAPI/getgiftinfo (serial, receiveid) -> giftinfo; /ClientAPI/roomstart, /ClientAPI/roomover;
 * /ClientAPI/uploaddocument (multipart filedata) -> the new file, kept in the room's files and
 * served under its swfpath; a room file's pages (x-n.ext for swfpath x.ext) as page pictures (see
 * page); /ClientAPI/delroomfile (serial, fileid) -> {code:0}. Interaction
 * functions (JSON posts to /2016-08-15/proxy/&lt;env&gt;/addsignin/ and .../sendflowers/) keep the
 * room's roll-call sign-ins and flowers.
 *
 * School API (form posts with headers sign, starttime, token; sign = lowercase hex MD5 of the
 * parameters sorted by name as k=v&amp;... followed by key=K&amp;starttime=S&amp;token=T; replies
 * {"code":0,"info":"","data":...}; -40666 = token not valid (signed out), 10001 = bad sign): the
 * month calendar, the lessons of a day, into-classroom (the room's join parameters), the replays,
 * change password and sign out, for students (/student/...) and teachers (/teacher/...).
 */
public class RoomStandIn {

    /** A room. Fields may be set by the test that seeds it. */
    public static final class Room {
        public final String serial;
        public String name;
        /** 0 one to one, 3 one to many, 4 live. */
        public int roomtype;
        public int livetype;
        public String companyid = "10001";
        public int maxvideo = 7;
        /** 0 = no limit. */
        public int maxUsers;
        /** Password by room role (0 teacher, 2 student); none = no password for that role. */
        public final Map<Integer, String> passwords = new HashMap<>();
        public boolean closed;
        public boolean started;
        public boolean over;
        public long starttime;
        /** Function switches, one '0'/'1' per position (7 = warm-up video); plays of the warm-up video (1 = once). */
        public String chairmancontrol = "";
        public int warmupfrequency;
        /** The whiteboard's ratio, width to height. */
        public int widRatio = 16, hidRatio = 9;
        public final Map<String, Object> customoption = new LinkedHashMap<>();
        /** Room files in the form the whiteboard reads (fileid, filename, filetype, pagenum, swfpath, ...). */
        public final List<Map<String, Object>> files = new ArrayList<>();
        /** Users that passed checkroom, by user id: {id, nickname, role, ts, properties}. */
        public final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
        /** Roll-call sign-ins {serial, userId, nickname, callrollid} and flowers {serial, senderid, sendername, flowerid, flowername, number}. */
        public final List<Map<String, Object>> signins = new ArrayList<>(), flowers = new ArrayList<>();
        /** Gifts sent: {sendid, sendname, receiveid, receivename, giftnumber}. */
        public final List<Map<String, Object>> gifts = new ArrayList<>();

        Room(String serial, String name, int roomtype) {
            this.serial = serial;
            this.name = name;
            this.roomtype = roomtype;
        }
    }

    /** A school user (usertype 2 teacher, else student) with its session token and signing key. */
    public static final class SchoolUser {
        public final int uid;
        public final int usertype;
        public final String username;
        public String password;
        public String organid = "1";
        public String token = UUID.randomUUID().toString().replace("-", "");
        public final String key = UUID.randomUUID().toString().replace("-", "");

        SchoolUser(int uid, int usertype, String username, String password) {
            this.uid = uid;
            this.usertype = usertype;
            this.username = username;
            this.password = password;
        }
    }

    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final List<SchoolUser> schoolUsers = new ArrayList<>();
    /** Lessons: {id, date (yyyy-MM-dd), starttime, endtime (HH:mm), coursename, periodname, teacherid, studentids, serial, video}. */
    private final List<Map<String, Object>> lessons = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private HttpServer server;
    private int nextFileId = 1;

    /** Starts on 127.0.0.1; port 0 picks a free port. */
    public synchronized RoomStandIn start(int port) throws IOException {
        server = LocalServer.start(port, "/", this::exchange, LocalServer.daemonThreads("room-stand-in"));
        return this;
    }

    public synchronized void stop() {
        server = LocalServer.stop(server);
    }

    public String baseUrl() {
        return LocalServer.url(server);
    }

    public synchronized Room addRoom(String serial, String name, int roomtype) {
        Room room = new Room(serial, name, roomtype);
        rooms.put(serial, room);
        return room;
    }

    public synchronized Room room(String serial) {
        return rooms.get(serial);
    }

    public synchronized SchoolUser addSchoolUser(int uid, int usertype, String username, String password) {
        SchoolUser user = new SchoolUser(uid, usertype, username, password);
        schoolUsers.add(user);
        return user;
    }

    /** Seeds a lesson of the room serial on date (yyyy-MM-dd); returns it so a test can add "video". */
    public synchronized Map<String, Object> addLesson(String date, String start, String end, String coursename,
                                                      String periodname, SchoolUser teacher, String serial,
                                                      SchoolUser... students) {
        List<Object> ids = new ArrayList<>();
        for (SchoolUser s : students) {
            ids.add(s.uid);
        }
        Map<String, Object> lesson = map("id", lessons.size() + 1, "date", date, "starttime", start, "endtime", end,
                "coursename", coursename, "periodname", periodname, "teacherid", teacher.uid,
                "teachername", teacher.username, "studentids", ids, "serial", serial, "video", new ArrayList<>());
        lessons.add(lesson);
        return lesson;
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        // the raw target with "//" as "/" (the URI's own getPath takes a leading "//x" for a host x)
        String path = ex.getRequestURI().toString().replaceFirst("\\?.*", "").replaceAll("/+", "/");
        byte[] raw;
        try (InputStream in = ex.getRequestBody()) {
            raw = in.readAllBytes();
        }
        byte[] reply;
        String type = "application/json; charset=utf-8";
        int status = 200;
        synchronized (this) {
            Map<String, String> params = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), params);
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] file = contentType.startsWith("multipart/") ? multipart(raw, contentType, params)
                    : form(new String(raw, StandardCharsets.UTF_8), params);
            Object answer;
            if (uploads.containsKey(path)) {
                answer = null;
                reply = uploads.get(path);
                type = "application/octet-stream";
            } else if ((reply = page(path)) != null) {
                answer = null;
                type = "application/octet-stream";
            } else if (path.startsWith("/upload/")) {
                // a file it can't make (a PDF's pages: Android's PDF renderer has no Robolectric
                // implementation) fails as an unreachable one
                ex.close();
                return;
            } else if (path.startsWith("/ClientAPI/")) {
                answer = room(path.substring("/ClientAPI/".length()), params, file);
                reply = null;
            } else if (path.startsWith("/2016-08-15/proxy/")) {
                answer = interaction(path.replaceAll(".*/([a-z]+)/?$", "$1"), Json.parse(new String(raw, StandardCharsets.UTF_8)));
                reply = null;
            } else {
                answer = school(path, params, ex.getRequestHeaders().getFirst("sign"),
                        ex.getRequestHeaders().getFirst("starttime"), ex.getRequestHeaders().getFirst("token"));
                reply = null;
            }
            if (reply == null && answer == null) {
                status = 404;
                reply = ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            } else if (reply == null) {
                reply = Json.write(answer).getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }

    /** Adds the pairs of a query string or url-encoded body; returns null (no file). */
    private static byte[] form(String text, Map<String, String> into) {
        LocalServer.form(text, into);
        return null;
    }

    /** Adds the text parts of a multipart body; returns the bytes of the file part (its name as "filename"). */
    private static byte[] multipart(byte[] raw, String contentType, Map<String, String> into) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String name = head.substring(nameAt + 6, head.indexOf('"', nameAt + 6));
            String value = part.substring(headEnd + 4, part.length() - 2);
            int fileAt = head.indexOf("filename=\"");
            if (fileAt >= 0) {
                into.put("filename", LocalServer.utf8(head.substring(fileAt + 10, head.indexOf('"', fileAt + 10))));
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                into.put(name, LocalServer.utf8(value));
            }
        }
        return file;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---------------------------------------------------------------- room web server

    private Object room(String function, Map<String, String> p, byte[] file) {
        Room room = rooms.get(String.valueOf(p.get("serial")));
        if ("checkroom".equals(function) && p.get("serial") == null) {
            return map("result", 3001);
        }
        if (room == null) {
            return "delroomfile".equals(function) ? map("code", 4007, "msg", "房间不存在") : map("result", 4007);
        }
        switch (function) {
            case "checkroomtype":
                return map("result", 0, "data", map("roomtype", room.roomtype,
                        "needpwd", room.passwords.isEmpty() ? 0 : 1, "grouproom", "0"));
            case "checkroom":
                return checkRoom(room, p);
            case "getroomfile":
                return map("result", 0, "roomfile", room.files);
            case "getroomusers":
                return roomUsers(room, p);
            case "sendgift":
                for (Map.Entry<String, String> e : p.entrySet()) {
                    if (e.getKey().startsWith("receivearr[")) {
                        room.gifts.add(map("sendid", p.get("sendid"), "sendname", p.get("sendname"),
                                "receiveid", e.getKey().substring(11, e.getKey().length() - 1),
                                "receivename", e.getValue(), "giftnumber", 1));
                    }
                }
                return map("result", 0);
            case "getgiftinfo":
                List<Object> gifts = new ArrayList<>();
                for (Map<String, Object> g : room.gifts) {
                    if (g.get("receiveid").equals(p.get("receiveid"))) {
                        gifts.add(g);
                    }
                }
                return map("result", 0, "giftinfo", gifts);
            case "roomstart":
                room.started = true;
                room.over = false;
                room.starttime = now();
                return map("result", 0);
            case "roomover":
                room.started = false;
                room.over = true;
                return map("result", 0);
            case "uploaddocument":
                if (file == null) {
                    return map("result", 3001);
                }
                String name = String.valueOf(p.get("filename"));
                String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
                String swfpath = "/upload/" + room.serial + "/" + nextFileId + "." + ext;
                uploads.put(swfpath, file);
                Map<String, Object> doc = map("fileid", String.valueOf(nextFileId++), "filename", name,
                        "filetype", ext, "pagenum", 1, "swfpath", swfpath, "isContentDocument", 0, "type", 0,
                        "uploaduserid", p.get("userid"), "uploadusername", p.get("sender"));
                if ("1".equals(p.get("writedb"))) {
                    room.files.add(doc);
                }
                Map<String, Object> answer = map("result", 0);
                answer.putAll(doc);
                return answer;
            case "delroomfile":
                boolean removed = room.files.removeIf(f -> String.valueOf(f.get("fileid")).equals(p.get("fileid")));
                return removed ? map("code", 0, "msg", "") : map("code", 3002, "msg", "文件不存在");
            default:
                return null;
        }
    }

    /**
     * Page n of a room file whose swfpath is x.ext, asked for as x-n.ext (1 &lt;= n &lt;= its pagenum),
     * as the document server converts a document into page pictures: page 1 of an uploaded picture
     * is that picture; else a plain 320x180 picture in a colour from the file id, with n white marks.
     */
    private byte[] page(String path) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(.+)-(\\d+)\\.(png|jpe?g|bmp|gif)").matcher(path);
        if (!m.matches()) {
            return null;
        }
        String swfpath = m.group(1) + "." + m.group(3);
        int n = Integer.parseInt(m.group(2));
        for (Room room : rooms.values()) {
            for (Map<String, Object> f : room.files) {
                if (!swfpath.equals(f.get("swfpath")) || n < 1 || n > Integer.parseInt(String.valueOf(f.get("pagenum")))) {
                    continue;
                }
                if (n == 1 && uploads.containsKey(swfpath)) {
                    return uploads.get(swfpath);
                }
                java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(320, 180, java.awt.image.BufferedImage.TYPE_INT_RGB);
                int colour = String.valueOf(f.get("fileid")).hashCode() & 0x7f7f7f | 0x404040;
                for (int y = 0; y < 180; y++) {
                    for (int x = 0; x < 320; x++) {
                        boolean mark = y >= 140 && y < 160 && x >= 20 && (x - 20) / 30 < n && (x - 20) % 30 < 20;
                        picture.setRGB(x, y, mark ? 0xffffff : colour);
                    }
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    javax.imageio.ImageIO.write(picture, m.group(3).startsWith("jp") ? "jpeg" : m.group(3), out);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                return out.toByteArray();
            }
        }
        return null;
    }

    /** The classroom's interaction functions (JSON posts to /2016-08-15/proxy/<env>/<function>/). */
    @SuppressWarnings("unchecked")
    private Object interaction(String function, Object body) {
        Map<String, Object> b = body instanceof Map ? (Map<String, Object>) body : new HashMap<>();
        Room room = rooms.get(String.valueOf(b.get("serial")));
        if (room == null) {
            return map("result", 4007);
        }
        switch (function) {
            case "addsignin":
                room.signins.add(b);
                return map("result", 0);
            case "sendflowers":
                room.flowers.add(b);
                return map("result", 0);
            default:
                return null;
        }
    }

    private Object checkRoom(Room room, Map<String, String> p) {
        int role = p.get("userrole") == null || p.get("userrole").isEmpty() ? 2 : Integer.parseInt(p.get("userrole"));
        String password = room.passwords.get(role);
        String userid = String.valueOf(p.get("userid"));
        if (room.closed) {
            return map("result", 4008);
        } else if (room.over) {
            return map("result", 4111);
        } else if (password != null && (p.get("password") == null || p.get("password").isEmpty())) {
            return map("result", 4110);
        } else if (password != null && !password.equals(p.get("password"))) {
            return map("result", 4012);
        } else if (room.maxUsers > 0 && room.users.size() >= room.maxUsers && !room.users.containsKey(userid)) {
            return map("result", 4109);
        }
        Map<String, Object> props = map("id", userid, "role", role, "nickname", p.get("nickname"));
        Map<String, Object> user = new LinkedHashMap<>(props);
        user.put("ts", now());
        user.put("properties", props);
        room.users.put(userid, user);
        return map("result", 0, "roomrole", role, "nickname", p.get("nickname"), "room", map("serial", room.serial,
                "roomname", room.name, "roomtype", room.roomtype, "companyid", room.companyid,
                "maxvideo", room.maxvideo, "livetype", room.livetype, "starttime", room.starttime,
                "warmupfrequency", room.warmupfrequency, "whiteboardcolor", "", "roomlayout", 0, "grouproom", "0",
                "chairmancontrol", room.chairmancontrol, "wid_ratio", room.widRatio, "hid_ratio", room.hidRatio, "customoption", room.customoption));
    }

    /** Users that passed checkroom, optionally only some roles and nicknames containing search, paged by start/max. */
    private Object roomUsers(Room room, Map<String, String> p) {
        Object roles = p.get("role") == null ? null : Json.parse(p.get("role"));
        String search = p.get("search") == null ? "" : p.get("search");
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> u : room.users.values()) {
            boolean roleOk = !(roles instanceof List) || ((List<?>) roles).isEmpty()
                    || ((List<?>) roles).stream().anyMatch(r -> ((Number) r).intValue() == (Integer) u.get("role"));
            if (roleOk && String.valueOf(u.get("nickname")).contains(search)) {
                found.add(u);
            }
        }
        int start = Math.min(found.size(), p.get("start") == null ? 0 : Integer.parseInt(p.get("start")));
        int max = p.get("max") == null ? found.size() : Integer.parseInt(p.get("max"));
        return map("result", 0, "total", found.size(), "userlist", found.subList(start, Math.min(found.size(), start + max)));
    }

    // ---------------------------------------------------------------- school API

    private Object school(String path, Map<String, String> p, String sign, String starttime, String token) {
        SchoolUser user = null;
        for (SchoolUser u : schoolUsers) {
            if (u.token != null && u.token.equals(token)) {
                user = u;
            }
        }
        if (user == null) {
            return map("code", -40666, "info", "token invalid");
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        text.append("key=").append(user.key).append("&starttime=").append(starttime).append("&token=").append(token);
        if (!md5Hex(text.toString()).equals(sign)) {
            return map("code", 10001, "info", "sign error");
        }
        boolean teacher = user.usertype == 2;
        if (path.startsWith(teacher ? "/student/" : "/teacher/")) {
            return map("code", 4001, "info", "no permission");
        }
        switch (path.substring(path.indexOf('/', 1))) {
            case "/Mycourse/studentCourseList":
            case "/Personalcourse/teachCourseList":
                return ok(calendar(user, String.valueOf(p.get("date"))));
            case "/Mycourse/getLessonsByDate":
            case "/Personalcourse/getLessonsByDate":
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> lesson : lessonsOf(user)) {
                    if (lesson.get("date").equals(p.get("date"))) {
                        list.add(lessonRow(lesson, user));
                    }
                }
                return ok(map("data", list));
            case "/Mycourse/intoClassroom":
            case "/Personalcourse/intoClassroom":
                return intoClassroom(user, lessonFor(user, p.get("toteachid")));
            case "/Mycourse/getLessonsPlayback":
            case "/Personalcourse/getPeriodinfo":
                Map<String, Object> lesson = lessonFor(user, teacher ? p.get("toteachtimeid") : p.get("toteachid"));
                if (lesson == null) {
                    return map("code", 3002, "info", "no such lesson");
                }
                Map<String, Object> playback = map("teachername", lesson.get("teachername"),
                        "starttime", lesson.get("date") + " " + lesson.get("starttime"),
                        "lessonsname", lesson.get("periodname"), "video", lesson.get("video"));
                return ok(teacher ? map("playback", map("data", playback)) : playback);
            case "/User/updateUserPass":
            case "/Teacher/updatePass":
                if (p.get("newpass") == null || !p.get("newpass").equals(p.get("repass"))) {
                    return map("code", 3001, "info", "password mismatch");
                }
                user.password = p.get("newpass");
                return ok(null);
            case "/Login/exitLogin":
                user.token = null;
                return ok(null);
            default:
                return null;
        }
    }

    private static Map<String, Object> ok(Object data) {
        return map("code", 0, "info", "", "data", data);
    }

    private List<Map<String, Object>> lessonsOf(SchoolUser user) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> lesson : lessons) {
            if (user.usertype == 2 ? lesson.get("teacherid").equals(user.uid)
                    : ((List<?>) lesson.get("studentids")).contains(user.uid)) {
                found.add(lesson);
            }
        }
        return found;
    }

    private Map<String, Object> lessonFor(SchoolUser user, String id) {
        for (Map<String, Object> lesson : lessonsOf(user)) {
            if (String.valueOf(lesson.get("id")).equals(id)) {
                return lesson;
            }
        }
        return null;
    }

    /** One inner array per day of date's month that has lessons: [{timestr, year, month, day, num}]. */
    private Object calendar(SchoolUser user, String date) {
        Map<String, Integer> days = new TreeMap<>();
        for (Map<String, Object> lesson : lessonsOf(user)) {
            String day = String.valueOf(lesson.get("date"));
            if (day.startsWith(date.substring(0, 7))) {
                days.merge(day, 1, Integer::sum);
            }
        }
        List<Object> weeks = new ArrayList<>();
        for (Map.Entry<String, Integer> e : days.entrySet()) {
            String[] ymd = e.getKey().split("-");
            weeks.add(new ArrayList<>(List.of(map("timestr", e.getKey(), "year", ymd[0], "month", ymd[1],
                    "day", ymd[2], "num", e.getValue()))));
        }
        return weeks;
    }

    /** 0 not started, 1 in class, 2 finished: from the room's state. */
    private int lessonState(Map<String, Object> lesson) {
        Room room = rooms.get(String.valueOf(lesson.get("serial")));
        return room == null || room.over ? 2 : room.started ? 1 : 0;
    }

    private Map<String, Object> lessonRow(Map<String, Object> lesson, SchoolUser user) {
        int state = lessonState(lesson);
        Map<String, Object> row = map("id", lesson.get("id"), "toteachid", lesson.get("id"),
                "lessonsid", lesson.get("id"), "organid", user.organid, "coursename", lesson.get("coursename"),
                "periodname", lesson.get("periodname"), "starttime", lesson.get("starttime"),
                "endtime", lesson.get("endtime"), "teacherid", lesson.get("teacherid"),
                "teachername", lesson.get("teachername"), "nickname", lesson.get("teachername"), "type", 1);
        // the teacher's list gives classstatus (0 finished, 1 in class, 2 not started), the student's buttonstatus
        row.put(user.usertype == 2 ? "classstatus" : "buttonstatus", user.usertype == 2 ? (2 - state) : state);
        return row;
    }

    private Object intoClassroom(SchoolUser user, Map<String, Object> lesson) {
        if (lesson == null) {
            return map("code", 3002, "info", "no such lesson");
        }
        Room room = rooms.get(String.valueOf(lesson.get("serial")));
        int role = user.usertype == 2 ? 0 : 2;
        if (room == null || room.over) {
            return map("code", -1, "info", "class over");
        } else if (role == 2 && !room.started) {
            return map("code", -60016, "info", "wait for the teacher");
        }
        String password = room.passwords.get(role);
        return ok(map("urlParam", map("serial", room.serial, "username", user.username, "usertype", role,
                "userpassword", password == null ? "" : password, "ts", now())));
    }

    static String md5Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the server alone: java stubs.server.RoomStandIn [port]; prints the port, serves until killed. */
    public static void main(String[] args) throws Exception {
        RoomStandIn standIn = new RoomStandIn().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("url=" + standIn.baseUrl());
        Thread.currentThread().join();
    }
}
