/*
 * Checks that MainViewPagerActivity builds its bottom tabs from the server's nav list and that
 * each tab opens its page. A second test makes both the employee detail and bottom-nav calls fail
 * and expects three default tabs. signedIn adds an account, logs in through RequestUtil with PHONE
 * and waits for the success callback before it builds the activity, so the main screen is created
 * only after login. Route overrides are put back in finally so that later tests get normal
 * replies.
 */
package com.zalmevik.hiclass.activity;

import static com.zalmevik.edu.hiclass.Backend.STAND_IN;
import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.LoginResult;
import com.zalmevik.hiclass.util.RequestUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.server.BackendStandIn;

/** The main screen's bottom tabs: from the server's menus and nav codes, or the defaults. */
@RunWith(RobolectricTestRunner.class)
public class MainViewPagerActivityTest {

    @BeforeClass
    public static void up() {
        Backend.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    @Before
    public void granted() {
        Backend.granted();
    }

    private static MainViewPagerActivity signedIn(String phone) throws InterruptedException {
        STAND_IN.addAccount("u" + phone, "Right123", phone);
        AtomicBoolean in = new AtomicBoolean();
        // fail does nothing, so a failed login shows up only as waitFor not passing.
        RequestUtil.getInstance().login(null, phone, "Right123", RequestUtil.PHONE, new RequestUtil.RequestCallback<LoginResult>() {
            @Override
            public void success(LoginResult result) {
                in.set(true);
            }

            @Override
            public void fail(int errorCode, String errorMsg) {
            }
        });
        waitFor(in::get);
        return Robolectric.buildActivity(MainViewPagerActivity.class).setup().get();
    }

    @Test
    public void eachTabOpens() throws Exception {
        MainViewPagerActivity main = signedIn("13800000010");
        LinearLayout container = main.findViewById(R.id.tabContainer);
        // The tab count must equal the size of STAND_IN.navList.
        waitFor(() -> container.getChildCount() == STAND_IN.navList.size());
        ViewPager pager = main.findViewById(R.id.vp_essence);
        List<String> opened = new ArrayList<>();
        // Tabs are clicked from last to first, and add(0, ...) keeps opened in tab order.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            ((ViewGroup) container.getChildAt(i)).getChildAt(0).performClick();
            int page = i;
            waitFor(() -> pager.getCurrentItem() == page);
            // The page's fragment is the first one that is resumed and whose view is on screen; a
            // hidden or stopped fragment on another page is skipped.
            Fragment shown = main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.isResumed() && f.getView() != null && f.getView().isShown()).findFirst().orElse(null);
            assertTrue("tab " + i, shown != null);
            opened.add(0, shown.getClass().getSimpleName());
        }
        assertEquals(Arrays.asList("HomeContainerTabFragment", "HomeLiveFragment", "MapLinesFragment",
                "HomeTaskFragment", "HomeMineFragment"), opened);
    }

    @Test
    public void defaultTabsWhenCallsFail() throws Exception {
        // route returns the handler it replaces, which is kept to restore it; both calls answer
        // with error 100001.
        BackendStandIn.Handler detail = STAND_IN.route("GET", "/heduopapi/employee/getDetail", r -> BackendStandIn.fail(100001, "系统错误"));
        BackendStandIn.Handler nav = STAND_IN.route("GET", "/heduapi/app_api/v1.0/course_kld/get_bottom_nav", r -> BackendStandIn.fail(100001, "系统错误"));
        try {
            MainViewPagerActivity main = signedIn("13800000011");
            LinearLayout container = main.findViewById(R.id.tabContainer);
            waitFor(() -> container.getChildCount() > 0);
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < container.getChildCount(); i++) {
                titles.add(((TextView) container.getChildAt(i).findViewById(R.id.tab_tv_text)).getText().toString());
            }
            // With both calls failing, the tabs fall back to these three titles in this order.
            assertEquals(Arrays.asList("首页", "任务", "我的"), titles);
        } finally {
            STAND_IN.route("GET", "/heduopapi/employee/getDetail", detail);
            STAND_IN.route("GET", "/heduapi/app_api/v1.0/course_kld/get_bottom_nav", nav);
        }
    }
}
