/*
 * Tests ColumnActivity, the credit and hours ranking, through the Mine helpers. Each test makes
 * accounts, adds gains with a count type, a value and an age, opens the screen from the mine tab,
 * and reads the shown score and rank. The first test also grants storage and adds a share target,
 * then follows the share from the preview dialog to the app list and on to the sent ACTION_SEND
 * intent. The last test checks the share list adapter's insert notice on its own.
 */
package com.zalmevik.hiclass.activity;

import static com.zalmevik.edu.hiclass.Backend.STAND_IN;
import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static com.zalmevik.hiclass.fragment.Mine.json;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.ShareButtomDialogAdapter;
import com.zalmevik.hiclass.fragment.Mine;
import com.zalmevik.hiclass.model.ShareBean;
import com.zalmevik.hiclass.view.CustomActionBar;
import com.zalmevik.hiclass.view.ShareBottomDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendStandIn;

/** The credit and hours ranking by week, month and year, one's own rank, and sharing it as a picture. */
@RunWith(RobolectricTestRunner.class)
public class ColumnActivityTest {

    @BeforeClass
    public static void up() {
        Backend.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    private static String text(ColumnActivity c, int id) {
        return ((TextView) c.findViewById(id)).getText().toString();
    }

    /**
     * Each gain is dated ago before STAND_IN.now. As the tests below expect, countType 3 feeds the
     * credit ranking and 5 the hours ranking.
     */
    private static void gain(BackendStandIn.Account a, int type, Object value, long ago) {
        a.gains.add(json("countType", type, "value", value, "time", STAND_IN.now() - ago));
    }

    @Test
    public void creditRankingByPeriodAndSharedPicture() throws Exception {
        BackendStandIn.Account me = Mine.account();
        BackendStandIn.Account other = Mine.account();
        // me has 2.5 one day ago plus 4 twenty days ago, which is 6.5 for the year but 2.5 for the
        // week. other has 3 one hour ago. So me ranks 1 by year (6.5 > 3) and 2 by week (2.5 < 3).
        gain(me, 3, "2.5", 86400);
        gain(me, 3, 4, 20 * 86400);
        gain(other, 3, 3, 3600);
        ColumnActivity c = Mine.open(Mine.tab(me), R.id.ll_my_credit, ColumnActivity.class);
        // opened on the year: 6.5 before 3
        waitFor(() -> "6.5".equals(text(c, R.id.tv_grade)));
        assertEquals("1", text(c, R.id.tv_num));
        ((TabLayout) c.findViewById(R.id.tab_classes_classify)).getTabAt(0).select();
        // Tab 0 is the week period, where other's 3 comes first.
        waitFor(() -> "2".equals(text(c, R.id.tv_num)));
        assertEquals("2.5", text(c, R.id.tv_grade));
        show("credit ranking, week", c);

        // a share target on the device, and the storage permission for the picture
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Field target = ShareBottomDialog.class.getDeclaredField("ICON_WEIXIN");
        target.setAccessible(true);
        ComponentName share = new ComponentName("share.standin", (String) target.get(null));
        IntentFilter sending = new IntentFilter(Intent.ACTION_SEND);
        sending.addCategory(Intent.CATEGORY_DEFAULT);
        sending.addDataType("image/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, sending);

        ((CustomActionBar) c.findViewById(R.id.title_bar)).getRightTextView().performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals("2", ((TextView) preview.findViewById(R.id.tv_share_rank)).getText().toString());
        // Confirm is clicked again on each poll until the latest dialog is the ShareBottomDialog.
        ShareBottomDialog apps = waitFor(() -> {
            preview.findViewById(R.id.tv_share_confirm).performClick(); // goes on once the picture is drawn
            return ShadowDialog.getLatestDialog() instanceof ShareBottomDialog ? (ShareBottomDialog) ShadowDialog.getLatestDialog() : null;
        });
        RecyclerView list = apps.findViewById(R.id.recycle_view);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Intent sent = waitFor(() -> shadowOf(app).getNextStartedActivity());
        // Skips any other activity the app started first and stops at the first ACTION_SEND.
        while (!Intent.ACTION_SEND.equals(sent.getAction())) {
            sent = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(share, sent.getComponent());
        assertEquals("image/*", sent.getType());
    }

    @Test
    public void hoursCountOnlyHoursAndNoGainMeansNoRank() throws Exception {
        BackendStandIn.Account me = Mine.account();
        BackendStandIn.Account other = Mine.account();
        // me gains only type 3 and other only type 5, so in the hours ranking me has no score and
        // no rank, and the list holds only other.
        gain(me, 3, 1, 60);
        gain(other, 5, 40, 60);
        ColumnActivity c = Mine.open(Mine.tab(me), R.id.ll_my_credithour, ColumnActivity.class);
        waitFor(() -> c.getString(R.string.column_grade_empty).equals(text(c, R.id.tv_grade)));
        assertEquals(c.getString(R.string.person_empty), text(c, R.id.tv_num));
        assertEquals(1, ((RecyclerView) c.findViewById(R.id.rv_classes_video)).getAdapter().getItemCount());
    }

    @Test
    public void shareAppsAddedTogetherAreAllAnnouncedToTheList() {
        ShareButtomDialogAdapter apps = new ShareButtomDialogAdapter(new ArrayList<>(List.of(new ShareBean())));
        int[] inserted = new int[2];
        apps.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
                inserted[1] = count;
            }
        });
        // Adding two beans to a list of one must report one inserted range that starts at 1 with a
        // count of 2.
        apps.add(List.of(new ShareBean(), new ShareBean()));
        assertArrayEquals(new int[]{1, 2}, inserted);
    }
}
