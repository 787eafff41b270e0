package com.zalmevik.hiclass.activity;

import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static com.zalmevik.hiclass.activity.Courses.C;
import static com.zalmevik.hiclass.activity.MediaPlayersTest.loaded;
import static com.zalmevik.hiclass.activity.MediaPlayersTest.ticked;
import static com.zalmevik.hiclass.activity.MediaPlayersTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The video player opened from the chapter tree (definition, speed, reports, seek rule, next lesson). */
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

    /** Opens the seeded course's video from its chapter tree (the course goes with it) and lets it play. */
    private static ActivityController<CourseMediaDetailActivity> openVideo() throws Exception {
        CourseDetailsActivity detail = Courses.openCourse();
        RecyclerView chapters = detail.findViewById(R.id.rv_content);
        waitFor(() -> chapters.getAdapter().getItemCount() == 4);
        chapters.scrollToPosition(2);
        waitFor(() -> chapters.findViewHolderForAdapterPosition(2) != null);
        chapters.findViewHolderForAdapterPosition(2).itemView.performClick();
        ActivityController<CourseMediaDetailActivity> c = Courses.build(CourseMediaDetailActivity.class);
        if (c.get().findViewById(R.id.ll_not_wifi).getVisibility() == View.VISIBLE) {
            c.get().findViewById(R.id.tv_continue).performClick();
        }
        return c;
    }

    private static Player player(CourseMediaDetailActivity a) {
        return ((PlayerView) a.findViewById(R.id.video_player)).getPlayer();
    }

    /** The course lets no one skip an unfinished chapter: the video's end keeps its screen (the last test jumps). */
    @SuppressWarnings("unchecked")
    private static void noSkipping() {
        ((Map<String, Object>) Courses.detail(6, Courses.course).get("controlInfo")).put("jumpFlag", 0);
    }

    /** Whether the video was reported played to its end. */
    private static boolean ended() {
        return C.reports.stream().anyMatch(r -> ((Number) r.get("kldId")).longValue() == Courses.video
                && ((Number) r.get("totalDuration")).longValue() > 0
                && ((Number) r.get("currentDuration")).longValue() >= ((Number) r.get("totalDuration")).longValue());
    }

    /** The texts of the player's own tips shown so far (its toasts with a view). */
    private static List<String> tips() {
        List<String> tips = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (t.getView() != null && t.getView().findViewById(R.id.media_toast_tv) != null) {
                tips.add(((TextView) t.getView().findViewById(R.id.media_toast_tv)).getText().toString());
            }
        }
        return tips;
    }

    @Test
    public void videoPlaysSwitchesDefinitionAndSpeed() throws Exception {
        Courses.login("player");
        Courses.seed();
        noSkipping();
        CourseMediaDetailActivity player = openVideo().get();
        waitFor(() -> ticked() && lastReport(Courses.video) != null); // READY while playing: the start report
        show("player", player);
        assertEquals(player.getString(R.string.definition_SD), ((TextView) player.findViewById(R.id.tv_resolution)).getText().toString());

        player.findViewById(R.id.tv_resolution).performClick();
        player.findViewById(R.id.tv_720p).performClick();
        assertEquals(player.getString(R.string.definition_HD), ((TextView) player.findViewById(R.id.tv_resolution)).getText().toString());
        player.findViewById(R.id.tv_speed).performClick();
        player.findViewById(R.id.tv_speed_4).performClick();
        assertEquals("1.5X", ((TextView) player.findViewById(R.id.tv_speed)).getText().toString());
        waitFor(() -> C.reports.stream().anyMatch(r -> ((Number) r.get("kldId")).longValue() == Courses.video
                && ((Number) r.get("fileId")).longValue() == Courses.video * 100 + 1));
        // played to its end, the video is reported finished; its chapter is not, so the player stays
        waitFor(() -> ticked() && ShadowToast.showedToast(player.getString(R.string.class_no_complete_tip)));
        // fullscreen: landscape without the bottom bar; the first time, the gesture help stands over it until tapped
        player.findViewById(R.id.iv_fullscreen).performClick();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        assertEquals(View.GONE, player.findViewById(R.id.bc_control).getVisibility());
        player.findViewById(R.id.iv_video_control_helper).performClick();
        assertEquals(View.GONE, player.findViewById(R.id.iv_video_control_helper).getVisibility());

        // back on the course, the last played item is offered to continue
        CourseDetailsActivity again = Courses.openCourse();
        waitFor(() -> again.getString(R.string.continue_learn).equals(((TextView) again.findViewById(R.id.tv_start)).getText().toString()));
        assertEquals("操作视频", ((TextView) again.findViewById(R.id.tv_title)).getText().toString());
    }

    /** Pauses at 0 and drags 200 px to the right (5 ms a pixel): returns whether the fast-forward tip came. */
    private static boolean dragAhead(CourseMediaDetailActivity a) throws Exception {
        Player p = player(a);
        waitFor(() -> ticked() && loaded(p));
        p.setPlayWhenReady(false);
        p.seekTo(0);
        waitFor(() -> ticked() && p.getPlaybackState() == Player.STATE_READY);
        View view = a.findViewById(R.id.video_player);
        View.OnTouchListener gesture = shadowOf(view).getOnTouchListener();
        int before = tips().size();
        gesture.onTouch(view, touch(MotionEvent.ACTION_DOWN, 10, 50));
        gesture.onTouch(view, touch(MotionEvent.ACTION_MOVE, 20, 50));
        gesture.onTouch(view, touch(MotionEvent.ACTION_MOVE, 210, 50));
        assertEquals(1000, p.getCurrentPosition());
        gesture.onTouch(view, touch(MotionEvent.ACTION_UP, 210, 50));
        assertTrue(p.getPlayWhenReady());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return tips().subList(before, tips().size()).contains(a.getString(R.string.media_fast_tip));
    }

    @Test
    public void seekingAheadIsTippedUntilTheItemIsFinished() throws Exception {
        Courses.login("seek");
        Courses.seed();
        noSkipping();
        ActivityController<CourseMediaDetailActivity> first = openVideo();
        assertTrue(dragAhead(first.get()));
        // played to its end, the video counts as finished (its credit "1/1"): seeking ahead is free
        waitFor(() -> ticked() && ended() && ShadowToast.showedToast(first.get().getString(R.string.class_no_complete_tip)));
        first.pause().stop().destroy();
        assertFalse(dragAhead(openVideo().get()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void endOfLessonPromptsAndOpensTheNext() throws Exception {
        Courses.login("next");
        Courses.seed();
        ActivityController<CourseMediaDetailActivity> c = openVideo();
        CourseMediaDetailActivity player = c.get();
        // in its last 5 s the next lesson is announced; at the end (reported, finished) the next
        // chapter's first item, the audio, comes into this same screen (launched singleTop)
        waitFor(() -> ticked() && tips().contains(player.getString(R.string.media_jump_next)) && ended());
        c.newIntent(started(CourseMediaDetailActivity.class));
        TextView title = player.findViewById(R.id.kiv_content).findViewById(R.id.tv_title);
        waitFor(() -> "讲解音频".equals(title.getText().toString()));
        String audio = (String) ((Map<String, Object>) Courses.detail(7, Courses.audio).get("baseInfo")).get("playUrl");
        waitFor(() -> ticked() && player(player).getCurrentMediaItem() != null
                && Uri.parse(audio).equals(player(player).getCurrentMediaItem().playbackProperties.uri));
        show("next lesson", player);
    }

    @Test
    public void videoComesBackAfterProcessDeath() throws Exception {
        Courses.login("videodeath");
        Courses.seed();
        com.zalmevik.hiclass.util.KnowledgeUtil.jumpToTypeKnowledge(Courses.main, Courses.video, 1);
        ActivityController<CourseMediaDetailActivity> c = Courses.build(CourseMediaDetailActivity.class);
        org.robolectric.util.ReflectionHelpers.setStaticField(CourseMediaDetailActivity.class, "sRecord", null); // the process dies, the system keeps the intent
        c.recreate();
        TextView title = c.get().findViewById(R.id.kiv_content).findViewById(R.id.tv_title);
        waitFor(() -> "操作视频".equals(title.getText().toString()));
    }
}
