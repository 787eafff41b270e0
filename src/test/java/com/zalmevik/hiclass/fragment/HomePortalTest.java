/*
 * Exercises the main screen's home tab against seeded home columns. seed rebuilds the column list
 * before each test, Portal.main logs an account in, and columns waits for the ContentFragment's
 * list to fill. Each test then taps rows, carousel pages or "more" links and checks the activity
 * or URL started. Other tests cover category paging, screen recreation, pull-to-refresh, the
 * message badge and the scan report, which reaches the reports set up once in up.
 */
package com.zalmevik.hiclass.fragment;

import static com.zalmevik.edu.hiclass.Backend.STAND_IN;
import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static com.zalmevik.hiclass.Portal.fragment;
import static com.zalmevik.hiclass.Portal.row;
import static com.zalmevik.hiclass.Portal.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.edu.hiclass.Harness;
import com.zalmevik.hiclass.Portal;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.activity.CaptureActivity;
import com.zalmevik.hiclass.activity.ColumnActivity;
import com.zalmevik.hiclass.activity.CourseDetailsActivity;
import com.zalmevik.hiclass.activity.KnowledgeActivity;
import com.zalmevik.hiclass.activity.LiveCenterActivity;
import com.zalmevik.hiclass.activity.MainViewPagerActivity;
import com.zalmevik.hiclass.activity.WebViewActivity;
import com.zalmevik.hiclass.adapter.HomeCatagoryListAdapter;
import com.zalmevik.hiclass.model.CourseListModel;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.ReportStandIn;

/** The home portal, its category page and the columns' "more". */
@RunWith(RobolectricTestRunner.class)
public class HomePortalTest {

    /**
     * This is shared by all tests, set once in up, and read by the scan test.
     */
    private static ReportStandIn reports;

