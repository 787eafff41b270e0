/*
 * Drives the app's download flow end to end under Robolectric: each test sets the device's free
 * space with ShadowStatFs, logs in, seeds a course and chooses items, then waits on the download
 * lookups in DownloadVideoUtil and checks the stored bytes against C.files. The private helpers
 * are meant to be called in order. openWith prepares space, login and the open course screen.
 * download walks the more menu, the chapter dialog and the network dialog. row and status read the
 * rows of a downloads list by title. played pulls the next intent that has an action off the main
 * screen's started-activity queue, so tests can check what the outside player receives.
 */
package com.zalmevik.hiclass.activity;

import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static com.zalmevik.hiclass.activity.Courses.C;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.download.DownloadVideoUtil;
import com.zalmevik.hiclass.download.FileCipherUtil;
import com.zalmevik.hitv.download.bean.DownloadContext;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.download.bean.Part;
import com.zalmevik.hitv.util.HiCommonService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** Downloading a course item through the hitv download service, listed in my downloads. */
@RunWith(RobolectricTestRunner.class)
public class CourseDownloadTest {

    /**
     * Runs once for the whole class, so every test works against the same Backend session. Each
     * test tells itself apart by its own login name.
     */
    @BeforeClass
    public static void up() {
        Backend.use();
    }

    /**
     * Pairs with up(): Backend.done() is called once, after the last test of the class.
     */
    @AfterClass
    public static void down() {
        Backend.done();
    }

    /** The intent handed to the outside player (the screens started meanwhile skipped). */
    private static android.content.Intent played() throws Exception {
        // The condition passed to waitFor is tried again until it produces the intent, so a player
        // started late is still caught.
        return waitFor(() -> {
            android.content.Intent i;
            // The loop has no body because its condition does the work. It consumes started
            // intents whose action is null, which are plain screen launches, and stops at the
            // first intent with an action or when the queue is empty (null).
            while ((i = org.robolectric.Shadows.shadowOf(Courses.main).getNextStartedActivity()) != null && i.getAction() == null) {
            }
            return i;
        });
    }

