package com.zalmevik.hiclass.live;

import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static com.zalmevik.hiclass.live.Classroom.ROOM;
import static com.zalmevik.hiclass.live.Classroom.tool;
import static com.zalmevik.hiclass.live.Classroom.touch;
import static com.zalmevik.hiclass.live.LiveRoomTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldatia.ui.OneToManyActivity;
import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import gardavex.room.CHRoomInterface;
import stubs.server.RoomStandIn;

/** In a small class (the teacher in OneToManyActivity through the class list, a pupil the second participant). */
@RunWith(RobolectricTestRunner.class)
public class TeacherRoomTest {
    /**
     * Participant "s1", whose recorded events are what most assertions poll.
     */
    private CHRoomInterface.Participant pupil;
    private OneToManyActivity room;
    /**
     * Reassigned by enterAsPupil, so leave after the test closes the pupil's screen rather than
     * the teacher's.
     */
    private org.robolectric.android.controller.ActivityController<OneToManyActivity> screen;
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
        Classroom.fresh();
        Classroom.speakerChecked();
        // Room type 3 for a small class, with the teacher password under key 0.
        classroom = ROOM.addRoom("8201", "小班课", 3);
        classroom.passwords.put(0, "t123");
        Classroom.file(classroom, "11", "讲义.pdf", 3, "/upload/8201/11.pdf", 0);
        Classroom.file(classroom, "14", "视频.mp4", 1, "/upload/8201/14.mp4", 0);
        Classroom.file(classroom, "13", "课件.html", 1, "/upload/8201/13.html", 0);
        Classroom.file(classroom, "12", "听力.mp3", 1, "/upload/8201/12.mp3", 0);
        screen = Classroom.teach(classroom, "王老师", "小明", "数学", "第一课时", OneToManyActivity.class);
        room = screen.get();
        me = Classroom.me();
        // The pupil joins after the activity opens, and the idle runs what that join posted to the
        // main looper.
        pupil = CHRoomInterface.addParticipant("8201", "s1", "小明", 2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Row i of a list in a popup (bound by hand: a popup's list is not laid out here). */
    static View row(RecyclerView rv, int i) throws Exception {
        // Waits for at least i + 1 items; for example, i = 0 needs a count of 1 or more. Each call
        // then creates and binds a new holder, so a view returned earlier keeps the state it was
        // bound with.
        waitFor(() -> rv.getAdapter().getItemCount() > i);
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(i));
        rv.getAdapter().bindViewHolder(h, i);
        return h.itemView;
    }

    @org.junit.After
    public void leave() {
        Classroom.leave(screen);
    }

    private void beginClass() throws Exception {
        Classroom.beginClass(room, pupil, classroom);
    }

    @Test
    public void startAndEndTheClass() throws Exception {
        TextView begin = room.findViewById(R.id.v_class_begin);
        assertEquals("上课", begin.getText().toString());
        beginClass();
        TextView time = room.findViewById(R.id.tv_class_time);
        // Three seconds of looper time move the class clock off "00:00:00".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals("00:00:00", time.getText().toString());
        show("class begun", room);
        begin.performClick();
        waitFor(() -> pupil.events.contains("delMsg:ClassBegin"));
        waitFor(() -> classroom.over);
        waitFor(() -> pupil.events.contains("userLeft:" + me));
    }

    @Test
    public void raisedHandIsListedAndPutOnStage() throws Exception {
        beginClass();
        // Waits until the room has stored a RaiseHandStart message id. That round id is sent with
        // the pupil's RaiseHand, in the argument where other tests pass "ClassBegin".
        String round = waitFor(() -> pupil.msgIds.get("RaiseHandStart"));
        pupil.pubMsg("RaiseHand", "h1", "__none", null, false, round, "s1", "{\"type\":\"sort\",\"modify\":0,\"actions\":{\"s1\":\"小明\"}}");
        // The hand button is found by its type anywhere under the decor view.
        View hand = waitFor(() -> find(room.getWindow().getDecorView(), com.daldatia.view.CHHandView.class));
        waitFor(() -> hand.getVisibility() == View.VISIBLE);
        // The hand counter must begin with "1" once one pupil has raised a hand.
        waitFor(() -> ((TextView) room.findViewById(R.id.tv_hand_num)).getText().toString().startsWith("1"));
        hand.performClick();
        RecyclerView list = Backend.popup().getContentView().findViewById(R.id.rv_hand_list);
        // The stage button of the first hand row must set some publishstate on "s1"; the value
        // itself is not checked.
        row(list, 0).findViewById(R.id.iv_hand_stage).performClick();
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.startsWith("setProperty:s1:") && e.contains("\"publishstate\":")));
    }

    /** A pupil of a small class (through the live tab) raises his hand; put on stage, his hand goes down by itself. */
    @Test
    public void pupilHandGoesDownOnStage() throws Exception {
        CHRoomInterface.Participant teacher = enterAsPupil("hand");
        // The teacher opens a hand-raising round with maxSort 300 and sort mode "useSort", and the
        // pupil's hand button then shows.
        teacher.pubMsg("RaiseHandStart", "RaiseHandStart_8202_1", "__all", "{\"maxSort\":300}", true, null, null, "{\"type\":\"useSort\"}");
        View hand = room.findViewById(R.id.ys_hand_view);
        waitFor(() -> hand.getVisibility() == View.VISIBLE);
        hand.performClick();
        String nick = CHRoomInterface.getInstance().getMySelf().nickName;
        // Raising a hand reports a sort result listing this pupil's id with its nickname.
        waitFor(() -> teacher.events.contains("pubMsg:Server_Sort_Result:{\"sortResult\":[{\"" + me + "\":\"" + nick + "\"}]}"));
        teacher.changeUserProperty(me, "__all", new java.util.HashMap<>(java.util.Map.of("publishstate", 1)));
        // Once the teacher puts the pupil on stage, the pupil sends an empty sort result: its hand
        // goes down without a click.
        waitFor(() -> teacher.events.contains("pubMsg:Server_Sort_Result:{\"sortResult\":[]}"));
    }

    @Test
    public void rosterStageChatAndKick() throws Exception {
        beginClass();
        room.findViewById(R.id.iv_ctrl_roster).performClick();
        RecyclerView roster = Backend.popup().getContentView().findViewById(R.id.rv_roster);
        // With "s1" as the only pupil, row 0 of the roster is that pupil.
        View row = row(roster, 0);
        show("roster", room);
        row.findViewById(R.id.fl_publish).performClick();
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.equals("setProperty:s1:{\"publishstate\":1}")));
        row.findViewById(R.id.fl_chat).performClick();
        waitFor(() -> pupil.events.contains("setProperty:s1:{\"disablechat\":true}"));
        // The first row view still shows the old state. Rebinding reads the changed properties, so
        // the same two buttons now send publishstate 0 and disablechat false.
        View again = row(roster, 0); // bound anew: both toggled back
        again.findViewById(R.id.fl_publish).performClick();
        waitFor(() -> pupil.events.contains("setProperty:s1:{\"publishstate\":0}"));
        again.findViewById(R.id.fl_chat).performClick();
        waitFor(() -> pupil.events.contains("setProperty:s1:{\"disablechat\":false}"));
        // The kick button is taken from the first bound view; kicking needs the dialog's sure
        // button before "evicted:1" arrives.
        row.findViewById(R.id.fl_kick).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
        waitFor(() -> pupil.events.contains("evicted:1"));
    }

    @Test
    public void classToolsReachThePupil() throws Exception {
        beginClass();
        String contest = Classroom.classTools(room, pupil, "小明");
        show("buzzer " + contest, room);
    }

    /**
     * Depth-first search that checks v itself before its children and returns the first instance
     * of c, or null. The loop condition tests for a ViewGroup on each pass, so a leaf that does
     * not match, or a null v, returns null at once.
     */
    static <T extends View> T find(View v, Class<T> c) {
        if (c.isInstance(v)) {
            return c.cast(v);
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            T t = find(((android.view.ViewGroup) v).getChildAt(i), c);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void whiteboardStrokesUndoRedoClear() throws Exception {
        beginClass();
        View draw = room.findViewById(R.id.ys_draw_view);
        // stroke draws one stroke, whose SharpsChange reaches the pupil, and returns the board
        // view that receives touches.
        View board = Classroom.stroke(draw, pupil);
        show("stroke drawn", room);
        // Undo deletes the last SharpsChange; redo publishes it again, which makes two
        // SharpsChange publications with the stroke's own.
        text(draw, "撤销").performClick();
        waitFor(() -> pupil.events.contains("delMsg:SharpsChange"));
        text(draw, "恢复").performClick();
        waitFor(() -> pupil.events.stream().filter(e -> e.startsWith("pubMsg:SharpsChange:")).count() == 2);
        text(draw, "清空").performClick();
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.startsWith("pubMsg:SharpsChange:") && e.contains("\"eventType\":\"clearEvent\"")));
        text(draw, "文字").performClick();
        // With the text tool, lifting a finger at (30, 30) opens the text input popup, and the
        // sent text appears inside a SharpsChange.
        touch(board, android.view.MotionEvent.ACTION_UP, 30, 30);
        View input = waitFor(() -> Backend.popup() == null ? null : Backend.popup().getContentView().findViewById(R.id.et_input_chat));
        ((android.widget.EditText) input).setText("勾股定理");
        Backend.popup().getContentView().findViewById(R.id.txt_send).performClick();
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.startsWith("pubMsg:SharpsChange:") && e.contains("勾股定理")));

        text(draw, "图形").performClick(); // a solid circle in blue from the shape popup's colour strip
        View shapes = Backend.popup().getContentView();
        shapes.findViewById(R.id.iv_frame_solie_circle).performClick();
        View colors = shapes.findViewById(R.id.color_select);
        // The colour strip sits in a popup that is never laid out. Measuring it at 480 by 60,
        // laying it out and drawing it into a bitmap gives it a size before the touches that pick
        // a swatch.
        colors.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        colors.layout(0, 0, 480, 60);
        colors.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 60, android.graphics.Bitmap.Config.ARGB_8888)));
        touch(colors, android.view.MotionEvent.ACTION_DOWN, 265, 40); // swatch 12 of the strip
        touch(colors, android.view.MotionEvent.ACTION_UP, 265, 40);
        // Picking blue first sets the teacher's primaryColor to "#0000FF".
        waitFor(() -> pupil.events.contains("setProperty:" + me + ":{\"primaryColor\":\"#0000FF\"}"));
        touch(board, android.view.MotionEvent.ACTION_DOWN, 100, 100);
        touch(board, android.view.MotionEvent.ACTION_MOVE, 150, 150);
        touch(board, android.view.MotionEvent.ACTION_UP, 150, 150);
        // The circle is drawn from (100, 100) to (150, 150). Its data holds the type
        // "circle_solid" and the colour as Color.BLUE's int value, -16776961.
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.startsWith("pubMsg:SharpsChange:") && e.contains("\"type\":\"circle_solid\"")
                && e.contains("\"color\":" + android.graphics.Color.BLUE)));
        text(draw, "橡皮").performClick(); // the eraser picks the circle, then deletes it
        touch(board, android.view.MotionEvent.ACTION_UP, 100, 100);
        // The delete button appears only after the eraser has picked a shape, so waitFor returns
        // it once it is present.
        waitFor(() -> text(draw, "删除")).performClick();
        // Deleting publishes a SharpsChange with "eventType":"deleteSelectedShapes".
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.startsWith("pubMsg:SharpsChange:") && e.contains("\"eventType\":\"deleteSelectedShapes\"")));
    }

    /** The row of a popup list showing name. */
    static View row(RecyclerView rv, String name) throws Exception {
        // Each poll binds every row anew and returns the first whose views show name. If no row
        // matches yet, it returns null so that waitFor tries again as the list fills.
        return waitFor(() -> {
            for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(i));
                rv.getAdapter().bindViewHolder(h, i);
                if (text(h.itemView, name) != null) {
                    return h.itemView;
                }
            }
            return null;
        });
    }

    @Test
    public void documentsOpenPlayAndDelete() throws Exception {
        beginClass();
        RecyclerView files = Classroom.files(room);
        // Opening the PDF "11" publishes a ShowPage that carries its fileid.
        row(files, "讲义").findViewById(R.id.fl_action_type).performClick();
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.startsWith("pubMsg:ShowPage:") && e.contains("\"fileid\":\"11\"")));
        row(files, "听力").findViewById(R.id.fl_action_type).performClick();
        // The MP3 starts as an injected stream whose URL ends in "/upload/8201/12-1.mp3:0". Pause
        // and play each send another injectStream for that URL, expected to end in ":9" and ":10".
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.startsWith("injectStream:") && e.endsWith("/upload/8201/12-1.mp3:0")));
        View mp3 = waitFor(() -> room.findViewById(R.id.ys_mp3_controller).getVisibility() == View.VISIBLE ? room.findViewById(R.id.ys_mp3_controller) : null);
        mp3.findViewById(R.id.iv_mp3_play).performClick(); // pause
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.startsWith("injectStream:") && e.endsWith("12-1.mp3:9")));
        // The pause must also set the static RoomSession.isPause flag.
        waitFor(() -> com.daldatia.manage.RoomSession.isPause);
        mp3.findViewById(R.id.iv_mp3_play).performClick(); // play on
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.startsWith("injectStream:") && e.endsWith("12-1.mp3:10")));
        room.findViewById(R.id.iv_ctrl_file).performClick();
        // The file list is reopened from the control bar for each of the next files. The MP4 is
        // injected as a stream and opens a CHClassVideoFragment.
        row(Backend.popup().getContentView().findViewById(R.id.rv_file), "视频").findViewById(R.id.fl_action_type).performClick();
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.startsWith("injectStream:") && e.endsWith("/upload/8201/14-1.mp4:0")));
        waitFor(() -> room.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof com.daldatia.fragment.CHClassVideoFragment));
        room.findViewById(R.id.iv_ctrl_file).performClick();
        row(Backend.popup().getContentView().findViewById(R.id.rv_file), "课件").findViewById(R.id.fl_action_type).performClick();
        // The HTML courseware loads into a WebView found anywhere under the decor view, and its
        // last loaded URL must end with the file's path.
        android.webkit.WebView page = waitFor(() -> find(room.getWindow().getDecorView(), android.webkit.WebView.class));
        waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).endsWith("/upload/8201/13.html"));
        // The JavaScript bridge registered on the page under "JSWhitePadInterface" is called the
        // way the page would call it. The escaped H5DocumentAction "next" must reach the pupil as
        // plain JSON.
        com.gardavex.whiteboardsdk.room.JSWhitePadInterface bridge =
                (com.gardavex.whiteboardsdk.room.JSWhitePadInterface) shadowOf(page).getJavascriptInterface("JSWhitePadInterface");
        bridge.pubMsg("{\"name\":\"H5DocumentAction\",\"id\":\"H5DocumentAction\",\"toID\":\"__allExceptSender\",\"data\":\"{\\\"action\\\":\\\"next\\\"}\"}");
        waitFor(() -> pupil.events.contains("pubMsg:H5DocumentAction:{\"action\":\"next\"}"));
        room.findViewById(R.id.iv_ctrl_file).performClick();
        RecyclerView again = Backend.popup().getContentView().findViewById(R.id.rv_file);
        row(again, "讲义").findViewById(R.id.fl_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
        waitFor(() -> classroom.files.stream().noneMatch(f -> "11".equals(f.get("fileid"))));
        show("files", room);
    }

    @Test
    public void videoLayoutAndBack() throws Exception {
        beginClass();
        room.findViewById(R.id.iv_ctrl_layout).performClick();
        // The video layout hides the whiteboard, and the regular layout publishes "aroundLayout"
        // and shows the board again.
        text(Backend.popup().getContentView(), "视频布局").performClick();
        waitFor(() -> pupil.events.contains("pubMsg:SetRoomLayout:{\"roomLayout\":\"videoLayout\"}"));
        waitFor(() -> room.findViewById(R.id.whiteboard).getVisibility() == View.GONE);
        room.findViewById(R.id.iv_ctrl_layout).performClick();
        text(Backend.popup().getContentView(), "常规布局").performClick();
        waitFor(() -> pupil.events.contains("pubMsg:SetRoomLayout:{\"roomLayout\":\"aroundLayout\"}"));
        waitFor(() -> room.findViewById(R.id.whiteboard).getVisibility() == View.VISIBLE);
    }

    /**
     * Unlike the one-to-one test's tile, this waits until the tile exists, and it searches the
     * whole decor view.
     */
    private com.daldatia.view.video.CHVideoView tile(String peerId) throws Exception {
        return waitFor(() -> Classroom.tile(room.getWindow().getDecorView(), peerId));
    }

    private void tileTool(String peerId, int label) throws Exception {
        Classroom.tileTool(room, tile(peerId), label);
    }

    @Test
    public void tileControlsAndTrophy() throws Exception {
        beginClass();
        // The pupil publishes itself, and tile() waits for its tile before the trophy is given.
        pupil.changeUserProperty("s1", "__all", new java.util.HashMap<>(java.util.Map.of("publishstate", 1)));
        tileTool("s1", R.string.tools_trophy);
        waitFor(() -> pupil.events.contains("setProperty:s1:{\"giftnumber\":1}"));
        assertEquals(1, classroom.gifts.size());
        Classroom.drawMicDown(room, room.getWindow().getDecorView(), pupil);
        tileTool(me, R.string.tools_mirror); // the teacher's own tile
        waitFor(() -> pupil.events.contains("setProperty:" + me + ":{\"isVideoMirror\":true}"));
        // Pausing and stopping the screen sets the teacher's isInBackGround to true; restarting
        // and resuming sets it to false.
        screen.pause().stop(); // the teacher's app goes to the background and comes back
        waitFor(() -> pupil.events.contains("setProperty:" + me + ":{\"isInBackGround\":true}"));
        screen.restart().resume();
        waitFor(() -> pupil.events.contains("setProperty:" + me + ":{\"isInBackGround\":false}"));
    }

    /** Leaves the teacher's room and joins small class 8202 as a pupil through the live tab; returns the teacher there. */
    private CHRoomInterface.Participant enterAsPupil(String name) throws Exception {
        // The teacher's screen is closed. The small class 8202 and its teacher "t1" exist before
        // the pupil opens the first row of the live tab chosen by name.
        leave();
        Classroom.liveLesson("小班直播", "王老师", "8202", "小班课", 3);
        CHRoomInterface.Participant teacher = CHRoomInterface.addParticipant("8202", "t1", "王老师", 0);
        screen = Classroom.open(LiveListTest.rows(Classroom.liveTab(name), 0), OneToManyActivity.class);
        room = screen.get();
        me = Classroom.classBegun(teacher);
        return teacher;
    }

    /** A pupil of a small class switches its camera: its own tile plays again. */
    @Test
    public void pupilSwitchesItsCamera() throws Exception {
        CHRoomInterface.Participant teacher = enterAsPupil("many");
        teacher.changeUserProperty(me, "__all", new java.util.HashMap<>(java.util.Map.of("publishstate", 1)));
        // The camera switch must make the tile's surface visible again. Hiding it by hand first
        // means a visible surface can only come from the switch.
        com.daldatia.view.video.CHVideoView mine = tile(me);
        mine.mSurfaceView.setVisibility(View.GONE);
        tileTool(me, R.string.tools_switch_camera);
        waitFor(() -> mine.mSurfaceView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void bigRoomRosterPages() throws Exception {
        for (int i = 1; i <= 8; i++) {
            java.util.Map<String, Object> props = new java.util.LinkedHashMap<>(java.util.Map.of("id", "b" + i, "role", 2, "nickname", "学生" + i));
            java.util.Map<String, Object> user = new java.util.LinkedHashMap<>(props);
            user.put("ts", i);
            user.put("properties", props);
            classroom.users.put("b" + i, user);
        }
        // The pupil posts the BigRoom notice, and the idle lets the room handle it before the
        // roster opens.
        pupil.pubMsg("BigRoom", "BigRoom", "__all", "{}", true, null, null, ""); // the room server's notice
        shadowOf(Looper.getMainLooper()).idle();
        room.findViewById(R.id.iv_ctrl_roster).performClick();
        View roster = Backend.popup().getContentView();
        RecyclerView rows = roster.findViewById(R.id.rv_roster);
        // Eight users split into a first page of 6 rows, with 学生1 first, and a second page of 2
        // rows, with 学生7 first.
        waitFor(() -> rows.getAdapter().getItemCount() == 6);
        assertTrue(text(row(rows, 0), "学生1") != null);
        roster.findViewById(R.id.tv_roster_next).performClick();
        assertEquals("2", ((TextView) roster.findViewById(R.id.tv_roster_page)).getText().toString());
        waitFor(() -> rows.getAdapter().getItemCount() == 2); // the next poll reads the new page
        assertTrue(text(row(rows, 0), "学生7") != null);
        // The count covers only the pupils who have joined the room, so adding "s2" to "s1" must
        // show roster_num for 2, and the responder tool must show 2 as well.
        TextView num = roster.findViewById(R.id.tv_roster_num); // the room's pupils: s1, and now s2
        CHRoomInterface.addParticipant("8201", "s2", "小红", 2);
        waitFor(() -> room.getString(R.string.roster_num, 2).equals(num.getText().toString()));
        assertTrue(text(tool(room, R.string.tool_responder), room.getString(R.string.responder_student_num, 2)) != null);
        // A fresh enter after leave must open the roster on page "1" again, even though the
        // earlier room had moved to page 2.
        leave(); // the next room's roster starts again at its first page
        enter();
        pupil.pubMsg("BigRoom", "BigRoom", "__all", "{}", true, null, null, "");
        shadowOf(Looper.getMainLooper()).idle();
        room.findViewById(R.id.iv_ctrl_roster).performClick();
        assertEquals("1", ((TextView) Backend.popup().getContentView().findViewById(R.id.tv_roster_page)).getText().toString());
    }

    /** A chat photo from the camera goes up as a chat picture (uploaddocument, writedb 0), not as a room document; the file list's goes up as one. */
    @Test
    public void cameraPhotosToTheChatAndToTheFiles() throws Exception {
        // A 4-by-4 JPEG in a temporary file is the photo returned for both camera requests.
        java.io.File jpg = java.io.File.createTempFile("photo", ".jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(jpg)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        room.findViewById(R.id.iv_chat_view_camera).performClick();
        // The shadow catches the camera intent, and receiveResult answers it with RESULT_OK and
        // the file's Uri.
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(room).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(room).receiveResult(camera.intent, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(jpg)));
        // The chat photo reaches the pupil as a chat message whose text is an uploaded ".jpg" path
        // under "/upload/8201/". The room's file count stays at the 4 made in enter.
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.startsWith("chat:" + me + ":/upload/8201/") && e.endsWith(".jpg")));
        assertEquals(4, classroom.files.size());
        shadowOf(Looper.getMainLooper()).idle(); // the room passes it back: a picture row in the chat list
        RecyclerView chat = room.findViewById(R.id.rv_chat_list);
        // The newest chat row is the photo, and its image view must be visible.
        assertEquals(View.VISIBLE, row(chat, chat.getAdapter().getItemCount() - 1).findViewById(R.id.iv_msg_image).getVisibility());

        room.findViewById(R.id.iv_ctrl_file).performClick(); // a photo as a room document
        // The camera button of the file list starts another camera request. Its result grows the
        // room's files to 5 and publishes a DocumentChange.
        Backend.popup().getContentView().findViewById(R.id.tv_file_camera).performClick();
        shadowOf(room).receiveResult(shadowOf(room).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(jpg)));
        waitFor(() -> classroom.files.size() == 5);
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.startsWith("pubMsg:DocumentChange:")));
    }

    @Test
    public void dragTileOntoTheBoardThenRestore() throws Exception {
        beginClass();
        pupil.changeUserProperty("s1", "__all", new java.util.HashMap<>(java.util.Map.of("publishstate", 1)));
        View tile = tile("s1");
        // The long click arms the drag, and the drop point is the bottom centre of the whiteboard,
        // 2 pixels inside its edge.
        tile.performLongClick(); // arms the drag
        View board = room.findViewById(R.id.whiteboard);
        // One point is given to the down, move and up events; the idle between the move and the up
        // lets posted work run before the drop.
        float x = board.getLeft() + board.getWidth() / 2f, y = board.getBottom() - 2;
        touch(tile, android.view.MotionEvent.ACTION_DOWN, x, y);
        touch(tile, android.view.MotionEvent.ACTION_MOVE, x, y);
        shadowOf(Looper.getMainLooper()).idle();
        touch(tile, android.view.MotionEvent.ACTION_UP, x, y);
        // The drop publishes a VideoAttribute with "isDrag":true, and the tile reports itself as
        // moved.
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.startsWith("pubMsg:VideoAttribute:") && e.contains("\"isDrag\":true")));
        assertTrue(((com.daldatia.view.video.CHVideoView) tile).isMoved());
        int wide = tile.getLayoutParams().width;
        pinch(tile, android.view.MotionEvent.ACTION_DOWN, 1, x, y, 0);
        // The second pointer goes down 20 pixels to the right. The action combines
        // ACTION_POINTER_DOWN with pointer index 1 shifted into its index bits.
        pinch(tile, android.view.MotionEvent.ACTION_POINTER_DOWN | (1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, 20);
        // The fingers spread to 20 plus a fifth of the tile's width; for a 200-pixel tile the gap
        // grows from 20 to 60.
        pinch(tile, android.view.MotionEvent.ACTION_MOVE, 2, x, y, 20 + tile.getWidth() / 5f); // spread: a fifth larger
        pinch(tile, android.view.MotionEvent.ACTION_UP, 1, x, y, 0);
        waitFor(() -> tile.getLayoutParams().width > wide);
        // The resize widens the tile and publishes a second VideoAttribute; restoring the video
        // deletes VideoAttribute.
        waitFor(() -> pupil.events.stream().filter(e -> e.startsWith("pubMsg:VideoAttribute:")).count() == 2);
        tool(room, R.string.tool_restore_video);
        waitFor(() -> pupil.events.contains("delMsg:VideoAttribute"));

        CHRoomInterface.Participant assistant = CHRoomInterface.addParticipant("8201", "a1", "助教", 1); // splits the pupil's video
        // The stream id joins "s1:video:" with the tile's source id, and the message puts the tile
        // into split screen.
        assistant.pubMsg("doubleClickVideo", "doubleClickVideo", "__all", "{\"streamId\":\"s1:video:"
                + ((com.daldatia.view.video.CHVideoView) tile).getSourceId() + "\"}", true, "ClassBegin", null, "");
        waitFor(() -> ((com.daldatia.view.video.CHVideoView) tile).isSplitScreen());
        // Taking the pupil off stage removes its video, and with it the split, so doubleClickVideo
        // is deleted.
        tileTool("s1", R.string.tools_down_stage); // its video goes, and with it the split
        waitFor(() -> pupil.events.contains("delMsg:doubleClickVideo"));
    }

    /** A touch with n fingers, the second one gap to the right of the first. */
    private static void pinch(View v, int action, int n, float x, float y, float gap) {
        // Pointer i gets id i and sits at x + i * gap on the same y. The event is built with
        // times, meta state, buttons, device, edge flags, source and flags at 0, and both
        // precisions at 1.
        android.view.MotionEvent.PointerProperties[] ids = new android.view.MotionEvent.PointerProperties[n];
        android.view.MotionEvent.PointerCoords[] at = new android.view.MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new android.view.MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new android.view.MotionEvent.PointerCoords();
            at[i].x = x + i * gap;
            at[i].y = y;
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void sharedScreenShowsAndGoes() throws Exception {
        beginClass();
        pupil.shareScreen(true);
        // Sharing a screen adds a ScreenFragment, and stopping removes it again.
        waitFor(() -> room.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof com.daldatia.fragment.ScreenFragment));
        pupil.shareScreen(false);
        waitFor(() -> room.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof com.daldatia.fragment.ScreenFragment));
    }

    /** The small blackboard that another teacher-side client (an assistant) hands out and takes back. */
    @Test
    public void smallBlackboardOpensAndCloses() throws Exception {
        beginClass();
        CHRoomInterface.Participant assistant = CHRoomInterface.addParticipant("8201", "a1", "助教", 1);
        View board = room.findViewById(R.id.whiteboard);
        // The assistant "a1" sends state 1 and then state 2, and the whiteboard shows the matching
        // blackboard labels. The pupil's events also hold the state-2 message, and deleting the
        // message removes the label.
        assistant.pubMsg("smallBlackBoardState", "smallBlackBoardState", "__all", "{\"state\":1}", true, "ClassBegin", null, "");
        waitFor(() -> text(board, "小黑板(准备中)"));
        assistant.pubMsg("smallBlackBoardState", "smallBlackBoardState", "__all", "{\"state\":2}", true, "ClassBegin", null, "");
        waitFor(() -> text(board, "小黑板(书写中"));
        assertTrue(pupil.events.contains("pubMsg:smallBlackBoardState:{\"state\":2}"));
        assistant.delMsg("smallBlackBoardState", "smallBlackBoardState", "__all", "");
        waitFor(() -> text(board, "小黑板") == null);
    }

    /** Leaving a class lets the whiteboard go, so the next class's board gets its drawing surface. */
    @Test
    public void nextClassHasItsWhiteboard() throws Exception {
        // A second enter after leave must find a BaseWhiteboard inside the new room's whiteboard
        // view.
        leave();
        enter();
        waitFor(() -> find(room.findViewById(R.id.whiteboard), com.gardavex.whiteboardsdk.widget.BaseWhiteboard.class));
    }
}
