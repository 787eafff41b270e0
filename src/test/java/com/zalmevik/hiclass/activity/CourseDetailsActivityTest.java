package com.zalmevik.hiclass.activity;

import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.edu.hiclass.Backend.waitFor;
import static com.zalmevik.hiclass.activity.Courses.C;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 5, job 1 and job 7: the course detail screen, its chapter tree, start/continue and the bottom bar. */
@RunWith(RobolectricTestRunner.class)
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
        show("course detail", detail);

        detail.findViewById(R.id.ll_like).performClick();
        assertEquals(detail.getString(R.string.like_success), waitFor(ShadowToast::getTextOfLatestToast));
        ShadowToast.reset();
        detail.findViewById(R.id.ll_collect).performClick();
        assertEquals(detail.getString(R.string.collect_success), waitFor(ShadowToast::getTextOfLatestToast));
        assertEquals(1, Courses.account.collections.size());

        detail.findViewById(R.id.tv_start).performClick();
        started(CourseImageDetailActivity.class);
    }
}