    @Test
    public void downloadOneItemAndListIt() throws Exception {
        // a device with free space (Robolectric's disks report none)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        // Both the data directory and external storage get 100000 blocks with 50000 free and
        // available, so the space check passes whichever path the app measures.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        Courses.login("download");
        Courses.seed();
        CourseDetailsActivity detail = Courses.openCourse();
        RecyclerView chapters = detail.findViewById(R.id.rv_content);
        // The chapter list is expected to hold 4 entries. Position 2 is the row that opens the
        // video, which is why it is scrolled into view before being clicked.
        waitFor(() -> chapters.getAdapter().getItemCount() == 4);
        chapters.scrollToPosition(2);
        waitFor(() -> chapters.findViewHolderForAdapterPosition(2) != null);
        chapters.findViewHolderForAdapterPosition(2).itemView.performClick();
        CourseMediaDetailActivity player = Courses.open(CourseMediaDetailActivity.class);
        // A non-empty definition label means the player has finished loading the item's details,
        // so its more menu has something to act on.
        waitFor(() -> ((android.widget.TextView) player.findViewById(R.id.tv_resolution)).getText().length() > 0);

        player.findViewById(R.id.ll_more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.fl_download_action).performClick();
        Dialog order = ShadowDialog.getLatestDialog();
        // If the latest dialog is still the more menu, no confirm dialog was opened, so there is
        // nothing to confirm.
        if (order != more) {
            order.findViewById(R.id.tv_dlg_confirm).performClick();
        }
        // The count must be exactly 1: one report for this resourceId, with no duplicate.
        waitFor(() -> C.downloadReports.stream().filter(r -> ((Number) r.get("resourceId")).longValue() == Courses.video).count() == 1);
        waitFor(() -> DownloadVideoUtil.isDownloadFinishByKnowledgeId(Courses.video));
        show("downloaded", player);

        // a single item is kept as served (only a course's files are ciphered, see the next test)
        DownloadTask task = DownloadVideoUtil.findDownloadByKnowledgeId(Courses.video);
        // Compares the saved file byte for byte with the content under the video's sd.wav path,
        // which proves the file was not transformed.
        assertArrayEquals(C.files.get("/m/" + Courses.video + "/sd.wav"), Files.readAllBytes(task.getSaveFile().toPath()));

        // my downloads (the mine tab's entry) lists it; deleting removes task and file
        MyDownloadActivity mine = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        ListView list = mine.findViewById(R.id.lv_download_list);
        // The adapter is filled later, so the wait checks that it is non-null before reading its
        // count of 1.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, mine.findViewById(R.id.ll_download_empty).getVisibility());
        show("my downloads", mine);
        // Batch delete is not shown for a single finished row.
        assertFalse(mine.findViewById(R.id.tv_batch_delete).isShown());
        // a tap on the finished video plays it offline in the device's player, through the app's file provider
        View row = list.getChildAt(0).findViewById(R.id.sl_delete_item);
        // A DOWN and then an UP at (5, 5) with no movement between them reads as a tap to the
        // swipe row, not as a swipe.
        row.dispatchTouchEvent(MediaPlayersTest.touch(android.view.MotionEvent.ACTION_DOWN, 5, 5));
        row.dispatchTouchEvent(MediaPlayersTest.touch(android.view.MotionEvent.ACTION_UP, 5, 5));
        android.content.Intent play = played();
        assertEquals(android.content.Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals("com.zalmevik.edu.hiclass.fileProvider", play.getData().getAuthority());
        // The File is captured before deleting, because once the task is gone it can no longer be
        // looked up to check that the file was removed.
        File file = task.getSaveFile();
        DownloadVideoUtil.deleteDownloadTask(task);
        DownloadVideoUtil.deleteDownloadTaskFile(task);
        // Waits for both the task record and the file to be gone, since the two deletes are
        // separate calls.
        waitFor(() -> DownloadVideoUtil.findDownloadByKnowledgeId(Courses.video) == null && !file.exists());
    }

    @Test
    public void downloadChosenItemOfACourseCiphered() throws Exception {
        download(openWith("chapters", 50000), 1);
        // the chosen video of 第一章 comes down; the finished course's files are stored ciphered
        waitFor(() -> DownloadVideoUtil.isDownloadFinishByKnowledgeId(Courses.video));
        DownloadTask video = DownloadVideoUtil.findDownloadByKnowledgeId(Courses.video);
        // The cipher suffix appears only after the download has completed, so this waits past the
        // finish seen above.
        waitFor(() -> video.getSaveFile().getName().endsWith(FileCipherUtil.CIPHER_TEXT_SUFFIX));
        byte[] served = C.files.get("/m/" + Courses.video + "/sd.wav");
        // Stored ciphered, the file must differ from the served bytes.
        assertFalse(Arrays.equals(served, Files.readAllBytes(video.getSaveFile().toPath())));
        // played offline from my downloads, the outside player gets the plain file
        DownloadVideoUtil.jumpPageFromManage(Courses.main, Courses.video);
        android.net.Uri uri = played().getData();
        // Reading through the content resolver follows the intent's file-provider URI and yields
        // the plain bytes, even though the file on disk is ciphered.
        try (java.io.InputStream in = Courses.main.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(served, in.readAllBytes());
        }
        // The image was not chosen, so no task exists for it.
        assertEquals(null, DownloadVideoUtil.findDownloadByKnowledgeId(Courses.image));
    }

    @Test
    public void deletingAnAppointmentThatBeganLastWeekDownloadsItAgain() throws Exception {
        download(openWith("appointment", 50000), 1);
        // This waitFor hands back the task itself once the lookup finds it.
        DownloadTask task = waitFor(() -> DownloadVideoUtil.findDownloadByKnowledgeId(Courses.video));
        waitFor(() -> task.getSaveFile().getName().endsWith(FileCipherUtil.CIPHER_TEXT_SUFFIX));
        task.setAppointmentTask(true);
        // One week back: 7 * 24 * 3600 * 1000L = 604,800,000 ms. The L keeps the product a long.
        task.setAppointmentBeginTime(System.currentTimeMillis() - 7 * 24 * 3600 * 1000L);
        // The first part is kept by reference, so the test can tell when it has been replaced by a
        // new part.
        Part old = task.getParts().get(0);
        // a delete resets the recent appointment and starts it over from the first byte
        assertTrue(HiCommonService.getInstance().getDownloadService().deleteDownloadTask(task.getTaskId()));
        // Finished with the old part gone means the task was downloaded again from scratch, not
        // merely kept.
        waitFor(() -> !task.getParts().contains(old) && task.getState() == DownloadContext.FINISHED);
    }

    @Test
    public void downloadedImageItemOpensInLocalImages() throws Exception {
        // Chooses child 0 of the first chapter, the image item.
        download(openWith("pages", 50000), 0);
        // both pages of the image item come down, each into its own file
        waitFor(() -> DownloadVideoUtil.isDownloadFinishByKnowledgeId(Courses.image));
        java.util.List<String> pages = DownloadVideoUtil.findDownloadByKnowledgeId(Courses.image).getMultiFilePaths();
        // Index 1 of the file paths is the second page, compared with the content under the item's
        // 2.png.
        assertArrayEquals(C.files.get("/m/" + Courses.image + "/2.png"), Files.readAllBytes(new File(pages.get(1)).toPath()));

        DownloadVideoUtil.jumpPageFromManage(Courses.main, Courses.image);
        CourseImageLocalActivity local = Courses.open(CourseImageLocalActivity.class);
        android.widget.SeekBar bar = local.findViewById(R.id.sb_progress);
        // The seek bar counts pages from 1, so two pages give a maximum of 2, and progress 2 shows
        // "2/2".
        assertEquals(2, bar.getMax());
        RecyclerView rv = local.findViewById(R.id.rv_content);
        waitFor(() -> rv.getChildCount() == 2);
        bar.setProgress(2);
        assertEquals("2/2", ((android.widget.TextView) local.findViewById(R.id.tv_page)).getText().toString());
        // Tapping the second page opens the zoom pager, whose own counter is then expected to read
        // "2/2".
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(View.VISIBLE, local.findViewById(R.id.vp_content).getVisibility());
        waitFor(() -> "2/2".equals(((android.widget.TextView) local.findViewById(R.id.tv_page_zoom)).getText().toString()));
        show("local images", local);
    }

    @Test
    public void aFullDeviceFailsTheDownloadWithItsReason() throws Exception {
        // Zero free and available blocks make the device full.
        CourseDetailsActivity detail = openWith("full", 0);
        download(detail, 1);
        // The toast text must be exactly the no-space string resource, and no other failure
        // message.
        assertEquals(detail.getString(R.string.download_NOLEFTSPACE), waitFor(org.robolectric.shadows.ShadowToast::getTextOfLatestToast));
        assertFalse(DownloadVideoUtil.isDownloadFinishByKnowledgeId(Courses.video));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anItemWithoutFilesAmongTheChosenStillLetsTheOthersDownload() throws Exception {
        // Same 50000-block setup as the first test.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        Courses.login("nofiles");
        Courses.seed();
        // 第一章 gains a document item whose files are not up yet (its media list is empty)
        Map<String, Object> first = (Map<String, Object>) ((List<?>) Courses.detail(6, Courses.course).get("kldSectionList")).get(0);
        ((List<Object>) first.get("courseList")).add(new HashMap<>(Map.of("type", 7, "courseInfo", C.addKnowledge(Courses.course + 900000, "待上传讲义", 3).get("baseInfo"))));
        // The course is opened only after the seeded detail has been changed, so the file-less
        // item is part of the chapter tree.
        CourseDetailsActivity detail = Courses.openCourse();
        waitFor(() -> ((android.widget.TextView) detail.findViewById(R.id.tv_start)).getText().length() > 0);
        // Chooses the video (child 1) together with child 2.
        download(detail, 1, 2);
        // Only the video's completion is awaited. The file-less item must not stop it from
        // finishing.
        waitFor(() -> DownloadVideoUtil.isDownloadFinishByKnowledgeId(Courses.video));
    }

    /** The row of the list whose title is the given one, or null. */
    private static View row(ListView list, String title) {
        // Only the child views now laid out are searched, not every item in the adapter, so a row
        // scrolled out of view gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (title.equals(((android.widget.TextView) v.findViewById(R.id.tv_knowledge_title)).getText().toString())) {
                return v;
            }
        }
        // Null when no visible row has that title.
        return null;
    }

