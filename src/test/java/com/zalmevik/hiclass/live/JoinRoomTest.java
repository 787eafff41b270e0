/*
 * Exercises the path from a row in the live tab's ongoing list into a classroom screen. Setup
 * builds five ongoing lessons, 8001 to 8005, and one that starts a day later. Each is backed by a
 * room whose type number, password, closed flag or livetype decides what a tap does. Tests tap
 * rows by position and check which activity starts, which dialog or toast appears, and, for the
 * live room, that the teacher participant sees the student join and leave.
 */
package com.zalmevik.hiclass.live;

import static com.zalmevik.edu.hiclass.Backend.STAND_IN;
import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static com.zalmevik.hiclass.live.Classroom.ROOM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldatia.ui.LiveActivity;
import com.daldatia.ui.OneToManyActivity;
import com.daldatia.ui.OneToOneActivity;
import com.daldatia.ui.PermissionCheckActivity;
import com.daldatia.ui.PseudoLiveActivity;
import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.fragment.HomeLiveFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gardavex.room.CHRoomInterface;

/** Joining a lesson's classroom from the live tab, and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class JoinRoomTest {
    /**
     * Row positions follow the order in which lessons adds them, as the tests rely on: 0 is 8001
     * and 4 is 8005.
     */
    private RecyclerView ongoing;
    /**
     * Kept so a test can switch the tab's pager and then read another tab's list.
     */
    private HomeLiveFragment live;

    @BeforeClass
    public static void up() throws Exception {
        Classroom.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    @Before
    public void lessons() {
        Classroom.fresh();
        long now = STAND_IN.now();
        // Cleared first so lessons from an earlier test cannot shift the row positions.
        STAND_IN.liveLessons.clear();
        for (String room : new String[]{"8001", "8002", "8003", "8004", "8005"}) {
            // From now - 600 to now + 3600 seconds, so each lesson is running and lands in the
            // ongoing tab.
            STAND_IN.addLiveLesson("课堂" + room, "王老师", now - 600, now + 3600, room);
        }
        // Starts 86400 seconds, a day, ahead, so it goes to the upcoming tab, where
        // passwordDialogAndErrorDialogs taps it.
        STAND_IN.addLiveLesson("明天的直播", "王老师", now + 86400, now + 90000, "8009");
        // One room per ongoing lesson. roomTypeChoosesTheScreen checks that 0 (8002) opens
        // OneToOneActivity and that livetype 2 (8005) opens PseudoLiveActivity.
        ROOM.addRoom("8001", "直播课", 4);
        ROOM.addRoom("8002", "一对一", 0);
        // Password 1234 is keyed by 2, the number the tests give pupil participants.
        ROOM.addRoom("8003", "小班课", 3).passwords.put(2, "1234");
        ROOM.addRoom("8004", "已关闭的教室", 3).closed = true;
        ROOM.addRoom("8005", "录播转直播", 4).livetype = 2;
    }

    /** Logs in, opens the live tab and keeps its ongoing list. */
    private void liveTab() throws Exception {
        live = Classroom.liveTab("join");
        ongoing = LiveListTest.rows(live, 0);
    }

    private void click(int row) throws Exception {
        ongoing.scrollToPosition(row);
        // Scrolling lays rows out only when the main looper runs, so it is idled 100 ms, and the
        // row's holder is awaited before the click.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        waitFor(() -> ongoing.findViewHolderForAdapterPosition(row) != null);
        ongoing.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    @Test
    public void liveRoomThroughDeviceCheckThenLeave() throws Exception {
        // The teacher is added before entering, so the student's join reaches its events.
        CHRoomInterface.Participant teacher = CHRoomInterface.addParticipant("8001", "t1", "王老师", 0);
        liveTab();
        click(0);
        // The tap only records a launch; started gives back the launched intent, and a real
        // activity is built from it.
        ActivityController<PermissionCheckActivity> check = Robolectric.buildActivity(PermissionCheckActivity.class,
                started(PermissionCheckActivity.class)).setup();
        show("device check", check.get());
        check.get().findViewById(R.id.bt_pc_btn1).performClick(); // start: the speaker
        check.get().findViewById(R.id.bt_pc_btn1).performClick(); // heard it: camera and mic granted, the report
        show("device report", check.get());
        check.get().findViewById(R.id.bt_pc_btn1).performClick(); // go on
        // The check screen is paused and stopped by hand before the room activity is built from
        // the intent it launched.
        check.pause().stop();
        ActivityController<LiveActivity> room = Robolectric.buildActivity(LiveActivity.class, started(LiveActivity.class)).setup();
        waitFor(() -> teacher.events.stream().anyMatch(e -> e.startsWith("userJoined:")));
        show("live room", room.get());

        // Back in the room asks before leaving; confirming must finish the activity, after which
        // the teacher has a userLeft event.
        room.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog signOut = ShadowDialog.getLatestDialog();
        assertTrue(signOut.isShowing());
        signOut.findViewById(R.id.btn_dialog_sure).performClick();
        waitFor(() -> room.get().isFinishing());
        assertTrue(teacher.events.stream().anyMatch(e -> e.startsWith("userLeft:")));
    }

    @Test
    public void roomTypeChoosesTheScreen() throws Exception {
        liveTab();
        // Row 1 is 8002. Before the speaker check is marked passed, the tap starts
        // PermissionCheckActivity; after it, the same tap goes straight to OneToOneActivity.
        click(1);
        started(PermissionCheckActivity.class); // device check not passed yet: room opens after it
        Classroom.speakerChecked();
        click(1);
        started(OneToOneActivity.class);
        // Row 4 is 8005, whose livetype 2 leads to PseudoLiveActivity.
        click(4);
        started(PseudoLiveActivity.class);
    }

    @Test
    public void passwordDialogAndErrorDialogs() throws Exception {
        Classroom.speakerChecked();
        liveTab();
        // Row 2 is 8003, which asks for a password; the wrong one, 0000, brings a second dialog
        // reading 密码错误.
        click(2);
        // ShadowDialog only reports the latest dialog, so each new dialog is told apart from the
        // previous one by identity.
        Dialog pwd = waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        ((EditText) pwd.findViewById(R.id.et_dialog_pwd)).setText("0000");
        pwd.findViewById(R.id.btn_dialog_sure).performClick();
        Dialog wrong = waitFor(() -> ShadowDialog.getLatestDialog() != pwd ? ShadowDialog.getLatestDialog() : null);
        assertEquals("密码错误", ((TextView) wrong.findViewById(R.id.tv_dialog_message)).getText().toString());
        wrong.dismiss();
        // After the error is dismissed, a new tap shows a fresh dialog, and 1234 matches the
        // room's password, so OneToManyActivity starts.
        click(2);
        Dialog again = waitFor(() -> ShadowDialog.getLatestDialog() != wrong ? ShadowDialog.getLatestDialog() : null);
        ((EditText) again.findViewById(R.id.et_dialog_pwd)).setText("1234");
        again.findViewById(R.id.btn_dialog_sure).performClick();
        started(OneToManyActivity.class);

        // Row 3 is 8004, marked closed, which shows 房间已关闭 instead of entering.
        click(3);
        Dialog closed = waitFor(() -> ShadowDialog.getLatestDialog() != again ? ShadowDialog.getLatestDialog() : null);
        assertEquals("房间已关闭", ((TextView) closed.findViewById(R.id.tv_dialog_message)).getText().toString());
        closed.dismiss();
        // Toasts are reset so the latest toast read below can only come from the upcoming lesson's
        // tap.
        ShadowToast.reset();
        ((androidx.viewpager.widget.ViewPager) live.getView().findViewById(R.id.vp_content)).setCurrentItem(1);
        ongoing = LiveListTest.rows(live, 1); // the upcoming tab
        click(0);
        assertEquals("未开始", waitFor(ShadowToast::getTextOfLatestToast));
    }
}
