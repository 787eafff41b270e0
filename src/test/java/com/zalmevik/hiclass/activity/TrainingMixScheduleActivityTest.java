/*
 * Robolectric tests for a mixed training's schedule and for the breakthrough island screens, all
 * fed by one seeded training with two stages. mixed builds the record. Each test starts a screen
 * through its static start method, opens it, and polls with Trainee.until. Clicks go to views
 * located by their text through find and handle. task reads from the map that add returned, so
 * after a sync the test can check what the server recorded. The class-level qualifier gives every
 * test a 1600dp-tall screen, so more rows are laid out.
 */
package com.zalmevik.hiclass.activity;

import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.hiclass.activity.Trainee.add;
import static com.zalmevik.hiclass.activity.Trainee.list;
import static com.zalmevik.hiclass.activity.Trainee.open;
import static com.zalmevik.hiclass.activity.Trainee.rec;
import static com.zalmevik.hiclass.activity.Trainee.row;
import static com.zalmevik.hiclass.activity.Trainee.shows;
import static com.zalmevik.hiclass.activity.Trainee.until;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.util.TimeUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import stubs.server.BackendStandIn;

/** A mixed training's stages and tasks with clock-in and sync; the breakthrough islands and a stage's task path. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class TrainingMixScheduleActivityTest {

    @BeforeClass
    public static void up() {
        Backend.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    /**
     * Stage one holds a course at progress 0 with 100 studied, a clock-in (taskType 9) and a
     * clock-out (taskType 10), none of which has attendance requirements. Stage two holds one exam
     * (taskType 3). Task ids add a suffix to id*10: 821 gives 8211, 8212 and 8214 in stage one,
     * and 8213 for the exam in stage two.
     */
    static Map<String, Object> mixed(BackendStandIn.Account a, long id, String scene) {
        return add(a, "train", rec("trainId", id, "trainName", "班组长混合培训", "trainType", 3, "status", 1, "scene", scene, "syncProgress", 1,
                "stages", list(
                        rec("stageId", 1, "stageName", "理论学习", "stageActionList", list(
                                rec("taskId", id * 10 + 1, "taskName", "班组管理", "taskType", 1, "resourceType", 1, "progress", 0, "studied", 100),
                                rec("taskId", id * 10 + 2, "taskName", "开班报到", "taskType", 9),
                                rec("taskId", id * 10 + 4, "taskName", "结班签退", "taskType", 10))),
                        rec("stageId", 2, "stageName", "实操考核", "stageActionList", list(
                                rec("taskId", id * 10 + 3, "taskName", "现场考核", "taskType", 3))))));
    }

    @Test
    public void stagesTasksClockInAndSync() throws Exception {
        BackendStandIn.Account a = Trainee.login();
        Map<String, Object> train = mixed(a, 821, "classic");
        TrainingMixScheduleActivity.start(Robolectric.setupActivity(TrainingAllActivity.class), 821, 0);
        TrainingMixScheduleActivity mix = open(TrainingMixScheduleActivity.class);
        // Clicking before the clock-in row exists would find no view, so the test waits for the
        // row first.
        until(mix, () -> row(mix, "开班报到"));
        show("mixed schedule", mix);
        // This clock-in has no attendance requirements, so a single tap completes it with no
        // location or password step.
        handle(mix, "开班报到").performClick();
        until(mix, () -> mix.getString(R.string.success_to_call_on_duty).equals(ShadowToast.getTextOfLatestToast()));
        // After success the handle's label switches to the on-duty text, re-read on each poll
        // through handle.
        until(mix, () -> mix.getString(R.string.on_duty).equals(handle(mix, "开班报到").getText().toString()));
        // a clock-out with no requirements (no time limit)
        handle(mix, "结班签退").performClick();
        until(mix, () -> mix.getString(R.string.success_to_call_off_duty).equals(ShadowToast.getTextOfLatestToast()));
        until(mix, () -> mix.getString(R.string.off_duty).equals(handle(mix, "结班签退").getText().toString()));
        // Sync sends the course's studied amount to the server.
        mix.findViewById(R.id.tv_sync).performClick();
        until(mix, () -> mix.getString(R.string.sync_success).equals(ShadowToast.getTextOfLatestToast()));
        show("clocked in, synced", mix);
        // Reads the stored record itself: after the sync, the first task of the first stage
        // carries passFlag 1.
        assertEquals(1, task(train, 0, 0).get("passFlag"));
    }

    @Test
    public void breakthroughIslandsAndStageTaskPath() throws Exception {
        BackendStandIn.Account a = Trainee.login();
        // The island scene is what the breakthrough screen renders as islands.
        mixed(a, 831, "island");
        BreakthroughActivity.start(Robolectric.setupActivity(TrainingAllActivity.class), 831, 0);
        BreakthroughActivity islands = open(BreakthroughActivity.class);
        until(islands, () -> shows(islands.getWindow().getDecorView(), "班组长混合培训"));
        // The stage name appears as a tag on the islands; tapping it opens that stage's task path.
        TextView tag = until(islands, () -> find(islands.getWindow().getDecorView(), "实操考核"));
        show("islands", islands);
        tag.performClick();
        BreakthroughTaskActivity path = open(BreakthroughTaskActivity.class);
        // An exam task appears on the path as the exam label, a full-width colon, and then the
        // task name.
        until(path, () -> shows(path.getWindow().getDecorView(), path.getString(R.string.to_dolist_EXAM_DETAIL) + "：现场考核"));
        show("stage task path", path);
    }

    @Test
    public void stageTaskPathComesBackAfterProcessDeath() throws Exception {
        mixed(Trainee.login(), 832, "island");
        BreakthroughActivity.start(Robolectric.setupActivity(TrainingAllActivity.class), 832, 0);
        BreakthroughActivity islands = open(BreakthroughActivity.class);
        until(islands, () -> find(islands.getWindow().getDecorView(), "实操考核")).performClick();
        // Builds the path screen from the intent the tag click started, so it can be recreated
        // with that same intent.
        ActivityController<BreakthroughTaskActivity> path = Robolectric.buildActivity(BreakthroughTaskActivity.class, Backend.started(BreakthroughTaskActivity.class)).setup();
        // Once sStage is cleared, the recreated screen can show the stage and its exam only by
        // rebuilding them from the intent.
        ReflectionHelpers.setStaticField(BreakthroughTaskActivity.class, "sStage", null); // the process dies, the system keeps the intent
        path.recreate();
        until(path.get(), () -> shows(path.get().getWindow().getDecorView(), "实操考核")
                && shows(path.get().getWindow().getDecorView(), path.get().getString(R.string.to_dolist_EXAM_DETAIL) + "：现场考核"));
    }

    @Test
    public void submittedRatingShowsItsCommitTime() throws Exception {
        BackendStandIn.Account a = Trainee.login();
        long now = Backend.STAND_IN.now();
        // A rating task (taskType 7) whose commitTime is one hour before now, inside a window of
        // one day on either side.
        add(a, "train", rec("trainId", 841L, "trainName", "班组长混合培训", "trainType", 3, "status", 1, "scene", "classic",
                "stages", list(rec("stageId", 1, "stageName", "理论学习", "stageActionList", list(
                        rec("taskId", 8411, "taskName", "课程评价", "taskType", 7, "startTime", now - 86400, "endTime", now + 86400, "commitTime", now - 3600))))));
        TrainingMixScheduleActivity.start(Robolectric.setupActivity(TrainingAllActivity.class), 841, 0);
        TrainingMixScheduleActivity mix = open(TrainingMixScheduleActivity.class);
        until(mix, () -> row(mix, "课程评价"));
        // The date field belongs to the same row as the title, so it is looked up from the title's
        // parent.
        TextView time = ((View) find(mix.getWindow().getDecorView(), "课程评价").getParent()).findViewById(R.id.tv_date_time);
        // The expected text is the commit-time format filled with the month, date, hour and minute
        // of now minus 3600.
        assertEquals(mix.getString(R.string.offclass_work_commit_time, TimeUtil.getMonthDateHourMinute(now - 3600)), time.getText().toString());
    }

    /** The handle beside a task's title (each task is an inner row of its list item). */
    private static TextView handle(android.app.Activity a, String title) {
        // If no view contains the title, find returns null and this line throws
        // NullPointerException, which fails the calling test.
        return ((View) find(a.getWindow().getDecorView(), title).getParent()).findViewById(R.id.tv_handle);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> task(Map<String, Object> train, int stage, int i) {
        // stage and i index into the stages list and then the stageActionList; a bad index throws
        // IndexOutOfBoundsException.
        Map<String, Object> s = (Map<String, Object>) ((java.util.List<?>) train.get("stages")).get(stage);
        return (Map<String, Object>) ((java.util.List<?>) s.get("stageActionList")).get(i);
    }

    /**
     * A pre-order, depth-first search that returns the first TextView whose text contains the
     * given text, or null. Because it matches on contains, a view higher or earlier in the tree
     * whose text includes the title wins over an exact match found later.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }
}
