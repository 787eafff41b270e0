/*
 * Robolectric tests that seed trainings into a test backend account and then drive three screens
 * through their views: the all-trainings list, an online training's detail, and its share card.
 * Each test logs in through Trainee and builds records with add, rec and list. It then starts an
 * activity and polls with waitFor until the asynchronous responses reach the views.
 * Backend.started confirms which activity a click launched. The static up and down methods bracket
 * the whole class with Backend.use and Backend.done, so every test in it shares one backend. The
 * last test clears TrainingShareActivity's static fields and recreates it, to show the card can be
 * rebuilt from its intent alone.
 */
package com.zalmevik.hiclass.activity;

import static com.zalmevik.edu.hiclass.Backend.STAND_IN;
import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static com.zalmevik.hiclass.activity.Trainee.add;
import static com.zalmevik.hiclass.activity.Trainee.list;
import static com.zalmevik.hiclass.activity.Trainee.open;
import static com.zalmevik.hiclass.activity.Trainee.rec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.util.SPUtil;
import com.zalmevik.hiclass.view.SyncProgressTipDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import stubs.server.BackendStandIn;

/** All trainings by type, and an online training's detail, sync and share. */
@RunWith(RobolectricTestRunner.class)
public class TrainingDetailActivityTest {

    /**
     * Runs once before the first test of the class; down releases the backend after the last one.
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
     * Seeds an online training (trainType 1, status 1) with one stage of two tasks. The first task
     * is passed at progress 100; the second is at progress 0 but has 100 studied, which a sync can
     * later report. Task ids are derived from the training id: 511 gives 5111 and 5112, so
     * trainings seeded in one account never share a task id. The window runs from now minus 86400
     * to now plus ten times 86400 on the backend's own clock. Returns the record that add stored,
     * so a test can read back what the server changed.
     */
    static Map<String, Object> online(BackendStandIn.Account a, long id, String name, int status) {
        long now = STAND_IN.now();
        return add(a, "train", rec("trainId", id, "trainName", name, "trainType", 1, "status", status, "trainCat", 1,
                "startTime", now - 86400, "endTime", now + 86400 * 10, "trainAssigner", "王经理", "assigner", "王经理",
                "syncProgress", 1, "others", list(100, 20), "trainComment", "新员工入职培训",
                "certificates", list(rec("name", "入职合格证")),
                "stages", list(rec("stageId", 1, "stageName", "第一阶段", "stageNo", 1, "stageActionList", list(
                        rec("taskId", id * 10 + 1, "taskName", "安全制度", "taskType", 1, "resourceType", 1, "totalCredit", 2, "passFlag", 1, "progress", 100),
                        rec("taskId", id * 10 + 2, "taskName", "操作规范", "taskType", 1, "resourceType", 1, "totalCredit", 3, "progress", 0, "studied", 100))))));
    }

    @Test
    public void allTrainingsByTypeAndRowOpensByType() throws Exception {
        // Every test starts from a fresh login, so its records go into its own account.
        BackendStandIn.Account a = Trainee.login();
        online(a, 501, "入职培训", 1);
        // An offline training (trainType 2) with status 2 counts as pending; a status-1
        // breakthrough training (trainType 3) follows.
        add(a, "train", rec("trainId", 502L, "trainName", "线下实训", "trainType", 2, "status", 2, "registerId", 7, "startTime", 0, "endTime", 0));
        add(a, "train", rec("trainId", 503L, "trainName", "闯关训练", "trainType", 3, "status", 1, "scene", "island", "startTime", 0, "endTime", 0));
        TrainingAllActivity all = Robolectric.buildActivity(TrainingAllActivity.class).setup().get();
        SlidingTabLayout tabs = all.findViewById(R.id.stl_content);
        // Tab titles fill in only after the counts arrive, so the test polls the first title.
        // Trainings 501 and 503 both have status 1, which gives a count of 2.
        waitFor(() -> "进行中(2)".equals(tabs.getTitleView(0).getText().toString()));
        // Only training 502 has status 2, so the pending tab counts 1; the done and all tabs carry
        // no count.
        assertEquals("待开始(1) 已完成 全部", tabs.getTitleView(1).getText() + " " + tabs.getTitleView(2).getText() + " " + tabs.getTitleView(3).getText());
        // The first page's fragment view may not exist yet, so waitFor keeps polling until getView
        // returns non-null.
        RecyclerView rows = waitFor(() -> all.getSupportFragmentManager().getFragments().get(0).getView()).findViewById(R.id.rv_content);
        // Waiting for the view holder at position 1 ensures that row is laid out before it is
        // clicked.
        waitFor(() -> rows.getAdapter().getItemCount() == 3 && rows.findViewHolderForAdapterPosition(1) != null);
        show("all trainings", all);
        // Each row opens the screen that matches its trainType: row 0 (type 1) opens the detail,
        // and row 1 (type 3) opens the breakthrough screen.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Backend.started(TrainingDetailActivity.class);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Backend.started(BreakthroughActivity.class);
        ((ViewPager) all.findViewById(R.id.vp_content)).setCurrentItem(1);
        // The second page's fragment is created only after the pager moves, so the lambda returns
        // null until there is more than one fragment.
        RecyclerView todo = waitFor(() -> all.getSupportFragmentManager().getFragments().size() > 1 ? all.getSupportFragmentManager().getFragments().get(1).getView() : null).findViewById(R.id.rv_content);
        waitFor(() -> todo.findViewHolderForAdapterPosition(0) != null && todo.getAdapter().getItemCount() == 2);
        todo.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The pending tab's first row is the offline training, which opens the offline detail
        // screen.
        Backend.started(OfflineTrainingDetailActivity.class);
    }

