/*
 * Robolectric tests for an offline training's schedule: clocking in by location, clocking out by
 * password, leaving early with a reason, the duty range map, and surviving recreation. Before each
 * test, device drops the LocationUtil singleton, enables GPS and grants location permissions. fix
 * then pushes a simulated GPS location to whichever clock-in is currently waiting for one. offline
 * seeds one course with three sub-tasks, and dutyTab opens the schedule and waits for them to
 * show. subTask reads back the stored record, so a test can check what the server kept.
 */
package com.zalmevik.hiclass.activity;

import static com.zalmevik.edu.hiclass.Backend.STAND_IN;
import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Backend.type;
import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static com.zalmevik.hiclass.activity.Trainee.add;
import static com.zalmevik.hiclass.activity.Trainee.list;
import static com.zalmevik.hiclass.activity.Trainee.open;
import static com.zalmevik.hiclass.activity.Trainee.rec;
import static com.zalmevik.hiclass.activity.Trainee.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.util.LocationUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import stubs.server.BackendStandIn;

/** An offline training's schedule, clocking in by location and out by password, the duty range map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class TrainingScheduleActivityTest {

    @BeforeClass
    public static void up() {
        Backend.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    /**
     * Set fresh for each test by device and used by fix to deliver locations.
     */
    private LocationManager mLocation;

    @Before
    public void device() {
        // the location wrapper is one per process; this test's device is a new one
        ReflectionHelpers.setStaticField(LocationUtil.class, "sInstance", null);
        mLocation = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider enabled, location requests from the app can be served by the fixes
        // that fix simulates.
        shadowOf(mLocation).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Granting both permissions up front lets the clock-in flow go straight to locating.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Stamps the fix with the current wall-clock time and hands it to the shadow, which passes it
     * to listeners on the GPS provider.
     */
    private void fix(double latitude, double longitude) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setTime(System.currentTimeMillis());
        shadowOf(mLocation).simulateLocation(l);
    }

    /**
     * One course (taskType 8), running from an hour before now to an hour after, with three
     * sub-tasks. The first is a clock-in within radius 200 of 30.0, 120.0, in a window from 600
     * before now to 600 after. The second is a clock-out by password 8866, whose window opened 60
     * before now. The third is a location clock-out whose window opens at now+1800 and ends with
     * the course at now+3600. Clocking out of the third one now therefore counts as leaving early.
     */
    static Map<String, Object> offline(BackendStandIn.Account a, long id) {
        long now = STAND_IN.now();
        return add(a, "train", rec("trainId", id, "trainName", "线下实训", "trainType", 2, "status", 1, "tasks", list(
                rec("taskId", id * 10 + 1, "taskName", "安全实操课", "taskType", 8, "startTime", now - 3600, "endTime", now + 3600,
                        "lecturer", "李讲师", "detail", rec("location", "实训楼101", "lecturerName", "李讲师", "lecturerId", 31),
                        "subTasks", list(
                                rec("taskId", id * 10 + 2, "taskName", "上午报到", "taskType", 9, "startTime", now - 600, "endTime", now + 600,
                                        "attendanceRequires", rec("latitude", "30.0", "longitude", "120.0", "radius", 200, "locationName", "实训楼",
                                                "startTime", now - 600, "endTime", now + 600, "lateArrivalThreshold", 10)),
                                rec("taskId", id * 10 + 3, "taskName", "下午签退", "taskType", 10, "startTime", now - 60, "endTime", now + 3600,
                                        "attendanceRequires", rec("password", "8866", "startTime", now - 60, "endTime", now + 3600)),
                                rec("taskId", id * 10 + 4, "taskName", "课后签退", "taskType", 10, "startTime", now + 1800, "endTime", now + 3600,
                                        "attendanceRequires", rec("latitude", "30.0", "longitude", "120.0", "radius", 200,
                                                "startTime", now + 1800, "endTime", now + 3600)))))));
    }

    private static TrainingScheduleActivity dutyTab(long trainId) throws Exception {
        // A list activity only supplies the starting context; the schedule is then opened from the
        // intent it fired.
        TrainingScheduleActivity.start(Robolectric.setupActivity(TrainingAllActivity.class), trainId, 2, 0);
        TrainingScheduleActivity schedule = open(TrainingScheduleActivity.class);
        // The schedule loads asynchronously, so the sub-task row may not exist yet.
        waitFor(() -> row(schedule, "上午报到"));
        return schedule;
    }

    @Test
    public void clockInByLocationOutByPasswordAndRangeMap() throws Exception {
        BackendStandIn.Account a = Trainee.login();
        Map<String, Object> train = offline(a, 601);
        TrainingScheduleActivity schedule = dutyTab(601);
        show("duty tab", schedule);
        // Tapping clock-in first asks for a location, which shows the locating toast.
        row(schedule, "上午报到").findViewById(R.id.tv_handle).performClick();
        waitFor(() -> schedule.getString(R.string.locating).equals(ShadowToast.getTextOfLatestToast()));
        // 0.0005 degrees of latitude is about 55 m north of 30.0, well within the 200 radius.
        fix(30.0005, 120.0);
        waitFor(() -> schedule.getString(R.string.success_to_call_on_duty).equals(ShadowToast.getTextOfLatestToast()));
        // Keeps the handle once its label reads on-duty, so it can be checked again after the map
        // has been opened.
        TextView in = waitFor(() -> {
            TextView t = row(schedule, "上午报到").findViewById(R.id.tv_handle);
            return schedule.getString(R.string.on_duty).equals(t.getText().toString()) ? t : null;
        });
        show("clocked in", schedule);

        // The password clock-out opens its password panel instead of asking for a location.
        row(schedule, "下午签退").findViewById(R.id.tv_handle).performClick();
        assertEquals(View.VISIBLE, schedule.findViewById(R.id.ll_call_on_duty_via_password).getVisibility());
        // A wrong password raises the error toast; the correct one then completes the clock-out.
        type(schedule, R.id.et_password, "1234");
        schedule.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> schedule.getString(R.string.call_on_duty_pwd_error).equals(ShadowToast.getTextOfLatestToast()));
        type(schedule, R.id.et_password, "8866");
        schedule.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> schedule.getString(R.string.success_to_call_off_duty).equals(ShadowToast.getTextOfLatestToast()));
        // Success is shown by the label moving off the clock-off-now text, whatever it changes to.
        waitFor(() -> !schedule.getString(R.string.call_off_now).equals(
                ((TextView) row(schedule, "下午签退").findViewById(R.id.tv_handle)).getText().toString()));
        show("clocked out", schedule);

        // The range link on the location clock-in opens MapActivity.
        row(schedule, "上午报到").findViewById(R.id.tv_range).performClick();
        MapActivity map = open(MapActivity.class);
        show("duty range", map);
        assertEquals(in.getText().toString(), schedule.getString(R.string.on_duty));
    }

    @Test
    public void outOfRangeRefusedAndEarlyLeaveAsksReason() throws Exception {
        BackendStandIn.Account a = Trainee.login();
        Map<String, Object> train = offline(a, 611);
        TrainingScheduleActivity schedule = dutyTab(611);
        row(schedule, "上午报到").findViewById(R.id.tv_handle).performClick();
        // 0.01 degrees of latitude is about 1.1 km away, far outside the 200 radius.
        fix(30.01, 120.0);
        waitFor(() -> schedule.getString(R.string.not_in_duty_range).equals(ShadowToast.getTextOfLatestToast()));
        // A refused clock-in leaves no commitTime on the stored sub-task, and its label still
        // invites clocking in.
        assertNull(subTask(train, 0).get("commitTime"));
        assertEquals(schedule.getString(R.string.call_on_duty_now),
                ((TextView) row(schedule, "上午报到").findViewById(R.id.tv_handle)).getText().toString());
        // leaving before the class ends asks for a reason, which the server keeps
        row(schedule, "课后签退").findViewById(R.id.tv_handle).performClick();
        // The fix is within range, but the course has not ended, so a reason panel appears instead
        // of an immediate clock-out.
        fix(30.0005, 120.0);
        waitFor(() -> schedule.findViewById(R.id.ll_reason).isShown());
        type(schedule, R.id.et_reason, "家中有事");
        schedule.findViewById(R.id.tv_reason_confirm).performClick();
        waitFor(() -> schedule.getString(R.string.early_off).equals(
                ((TextView) row(schedule, "课后签退").findViewById(R.id.tv_handle)).getText().toString()));
        show("left early", schedule);
        // The typed reason is stored as the third sub-task's message.
        assertEquals("家中有事", subTask(train, 2).get("message"));
    }

    @Test
    public void scheduleShowsAgainAfterRotation() throws Exception {
        offline(Trainee.login(), 621);
        TrainingScheduleActivity.start(Robolectric.setupActivity(TrainingAllActivity.class), 621, 2, 0);
        ActivityController<TrainingScheduleActivity> screen = Robolectric.buildActivity(TrainingScheduleActivity.class,
                Backend.started(TrainingScheduleActivity.class)).setup();
        waitFor(() -> row(screen.get(), "上午报到"));
        // recreate destroys the activity and builds it again; the rows must load again in the new
        // instance.
        screen.recreate();
        waitFor(() -> row(screen.get(), "上午报到"));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> subTask(Map<String, Object> train, int i) {
        // Every sub-task sits under the first entry of tasks, the only course offline seeds.
        Map<String, Object> course = (Map<String, Object>) ((java.util.List<?>) train.get("tasks")).get(0);
        return (Map<String, Object>) ((java.util.List<?>) course.get("subTasks")).get(i);
    }
}
