/*
 * Tests KnowledgeActivity's list with its drop-down filters, pull to refresh and load more, a long
 * press on a card, and SearchJiraActivity's results, tabs and history. up fills STAND_IN once for
 * the class with one catalog tree, twenty-five knowledge items and one lecturer. The tests share
 * that data, and one test adds an item that stays for the rest of the class. pick, visibleList and
 * collect drive DropDownMenu: they click a filter tab, then click an item in whichever ListView is
 * shown.
 */
package com.zalmevik.hiclass.activity;

import static com.zalmevik.edu.hiclass.Backend.STAND_IN;
import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.edu.hiclass.Backend.type;
import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static com.zalmevik.hiclass.Portal.find;
import static com.zalmevik.hiclass.Portal.row;
import static com.zalmevik.hiclass.Portal.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.Portal;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.fragment.InstructorLsitFragment;
import com.zalmevik.hiclass.fragment.KnowledgeFragment;
import com.zalmevik.hiclass.view.DropDownMenu;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The knowledge directory with its filters and paging, and the search from it. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeSearchTest {

    @BeforeClass
    public static void up() {
        Backend.use();
        // Each list is cleared before it is filled, so entries left by earlier classes do not
        // change the counts below.
        STAND_IN.catalogs.clear();
        // One top catalog D1 has two children: D11, whose items are 消防, and D12, whose items are
        // 用电.
        STAND_IN.catalogs.add(Map.of("catalogId", "D1", "catalogName", "安全", "children", List.of(
                Map.of("catalogId", "D11", "catalogName", "消防"), Map.of("catalogId", "D12", "catalogName", "用电"))));
        STAND_IN.courseKlds.clear();
        // Items 1 to 3 are 消防知识 with resourceType 1 in D11 and createTime 3, 2, 1. Items 4 to 25
        // are 用电知识 with resourceType 0 in D12 and createTime 4 to 25. learnersNum is i % 5, so
        // 消防知识3 has 3 learners and item 25 has 0.
        for (int i = 1; i <= 25; i++) {
            STAND_IN.courseKlds.add(Map.of("courseKLDId", 700 + i, "courseKLDName", (i <= 3 ? "消防知识" : "用电知识") + i,
                    "courseKLDType", 7, "resourceType", i <= 3 ? 1 : 0, "dirId", i <= 3 ? "D11" : "D12",
                    "createTime", i <= 3 ? 4 - i : i, "updateTime", 100 - i, "learnersNum", i % 5));
        }
        STAND_IN.lecturers.clear();
        STAND_IN.lecturers.add(Map.of("id", 9, "title", "消防张教官", "dept", "安保部"));
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    /**
     * Logs in, then opens the directory for catalog D1 with the filter menu shown.
     */
    static KnowledgeActivity directory() throws Exception {
        Portal.login(a -> { });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KnowledgeActivity.class)
                .putExtra(KnowledgeActivity.KEY_OBJECT_ID, "D1").putExtra(KnowledgeActivity.KEY_OBJECT_TITLE, "安全知识")
                .putExtra(KnowledgeActivity.KEY_FILTER_SHOW, true);
        return Robolectric.buildActivity(KnowledgeActivity.class, intent).setup().get();
    }

    /** Opens filter tab and picks its item. */
    static void pick(DropDownMenu menu, int tab, int item) throws Exception {
        ((ViewGroup) menu.mFilterTabsIndicator).getChildAt(tab).performClick();
        // waitFor hands back the list once visibleList stops returning null, which happens when
        // the tab's drop-down is open.
        ListView list = waitFor(() -> visibleList(menu));
        // The click uses a view that the adapter builds for that position, with the position also
        // passed as the id.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
    }

    /** The list of the open menu (the one shown). */
    static ListView visibleList(View root) {
        // All ListViews under the root are gathered, and the first one shown wins, so only the
        // open menu's list may be visible.
        List<ListView> all = new ArrayList<>();
        collect(root, all);
        for (ListView l : all) {
            if (l.isShown()) {
                return l;
            }
        }
        return null;
    }

    static void collect(View v, List<ListView> into) {
        // A ListView is added without looking into its children, so lists nested inside it are not
        // collected.
        if (v instanceof ListView) {
            into.add((ListView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    @Test
    public void directoryFiltersRefreshesAndLoadsMore() throws Exception {
        KnowledgeActivity dir = directory();
        RecyclerView rv = dir.findViewById(R.id.rv_knowledge);
        // The first page holds 20 of the 25 items.
        waitFor(() -> rv.getAdapter().getItemCount() == 20);
        show("directory", dir);
        // 用电知识25 has the largest createTime, 25, so it leads when the newest come first.
        waitFor(() -> "用电知识25".equals(Portal.title(rv, 0))); // newest first
        // createTime 99 beats every seeded item, so this item must lead after the refresh.
        STAND_IN.courseKlds.add(Map.of("courseKLDId", 800, "courseKLDName", "用电新知", "courseKLDType", 7, "resourceType", 0,
                "dirId", "D12", "createTime", 99, "updateTime", 0, "learnersNum", 9));
        // Dragging the list's parent starts the refresh; the next wait checks that the new item is
        // now row 0.
        Portal.drag((View) rv.getParent(), 20, 150);
        waitFor(() -> "用电新知".equals(Portal.title(rv, 0)));
        Portal.loadMore(rv);
        // 26 is the 25 seeded items plus the one added before the refresh.
        waitFor(() -> rv.getAdapter().getItemCount() == 26);

        DropDownMenu menu = dir.findViewById(R.id.drop_down_menu);
        pick(menu, 1, 2); // 视频
        // Only items 1 to 3 have resourceType 1, hence the count of 3.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        pick(menu, 2, 2); // 学习人数 (the newest video is 消防知识1)
        // learnersNum i % 5 gives 消防知识3 three learners, 消防知识2 two and 消防知识1 one, so 消防知识3 leads.
        waitFor(() -> "消防知识3".equals(Portal.title(rv, 0)));
        // Each pick waits for its own answer: a second answer while one is pending is added to the list.
        pick(menu, 1, 0); // 全部
        // The check is at least 20 because the list may already hold more than one page.
        waitFor(() -> rv.getAdapter().getItemCount() >= 20);
        pick(menu, 0, 2); // 用电 (全部 shows 消防知识3 in row 6)
        // With the sort still by learners, item 800 (9 learners) leads, rows 1 to 5 are D12's
        // items with 4 learners (4, 9, 14, 19 and 24), and row 6 is 用电知识8, the lowest-numbered D12
        // item with 3.
        waitFor(() -> "用电知识8".equals(Portal.title(rv, 6)));
        waitFor(() -> "用电新知".equals(Portal.title(rv, 0)));
        assertEquals("用电知识4", Portal.title(rv, 1));
        show("filtered", dir);

    }

    @Test
    public void longPressOnACardOpensItOnce() throws Exception {
        KnowledgeActivity dir = directory();
        // The press goes to the card in row 0 of the directory list.
        View card = row(dir.findViewById(R.id.rv_knowledge), 0);
        // getNextStartedActivity removes each intent it returns, so this loop empties the queue
        // before the press.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the starts before the press
        }
        card.dispatchTouchEvent(MediaPlayersTest.touch(MotionEvent.ACTION_DOWN, 5, 5));
        // The looper idles for twice the long-press timeout between down and up, so the long press
        // fires while the finger is held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L)); // held
        card.dispatchTouchEvent(MediaPlayersTest.touch(MotionEvent.ACTION_UP, 5, 5));
        started(CourseImageDetailActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // After the start that started checks, idling the looper must queue no further start, so
        // the card opened once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void searchKeepsHistoryAndShowsBothTabs() throws Exception {
        KnowledgeActivity dir = directory();
        // The right action-bar icon starts SearchJiraActivity, which the next line builds from the
        // started intent.
        dir.findViewById(R.id.action_bar_right_iv).performClick();
        SearchJiraActivity search = Robolectric.buildActivity(SearchJiraActivity.class, started(SearchJiraActivity.class)).setup().get();
        // History is cleared first, so the tag checks at the end see only this test's keys.
        search.findViewById(R.id.iv_clear_history).performClick();
        type(search, R.id.et_search, "消防");
        search.findViewById(R.id.tv_search).performClick();
        KnowledgeFragment knowledge = waitFor(() -> Portal.fragment(search.getSupportFragmentManager(), KnowledgeFragment.class));
        RecyclerView found = find(knowledge.getView(), RecyclerView.class);
        // At least three results are expected because the three 消防知识 items match; the lecturer's
        // title also contains 消防, so the teacher tab should list one.
        waitFor(() -> found.getAdapter().getItemCount() >= 3);
        show("search 消防", search);
        InstructorLsitFragment teachers = Portal.fragment(search.getSupportFragmentManager(), InstructorLsitFragment.class);
        RecyclerView people = find(teachers.getView(), RecyclerView.class);
        waitFor(() -> people.getAdapter().getItemCount() >= 1);
        row(found, 0).performClick();
        started(CourseMediaDetailActivity.class); // a video

        // Each search waits for its own answer: an earlier answer that comes late would replace the list.
        type(search, R.id.et_search, "用电");
        search.findViewById(R.id.tv_search).performClick();
        // Twenty-two seeded 用电知识 items match, which fills at least one page of 20.
        waitFor(() -> found.getAdapter().getItemCount() >= 20);
        // The spaces around the key are not meant to count: the history tag later reads 消防 and the
        // result list matches the first search.
        type(search, R.id.et_search, " 消防 ");
        search.findViewById(R.id.tv_search).performClick();
        // 消防知识1 leads because it has the largest createTime of the three 消防 items, 3.
        waitFor(() -> "消防知识1".equals(Portal.title(found, 0)));
        ViewGroup tags = search.findViewById(R.id.tfl_history);
        // The keys 消防, 用电 and then 消防 again must leave the history as [消防, 用电]; a third tag would
        // add " ..." and fail the comparison.
        assertEquals("消防 用电", text(tags.getChildAt(0), R.id.tv_tag) + " " + text(tags.getChildAt(1), R.id.tv_tag)
                + (tags.getChildCount() > 2 ? " ..." : "")); // a repeated key moves to the front, stored once
        tags.getChildAt(1).performClick();
        // Clicking the 用电 tag must rerun that search and put the key back in the search field.
        waitFor(() -> found.getAdapter().getItemCount() >= 20 && "用电".equals(((android.widget.EditText) search.findViewById(R.id.et_search)).getText().toString()));
    }
}
