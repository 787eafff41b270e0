package com.zalmevik.hiclass.activity;

import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Backend.waitFor;
import static com.zalmevik.hiclass.activity.Courses.C;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.download.DownloadVideoUtil;
import com.zalmevik.hiclass.download.FileCipherUtil;
import com.zalmevik.hitv.download.bean.DownloadTask;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** Issue 5, jobs 9 and 5: downloading a course item through the hitv download service, listed in my downloads. */
@RunWith(RobolectricTestRunner.class)
public class CourseDownloadTest {

    @BeforeClass
    public static void up() {
        Backend.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    @Test
    public void downloadOneItemAndListIt() throws Exception {
        // a device with free space (Robolectric's disks report none)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        Courses.login("download");
        Courses.seed();
        CourseDetailsActivity detail = Courses.openCourse();
        RecyclerView chapters = detail.findViewById(R.id.rv_content);
        waitFor(() -> chapters.getAdapter().getItemCount() == 4);
        chapters.scrollToPosition(2);
        waitFor(() -> chapters.findViewHolderForAdapterPosition(2) != null);
        chapters.findViewHolderForAdapterPosition(2).itemView.performClick();
        CourseMediaDetailActivity player = Courses.open(CourseMediaDetailActivity.class);
        waitFor(() -> ((android.widget.TextView) player.findViewById(R.id.tv_resolution)).getText().length() > 0);

        player.findViewById(R.id.ll_more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.fl_download_action).performClick();
        Dialog order = ShadowDialog.getLatestDialog();
        if (order != more) {
            order.findViewById(R.id.tv_dlg_confirm).performClick();
        }
        waitFor(() -> C.downloadReports.size() == 1);
        waitFor(() -> DownloadVideoUtil.isDownloadFinishByKnowledgeId(Courses.video));
        show("downloaded", player);

        // a single item is kept as served (only a course's files are ciphered, see the next test)
        DownloadTask task = DownloadVideoUtil.findDownloadByKnowledgeId(Courses.video);
        assertArrayEquals(C.files.get("/m/" + Courses.video + "/sd.wav"), Files.readAllBytes(task.getSaveFile().toPath()));

        // my downloads (the mine tab's entry) lists it; deleting removes task and file
        MyDownloadActivity mine = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        ListView list = mine.findViewById(R.id.lv_download_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, mine.findViewById(R.id.ll_download_empty).getVisibility());
        show("my downloads", mine);
        File file = task.getSaveFile();
        DownloadVideoUtil.deleteDownloadTask(task);
        DownloadVideoUtil.deleteDownloadTaskFile(task);
        waitFor(() -> DownloadVideoUtil.findDownloadByKnowledgeId(Courses.video) == null && !file.exists());
    }

    @Test
    public void downloadChosenItemOfACourseCiphered() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        Courses.login("chapters");
        Courses.seed();
        CourseDetailsActivity detail = Courses.openCourse();
        waitFor(() -> ((android.widget.TextView) detail.findViewById(R.id.tv_start)).getText().length() > 0);
        detail.findViewById(R.id.ll_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fl_download_action).performClick();
        Dialog chapters = ShadowDialog.getLatestDialog();
        android.widget.ExpandableListView groups = chapters.findViewById(R.id.el_list_view);
        groups.expandGroup(0);
        groups.getExpandableListAdapter().getChildView(0, 1, false, null, groups).findViewById(R.id.iv_course_choose).performClick();
        chapters.findViewById(R.id.btn_confirm_download).performClick();
        Dialog order = ShadowDialog.getLatestDialog();
        if (order != chapters) {
            order.findViewById(R.id.tv_dlg_confirm).performClick();
        }
        // the chosen video of 第一章 comes down; the finished course's files are stored ciphered
        waitFor(() -> DownloadVideoUtil.isDownloadFinishByKnowledgeId(Courses.video));
        DownloadTask video = DownloadVideoUtil.findDownloadByKnowledgeId(Courses.video);
        waitFor(() -> video.getSaveFile().getName().endsWith(FileCipherUtil.CIPHER_TEXT_SUFFIX));
        byte[] served = C.files.get("/m/" + Courses.video + "/sd.wav");
        assertFalse(Arrays.equals(served, Files.readAllBytes(video.getSaveFile().toPath())));
        FileCipherUtil.decryptAndPlayVideo(video);
        assertArrayEquals(served, Files.readAllBytes(video.getSaveFile().toPath()));
        assertEquals(null, DownloadVideoUtil.findDownloadByKnowledgeId(Courses.image));
    }

    @Test
    public void downloadedImageItemOpensInLocalImages() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        Courses.login("pages");
        Courses.seed();
        CourseDetailsActivity detail = Courses.openCourse();
        waitFor(() -> ((android.widget.TextView) detail.findViewById(R.id.tv_start)).getText().length() > 0);
        detail.findViewById(R.id.ll_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fl_download_action).performClick();
        Dialog chapters = ShadowDialog.getLatestDialog();
        android.widget.ExpandableListView groups = chapters.findViewById(R.id.el_list_view);
        groups.expandGroup(0);
        groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups).findViewById(R.id.iv_course_choose).performClick();
        chapters.findViewById(R.id.btn_confirm_download).performClick();
        Dialog order = ShadowDialog.getLatestDialog();
        if (order != chapters) {
            order.findViewById(R.id.tv_dlg_confirm).performClick();
        }
        // both pages of the image item come down, each into its own file
        waitFor(() -> DownloadVideoUtil.isDownloadFinishByKnowledgeId(Courses.image));
        java.util.List<String> pages = DownloadVideoUtil.findDownloadByKnowledgeId(Courses.image).getMultiFilePaths();
        assertArrayEquals(C.files.get("/m/" + Courses.image + "/2.png"), Files.readAllBytes(new File(pages.get(1)).toPath()));

        DownloadVideoUtil.jumpPageFromManage(Courses.main, Courses.image);
        CourseImageLocalActivity local = Courses.open(CourseImageLocalActivity.class);
        android.widget.SeekBar bar = local.findViewById(R.id.sb_progress);
        assertEquals(2, bar.getMax());
        RecyclerView rv = local.findViewById(R.id.rv_content);
        waitFor(() -> rv.getChildCount() == 2);
        bar.setProgress(2);
        assertEquals("2/2", ((android.widget.TextView) local.findViewById(R.id.tv_page)).getText().toString());
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(View.VISIBLE, local.findViewById(R.id.vp_content).getVisibility());
        waitFor(() -> "2/2".equals(((android.widget.TextView) local.findViewById(R.id.tv_page_zoom)).getText().toString()));
        show("local images", local);
    }
}
