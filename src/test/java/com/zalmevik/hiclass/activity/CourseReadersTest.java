/*
 * Opens the image reader, the SCORM and H5 web views and a reader restored after process death,
 * then checks pages, zoom, watermark, orientation and the loaded URLs. Readers are reached either
 * from the course's start button or through KnowledgeUtil.jumpToTypeKnowledge, with 0 used for the
 * image, 5 for SCORM and 6 for H5. Report counts in C.reports, filtered by kldId, show the start
 * report and the 30 s timed report. Process death is simulated by clearing a screen's static
 * sRecord and then recreating it, so only the intent is left to restore from.
 */
package com.zalmevik.hiclass.activity;

import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static com.zalmevik.hiclass.activity.Courses.C;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

/** The image/document reader, the web and SCORM courses, local images. */
@RunWith(RobolectricTestRunner.class)
public class CourseReadersTest {

    /**
     * Runs once for the class, so all tests share one Backend session. Each test logs in under its
     * own name.
     */
    @BeforeClass
    public static void up() {
        Backend.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    /**
     * Counts, rather than finds, the reports for one item, so the start report and the timed
     * report can be told apart by count (1, then 2).
     */
    private static int reports(long kldId) {
        int n = 0;
        for (Map<String, Object> r : C.reports) {
            n += ((Number) r.get("kldId")).longValue() == kldId ? 1 : 0;
        }
        return n;
    }

    @Test
    public void imagePagesWatermarkSeekZoomAndTimedReports() throws Exception {
        Courses.login("reader");
        Courses.seed();
        ((Map<String, Object>) Courses.detail(7, Courses.image).get("controlInfo")).put("watermarkText", "内部资料");
        CourseDetailsActivity detail = Courses.openCourse();
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_start)).getText().length() > 0);
        detail.findViewById(R.id.tv_start).performClick();
        org.robolectric.android.controller.ActivityController<CourseImageDetailActivity> screen = Courses.build(CourseImageDetailActivity.class);
        CourseImageDetailActivity reader = screen.get();
        SeekBar pages = reader.findViewById(R.id.sb_progress);
        // Two pages give a seek-bar maximum of 2.
        waitFor(() -> pages.getMax() == 2);
        waitFor(() -> reports(Courses.image) == 1); // the start report
        show("reader", reader);

        // From page 1, next moves to page 2, so the progress reads 2.
        reader.findViewById(R.id.iv_next).performClick();
        assertEquals(2, pages.getProgress());
        // Advances the main looper's clock by 30 s so the timed report fires without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> reports(Courses.image) == 2); // the 30 s progress report
        androidx.recyclerview.widget.RecyclerView list = reader.findViewById(R.id.rv_content);
        // page 2 in view (a page whose picture came late may have pushed it out)
        waitFor(() -> {
            // The scroll is repeated on every try, because a picture that arrives late can push
            // page 2 out of view again.
            list.scrollToPosition(1);
            return list.findViewHolderForAdapterPosition(1);
        }).itemView.performClick();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.vp_content).getVisibility());
        assertEquals("内部资料", ((TextView) reader.findViewById(R.id.tv_watermark_a)).getText().toString());
        waitFor(() -> "2/2".equals(((TextView) reader.findViewById(R.id.tv_page_zoom)).getText().toString()));
        show("zoom", reader);
        // the system starts the reader in its manifest's orientation (Robolectric leaves it unset); rotate turns it
        reader.setRequestedOrientation(reader.getPackageManager().getActivityInfo(reader.getComponentName(), 0).screenOrientation);
        // Starting from the manifest's orientation, rotate requests landscape.
        reader.findViewById(R.id.btn_rotate_vertical).performClick();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
        // The qualifiers are switched to land first, so that the configuration change delivers a
        // landscape configuration.
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange(); // the same screen turns, keeping its way back
        // After the turn, the button for rotating back is shown.
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.btn_rotate_horizontal).getVisibility());
    }

    @Test
    public void imageReaderOpensAtTheSavedPage() throws Exception {
        Courses.login("saved");
        Courses.seed();
        // A saved currentPage of 1 counts pages from 0, so the reader opens on the second page and
        // shows "2/2".
        C.reports.add(Trainee.rec("customerId", Courses.account.customerId, "kldId", Courses.image, "currentPage", 1));
        com.zalmevik.hiclass.util.KnowledgeUtil.jumpToTypeKnowledge(Courses.main, Courses.image, 0);
        CourseImageDetailActivity reader = Courses.open(CourseImageDetailActivity.class);
        waitFor(() -> "2/2".equals(((TextView) reader.findViewById(R.id.tv_page)).getText().toString()));
    }

    @Test
    public void scormManifestAndH5PageLoadInTheWebView() throws Exception {
        Courses.login("web");
        Courses.seed();
        // In the XML the href writes &amp;. Once parsed it becomes index.html?lang=zh&page=1.
        C.putFile("/m/" + Courses.scorm + "/imsmanifest.xml", "<manifest><resources><resource href=\"index.html?lang=zh&amp;page=1\"/></resources></manifest>".getBytes());
        com.zalmevik.hiclass.util.KnowledgeUtil.jumpToTypeKnowledge(Courses.main, Courses.scorm, 5);
        CourseWebViewActivity scorm = Courses.open(CourseWebViewActivity.class);
        android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) scorm.findViewById(R.id.customWebView)).getChildAt(0);
        String index = String.valueOf(Courses.detail(7, Courses.scorm).get("baseInfo")).replaceAll(".*playUrl=(http://[^,]*/)imsmanifest.xml.*", "$1index.html?lang=zh&page=1");
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("scorm-player"));
        // The url query parameter must equal the whole address. If the "&page=1" were not encoded,
        // it would split off as a query parameter of its own.
        assertEquals(index, android.net.Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("url")); // the page's address whole

        com.zalmevik.hiclass.util.KnowledgeUtil.jumpToTypeKnowledge(Courses.main, Courses.h5, 6);
        CourseWebViewActivity h5 = Courses.open(CourseWebViewActivity.class);
        android.webkit.WebView page = (android.webkit.WebView) ((android.view.ViewGroup) h5.findViewById(R.id.customWebView)).getChildAt(0);
        waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).endsWith("/m/" + Courses.h5 + "/page.html"));
        show("h5", h5);
        // The H5 screen does not show the comments view.
        assertFalse(h5.findViewById(R.id.cfv_comments).isShown());
    }

    @Test
    public void webCourseComesBackAfterProcessDeath() throws Exception {
        Courses.login("webdeath");
        Courses.seed();
        com.zalmevik.hiclass.util.KnowledgeUtil.jumpToTypeKnowledge(Courses.main, Courses.h5, 6);
        org.robolectric.android.controller.ActivityController<CourseWebViewActivity> screen = Courses.build(CourseWebViewActivity.class);
        org.robolectric.util.ReflectionHelpers.setStaticField(CourseWebViewActivity.class, "sRecord", null); // the process dies, the system keeps the intent
        // The screen is rebuilt from its kept intent alone, since sRecord was cleared.
        screen.recreate();
        android.webkit.WebView page = (android.webkit.WebView) ((android.view.ViewGroup) screen.get().findViewById(R.id.customWebView)).getChildAt(0);
        waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).endsWith("/m/" + Courses.h5 + "/page.html"));
    }

    @Test
    public void imageReaderComesBackAfterProcessDeath() throws Exception {
        Courses.login("imagedeath");
        Courses.seed();
        com.zalmevik.hiclass.util.KnowledgeUtil.jumpToTypeKnowledge(Courses.main, Courses.image, 0);
        org.robolectric.android.controller.ActivityController<CourseImageDetailActivity> screen = Courses.build(CourseImageDetailActivity.class);
        org.robolectric.util.ReflectionHelpers.setStaticField(CourseImageDetailActivity.class, "sRecord", null); // the process dies, the system keeps the intent
        screen.recreate();
        // The two pages loading again, with a seek-bar maximum of 2, prove the reader was restored
        // from its intent.
        waitFor(() -> ((SeekBar) screen.get().findViewById(R.id.sb_progress)).getMax() == 2);
    }
}
