package com.zalmevik.hiclass.live;

import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static com.zalmevik.hiclass.live.Classroom.ROOM;
import static com.zalmevik.hiclass.live.LiveRoomTest.text;
import static com.zalmevik.hiclass.live.TeacherRoomTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldatia.ui.OneToOneActivity;
import com.daldatia.view.video.CHVideoView;
import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import gardavex.room.CHRoomInterface;
import stubs.server.RoomStandIn;

/** In a one-to-one class (room type 0): the teacher in OneToOneActivity through the class list, the pupil the other side. */
@RunWith(RobolectricTestRunner.class)
public class OneToOneRoomTest {
    /**
     * Participant "s1", added after the activity opens; its events list holds strings such as
     * "setProperty:s1:{...}" or "delMsg:ClassBegin", which the tests match exactly or by prefix.
     */
    private CHRoomInterface.Participant pupil;
    private OneToOneActivity room;
    /**
     * Reassigned by enterAsPupil and secondRoomTakesItsWhiteboardRatio, so leave after the test
     * always receives the screen that is open last.
     */
    private org.robolectric.android.controller.ActivityController<OneToOneActivity> screen;
    private RoomStandIn.Room classroom;
    /**
     * The local user's id, taken from Classroom.me() or Classroom.classBegun. It is spliced into
     * expected events such as "userLeft:" + me.
     */
    private String me;

    /**
     * Runs once before every test in the class, while down runs Backend.done once after all of
     * them.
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
    public void enter() throws Exception {
        // The order matters. State is reset first, then the room and its files exist before teach
        // opens the activity. The pupil joins only once the screen is up, and the final idle runs
        // the main-looper tasks that this queued.
        Classroom.fresh();
        Classroom.speakerChecked();
        // Room type 0 here, while TeacherRoomTest builds its room with type 3.
        classroom = ROOM.addRoom("8401", "一对一", 0);
        classroom.passwords.put(0, "t456"); // a teacher joins with the room's password
        Classroom.file(classroom, "21", "讲义.pdf", 2, "/upload/8401/21.pdf", 0);
        Classroom.file(classroom, "22", "听力.mp3", 1, "/upload/8401/22.mp3", 0);
        screen = Classroom.teach(classroom, "李老师", "小红", "英语", "一对一辅导", OneToOneActivity.class);
        room = screen.get();
        me = Classroom.me();
        // The pupil joins with role 2; in the pupil-side tests the teacher "t1" joins with role 0.
        pupil = CHRoomInterface.addParticipant("8401", "s1", "小红", 2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void leave() {
        Classroom.leave(screen);
    }

    private void beginClass() throws Exception {
        Classroom.beginClass(room, pupil, classroom);
    }

    private void onStage() throws Exception {
        // Simulates the pupil setting its own publishstate to 1 for "__all", then waits until a
        // tile for "s1" exists.
        pupil.changeUserProperty("s1", "__all", new HashMap<>(Map.of("publishstate", 1)));
        waitFor(() -> tile("s1"));
    }

    private CHVideoView tile(String peerId) {
        // Searching only under root_view keeps the hidden pop-column copies out, and the result
        // can be null with no wait; callers wrap it in waitFor.
        return Classroom.tile(room.findViewById(R.id.root_view), peerId); // the tiles, not the hidden pop copies
    }

    /** Clicks the tile of peerId, then the item labelled label in its tools bar. */
    private void tileTool(String peerId, int label) throws Exception {
        Classroom.tileTool(room, tile(peerId), label);
    }

    @Test
    public void startAndEndTheClass() throws Exception {
        // The same button starts and ends the class, and its label switches from "上课" to "下课".
        TextView begin = room.findViewById(R.id.v_class_begin);
        assertEquals("上课", begin.getText().toString());
        beginClass();
        assertEquals("下课", begin.getText().toString());
        TextView time = room.findViewById(R.id.tv_class_time);
        // Advancing the paused main-looper clock by 3 seconds lets the class timer tick, so the
        // clock no longer reads "00:00:00".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals("00:00:00", time.getText().toString());
        begin.performClick();
        waitFor(() -> pupil.events.contains("delMsg:ClassBegin"));
        waitFor(() -> classroom.over);
        waitFor(() -> pupil.events.contains("userLeft:" + me));
        waitFor(() -> room.isFinishing());
    }

    @Test
    public void chatBothWays() throws Exception {
        room.findViewById(R.id.iv_ctrl_msg).performClick();
        View chat = room.findViewById(R.id.chat_layout);
        assertEquals(View.VISIBLE, chat.getVisibility());
        ((EditText) chat.findViewById(R.id.et_chat_view_input)).setText("请打开课本");
        chat.findViewById(R.id.tv_chat_view_send).performClick();
        waitFor(() -> pupil.events.contains("chat:" + me + ":请打开课本"));
        // The incoming message carries the sender map (id and nickname) and the time, as the chat
        // list expects for a received text.
        pupil.sendMessage("老师我打开了", "__all", new HashMap<>(Map.of("msgtype", "text", "time", "10:00",
                "sender", Map.of("id", "s1", "nickname", "小红"))));
        RecyclerView rows = chat.findViewById(R.id.rv_chat_list);
        // row waits until some bound row of the list shows this text.
        row(rows, "老师我打开了");
    }