    /**
     * The tall screen qualifier gives the detail layout 1600dp of height, so more of its rows are
     * laid out and can be found.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void onlineDetailSyncAndShare() throws Exception {
        BackendStandIn.Account a = Trainee.login();
        online(a, 511, "入职培训", 1);
        // Setting this flag makes the detail screen show SyncProgressTipDialog when it opens.
        SPUtil.getInstance().setIsfirstsyncprogress(true); // a first look at a syncable training shows the sync guide
        TrainingDetailActivity.start(Robolectric.setupActivity(TrainingAllActivity.class), 511, 1);
        TrainingDetailActivity detail = open(TrainingDetailActivity.class);
        TextView position = detail.findViewById(R.id.tv_position);
        // The rank reads position/total. Before a sync it is 2/3; after the sync it becomes 1/3.
        waitFor(() -> "2/3".equals(position.getText().toString()));
        // With one task at 100 and the other at 0, the progress text carries 50.
        assertEquals(detail.getString(R.string.study_progress_s, "50"), ((TextView) detail.findViewById(R.id.tv_progress)).getText().toString());
        waitFor(() -> Trainee.row(detail, "第一阶段") != null && Trainee.row(detail, "操作规范") != null);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof SyncProgressTipDialog && guide.isShowing());
        guide.findViewById(R.id.ll_sync_tip).performClick();
        // A single tap on the tip both dismisses the guide and clears the first-sync flag, so the
        // guide will not appear on later visits.
        assertFalse(guide.isShowing() || SPUtil.getInstance().isFirstSyncProgress());
        show("online training", detail);
        // Syncing sends the second task's studied amount to the server, which changes the rank and
        // the detail.
        detail.findViewById(R.id.tv_sync).performClick();
        waitFor(() -> detail.getString(R.string.sync_success).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> "1/3".equals(position.getText().toString()));
        // the rank and the detail come back on separate calls: wait for the detail's credit too
        TextView credit = detail.findViewById(R.id.tv_credit);
        // The credit 5.0 is the sum of both tasks' totalCredit (2 + 3), shown once the re-fetched
        // detail arrives.
        waitFor(() -> "5.0".equals(credit.getText().toString()));
        // Opening the description shows the certificate names seeded in certificates.
        detail.findViewById(R.id.tv_description).performClick();
        TextView certs = detail.findViewById(R.id.tdv_content).findViewById(R.id.tv_credit_certificate);
        waitFor(() -> "入职合格证".equals(certs.getText().toString()));
        show("synced, description", detail);
        detail.findViewById(R.id.tv_share).performClick();
        TrainingShareActivity share = open(TrainingShareActivity.class);
        assertEquals("入职培训 1", ((TextView) share.findViewById(R.id.tv_task_name)).getText() + " " + ((TextView) share.findViewById(R.id.tv_rank)).getText());
        // The picture is saved under Download, which has to exist in the emulated external storage
        // first.
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
        share.findViewById(R.id.tv_share).performClick(); // draws the card into a picture and offers it
        // The share goes out as a chooser intent. The picture's Uri is the EXTRA_STREAM of the
        // intent wrapped in its EXTRA_INTENT.
        Uri picture = ((Intent) shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The file named by the Uri's last path segment must exist under Download and be
        // non-empty.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Download/" + picture.getLastPathSegment()).length() > 0);
        // Clearing the toasts means the next wait can only be satisfied by a toast raised after
        // this point.
        ShadowToast.reset();
        detail.findViewById(R.id.tv_sync).performClick();
        // Once the training has been synced, syncing again only reports that nothing needs
        // syncing.
        waitFor(() -> detail.getString(R.string.no_need_to_sync).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shareCardComesBackAfterProcessDeath() throws Exception {
        // The share data is parsed from JSON holding only trainName; the 1 passed here is the
        // position the card displays as its rank.
        TrainingShareActivity.start(Robolectric.setupActivity(TrainingAllActivity.class), com.zalmevik.hiclass.util.GsonUtil.getInstance().toObject("{\"trainName\":\"入职培训\"}", com.zalmevik.hiclass.model.TrainingDetailResult.Data.class), 1);
        // Builds the share screen from the exact intent that start launched.
        org.robolectric.android.controller.ActivityController<TrainingShareActivity> c = Robolectric.buildActivity(TrainingShareActivity.class, Backend.started(TrainingShareActivity.class)).setup();
        org.robolectric.util.ReflectionHelpers.setStaticField(TrainingShareActivity.class, "sData", null); // the process dies, the system keeps the intent
        org.robolectric.util.ReflectionHelpers.setStaticField(TrainingShareActivity.class, "sPosition", 0);
        // sPosition was set to 0, so a rank of 1 after recreate can only have come from the
        // intent.
        c.recreate();
        assertEquals("入职培训 1", ((TextView) c.get().findViewById(R.id.tv_task_name)).getText() + " " + ((TextView) c.get().findViewById(R.id.tv_rank)).getText());
    }
}
