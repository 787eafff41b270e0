/*
 * Checks the task center tab. The account's tasks are seeded at login, the tab is opened by its
 * title, and the page titles count tasks in progress and not yet started. Rows, quick entries and
 * a pull-to-refresh are tested on one screen. A second test rebuilds the screen and checks the
 * in-progress page still lists its task.
 */
package com.zalmevik.hiclass.fragment;

import static com.zalmevik.edu.hiclass.Backend.STAND_IN;
import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static com.zalmevik.hiclass.Portal.fragment;
import static com.zalmevik.hiclass.Portal.row;
import static com.zalmevik.hiclass.Portal.text;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.Portal;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.activity.ApplyCenterActivity;
import com.zalmevik.hiclass.activity.ExamAllActivity;
import com.zalmevik.hiclass.activity.MainViewPagerActivity;
import com.zalmevik.hiclass.activity.QuestionCenterActivity;
import com.zalmevik.hiclass.activity.TrainingAllActivity;
import com.zalmevik.hiclass.activity.TrainingDetailActivity;
import com.zalmevik.hiclass.activity.WebViewActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/** The task center tab with its counts, quick entries and task rows. */
@RunWith(RobolectricTestRunner.class)
public class HomeTaskTest {

    @BeforeClass
    public static void up() {
        Backend.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    @Test
    public void tabsCountEntriesAndRowsOpen() throws Exception {
        // Task times use STAND_IN's clock, with 86400 taken as one day.
        long now = STAND_IN.now();
        MainViewPagerActivity main = Portal.main(a -> {
            // The exam started 60 before now and ends 86400 * 3 = 259200 after, so it is in
            // progress. Map.of takes at most ten pairs and this one has ten, so assigner is put
            // into the HashMap copy.
            Map<String, Object> exam = new HashMap<>(Map.of("taskId", 31, "taskType", 1, "taskName", "安全考试", "startTime", now - 60,
                    "endTime", now + 86400 * 3, "examDuration", 60, "examPassScore", 60, "examTotalScore", 100, "examAllowNum", 3, "examAvaiNum", 2));
            exam.put("assigner", "王经理");
            a.tasks.add(exam);
            a.tasks.add(Map.of("taskId", 32, "taskType", 2, "trainType", 1, "taskName", "新员工培训", "trainProgress", 40));
            // The exam and the untimed training count as in progress, and the questionnaire
            // starting a day ahead as not started, giving 进行中(2) and 待开始(1).
            a.tasks.add(Map.of("taskId", 33, "taskType", 3, "taskName", "食堂问卷", "todo", true, "startTime", now + 86400));
        });
        Portal.tab(main, "任务").performClick();
        HomeTaskFragment task = waitFor(() -> fragment(main.getSupportFragmentManager(), HomeTaskFragment.class));
        SlidingTabLayout tabs = task.getView().findViewById(R.id.stl_content);
        waitFor(() -> "进行中(2)".equals(tabs.getTitleView(0).getText().toString()));
        assertEquals("待开始(1)", tabs.getTitleView(1).getText().toString());
        // This task is added after the first load, so the count stays at 2 until the pull below
        // makes it 3.
        Portal.account.tasks.add(Map.of("taskId", 34, "taskType", 2, "trainType", 1, "taskName", "复训", "trainProgress", 10));
        Portal.drag(task.getView().findViewById(R.id.refreshLayout), 20, 150); // a pull reloads the task center
        waitFor(() -> "进行中(3)".equals(tabs.getTitleView(0).getText().toString()));
        TaskGoingFragment going = waitFor(() -> fragment(task.getChildFragmentManager(), TaskGoingFragment.class));
        RecyclerView rows = going.getView().findViewById(R.id.rv_content);
        // Row 0 is the exam, and its assigner shows after the 指派人： prefix.
        assertEquals("安全考试", text(row(rows, 0), R.id.tv_title));
        assertEquals("指派人：王经理", text(row(rows, 0), R.id.tv_bottom_right));
        show("task center", main);

        // The exam row opens the exam summary with examId 31 and zero train and course ids, and
        // the training row opens its detail screen.
        row(rows, 0).performClick();
        assertEquals("https://web-learning.example/mweb/index.html?examId=31&trainId=0&courseId=0#/exam-summary",
                started(WebViewActivity.class).getStringExtra(WebViewActivity.KEY_URL));
        row(rows, 1).performClick();
        started(TrainingDetailActivity.class);
        ((ViewPager) task.getView().findViewById(R.id.vp_content)).setCurrentItem(1);
        // Page 1 of vp_content, selected just above, holds the not-yet-started tasks, here only
        // the questionnaire.
        TaskStartingFragment todo = waitFor(() -> fragment(task.getChildFragmentManager(), TaskStartingFragment.class));
        RecyclerView todoRows = todo.getView().findViewById(R.id.rv_content);
        assertEquals("食堂问卷", text(row(todoRows, 0), R.id.tv_title));

        // Each quick entry opens its own center screen.
        task.getView().findViewById(R.id.rl_exam_center).performClick();
        started(ExamAllActivity.class);
        task.getView().findViewById(R.id.rl_train_management).performClick();
        started(TrainingAllActivity.class);
        task.getView().findViewById(R.id.rl_apply).performClick();
        started(ApplyCenterActivity.class);
        task.getView().findViewById(R.id.rl_questionnaire).performClick();
        started(QuestionCenterActivity.class);
    }

    @Test
    public void recreatedTaskCenterStillListsTasks() throws Exception {
        ActivityController<MainViewPagerActivity> controller = Robolectric.buildActivity(MainViewPagerActivity.class, Portal.login(a ->
                a.tasks.add(Map.of("taskId", 35, "taskType", 2, "trainType", 1, "taskName", "转岗培训", "trainProgress", 20)))).setup();
        // The task page is opened once so its pages exist before recreate.
        Portal.tab(controller.get(), "任务").performClick();
        waitFor(() -> fragment(controller.get().getSupportFragmentManager(), TaskGoingFragment.class));
        controller.recreate(); // a rotation rebuilds the pages from their saved state
        MainViewPagerActivity main = controller.get();
        // The recreated activity is a new object, so the tab is clicked again on it and the
        // fragments are looked up in its managers.
        Portal.tab(main, "任务").performClick();
        HomeTaskFragment task = waitFor(() -> fragment(main.getSupportFragmentManager(), HomeTaskFragment.class));
        TaskGoingFragment going = waitFor(() -> fragment(task.getChildFragmentManager(), TaskGoingFragment.class));
        assertEquals("转岗培训", text(row(going.getView().findViewById(R.id.rv_content), 0), R.id.tv_title));
    }
}
