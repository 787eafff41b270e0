/*
 * Drives OfflineTrainingDetailActivity against the STAND_IN backend: each test logs in a fresh
 * trainee, plants an offline training and usually a register record, opens the detail screen and
 * polls with until for the state the UI should reach. The register map that add returns is the one
 * STAND_IN keeps, so tests read it to see what the app sent and write into it to act as progress
 * on the server side.
 */
package com.zalmevik.hiclass.activity;

import static com.zalmevik.edu.hiclass.Backend.STAND_IN;
import static com.zalmevik.edu.hiclass.Backend.popup;
import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.hiclass.activity.Trainee.add;
import static com.zalmevik.hiclass.activity.Trainee.list;
import static com.zalmevik.hiclass.activity.Trainee.open;
import static com.zalmevik.hiclass.activity.Trainee.rec;
import static com.zalmevik.hiclass.activity.Trainee.row;
import static com.zalmevik.hiclass.activity.Trainee.shows;
import static com.zalmevik.hiclass.activity.Trainee.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stubs.server.BackendStandIn;

/** An offline training's sign-up: plan, apply, abandon; approval goes through the auditors' screen. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTrainingDetailActivityTest {

    @BeforeClass
    public static void up() {
        Backend.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    /**
     * The audit argument becomes acceptAuditProcessId: planApplyAndAbandon passes 0 and applies
     * directly, approvalNeededGoesToAuditorsFirst passes 73 and plants an audit record with that
     * id. The register opened a minute ago and closes a day later, so its window is open while the
     * test runs.
     */
    private static Map<String, Object> signUp(BackendStandIn.Account a, long trainId, long registerId, long audit) {
        long now = STAND_IN.now();
        Map<String, Object> train = TrainingScheduleActivityTest.offline(a, trainId);
        train.put("status", 2);
        // a class of two stages: each shows in its own row of the plan
        ((Map<String, Object>) ((List<?>) train.get("tasks")).get(0)).put("classStages", list(
                rec("startTime", now, "endTime", now + 3600, "place", "实训楼101"), rec("startTime", now, "endTime", now + 3600, "place", "实训楼202")));
        // add stamps the account's customerId and appends the record to STAND_IN's register list,
        // returning the same map that the callers later inspect.
        return add(a, "register", rec("id", registerId, "trainId", trainId, "name", "线下实训报名", "status", 1, "startTime", now - 60,
                "endTime", now + 86400, "canAbandon", true, "matchRequest", true, "acceptAuditProcessId", audit));
    }

    /**
     * Launches through start, then builds the activity from the intent started last; waiting for
     * apply_now confirms the register has loaded before any tap.
     */
    private static OfflineTrainingDetailActivity open(long trainId, long registerId) throws Exception {
        OfflineTrainingDetailActivity.start(Robolectric.setupActivity(TrainingAllActivity.class), trainId, registerId);
        OfflineTrainingDetailActivity detail = Trainee.open(OfflineTrainingDetailActivity.class);
        until(detail, () -> detail.getString(R.string.apply_now).equals(action(detail)));
        return detail;
    }

    /**
     * The action button's label serves as the register's state in these tests: apply_now before
     * applying, abandon_to_check_in after.
     */
    private static String action(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_action)).getText().toString();
    }

    @Test
    public void planApplyAndAbandon() throws Exception {
        BackendStandIn.Account a = Trainee.login();
        Map<String, Object> register = signUp(a, 701, 71, 0);
        OfflineTrainingDetailActivity detail = open(701, 71);
        show("offline training", detail);
        detail.findViewById(R.id.tv_offline_training_plan).performClick();
        TrainingScheduleToApplyActivity plan = Trainee.open(TrainingScheduleToApplyActivity.class);
        // The lecturer line appearing signals that the plan has loaded; both class stages planted
        // by signUp must then show their own place.
        until(plan, () -> shows(plan.getWindow().getDecorView(), "讲师：李讲师"));
        assertTrue(shows(plan.getWindow().getDecorView(), "地点：实训楼101") && shows(plan.getWindow().getDecorView(), "地点：实训楼202"));
        show("plan", plan);
        detail.findViewById(R.id.tv_action).performClick();
        until(detail, () -> detail.getString(R.string.abandon_to_check_in).equals(action(detail)));
        show("applied", detail);
        detail.findViewById(R.id.tv_action).performClick();
        until(detail, () -> popup()).getContentView().findViewById(R.id.tv_confirm).performClick();
        // The abandon is checked first in the shared register map, where the backend writes
        // userRegisterStatus 131, and then on screen.
        until(detail, () -> Integer.valueOf(131).equals(register.get("userRegisterStatus")));
        until(detail, () -> shows(detail.getWindow().getDecorView(), detail.getString(R.string.abandon_check_in)));
        show("abandoned", detail);
    }

    @Test
    public void trainingWithoutApplyRecordStillShowsItsDetails() throws Exception {
        TrainingScheduleActivityTest.offline(Trainee.login(), 721);
        // A registerId of 0 with no register planted: only the training exists, yet its title must
        // still appear.
        OfflineTrainingDetailActivity.start(Robolectric.setupActivity(TrainingAllActivity.class), 721, 0);
        OfflineTrainingDetailActivity detail = Trainee.open(OfflineTrainingDetailActivity.class);
        until(detail, () -> shows(detail.getWindow().getDecorView(), "线下实训"));
    }

    @Test
    public void approvalNeededGoesToAuditorsFirst() throws Exception {
        BackendStandIn.Account a = Trainee.login();
        Map<String, Object> register = signUp(a, 711, 72, 73);
        add(a, "audit", rec("id", 73, "open", true, "auditTemplateNodes", list(rec("id", 1, "name", "部门审批", "displayOrder", 1,
                "auditTemplateNodeAuditors", list(rec("customerId", 5, "name", "副部长"))))));
        OfflineTrainingDetailActivity detail = open(711, 72);
        detail.findViewById(R.id.tv_action).performClick();
        started(AuthorizeCommitActivity.class);
        // With an audit process, applying only opens AuthorizeCommitActivity; the register is left
        // as planted, status 1 and no userRegisterStatus.
        assertNull(register.get("userRegisterStatus"));
        assertEquals(1, register.get("status"));
        // once committed (ApplyDetailActivityTest takes that path) the register awaits its audit: progress
        add(a, "process", rec("id", 74, "auditProcessNodes", list(rec("id", 1, "name", "部门审批", "status", 1,
                "auditTemplateNodeAuditors", list(rec("customerId", 5, "name", "副部长"))))));
        // Acts as the commit: the register is rewritten in place to the values of one awaiting its
        // audit, linked to process 74 added just above.
        register.putAll(rec("status", 2, "userRegisterStatus", 116, "auditProcessInstanceId", 74));
        // Built with no intent, so the screen reloads the training and register from the ids
        // start() left in static fields.
        OfflineTrainingDetailActivity again = Robolectric.buildActivity(OfflineTrainingDetailActivity.class).setup().get();
        TextView progressLink = again.findViewById(R.id.tv_progress);
        until(again, () -> again.getString(R.string.applied_view_progress).equals(progressLink.getText().toString()));
        progressLink.performClick();
        AuthorizeCommitActivity progress = Trainee.open(AuthorizeCommitActivity.class);
        // The progress screen lists the process node's auditor as a row.
        until(progress, () -> row(progress, "副部长"));
        show("audit progress", progress);
    }
}
