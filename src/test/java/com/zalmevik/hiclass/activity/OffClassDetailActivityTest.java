/*
 * Tests OffClassDetailActivity as reached from TrainingScheduleActivity: the schedule row for the
 * offline course is tapped and the detail built from the Intent that tap started. Course data
 * comes from TrainingScheduleActivityTest.offline, and each test edits its nested maps (detail,
 * subTasks) before the schedule opens, so the screens load the edited data. The h1600dp qualifier
 * gives a tall screen so that rows lower down are laid out without scrolling. Trainee's helpers
 * find rows by their text and poll with until, which returns the value once it is non-null.
 */
package com.zalmevik.hiclass.activity;

import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.edu.hiclass.Backend.type;
import static com.zalmevik.hiclass.activity.Trainee.list;
import static com.zalmevik.hiclass.activity.Trainee.open;
import static com.zalmevik.hiclass.activity.Trainee.rec;
import static com.zalmevik.hiclass.activity.Trainee.row;
import static com.zalmevik.hiclass.activity.Trainee.shows;
import static com.zalmevik.hiclass.activity.Trainee.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubs.server.BackendStandIn;

/** An offline class from the schedule: lecturer, materials, sub-tasks, clock-in, ratings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class OffClassDetailActivityTest {

    @BeforeClass
    public static void up() {
        Backend.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void lecturerMaterialsSubTasksClockInAndRatings() throws Exception {
        BackendStandIn.Account a = Trainee.login();
        Map<String, Object> train = TrainingScheduleActivityTest.offline(a, 621);
        Map<String, Object> course = (Map<String, Object>) ((List<?>) train.get("tasks")).get(0);
        Map<String, Object> detail = (Map<String, Object>) course.get("detail");
        detail.put("lecturerPost", "安全总监");
        // Three materials, one per type 0, 2 and 1; the video gives its address in transFiles
        // rather than url, and each opens differently below.
        detail.put("referenceMaterials", list(rec("type", 0, "name", "现场照片.jpg", "url", "http://127.0.0.1/a.jpg"),
                rec("type", 2, "name", "讲解录音.mp3", "url", "http://127.0.0.1/a.mp3"),
                rec("type", 1, "name", "操作视频.mp4", "transFiles", list(rec("fileUrl", "http://127.0.0.1/a.mp4")))));
        detail.put("classPerformRating", list(rec("points", 5, "reason", "积极发言")));
        TrainingScheduleActivity.start(Robolectric.setupActivity(TrainingAllActivity.class), 621, 1, 0);
        TrainingScheduleActivity schedule = open(TrainingScheduleActivity.class);
        // until returns the row once found, so it can be clicked directly.
        until(schedule, () -> row(schedule, "讲师：李讲师")).performClick();
        OffClassDetailActivity off = open(OffClassDetailActivity.class);
        until(off, () -> "李讲师".equals(((TextView) off.findViewById(R.id.tv_lecture_name)).getText().toString()));
        // Waits for the last material and the last sub task, so every section has loaded before
        // the checks.
        until(off, () -> shows(off.getWindow().getDecorView(), "操作视频.mp4") && row(off, "下午签退") != null);
        show("offline class", off);
        assertEquals("2小时0分钟", ((TextView) off.findViewById(R.id.tv_course_time)).getText().toString());
        // A concrete date should show, not the R.string.any text.
        assertTrue(!((TextView) off.findViewById(R.id.tv_course_date)).getText().toString().contains(off.getString(R.string.any)));
        assertTrue(shows(off.getWindow().getDecorView(), "积极发言") && shows(off.getWindow().getDecorView(), "5分"));
        row(off, "现场照片.jpg").performClick();
        started(CourseImageLocalActivity.class);
        row(off, "讲解录音.mp3").performClick();
        started(AudioPlayActivity.class);
        // The audio material's url reaches AudioPlayActivity unchanged.
        assertEquals("http://127.0.0.1/a.mp3", AudioPlayActivity.sUrl);
        row(off, "操作视频.mp4").performClick();
        assertEquals("video/*", shadowOf(off.getApplication()).getNextStartedActivity().getType());
        row(off, "下午签退").findViewById(R.id.tv_task_status).performClick();
        // This sub task asks for a password before clocking out.
        type(off, R.id.et_password, "8866");
        off.findViewById(R.id.tv_confirm).performClick();
        until(off, () -> off.getString(R.string.success_to_call_off_duty).equals(ShadowToast.getTextOfLatestToast()));
        // until waits for sub task 1's commitTime to be set in the shared map, the server side of
        // the clock-out.
        until(off, () -> ((Map<String, Object>) ((List<?>) course.get("subTasks")).get(1)).get("commitTime"));
        show("clocked out", off);
    }

    /** Opens the offline class of training 631, with that sub task added, from its schedule. */
    @SuppressWarnings("unchecked")
    private static OffClassDetailActivity offClassWith(Map<String, Object> subTask) throws Exception {
        // Uses training 631 and clears the materials, so only sub tasks show on the detail screen.
        Map<String, Object> train = TrainingScheduleActivityTest.offline(Trainee.login(), 631);
        Map<String, Object> course = (Map<String, Object>) ((List<?>) train.get("tasks")).get(0);
        ((Map<String, Object>) course.get("detail")).put("referenceMaterials", list());
        ((List<Object>) course.get("subTasks")).add(subTask);
        TrainingScheduleActivity.start(Robolectric.setupActivity(TrainingAllActivity.class), 631, 1, 0);
        TrainingScheduleActivity schedule = open(TrainingScheduleActivity.class);
        until(schedule, () -> row(schedule, "讲师：李讲师")).performClick();
        return open(OffClassDetailActivity.class);
    }

    @Test
    public void clockOutWithNoRequirements() throws Exception {
        // A taskType 10 sub task with no other fields clocks out straight to the success toast,
        // with no password step.
        OffClassDetailActivity off = offClassWith(rec("taskId", 6315L, "taskName", "随时签退", "taskType", 10));
        until(off, () -> row(off, "随时签退")).findViewById(R.id.tv_task_status).performClick();
        until(off, () -> off.getString(R.string.success_to_call_off_duty).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void questionWithoutEndTimeOpens() throws Exception {
        // taskType 6 with a start time 600 s ago and no endTime; its status should read
        // offclass_question_progress and a tap open WebViewActivity.
        OffClassDetailActivity off = offClassWith(rec("taskId", 6319, "taskName", "课后问卷", "taskType", 6, "startTime", Backend.STAND_IN.now() - 600));
        TextView status = until(off, () -> row(off, "课后问卷")).findViewById(R.id.tv_task_status);
        assertEquals(off.getString(R.string.offclass_question_progress), status.getText().toString());
        status.performClick();
        started(WebViewActivity.class);
    }
}
