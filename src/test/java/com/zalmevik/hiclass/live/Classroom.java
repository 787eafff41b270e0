package com.zalmevik.hiclass.live;

import static com.zalmevik.edu.hiclass.Backend.STAND_IN;
import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.edu.hiclass.Backend.type;
import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static com.zalmevik.hiclass.live.LiveRoomTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.beltemex.SchoolExample;
import com.beltemex.activity.ClassListActivity;
import com.daldatia.view.video.CHVideoView;
import com.ju.lib.datacommunication.network.http.HttpConfig;
import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.Portal;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.activity.LoginActivity;
import com.zalmevik.hiclass.activity.MainViewPagerActivity;
import com.zalmevik.hiclass.fragment.HomeLiveFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import gardavex.room.CHRoomInterface;
import stubs.server.RoomStandIn;

/**
 * The room web server's stand-in (with the school API), started once per test JVM, added to the
 * back end's settings file as host.api.classroom.example and host.school.service.example; the ways
 * in (a logged-in main screen, the live tab, a school lesson) and the steps the room tests share.
 */
final class Classroom {
    static final RoomStandIn ROOM;
    private static int users;
    private static int uid = 300;

    static {
        try {
            ROOM = new RoomStandIn().start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Backend.use() plus the room server's keys in a copy of its settings file. */
    static void use() throws Exception {
        Backend.use();
        File f = File.createTempFile("classroom-standin", ".properties");
        Files.write(f.toPath(), (new String(Files.readAllBytes(new File(System.getProperty(HttpConfig.STANDIN_PROPERTY)).toPath()))
                + "host.api.classroom.example=" + ROOM.baseUrl() + "\nhost.school.service.example=" + ROOM.baseUrl()
                + "\nhost.functions.classroom.example=" + ROOM.baseUrl() + "\n").getBytes());
        System.setProperty(HttpConfig.STANDIN_PROPERTY, f.getPath());
        STAND_IN.navList.removeIf(m -> "LX".equals(m.get("navCode"))); // the live classroom needs no job map tab
    }

    /** Logs a new account in through LoginActivity; returns the main screen. */
    static MainViewPagerActivity main(String name) throws Exception {
        String account = name + (++users);
        STAND_IN.addAccount(account, "Right123", null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_oa_account, account);
        type(login, R.id.et_oa_password, "Right123");
        login.findViewById(R.id.tv_oa_login).performClick();
        return Robolectric.buildActivity(MainViewPagerActivity.class, started(MainViewPagerActivity.class)).setup().get();
    }

    /** No rooms left from before; camera and microphone granted. */
    static void fresh() {
        CHRoomInterface.resetRooms();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** The device check counts as passed (the speaker heard). */
    static void speakerChecked() {
        com.resources.utils.SPUtils.put(RuntimeEnvironment.getApplication(), "PermissionCheck", "isSpeakerChecked", true);
    }

    /** The live list holds just one ongoing lesson (title, teacher), in a new room serial; returns that room. */
    static RoomStandIn.Room liveLesson(String title, String teacher, String serial, String name, int roomtype) {
        STAND_IN.liveLessons.clear();
        STAND_IN.addLiveLesson(title, teacher, STAND_IN.now() - 600, STAND_IN.now() + 3600, serial);
        return ROOM.addRoom(serial, name, roomtype);
    }

    /** Adds a document to room's files, its type the file name's ending and its copy at swfpath. */
    static void file(RoomStandIn.Room room, String fileid, String filename, int pagenum, String swfpath, int type) {
        room.files.add(new HashMap<>(Map.of("fileid", fileid, "filename", filename, "filetype", filename.substring(filename.lastIndexOf('.') + 1),
                "pagenum", pagenum, "swfpath", swfpath, "isContentDocument", 0, "type", type)));
    }

    /** Logs a new account in (see main) and opens the live tab; returns its page. */
    static HomeLiveFragment liveTab(String name) throws Exception {
        MainViewPagerActivity main = main(name);
        Portal.tab(main, "直播").performClick();
        return waitFor(() -> LiveListTest.fragment(main.getSupportFragmentManager().getFragments(), HomeLiveFragment.class));
    }

    /** Clicks the first lesson of rows; returns the room screen of class c that it opens, set up. */
    static <T extends Activity> ActivityController<T> open(RecyclerView rows, Class<T> c) throws Exception {
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        return Robolectric.buildActivity(c, started(c)).setup();
    }

    /**
     * A new school teacher and pupil with today's 09:00-10:00 lesson (subject, period) in classroom; the teacher
     * signs in through SchoolExample, picks today and enters from the class list. Returns the room screen of class c.
     */
    static <T extends Activity> ActivityController<T> teach(RoomStandIn.Room classroom, String teacherName, String pupilName,
                                                            String subject, String period, Class<T> c) throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        RoomStandIn.SchoolUser teacher = ROOM.addSchoolUser(++uid, 2, teacherName, "t-pass");
        RoomStandIn.SchoolUser student = ROOM.addSchoolUser(++uid, 1, pupilName, "s-pass");
        ROOM.addLesson(today, "09:00", "10:00", subject, period, teacher, classroom.serial, student);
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
        return Robolectric.buildActivity(c, started(c)).setup();
    }

    /** This user's peer id, once in the room. */
    static String me() throws Exception {
        return waitFor(() -> CHRoomInterface.getInstance().getMySelf()).peerId;
    }

    /** Waits until teacher sees this user come in, then the teacher begins the class; returns this user's peer id. */
    static String classBegun(CHRoomInterface.Participant teacher) throws Exception {
        String me = me();
        waitFor(() -> teacher.events.contains("userJoined:" + me));
        teacher.pubMsg("ClassBegin", "ClassBegin", "__all", "{\"recordchat\":true}", true, "", "", "");
        return me;
    }

    /** The teacher clicks class begin: the pupil hears of it and the room server marks the room started. */
    static void beginClass(Activity room, CHRoomInterface.Participant pupil, RoomStandIn.Room classroom) throws Exception {
        room.findViewById(R.id.v_class_begin).performClick();
        waitFor(() -> pupil.events.contains("pubMsg:ClassBegin:{\"recordchat\":true}"));
        waitFor(() -> classroom.started);
    }

    /** Leaves the room (its state goes as the user leaves) and closes its screen, if one was opened. */
    static void leave(ActivityController<? extends Activity> screen) {
        CHRoomInterface.getInstance().leaveRoom();
        shadowOf(Looper.getMainLooper()).idle();
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    /** The video tile of peerId under v, or null. */
    static CHVideoView tile(View v, String peerId) {
        if (v instanceof CHVideoView && peerId.equals(((CHVideoView) v).getPeerId())) {
            return (CHVideoView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            CHVideoView t = tile(((ViewGroup) v).getChildAt(i), peerId);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Clicks tile, then the item labelled label in its tools bar. */
    static void tileTool(Activity room, CHVideoView tile, int label) {
        tile.performClick();
        text(Backend.popup().getContentView(), room.getString(label)).performClick();
    }

    /** Opens the room's toolbox and clicks the tool labelled text; returns the popup that opens then, if any. */
    static View tool(Activity room, int text) {
        room.findViewById(R.id.iv_ctrl_tools).performClick();
        text(Backend.popup().getContentView(), room.getString(text)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return Backend.popup() == null ? null : Backend.popup().getContentView();
    }

    /** Opens the room's file list, again until it holds the room's files (a list opened before they came stays empty); returns it. */
    static RecyclerView files(Activity room) throws Exception {
        return waitFor(() -> {
            room.findViewById(R.id.iv_ctrl_file).performClick();
            RecyclerView rv = Backend.popup().getContentView().findViewById(R.id.rv_file);
            return rv.getAdapter().getItemCount() > 0 ? rv : null;
        });
    }

    /** The teacher's class tools (answer card, timer, dice, buzzer) each reach pupil s1 (nickname nick); returns the buzzer's message id. */
    static String classTools(Activity room, CHRoomInterface.Participant pupil, String nick) throws Exception {
        View answer = tool(room, R.string.tool_answer);
        ((ViewGroup) answer.findViewById(R.id.ll_answer_options)).getChildAt(0).performClick();
        answer.findViewById(R.id.tv_answer_action).performClick();
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.startsWith("pubMsg:Answer:") && e.contains("\"isRight\":true")));
        pupil.pubMsg("AnswerCommit", "c1", "__none", null, false, "Answer", "s1", "{\"type\":\"count\",\"actions\":{\"A\":1}}");
        android.widget.TextView info = answer.findViewById(R.id.tv_answer_info);
        waitFor(() -> info.getText().toString().startsWith("已答 1 人  A: 1"));

        tool(room, R.string.tool_timer);
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.startsWith("pubMsg:timer:") && e.contains("\"time\":300")));
        waitFor(() -> Backend.popup() != null && Backend.popup().getContentView().findViewById(R.id.ys_time_room_view) != null);
        tool(room, R.string.tool_dice);
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.startsWith("pubMsg:Dice:") && e.contains("\"nickname\"")));

        View responder = tool(room, R.string.tool_responder);
        responder.findViewById(R.id.tv_responder_action).performClick();
        String contest = waitFor(() -> pupil.msgIds.get("Contest_v1"));
        pupil.pubMsg("ContestCommit", "k1", "__none", null, false, "Contest_v1", "s1", "{\"type\":\"sort\",\"modify\":0,\"actions\":{\"s1\":\"" + nick + "\"}}");
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.startsWith("pubMsg:ContestResult_v1:") && e.contains("\"peerId\":\"s1\"")));
        return contest;
    }

    /** On the tile of pupil s1 under tiles the teacher lets it draw, shuts its mic and takes it off stage: each reaches the pupil. */
    static void drawMicDown(Activity room, View tiles, CHRoomInterface.Participant pupil) throws Exception {
        tileTool(room, waitFor(() -> tile(tiles, "s1")), R.string.tools_draw);
        waitFor(() -> pupil.events.contains("setProperty:s1:{\"candraw\":true}"));
        tileTool(room, waitFor(() -> tile(tiles, "s1")), R.string.tools_close_mic);
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.startsWith("setProperty:s1:{\"mic\":") && e.contains("\"mute\":1")));
        tileTool(room, waitFor(() -> tile(tiles, "s1")), R.string.tools_down_stage);
        waitFor(() -> pupil.events.contains("setProperty:s1:{\"publishstate\":0}"));
    }

    /** Takes the pen of the board tools draw and draws a stroke that reaches pupil; returns the board. */
    static View stroke(View draw, CHRoomInterface.Participant pupil) throws Exception {
        text(draw, "画笔").performClick();
        View window = waitFor(() -> com.ralvovo.manage.MultiWhiteboardManager.getInstance().getCurrentWindow());
        View board = waitFor(() -> TeacherRoomTest.find(window, com.gardavex.whiteboardsdk.widget.BaseWhiteboard.class));
        touch(board, MotionEvent.ACTION_DOWN, 10, 10);
        touch(board, MotionEvent.ACTION_MOVE, 40, 30);
        touch(board, MotionEvent.ACTION_UP, 60, 50);
        waitFor(() -> pupil.events.stream().anyMatch(e -> e.startsWith("pubMsg:SharpsChange:")));
        return board;
    }

    /** A one-finger touch of v at (x, y). */
    static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
