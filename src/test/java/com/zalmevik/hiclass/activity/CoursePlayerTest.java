package com.zalmevik.hiclass.activity;

import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Backend.waitFor;
import static com.zalmevik.hiclass.activity.Courses.C;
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

import java.util.Map;

/** Issue 5, job 3: the video player opened from the chapter tree (definition, speed, reports). */
@RunWith(RobolectricTestRunner.class)
public class CoursePlayerTest {

    @BeforeClass
    public static void up() {
        Backend.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    private static Map<String, Object> lastReport(long kldId) {
        Map<String, Object> last = null;
        for (Map<String, Object> r : C.reports) {
            last = ((Number) r.get("kldId")).longValue() == kldId ? r : last;
        }
        return last;
    }

    @Test
    public void videoPlaysSwitchesDefinitionAndSpeed() throws Exception {
        Courses.login("player");
        Courses.seed();
        CourseDetailsActivity detail = Courses.openCourse();
        RecyclerView chapters = detail.findViewById(R.id.rv_content);
        waitFor(() -> chapters.getAdapter().getItemCount() == 4);
        chapters.scrollToPosition(2);
        waitFor(() -> chapters.findViewHolderForAdapterPosition(2) != null);
        chapters.findViewHolderForAdapterPosition(2).itemView.performClick();
        CourseMediaDetailActivity player = Courses.open(CourseMediaDetailActivity.class);
        if (player.findViewById(R.id.ll_not_wifi).getVisibility() == View.VISIBLE) {
            player.findViewById(R.id.tv_continue).performClick();
        }
        waitFor(() -> lastReport(Courses.video)); // READY while playing: the start report
        show("player", player);
        assertEquals(player.getString(R.string.definition_SD), ((TextView) player.findViewById(R.id.tv_resolution)).getText().toString());

        player.findViewById(R.id.tv_resolution).performClick();
        player.findViewById(R.id.tv_720p).performClick();
        assertEquals(player.getString(R.string.definition_HD), ((TextView) player.findViewById(R.id.tv_resolution)).getText().toString());
        player.findViewById(R.id.tv_speed).performClick();
        player.findViewById(R.id.tv_speed_4).performClick();
        assertEquals("1.5X", ((TextView) player.findViewById(R.id.tv_speed)).getText().toString());
        waitFor(() -> ((Number) lastReport(Courses.video).get("fileId")).longValue() == Courses.video * 100 + 1);

        // back on the course, the last played item is offered to continue
        CourseDetailsActivity again = Courses.openCourse();
        waitFor(() -> again.getString(R.string.continue_learn).equals(((TextView) again.findViewById(R.id.tv_start)).getText().toString()));
        assertEquals("操作视频", ((TextView) again.findViewById(R.id.tv_title)).getText().toString());
    }
}
