package com.zalmevik.hiclass.activity;

import static com.zalmevik.edu.hiclass.Backend.STAND_IN;
import static com.zalmevik.edu.hiclass.Backend.popup;
import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.edu.hiclass.Backend.type;
import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static com.zalmevik.hiclass.activity.Trainee.add;
import static com.zalmevik.hiclass.activity.Trainee.list;
import static com.zalmevik.hiclass.activity.Trainee.open;
import static com.zalmevik.hiclass.activity.Trainee.rec;
import static com.zalmevik.hiclass.activity.Trainee.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.server.BackendStandIn;

/** The apply center, an application and its abandoning; auditors per node, commit, progress and urge. */
@RunWith(RobolectricTestRunner.class)
public class ApplyDetailActivityTest {

    /**
     * Backend.use runs once before all tests of the class and Backend.done once after them, so
     * every test here runs between the same two calls.
     */
    @BeforeClass
    public static void up() {
        Backend.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    /**
     * The action button's label is how these tests tell the apply state apart, for example
     * apply_now, job_unstarted or approving.
     */
    private static String action(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_action)).getText().toString();
    }

    @Test
    public void applyCenterApplyAndAbandon() throws Exception {
        BackendStandIn.Account a = Trainee.login();
        long now = STAND_IN.now();
        // The offsets are from STAND_IN.now: started 60 ago, ends 86400 ahead, and the abandon
        // window closes 3600 ahead, so both applying and abandoning are open while the test runs.
        // registerApplyNum starts at 3 of 30.
        Map<String, Object> club = add(a, "register", rec("id", 802, "name", "读书会", "status", 1, "startTime", now - 60,
                "endTime", now + 86400, "applicationsNumber", 30, "registerApplyNum", 3, "abandonEndTime", now + 3600, "canAbandon", true, "matchRequest", true,
                "personInCharge", "赵老师"));
        // This second record has already ended. The wait below expects only the open record to be
        // counted in the first tab's title.
        add(a, "register", rec("id", 803, "name", "往期沙龙", "status", 3, "startTime", now - 86400 * 9, "endTime", now - 86400));
        ApplyCenterActivity center = Robolectric.buildActivity(ApplyCenterActivity.class).setup().get();
        SlidingTabLayout tabs = center.findViewById(R.id.stl_content);
        waitFor(() -> tabs.getTitleView(0).getText().toString().endsWith("(1)"));
        waitFor(() -> row(center, "读书会")).performClick();
        show("apply center", center);
        ApplyDetailActivity detail = open(ApplyDetailActivity.class);
        // Until the detail has loaded, the label is not yet apply_now.
        waitFor(() -> detail.getString(R.string.apply_now).equals(action(detail)));
        assertEquals("负责人：赵老师", ((TextView) detail.findViewById(R.id.tv_principal)).getText().toString());
        detail.findViewById(R.id.tv_action).performClick();
        waitFor(() -> detail.getString(R.string.succeed_to_register).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !detail.getString(R.string.apply_now).equals(action(detail)));
        show("applied", detail);
        assertEquals(4, club.get("registerApplyNum"));
        // The same button, now in the applied state, asks for confirmation in a popup instead of
        // acting at once.
        detail.findViewById(R.id.tv_action).performClick();
        TextView confirm = waitFor(() -> popup()).getContentView().findViewById(R.id.tv_confirm);
        assertEquals("放弃报名", confirm.getText().toString());
        confirm.performClick();
        waitFor(() -> detail.getString(R.string.success_to_unapply).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> Integer.valueOf(131).equals(club.get("userRegisterStatus")));
        waitFor(() -> "已放弃报名".equals(((TextView) detail.findViewById(R.id.tv_info)).getText().toString()));
        show("abandoned", detail);
    }

    @Test
    public void abandonClosedPastItsDeadline() throws Exception {
        BackendStandIn.Account a = Trainee.login();
        long now = STAND_IN.now();
        // canAbandon stays true but abandonEndTime lies 60 before now, so only the passed deadline
        // can disable the action; its label still starts with the abandon text.
        add(a, "register", rec("id", 804, "name", "安全沙龙", "status", 2, "userRegisterStatus", 121, "createdTime", now - 7200,
                "startTime", now - 86400, "canAbandon", true, "abandonEndTime", now - 60, "matchRequest", true));
        // The record id is passed to ApplyDetailActivity.start directly, without a row in the
        // center.
        ApplyDetailActivity.start(Robolectric.setupActivity(ApplyCenterActivity.class), 804);
        ApplyDetailActivity detail = open(ApplyDetailActivity.class);
        waitFor(() -> action(detail).startsWith("放弃报名"));
        assertFalse(detail.findViewById(R.id.tv_action).isEnabled());
    }

    @Test
    public void countShownAgainOnceTheApplyOpens() throws Exception {
        BackendStandIn.Account a = Trainee.login();
        long now = STAND_IN.now();
        // Starts 3600 ahead, so the first state is job_unstarted. Moving startTime to 60 before
        // now and then pausing and resuming must bring back apply_now and a visible registered
        // count.
        Map<String, Object> talk = add(a, "register", rec("id", 805, "name", "消防讲座", "status", 1, "startTime", now + 3600,
                "endTime", now + 86400, "applicationsNumber", 30, "registerApplyNum", 3, "matchRequest", true));
        ApplyDetailActivity.start(Robolectric.setupActivity(ApplyCenterActivity.class), 805);
        // The controller is kept so that the test can pause and resume this same activity later.
        org.robolectric.android.controller.ActivityController<ApplyDetailActivity> c =
                Robolectric.buildActivity(ApplyDetailActivity.class, started(ApplyDetailActivity.class)).setup();
        ApplyDetailActivity detail = c.get();
        waitFor(() -> detail.getString(R.string.job_unstarted).equals(action(detail)));
        talk.put("startTime", now - 60);
        // The test relies on resume to fetch the record again; the edited startTime is seen only
        // after this call.
        c.pause().resume();
        waitFor(() -> detail.getString(R.string.apply_now).equals(action(detail)));
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.tv_registered_count).getVisibility());
    }

    @Test
    public void auditorsPerNodeCommitProgressAndUrge() throws Exception {
        BackendStandIn.Account a = Trainee.login();
        BackendStandIn.Account boss = STAND_IN.addAccount("部长张伟", "x", "13911112222");
        BackendStandIn.Account hr = STAND_IN.addAccount("人事李娜", "x", "13933334444");
        // acceptAuditProcessId 71 ties the apply to the audit record below. Its first node presets
        // boss and one more auditor. Its second node has none, so an auditor for it must be found
        // by search.
        add(a, "register", rec("id", 811, "name", "技能竞赛", "status", 1, "startTime", STAND_IN.now() - 60, "acceptAuditProcessId", 71, "matchRequest", true));
        add(a, "audit", rec("id", 71, "open", true, "auditTemplateNodes", list(
                rec("id", 1, "name", "部门审批", "displayOrder", 1, "auditTemplateNodeAuditors", list(
                        rec("customerId", boss.customerId, "name", boss.name), rec("customerId", 5, "name", "副部长"))),
                rec("id", 2, "name", "人事审批", "displayOrder", 2, "auditTemplateNodeAuditors", list()))));
        ApplyDetailActivity.start(Robolectric.setupActivity(ApplyCenterActivity.class), 811);
        org.robolectric.android.controller.ActivityController<ApplyDetailActivity> c =
                Robolectric.buildActivity(ApplyDetailActivity.class, started(ApplyDetailActivity.class)).setup();
        ApplyDetailActivity detail = c.get();
        waitFor(() -> detail.getString(R.string.apply_now).equals(action(detail)));
        detail.findViewById(R.id.tv_action).performClick();
        Intent toAuthorize = started(AuthorizeCommitActivity.class);
        AuthorizeCommitActivity authorize = Robolectric.buildActivity(AuthorizeCommitActivity.class, toAuthorize).setup().get();
        authorize.findViewById(R.id.tv_commit).performClick();
        // Committing before any node has an auditor must be refused with the choose_auditor toast.
        waitFor(() -> authorize.getString(R.string.choose_auditor).equals(ShadowToast.getTextOfLatestToast()));

        // node 1: the preset list
        row(authorize, "部门审批").findViewById(R.id.v_person_bg).performClick();
        // Clicking a node's person area starts ChoosePersonActivity for a result, and pick builds
        // that chooser.
        ChoosePersonActivity preset = pick(authorize);
        waitFor(() -> row(preset, boss.name)).performClick();
        back(authorize, preset);
        // node 2: search by mobile
        row(authorize, "人事审批").findViewById(R.id.v_person_bg).performClick();
        ChoosePersonActivity search = pick(authorize);
        // 1393333 is a prefix of hr's mobile 13933334444 but not of boss's 13911112222, so the
        // search can list hr but not boss.
        type(search, R.id.et_search, "1393333");
        search.findViewById(R.id.tv_search).performClick();
        waitFor(() -> row(search, hr.name)).performClick();
        back(authorize, search);
        show("auditors chosen", authorize);
        authorize.findViewById(R.id.tv_commit).performClick();
        waitFor(authorize::isFinishing);

        // Reloads the detail after the commit, so the label can turn to approving.
        c.pause().resume();
        waitFor(() -> detail.getString(R.string.approving).equals(action(detail)));
        detail.findViewById(R.id.tv_progress).performClick();
        AuthorizeCommitActivity progress = open(AuthorizeCommitActivity.class);
        waitFor(() -> row(progress, hr.name));
        show("audit progress", progress);
        progress.findViewById(R.id.tv_urge).performClick();
        waitFor(() -> progress.getString(R.string.success_to_urge).equals(ShadowToast.getTextOfLatestToast()));
        // Without the reset, the next wait could match the first toast again. The second urge,
        // made right after the first, is expected to fail.
        ShadowToast.reset();
        progress.findViewById(R.id.tv_urge).performClick();
        waitFor(() -> progress.getString(R.string.fail_to_urge).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static ChoosePersonActivity pick(Activity from) throws Exception {
        // Robolectric's getNextStartedActivityForResult takes the next intent that was started for
        // a result off the queue, so each call returns the next intent that was started for a
        // result.
        return Robolectric.buildActivity(ChoosePersonActivity.class, shadowOf(from).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Hands the picked auditor back as the system would. */
    private static void back(AuthorizeCommitActivity authorize, ChoosePersonActivity chooser) {
        // The result code and intent are the ones the chooser set; receiveResult passes them to
        // authorize's onActivityResult.
        shadowOf(authorize).receiveResult(new Intent(authorize, ChoosePersonActivity.class), shadowOf(chooser).getResultCode(),
                shadowOf(chooser).getResultIntent());
    }

    @Test
    public void auditNodesComeBackAfterProcessDeath() throws Exception {
        Activity from = Robolectric.setupActivity(Activity.class);
        // startApply is given the audit data with one node and an empty auditor list. The statics
        // cleared next are where that data also sits, so after recreate the node row can come only
        // from the intent.
        AuthorizeCommitActivity.startApply(from, 811, "技能竞赛", 0, com.zalmevik.hiclass.util.GsonUtil.getInstance().toObject(
                "{\"auditTemplateNodes\":[{\"id\":1,\"name\":\"部门审批\",\"auditTemplateNodeAuditors\":[]}]}", com.zalmevik.hiclass.model.AuditResult.Data.class));
        org.robolectric.android.controller.ActivityController<AuthorizeCommitActivity> c = Robolectric.buildActivity(AuthorizeCommitActivity.class, shadowOf(from).getNextStartedActivityForResult().intent).setup();
        org.robolectric.util.ReflectionHelpers.setStaticField(AuthorizeCommitActivity.class, "sData", null); // the process dies, the system keeps the intent
        org.robolectric.util.ReflectionHelpers.setStaticField(AuthorizeCommitActivity.class, "sApplyId", 0L);
        c.recreate();
        org.junit.Assert.assertNotNull(row(c.get(), "部门审批"));
    }

    @Test
    public void presetAuditorsComeBackAfterProcessDeath() throws Exception {
        Activity from = Robolectric.setupActivity(Activity.class);
        // The preset auditor list goes in with node id 1. After sNodeId and sList are cleared and
        // the activity is recreated, clicking the preset row must still return node_id 1 from the
        // intent.
        ChoosePersonActivity.start(from, null, java.util.Collections.singletonList(com.zalmevik.hiclass.util.GsonUtil.getInstance().toObject(
                "{\"customerId\":5,\"name\":\"副部长\"}", com.zalmevik.hiclass.model.AuditResult.Auditor.class)), 1);
        org.robolectric.android.controller.ActivityController<ChoosePersonActivity> c = Robolectric.buildActivity(ChoosePersonActivity.class, shadowOf(from).getNextStartedActivityForResult().intent).setup();
        org.robolectric.util.ReflectionHelpers.setStaticField(ChoosePersonActivity.class, "sNodeId", 0L); // the process dies, the system keeps the intent
        org.robolectric.util.ReflectionHelpers.setStaticField(ChoosePersonActivity.class, "sList", new java.util.ArrayList<>());
        c.recreate();
        row(c.get(), "副部长").performClick();
        assertEquals(1L, shadowOf(c.get()).getResultIntent().getLongExtra("node_id", 0));
    }
}
