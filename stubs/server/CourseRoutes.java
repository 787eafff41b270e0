package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubs.server.BackendStandIn.fail;
import static stubs.server.BackendStandIn.ok;
import static stubs.server.Json.map;

/**
 * The REST back end stand-in's endpoints for courses and media (detail, readers, players, comments,
 * likes, collections, notes, downloads), and a stand-in for the media file host (CDN) that the
 * course items' URLs point at: a plain HTTP file server on 127.0.0.1 that answers GET and HEAD,
 * with Range (206) for parts of a file.
 *
 * Courses (objectType 6) hold sections of knowledge items (objectType 7); the detail is computed
 * per account from what it holds: likes, collections and the learning records reported.
 */
public final class CourseRoutes {

    private final BackendStandIn s;
    /** Course and knowledge details by "objectType:objectId" (the stored part of get_course_kld_detail's data). */
    public final Map<String, Map<String, Object>> details = new LinkedHashMap<>();
    /** report_learning_record bodies, each with the reporting customerId. */
    public final List<Map<String, Object>> reports = new ArrayList<>();
    /** report_download_record bodies, each with the reporting customerId. */
    public final List<Map<String, Object>> downloadReports = new ArrayList<>();
    /** Files of the media host by path. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Departments (deptNumber) that may open a course, by key; a course not listed is open to all. */
    public final Map<String, List<String>> departments = new HashMap<>();
    /** Paths whose body stops after its first 4 KB until release(path): a slow network that a test can pause a download in. */
    public final Set<String> stalled = new HashSet<>();
    private final Set<String> likes = new HashSet<>();
    /** Comments of every account (MineRoutes lists an account's own). */
    public final List<Map<String, Object>> comments = new ArrayList<>();
    private long nextId = 1;
    private HttpServer media;

    private CourseRoutes(BackendStandIn s) {
        this.s = s;
    }

    static void install(BackendStandIn s) {
        s.courses = new CourseRoutes(s);
        s.courses.routes();
    }

    // ---------------------------------------------------------------- seeding

    /** Seeds a knowledge item (objectType 7) of the resource type (0 image, 1 video, 2 audio, 3 doc, 5 SCORM, 6 H5) with its media files. */
    public synchronized Map<String, Object> addKnowledge(long id, String name, int resourceType, String... fileUrls) {
        List<Object> medias = new ArrayList<>();
        for (int i = 0; i < fileUrls.length; i++) {
            String url = fileUrls[i];
            byte[] data = files.get(url.substring(url.indexOf('/', 8)));
            medias.add(map("fileId", id * 100 + i, "url", url, "suffixName", url.substring(url.lastIndexOf('.') + 1),
                    "size", data == null ? 0 : data.length, "definition", resourceType == 1 ? 11 + 10 * i : 0));
        }
        Map<String, Object> detail = map("baseInfo", map("id", id, "name", name, "type", 7,
                "resourceType", resourceType, "coverPic", "", "desc", name + "简介", "score", 4, "learnersNum", 0,
                "userLikeNum", 0, "credit", "1", "creditHours", 1, "points", 10,
                "playUrl", fileUrls.length > 0 ? fileUrls[0] : "", "mediaInfoList", medias),
                "controlInfo", control());
        details.put("7:" + id, detail);
        return detail;
    }

    /** Seeds a course (objectType 6) whose sections are {name, knowledge ids...}. */
    @SuppressWarnings("unchecked")
    public synchronized Map<String, Object> addCourse(long id, String name, long contributorId, Object[]... sections) {
        List<Object> list = new ArrayList<>();
        for (Object[] section : sections) {
            List<Object> items = new ArrayList<>();
            for (int i = 1; i < section.length; i++) {
                Map<String, Object> kld = details.get("7:" + section[i]);
                items.add(map("type", 7, "courseInfo", kld.get("baseInfo")));
            }
            list.add(map("id", id * 100 + list.size() + 1, "name", section[0], "orderLearn", false, "jumpFlag", 1,
                    "courseList", items));
        }
        Map<String, Object> detail = map("baseInfo", map("id", id, "name", name, "type", 6, "resourceType", 3,
                "coverPic", "", "desc", name + "课程介绍", "score", 5, "learnersNum", 0, "userLikeNum", 0,
                "credit", "2", "creditHours", 2, "points", 20,
                "contributor", map("customerId", contributorId, "name", "贡献者" + contributorId, "picUrl", "",
                        "positions", "讲师")), "controlInfo", control(), "kldSectionList", list,
                "exerciseList", new ArrayList<>(), "recommendList", new ArrayList<>());
        details.put("6:" + id, detail);
        return detail;
    }

