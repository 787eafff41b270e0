/*
 * Exercises AudioPlayActivity, which plays one audio URL, and FullscreenVideoPlayActivity, which
 * plays a list of MediaModel lessons, each against a WAV clip that C.putFile serves. Each test
 * launches its screen from a plain Activity, then builds the activity from the Intent that
 * started(...) returns for that class, so the screen gets the extras it was launched with. The
 * player only advances when the main looper's clock is moved, so every wait on player state goes
 * through ticked() first. Backend.use and Backend.done run once around the whole class.
 */
package com.zalmevik.hiclass.activity;

import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static com.zalmevik.hiclass.activity.Courses.C;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.player.MediaModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The audio player (a class's audio material, as OffClassDetailActivity opens it) and
 * the fullscreen player (a live lesson's replay, as LiveAdapter opens it), on the stand-in's media host.
 * Under Robolectric the player runs straight through: a test takes READY or ENDED, pauses, goes back
 * to 0, then seeks.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayersTest {

    @BeforeClass
    public static void up() {
        Backend.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    /**
     * ENDED counts as loaded as well, because with the clock running a short clip can reach its
     * end between two polls and never be seen in READY.
     */
    static boolean loaded(Player p) {
        return p.getPlaybackState() == Player.STATE_READY || p.getPlaybackState() == Player.STATE_ENDED;
    }

    /** Lets the clock run on (the player's own thread works on it, as a device's would). */
    static boolean ticked() {
        // Always returns true so that it can lead an && chain inside waitFor: each poll moves the
        // clock 10 ms before the real condition is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        return true;
    }

    static MotionEvent touch(int action, float x, float y) {
        // Down time 0, event time now, meta state 0; x and y are in the receiving view's own
        // pixels.
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @Test
    public void audioMaterialPlaysPausesAndSeeks() throws Exception {
        // The nanoTime path gives each run its own file; wav(2) is the 2-second clip whose
        // midpoint the drag below aims for.
        String url = C.putFile("/m/material/" + System.nanoTime() + ".wav", Courses.wav(2));
        AudioPlayActivity.start(Robolectric.setupActivity(Activity.class), url);
        // Building from the recorded Intent gives the activity the URL extra that
        // AudioPlayActivity.start put there.
        AudioPlayActivity audio = Robolectric.buildActivity(AudioPlayActivity.class, started(AudioPlayActivity.class)).setup().get();
        PlayerView view = audio.findViewById(R.id.video_player);
        Player p = view.getPlayer();
        waitFor(() -> ticked() && loaded(p));
        assertEquals(Uri.parse(url), p.getCurrentMediaItem().playbackProperties.uri);
        assertTrue(p.getPlayWhenReady());
        // The swipe-seek overlay used on the replay screen stays hidden on the audio screen.
        assertEquals(View.GONE, audio.findViewById(R.id.ll_progress_control).getVisibility());

        // the player's own pause button, back to 0, then the seek bar dragged to its middle (1 s of 2)
        view.findViewById(R.id.exo_pause).performClick();
        assertFalse(p.getPlayWhenReady());
        p.seekTo(0);
        // The time bar has width 0 until the controller is shown and laid out, so the wait checks
        // its width as well as READY.
        view.showController();
        DefaultTimeBar bar = view.findViewById(R.id.exo_progress);
        waitFor(() -> ticked() && bar.getWidth() > 0 && p.getPlaybackState() == Player.STATE_READY);
        // Middle of the bar: on a 2000 ms clip, x = width / 2 maps to about 1000 ms, and the wait
        // allows 150 ms on either side.
        float x = bar.getWidth() / 2f;
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
        waitFor(() -> Math.abs(p.getCurrentPosition() - 1000) < 150);
        // The seek moves the position without resuming playback.
        assertFalse(p.getPlayWhenReady());
    }

    @Test
    public void liveReplayPlaysPausesAndSeeks() throws Exception {
        // A 10-second clip, so the 4 s seek below stays inside it.
        String url = C.putFile("/m/replay/" + System.nanoTime() + ".wav", Courses.wav(10));
        MediaModel lesson = new MediaModel();
        lesson.setUrl480P(url);
        lesson.setId(88);
        ArrayList<MediaModel> list = new ArrayList<>();
        list.add(lesson);
        // The title passed here is expected back in the player's tv_title.
        FullscreenVideoPlayActivity.start(Robolectric.setupActivity(Activity.class), "安全生产直播", list);
        ActivityController<FullscreenVideoPlayActivity> c = Robolectric.buildActivity(FullscreenVideoPlayActivity.class,
                started(FullscreenVideoPlayActivity.class)).setup();
        FullscreenVideoPlayActivity replay = c.get();
        // the first time, the gesture help stands over a held player; a tap on it plays
        if (replay.findViewById(R.id.iv_video_control_helper).getVisibility() == View.VISIBLE) {
            replay.findViewById(R.id.iv_video_control_helper).performClick();
        }
        // Both overlays are conditional, so each is clicked through only when it shows.
        if (replay.findViewById(R.id.ll_not_wifi).getVisibility() == View.VISIBLE) {
            replay.findViewById(R.id.tv_continue).performClick();
        }
        PlayerView view = replay.findViewById(R.id.video_player);
        Player p = view.getPlayer();
        waitFor(() -> ticked() && loaded(p));
        assertEquals(Uri.parse(url), p.getCurrentMediaItem().playbackProperties.uri);
        assertTrue(p.getPlayWhenReady());
        assertEquals("安全生产直播", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());

        // paused at 0, a drag to the right holds the player and seeks 2 s a pixel; lifting the finger plays
        p.setPlayWhenReady(false);
        p.seekTo(0);
        waitFor(() -> ticked() && p.getPlaybackState() == Player.STATE_READY);
        // The swipe gesture lives in the PlayerView's OnTouchListener, so events are handed to it
        // directly instead of dispatched through the view tree.
        View.OnTouchListener gesture = shadowOf(view).getOnTouchListener();
        gesture.onTouch(view, touch(MotionEvent.ACTION_DOWN, 10, 100));
        gesture.onTouch(view, touch(MotionEvent.ACTION_MOVE, 20, 100));
        gesture.onTouch(view, touch(MotionEvent.ACTION_MOVE, 12, 100));
        // Worked: down at x=10, then 20, then 12; the seek follows the net offset from the down
        // point, 12 − 10 = 2 px × 2 s = 4000 ms, not the 18 px of movement, which would give 36 s.
        assertEquals(4000, p.getCurrentPosition());
        assertFalse(p.getPlayWhenReady());
        // 4000 ms shows as mm:ss, "00:04".
        assertEquals("00:04", ((TextView) view.findViewById(R.id.tv_target_time)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_progress_control).getVisibility());
        gesture.onTouch(view, touch(MotionEvent.ACTION_UP, 12, 100));
        assertTrue(p.getPlayWhenReady());
        assertEquals(View.GONE, view.findViewById(R.id.ll_progress_control).getVisibility());
        assertFalse(view.findViewById(R.id.tv_target_time).isShown());

        // leaving the screen pauses the player
        c.pause();
        assertFalse(p.getPlayWhenReady());
    }

    @Test
    public void liveReplayComesBackAfterProcessDeath() throws Exception {
        MediaModel lesson = new MediaModel();
        lesson.setUrl480P(C.putFile("/m/replay/" + System.nanoTime() + ".wav", Courses.wav(10)));
        FullscreenVideoPlayActivity.start(Robolectric.setupActivity(Activity.class), "安全生产直播", new ArrayList<>(java.util.Collections.singletonList(lesson)));
        ActivityController<FullscreenVideoPlayActivity> c = Robolectric.buildActivity(FullscreenVideoPlayActivity.class, started(FullscreenVideoPlayActivity.class)).setup();
        // Emptying the static sMedias and sTitle leaves the Intent extras as the only source, so
        // recreate() shows whether the screen rebuilds its title and list from them.
        org.robolectric.util.ReflectionHelpers.setStaticField(FullscreenVideoPlayActivity.class, "sMedias", new ArrayList<>()); // the process dies, the system keeps the intent
        org.robolectric.util.ReflectionHelpers.setStaticField(FullscreenVideoPlayActivity.class, "sTitle", null);
        c.recreate();
        PlayerView view = c.get().findViewById(R.id.video_player);
        assertEquals("安全生产直播", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        // A current media item shows the lesson list was read back from the extras as well as the
        // title.
        waitFor(() -> view.getPlayer().getCurrentMediaItem() != null);
    }
}
