package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.BackendStandIn.fail;
import static stubs.server.BackendStandIn.ok;
import static stubs.server.Json.map;

/**
 * The REST back end stand-in's endpoints for the home portal, task center, questionnaires,
 * messages, knowledge directory and search. They answer from BackendStandIn's homeColumns,
 * catalogs, courseKlds and lecturers and from the account's tasks, questionnaires and messages.
 */
final class PortalRoutes {

    private PortalRoutes() {
    }

    @SuppressWarnings("unchecked")
    static void install(BackendStandIn s) {
        String kld = "/heduapi/app_api/v1.0/course_kld/";
        String task = "/1.0/app/train/taskCenter/";
        s.route("GET", kld + "get_home_page", r -> {
            r.account();
            return ok(map("columnList", s.homeColumns));
        });
        s.route("GET", task + "list", r -> {
            List<Object> going = new ArrayList<>();
            List<Object> todo = new ArrayList<>();
            for (Map<String, Object> t : r.account().tasks) {
                (Boolean.TRUE.equals(t.get("todo")) ? todo : going).add(t);
            }
            return ok(map("inProgressList", going, "todoList", todo));
        });
        // page from 1
        s.route("GET", kld + "get_list_bycategory", r -> {
            r.account();
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> c : s.courseKlds) {
                if (String.valueOf(c.get("categoryId")).equals(r.param("categoryId"))) {
                    found.add(map("courseKLD", c));
                }
            }
            return ok(map("courseKLDList", page(found, r.longParam("page", 1) - 1, r.longParam("size", 20))));
        });
        // pageNum from 0; resourceType -1 = all; dirId takes its sub-catalogs too; orderBy 0 created, 1 updated, 2 learners
        s.route("GET", "/heduapi/app_api/v1.0/homepage/resource/get", r -> {
            r.account();
            List<String> dirs = r.param("dirId") == null ? null : subtree(s.catalogs, r.param("dirId"), false);
            String type = r.param("resourceType");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> c : s.courseKlds) {
                if ((dirs == null || dirs.contains(String.valueOf(c.get("dirId"))))
                        && (type == null || "-1".equals(type) || type.equals(String.valueOf(c.get("resourceType"))))) {
                    found.add(c);
                }
            }
            String key = "1".equals(r.param("orderBy")) ? "updateTime" : "2".equals(r.param("orderBy")) ? "learnersNum" : "createTime";
            found.sort(Comparator.comparingLong((Map<String, Object> c) -> ((Number) c.getOrDefault(key, 0)).longValue()).reversed());
            return ok(map("content", page(found, r.longParam("pageNum", 0), r.longParam("pageSize", 20))));
        });
        s.route("GET", "/heduapi/app_api/v1.0/common/catalog/get", r -> {
            r.account();
            if (r.param("dirId") == null) {
                return ok(s.catalogs);
            }
            Map<String, Object> node = find(s.catalogs, r.param("dirId"));
            return node == null ? fail(3001, "目录不存在") : ok(node.get("children"));
        });
        // type 0 knowledge, 1 lecturers; pageNum from 0
        s.route("GET", "/heduapi/app_api/v1.0/search/query", r -> {
            r.account();
            String key = r.param("keyWords");
            List<Object> found = new ArrayList<>();
            if ("1".equals(r.param("type"))) {
                for (Map<String, Object> l : s.lecturers) {
                    if (key != null && String.valueOf(l.get("title")).contains(key)) {
                        found.add(l);
                    }
                }
            } else {
                for (Map<String, Object> c : s.courseKlds) {
                    if (key != null && String.valueOf(c.get("courseKLDName")).contains(key)) {
                        found.add(map("id", c.get("courseKLDId"), "title", c.get("courseKLDName"), "coverPic", c.get("coverPic"),
                                "kldType", c.get("courseKLDType"), "resourceType", c.get("resourceType"), "score", c.get("score"),
                                "learnersNum", c.get("learnersNum"), "isNew", c.get("isNew")));
                    }
                }
            }
            long pageNum = r.longParam("pageNum", 0);
            return ok(map("pageNum", pageNum, "totalNum", found.size(),
                    "content", page(found, pageNum, r.longParam("pageSize", 20))));
        });
        // the leaderboard (leaderboard/get) is MineRoutes'
        s.route("GET", task + "question/statistics", r -> {
            int[] n = new int[7];
            for (Map<String, Object> q : r.account().questionnaires) {
                n[((Number) q.get("state")).intValue()]++;
            }
            return ok(map("todoNum", n[4], "doneNum", n[5], "overdueNum", n[6]));
        });
        // no state = all; pageNum from 0
        s.route("GET", task + "question/list", r -> {
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> q : r.account().questionnaires) {
                if (r.param("state") == null || r.param("state").equals(String.valueOf(q.get("state")))) {
                    found.add(q);
                }
            }
            return ok(map("total", found.size(),
                    "questionList", page(found, r.longParam("pageNum", 0), r.longParam("offset", 20))));
        });
        // newest first; the groups gather the messages by groupId
        s.route("GET", kld + "get_message_list", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> m : r.account().messages) {
                if (String.valueOf(m.get("messageType")).equals(r.param("messageType"))) {
                    found.add(m);
                }
            }
            found.sort(Comparator.comparingLong((Map<String, Object> m) -> ((Number) m.get("time")).longValue()).reversed());
            Map<Object, Map<String, Object>> groups = new LinkedHashMap<>();
            for (Map<String, Object> m : found) {
                Map<String, Object> g = groups.computeIfAbsent(m.getOrDefault("groupId", 0), id -> map("groupId", id,
                        "groupName", m.get("groupName"), "count", 0, "unreadNum", 0, "messageList", new ArrayList<>()));
                g.put("count", (Integer) g.get("count") + 1);
                g.put("unreadNum", (Integer) g.get("unreadNum") + (Integer.valueOf(0).equals(m.get("status")) ? 1 : 0));
                ((List<Object>) g.get("messageList")).add(m);
            }
            return ok(map("messageList", found, "messageGroupList", new ArrayList<>(groups.values())));
        });
        // action 1 sets the status of the messages named
        s.route("POST", kld + "manage_message", r -> {
            BackendStandIn.Account a = r.account();
            if (r.param("messageIds") == null || !"1".equals(r.param("action"))) {
                return fail(201923, "参数无效");
            }
            List<String> ids = List.of(r.param("messageIds").split(","));
            for (Map<String, Object> m : a.messages) {
                if (ids.contains(String.valueOf(m.get("id")))) {
                    m.put("status", Integer.parseInt(r.param("messageStatus")));
                }
            }
            return ok();
        });
    }

    private static List<Object> page(List<?> all, long page, long size) {
        int from = (int) Math.min(all.size(), Math.max(0, page) * size);
        return new ArrayList<>(all.subList(from, (int) Math.min(all.size(), from + size)));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> find(List<Map<String, Object>> nodes, String id) {
        for (Map<String, Object> n : nodes) {
            Map<String, Object> hit = id.equals(String.valueOf(n.get("catalogId"))) ? n
                    : find((List<Map<String, Object>>) n.getOrDefault("children", List.of()), id);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /** The ids of catalog id and all catalogs under it. */
    @SuppressWarnings("unchecked")
    private static List<String> subtree(List<Map<String, Object>> nodes, String id, boolean inside) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> n : nodes) {
            boolean in = inside || id.equals(String.valueOf(n.get("catalogId")));
            if (in) {
                ids.add(String.valueOf(n.get("catalogId")));
            }
            ids.addAll(subtree((List<Map<String, Object>>) n.getOrDefault("children", List.of()), id, in));
        }
        if (!inside && ids.isEmpty()) {
            ids.add(id);
        }
        return ids;
    }
}