    private static Map<String, Object> control() {
        return map("sectionLearnByOrder", false, "collectionFlag", 0, "likeFlag", 0, "shareFlag", 1,
                "downloadFlag", 1, "jumpFlag", 1, "notOperatedIntervel", 0, "watermarkFlag", 1, "watermarkText", "");
    }

    /** Puts a file on the media host; returns its URL. */
    public synchronized String putFile(String path, byte[] data) throws IOException {
        if (media == null) {
            media = LocalServer.start(0, "/", this::serve, LocalServer.daemonThreads("media-stand-in"));
        }
        files.put(path, data);
        return LocalServer.url(media) + path;
    }

    /** GET/HEAD of a file; "Range: bytes=a-b" (b optional) gives 206 with that part. */
    private void serve(HttpExchange ex) throws IOException {
        byte[] data;
        synchronized (this) {
            data = files.get(ex.getRequestURI().getPath());
        }
        if (data == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        int from = 0;
        int to = data.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        int status = 200;
        if (range != null && range.startsWith("bytes=")) {
            // Only the single "bytes=first-last" form is read, with last optional. HTTP also
            // allows a suffix range such as bytes=-500, meaning the last 500 bytes, and a
            // comma-separated list of ranges. Neither parses here: the empty or comma-joined
            // number makes Integer.parseInt throw NumberFormatException, and a value with no '-'
            // makes ab[1] throw.
            String[] ab = range.substring(6).split("-", -1);
            from = Integer.parseInt(ab[0].trim());
            if (!ab[1].trim().isEmpty()) {
                to = Math.min(to, Integer.parseInt(ab[1].trim()));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : to - from + 1);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                for (int at = from; at <= to; at += 4096) {
                    if (at > from) {
                        out.flush();
                        waitWhileStalled(ex.getRequestURI().getPath());
                    }
                    out.write(data, at, Math.min(4096, to - at + 1));
                }
            }
        }
        ex.close();
    }

