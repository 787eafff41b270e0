package stubs.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.BackendStandIn.fail;
import static stubs.server.BackendStandIn.ok;
import static stubs.server.Json.map;

/**
 * The REST back end stand-in's endpoints for the Mine tab (profile, settings, records, collections,
 * notes, comments, ranking, certificates, workbench). They answer from each account's own lists
 * (BackendStandIn.Account: learningRecords, collections, notes, gains, certificates, auditTasks), the
 * comments and course details CourseRoutes holds, and the files uploaded here, which the media host
 * of CourseRoutes serves.
 */
final class MineRoutes {

    private MineRoutes() {
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> m(Object o) {
        return (Map<String, Object>) o;
    }

    private static long num(Object o) {
        return o == null ? 0 : ((Number) o).longValue();
    }

    /** The rows from..from+size of the list (empty past its end). */
    private static <T> List<T> page(List<T> list, long from, long size) {
        int a = (int) Math.min(list.size(), Math.max(0, from));
        return new ArrayList<>(list.subList(a, (int) Math.min(list.size(), a + size)));
    }

    /** The CourseInfo fields of a held course or knowledge item, or null when it is not held. */
    private static Map<String, Object> courseInfo(BackendStandIn s, Object type, Object id) {
        Map<String, Object> d = s.courses.details.get(type + ":" + id);
        if (d == null) {
            return null;
        }
        Map<String, Object> b = m(d.get("baseInfo"));
        return map("courseKLDId", b.get("id"), "courseKLDName", b.get("name"), "courseKLDType", b.get("type"),
                "resourceType", b.get("resourceType"), "coverPic", b.get("coverPic"), "score", b.get("score"),
                "learnersNum", b.get("learnersNum"), "credit", b.get("credit"), "creditHours", b.get("creditHours"));
    }

    /** The ids of a list like "12,15," (empty parts are skipped). */
    private static List<Long> ids(String list) {
        List<Long> ids = new ArrayList<>();
        for (String id : String.valueOf(list).split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(Long.parseLong(id.trim()));
            }
        }
        return ids;
    }

