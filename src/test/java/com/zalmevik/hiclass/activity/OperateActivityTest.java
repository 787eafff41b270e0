/*
 * Checks OperateActivity's auditor workbench: Mine sets which audit menus a role has, the test
 * adds the account's audit tasks, the workbench opens from the Mine tab, and rows are read through
 * text once waitFor has seen them laid out. Each row shows one audit type with its count of undone
 * tasks and opens its page in WebViewActivity.
 */
package com.zalmevik.hiclass.activity;

import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static com.zalmevik.hiclass.fragment.Mine.json;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.fragment.Mine;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStandIn;

/** The auditor's workbench, audit types with their waiting counts, each opening its H5 page. */
@RunWith(RobolectricTestRunner.class)
public class OperateActivityTest {

    @BeforeClass
    public static void up() {
        Backend.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so callers
     * wait for the holder before reading from it.
     */
    private static String text(RecyclerView rv, int position, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void auditTypesWithCountsOpenTheirPages() throws Exception {
        Mine.menusFor("AUDITS", "WorkTable", "Check", "PaperAudit", "QuestionAudit", "KnowledgeAudit", "RegistrationAudit");
        BackendStandIn.Account a = Mine.account();
        a.roles.add("AUDITS");
        // Of three paper tasks only two are undone, which yields the "2" on the papers row; the
        // single undone register task yields the "1" on the sign-ups row.
        a.auditTasks.add(json("type", "papers", "done", false));
        a.auditTasks.add(json("type", "papers", "done", false));
        a.auditTasks.add(json("type", "papers", "done", true));
        a.auditTasks.add(json("type", "registers", "done", false));
        OperateActivity o = Mine.open(Mine.tab(a), R.id.rl_operate, OperateActivity.class);
        RecyclerView rv = o.findViewById(R.id.recycle_operate);
        // practice, papers, questions, knowledge, sign-ups
        waitFor(() -> rv.getAdapter().getItemCount() == 5 && rv.findViewHolderForAdapterPosition(4) != null);
        show("workbench", o);
        assertEquals(o.getString(R.string.operate_testpaper), text(rv, 1, R.id.tv_content_operate_item));
        assertEquals("2", text(rv, 1, R.id.tv_num_operate_item));
        assertEquals("1", text(rv, 4, R.id.tv_num_operate_item));
        rv.findViewHolderForAdapterPosition(4).itemView.performClick();
        // The sign-ups row opens the audit list at activeIndex 8; the practice row opens the post
        // route.
        assertEquals("https://web-learning.example/mweb/index.html#/audit-list?activeIndex=8",
                started(WebViewActivity.class).getStringExtra("KEY_URL"));
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("https://web-learning.example/mweb/index.html#/post-route",
                started(WebViewActivity.class).getStringExtra("KEY_URL"));
    }

    @Test
    public void onlyTheRolesAuditTypesAreShown() throws Exception {
        Mine.menusFor("PAPERS", "WorkTable", "PaperAudit");
        BackendStandIn.Account a = Mine.account();
        // Replacing the first role instead of adding one leaves only PAPERS, so just its single
        // audit type shows, with a count of 0 and the no-data view hidden.
        a.roles.set(0, "PAPERS");
        OperateActivity o = Mine.open(Mine.tab(a), R.id.rl_operate, OperateActivity.class);
        RecyclerView rv = o.findViewById(R.id.recycle_operate);
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && rv.findViewHolderForAdapterPosition(0) != null);
        assertEquals("0", text(rv, 0, R.id.tv_num_operate_item));
        assertEquals(View.GONE, o.findViewById(R.id.tv_nodata).getVisibility());
    }
}