    private synchronized void waitWhileStalled(String path) {
        while (stalled.contains(path)) {
            try {
                wait();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Lets the stalled file's transfers go on. */
    public synchronized void release(String path) {
        stalled.remove(path);
        notifyAll();
    }

    // ---------------------------------------------------------------- endpoints

    @SuppressWarnings("unchecked")
    private static <T> T copy(T o) {
        return (T) Json.parse(Json.write(o));
    }

    private static Map<String, Object> m(Object o) {
        @SuppressWarnings("unchecked") Map<String, Object> r = (Map<String, Object>) o;
        return r;
    }

    private Map<String, Object> held(BackendStandIn.Request r) {
        Map<String, Object> d = details.get(r.param("objectType") + ":" + r.param("objectId"));
        if (d == null) {
            throw new BackendStandIn.Failure(fail(40004, "课程或知识点不存在"));
        }
        return d;
    }

    /** The account's last report on the knowledge item, or null. */
    private Map<String, Object> lastReport(long customerId, Object kldId, Object courseId) {
        Map<String, Object> last = null;
        for (Map<String, Object> rep : reports) {
            if (((Number) rep.get("customerId")).longValue() == customerId
                    && (kldId == null || String.valueOf(kldId).equals(String.valueOf(num(rep.get("kldId")))))
                    && (courseId == null || String.valueOf(courseId).equals(String.valueOf(num(rep.get("courseKLDId")))))) {
                last = rep;
            }
        }
        return last;
    }

    /** Whether the account ever finished the item: marked complete, its last page, or played to the end. */
    private boolean done(long customerId, Object kldId) {
        for (Map<String, Object> rep : reports) {
            if (((Number) rep.get("customerId")).longValue() == customerId
                    && String.valueOf(kldId).equals(String.valueOf(num(rep.get("kldId"))))
                    && (num(rep.get("completeFlag")) == 1
                    || num(rep.get("totalPage")) > 0 && num(rep.get("currentPage")) + 1 >= num(rep.get("totalPage"))
                    || num(rep.get("totalDuration")) > 0 && num(rep.get("currentDuration")) >= num(rep.get("totalDuration")))) {
                return true;
            }
        }
        return false;
    }

    private static long num(Object o) {
        return o == null ? -1 : ((Number) o).longValue();
    }

    private Map<String, Object> courseInfo(Map<String, Object> detail) {
        Map<String, Object> b = m(detail.get("baseInfo"));
        return map("courseKLDId", b.get("id"), "courseKLDName", b.get("name"), "courseKLDType", b.get("type"),
                "resourceType", b.get("resourceType"), "coverPic", b.get("coverPic"), "score", b.get("score"),
                "learnersNum", b.get("learnersNum"), "credit", b.get("credit"), "creditHours", b.get("creditHours"));
    }

    /** The stored recommendList holds keys ("objectType:objectId") of other details. */
    private List<Object> recommends(Map<String, Object> detail) {
        List<Object> list = new ArrayList<>();
        for (Object key : (List<?>) detail.getOrDefault("recommendList", new ArrayList<>())) {
            Map<String, Object> d = details.get(key);
            if (d != null) {
                list.add(map("courseKLDInfo", courseInfo(d)));
            }
        }
        return list;
    }

    private void routes() {
        String base = "/heduapi/app_api/v1.0/course_kld/";
        s.route("GET", base + "get_course_kld_detail", r -> {
            BackendStandIn.Account a = r.account();
            String key = r.param("objectType") + ":" + r.param("objectId");
            Map<String, Object> d = copy(held(r));
            List<String> depts = departments.get(key);
            if (depts != null && !depts.contains(a.deptNumber)) {
                return fail(40005, "无权限查看");
            }
            Map<String, Object> control = m(d.get("controlInfo"));
            control.put("likeFlag", likes.contains(key + ":" + a.customerId) ? 1 : 0);
            boolean collected = false;
            for (Map<String, Object> c : a.collections) {
                collected |= key.equals(m(c.get("courseKLDInfo")).get("courseKLDType") + ":" + m(c.get("courseKLDInfo")).get("courseKLDId"));
            }
            control.put("collectionFlag", collected ? 1 : 0);
            int likers = 0;
            for (String like : likes) {
                likers += like.startsWith(key + ":") ? 1 : 0;
            }
            m(d.get("baseInfo")).put("userLikeNum", likers);
            boolean course = "6".equals(r.param("objectType"));
            Map<String, Object> last = lastReport(a.customerId, course ? null : r.param("objectId"),
                    course ? r.param("objectId") : null);
            if (last != null) {
                d.put("playRecordInfo", map("courseId", num(last.get("kldId")), "sectionId", num(last.get("sectionId")),
                        "currentDuration", num(last.get("currentDuration")), "totalDuration", num(last.get("totalDuration")),
                        "currentPageNum", num(last.get("currentPage"))));
            }
            // credit is "earned/total": an item's once it is finished, a course's once all its items are
            boolean all = true;
            if (d.get("kldSectionList") != null) {
                for (Object o : (List<?>) d.get("kldSectionList")) {
                    List<?> items = (List<?>) m(o).get("courseList");
                    int done = 0;
                    for (Object item : items) {
                        Object kld = m(m(item).get("courseInfo")).get("id");
                        boolean complete = done(a.customerId, kld);
                        m(item).put("learningRate", complete ? "100%" : lastReport(a.customerId, kld, null) != null ? "50%" : "0%");
                        done += complete ? 1 : 0;
                    }
                    all &= done == items.size();
                    m(o).put("completedTaskNum", done);
                    m(o).put("learningRate", done + "/" + items.size());
                }
            }
            Map<String, Object> info = m(d.get("baseInfo"));
            boolean earned = course ? all : done(a.customerId, r.param("objectId"));
            info.put("credit", (earned ? info.get("credit") : "0") + "/" + info.get("credit"));
            d.put("recommendList", recommends(held(r)));
            return ok(d);
        });
        s.route("GET", base + "get_exercise_list", r -> {
            r.account();
            return ok(map("exerciseList", held(r).getOrDefault("exerciseList", new ArrayList<>())));
        });
        s.route("GET", base + "get_recommend_list", r -> {
            r.account();
            return ok(map("recommendList", recommends(held(r))));
        });
        // courses and items whose contributor (or author, or master: an instructor's knowledge) is the customer asked for
        s.route("GET", base + "get_course_kld_list", r -> {
            r.account();
            String who = r.param("contributor") != null ? r.param("contributor") : r.param("author") != null ? r.param("author") : r.param("masterCusId");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> d : details.values()) {
                Map<String, Object> c = m(m(d.get("baseInfo")).get("contributor"));
                if (c != null && String.valueOf(c.get("customerId")).equals(who)) {
                    list.add(map("courseKLD", courseInfo(d)));
                }
            }
            return ok(map("courseKLDList", list));
        });
        s.route("POST", base + "report_learning_record", r -> {
            BackendStandIn.Account a = r.account();
            Map<String, Object> rep = new LinkedHashMap<>(m(r.json));
            rep.put("customerId", a.customerId);
            reports.add(rep);
            return ok();
        });
        s.route("POST", base + "report_download_record", r -> {
            BackendStandIn.Account a = r.account();
            Map<String, Object> rep = new LinkedHashMap<>(m(r.json));
            rep.put("customerId", a.customerId);
            downloadReports.add(rep);
            return ok();
        });
        // action 1 = like / collect, 2 = undo
        s.route("POST", base + "like_course_kld", r -> {
            BackendStandIn.Account a = r.account();
            held(r);
            String key = r.param("objectType") + ":" + r.param("objectId") + ":" + a.customerId;
            if ("1".equals(r.param("action")) ? !likes.add(key) : !likes.remove(key)) {
                return fail(40010, "1".equals(r.param("action")) ? "已点赞" : "未点赞");
            }
            return ok();
        });
        s.route("POST", base + "collect_course_kld", r -> {
            BackendStandIn.Account a = r.account();
            Map<String, Object> info = courseInfo(held(r));
            Map<String, Object> found = null;
            for (Map<String, Object> c : a.collections) {
                found = info.equals(c.get("courseKLDInfo")) ? c : found;
            }
            if ("1".equals(r.param("action"))) {
                if (found != null) {
                    return fail(40011, "已收藏");
                }
                a.collections.add(map("id", nextId++, "courseKLDInfo", info, "updateTime", s.now()));
            } else if (found == null || !a.collections.remove(found)) {
                return fail(40012, "未收藏");
            }
            return ok();
        });
        s.route("POST", base + "create_learning_notes", r -> {
            BackendStandIn.Account a = r.account();
            held(r);
            if (r.param("content") == null) {
                return fail(40013, "笔记内容为空");
            }
            a.notes.add(map("id", nextId++, "objectType", Integer.parseInt(r.param("objectType")),
                    "objectId", Long.parseLong(r.param("objectId")), "title", r.param("title"),
                    "content", r.param("content"), "majorFlag", Integer.parseInt(r.param("majorFlag")),
                    "updateTime", s.now()));
            return ok();
        });
        s.route("GET", base + "get_learning_notes_list", r -> {
            BackendStandIn.Account a = r.account();
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> n : a.notes) {
                if (r.param("objectType").equals(String.valueOf(n.get("objectType")))
                        && r.param("objectId").equals(String.valueOf(n.get("objectId")))) {
                    list.add(0, n);
                }
            }
            return ok(map("courseKLDInfo", courseInfo(held(r)), "learningNotesList", list));
        });
        // action 1 sets majorFlag on the notes, 2 deletes them; noteIds comma-separated, the account's own only
        s.route("POST", base + "manage_learning_notes", r -> {
            BackendStandIn.Account a = r.account();
            List<String> ids = Arrays.asList(String.valueOf(r.param("noteIds")).split(","));
            int n = 0;
            for (Map<String, Object> note : new ArrayList<>(a.notes)) {
                if (ids.contains(String.valueOf(note.get("id")))) {
                    n++;
                    if ("2".equals(r.param("action"))) {
                        a.notes.remove(note);
                    } else {
                        note.put("majorFlag", Integer.parseInt(r.param("majorFlag")));
                    }
                }
            }
            return n == 0 ? fail(40014, "笔记不存在") : ok();
        });
        commentRoutes();
    }

    // ---------------------------------------------------------------- comments

    private Map<String, Object> comment(long id) {
        for (Map<String, Object> c : comments) {
            if (num(c.get("commentid")) == id) {
                return c;
            }
            for (Object reply : (List<?>) c.get("replies")) {
                if (num(m(reply).get("commentid")) == id) {
                    return m(reply);
                }
            }
        }
        throw new BackendStandIn.Failure(fail(50004, "评论不存在"));
    }

    /** The comment as the account sees it (upnum, upflag, replynum, the latest replies). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> view(Map<String, Object> c, long customerId) {
        Map<String, Object> v = new LinkedHashMap<>(c);
        Set<Long> ups = (Set<Long>) v.remove("ups");
        List<Object> replies = new ArrayList<>();
        for (Object reply : (List<?>) v.remove("replies")) {
            replies.add(0, view(m(reply), customerId));
        }
        v.put("upnum", String.valueOf(ups.size()));
        v.put("upflag", ups.contains(customerId) ? "1" : "0");
        v.put("replynum", replies.size());
        v.put("commentReplys", map("resultcode", "0", "totalnum", replies.size(), "commentlists", replies));
        return v;
    }

    private Map<String, Object> newComment(BackendStandIn.Account a, String text, int score, int typeCode) {
        return map("commentid", nextId++, "userId", a.customerId, "username", a.name, "userpictureurl", a.headPic,
                "comment", text, "commenttime", s.now() * 1000, "userscore", score, "typeCode", typeCode,
                "productCode", 9999, "device", "", "auditStatus", 1, "ups", new HashSet<Long>(),
                "replies", new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private void commentRoutes() {
        // comments of one object, newest first; start = offset, rows = page size
        s.route("GET", "/comment/api/getobjectcomments", r -> {
            BackendStandIn.Account a = r.account();
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> c : comments) {
                if (String.valueOf(c.get("objectid")).equals(r.param("objectid"))
                        && String.valueOf(c.get("typeCode")).equals(r.param("typeCode"))) {
                    found.add(0, view(c, a.customerId));
                }
            }
            int from = (int) Math.min(found.size(), r.longParam("start", 0));
            int to = (int) Math.min(found.size(), from + r.longParam("rows", 20));
            Map<String, Object> reply = ok();
            reply.put("totalnum", found.size());
            reply.put("commentlists", new ArrayList<>(found.subList(from, to)));
            return reply;
        });
        s.route("GET", "/comment/api/getcommentreplys", r -> {
            BackendStandIn.Account a = r.account();
            Map<String, Object> c = comment(r.longParam("commentid", -1));
            Map<String, Object> reply = ok();
            Map<String, Object> replys = m(view(c, a.customerId).get("commentReplys"));
            reply.put("totalnum", replys.get("totalnum"));
            reply.put("commentlists", replys.get("commentlists"));
            return reply;
        });
        s.route("POST", "/comment/api/usercomment", r -> {
            BackendStandIn.Account a = r.account();
            int score = (int) r.longParam("userscore", 0);
            if (r.param("comment") == null || score < 1 || score > 5) {
                return fail(50001, "评论内容或评分无效");
            }
            Map<String, Object> c = newComment(a, r.param("comment"), score, (int) r.longParam("typeCode", 0));
            c.put("objectid", r.longParam("objectid", -1));
            comments.add(c);
            return ok();
        });
        // optype 1 like (once), 2 reply, 3 delete comment, 4 delete reply; only one's own is deleted
        s.route("POST", "/comment/api/commentop", r -> {
            BackendStandIn.Account a = r.account();
            Map<String, Object> c = comment(r.longParam("commentid", -1));
            switch (r.param("optype")) {
                case "1":
                    if (!((Set<Long>) c.get("ups")).add(a.customerId)) {
                        return fail(50002, "已点赞");
                    }
                    return ok();
                case "2":
                    if (r.param("comment") == null) {
                        return fail(50001, "回复内容为空");
                    }
                    ((List<Object>) c.get("replies")).add(newComment(a, r.param("comment"), 0, (int) r.longParam("typeCode", 0)));
                    return ok();
                default:
                    if (num(c.get("userId")) != a.customerId) {
                        return fail(50003, "只能删除自己的评论");
                    }
                    if (!comments.remove(c)) {
                        for (Map<String, Object> top : comments) {
                            ((List<?>) top.get("replies")).remove(c);
                        }
                    }
                    return ok();
            }
        });
    }
}
