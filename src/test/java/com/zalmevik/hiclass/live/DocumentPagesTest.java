/*
 * Drives two classroom screens under Robolectric and checks both what another participant receives
 * and what the screen shows. The first test opens a lesson with a three-page document as the
 * teacher and begins the class. It then shows the document and turns its pages with the arrow
 * buttons, each time waiting for a ShowPage message at the pupil, the page picture in the
 * whiteboard cache and the "n / 3" counter. The second test opens a live lesson holding a video
 * file and waits for the warm-up fragment and a movie notice; it then publishes ClassBegin from a
 * teacher participant and expects the fragment removed and the video container hidden.
 */
package com.zalmevik.hiclass.live;

import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static com.zalmevik.hiclass.live.Classroom.ROOM;
import static com.zalmevik.hiclass.live.TeacherRoomTest.find;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldatia.fragment.CHLiveWarmVideoFragment;
import com.daldatia.fragment.DocPageFragment;
import com.daldatia.ui.LiveActivity;
import com.daldatia.ui.OneToManyActivity;
import com.gardavex.whiteboardsdk.utils.FileDownLoad;
import com.ralvovo.manage.NoticeManager;
import com.ralvovo.manage.MultiWhiteboardManager;
import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import gardavex.room.CHRoomInterface;
import stubs.server.RoomStandIn;

/** A document's pages turned by the teacher, and a live room's warm-up video. */
@RunWith(RobolectricTestRunner.class)
public class DocumentPagesTest {
    /**
     * JUnit makes a fresh instance for each test, so this is null if a test fails before opening
     * its screen; leave hands whatever is here to Classroom.leave.
     */
    private ActivityController<? extends Activity> screen;

    /**
     * Runs once before both tests, and down runs once after both; per-test resets happen in
     * permissions instead.
     */
    @BeforeClass
    public static void up() throws Exception {
        Classroom.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    @Before
    public void permissions() {
        Classroom.fresh();
        Classroom.speakerChecked();
    }

    /**
     * Runs after each test even when it fails, so the screen a test opened is closed before the
     * next test starts.
     */
    @After
    public void leave() {
        Classroom.leave(screen);
    }

    /** The page picture of fileid's page n once downloaded into the whiteboard's cache (read whole), else null. */
    private static java.awt.image.BufferedImage page(String fileid, int n) {
        // listFiles gives null when the cache directory does not exist yet; the loop condition
        // treats that like no match, so the method returns null.
        File[] files = FileDownLoad.getCacheDir(RuntimeEnvironment.getApplication()).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // Matched by suffix: for fileid "31" and n 2, the file name must end in "31-2.jpg".
            if (files[i].getName().endsWith(fileid + "-" + n + ".jpg")) {
                try {
                    return javax.imageio.ImageIO.read(files[i]);
                } catch (java.io.IOException e) {
                    return null; // still being written
                }
            }
        }
        return null;
    }

