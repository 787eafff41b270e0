package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.BackendStandIn.fail;
import static stubs.server.BackendStandIn.ok;
import static stubs.server.Json.map;

/**
 * The REST back end stand-in's endpoints for trainings, exams, homework, applications and audits,
 * instructors and the job map. What they answer from is BackendStandIn.trainingRecords, by kind:
 * "train" (a training with the JSON keys of the list, detail and schedule models, plus stages, tasks,
 * others = the other trainees' progress), "exam" ({baseInfo, controlParams, ...}), "work" (a homework
 * {workId, workInfo}) and "job" (one of its jobs, the keys of the list row and of the detail), "register"
 * (an application, ApplyDetailResult.Apply's keys), "audit" (an audit template {id, open,
 * auditTemplateNodes}), "lecturer", "way" (a job-map line with its wayDetail nodes, each may hold more =
 * the groups of posts at that node) and "post" (a post's duty, keyed by trainPostId). Records with a
 * customerId belong to that trainee only.
 */
final class TrainingRoutes {

    private TrainingRoutes() {
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object o) {
        return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o;
    }

    private static double num(Object o) {
        return o == null ? 0 : Double.parseDouble(String.valueOf(o));
    }

    private static boolean same(Object value, String param) {
        return param != null && value != null && String.valueOf(value).replaceAll("\\.0$", "").equals(param);
    }

