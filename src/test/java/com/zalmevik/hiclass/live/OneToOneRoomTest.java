package com.zalmevik.hiclass.live;

import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.edu.hiclass.Backend.waitFor;
import static com.zalmevik.hiclass.live.Classroom.ROOM;
import static com.zalmevik.hiclass.live.LiveRoomTest.text;
import static com.zalmevik.hiclass.live.TeacherRoomTest.find;
import static com.zalmevik.hiclass.live.TeacherRoomTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltemex.SchoolExample;
import com.beltemex.activity.ClassListActivity;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import gardavex.room.CHRoomInterface;
import stubs.server.RoomStandIn;

/** Issue 8 in a one-to-one class (room type 0): the teacher in OneToOneActivity through the class list, the pupil the other side. */
@RunWith(RobolectricTestRunner.class)
public class OneToOneRoomTest {
    private static int uid = 500;
    private CHRoomInterface.Participant pupil;
    private OneToOneActivity room;
    private org.robolectric.android.controller.ActivityController<OneToOneActivity> screen;
    private RoomStandIn.Room classroom;
    private String me;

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
        CHRoomInterface.resetRooms();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        com.resources.utils.SPUtils.put(RuntimeEnvironment.getApplication(), "PermissionCheck", "isSpeakerChecked", true);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        RoomStandIn.SchoolUser teacher = ROOM.addSchoolUser(++uid, 2, "李老师", "t-pass");
        RoomStandIn.SchoolUser student = ROOM.addSchoolUser(++uid, 1, "小红", "s-pass");
        classroom = ROOM.addRoom("8401", "一对一", 0);
        classroom.passwords.put(0, "t456"); // a teacher joins with the room's password
        classroom.files.add(new HashMap<>(Map.of("fileid", "21", "filename", "讲义.pdf", "filetype", "pdf",
                "pagenum", 2, "swfpath", "/upload/8401/21.pdf", "isContentDocument", 0, "type", 0)));
        classroom.files.add(new HashMap<>(Map.of("fileid", "22", "filename", "听力.mp3", "filetype", "mp3",
                "pagenum", 1, "swfpath", "/upload/8401/22.mp3", "isContentDocument", 0, "type", 0)));
        ROOM.addLesson(today, "09:00", "10:00", "英语", "一对一辅导", teacher, "8401", student);

