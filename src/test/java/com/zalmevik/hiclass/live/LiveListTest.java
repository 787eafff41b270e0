/*
 * Checks the main screen's live tab against lessons seeded in STAND_IN: the tab titles with their
 * counts, the ongoing and finished lists, loading a second page of finished lessons, and opening a
 * replay. It then checks the same finished count in LiveCenterActivity. The static helpers
 * fragment, rows and title are shared with the other live tests to reach a tab's RecyclerView and
 * read its rows once they are loaded.
 */
package com.zalmevik.hiclass.live;

import static com.zalmevik.edu.hiclass.Backend.STAND_IN;
import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.activity.FullscreenVideoPlayActivity;
import com.zalmevik.hiclass.activity.LiveCenterActivity;
import com.zalmevik.hiclass.activity.MainViewPagerActivity;
import com.zalmevik.hiclass.fragment.HomeLiveFragment;
import com.zalmevik.hiclass.fragment.LiveListFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The live tab's lists with counts, paging, and a finished lesson's replay. */
@RunWith(RobolectricTestRunner.class)
public class LiveListTest {

    @BeforeClass
    public static void up() throws Exception {
        Classroom.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    @Test
    public void listsCountsPagesAndReplay() throws Exception {
        // Seeded relative to now: one ongoing (started 600 s ago), one upcoming (starts in 3600 s)
        // and 21 finished, so the tabs read 直播中(1), 未开始(1) and 已结束(21).
        long now = STAND_IN.now();
        STAND_IN.liveLessons.clear();
        STAND_IN.addLiveLesson("安全生产直播", "王老师", now - 600, now + 3600, "1001");
        STAND_IN.addLiveLesson("新员工培训", "李老师", now + 3600, now + 7200, "1002");
        for (int i = 1; i <= 21; i++) {
            Map<String, Object> done = STAND_IN.addLiveLesson("往期直播" + i, "赵老师", now - 9000, now - 7200, "9" + i);
            // Each finished lesson gets a playback entry with an mp4 path; the replay tap below
            // opens it for row 0.
            done.put("playBackInfo", Map.of("playbackFlag", 1, "playbackParam", "[{\"https_playpath_mp4\":\"http://127.0.0.1/r" + i + ".mp4\"}]"));
        }
        HomeLiveFragment live = Classroom.liveTab("live");
        MainViewPagerActivity main = (MainViewPagerActivity) live.requireActivity();
        SlidingTabLayout tabs = live.getView().findViewById(R.id.stl_content);
        // The first title is awaited; once it shows its count, the other three are compared as one
        // space-joined string.
        waitFor(() -> "直播中(1)".equals(tabs.getTitleView(0).getText().toString()));
        assertEquals("未开始(1) 已结束(21) 全部", tabs.getTitleView(1).getText() + " " + tabs.getTitleView(2).getText() + " " + tabs.getTitleView(3).getText());
        show("live tab: ongoing", main);
        assertEquals("安全生产直播", title(rows(live, 0), 0));

        ((ViewPager) live.getView().findViewById(R.id.vp_content)).setCurrentItem(2);
        RecyclerView finished = rows(live, 2);
        waitFor(() -> finished.getAdapter().getItemCount() == 21); // 20 on page 0 and the footer
        // the list pulled up at its end: the refresh layout asks the page for more
        LiveListFragment page = (LiveListFragment) live.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":2");
        // onLoadMore is called directly with the list's parent refresh layout; the count then
        // becomes 22, meaning all 21 lessons plus the footer.
        page.onLoadMore((SmartRefreshLayout) finished.getParent());
        waitFor(() -> finished.getAdapter().getItemCount() == 22); // load more brought page 1
        // Scrolled to the top and its holder awaited, so row 0 is laid out before its replay
        // button is tapped.
        finished.scrollToPosition(0);
        waitFor(() -> finished.findViewHolderForAdapterPosition(0) != null);
        show("finished tab", main);
        finished.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_replay).performClick();
        // The replay tap only records a launch; the player activity is built from that intent so
        // it can be shown.
        FullscreenVideoPlayActivity player = Robolectric.buildActivity(FullscreenVideoPlayActivity.class,
                started(FullscreenVideoPlayActivity.class)).setup().get();
        show("replay", player);

        // A separate LiveCenterActivity with the same tabs must also show 21 in its third title.
        LiveCenterActivity center = Robolectric.buildActivity(LiveCenterActivity.class).setup().get();
        SlidingTabLayout centerTabs = center.findViewById(R.id.stl_content);
        waitFor(() -> "已结束(21)".equals(centerTabs.getTitleView(2).getText().toString()));
    }

    /**
     * Returns the first fragment of type c whose view exists, else null, so a caller's waitFor
     * keeps trying while the fragment is absent or has no view yet.
     */
    static <T> T fragment(java.util.List<Fragment> fragments, Class<T> c) {
        for (Fragment f : fragments) {
            if (c.isInstance(f) && f.getView() != null) {
                return c.cast(f);
            }
        }
        return null;
    }

    /** The list of the live page's tab i, once it has loaded (the loading row gone). */
    static RecyclerView rows(HomeLiveFragment live, int i) throws Exception {
        // The tab's fragment may not exist until the pager creates it, so the lookup is retried
        // while either it or its view is missing.
        RecyclerView rv = waitFor(() -> {
            Fragment f = live.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + i);
            return f == null || f.getView() == null ? null : (RecyclerView) f.getView().findViewById(R.id.rv_content);
        });
        // The list counts as ready once position 0 has a view type other than -2 and also has a
        // view holder.
        waitFor(() -> rv.getAdapter().getItemViewType(0) != -2 && rv.findViewHolderForAdapterPosition(0) != null);
        return rv;
    }

    /**
     * Precondition: the row at position is laid out, since findViewHolderForAdapterPosition gives
     * null for any other row.
     */
    static String title(RecyclerView rv, int position) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_title)).getText().toString();
    }
}
