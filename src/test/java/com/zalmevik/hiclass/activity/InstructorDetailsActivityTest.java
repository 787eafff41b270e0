/*
 * Drives InstructorDetailsActivity with Robolectric through its intro page and the three pages
 * after it in the vp_content ViewPager. Each test logs in and passes a lecturer record to add. It
 * starts the activity for that record's id as a string, then polls with until for the record's
 * text before it switches pages. The first test walks the intro, knowledge, classes and calendar
 * pages. The second recreates the activity and checks that the intro and class rows fill again.
 * Backend.use runs once before the class and Backend.done once after, so both tests share one back
 * end.
 */
package com.zalmevik.hiclass.activity;

import static com.zalmevik.edu.hiclass.Backend.STAND_IN;
import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.hiclass.activity.Trainee.add;
import static com.zalmevik.hiclass.activity.Trainee.list;
import static com.zalmevik.hiclass.activity.Trainee.open;
import static com.zalmevik.hiclass.activity.Trainee.rec;
import static com.zalmevik.hiclass.activity.Trainee.row;
import static com.zalmevik.hiclass.activity.Trainee.shows;
import static com.zalmevik.hiclass.activity.Trainee.until;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** An instructor's intro with tags, knowledge, classes and calendar tabs. */
@RunWith(RobolectricTestRunner.class)
public class InstructorDetailsActivityTest {

    @BeforeClass
    public static void up() {
        Backend.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    @Test
    public void introTagsClassesAndCalendar() throws Exception {
        Trainee.login();
        add(null, "lecturer", rec("id", 31, "name", "李讲师", "companyLevel", "高级讲师", "groupLevel", "金牌讲师",
                "briefIntroduction", "十年安全培训经验", "tagList", list(rec("tagName", "安全生产"), rec("tagName", "消防")),
                "classes", list(rec("resClassId", 71, "resClassName", "安全实操课", "auth", true, "joinNum", 25)),
                "calendar", list(rec("trainId", 601, "trainName", "线下实训", "trainPlace", "实训楼",
                        "classes", list(rec("resClassId", 71, "resClassName", "安全实操课", "classPlace", "实训楼101"))))));
        // The third argument matches the lecturer id 31, and page 1 later waits for this course's
        // name.
        STAND_IN.courses.addCourse(7301, "消防安全课程", 31); // the instructor's knowledge
        // A TrainingAllActivity is set up only to be the caller of start; open on the next line
        // picks up the screen that start launched.
        InstructorDetailsActivity.start(Robolectric.setupActivity(TrainingAllActivity.class), "31");
        InstructorDetailsActivity teacher = open(InstructorDetailsActivity.class);
        // The name field fills only after the details reply, so the check polls with until rather
        // than asserting at once.
        until(teacher, () -> "李讲师".equals(((TextView) teacher.findViewById(R.id.tv_name)).getText().toString()));
        // Tags and the brief introduction are checked anywhere in the decor view, because their
        // exact views are not looked up.
        until(teacher, () -> shows(teacher.getWindow().getDecorView(), "安全生产") && shows(teacher.getWindow().getDecorView(), "十年安全培训经验"));
        show("instructor intro", teacher);
        ((ViewPager) teacher.findViewById(R.id.vp_content)).setCurrentItem(1);
        // Page index 1 holds the knowledge list, 2 the classes and 3 the calendar; after each
        // setCurrentItem the test waits for a row built from that page's data.
        until(teacher, () -> row(teacher, "消防安全课程"));
        ((ViewPager) teacher.findViewById(R.id.vp_content)).setCurrentItem(2);
        until(teacher, () -> row(teacher, "安全实操课"));
        show("instructor classes", teacher);
        ((ViewPager) teacher.findViewById(R.id.vp_content)).setCurrentItem(3);
        // The calendar row is matched by the training name from the calendar entry, not by the
        // class nested inside it.
        until(teacher, () -> row(teacher, "线下实训"));
        show("instructor calendar", teacher);
    }

    @Test
    public void recreatedPageKeepsIntroAndClasses() throws Exception {
        Trainee.login();
        // An empty tagList exercises an instructor without tags, and ids 32 and 72 differ from the
        // first test's, so these rows can only come from this record.
        add(null, "lecturer", rec("id", 32, "name", "王讲师", "briefIntroduction", "消防讲师", "tagList", list(),
                "classes", list(rec("resClassId", 72, "resClassName", "消防实操课", "auth", true, "joinNum", 5))));
        InstructorDetailsActivity.start(Robolectric.setupActivity(TrainingAllActivity.class), "32");
        // started gives the intent that start launched, and building from it yields a controller
        // whose recreate the test can call.
        ActivityController<InstructorDetailsActivity> controller = Robolectric.buildActivity(InstructorDetailsActivity.class,
                started(InstructorDetailsActivity.class)).setup();
        until(controller.get(), () -> shows(controller.get().getWindow().getDecorView(), "消防讲师"));
        controller.recreate(); // a rotation rebuilds the pages from their saved state
        // controller.get is read again after recreate, because it now returns the new instance
        // rather than the destroyed one.
        InstructorDetailsActivity teacher = controller.get();
        until(teacher, () -> shows(teacher.getWindow().getDecorView(), "消防讲师"));
        ((ViewPager) teacher.findViewById(R.id.vp_content)).setCurrentItem(2);
        until(teacher, () -> row(teacher, "消防实操课"));
    }
}