    /** The entries of the list whose "id" (or idKey) is one of ids; a failure when one is missing. */
    private static List<Map<String, Object>> byIds(List<Map<String, Object>> list, String idKey, List<Long> ids,
                                                   String missing) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (long id : ids) {
            Map<String, Object> hit = null;
            for (Map<String, Object> e : list) {
                hit = num(e.get(idKey)) == id ? e : hit;
            }
            if (hit == null) {
                throw new BackendStandIn.Failure(fail(40014, missing));
            }
            found.add(hit);
        }
        if (found.isEmpty()) {
            throw new BackendStandIn.Failure(fail(201923, "参数无效"));
        }
        return found;
    }

    static void install(BackendStandIn s) {
        String kld = "/heduapi/app_api/v1.0/course_kld/";
        // page is the offset of the first record, size the page size; newest first
        s.route("GET", kld + "get_learning_record_list", r -> {
            List<Map<String, Object>> list = new ArrayList<>(r.account().learningRecords);
            list.sort(Comparator.comparingLong(e -> -num(e.get("updateTime"))));
            return ok(map("learningRecordList", page(list, r.longParam("page", 0), r.longParam("size", 20))));
        });

        // the multipart file (any part name) is kept on the media host under /files/<dirName>/; the H5
        // page's images (UploadFileUtil, part fileData, with examId) under /files/exam<examId>/
        for (String path : new String[]{"/heduapi/pub_api/v1.0/file/upload", "/heduapi/app_api/v1.0/fileUpload"}) {
            s.route("POST", path, r -> {
                Map<String, Object> f = r.upload(r.param("dirName") != null ? r.param("dirName") : "exam" + r.param("examId"));
                return ok(new ArrayList<>(Arrays.asList(map("fileUrl", f.get("url"), "fileName", f.get("name"), "fileSize", f.get("size")))));
            });
        }
        s.route("POST", "/heduapi/app_api/v1.0/my/manage_employee_info", r -> {
            BackendStandIn.Account a = r.account();
            if (r.param("headPicUrl") == null) {
                return fail(201923, "参数无效");
            }
            a.headPic = r.param("headPicUrl");
            return ok();
        });

        // collections, newest first
        s.route("GET", kld + "get_collection_list", r -> {
            List<Map<String, Object>> list = new ArrayList<>(r.account().collections);
            list.sort(Comparator.comparingLong(e -> -num(e.get("updateTime"))));
            return ok(map("collectionList", list));
        });
        s.route("POST", kld + "delete_collections", r -> {
            BackendStandIn.Account a = r.account();
            a.collections.removeAll(byIds(a.collections, "id", ids(r.param("collectionIds")), "收藏不存在"));
            return ok();
        });

        // one entry per course or knowledge item that has notes, the latest noted first
        s.route("GET", kld + "get_learning_notes_overview", r -> {
            List<Map<String, Object>> notes = new ArrayList<>(r.account().notes);
            notes.sort(Comparator.comparingLong(e -> -num(e.get("updateTime"))));
            Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
            for (Map<String, Object> n : notes) {
                Map<String, Object> g = groups.computeIfAbsent(n.get("objectType") + ":" + n.get("objectId"),
                        k -> map("id", n.get("id"), "courseKLDInfo", courseInfo(s, n.get("objectType"), n.get("objectId")),
                                "notesNum", 0));
                g.put("notesNum", (Integer) g.get("notesNum") + 1);
            }
            return ok(map("learningNoteOverviewList", new ArrayList<>(groups.values())));
        });
        // action 1 sets majorFlag, 2 deletes; noteIds like "5,9,"
        s.route("POST", kld + "manage_learning_notes", r -> {
            BackendStandIn.Account a = r.account();
            List<Map<String, Object>> notes = byIds(a.notes, "id", ids(r.param("noteIds")), "笔记不存在");
            if ("2".equals(r.param("action"))) {
                a.notes.removeAll(notes);
            } else if ("1".equals(r.param("action"))) {
                for (Map<String, Object> n : notes) {
                    n.put("majorFlag", Integer.parseInt(r.param("majorFlag")));
                }
            } else {
                return fail(201923, "参数无效");
            }
            return ok();
        });

        // the account's own comments grouped by object (newest first); start/limit page the groups
        s.route("GET", "/heduapi/app_api/v1.0/comment/get_comments_list", r -> {
            BackendStandIn.Account a = r.account();
            Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
            List<Map<String, Object>> own = new ArrayList<>();
            for (Map<String, Object> c : s.courses.comments) {
                if (num(c.get("userId")) == a.customerId) {
                    own.add(0, c);
                }
            }
            for (Map<String, Object> c : own) {
                Object type = c.get("typeCode");
                Object id = c.get("objectid");
                Map<String, Object> info = courseInfo(s, type, id);
                Map<String, Object> g = groups.computeIfAbsent(type + ":" + id, k -> map("objectInfo",
                        map("id", id, "type", type, "resourceType", info == null ? 0 : info.get("resourceType"),
                                "name", info == null ? "" : info.get("courseKLDName"),
                                "coverPic", info == null ? "" : info.get("coverPic")), "comments", new ArrayList<>()));
                ((List<Object>) g.get("comments")).add(map("id", c.get("commentid"), "objectType", String.valueOf(type),
                        "content", c.get("comment"), "time", c.get("commenttime"), "auditStatus", c.get("auditStatus")));
            }
            return ok(map("commentsList", page(new ArrayList<>(groups.values()), r.longParam("start", 0),
                    r.longParam("limit", 20))));
        });

        // countType 3 credit, 5 hours; countTime 0, 1, 2 = the last 7, 30, 365 days. The first row is
        // the caller's own (orderNum -1 when it has no gain), then everyone with a gain, highest first.
        s.route("GET", "/heduapi/app_api/v1.0/leaderboard/get", r -> {
            BackendStandIn.Account me = r.account();
            long since = s.now() - new long[]{7, 30, 365}[(int) r.longParam("countTime", 0)] * 86400;
            String type = r.param("countType");
            Map<BackendStandIn.Account, BigDecimal> sums = new LinkedHashMap<>();
            for (BackendStandIn.Account a : s.accounts) {
                BigDecimal sum = BigDecimal.ZERO;
                for (Map<String, Object> g : a.gains) {
                    if (String.valueOf(g.get("countType")).equals(type) && num(g.get("time")) >= since) {
                        sum = sum.add(new BigDecimal(String.valueOf(g.get("value"))));
                    }
                }
                if (sum.signum() > 0) {
                    sums.put(a, sum);
                }
            }
            List<BackendStandIn.Account> ranked = new ArrayList<>(sums.keySet());
            ranked.sort((x, y) -> sums.get(y).compareTo(sums.get(x)));
            List<Object> rows = new ArrayList<>();
            rows.add(rankRow(me, ranked.indexOf(me) < 0 ? -1 : ranked.indexOf(me) + 1, sums.get(me)));
            for (int i = 0; i < ranked.size(); i++) {
                rows.add(rankRow(ranked.get(i), i + 1, sums.get(ranked.get(i))));
            }
            return ok(rows);
        });

        // certificates, newest first; startNum is the offset asked for and, in the reply, the next one
        String cert = "/1.0/app/train/employee/cert/";
        s.route("GET", cert + "app/list", r -> {
            List<Map<String, Object>> list = new ArrayList<>(r.account().certificates);
            list.sort(Comparator.comparingLong(e -> -num(e.get("createdTime"))));
            long start = r.longParam("startNum", 0);
            long size = r.longParam("offset", 10);
            List<Map<String, Object>> rows = page(list, start, size);
            return ok(map("startNum", start + rows.size(), "offset", size, "list", rows));
        });
        s.route("GET", cert + "detail", r -> {
            for (Map<String, Object> c : r.account().certificates) {
                if (String.valueOf(c.get("employeeCertId")).equals(r.param("employeeCertId"))) {
                    return ok(c);
                }
            }
            return fail(40015, "证书不存在");
        });

        // the auditor's waiting tasks counted by type
        s.route("GET", "/heduapi/v1.7/app_api/get_audit_task_count", r -> {
            Map<String, Object> counts = map("coursesCount", 0, "papersCount", 0, "questionsCount", 0, "registersCount", 0);
            for (Map<String, Object> t : r.account().auditTasks) {
                if (!Boolean.TRUE.equals(t.get("done"))) {
                    counts.merge(t.get("type") + "Count", 1, (x, y) -> (Integer) x + 1);
                }
            }
            return ok(counts);
        });
    }

    private static Map<String, Object> rankRow(BackendStandIn.Account a, int orderNum, BigDecimal score) {
        return map("orderNum", orderNum, "name", a.name, "dept", a.department, "pic", a.headPic,
                "score", score == null ? "0" : score.stripTrailingZeros().toPlainString());
    }
}
