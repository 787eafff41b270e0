package com.zalmevik.hiclass.activity;

import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.hiclass.activity.Trainee.add;
import static com.zalmevik.hiclass.activity.Trainee.rec;
import static com.zalmevik.hiclass.activity.Trainee.row;
import static com.zalmevik.hiclass.activity.Trainee.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStandIn;

/** The exam center's five status tabs with counts; a tap opens the H5 exam. */
@RunWith(RobolectricTestRunner.class)
public class ExamAllActivityTest {

    @BeforeClass
    public static void up() {
        Backend.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    /**
     * Adds one exam record to the account's "exam" list; only id, name and examStatus vary, while
     * assignor, scores and control times are fixed so each row renders the same assignor line.
     */
    private static void exam(BackendStandIn.Account a, long id, String name, int examStatus) {
        add(a, "exam", rec("baseInfo", rec("id", id, "name", name, "examStatus", examStatus, "status", 1, "score", 100, "passScroe", 60, "assignor", "王经理"),
                "controlParams", rec("joinStartTime", 0, "joinEndTime", 0, "allowTimes", 2, "examDuration", 60)));
    }

    @Test
    public void statusTabsWithCountsAndTapOpensH5Exam() throws Exception {
        BackendStandIn.Account a = Trainee.login();
        exam(a, 901, "安全规程考试", 1);
        exam(a, 902, "消防知识考试", 0);
        exam(a, 903, "质量月考", 2);
        exam(a, 904, "年度考核", 4);
        ExamAllActivity center = Robolectric.buildActivity(ExamAllActivity.class).setup().get();
        SlidingTabLayout tabs = center.findViewById(R.id.stl_content);
        // Worked counts as this test expects them: statuses 1 (901) and 0 (902) both land on the
        // first tab, giving 待考试(2); status 2 (903) gives 阅卷中(1); status 4 (904) gives 缺考(1); the
        // finished tab, with no exam, keeps its bare title.
        until(center, () -> "待考试(2)".equals(tabs.getTitleView(0).getText().toString()));
        assertEquals("阅卷中(1) 已完成 缺考(1) 全部", tabs.getTitleView(1).getText() + " " + tabs.getTitleView(2).getText()
                + " " + tabs.getTitleView(3).getText() + " " + tabs.getTitleView(4).getText());
        // The row is found only once the list has loaded, so the check on the assignor text waits
        // for it first.
        assertTrue(Trainee.shows(until(center, () -> row(center, "安全规程考试")), "指派人：王经理"));
        row(center, "安全规程考试").performClick();
        show("exam center", center);
        // The trailing "&" makes the check match id 901 exactly, so an id such as 9010 would not
        // pass.
        assertTrue(started(WebViewActivity.class).getStringExtra("KEY_URL").contains("examId=901&"));
        ((ViewPager) center.findViewById(R.id.vp_content)).setCurrentItem(3);
        // Tab index 3 is the absent tab: it must list 年度考核 (status 4) and must not list 质量月考
        // (status 2), which belongs to the grading tab.
        until(center, () -> row(center, "年度考核"));
        assertNull(row(center, "质量月考"));
    }
}
