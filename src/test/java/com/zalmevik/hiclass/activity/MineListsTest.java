/*
 * Exercises four lists reached from the Mine tab: learning records, collections, notes and the
 * user's own comments, each seeded on a new BackendStandIn.Account before its screen opens. open()
 * goes through Mine.tab and a row id to the target activity, row() waits until a ListView has laid
 * out a given child, and tap() sends a raw down and up pair. Each test checks the first rows, then
 * acts (open, delete) and waits for both the account's data and the screen to follow.
 */
package com.zalmevik.hiclass.activity;

import static com.zalmevik.edu.hiclass.Backend.STAND_IN;
import static com.zalmevik.edu.hiclass.Backend.popup;
import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static com.zalmevik.hiclass.fragment.Mine.json;
import static com.zalmevik.hiclass.fragment.Mine.kld;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.fragment.Mine;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStandIn;

/** Learning records, collections, notes and one's own comments. */
@RunWith(RobolectricTestRunner.class)
public class MineListsTest {

    @BeforeClass
    public static void up() {
        Backend.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    private static <T extends Activity> T open(BackendStandIn.Account a, int row, Class<T> c) throws Exception {
        return Mine.open(Mine.tab(a), row, c);
    }

    /** A list row as it is laid out now. */
    private static View row(ListView lv, int i) throws Exception {
        // Returns null until at least i + 1 children exist so that waitFor keeps polling; children
        // are laid-out rows, so i counts from the first visible row, not from the adapter's start.
        return waitFor(() -> lv.getChildCount() > i ? lv.getChildAt(i) : null);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void tap(View v) {
        // Down at 0 ms and up at 10 ms at (1, 1): a short press with no movement, which reads as a
        // tap.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void learningRecordsPagedUnderDatesAndReopened() throws Exception {
        BackendStandIn.Account a = Mine.account();
        long now = STAND_IN.now();
        for (int i = 0; i < 25; i++) {
            // Records 0 to 2 are seconds old (today); from 3 on each is also two days older, so 22
            // fall under a second date header.
            a.learningRecords.add(json("id", (long) i, "courseKLDInfo", kld(800 + i, "记录" + i, 7, 1),
                    "updateTime", now - i - (i < 3 ? 0 : 2 * 86400), "learnningDuration", 30, "creditHours", 60));
        }
        LearningRecordActivity r = open(a, R.id.ll_my_study_recode, LearningRecordActivity.class);
        RecyclerView rv = r.findViewById(R.id.rv_content);
        // today's header, 3 records, the older date's header, 17 records, the bottom margin
        waitFor(() -> rv.getAdapter().getItemCount() == 23 && rv.findViewHolderForAdapterPosition(0) != null);
        show("learning records", r);
        assertEquals(r.getString(R.string.today), text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tv_title));
        // learnningDuration 30 of creditHours 60 shows as learn_d with 50.
        assertEquals(r.getString(R.string.learn_d, 50), text(rv.findViewHolderForAdapterPosition(1).itemView, R.id.tv_progress));
        // The first page held 20 records (3 + 17), so load more brings the last 5: 23 + 5 = 28.
        r.onLoadMore((SmartRefreshLayout) r.findViewById(R.id.refreshLayout));
        waitFor(() -> rv.getAdapter().getItemCount() == 28); // the older date goes on, no new header
        // Position 1 is the first record under today's header.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        started(CourseMediaDetailActivity.class);
    }

    @Test
    public void collectionsOpenSwipeDeleteAndBatchDelete() throws Exception {
        BackendStandIn.Account a = Mine.account();
        long now = STAND_IN.now();
        for (int i = 0; i < 4; i++) {
            // Only collection 0 gets 6 as kld's third argument, the rest 7; updateTime falls with
            // i, so 收藏0 is listed first.
            a.collections.add(json("id", 50L + i, "courseKLDInfo", kld(900 + i, "收藏" + i, i == 0 ? 6 : 7, 0),
                    "updateTime", now - i));
        }
        MyCollectionActivity c = open(a, R.id.rl_my_collection, MyCollectionActivity.class);
        ListView lv = c.findViewById(R.id.lv_download_list);
        assertEquals("收藏0", text(row(lv, 0), R.id.tv_download_title));
        show("collections", c);
        // Sent through dispatchTouchEvent to the SwipeLayout, which holds the row; the tap on
        // collection 0 should open CourseDetailsActivity.
        tap(row(lv, 0).findViewById(R.id.sl_delete_item));
        started(CourseDetailsActivity.class);

        ((com.zalmevik.hiclass.view.SwipeLayout) row(lv, 1).findViewById(R.id.sl_delete_item)).getDeleteView().performClick();
        // Deleting row 1 must shrink both the account's list and the adapter from 4 to 3.
        waitFor(() -> a.collections.size() == 3 && lv.getAdapter().getCount() == 3);
        // Edit mode, batch operation, then delete all, in this order; the wait reads the account's
        // list, not only the screen.
        c.findViewById(R.id.tv_download_edit).performClick();
        c.findViewById(R.id.tv_batch_operation).performClick();
        c.findViewById(R.id.tv_all_delete).performClick();
        waitFor(a.collections::isEmpty);
        assertEquals(View.VISIBLE, c.findViewById(R.id.rl_collection_empty).getVisibility());
    }

    @Test
    public void notesReadDeletedAndTheirItemOpened() throws Exception {
        // Two knowledge items; the note detail later opens item 1301, added with 0 as its third
        // argument.
        STAND_IN.courses.addKnowledge(1301, "焊接工艺", 0);
        STAND_IN.courses.addKnowledge(1302, "电气安全", 1);
        BackendStandIn.Account a = Mine.account();
        long now = STAND_IN.now();
        a.notes.add(json("id", 71L, "objectType", 7, "objectId", 1301L, "title", "note", "content", "预热到200度", "majorFlag", 0, "updateTime", now - 30));
        a.notes.add(json("id", 72L, "objectType", 7, "objectId", 1301L, "title", "note", "content", "焊后保温", "majorFlag", 1, "updateTime", now - 20));
        a.notes.add(json("id", 73L, "objectType", 7, "objectId", 1302L, "title", "note", "content", "断电挂牌", "majorFlag", 0, "updateTime", now - 10));
        MyNoteActivity n = open(a, R.id.rl_my_note, MyNoteActivity.class);
        ListView lv = n.findViewById(R.id.lv_course_list);
        // Items follow their newest note: 1302's note is 10 s old and 1301's newest 20 s, so 电气安全
        // is row 0 and 焊接工艺, with two notes, row 1.
        assertEquals("电气安全", text(row(lv, 0), R.id.tv_download_title));
        assertEquals(n.getString(R.string.note_number, 2), text(row(lv, 1), R.id.tv_note_desp));
        show("notes", n);
        row(lv, 1).performClick();
        NoteDetailActivity d = Robolectric.buildActivity(NoteDetailActivity.class, started(NoteDetailActivity.class)).setup().get();
        ListView notes = d.findViewById(R.id.lv_notes_list);
        // 焊后保温 is listed first; it is the newer of 1301's notes and the only one with majorFlag 1.
        assertEquals("焊后保温", text(row(notes, 0), R.id.tv_note_content));
        show("notes of one item", d);
        // A tap on the title opens a popup whose tv_note_delete removes the note: the account goes
        // from 3 to 2 and this item's list from 2 to 1.
        row(notes, 0).findViewById(R.id.lv_notes_title).performClick();
        popup().getContentView().findViewById(R.id.tv_note_delete).performClick();
        waitFor(() -> a.notes.size() == 2 && notes.getAdapter().getCount() == 1);
        d.findViewById(R.id.ll_course_model).performClick();
        started(CourseImageDetailActivity.class);
    }

    @Test
    public void ownCommentsGroupedByItemAndOneDeleted() throws Exception {
        STAND_IN.courses.addKnowledge(1401, "起重作业", 0);
        STAND_IN.courses.addKnowledge(1402, "高处作业", 0);
        BackendStandIn.Account a = Mine.account();
        // The other account's comment is on 1401 too and must not appear in this user's list.
        BackendStandIn.Account other = Mine.account();
        comment(a, 1401, "讲得清楚");
        comment(other, 1401, "别人的评论");
        comment(a, 1402, "很实用");
        comment(a, 1401, "再看一遍");
        CommentsMineActivity c = open(a, R.id.rl_my_comment, CommentsMineActivity.class);
        RecyclerView rv = c.findViewById(R.id.rv_content);
        // 起重作业: 再看一遍, 讲得清楚; 高处作业: 很实用
        waitFor(() -> rv.getAdapter().getItemCount() == 5 && rv.findViewHolderForAdapterPosition(0) != null);
        show("my comments", c);
        assertEquals("起重作业", text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tv_title));
        // Scrolling to 4 binds the last position so its holder can be read.
        rv.scrollToPosition(4);
        View last = waitFor(() -> rv.findViewHolderForAdapterPosition(4)).itemView;
        assertEquals("很实用", text(last, R.id.tv_content));
        last.findViewById(R.id.iv_delete).performClick();
        popup().getContentView().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 3); // the comment and its emptied item's header
        // The store drops from 4 to 3, the other account's comment still among them.
        assertEquals(3, STAND_IN.courses.comments.size());
    }

    /** A comment of the account on the knowledge item, as the stand-in keeps a posted one. */
    private static void comment(BackendStandIn.Account a, long item, String text) {
        // commenttime is now() × 1000, since now() counts seconds (a day is 86400 in the seeds
        // above).
        STAND_IN.courses.comments.add(json("commentid", 1000L + STAND_IN.courses.comments.size() + item, "objectid", item,
                "typeCode", 7, "userId", a.customerId, "comment", text, "commenttime", STAND_IN.now() * 1000,
                "auditStatus", 1, "ups", new java.util.HashSet<Long>(), "replies", new java.util.ArrayList<>()));
    }
}