    @Test
    public void teacherTurnsTheDocumentPages() throws Exception {
        // The serial links the room added to ROOM, the file's upload path and the pupil
        // participant added below.
        String serial = "8301";
        RoomStandIn.Room classroom = ROOM.addRoom(serial, "翻页课", 3);
        // The password is keyed by 0, the same number the tests pass when adding a teacher
        // participant.
        classroom.passwords.put(0, "t123");
        // A pptx with id 31 and 3 pages; that page count is what the counter later shows as the
        // total in "1 / 3".
        Classroom.file(classroom, "31", "三角形.pptx", 3, "/upload/" + serial + "/31.jpg", 0);
        ActivityController<OneToManyActivity> controller = Classroom.teach(classroom, "李老师", "小红", "数学", "第二课时", OneToManyActivity.class);
        screen = controller;
        OneToManyActivity room = controller.get();
        Classroom.me();
        // The pupil's events list records what reaches it as strings such as pubMsg:<name>:<json>,
        // which the waits below match.
        CHRoomInterface.Participant pupil = CHRoomInterface.addParticipant(serial, "s2", "小红", 2);
        // The class is begun before the document is shown, and the wait checks the exact
        // ClassBegin body the pupil receives.
        room.findViewById(R.id.v_class_begin).performClick();
        waitFor(() -> pupil.events.contains("pubMsg:ClassBegin:{\"recordchat\":true}"));

        RecyclerView files = Classroom.files(room);
        // Tapping the file row's action control shows the document; success is seen at the pupil
        // as a ShowPage message naming fileid 31.
        TeacherRoomTest.row(files, "三角形").findViewById(R.id.fl_action_type).performClick();
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.startsWith("pubMsg:ShowPage:") && e.contains("\"fileid\":\"31\"")));
        // The first page must be both in the cache and readable by ImageIO before its width can be
        // checked.
        assertEquals(320, waitFor(() -> page("31", 1)).getWidth()); // the stand-in's page picture
        // The page counter lives in a PagesView inside the whiteboard's current window and is
        // found by type with TeacherRoomTest.find.
        View window = waitFor(() -> MultiWhiteboardManager.getInstance().getCurrentWindow());
        com.ralvovo.viewUi.PagesView pages = waitFor(() -> find(window, com.ralvovo.viewUi.PagesView.class));
        TextView number = pages.findViewById(R.id.page_tv_nums);
        waitFor(() -> "1 / 3".equals(number.getText().toString()));

        // Right arrow to page 2: the pupil's currpage 2 message, the page-2 picture and the
        // counter are each awaited on their own.
        pages.findViewById(R.id.page_iv_right).performClick();
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.startsWith("pubMsg:ShowPage:") && e.contains("\"currpage\":2")));
        waitFor(() -> page("31", 2));
        waitFor(() -> "2 / 3".equals(number.getText().toString()));
        // A second right arrow reaches the last page, 3 / 3, and its picture is awaited before the
        // left arrow goes back.
        pages.findViewById(R.id.page_iv_right).performClick();
        waitFor(() -> "3 / 3".equals(number.getText().toString()));
        waitFor(() -> page("31", 3));
        pages.findViewById(R.id.page_iv_left).performClick();
        waitFor(() -> "2 / 3".equals(number.getText().toString()));
        // Going back to page 2 sends another ShowPage with currpage 2, so such messages must
        // number 2: one from the forward turn and one from the backward turn.
        waitFor(() -> pupil.events.stream().filter(e -> e.startsWith("pubMsg:ShowPage:") && e.contains("\"currpage\":2")).count() == 2);
        Backend.show("page 2 of 3", room);
    }

    @Test
    public void warmUpVideoPlaysUntilTheClassBegins() throws Exception {
        String serial = "8302";
        RoomStandIn.Room live = Classroom.liveLesson("暖场直播", "王老师", serial, "暖场课", 4);
        live.chairmancontrol = "00000001";
        // A one-page mp4 with id 41 uploaded at /upload/8302/41.mp4; the assertion below expects
        // the screen to ask for 41-1.mp4.
        Classroom.file(live, "41", "暖场.mp4", 1, "/upload/" + serial + "/41.mp4", 2);
        CHRoomInterface.Participant teacher = CHRoomInterface.addParticipant(serial, "t2", "王老师", 0);
        // Every notice with id 40 is recorded with its args; CopyOnWriteArrayList lets the waits
        // stream the list while notices are still being added.
        List<Object[]> movies = new CopyOnWriteArrayList<>();
        NoticeManager.NotificationCenterDelegate movieStates = (id, args) -> movies.add(args);
        // NoticeManager is a singleton, so the observer is registered before the screen opens and
        // removed in finally even when a wait fails.
        NoticeManager.getInstance().addObserver(40, movieStates);
        try {
            ActivityController<LiveActivity> controller = Classroom.open(LiveListTest.rows(Classroom.liveTab("warm"), 0), LiveActivity.class);
            screen = controller;
            LiveActivity room = controller.get();
            // The warm-up fragment is a child of DocPageFragment, so it is looked up in that
            // fragment's child manager; fragment only returns one whose view exists.
            DocPageFragment doc = waitFor(() -> LiveListTest.fragment(room.getSupportFragmentManager().getFragments(), DocPageFragment.class));
            CHLiveWarmVideoFragment warm = waitFor(() -> LiveListTest.fragment(doc.getChildFragmentManager().getFragments(), CHLiveWarmVideoFragment.class));
            // Keeps the first recorded notice whose args[1] is 710 and takes its args[0] as the
            // movie url.
            String url = waitFor(() -> movies.stream().filter(a -> (Integer) a[1] == 710).map(a -> (String) a[0]).findFirst().orElse(null));
            // The url goes through HttpConfig.standInUrl before the comparison and must end in
            // 41-1.mp4, meaning file 41, a dash, then page 1.
            assertEquals(ROOM.baseUrl() + "/upload/" + serial + "/41-1.mp4", com.ju.lib.datacommunication.network.http.HttpConfig.standInUrl(url));
            assertEquals(View.VISIBLE, doc.getView().findViewById(com.daldatia.R.id.video_container).getVisibility());

            // ClassBegin from the teacher ends the warm-up: a notice with the same url and 713
            // must follow, the fragment must leave and the container must become GONE.
            teacher.pubMsg("ClassBegin", "ClassBegin", "__all", "{\"recordchat\":true}", true, null, null, "");
            waitFor(() -> movies.stream().anyMatch(a -> url.equals(a[0]) && (Integer) a[1] == 713));
            waitFor(() -> !warm.isAdded());
            assertEquals(View.GONE, doc.getView().findViewById(com.daldatia.R.id.video_container).getVisibility());
        } finally {
            NoticeManager.getInstance().removeObserver(40, movieStates);
        }
    }
}
