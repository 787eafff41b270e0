/*
 * Tests the job map tab of MainViewPagerActivity and the JobDetialsActivity it opens. The first
 * test passes two lines ("way" records), a post and a training with a practical task to add. It
 * opens the map tab and clicks a node, then checks the requirements and learning plan pages and
 * asks for a practical task to be graded. Back on the map it opens a node with more posts, picks
 * one in MorePosDialog and switches to the other line. The second test gives one line fourteen
 * nodes with the last one current and checks the drawn line. find walks the view tree for a
 * TextView with an exact text, and the node clicks climb from it to the first tagged ancestor.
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
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.fragment.MapLinesFragment;
import com.zalmevik.hiclass.view.MorePosDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import stubs.server.BackendStandIn;

/** The job-map tab's line tabs and nodes, a post's requirements and learning plan (apply grade), a node with more posts, one picked in MorePosDialog. */
@RunWith(RobolectricTestRunner.class)
public class JobDetialsActivityTest {

    @BeforeClass
    public static void up() {
        Backend.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    @Test
    public void linesNodesRequirementsPlanAndMorePosts() throws Exception {
        // The account returned by login is passed to each add, so these records belong to the
        // signed-in trainee.
        BackendStandIn.Account a = Trainee.login();
        // Node 1 is the current node, and node 2 has hasMore 1 and a more list with one group
        // holding one post, which the dialog shows later.
        add(a, "way", rec("wayId", 41, "wayName", "安全管理线", "isShowAll", 1, "wayDetail", list(
                rec("nodeId", 1, "postId", 11, "trainPostId", 111, "postName", "安全员", "levelName", "初级", "isCurrentNode", 1, "taskProgress", 50),
                rec("nodeId", 2, "postId", 12, "trainPostId", 112, "postName", "安全主管", "levelName", "中级", "hasMore", 1,
                        "more", list(rec("groupName", "生产部", "groupId", 1, "postList", list(
                                rec("postId", 13, "trainPostId", 113, "postName", "车间安全主管", "taskProgress", 0))))))));
        add(a, "way", rec("wayId", 42, "wayName", "技能提升线", "isShowAll", 1, "wayDetail", list(
                rec("nodeId", 3, "postId", 21, "trainPostId", 121, "postName", "技术员", "levelName", "初级", "taskProgress", 0))));
        // trainPostId 111 matches node 1, and trainId 4101 matches the training below, which links
        // the clicked node to its requirements and plan.
        add(a, "post", rec("trainPostId", 111, "trainId", 4101, "duty", "负责日常安全巡检", "demand", "持证上岗", "selfStudyCredit", 10));
        // The task map is kept in a variable so the test can later read its status and see it
        // change from "0" to "1".
        Map<String, Object> practical = rec("taskId", 41012, "taskName", "灭火器实操", "taskType", 12, "status", "0");
        add(a, "train", rec("trainId", 4101L, "trainName", "安全员岗位培训", "trainType", 1, "certificates", list(rec("id", 1, "name", "安全员证", "acquired", 1)),
                "stages", list(rec("stageId", 1, "stageName", "岗前学习", "stageActionList", list(
                        rec("taskId", 41011, "taskName", "安全法规", "taskType", 1, "resourceType", 1, "totalCredit", 2),
                        practical)))));
        MainViewPagerActivity main = Robolectric.buildActivity(MainViewPagerActivity.class, Trainee.toMain).setup().get();
        LinearLayout tabs = main.findViewById(R.id.tabContainer);
        // Five bottom tabs are expected; index 2 is the job map, which MainViewPagerActivityTest
        // finds as MapLinesFragment in third place.
        until(main, () -> tabs.getChildCount() == 5);
        tabs.getChildAt(2).performClick();
        until(main, () -> shows(main.getWindow().getDecorView(), "安全员"));
        show("job map", main);
        // find returns the text view itself, so the loop climbs to the first ancestor with a tag,
        // the clickable node; if no ancestor has a tag, the loop fails once the parent is no
        // longer a View.
        View node = find(main.getWindow().getDecorView(), "安全员");
        while (node.getTag() == null) {
            node = (View) node.getParent();
        }
        node.performClick();
        JobDetialsActivity job;
        synchronized (Backend.STAND_IN) { // the reply comes after the pages are laid out, as over a network
            job = open(JobDetialsActivity.class);
        }
        // The duty text comes from the post record and the certificate name from the training
        // record, so both replies must have arrived.
        until(job, () -> shows(job.getWindow().getDecorView(), "负责日常安全巡检"));
        until(job, () -> shows(job.getWindow().getDecorView(), "安全员证"));
        show("job requirements", job);
        ((ViewPager) job.findViewById(R.id.viewPager)).setCurrentItem(1);
        until(job, () -> row(job, "安全法规"));
        show("learning plan", job);
        // The click goes to rl_status inside the practical task's row, not to the row itself.
        row(job, "灭火器实操").findViewById(R.id.rl_status).performClick();
        // The wait needs the back-end status at "1" and the rebuilt row showing 待评分; the null
        // check comes first because the row may be absent while the list rebinds.
        until(job, () -> "1".equals(practical.get("status")) && row(job, "灭火器实操") != null && shows(row(job, "灭火器实操"), "待评分"));

        View more = find(main.getWindow().getDecorView(), "安全主管");
        while (more.getTag() == null) {
            more = (View) more.getParent();
        }
        more.performClick();
        // getLatestDialog returns the dialog opened by the click on the 安全主管 node.
        Dialog dialog = ShadowDialog.getLatestDialog();
        until(main, () -> row(dialog.getWindow().getDecorView(), "车间安全主管"));
        assertEquals("生产部", ((TextView) find(dialog.getWindow().getDecorView(), "生产部")).getText().toString());
        assertTrue(dialog instanceof MorePosDialog);
        row(dialog.getWindow().getDecorView(), "车间安全主管").performClick();
        // Picking the post launches JobDetialsActivity with TRAINPOST_ID 113 from that post; the 0
        // default would show up if the extra were missing.
        assertEquals(113, Backend.started(JobDetialsActivity.class).getLongExtra(MapLinesFragment.TRAINPOST_ID, 0));
        dialog.dismiss();
        // the other line's tab draws its nodes
        ((TabLayout) main.findViewById(R.id.tab_classes_classify)).getTabAt(1).select();
        // 技术员 must appear and 安全员 must be gone, so the second line's nodes replace the first
        // line's rather than add to them.
        until(main, () -> shows(main.getWindow().getDecorView(), "技术员") && !shows(main.getWindow().getDecorView(), "安全员"));
    }

    @Test
    public void currentNodeBeyondTheDrawnPointsShowsTheLine() throws Exception {
        BackendStandIn.Account a = Trainee.login();
        List<Object> nodes = list();
        // Fourteen nodes get ids 60 to 73 and trainPostIds 600 to 613, and only i == 13 has
        // isCurrentNode 1.
        for (int i = 0; i < 14; i++) {
            nodes.add(rec("nodeId", 60 + i, "postId", 60 + i, "trainPostId", 600 + i, "postName", "岗位" + i, "levelName", "初级", "isCurrentNode", i == 13 ? 1 : 0));
        }
        add(a, "way", rec("wayId", 43, "wayName", "管理晋升线", "isShowAll", 1, "wayDetail", nodes));
        MainViewPagerActivity main = Robolectric.buildActivity(MainViewPagerActivity.class, Trainee.toMain).setup().get();
        LinearLayout tabs = main.findViewById(R.id.tabContainer);
        until(main, () -> tabs.getChildCount() == 5);
        tabs.getChildAt(2).performClick();
        // The wait passes once 岗位12, the node just before the current one, is shown.
        until(main, () -> shows(main.getWindow().getDecorView(), "岗位12"));
    }

    /**
     * A depth-first, pre-order search that returns the first TextView whose text equals the given
     * string, or null when none matches; the loop's instanceof test makes views that are not
     * groups end the search at once.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }
}
