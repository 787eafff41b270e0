/*
 * Tests QuestionCenterActivity's tabbed questionnaire lists against STAND_IN: open plants 22
 * current questionnaires and one terminated one and waits for the tab counts, list switches the
 * ViewPager to a tab and waits until that page's RecyclerView has a row, and Portal's row and text
 * read the rows. The tests then check paging, the H5 link of a tapped row, the toast for an
 * expired one, and that a recreated center still fills its tabs.
 */
package com.zalmevik.hiclass.activity;

import static com.zalmevik.edu.hiclass.Backend.STAND_IN;
import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static com.zalmevik.hiclass.Portal.fragment;
import static com.zalmevik.hiclass.Portal.row;
import static com.zalmevik.hiclass.Portal.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.Portal;
import com.zalmevik.hiclass.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** The questionnaire center, paged by status; a tap opens the H5 quiz. */
@RunWith(RobolectricTestRunner.class)
public class QuestionCenterTest {

    @BeforeClass
    public static void up() {
        Backend.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    static QuestionCenterActivity center;

    static QuestionCenterActivity open() throws Exception {
        long now = STAND_IN.now();
        Portal.login(a -> {
            // Twenty-two questionnaires with state 4 that opened a minute ago and close in a day
            // fill the to-do tab, whose title must read 待完成(22).
            for (int i = 1; i <= 22; i++) {
                a.questionnaires.add(Map.of("actionId", 500 + i, "actionName", "问卷" + i, "startTime", now - 60, "endTime", now + 86400, "state", 4));
            }
            // One questionnaire with state 6, terminated and ended two hours ago, is the single
            // entry counted on the expired tab.
            a.questionnaires.add(Map.of("actionId", 601, "actionName", "旧问卷", "startTime", now - 9000, "endTime", now - 7200, "state", 6, "terminated", true));
        });
        QuestionCenterActivity center = Robolectric.buildActivity(QuestionCenterActivity.class).setup().get();
        SlidingTabLayout tabs = center.findViewById(R.id.stl_content);
        waitFor(() -> "待完成(22)".equals(tabs.getTitleView(0).getText().toString()));
        // Only the to-do and expired tabs carry a count; the done and all tabs show their bare
        // titles.
        assertEquals("已完成 已过期(1) 全部", tabs.getTitleView(1).getText() + " " + tabs.getTitleView(2).getText() + " " + tabs.getTitleView(3).getText());
        return center;
    }

    static RecyclerView list(QuestionCenterActivity center, int tab) throws Exception {
        ((ViewPager) center.findViewById(R.id.vp_content)).setCurrentItem(tab);
        Fragment f = waitFor(() -> {
            // This is the tag FragmentPagerAdapter gives its pages, "android:switcher:<pager
            // id>:<position>"; returning null until the fragment has a view keeps waitFor polling.
            Fragment x = center.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + tab);
            return x != null && x.getView() != null ? x : null;
        });
        RecyclerView rv = f.getView().findViewById(R.id.rv_content);
        waitFor(() -> rv.getAdapter().getItemViewType(0) != -2 && rv.findViewHolderForAdapterPosition(0) != null);
        return rv;
    }

    @Test
    public void pagesByStatusAndOpensQuiz() throws Exception {
        QuestionCenterActivity center = open();
        RecyclerView todo = list(center, 0);
        // At least 20 rows arrive before any paging; loadMore must then bring in the last two.
        waitFor(() -> todo.getAdapter().getItemCount() >= 20);
        show("questionnaires", center);
        Portal.loadMore(todo);
        waitFor(() -> todo.getAdapter().getItemCount() >= 22);
        row(todo, 21).performClick();
        assertEquals("问卷22", text(row(todo, 21), R.id.tv_title));
        Intent quiz = started(WebViewActivity.class);
        // Row 21 is the 22nd questionnaire, actionId 500 + 22 = 522, which the quiz URL carries.
        assertEquals("https://web-learning.example/mweb/index.html#/questionnaire?questionActionId=522", quiz.getStringExtra(WebViewActivity.KEY_URL));
    }

    @Test
    public void outdatedQuestionnaireOnlyTells() throws Exception {
        QuestionCenterActivity center = open();
        RecyclerView overdue = list(center, 2);
        assertEquals("旧问卷", text(row(overdue, 0), R.id.tv_title));
        row(overdue, 0).performClick();
        assertEquals(center.getString(R.string.quiz_outdated), waitFor(ShadowToast::getTextOfLatestToast));
        // An expired questionnaire only toasts quiz_outdated; no activity is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void recreatedCenterKeepsEachTabsStatus() throws Exception {
        open();
        ActivityController<QuestionCenterActivity> controller = Robolectric.buildActivity(QuestionCenterActivity.class).setup();
        // The expired tab is shown before the recreate, so its page is among those rebuilt from
        // saved state and must still list the expired questionnaire first.
        list(controller.get(), 2);
        controller.recreate(); // a rotation rebuilds the pages from their saved state
        RecyclerView overdue = list(controller.get(), 2);
        assertEquals("旧问卷", text(row(overdue, 0), R.id.tv_title));
    }
}