    @Test
    public void whiteboardStrokeReachesThePupil() throws Exception {
        beginClass();
        View draw = room.findViewById(R.id.ys_draw_view);
        Classroom.stroke(draw, pupil);
        text(draw, "清空").performClick();
        // Clearing the board publishes a SharpsChange whose data holds "eventType":"clearEvent".
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.startsWith("pubMsg:SharpsChange:") && e.contains("\"eventType\":\"clearEvent\"")));
    }

    @Test
    public void rosterStageChatAndKick() throws Exception {
        beginClass();
        room.findViewById(R.id.iv_ctrl_roster).performClick();
        RecyclerView roster = Backend.popup().getContentView().findViewById(R.id.rv_roster);
        // The roster is read from the current popup, and the pupil's row is found by nickname.
        View row = row(roster, "小红");
        row.findViewById(R.id.fl_publish).performClick();
        waitFor(() -> pupil.events.contains("setProperty:s1:{\"publishstate\":1}"));
        waitFor(() -> tile("s1")); // the pupil's tile fills
        row.findViewById(R.id.fl_chat).performClick();
        waitFor(() -> pupil.events.contains("setProperty:s1:{\"disablechat\":true}"));
        row.findViewById(R.id.fl_kick).performClick();
        // Kicking asks for confirmation, and clicking the dialog's sure button sends the eviction
        // that the pupil sees as "evicted:1".
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
        waitFor(() -> pupil.events.contains("evicted:1"));
        waitFor(() -> tile("s1") == null);
    }

    @Test
    public void tileControlsAndTrophy() throws Exception {
        beginClass();
        onStage();
        tileTool("s1", R.string.tools_trophy);
        // A trophy raises giftnumber to 1, and the tile's gift label must then read "1".
        waitFor(() -> pupil.events.contains("setProperty:s1:{\"giftnumber\":1}"));
        waitFor(() -> "1".equals(tile("s1").getTvGift().getText().toString()));
        // After the mic is taken down, the pupil's tile must disappear.
        Classroom.drawMicDown(room, room.findViewById(R.id.root_view), pupil);
        waitFor(() -> tile("s1") == null);
        tileTool(me, R.string.tools_mirror); // the teacher's own tile
        waitFor(() -> pupil.events.contains("setProperty:" + me + ":{\"isVideoMirror\":true}"));
    }

    @Test
    public void classToolsReachThePupil() throws Exception {
        beginClass();
        onStage();
        Classroom.classTools(room, pupil, "小红");
    }

    @Test
    public void videoAndNestedLayouts() throws Exception {
        beginClass();
        onStage();
        // The whiteboard view is kept across the three layout switches. The video layout hides it,
        // the nested layout shows it again, and the around layout is only checked for its
        // published message.
        View board = room.findViewById(R.id.whiteboard);
        room.findViewById(R.id.iv_ctrl_layout).performClick();
        text(Backend.popup().getContentView(), room.getString(R.string.layout_video)).performClick();
        waitFor(() -> pupil.events.contains("pubMsg:SetRoomLayout:{\"roomLayout\":\"videoLayout\"}"));
        waitFor(() -> board.getVisibility() == View.GONE);
        room.findViewById(R.id.iv_ctrl_layout).performClick();
        text(Backend.popup().getContentView(), room.getString(R.string.layout_nested)).performClick();
        waitFor(() -> pupil.events.contains("pubMsg:SetRoomLayout:{\"roomLayout\":\"nestedLayout\"}"));
        waitFor(() -> board.getVisibility() == View.VISIBLE);
        room.findViewById(R.id.iv_ctrl_layout).performClick();
        text(Backend.popup().getContentView(), room.getString(R.string.layout_around)).performClick();
        waitFor(() -> pupil.events.contains("pubMsg:SetRoomLayout:{\"roomLayout\":\"aroundLayout\"}"));
    }

    @Test
    public void sharedScreenShowsAndGoes() throws Exception {
        beginClass();
        onStage();
        pupil.shareScreen(true);
        waitFor(() -> room.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof com.daldatia.fragment.ScreenFragment));
        // While a screen is shared, the pop_video column becomes visible; it goes back to GONE
        // once sharing stops.
        assertEquals(View.VISIBLE, room.findViewById(R.id.pop_video).getVisibility()); // the tiles go to the pop column
        pupil.shareScreen(false);
        waitFor(() -> room.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof com.daldatia.fragment.ScreenFragment));
        assertEquals(View.GONE, room.findViewById(R.id.pop_video).getVisibility());
    }

    /** Leaves the teacher's room and joins room 8402 as a pupil through the live list; returns the teacher there. */
    private CHRoomInterface.Participant enterAsPupil() throws Exception {
        // The teacher's screen is closed first. The live lesson and the teacher "t1" in room 8402
        // exist before the pupil opens the first row of the "one" live tab. classBegun returns the
        // pupil's own id.
        leave();
        Classroom.liveLesson("一对一直播", "李老师", "8402", "一对一", 0);
        CHRoomInterface.Participant teacher = CHRoomInterface.addParticipant("8402", "t1", "李老师", 0);
        screen = Classroom.open(LiveListTest.rows(Classroom.liveTab("one"), 0), OneToOneActivity.class);
        room = screen.get();
        me = Classroom.classBegun(teacher);
        shadowOf(Looper.getMainLooper()).idle();
        return teacher;
    }

    /** After a 16:9 room, a pupil's room with a 4:3 whiteboard lays the whiteboard out 4:3. */
    @Test
    public void secondRoomTakesItsWhiteboardRatio() throws Exception {
        // The teacher's room from enter is closed, and a 4:3 room 8403 is opened from the "ratio"
        // live tab.
        leave();
        RoomStandIn.Room square = Classroom.liveLesson("四比三", "李老师", "8403", "四比三", 0);
        square.widRatio = 4;
        square.hidRatio = 3;
        screen = Classroom.open(LiveListTest.rows(Classroom.liveTab("ratio"), 0), OneToOneActivity.class);
        View board = screen.get().findViewById(R.id.whiteboard);
        // Casting before dividing keeps the fraction; for example, 1280 / 960 gives 1.333, within
        // 0.01 of 4.0 / 3, where integer division would give 1.
        assertEquals(4.0 / 3, (double) board.getLayoutParams().width / board.getLayoutParams().height, 0.01);
    }

    @Test
    public void pupilAnswersAndMirrorsItsTile() throws Exception {
        CHRoomInterface.Participant teacher = enterAsPupil();
        // An Answer question with two options, where only "A" has isRight set to true.
        teacher.pubMsg("Answer", "Answer", "__all", "{\"options\":[{\"content\":\"A\",\"isRight\":true},{\"content\":\"B\",\"isRight\":false}]}",
                true, "ClassBegin", null, "");
        // Until the question arrives there may be no popup, so the lambda returns null and waitFor
        // keeps polling.
        View answer = waitFor(() -> Backend.popup() == null ? null : Backend.popup().getContentView().findViewById(R.id.ll_answer_options));
        ((android.view.ViewGroup) answer).getChildAt(0).performClick();
        Backend.popup().getContentView().findViewById(R.id.tv_answer_action).performClick();
        waitFor(() -> teacher.events.stream().anyMatch(e -> e.startsWith("pubMsg:AnswerGetResult:") && e.contains("\"A\":1")));
        // Dismissing the answer popup lets Backend.popup() return the tile's tools popup later on.
        Backend.popup().dismiss();

        // The teacher puts the pupil on stage; clicking the pupil's own tile then opens its tools
        // popup.
        teacher.changeUserProperty(me, "__all", new HashMap<>(Map.of("publishstate", 1)));
        waitFor(() -> tile(me)).performClick(); // the pupil's own tile
        text(Backend.popup().getContentView(), room.getString(R.string.tools_mirror)).performClick();
        waitFor(() -> teacher.events.contains("setProperty:" + me + ":{\"isVideoMirror\":true}"));
    }

    @Test
    public void pupilChatMutedForAllThenAlone() throws Exception {
        CHRoomInterface.Participant teacher = enterAsPupil();
        // The banner starts hidden. It shows for an all-room chat ban sent by pubMsg, hides once
        // that message is deleted, and shows again for a ban set only on this user through
        // disablechat.
        View disabled = room.findViewById(R.id.tv_chat_view_disable);
        assertEquals(View.GONE, disabled.getVisibility());
        teacher.pubMsg("LiveAllNoChatSpeaking", "LiveAllNoChatSpeaking", "__all", "{}", true, "ClassBegin", null, "");
        waitFor(() -> disabled.getVisibility() == View.VISIBLE);
        teacher.delMsg("LiveAllNoChatSpeaking", "LiveAllNoChatSpeaking", "__all", "");
        waitFor(() -> disabled.getVisibility() == View.GONE);
        teacher.changeUserProperty(me, "__all", new HashMap<>(Map.of("disablechat", true)));
        waitFor(() -> disabled.getVisibility() == View.VISIBLE);
    }

    @Test
    public void documentPageAndMp3() throws Exception {
        beginClass();
        RecyclerView files = Classroom.files(room);
        row(files, "讲义").findViewById(R.id.fl_action_type).performClick();
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.startsWith("pubMsg:ShowPage:") && e.contains("\"fileid\":\"21\"")));
        row(files, "听力").findViewById(R.id.fl_action_type).performClick();
        // Playing the MP3 injects a stream whose URL ends with "/upload/8401/22-1.mp3:0", and the
        // MP3 controller then shows.
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.startsWith("injectStream:") && e.endsWith("/upload/8401/22-1.mp3:0")));
        waitFor(() -> room.findViewById(R.id.ys_mp3_controller).getVisibility() == View.VISIBLE);
    }
}
