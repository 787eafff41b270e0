/*
 * Drives LiveActivity as a student against a teacher participant in room 8101. Before each test,
 * enter marks the speaker checked, creates the live lesson, adds the teacher, opens row 0 of the
 * ongoing list and waits until the teacher sees the join; leave closes the screen after each test.
 * The teacher then publishes or deletes messages, changes properties or sends chat. Each test
 * waits for what the screen shows, or for the events the teacher receives, matched against the
 * student's peer id in me. text is the shared way to find shown text anywhere in a view tree.
 */
package com.zalmevik.hiclass.live;

import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static com.zalmevik.hiclass.live.Classroom.ROOM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldatia.ui.LiveActivity;
import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import gardavex.room.CHRoomInterface;

/** In a live room (a student in LiveActivity, the teacher a second participant): chat, flowers, hands, the class end. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    /**
     * Set anew by enter for each test; rejoinWhileTheTeacherSends replaces screen and room, so
     * leave closes whichever screen is current.
     */
    private CHRoomInterface.Participant teacher;
    private LiveActivity room;
    private org.robolectric.android.controller.ActivityController<LiveActivity> screen;
    /**
     * The student's peer id, read only after the teacher has seen the join; events and properties
     * at the teacher are matched against it.
     */
    private String me;
    /**
     * Kept so a test can tap row 0 again to come back into the room.
     */
    private RecyclerView rows;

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
        Classroom.liveLesson("直播课堂", "王老师", "8101", "直播课", 4);
        teacher = CHRoomInterface.addParticipant("8101", "t1", "王老师", 0);
        rows = LiveListTest.rows(Classroom.liveTab("live"), 0);
        screen = Classroom.open(rows, LiveActivity.class);
        room = screen.get();
        waitFor(() -> teacher.events.stream().anyMatch(e -> e.startsWith("userJoined:")));
        me = CHRoomInterface.getInstance().getMySelf().peerId;
    }

    @org.junit.After
    public void leave() {
        Classroom.leave(screen);
    }

    /** The first visible TextView under v whose text contains part. */
    static TextView text(View v, String part) {
        // An invisible view hides its whole subtree, so hidden text is never matched; v itself is
        // checked before its children, depth first.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) {
            return (TextView) v;
        }
        // The instanceof check in the condition ends the loop at once for a view that is not a
        // ViewGroup.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = text(((ViewGroup) v).getChildAt(i), part);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    private void chatPage() throws Exception {
        ((androidx.viewpager.widget.ViewPager) room.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Idling runs the pending page change and layout so the chat views can be found.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chatBothWays() throws Exception {
        chatPage();
        // A mutable map, because toUserID is added to it later for the private message.
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("msgtype", "text");
        attrs.put("nickname", "王老师");
        attrs.put("role", 0);
        attrs.put("time", "10:00");
        attrs.put("sender", Map.of("id", "t1", "nickname", "王老师"));
        teacher.sendMessage("同学们好", "__all", attrs);
        waitFor(() -> text(room.getWindow().getDecorView(), "同学们好"));
        attrs.put("toUserID", me);
        // Sent to me alone with toUserID set; the newest row must then read 王老师 对我私聊.
        teacher.sendMessage("只对你说", me, attrs);
        android.widget.ListView list = room.findViewById(R.id.msg_listview);
        // The newest row is built fresh from the adapter at count - 1 on each check, so it
        // reflects messages that arrived since the last check.
        waitFor(() -> text(list.getAdapter().getView(list.getCount() - 1, null, list), "王老师 对我私聊"));
        list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.tv_msg_name).performClick(); // the sender: private target
        TextView to = room.findViewById(R.id.msg_tv_selected);
        assertTrue(to.getText().toString().contains("王老师"));

        // Added before sending so its events can show the private message did not reach it.
        CHRoomInterface.Participant other = CHRoomInterface.addParticipant("8101", "s9", "小林", 2); // a third pupil
        room.findViewById(R.id.msg_emoticon).performClick(); // the emoticon panel
        View pop = Backend.popup().getContentView();
        android.widget.GridView faces = pop.findViewById(R.id.gv_chat_face);
        // Picking face 0 puts [em_1] before the typed words, as the text the teacher receives
        // shows.
        faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
        ((EditText) pop.findViewById(R.id.et_chat_input)).append("老师好");
        pop.findViewById(R.id.tv_chat_send).performClick();
        waitFor(() -> teacher.events.contains("chat:" + me + ":[em_1]老师好"));
        assertFalse(other.events.stream().anyMatch(e -> e.startsWith("chat:" + me))); // private: not to the third pupil
        waitFor(() -> text(list.getAdapter().getView(list.getCount() - 1, null, list), "我 对 王老师 私聊"));
        TextView sent = text(list.getAdapter().getView(list.getCount() - 1, null, list), "老师好");
        // In the chat row the [em_1] code is drawn as exactly one ImageSpan.
        assertEquals(1, ((android.text.Spanned) sent.getText()).getSpans(0, sent.length(), android.text.style.ImageSpan.class).length); // the face
        // Tapping the target opens PrivateChatListView; picking the all row and confirming sets
        // the target back to all.
        to.performClick(); // the private chat list: back to all
        com.daldatia.ui.PrivateChatListView targets = TeacherRoomTest.find(room.getWindow().getDecorView(), com.daldatia.ui.PrivateChatListView.class);
        TeacherRoomTest.row(targets.findViewById(R.id.chat_recyclerview), room.getString(R.string.msg_all)).performClick();
        targets.findViewById(R.id.ys_chat_confirm).performClick();
        assertTrue(to.getText().toString().contains(room.getString(R.string.msg_all)));
        show("chat", room);
    }

    /** A target tapped in the private chat list and left with back is not what a later confirm of the shown "all" picks. */
    @Test
    public void privateListConfirmsWhatItShows() throws Exception {
        chatPage();
        teacher.sendMessage("同学们好", "__all", new HashMap<>(Map.of("msgtype", "text", "nickname", "王老师", "role", 0, "sender", Map.of("id", "t1", "nickname", "王老师"))));
        android.widget.ListView list = room.findViewById(R.id.msg_listview);
        waitFor(() -> text(list.getAdapter().getView(list.getCount() - 1, null, list), "同学们好"));
        // Tapping the sender's name is what puts the teacher into the private target list used
        // below.
        list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.tv_msg_name).performClick(); // the teacher joins the list
        TextView to = room.findViewById(R.id.msg_tv_selected);
        to.performClick();
        com.daldatia.ui.PrivateChatListView targets = TeacherRoomTest.find(room.getWindow().getDecorView(), com.daldatia.ui.PrivateChatListView.class);
        TeacherRoomTest.row(targets.findViewById(R.id.chat_recyclerview), room.getString(R.string.msg_all)).performClick();
        targets.findViewById(R.id.ys_chat_confirm).performClick();
        to.performClick();
        // Tapping the teacher's row and then leaving with back must not change the choice, so a
        // later confirm keeps all.
        TeacherRoomTest.row(targets.findViewById(R.id.chat_recyclerview), "王老师").performClick();
        targets.mTitleBar.getChildAt(0).performClick(); // back: nothing picked
        to.performClick(); // "all" is shown selected
        targets.findViewById(R.id.ys_chat_confirm).performClick();
        assertTrue(to.getText().toString().contains(room.getString(R.string.msg_all)));
    }

    /** Rejoining while the teacher sends video: the teacher's video plays, not "主播暂时离开". */
    @Test
    public void rejoinWhileTheTeacherSends() throws Exception {
        // publishstate 1 is set before the student leaves and reopens, so on rejoin it is already
        // the teacher's state rather than a change that arrives later.
        teacher.changeUserProperty("t1", "__all", new HashMap<>(Map.of("publishstate", 1)));
        Classroom.leave(screen);
        screen = Classroom.open(rows, LiveActivity.class);
        room = screen.get();
        // Classroom.tile finds the teacher's tile by id t1; it must get stream t1:video:0, and
        // text must find no live_teacher_not_in_room string in it.
        com.daldatia.view.video.CHVideoView main = waitFor(() -> Classroom.tile(room.getWindow().getDecorView(), "t1"));
        waitFor(() -> "t1:video:0".equals(main.getStreamId()));
        assertEquals(null, text(main, room.getString(R.string.live_teacher_not_in_room)));
    }

    @Test
    public void flowerWithItsCoolDown() throws Exception {
        // the trophies given before are read back on joining (none yet: the count is set to 0)
        waitFor(() -> teacher.events.contains("setProperty:" + me + ":{\"giftnumber\":0}"));
        chatPage();
        View flower = room.findViewById(R.id.msg_flower);
        flower.performClick();
        // Disabled right after the tap; the waits then look for a LiveGivigGifts message with num
        // 1 and a flower in ROOM from me to t1.
        assertFalse(flower.isEnabled());
        waitFor(() -> teacher.events.stream().anyMatch(e -> e.startsWith("pubMsg:LiveGivigGifts:") && e.contains("\"num\":1")));
        waitFor(() -> ROOM.room("8101").flowers.stream().anyMatch(f -> "t1".equals(f.get("flowerid")) && me.equals(f.get("senderid"))));
        android.widget.ListView list = room.findViewById(R.id.msg_listview); // the room passes the flower on to the chat list
        waitFor(() -> text(list.getAdapter().getView(list.getCount() - 1, null, list), room.getString(R.string.msg_gift, 1)));
        // Ten seconds of main-looper time must be enough for the button to be enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(flower.isEnabled());
    }

    @Test
    public void handRaisedIsSortedByTheRoom() throws Exception {
        // RaiseHandStart with useSort makes the hand button show; raising it sends
        // Server_Sort_Result listing me with my nickname, and lowering it sends an empty list.
        teacher.pubMsg("RaiseHandStart", "RaiseHandStart_8101_1", "__all", "{\"maxSort\":300}", true, null, null, "{\"type\":\"useSort\"}");
        View hand = waitFor(() -> room.findViewById(R.id.iv_controller_hand).isShown() ? room.findViewById(R.id.iv_controller_hand) : null);
        hand.performClick();
        waitFor(() -> teacher.events.contains("pubMsg:Server_Sort_Result:{\"sortResult\":[{\"" + me + "\":\"" + CHRoomInterface.getInstance().getMySelf().nickName + "\"}]}"));
        TextView count = room.findViewById(R.id.tv_controller_hand_num);
        waitFor(() -> count.isShown());
        // One hand is up, so the count starts with 1/.
        assertTrue(count.getText().toString().startsWith("1/"));
        hand.performClick(); // hand down
        waitFor(() -> teacher.events.contains("pubMsg:Server_Sort_Result:{\"sortResult\":[]}"));
    }

    @Test
    public void classEndClosesTheLiveRoom() throws Exception {
        // ClassBegin alone must not close the room; deleting it with delMsg must finish the
        // activity, after which the teacher has userLeft for me.
        teacher.pubMsg("ClassBegin", "ClassBegin", "__all", "{\"recordchat\":true}", true, "", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(room.isFinishing());
        teacher.delMsg("ClassBegin", "ClassBegin", "__all", "");
        waitFor(() -> room.isFinishing());
        waitFor(() -> teacher.events.contains("userLeft:" + me));
    }

    @Test
    public void noticesQuestionsAndRoomEnd() throws Exception {
        androidx.viewpager.widget.ViewPager pages = room.findViewById(R.id.view_pager);
        // The notice is published before page 1 is shown and must still appear there.
        teacher.pubMsg("LiveNoticeBoard", "LiveNoticeBoard", "__all", "{\"text\":\"今晚八点答疑\"}", true, null, null, "");
        pages.setCurrentItem(1);
        waitFor(() -> text(room.getWindow().getDecorView(), "今晚八点答疑"));

        // On page 3 the question input opens a popup whose send publishes LiveQuestions containing
        // the typed text.
        pages.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        room.findViewById(R.id.ed_question_input).performClick();
        View pop = Backend.popup().getContentView();
        ((EditText) pop.findViewById(R.id.et_question_input)).setText("什么是向量");
        pop.findViewById(R.id.tv_question_send).performClick();
        waitFor(() -> teacher.events.stream().anyMatch(e -> e.startsWith("pubMsg:LiveQuestions:") && e.contains("什么是向量")));
        // msgIds gives the id of the student's question; the teacher republishes it with
        // hasPassed, then an answer r1 pointing at the same id, and the answer text must show.
        String q = teacher.msgIds.get("LiveQuestions");
        teacher.pubMsg("LiveQuestions", q, "__all", "{\"id\":\"" + q + "\",\"msg\":\"什么是向量\",\"hasPassed\":true,\"sender\":{\"nickname\":\"小明\"}}", true, null, null, "");
        teacher.pubMsg("LiveQuestions", "r1", "__all", "{\"id\":\"" + q + "\",\"msg\":\"有方向的量\",\"sender\":{\"nickname\":\"王老师\"}}", true, null, null, "");
        waitFor(() -> text(room.getWindow().getDecorView(), "有方向的量"));
        show("questions", room);

        // Evicting every user with this reason must show a dialog whose message is room_end_30.
        teacher.pubMsg("Notice_EvictAllRoomUser", "Notice_EvictAllRoomUser", "__all", "{\"reason\":\"30 minutes past the end of the reservation\"}", false, null, null, "");
        android.app.Dialog end = waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog());
        assertEquals(room.getString(R.string.room_end_30), ((TextView) end.findViewById(R.id.tv_dialog_message)).getText().toString());
    }

    @Test
    public void muteAllThenOne() throws Exception {
        chatPage();
        View disabled = room.findViewById(R.id.ys_chat_disable);
        // Mute-all shows the banner with chat_all_disable. After the app goes to the background
        // and returns, a personal disablechat must not replace that text while mute-all is still
        // on.
        teacher.pubMsg("LiveAllNoChatSpeaking", "LiveAllNoChatSpeaking", "__all", "{}", true, "ClassBegin", null, "");
        waitFor(() -> disabled.getVisibility() == View.VISIBLE);
        assertEquals(room.getString(R.string.chat_all_disable), ((TextView) disabled).getText().toString());
        screen.pause().stop(); // the app goes to the background and comes back while all are still muted
        screen.restart().resume();
        teacher.changeUserProperty(me, "__all", Map.of("disablechat", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(room.getString(R.string.chat_all_disable), ((TextView) disabled).getText().toString());
        // Once mute-all is deleted the banner hides, and a personal disablechat shows it again
        // with live_disable_chat_hint instead.
        teacher.delMsg("LiveAllNoChatSpeaking", "LiveAllNoChatSpeaking", "__all", "");
        waitFor(() -> disabled.getVisibility() == View.GONE);
        teacher.changeUserProperty(me, "__all", Map.of("disablechat", true));
        waitFor(() -> disabled.getVisibility() == View.VISIBLE);
        assertEquals(room.getString(R.string.live_disable_chat_hint), ((TextView) disabled).getText().toString());
    }

    @Test
    public void rollCallLotteryAndVote() throws Exception {
        // The roll call popup's sign button must record a sign-in in ROOM under callrollid r1 for
        // me.
        teacher.pubMsg("LiveCallRoll", "LiveCallRoll", "__all", "{\"callRollId\":\"r1\",\"stateType\":0}", true, null, null, "");
        View sign = waitFor(() -> Backend.popup() == null ? null : Backend.popup().getContentView().findViewById(R.id.tv_sign));
        sign.performClick();
        waitFor(() -> ROOM.room("8101").signins.stream().anyMatch(m -> "r1".equals(m.get("callrollid")) && me.equals(m.get("userId"))));

        // LiveLuckDraw opens the lottery popup; a result naming me by nickname and id must list
        // that nickname in row 0 of the winners list.
        teacher.pubMsg("LiveLuckDraw", "LiveLuckDraw", "__all", "{\"luckyState\":\"pub\"}", true, null, null, "");
        waitFor(() -> Backend.popup() != null && Backend.popup().getContentView().findViewById(R.id.iv_luck_close) != null);
        String nick = CHRoomInterface.getInstance().getMySelf().nickName;
        teacher.pubMsg("LiveLuckDrawResult", "LiveLuckDrawResult", "__all", "{\"winners\":{\"winners\":[{\"buddyname\":\"" + nick
                + "\",\"buddyid\":\"" + me + "\"}]}}", true, null, null, "");
        android.widget.ListView winners = waitFor(() -> Backend.popup() == null ? null : Backend.popup().getContentView().findViewById(R.id.lv_winning));
        assertTrue(text(winners.getAdapter().getView(0, null, winners), nick) != null);

        // A multi-choice vote: one checkbox is ticked and the vote tapped, after which the button
        // leaves the view; a later PublicVoteResult must show the result count view.
        teacher.pubMsg("VoteStart", "v1", "__all", "{\"voteId\":\"v1\",\"pattern\":\"multi\",\"sendVoteUserName\":\"王老师\",\"subject\":\"喜欢数学吗\","
                + "\"desc\":\"请选择\",\"options\":[{\"content\":\"喜欢\"},{\"content\":\"不喜欢\"}]}", true, null, null, "");
        View vote = waitFor(() -> room.findViewById(R.id.bt_vote_btn));
        TeacherRoomTest.find(room.findViewById(R.id.ll_vote_container), android.widget.CheckBox.class).setChecked(true);
        vote.performClick();
        waitFor(() -> room.findViewById(R.id.bt_vote_btn) == null);
        teacher.pubMsg("PublicVoteResult", "PublicVoteResult", "__all", "{\"voteId\":\"v1\",\"sendVoteUserName\":\"王老师\",\"subject\":\"喜欢数学吗\","
                + "\"options\":[{\"content\":\"喜欢\",\"count\":3},{\"content\":\"不喜欢\",\"count\":1}]}", true, null, null, "");
        waitFor(() -> room.findViewById(R.id.tv_vote_result_num));
        show("vote result", room);
    }

    /** A second roll call while the first one still counts down stays open past the first one's end. */
    @Test
    public void secondRollCallOutlastsTheFirst() throws Exception {
        teacher.pubMsg("LiveCallRoll", "LiveCallRoll", "__all", "{\"callRollId\":\"r1\",\"stateType\":0}", true, null, null, ""); // 60 s
        android.widget.PopupWindow first = waitFor(() -> Backend.popup() != null && Backend.popup().getContentView().findViewById(R.id.tv_sign) != null ? Backend.popup() : null);
        teacher.pubMsg("LiveCallRoll", "LiveCallRoll", "__all", "{\"callRollId\":\"r2\",\"stateType\":1}", true, null, null, ""); // 180 s
        // The second popup is told apart from the first by identity.
        android.widget.PopupWindow second = waitFor(() -> Backend.popup() != first ? Backend.popup() : null);
        // 61 s passes the first roll call's 60 s, yet the second popup, with its 180 s, must still
        // be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(second.isShowing());
    }

    /** A kicked-out student sees the notice, the room closes, and the same room refuses him for a while. */
    @Test
    public void kickedOutCannotComeStraightBack() throws Exception {
        org.robolectric.shadows.ShadowToast.reset();
        // The eviction must finish the room and toast kick_out_repeat; tapping the same lesson
        // again must then toast kick_out_time instead of entering.
        teacher.evictUser(me, 1);
        waitFor(() -> room.isFinishing());
        assertEquals(room.getString(R.string.kick_out_repeat), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // rows is still the ongoing list opened in enter.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> room.getString(R.string.kick_out_time).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void barrageAndFullScreen() throws Exception {
        // Barrage makes the danmu control visible; a teacher chat sent afterwards must appear as
        // text somewhere under the window's root view.
        teacher.pubMsg("Barrage", "Barrage", "__all", "{}", true, "ClassBegin", null, "");
        waitFor(() -> room.findViewById(R.id.iv_controller_danmu).getVisibility() == View.VISIBLE);
        Map<String, Object> attrs = new HashMap<>(Map.of("msgtype", "text", "nickname", "王老师", "role", 0, "sender", Map.of("id", "t1")));
        teacher.sendMessage("弹幕飘过", "__all", attrs);
        waitFor(() -> text(room.findViewById(R.id.iv_controller_danmu).getRootView(), "弹幕飘过"));
        // The full-screen control must request landscape orientation.
        room.findViewById(R.id.iv_controller_full).performClick();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, room.getRequestedOrientation());
    }
}