        Intent signedIn = new Intent(RuntimeEnvironment.getApplication(), SchoolExample.class).putExtra("host", "school.service.example")
                .putExtra("uid", teacher.uid).putExtra("usertype", 2).putExtra("organid", teacher.organid)
                .putExtra("username", teacher.username).putExtra("token", teacher.token).putExtra("key", teacher.key);
        SchoolExample host = Robolectric.buildActivity(SchoolExample.class, signedIn).setup().get();
        String day = Integer.parseInt(today.substring(8)) + "\n";
        waitFor(() -> text(host.getWindow().getDecorView(), day)).performClick();
        ClassListActivity list = Robolectric.buildActivity(ClassListActivity.class, started(ClassListActivity.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.class_item_enter).performClick();
        screen = Robolectric.buildActivity(OneToOneActivity.class, started(OneToOneActivity.class)).setup();
        room = screen.get();
        me = waitFor(() -> CHRoomInterface.getInstance().getMySelf()).peerId;
        pupil = CHRoomInterface.addParticipant("8401", "s1", "小红", 2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void leave() {
        CHRoomInterface.getInstance().leaveRoom();
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().stop().destroy();
    }

    private void beginClass() throws Exception {
        room.findViewById(R.id.v_class_begin).performClick();
        waitFor(() -> pupil.events.contains("pubMsg:ClassBegin:{\"recordchat\":true}"));
        waitFor(() -> classroom.started);
    }

    private void onStage() throws Exception {
        pupil.changeUserProperty("s1", "__all", new HashMap<>(Map.of("publishstate", 1)));
        waitFor(() -> tile("s1"));
    }

    private CHVideoView tile(String peerId) {
        return tileIn(room.findViewById(R.id.root_view), peerId); // the tiles, not the hidden pop copies
    }

    private static CHVideoView tileIn(View v, String peerId) {
        if (v instanceof CHVideoView && peerId.equals(((CHVideoView) v).getPeerId())) {
            return (CHVideoView) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            CHVideoView t = tileIn(((android.view.ViewGroup) v).getChildAt(i), peerId);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Clicks the tile of peerId, then the item labelled label in its tools bar. */
    private void tileTool(String peerId, int label) throws Exception {
        tile(peerId).performClick();
        text(Backend.popup().getContentView(), room.getString(label)).performClick();
    }

    /** Opens the toolbox and clicks the tool labelled text; returns the popup that opens then, if any. */
    private View tool(int text) {
        room.findViewById(R.id.iv_ctrl_tools).performClick();
        text(Backend.popup().getContentView(), room.getString(text)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return Backend.popup() == null ? null : Backend.popup().getContentView();
    }

    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void startAndEndTheClass() throws Exception {
        TextView begin = room.findViewById(R.id.v_class_begin);
        assertEquals("上课", begin.getText().toString());
        beginClass();
        assertEquals("下课", begin.getText().toString());
        TextView time = room.findViewById(R.id.tv_class_time);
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
        pupil.sendMessage("老师我打开了", "__all", new HashMap<>(Map.of("msgtype", "text", "time", "10:00",
                "sender", Map.of("id", "s1", "nickname", "小红"))));
        RecyclerView rows = chat.findViewById(R.id.rv_chat_list);
        row(rows, "老师我打开了");
    }

    @Test
    public void whiteboardStrokeReachesThePupil() throws Exception {
        beginClass();
        View draw = room.findViewById(R.id.ys_draw_view);
        text(draw, "画笔").performClick();
        View window = waitFor(() -> com.ralvovo.manage.MultiWhiteboardManager.getInstance().getCurrentWindow());
        View board = waitFor(() -> find(window, com.gardavex.whiteboardsdk.widget.BaseWhiteboard.class));
        touch(board, MotionEvent.ACTION_DOWN, 10, 10);
        touch(board, MotionEvent.ACTION_MOVE, 40, 30);
        touch(board, MotionEvent.ACTION_UP, 60, 50);
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.startsWith("pubMsg:SharpsChange:")));
        text(draw, "清空").performClick();
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.startsWith("pubMsg:SharpsChange:") && e.contains("\"eventType\":\"clearEvent\"")));
    }

    @Test
    public void rosterStageChatAndKick() throws Exception {
        beginClass();
        room.findViewById(R.id.iv_ctrl_roster).performClick();
        RecyclerView roster = Backend.popup().getContentView().findViewById(R.id.rv_roster);
        View row = row(roster, "小红");
        row.findViewById(R.id.fl_publish).performClick();
        waitFor(() -> pupil.events.contains("setProperty:s1:{\"publishstate\":1}"));
        waitFor(() -> tile("s1")); // the pupil's tile fills
        row.findViewById(R.id.fl_chat).performClick();
        waitFor(() -> pupil.events.contains("setProperty:s1:{\"disablechat\":true}"));
        row.findViewById(R.id.fl_kick).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
        waitFor(() -> pupil.events.contains("evicted:1"));
        waitFor(() -> tile("s1") == null);
    }

    @Test
    public void tileControlsAndTrophy() throws Exception {
        beginClass();
        onStage();
        tileTool("s1", R.string.tools_trophy);
        waitFor(() -> pupil.events.contains("setProperty:s1:{\"giftnumber\":1}"));
        waitFor(() -> "1".equals(tile("s1").getTvGift().getText().toString()));
        tileTool("s1", R.string.tools_draw);
        waitFor(() -> pupil.events.contains("setProperty:s1:{\"candraw\":true}"));
        tileTool("s1", R.string.tools_close_mic);
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.startsWith("setProperty:s1:{\"mic\":") && e.contains("\"mute\":1")));
        tileTool("s1", R.string.tools_down_stage);
        waitFor(() -> pupil.events.contains("setProperty:s1:{\"publishstate\":0}"));
        waitFor(() -> tile("s1") == null);
        tileTool(me, R.string.tools_mirror); // the teacher's own tile
        waitFor(() -> pupil.events.contains("setProperty:" + me + ":{\"isVideoMirror\":true}"));
    }

    @Test
    public void classToolsReachThePupil() throws Exception {
        beginClass();
        onStage();
        View answer = tool(R.string.tool_answer);
        ((android.view.ViewGroup) answer.findViewById(R.id.ll_answer_options)).getChildAt(0).performClick();
        answer.findViewById(R.id.tv_answer_action).performClick();
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.startsWith("pubMsg:Answer:") && e.contains("\"isRight\":true")));
        pupil.pubMsg("AnswerCommit", "c1", "__none", null, false, "Answer", "s1", "{\"type\":\"count\",\"actions\":{\"A\":1}}");
        TextView info = answer.findViewById(R.id.tv_answer_info);
        waitFor(() -> info.getText().toString().startsWith("已答 1 人  A: 1"));

        tool(R.string.tool_timer);
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.startsWith("pubMsg:timer:") && e.contains("\"time\":300")));
        waitFor(() -> Backend.popup() != null && Backend.popup().getContentView().findViewById(R.id.ys_time_room_view) != null);
        tool(R.string.tool_dice);
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.startsWith("pubMsg:Dice:") && e.contains("\"nickname\"")));

        View responder = tool(R.string.tool_responder);
        responder.findViewById(R.id.tv_responder_action).performClick();
        waitFor(() -> pupil.msgIds.get("Contest_v1"));
        pupil.pubMsg("ContestCommit", "k1", "__none", null, false, "Contest_v1", "s1", "{\"type\":\"sort\",\"modify\":0,\"actions\":{\"s1\":\"小红\"}}");
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.startsWith("pubMsg:ContestResult_v1:") && e.contains("\"peerId\":\"s1\"")));
    }

    @Test
    public void videoAndNestedLayouts() throws Exception {
        beginClass();
        onStage();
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
        assertEquals(View.VISIBLE, room.findViewById(R.id.pop_video).getVisibility()); // the tiles go to the pop column
        pupil.shareScreen(false);
        waitFor(() -> room.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof com.daldatia.fragment.ScreenFragment));
        assertEquals(View.GONE, room.findViewById(R.id.pop_video).getVisibility());
    }

    /** Leaves the teacher's room and joins room 8402 as a pupil through the live list; returns the teacher there. */
    private CHRoomInterface.Participant enterAsPupil() throws Exception {
        leave();
        Backend.STAND_IN.liveLessons.clear();
        Backend.STAND_IN.addLiveLesson("一对一直播", "李老师", Backend.STAND_IN.now() - 600, Backend.STAND_IN.now() + 3600, "8402");
        ROOM.addRoom("8402", "一对一", 0);
        CHRoomInterface.Participant teacher = CHRoomInterface.addParticipant("8402", "t1", "李老师", 0);
        com.zalmevik.hiclass.activity.MainViewPagerActivity main = Classroom.main("one");
        LiveListTest.tab(main, "直播").performClick();
        com.zalmevik.hiclass.fragment.HomeLiveFragment live = waitFor(() -> LiveListTest.fragment(
                main.getSupportFragmentManager().getFragments(), com.zalmevik.hiclass.fragment.HomeLiveFragment.class));
        RecyclerView rows = LiveListTest.rows(live, 0);
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        screen = Robolectric.buildActivity(OneToOneActivity.class, started(OneToOneActivity.class)).setup();
        room = screen.get();
        me = waitFor(() -> CHRoomInterface.getInstance().getMySelf()).peerId;
        waitFor(() -> teacher.events.contains("userJoined:" + me));
        teacher.pubMsg("ClassBegin", "ClassBegin", "__all", "{\"recordchat\":true}", true, "", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        return teacher;
    }

    @Test
    public void pupilAnswersAndMirrorsItsTile() throws Exception {
        CHRoomInterface.Participant teacher = enterAsPupil();
        teacher.pubMsg("Answer", "Answer", "__all", "{\"options\":[{\"content\":\"A\",\"isRight\":true},{\"content\":\"B\",\"isRight\":false}]}",
                true, "ClassBegin", null, "");
        View answer = waitFor(() -> Backend.popup() == null ? null : Backend.popup().getContentView().findViewById(R.id.ll_answer_options));
        ((android.view.ViewGroup) answer).getChildAt(0).performClick();
        Backend.popup().getContentView().findViewById(R.id.tv_answer_action).performClick();
        waitFor(() -> teacher.events.stream().anyMatch(e -> e.startsWith("pubMsg:AnswerGetResult:") && e.contains("\"A\":1")));
        Backend.popup().dismiss();

        teacher.changeUserProperty(me, "__all", new HashMap<>(Map.of("publishstate", 1)));
        waitFor(() -> tile(me)).performClick(); // the pupil's own tile
        text(Backend.popup().getContentView(), room.getString(R.string.tools_mirror)).performClick();
        waitFor(() -> teacher.events.contains("setProperty:" + me + ":{\"isVideoMirror\":true}"));
    }

    @Test
    public void pupilChatMutedForAllThenAlone() throws Exception {
        CHRoomInterface.Participant teacher = enterAsPupil();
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
        room.findViewById(R.id.iv_ctrl_file).performClick();
        RecyclerView files = Backend.popup().getContentView().findViewById(R.id.rv_file);
        row(files, "讲义").findViewById(R.id.fl_action_type).performClick();
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.startsWith("pubMsg:ShowPage:") && e.contains("\"fileid\":\"21\"")));
        row(files, "听力").findViewById(R.id.fl_action_type).performClick();
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.startsWith("injectStream:") && e.endsWith("/upload/8401/22-1.mp3:0")));
        waitFor(() -> room.findViewById(R.id.ys_mp3_controller).getVisibility() == View.VISIBLE);
    }
}
