/*
 * Checks MessageCenterActivity's rows against messages seeded on a Portal account, then follows
 * the task row into TaskNewsActivity and one message on to its jump target. message() builds the
 * map form the account stores; its groupId copies its messageType, and the test expects type 1
 * messages under row 0 and type 5 under row 3. The single test runs in order: center rows, task
 * list, the read mark and the jump, then back to the center's comment row.
 */
package com.zalmevik.hiclass.activity;

import static com.zalmevik.edu.hiclass.Backend.STAND_IN;
import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static com.zalmevik.hiclass.Portal.item;
import static com.zalmevik.hiclass.Portal.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;

import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.Portal;
import com.zalmevik.hiclass.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The message center's rows and a message read and followed. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    @BeforeClass
    public static void up() {
        Backend.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    static Map<String, Object> message(long id, String title, int status, int type, String jumpUrl) {
        // time is now minus id, so a higher id is older: message 1 is the newest, which is why row
        // 0 shows 考试提醒 and not 培训提醒; status 0 is unread, as the assertion after the tap shows with
        // 1.
        return new HashMap<>(Map.of("id", id, "title", title, "content", title, "time", STAND_IN.now() - id, "status", status,
                "messageType", type, "jumpUrl", jumpUrl, "groupId", type));
    }

    @Test
    public void rowsShowLatestAndUnreadThenTapReadsAndJumps() throws Exception {
        // jumpUrl holds JSON with startupType 1 and startupCommand set to ExamAllActivity's class
        // name; the test expects a tap on message 1 to start that activity.
        String jump = "{\"startupType\":1,\"packageName\":\"x\",\"startupCommand\":\"" + ExamAllActivity.class.getName() + "\",\"startupUrl\":\"{}\"}";
        Portal.login(a -> {
            a.messages.add(message(1, "考试提醒", 0, 1, jump));
            a.messages.add(message(2, "培训提醒", 0, 1, ""));
            a.messages.add(message(3, "新课程上线", 1, 3, ""));
            a.messages.add(message(4, "有人回复了你", 0, 5, ""));
        });
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        ListView rows = center.findViewById(R.id.msg_main);
        // each row has its own request, answered in any order: the task row's and the comment row's counts
        waitFor(() -> "2".equals(text(item(rows, 0), R.id.news_num_noread)) && "1".equals(text(item(rows, 3), R.id.news_num_noread)));
        show("message center", center);
        assertEquals("收到一条新消息[考试提醒]", text(item(rows, 0), R.id.news_content));
        assertEquals(center.getString(R.string.content_default_desc), text(item(rows, 1), R.id.news_content)); // read: the default text
        assertEquals("1", text(item(rows, 3), R.id.news_num_noread));

        // performItemClick with the row view and position 0 runs the list's item listener as a tap
        // would.
        rows.performItemClick(item(rows, 0), 0, 0);
        TaskNewsActivity news = Robolectric.buildActivity(TaskNewsActivity.class, started(TaskNewsActivity.class)).setup().get();
        ListView list = news.findViewById(R.id.msg_main);
        // Two messages have type 1, ids 1 and 2.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("考试提醒", text(item(list, 0), R.id.news_type_tl));
        assertFalse(news.findViewById(R.id.tv_nodata).isShown()); // "暂无任务消息" only without messages
        list.performItemClick(item(list, 0), 0, 0);
        // the list's load has marked them all read on the server: the tap's own answer clears the row's dot
        waitFor(() -> item(list, 0).findViewById(R.id.news_status).getVisibility() == View.INVISIBLE);
        // The account's own map for message 1 now holds status 1.
        assertEquals(1, Portal.account.messages.get(0).get("status"));
        // Called to check that the jump JSON launched ExamAllActivity.
        started(ExamAllActivity.class);
        // Row 3, which holds the type 5 message, opens CommentNewsActivity.
        rows.performItemClick(item(rows, 3), 3, 3);
        started(CommentNewsActivity.class);
    }
}