    /**
     * Returns "" for a missing row, so callers can compare texts inside waitFor without checking
     * for null.
     */
    private static String status(ListView list, String title) {
        View row = row(list, title);
        return row == null ? "" : ((android.widget.TextView) row.findViewById(R.id.tv_download_status)).getText().toString();
    }

    /** Logs in with free bytes on the device and opens the course. */
    private static CourseDetailsActivity openWith(String account, int free) throws Exception {
        // The total stays at 100000 blocks, and free is used as both the free and the available
        // count. For example, 0 blocks makes the device full.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, free, free);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, free, free);
        Courses.login(account);
        Courses.seed();
        CourseDetailsActivity detail = Courses.openCourse();
        // A non-empty start button text is the sign that the course detail has loaded.
        waitFor(() -> ((android.widget.TextView) detail.findViewById(R.id.tv_start)).getText().length() > 0);
        return detail;
    }

    /** Downloads those items of 第一章 from the course's download dialog. */
    private static void download(CourseDetailsActivity detail, int... items) {
        // Two dialogs are opened in turn: the more menu, then the download action, whose dialog
        // lists the chapters.
        detail.findViewById(R.id.ll_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fl_download_action).performClick();
        Dialog chapters = ShadowDialog.getLatestDialog();
        android.widget.ExpandableListView groups = chapters.findViewById(R.id.el_list_view);
        // Group 0 is the first chapter. Items index into its children.
        groups.expandGroup(0);
        for (int i : items) {
            // getChildView with no view to reuse builds a fresh row for child i. Clicking its
            // choose icon marks that child for download.
            groups.getExpandableListAdapter().getChildView(0, i, false, null, groups).findViewById(R.id.iv_course_choose).performClick();
        }
        chapters.findViewById(R.id.btn_confirm_download).performClick();
        // The chapter dialog is passed in, so a dialog that opens after it can be told apart.
        confirmOrder(chapters);
    }