    /** The records of one kind that the caller may see. */
    private static List<Map<String, Object>> mine(BackendStandIn s, BackendStandIn.Request r, String kind) {
        long me = r.account().customerId;
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> m : s.trainingRecords.computeIfAbsent(kind, k -> new ArrayList<>())) {
            if (m.get("customerId") == null || same(m.get("customerId"), String.valueOf(me))) {
                found.add(m);
            }
        }
        return found;
    }

    private static Map<String, Object> find(BackendStandIn s, BackendStandIn.Request r, String kind, String key, String value) {
        for (Map<String, Object> m : mine(s, r, kind)) {
            if (same(m.get(key), value)) {
                return m;
            }
        }
        throw new BackendStandIn.Failure(fail(3001, "记录不存在"));
    }

    private static Map<String, Object> page(List<Map<String, Object>> all, BackendStandIn.Request r, String listKey) {
        int from = (int) Math.min(all.size(), r.longParam("startNum", 0));
        int to = (int) Math.min(all.size(), from + r.longParam("offset", 20));
        return map("startNum", from, "offset", to - from, "total", all.size(), listKey, new ArrayList<>(all.subList(from, to)));
    }

    /** Every task of a training: its stages' tasks, its schedule and their sub-tasks. */
    private static List<Map<String, Object>> tasks(Map<String, Object> train) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> stage : list(train.get("stages"))) {
            all.addAll(list(stage.get("stageActionList")));
        }
        all.addAll(list(train.get("tasks")));
        for (Map<String, Object> t : new ArrayList<>(all)) {
            all.addAll(list(t.get("subTasks")));
        }
        return all;
    }

    private static boolean passed(Map<String, Object> task) {
        return num(task.get("passFlag")) == 1 || num(task.get("progress")) >= 100;
    }

    /** Progress in percent over the stages' tasks. */
    private static double progress(Map<String, Object> train) {
        int n = 0;
        int done = 0;
        for (Map<String, Object> stage : list(train.get("stages"))) {
            for (Map<String, Object> t : list(stage.get("stageActionList"))) {
                n++;
                done += passed(t) ? 1 : 0;
            }
        }
        return n == 0 ? 0 : Math.round(1000.0 * done / n) / 10.0;
    }

    private static int position(Map<String, Object> train) {
        int ahead = 0;
        double mine = progress(train);
        for (Object other : (List<?>) train.getOrDefault("others", new ArrayList<>())) {
            ahead += num(other) > mine ? 1 : 0;
        }
        return ahead + 1;
    }

    private static List<Map<String, Object>> stages(Map<String, Object> train, long now) {
        List<Map<String, Object>> stages = new ArrayList<>();
        for (Map<String, Object> stage : list(train.get("stages"))) {
            Map<String, Object> copy = new LinkedHashMap<>(stage);
            int done = 0;
            for (Map<String, Object> t : list(stage.get("stageActionList"))) {
                done += passed(t) ? 1 : 0;
                t.put("completedCredit", passed(t) ? num(t.get("totalCredit")) : 0);
            }
            copy.put("taskNum", list(stage.get("stageActionList")).size());
            copy.put("completedTaskNum", done);
            copy.put("curTime", now);
            copy.put("syncProgress", train.getOrDefault("syncProgress", 0));
            stages.add(copy);
        }
        return stages;
    }

    static void install(BackendStandIn s) {
        trainings(s);
        schedules(s);
        applications(s);
        examsAndWork(s);
        jobMap(s);
    }

    private static void trainings(BackendStandIn s) {
        String base = "/1.0/app/train/";
        s.route("GET", base + "taskCenter/trainNum", r -> {
            int[] counts = new int[4];
            for (Map<String, Object> t : mine(s, r, "train")) {
                counts[(int) num(t.get("status")) % 4]++;
            }
            return ok(map("inProgressNum", counts[1], "todoNum", counts[2], "doneNum", counts[3]));
        });
        // status 0 = all
        s.route("GET", base + "taskCenter/trainList", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> t : mine(s, r, "train")) {
                if ("0".equals(r.param("status")) || same(t.get("status"), r.param("status"))) {
                    Map<String, Object> row = new LinkedHashMap<>(t);
                    row.put("trainProgress", progress(t));
                    row.put("curTime", s.now());
                    found.add(row);
                }
            }
            return ok(page(found, r, "trainList"));
        });
        s.route("GET", base + "online/detailInfo", r -> {
            Map<String, Object> t = new LinkedHashMap<>(find(s, r, "train", "trainId", r.param("trainId")));
            double total = 0;
            double done = 0;
            for (Map<String, Object> task : tasks(t)) {
                total += num(task.get("totalCredit"));
                done += passed(task) ? num(task.get("totalCredit")) : 0;
            }
            t.put("progress", progress(t));
            t.put("totalCredit", total);
            t.put("completedCredit", done);
            t.put("totalNum", ((List<?>) t.getOrDefault("others", new ArrayList<>())).size() + 1);
            t.put("position", position(t));
            t.remove("stages");
            return ok(t);
        });
        s.route("GET", base + "online/detailList", r -> ok(stages(find(s, r, "train", "trainId", r.param("trainId")), s.now())));
        s.route("GET", base + "online/traineePosition", r -> ok(position(find(s, r, "train", "trainId", r.param("trainId")))));
        // what was studied elsewhere (a task's studied) becomes the task's progress
        s.route("POST", base + "online/syncProgress", r -> {
            boolean synced = false;
            for (Map<String, Object> task : tasks(find(s, r, "train", "trainId", r.param("trainId")))) {
                if (num(task.get("studied")) > num(task.get("progress"))) {
                    task.put("progress", task.get("studied"));
                    task.put("passFlag", num(task.get("studied")) >= 100 ? 1 : 0);
                    synced = true;
                }
            }
            Map<String, Object> reply = ok();
            reply.put("synced", synced);
            return reply;
        });
        s.route("GET", base + "offline/detailInfo", r -> {
            Map<String, Object> t = new LinkedHashMap<>(find(s, r, "train", "trainId", r.param("trainId")));
            t.put("id", t.get("trainId"));
            return ok(t);
        });
        s.route("GET", base + "award/certificates", r -> ok(find(s, r, "train", "trainId", r.param("trainId"))
                .getOrDefault("certificates", new ArrayList<>())));
        s.route("GET", base + "lecturer/detail", r -> {
            Map<String, Object> l = new LinkedHashMap<>(find(s, r, "lecturer", "id", r.param("lecturerId")));
            l.remove("classes");
            l.remove("calendar");
            return ok(l);
        });
        // pageNum from 1, offset = page size
        s.route("GET", base + "lecturer/offlineclass/list", r -> ok(lecturerPage(s, r, "classes")));
        s.route("GET", base + "lecturer/classes/calendar", r -> ok(lecturerPage(s, r, "calendar")));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> lecturerPage(BackendStandIn s, BackendStandIn.Request r, String key) {
        List<Map<String, Object>> all = list(find(s, r, "lecturer", "id", r.param("lecturerId")).get(key));
        long size = r.longParam("offset", 20);
        int from = (int) Math.min(all.size(), (r.longParam("pageNum", 1) - 1) * size);
        return map("total", all.size(), "list", new ArrayList<>(all.subList(from, (int) Math.min(all.size(), from + size))));
    }

    private static void schedules(BackendStandIn s) {
        String base = "/1.0/app/train/";
        s.route("GET", base + "offline/arrangements", r -> {
            List<Object> tasks = new ArrayList<>();
            for (Map<String, Object> t : list(find(s, r, "train", "trainId", r.param("trainId")).get("tasks"))) {
                Map<String, Object> copy = new LinkedHashMap<>(t);
                copy.put("curTime", s.now());
                tasks.add(copy);
            }
            return ok(tasks);
        });
        s.route("GET", base + "mix/arrangements", r -> ok(stages(find(s, r, "train", "trainId", r.param("trainId")), s.now())));
        // taskType 9 = clock in, 10 = clock out; a clock-in is refused once the late threshold has passed
        s.route("POST", base + "attendance/save", r -> {
            for (Map<String, Object> train : mine(s, r, "train")) {
                for (Map<String, Object> task : tasks(train)) {
                    if (same(task.get("taskId"), r.param("attendanceTaskId"))) {
                        Map<?, ?> req = (Map<?, ?>) task.get("attendanceRequires");
                        long at = r.longParam("signInTime", s.now());
                        if ("9".equals(r.param("taskType")) && req != null
                                && at > num(req.get("endTime")) + 60 * num(req.get("lateArrivalThreshold"))) {
                            return fail(3003, "报到已结束");
                        }
                        task.put("commitTime", at);
                        task.put("message", r.param("message"));
                        return ok();
                    }
                }
            }
            return fail(3001, "记录不存在");
        });
        s.route("GET", base + "offclass/detail", r -> {
            for (Map<String, Object> task : tasks(find(s, r, "train", "trainId", r.param("trainId")))) {
                if (same(task.get("taskId"), r.param("taskId"))) {
                    Map<String, Object> detail = new LinkedHashMap<>((Map<String, Object>) task.getOrDefault("detail", map()));
                    detail.put("name", task.get("taskName"));
                    detail.put("startTime", task.get("startTime"));
                    detail.put("endTime", task.get("endTime"));
                    detail.put("curTime", s.now());
                    detail.put("subTasks", task.getOrDefault("subTasks", new ArrayList<>()));
                    return ok(detail);
                }
            }
            return fail(3001, "记录不存在");
        });
    }

    /** Offline registers keep RegisterUtil's user states: 116 awaiting audit, 121 applied, 131 abandoned. */
    @SuppressWarnings("unchecked")
    private static void applications(BackendStandIn s) {
        String base = "/1.0/app/train/taskCenter/register/";
        s.route("GET", base + "statistics", r -> {
            int[] counts = new int[4];
            for (Map<String, Object> a : mine(s, r, "register")) {
                counts[(int) num(a.get("status")) % 4]++;
            }
            return ok(map("todoNum", counts[1], "doneNum", counts[2], "overdueNum", counts[3]));
        });
        s.route("GET", base + "list", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> a : mine(s, r, "register")) {
                if (r.param("status") == null || same(a.get("status"), r.param("status"))) {
                    found.add(a);
                }
            }
            return ok(page(found, r, "list"));
        });
        // the plan shown before applying: the training's classes
        s.route("GET", base + "detail/course", r -> {
            List<Object> courses = new ArrayList<>();
            for (Map<String, Object> t : list(find(s, r, "train", "trainId", r.param("trainId")).get("tasks"))) {
                if (same(t.get("taskType"), "8")) {
                    Object place = ((Map<?, ?>) t.getOrDefault("detail", map())).get("location");
                    courses.add(map("resClassName", t.get("taskName"), "lecturerName", t.get("lecturer"), "taskType", 8,
                            "classStages", t.containsKey("classStages") ? t.get("classStages")
                                    : List.of(map("startTime", t.get("startTime"), "endTime", t.get("endTime"), "place", place))));
                }
            }
            return ok(map("list", courses));
        });
        s.route("GET", base + "detail", r -> "0".equals(r.param("registerId"))
                ? ok(find(s, r, "register", "trainId", r.param("trainId")))
                : ok(find(s, r, "register", "id", r.param("registerId"))));
        s.route("POST", base + "doRegister", r -> {
            Map<String, Object> a = "0".equals(r.param("registerId")) ? find(s, r, "register", "trainId", r.param("trainId"))
                    : find(s, r, "register", "id", r.param("registerId"));
            int applied = (int) num(a.get("registerApplyNum"));
            if ("-1".equals(r.param("doRegister"))) {
                if (a.get("abandonEndTime") != null && s.now() > num(a.get("abandonEndTime"))) {
                    return fail(3004, "已过放弃截止时间");
                }
                a.put("userRegisterStatus", 131);
                a.put("giveUpTime", s.now());
                a.put("registerApplyNum", applied - 1);
                return ok();
            }
            if (num(a.get("applicationsNumber")) > 0 && applied >= num(a.get("applicationsNumber"))) {
                return fail(3005, "名额已满");
            }
            a.put("status", 2);
            a.put("createdTime", s.now());
            a.put("registerApplyNum", applied + 1);
            a.put("userRegisterStatus", 121);
            if (r.param("auditTemplateNodes") != null) {
                List<Object> nodes = new ArrayList<>();
                String firstName = null;
                for (Map<String, Object> n : (List<Map<String, Object>>) Json.parse(r.param("auditTemplateNodes"))) {
                    String name = null;
                    for (BackendStandIn.Account acc : s.accounts()) {
                        name = same(n.get("auditor"), String.valueOf(acc.customerId)) ? acc.name : name;
                    }
                    firstName = firstName == null ? name : firstName;
                    nodes.add(map("id", n.get("nodeId"), "name", n.get("nodeName"), "displayOrder", n.get("displayOrder"),
                            "status", nodes.isEmpty() ? 1 : 0, "auditTemplateNodeAuditors", List.of(map("customerId", n.get("auditor"), "name", name)),
                            "auditProcessNodeAuditor", map("customerId", n.get("auditor"), "name", name)));
                }
                long id = 9000 + s.trainingRecords.computeIfAbsent("process", k -> new ArrayList<>()).size();
                s.trainingRecords.get("process").add(map("id", id, "auditProcessNodes", nodes, "urged", 0));
                a.put("userRegisterStatus", 116);
                a.put("auditProcessInstanceId", id);
                a.put("curApproverName", firstName);
            }
            return ok();
        });
        s.route("POST", base + "urge", r -> {
            Map<String, Object> p = find(s, r, "process", "id", r.param("auditProcessInstanceId"));
            if (num(p.get("urged")) > 0) {
                return fail(3006, "已催办，请勿重复催办");
            }
            p.put("urged", 1);
            return ok();
        });
        String audit = "/heduapi/v1.3/app_api/";
        s.route("GET", audit + "get_audit_template_detail", r -> ok(find(s, r, "audit", "id", r.param("id"))));
        s.route("GET", audit + "get_audit_template_status", r -> ok(find(s, r, "process", "id", r.param("id"))));
        // by name or mobile
        s.route("GET", audit + "get_auditor_list", r -> {
            List<Object> found = new ArrayList<>();
            String key = String.valueOf(r.param("param"));
            for (BackendStandIn.Account acc : s.accounts()) {
                if (acc.name.contains(key) || (acc.phone != null && acc.phone.contains(key))) {
                    found.add(map("customerId", acc.customerId, "name", acc.name, "email", acc.name + "@example.com",
                            "department", acc.department));
                }
            }
            // start is the page number
            int from = (int) Math.min(found.size(), r.longParam("start", 0) * r.longParam("limit", 20));
            return ok(map("employeeList", found.subList(from, (int) Math.min(found.size(), from + r.longParam("limit", 20)))));
        });
    }

    private static void examsAndWork(BackendStandIn s) {
        String exam = "/heduapi/app_api/v1.0/";
        s.route("GET", exam + "get_examination_count", r -> {
            Map<Object, Integer> counts = new LinkedHashMap<>();
            for (Map<String, Object> e : mine(s, r, "exam")) {
                Object status = ((Map<?, ?>) e.get("baseInfo")).get("examStatus");
                counts.merge(status, 1, Integer::sum);
            }
            List<Object> list = new ArrayList<>();
            counts.forEach((status, count) -> list.add(map("status", status, "count", count)));
            return ok(list);
        });
        s.route("GET", exam + "get_examination_list", r -> {
            List<Object> found = new ArrayList<>();
            // examStatus 0 = to take: not started (0) and open (1)
            for (Map<String, Object> e : mine(s, r, "exam")) {
                Object status = ((Map<?, ?>) e.get("baseInfo")).get("examStatus");
                if (r.param("examStatus") == null || same(status, r.param("examStatus"))
                        || "0".equals(r.param("examStatus")) && same(status, "1")) {
                    found.add(e);
                }
            }
            return ok(map("examList", found));
        });
        String work = "/1.0/app/train/work/";
        s.route("GET", work + "list", r -> {
            Map<String, Object> w = find(s, r, "work", "workId", r.param("workId"));
            List<Object> jobs = new ArrayList<>();
            for (Map<String, Object> j : mine(s, r, "job")) {
                if (same(j.get("workId"), r.param("workId"))) {
                    Map<String, Object> row = new LinkedHashMap<>(j);
                    row.put("timeout", num(j.get("commitTime")) == 0 && s.now() > num(((Map<?, ?>) w.get("workInfo")).get("endTime")));
                    jobs.add(row);
                }
            }
            return ok(map("workInfo", w.get("workInfo"), "jobRetList", jobs));
        });
        s.route("GET", work + "job/result/detail", r -> ok(find(s, r, "job", "jobId", r.param("jobId"))));
        // jobStatus as the app reads it: 1 not started, 2 to do, 3 submitted (awaiting review), 4 in review, 5 reviewed
        s.route("POST", work + "job/recall", r -> {
            Map<String, Object> j = find(s, r, "job", "jobId", r.param("jobId"));
            if (num(j.get("jobStatus")) != 3) {
                return fail(3007, "作业已批阅，不能撤回");
            }
            j.put("jobStatus", 2);
            j.put("commitTime", 0);
            return ok();
        });
        // a homework attachment (multipart, part "file") is kept on the media host; data {url, name, size}
        s.route("POST", "/heduopapi/course/file/upload", r -> ok(r.upload("homework")));
        s.route("POST", work + "job/save", r -> {
            Map<String, Object> j = find(s, r, "job", "jobId", r.param("jobId"));
            List<Object> attachments = new ArrayList<>();
            if (r.json instanceof Map && ((Map<?, ?>) r.json).get("attachmentsList") != null) {
                for (Map<String, Object> a : list(((Map<?, ?>) r.json).get("attachmentsList"))) {
                    attachments.add(map("id", attachments.size() + 1, "type", a.get("type"), "url", a.get("url")));
                }
            }
            j.put("textContent", r.param("jobText"));
            j.put("attachments", attachments);
            j.put("commitTime", s.now());
            j.put("jobStatus", 3);
            return ok();
        });
    }

    private static void jobMap(BackendStandIn s) {
        String base = "/1.0/app/train/map/post/";
        s.route("GET", base + "way", r -> ok(mine(s, r, "way")));
        s.route("GET", base + "more", r -> {
            for (Map<String, Object> way : mine(s, r, "way")) {
                for (Map<String, Object> node : list(way.get("wayDetail"))) {
                    if (same(node.get("nodeId"), r.param("nodeId"))) {
                        return ok(node.getOrDefault("more", new ArrayList<>()));
                    }
                }
            }
            return fail(3001, "记录不存在");
        });
        s.route("GET", base + "duty", r -> ok(find(s, r, "post", "trainPostId", r.param("trainPostId"))));
        // a practical-operation task's grade application
        s.route("POST", "/trainApi/app/1.6/train/practical_operation/apply", r -> {
            r.account();
            for (Map<String, Object> train : s.trainingRecords.getOrDefault("train", new ArrayList<>())) {
                for (Map<String, Object> task : tasks(train)) {
                    if (same(task.get("taskId"), r.param("taskId"))) {
                        task.put("status", "1");
                        return ok(map("taskId", task.get("taskId")));
                    }
                }
            }
            return fail(3001, "记录不存在");
        });
    }
}