    /** Backend.use() plus the report server's stand-in (taking the home scan event) as reportUrl. */
    @BeforeClass
    public static void up() throws Exception {
        Backend.use();
        reports = Harness.reports("201001");
        Harness.point(Backend.withReports(reports));
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    /**
     * Tests change homeColumns with set and add, so it is cleared and refilled before each one.
     * The type-1 column takes no row: without a to-do the list has four rows (carousel, notice,
     * hot courses, credit board), and a to-do row goes in at index 1.
     */
    @Before
    public void seed() {
        STAND_IN.homeColumns.clear();
        STAND_IN.homeColumns.add(Map.of("columnType", 1, "resourceList", List.of(
                Map.of("resourceId", 11, "name", "推荐", "pageType", 1),
                Map.of("resourceId", 12, "name", "安全课程", "pageType", 0))));
        STAND_IN.homeColumns.add(Map.of("columnType", 2, "name", "轮播", "resourceList", List.of(
                Map.of("resourceId", 21, "name", "直播中心", "resourceType", 16, "picPath", ""))));
        STAND_IN.homeColumns.add(Map.of("columnType", 5, "templateType", 9, "name", "系统升级通知", "resourceList", List.of(
                Map.of("resourceId", 31, "name", "通知", "resourceType", 15))));
        STAND_IN.homeColumns.add(Map.of("columnType", 5, "templateType", 5, "name", "热门课程", "source", 1, "sourceDir", "D1",
                "courseKldOrderBy", 2, "resourceList", List.of(Map.of("resourceId", 41, "name", "消防安全", "resourceType", 6))));
        STAND_IN.homeColumns.add(Map.of("columnType", 5, "templateType", 1, "name", "学分榜", "source", 2,
                "boardParam", Map.of("countType", 1, "countTime", 2),
                "resourceList", List.of(Map.of("resourceId", 51, "name", "规章制度", "resourceType", 7, "courseInfo", Map.of("fileType", 0)))));
    }

    /**
     * Finds the home page's fragment and waits until its list has rows, so callers can read rows
     * at once.
     */
    static RecyclerView columns(MainViewPagerActivity main) throws Exception {
        ContentFragment page = waitFor(() -> fragment(main.getSupportFragmentManager(), ContentFragment.class));
        RecyclerView rv = page.getView().findViewById(R.id.rvMovieList);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    @Test
    public void portalShowsColumnsTodoAndBadgeAndOpensTargets() throws Exception {
        // A type-3 task with id 7 becomes the to-do row, and tapping it opens the questionnaire
        // URL ending questionActionId=7.
        MainViewPagerActivity main = Portal.main(a -> a.tasks.add(Map.of("taskId", 7, "taskType", 3, "taskName", "满意度调查")));
        RecyclerView rv = columns(main);
        waitFor(() -> rv.getAdapter().getItemCount() == 5); // the to-do strip joins at 1
        show("home", main);
        assertFalse(((View) rv.getParent().getParent()).findViewById(R.id.error_net_text).isShown()); // "数据异常" only without columns
        assertEquals("待办", text(row(rv, 1), R.id.movieTypesTitle));
        assertEquals("系统升级通知", text(row(rv, 2), R.id.movieTypesTitle));

        // The carousel's first child holds its pages, which come after the row, hence the wait.
        // The seeded page has resourceType 16 and opens the live center.
        ViewGroup pager = (ViewGroup) ((ViewGroup) row(rv, 0).findViewById(R.id.cycle_view)).getChildAt(0);
        waitFor(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        started(LiveCenterActivity.class);
        // Row 3 is the hot-course column, whose resourceType 6 item opens course details.
        RecyclerView strip = row(rv, 3).findViewById(R.id.movieTypesChild);
        row(strip, 0).performClick();
        started(CourseDetailsActivity.class);
        RecyclerView todo = row(rv, 1).findViewById(R.id.movieTypesChild);
        row(todo, 0).performClick();
        assertEquals("https://web-learning.example/mweb/index.html#/questionnaire?questionActionId=7",
                started(WebViewActivity.class).getStringExtra(WebViewActivity.KEY_URL));

        // With no unread message the badge is hidden, and a status-0 message plus the change
        // broadcast makes it show 1. The message is a HashMap copy because Map.of is immutable.
        View badge = main.findViewById(R.id.tv_home_msg_count);
        assertEquals(View.GONE, badge.getVisibility());
        Portal.account.messages.add(new HashMap<>(Map.of("id", 1, "title", "新课程", "time", 1, "status", 0, "messageType", 3)));
        HomeContainerTabFragment.sendMsgChangeBroadCast();
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", text(main.getWindow().getDecorView(), R.id.tv_home_msg_count));

        // Renames the notice column, then scrolls to the top before the drag on the list's parent,
        // so the drag pulls to refresh rather than scrolls.
        STAND_IN.homeColumns.set(2, Map.of("columnType", 5, "templateType", 9, "name", "停电通知", "resourceList", List.of(
                Map.of("resourceId", 31, "name", "通知", "resourceType", 15))));
        rv.scrollToPosition(0);
        waitFor(() -> !rv.canScrollVertically(-1));
        Portal.drag((View) rv.getParent(), 20, 150);
        // The refreshed row may not be bound yet, so each try scrolls to it again and reads its
        // title until the new name appears.
        waitFor(() -> {
            rv.scrollToPosition(2);
            RecyclerView.ViewHolder notice = rv.findViewHolderForAdapterPosition(2);
            return notice != null && "停电通知".equals(text(notice.itemView, R.id.movieTypesTitle));
        });
    }

    @Test
    public void categoryPagePagesAndOpensCourse() throws Exception {
        STAND_IN.courseKlds.clear();
        // Makes 25 courses, ids 101 to 125, all with categoryId 12 like the seeded 安全课程 resource.
        // Pager page 1 first lists 20 of them, and loading more brings 25. Row index 20 is the
        // 21st course (i = 21), titled 安全课21.
        for (int i = 1; i <= 25; i++) {
            STAND_IN.courseKlds.add(Map.of("courseKLDId", 100 + i, "courseKLDName", "安全课" + i, "courseKLDType", 6,
                    "resourceType", 1, "categoryId", 12, "score", 4.5, "learnersNum", i));
        }
        MainViewPagerActivity main = Portal.main(a -> { });
        columns(main);
        ViewPager pager = main.findViewById(R.id.vp_home_container);
        pager.setCurrentItem(1);
        HomeCatagoryListFragment list = waitFor(() -> fragment(main.getSupportFragmentManager(), HomeCatagoryListFragment.class));
        RecyclerView rv = list.getView().findViewById(R.id.rvMovieList);
        waitFor(() -> rv.getAdapter().getItemCount() == 20);
        show("category page", main);
        assertFalse(list.getView().findViewById(R.id.error_net_text).isShown());
        Portal.loadMore(rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 25);
        assertEquals("安全课21", text(row(rv, 20), R.id.tv_title));
        row(rv, 20).performClick();
        started(CourseDetailsActivity.class);
    }

    @Test
    public void categoryShowsAgainAfterRotation() throws Exception {
        STAND_IN.courseKlds.clear();
        STAND_IN.courseKlds.add(Map.of("courseKLDId", 101, "courseKLDName", "安全课1", "courseKLDType", 6,
                "resourceType", 1, "categoryId", 12, "score", 4.5, "learnersNum", 1));
        ActivityController<MainViewPagerActivity> screen = Robolectric.buildActivity(MainViewPagerActivity.class, Portal.login(a -> { })).setup();
        columns(screen.get());
        screen.recreate();
        // After recreate, the category list is looked up in the new activity's fragment manager
        // and must still show its one course.
        HomeCatagoryListFragment list = waitFor(() -> fragment(screen.get().getSupportFragmentManager(), HomeCatagoryListFragment.class));
        RecyclerView rows = list.getView().findViewById(R.id.rvMovieList);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
    }

    @Test
    public void homePullsToRefreshAfterRotation() throws Exception {
        ActivityController<MainViewPagerActivity> screen = Robolectric.buildActivity(MainViewPagerActivity.class, Portal.login(a -> { })).setup();
        columns(screen.get());
        screen.recreate();
        // The old views are gone after recreate, so this waits for the new tab bar and takes the
        // list from the new ContentFragment before dragging.
        waitFor(() -> ((ViewGroup) screen.get().findViewById(R.id.tabContainer)).getChildCount() > 0);
        RecyclerView rv = waitFor(() -> fragment(screen.get().getSupportFragmentManager(), ContentFragment.class)).getView().findViewById(R.id.rvMovieList);
        Portal.drag((View) rv.getParent(), 20, 150);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
    }

    @Test
    public void aTapOnACategoryCardWithoutCourseInfoOpensNothing() throws Exception {
        MainViewPagerActivity main = Portal.main(a -> { });
        // An adapter bound to an empty CourseInfoHome with a no-op listener, whose card tap must
        // start nothing.
        HomeCatagoryListAdapter cards = new HomeCatagoryListAdapter(main, List.of(new CourseListModel.CourseInfoHome()));
        cards.setItemClikListener(new HomeCatagoryListAdapter.OnItemClikListener() {
            public void onItemClik(View view, int position) { }
            public void onItemLongClik(View view, int position) { }
        });
        HomeCatagoryListAdapter.ViewHolder card = cards.onCreateViewHolder(new android.widget.FrameLayout(main), 0);
        cards.onBindViewHolder(card, 0);
        // Drains activities already started by login and the main screen, so the check after the
        // click sees only what the tap started.
        while (shadowOf(main).getNextStartedActivity() != null) { }
        card.itemView.performClick();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void moreOpensDirectoryOrRanking() throws Exception {
        MainViewPagerActivity main = Portal.main(a -> { });
        RecyclerView rv = columns(main);
        // Without a to-do, row 2 is hot courses and row 3 the credit board. Their "more" passes
        // sourceDir D1 and courseKldOrderBy 2, as the string "2", to the directory, and countType
        // 1 and countTime 2 to the ranking.
        row(rv, 2).findViewById(R.id.right_click).performClick();
        Intent dir = started(KnowledgeActivity.class);
        assertEquals("D1", dir.getStringExtra(KnowledgeActivity.KEY_OBJECT_ID));
        assertEquals("2", dir.getStringExtra(KnowledgeActivity.KEY_COURSE_KID_ORDERBY));
        row(rv, 3).findViewById(R.id.right_click).performClick();
        Intent rank = started(ColumnActivity.class);
        assertEquals(1, rank.getIntExtra(ColumnActivity.COUNT_TYPE, 0));
        assertEquals(2, rank.getIntExtra(ColumnActivity.COUNT_TIME, 0));
    }

    @Test
    public void answerGameWithoutItsMenuStaysOnlyInTheCarousel() throws Exception {
        // The carousel page becomes the answer game (resourceType 1013) and a sixth column holding
        // only the game is added. With no game menu that column is dropped, leaving four rows,
        // while the carousel page still opens the games URL.
        STAND_IN.homeColumns.set(1, Map.of("columnType", 2, "name", "轮播", "resourceList", List.of(
                Map.of("resourceId", 22, "name", "答题", "resourceType", 1013, "picPath", ""))));
        STAND_IN.homeColumns.add(Map.of("columnType", 5, "templateType", 1, "name", "答题专区", "resourceList", List.of(
                Map.of("resourceId", 23, "name", "答题", "resourceType", 1013))));
        MainViewPagerActivity main = Portal.main(a -> { });
        RecyclerView rv = columns(main);
        assertEquals(4, rv.getAdapter().getItemCount()); // the game's own column is dropped
        ViewGroup pager = (ViewGroup) ((ViewGroup) row(rv, 0).findViewById(R.id.cycle_view)).getChildAt(0);
        waitFor(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        assertEquals("https://web.example/mweb/index.html?#/games", started(WebViewActivity.class).getStringExtra(WebViewActivity.KEY_URL));
    }

    @Test
    public void scanIconReportsAndOpensTheScanner() throws Exception {
        MainViewPagerActivity main = Portal.main(a -> { });
        // The scan icon is awaited before the click, and the report with event code 201001 must
        // carry appversion 1.0.0.
        waitFor(() -> main.<View>findViewById(R.id.iv_home_scan)).performClick();
        started(CaptureActivity.class);
        Map<String, Object> report = waitFor(() -> reports.records().stream()
                .filter(r -> "201001".equals(r.get("eventcode"))).findFirst().orElse(null));
        assertEquals("1.0.0", report.get("appversion"));
    }
}