    /** Confirms the download-on-mobile-network dialog if the app asked (it does when not on Wi-Fi). */
    private static void confirmOrder(Dialog before) {
        Dialog order = ShadowDialog.getLatestDialog();
        // Confirms only a dialog that is both new and showing. Otherwise the latest dialog is left
        // alone.
        if (order != before && order.isShowing()) {
            order.findViewById(R.id.tv_dlg_confirm).performClick();
        }
    }

    @Test
    public void pauseResumeAndDeleteInTheCourseDownloads() throws Exception {
        CourseDetailsActivity detail = openWith("pause", 50000);
        String path = "/m/" + Courses.video + "/sd.wav";
        C.stalled.add(path); // the network stalls after the video's first 4 KB
        // Chooses both items of the first chapter, the image (0) and the video (1).
        download(detail, 0, 1);
        DownloadTask task = waitFor(() -> DownloadVideoUtil.findDownloadByKnowledgeId(Courses.video));
        // Waits until some bytes of the first part have arrived, so the task is in progress when
        // the lists are opened.
        waitFor(() -> !task.getParts().isEmpty() && task.getParts().get(0).getCurrentLength() > 0);

        // my downloads holds the course as one row of two; a tap opens the course's downloads
        MyDownloadActivity mine = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        ListView courses = mine.findViewById(R.id.lv_download_list);
        // Two items of one course appear as a single row.
        waitFor(() -> courses.getChildCount() == 1);
        View course = courses.getChildAt(0).findViewById(R.id.sl_delete_item);
        course.dispatchTouchEvent(MediaPlayersTest.touch(android.view.MotionEvent.ACTION_DOWN, 5, 5));
        course.dispatchTouchEvent(MediaPlayersTest.touch(android.view.MotionEvent.ACTION_UP, 5, 5));
        CoursesDownloadActivity items = Courses.open(CoursesDownloadActivity.class);
        ListView rows = items.findViewById(R.id.lv_download_list);
        // The video's status starts with "已下载" while the download is running, before it has
        // finished.
        waitFor(() -> rows.getChildCount() == 2 && status(rows, "操作视频").startsWith("已下载"));
        show("downloading", items);

        // pause: the transfer stops where it is, even once the network goes on
        row(rows, "操作视频").findViewById(R.id.fl_download_operation).performClick();
        // The status turning to the pause string shows that the tap on the operation button paused
        // the task.
        waitFor(() -> items.getString(R.string.download_task_pause).equals(status(rows, "操作视频")));
        // From here the test checks that, while paused, the video's first part never reaches the
        // full size.
        C.release(path);
        waitFor(() -> task.getParts().get(0).getCurrentLength() > 4096);
        assertFalse(DownloadVideoUtil.isDownloadFinishByKnowledgeId(Courses.video));
        // The first part must stay below the item's full size.
        assertTrue(task.getParts().get(0).getCurrentLength() < task.getAppSize());

        // resume: the rest comes down, and the whole file is the served one
        Dialog before = ShadowDialog.getLatestDialog();
        row(rows, "操作视频").findViewById(R.id.fl_download_operation).performClick();
        confirmOrder(before);
        waitFor(() -> items.getString(R.string.download_task_finished).equals(status(rows, "操作视频")));
        show("resumed", items);
        waitFor(() -> task.getSaveFile().getName().endsWith(FileCipherUtil.CIPHER_TEXT_SUFFIX));
        // After this call the save file holds the plain bytes, which are compared with the served
        // content.
        FileCipherUtil.decryptAndPlayVideo(task);
        assertArrayEquals(C.files.get(path), Files.readAllBytes(task.getSaveFile().toPath()));

        // delete: swiped open, the row's delete asks, then the task goes and the image stays
        com.zalmevik.hiclass.view.SwipeLayout swipe = row(rows, "操作视频").findViewById(R.id.sl_delete_item);
        // The row is swiped open first, so its delete view is the one that gets clicked.
        swipe.open();
        swipe.getDeleteView().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_confirm).performClick();
        // Waits for the video's task to be gone and the list to shrink from two rows to one.
        waitFor(() -> DownloadVideoUtil.findDownloadByKnowledgeId(Courses.video) == null && rows.getAdapter().getCount() == 1);
        // Only the video was deleted, so the image's task remains.
        assertTrue(DownloadVideoUtil.findDownloadByKnowledgeId(Courses.image) != null);
    }
}
