/*
 * Drives the Mine tab end to end: each test makes an account with Mine.account, edits its credit,
 * role or learning records on STAND_IN, logs in through Mine.tab and reads the header, the record
 * strip and row visibility. Which rows show follows the child menus given to the account's role.
 */
package com.zalmevik.hiclass.fragment;

import static com.zalmevik.edu.hiclass.Backend.STAND_IN;
import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static com.zalmevik.hiclass.fragment.Mine.json;
import static com.zalmevik.hiclass.fragment.Mine.kld;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStandIn;

/** The Mine tab's profile header, learning-record strip and the rows the menus allow. */
@RunWith(RobolectricTestRunner.class)
public class HomeMineFragmentTest {

    @BeforeClass
    public static void up() {
        Backend.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    private static int shown(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    @Test
    public void headerStripAndRows() throws Exception {
        BackendStandIn.Account a = Mine.account();
        a.credit = "12.5";
        a.creditHours = "30";
        // The record pairs 30 with 60 credit hours (kld's creditHoursUsed 30 of 60 says the same),
        // which the strip shows as 30 / 60 = 50%.
        a.learningRecords.add(json("id", 1L, "courseKLDInfo", kld(701, "安全知识", 7, 1), "creditHours", 60,
                "learnningDuration", 30, "updateTime", STAND_IN.now()));
        HomeMineFragment mine = Mine.tab(a);
        View v = mine.getView();
        RecyclerView strip = v.findViewById(R.id.rv_study_recode);
        // Mine.tab returns once the name shows, and the strip's adapter may come later.
        waitFor(() -> strip.getAdapter() != null);
        show("mine tab", mine.getActivity());
        assertEquals("12.5", ((TextView) v.findViewById(R.id.tv_credit)).getText().toString());
        assertEquals("30", ((TextView) v.findViewById(R.id.tv_my_credithours)).getText().toString());
        assertEquals(1, strip.getAdapter().getItemCount());
        // The adapter can hold the record before its row is laid out, and reading the rate needs
        // that child view.
        waitFor(() -> strip.getChildCount() == 1);
        assertEquals("50%", ((TextView) strip.getChildAt(0).findViewById(R.id.tv_complete_rate)).getText().toString());
        // Each of these rows has its child menu among MINE's. MINE's menu has no WorkTable, so the
        // operate row stays gone.
        for (int id : new int[]{R.id.rl_my_comment, R.id.rl_my_collection, R.id.rl_my_note, R.id.rl_my_certification}) {
            assertEquals(View.VISIBLE, shown(v, id));
        }
        assertEquals(View.GONE, shown(v, R.id.rl_operate));
    }

    @Test
    public void rowsFollowTheRolesMenusAndNotesHaveTheirOwnKey() throws Exception {
        // This is registered before the account exists. COLLECTOR gets only favorites and
        // WorkTable, so note, comment, credit and study record stay gone even though a record is
        // added.
        Mine.menusFor("COLLECTOR", "AppFavoriteS", "WorkTable");
        BackendStandIn.Account a = Mine.account();
        a.roles.set(0, "COLLECTOR");
        a.learningRecords.add(json("id", 2L, "courseKLDInfo", kld(702, "消防", 7, 1), "updateTime", STAND_IN.now()));
        View v = Mine.tab(a).getView();
        assertEquals(View.VISIBLE, shown(v, R.id.rl_my_collection));
        assertEquals(View.VISIBLE, shown(v, R.id.rl_operate));
        for (int id : new int[]{R.id.rl_my_note, R.id.rl_my_comment, R.id.ll_my_credit, R.id.ll_my_study_recode}) {
            assertEquals(View.GONE, shown(v, id));
        }
    }
}
