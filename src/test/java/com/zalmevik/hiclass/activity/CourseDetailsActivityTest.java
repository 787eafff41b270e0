/*
 * Tests CourseDetailsActivity through the Courses helpers. Each test logs in under its own name,
 * seeds a course and opens its detail, then checks the title, the chapter rows, the like and
 * collect toasts, the start button and the linked lists. Two tests recreate the screen, once as a
 * rotation and once with the static sRecord cleared, and expect the course to show again. The
 * seeded detail maps and department entries are edited before the screen opens, so it reads the
 * added exercises, recommends and departments.
 */
package com.zalmevik.hiclass.activity;

import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static com.zalmevik.hiclass.activity.Courses.C;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The course detail screen, its chapter tree, start/continue and the bottom bar. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class CourseDetailsActivityTest {

    @BeforeClass
    public static void up() {
        Backend.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailChaptersStartLikeAndCollect() throws Exception {
        Courses.login("detail");
        Courses.seed();
        CourseDetailsActivity detail = Courses.openCourse();
        waitFor(() -> "安全手册".equals(text(detail, R.id.tv_title)));
        assertEquals(detail.getString(R.string.start_learn), text(detail, R.id.tv_start));
        RecyclerView chapters = detail.findViewById(R.id.rv_content);
        waitFor(() -> chapters.getAdapter().getItemCount() == 4); // 第一章 open with its 2 items, 第二章 closed
        // The row has to be scrolled into view and laid out before its holder exists to be
        // clicked.
        chapters.scrollToPosition(3);
        waitFor(() -> chapters.findViewHolderForAdapterPosition(3) != null);
        chapters.findViewHolderForAdapterPosition(3).itemView.performClick(); // 第二章 opens its 3 items
        waitFor(() -> chapters.getAdapter().getItemCount() == 7);
        show("course detail", detail);

        detail.findViewById(R.id.ll_like).performClick();
        assertEquals(detail.getString(R.string.like_success), waitFor(ShadowToast::getTextOfLatestToast));
        // The waits read the latest toast, so without the reset the collect check could see the
        // like toast.
        ShadowToast.reset();
        detail.findViewById(R.id.ll_collect).performClick();
        assertEquals(detail.getString(R.string.collect_success), waitFor(ShadowToast::getTextOfLatestToast));
        assertEquals(1, Courses.account.collections.size());

        detail.findViewById(R.id.tv_start).performClick();
        // The start button, still at start_learn, is expected to open CourseImageDetailActivity
        // for this seeded course.
        started(CourseImageDetailActivity.class);
    }

    @Test
    public void chaptersShowAgainAfterRotation() throws Exception {
        Courses.login("rotate");
        Courses.seed();
        // jumpToTypeCourse starts the detail from the main screen, and Courses.build keeps a
        // controller so the test can recreate it.
        com.zalmevik.hiclass.util.KnowledgeUtil.jumpToTypeCourse(Courses.main, Courses.course);
        ActivityController<CourseDetailsActivity> screen = Courses.build(CourseDetailsActivity.class);
        waitFor(() -> "安全手册".equals(text(screen.get(), R.id.tv_title)));
        // Recreating rebuilds the activity, so the chapter list read below belongs to the new
        // instance and must fill again to 4.
        screen.recreate();
        RecyclerView chapters = screen.get().findViewById(R.id.rv_content);
        waitFor(() -> chapters.getAdapter().getItemCount() == 4);
    }

    @Test
    public void courseComesBackAfterProcessDeath() throws Exception {
        Courses.login("death");
        Courses.seed();
        com.zalmevik.hiclass.util.KnowledgeUtil.jumpToTypeCourse(Courses.main, Courses.course);
        ActivityController<CourseDetailsActivity> screen = Courses.build(CourseDetailsActivity.class);
        waitFor(() -> "安全手册".equals(text(screen.get(), R.id.tv_title)));
        org.robolectric.util.ReflectionHelpers.setStaticField(CourseDetailsActivity.class, "sRecord", null); // the process dies, the system keeps the intent
        screen.recreate();
        waitFor(() -> "安全手册".equals(text(screen.get(), R.id.tv_title)));
    }

    @Test
    public void exercisesRecommendationsAndContributorLists() throws Exception {
        Courses.login("lists");
        Courses.seed();
        // Two courses are seeded; the first id is kept so that the second course can recommend it.
        long first = Courses.course;
        Courses.seed();
        Map<String, Object> course = Courses.detail(6, Courses.course);
        List<Object> exercises = (List<Object>) course.get("exerciseList");
        List<Object> recommends = (List<Object>) course.get("recommendList");
        // Adds exercises 701 to 704 with participant counts 1 to 4. The recommends are keys in the
        // same type:id form that Courses.detail and C.departments use.
        for (int i = 1; i <= 4; i++) {
            Map<String, Object> e = new HashMap<>();
            e.put("exerciseId", 700L + i);
            e.put("exerciseName", "练习" + i);
            e.put("participantNum", i);
            exercises.add(e);
        }
        recommends.addAll(Arrays.asList("6:" + first, "7:" + Courses.image, "7:" + Courses.video, "7:" + Courses.audio));
        CourseDetailsActivity detail = Courses.openCourse();
        // The first exercise's name shows once the detail has loaded.
        waitFor(() -> text(detail, R.id.tv_exam_first).equals("练习1"));
        assertEquals(detail.getString(R.string.start_learn), text(detail, R.id.tv_start));

        detail.findViewById(R.id.tv_exam_more).performClick();
        // The "more" links are expected to open lists with all 4 seeded entries.
        RecyclerView exerciseRows = Courses.open(KnowledgeExerciseActivity.class).findViewById(R.id.rv_content);
        waitFor(() -> exerciseRows.getAdapter().getItemCount() == 4);
        detail.findViewById(R.id.tv_recommend_more).performClick();
        RecyclerView recommendRows = Courses.open(KnowledgeRecommendActivity.class).findViewById(R.id.rv_content);
        waitFor(() -> recommendRows.getAdapter().getItemCount() == 4);
        // the same two lists from an item's "more" dialog (a course's own offers neither)
        Map<String, Object> item = Courses.detail(7, Courses.image);
        item.put("exerciseList", exercises);
        item.put("recommendList", recommends);
        // Opens the image item, then waits for its seek bar max to reach 2 before using the more
        // menu.
        com.zalmevik.hiclass.util.KnowledgeUtil.jumpToTypeKnowledge(Courses.main, Courses.image, 0);
        CourseImageDetailActivity reader = Courses.open(CourseImageDetailActivity.class);
        waitFor(() -> ((android.widget.SeekBar) reader.findViewById(R.id.sb_progress)).getMax() == 2);
        reader.findViewById(R.id.ll_more).performClick();
        // Both entries are taken from the latest dialog, and each is expected to start its list
        // activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_practice_question).performClick();
        started(KnowledgeExerciseActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_relevant_introduction).performClick();
        started(KnowledgeRecommendActivity.class);
        // Back on the course detail, the contributor area opens that contributor's list.
        detail.findViewById(R.id.rl_contributor).performClick();
        ContributorKnowledgeActivity contributor = Courses.open(ContributorKnowledgeActivity.class);
        RecyclerView items = contributor.findViewById(R.id.rv_content);
        waitFor(() -> items.getAdapter().getItemCount() >= 2); // both courses of contributor 9001
        show("contributor", contributor);
    }

    @Test
    public void courseOfAnotherDepartmentShowsNoAuthLayer() throws Exception {
        Courses.login("noauth");
        Courses.seed();
        // Puts the course under department D999 only. The test expects the account to be outside
        // it, so rl_no_auth shows and cv_none stays gone.
        C.departments.put("6:" + Courses.course, Arrays.asList("D999"));
        CourseDetailsActivity detail = Courses.openCourse();
        waitFor(() -> detail.findViewById(R.id.rl_no_auth).getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.cv_none).getVisibility());
    }
}
