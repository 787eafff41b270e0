package com.zalmevik.hiclass.activity;

import static com.zalmevik.edu.hiclass.Backend.STAND_IN;
import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Backend.type;
import static com.zalmevik.hiclass.activity.Trainee.add;
import static com.zalmevik.hiclass.activity.Trainee.open;
import static com.zalmevik.hiclass.activity.Trainee.rec;
import static com.zalmevik.hiclass.activity.Trainee.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubs.server.BackendStandIn;

/** Homework list, detail, doing it with text (minimum words), an album or camera picture, a camera video or an audio recording (upload), each within its limits, submit; recall, refused once reviewed. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkDetailActivityTest {

    /** The first job of the homework that doing() opened. */
    private static Map<String, Object> job;
    /** The homework list that detail() went through. */
    private static HomeworkListActivity list;

    @BeforeClass
    public static void up() {
        Backend.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    /**
     * Fixed limits for every job: at least 10 words, at most 3 pictures, jobTypes "1"; jobRetId is
     * derived as id * 10, so job 511 gets 5110. Callers override fields on the returned map.
     */
    private static Map<String, Object> job(BackendStandIn.Account a, long id, String name, int status) {
        return add(a, "job", rec("workId", 51, "jobId", id, "jobRetId", id * 10, "name", name, "jobStatus", status, "maxScore", 100,
                "requires", "结合岗位写一篇安全心得", "wordsNumMin", 10, "picNumMax", 3, "jobTypes", "1"));
    }

    /**
     * Starts the list through HomeworkListActivity.start, waits for at least two rows, clicks the
     * row at position and opens the detail screen it asks for; every caller seeds two jobs, so the
     * wait can end. Also stores the list for cell().
     */
    private static HomeworkDetailActivity detail(int position) throws Exception {
        HomeworkListActivity.start(Robolectric.setupActivity(TrainingAllActivity.class), 51, 601, "岗位作业");
        list = open(HomeworkListActivity.class);
        ListView rows = list.findViewById(R.id.lv_homework_list);
        until(list, () -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 2);
        show("homework list", list);
        // The clicked view is built from the adapter, because the ListView may not have laid out
        // that child yet.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        return open(HomeworkDetailActivity.class);
    }

    /** The text of this view in the list's row at position. */
    private static String cell(int position, int id) {
        ListView rows = list.findViewById(R.id.lv_homework_list);
        // Builds a fresh row with no recycled view, so the text comes straight from the adapter's
        // binding for that position.
        return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(id)).getText().toString();
    }

    @Test
    public void doWithMinimumWordsSubmitAndRecall() throws Exception {
        BackendStandIn.Account a = Trainee.login();
        add(a, "work", rec("workId", 51, "workInfo", rec("workName", "岗位作业", "endTime", STAND_IN.now() + 86400)));
        Map<String, Object> job = job(a, 511, "安全心得", 2);
        job(a, 512, "事故分析", 1);
        HomeworkDetailActivity detail = detail(0);
        // Job 511 has status 2 and job 512 has status 1; the list is expected to show them as
        // job_doing and job_unstarted.
        assertEquals(detail.getString(R.string.job_doing) + " " + detail.getString(R.string.job_unstarted), cell(0, R.id.tv_homework_status) + " " + cell(1, R.id.tv_homework_status));
        assertTrue(cell(0, R.id.tv_update_time).startsWith(detail.getString(R.string.deadline_time)));
        until(detail, () -> detail.findViewById(R.id.btn_do_homework).isShown());
        detail.findViewById(R.id.btn_do_homework).performClick();
        DoHomeworkActivity doing = Robolectric.buildActivity(DoHomeworkActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        // The formatted warning uses 0, 0 and the job's picNumMax of 3, so the wait ends once the
        // job's limits have reached the screen.
        until(doing, () -> doing.getString(R.string.homework_summit_request, 0, 0, 3).equals(
                ((TextView) doing.findViewById(R.id.tv_attach_warning)).getText().toString()));
        type(doing, R.id.et_homework_text, "太短了");
        doing.findViewById(R.id.tv_homework_summit).performClick();
        // The text 太短了 has 3 characters against a minimum of 10, so the toast must name the 7
        // still missing.
        until(doing, () -> doing.getString(R.string.job_summit_require, 7).equals(ShadowToast.getTextOfLatestToast()));
        // This text is 17 characters long, at or above the minimum of 10, so the submit goes on to
        // the confirm dialog.
        type(doing, R.id.et_homework_text, "上岗前必须检查安全防护用品是否完好");
        doing.findViewById(R.id.tv_homework_summit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        until(doing, () -> Integer.valueOf(3).equals(job.get("jobStatus")));
        assertEquals("上岗前必须检查安全防护用品是否完好", job.get("textContent"));
        show("submitted", doing);

        // Reopening through the list shows the submitted job with its recall button and the saved
        // text.
        HomeworkDetailActivity again = detail(0);
        until(again, () -> again.findViewById(R.id.tv_reset_edit).isShown()
                && "上岗前必须检查安全防护用品是否完好".equals(((TextView) again.findViewById(R.id.tv_job_content)).getText().toString()));
        again.findViewById(R.id.tv_reset_edit).performClick();
        until(again, () -> again.getString(R.string.unreset_success).equals(ShadowToast.getTextOfLatestToast()));
        // A successful recall puts the job back to status 2, the same as before it was submitted.
        assertEquals(2, job.get("jobStatus"));
    }

    @Test
    public void reviewedHomeworkShowsScoreAndCannotBeRecalled() throws Exception {
        BackendStandIn.Account a = Trainee.login();
        add(a, "work", rec("workId", 51, "workInfo", rec("workName", "岗位作业", "endTime", STAND_IN.now() + 86400)));
        // Status 5 with a score of 90 is the reviewed job shown in row 0.
        job(a, 521, "安全心得", 5).putAll(rec("score", 90, "passed", true, "commitTime", STAND_IN.now() - 600));
        Map<String, Object> submitted = job(a, 522, "事故分析", 3);
        submitted.put("commitTime", STAND_IN.now() - 60);
        HomeworkDetailActivity scored = detail(0);
        // The fresh row for the reviewed job carries its score.
        assertEquals("90", cell(0, R.id.tv_job_score));
        ListView rows = list.findViewById(R.id.lv_homework_list);
        View reused = rows.getAdapter().getView(1, rows.getAdapter().getView(0, null, rows), rows); // the scored row's views, reused
        assertEquals(View.GONE, ((View) reused.findViewById(R.id.tv_job_score).getParent()).getVisibility()); // its 90 hides with the tag
        until(scored, () -> "90".equals(((TextView) scored.findViewById(R.id.tv_job_score)).getText().toString()));
        HomeworkDetailActivity detail = detail(1);
        until(detail, () -> detail.findViewById(R.id.tv_reset_edit).isShown()
                && "结合岗位写一篇安全心得".equals(((TextView) detail.findViewById(R.id.tv_homework_target)).getText().toString()));
        submitted.put("jobStatus", 5); // reviewed meanwhile
        detail.findViewById(R.id.tv_reset_edit).performClick();
        until(detail, () -> detail.getString(R.string.unreset_warning).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, submitted.get("jobStatus"));
    }

    @Test
    public void listWithoutWorkInfoStillOpensAJob() throws Exception {
        BackendStandIn.Account a = Trainee.login();
        // A work record with no workInfo: the list must still load, and its first job must open.
        add(a, "work", rec("workId", 51));
        job(a, 541, "安全心得", 3).put("commitTime", STAND_IN.now() - 60);
        job(a, 542, "事故分析", 3).put("commitTime", STAND_IN.now() - 60);
        HomeworkDetailActivity detail = detail(0);
        until(detail, () -> "安全心得".equals(((TextView) detail.findViewById(R.id.tv_homework_content)).getText().toString()));
    }

    @Test
    public void jobComesBackAfterProcessDeath() throws Exception {
        BackendStandIn.Account a = Trainee.login();
        add(a, "work", rec("workId", 51));
        job(a, 551, "安全心得", 3).put("commitTime", STAND_IN.now() - 60);
        job(a, 552, "事故分析", 3).put("commitTime", STAND_IN.now() - 60);
        // The detail screen is rebuilt from the intent of the one opened through the list, so the
        // recreate below starts from that same intent.
        org.robolectric.android.controller.ActivityController<HomeworkDetailActivity> screen = Robolectric.buildActivity(HomeworkDetailActivity.class, detail(0).getIntent()).setup();
        org.robolectric.util.ReflectionHelpers.setStaticField(HomeworkDetailActivity.class, "sJob", null); // the process dies, the system keeps the intent
        // With the static job cleared, the recreated screen can only show the job's name and
        // requirement if it loads them again from what its intent carries.
        screen.recreate();
        until(screen.get(), () -> "安全心得".equals(((TextView) screen.get().findViewById(R.id.tv_homework_content)).getText().toString())
                && "结合岗位写一篇安全心得".equals(((TextView) screen.get().findViewById(R.id.tv_homework_target)).getText().toString()));
    }

    /** Logs a trainee in whose homework 51 has this job first (types, then limits as key/values) and opens DoHomeworkActivity on it. */
    private static DoHomeworkActivity doing(String types, Object... limits) throws Exception {
        // Job 531 goes first with the given jobTypes, and the key/value limits are put over the
        // defaults (for example wordsNumMin 0 lifts the word minimum). Job 532 is there so
        // detail() sees its two rows.
        BackendStandIn.Account a = Trainee.login();
        add(a, "work", rec("workId", 51, "workInfo", rec("workName", "岗位作业", "endTime", STAND_IN.now() + 86400)));
        job = job(a, 531, "现场记录", 2);
        job.put("jobTypes", types);
        job.putAll(rec(limits));
        job(a, 532, "事故分析", 2);
        HomeworkDetailActivity detail = detail(0);
        until(detail, () -> detail.findViewById(R.id.btn_do_homework).isShown());
        detail.findViewById(R.id.btn_do_homework).performClick();
        DoHomeworkActivity doing = Robolectric.buildActivity(DoHomeworkActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        TextView limitText = doing.findViewById(R.id.tv_attach_warning);
        // A non-empty limit text means the job's limits have loaded, so tests can read or act on
        // them.
        until(doing, () -> limitText.getText().length() > 0);
        return doing;
    }

    /** Submits with the dialog's confirm and waits until the stand-in holds the job as submitted; gives its attachments. */
    private static List<?> submit(DoHomeworkActivity doing) throws Exception {
        doing.findViewById(R.id.tv_homework_summit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Reads the static job set by doing(), so submit only works after doing().
        until(doing, () -> Integer.valueOf(3).equals(job.get("jobStatus")));
        return (List<?>) job.get("attachments");
    }

    private static void uploaded(DoHomeworkActivity doing) throws Exception {
        until(doing, () -> doing.getString(R.string.upload_success).equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toast makes the next wait on a toast see a new one, not this upload message
        // again.
        ShadowToast.reset();
    }

    /** The attachment's url on the stand-in's media host, after checking its type. */
    private static String url(Object attachment, int type) {
        // The type numbers used here are 4 for pictures, 1 for video and 2 for audio, matching the
        // jobTypes each test sets.
        assertEquals(type, ((Number) ((Map<?, ?>) attachment).get("type")).intValue());
        return (String) ((Map<?, ?>) attachment).get("url");
    }

    /** Submits and checks the first attachment: of this type, on the stand-in's homework files, its name ending so. */
    private static void submitted(DoHomeworkActivity doing, int type, String end) throws Exception {
        String url = url(submit(doing).get(0), type);
        // The URL is passed as the assertion message, so a failure shows what was stored.
        assertTrue(url, url.contains("/files/homework/") && url.endsWith(end));
    }

    /** A capture with the camera (shoot()), uploaded and submitted: checked as submitted() does. */
    private static void shotAndSubmitted(DoHomeworkActivity doing, int button, String action, int bytes, int type, String end) throws Exception {
        shoot(doing, button, action, bytes);
        uploaded(doing);
        submitted(doing, type, end);
    }

    /** Opens the recorder dialog with the audio permissions granted and puts a finger down on its ring; gives the dialog. */
    private static Dialog pressRecord(DoHomeworkActivity doing) {
        // The permissions are granted before the tap so no permission request gets in the way of
        // the recorder dialog.
        shadowOf(doing.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        doing.findViewById(R.id.iv_annex_record).performClick();
        // Idling the main looper lets the dialog show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog recorder = ShadowDialog.getLatestDialog();
        recorder.findViewById(R.id.riv_record).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        return recorder;
    }

    /** Taps the button, then answers the capture it asks for as a camera app does: writes `bytes` bytes at EXTRA_OUTPUT. */
    private static void shoot(DoHomeworkActivity doing, int button, String action, int bytes) throws Exception {
        // Registers a fake camera activity for the action so the capture intent resolves, then
        // answers it as the camera would.
        ComponentName camera = new ComponentName("camera", "camera.Capture");
        IntentFilter captures = new IntentFilter(action);
        captures.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(doing.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(doing.getPackageManager()).addIntentFilterForActivity(camera, captures);
        shadowOf(doing.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        doing.findViewById(button).performClick();
        Intent asked = shadowOf(doing).getNextStartedActivityForResult().intent;
        // The app picks the output Uri, so the bytes must be written there for the app to find the
        // capture.
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = doing.getContentResolver().openOutputStream(output)) {
            // The byte count drives the size checks: 1536 * 1024 bytes is 1.5 MB, over a
            // picSizeMax of 1, while 1024 or 2048 bytes stay under.
            out.write(new byte[bytes]);
        }
        shadowOf(doing).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(output));
    }

    @Test
    public void textWithAmpersandIsSavedWhole() throws Exception {
        DoHomeworkActivity doing = doing("1");
        type(doing, R.id.et_homework_text, "防护用品&消防器材均已检查完毕");
        submit(doing);
        assertEquals("防护用品&消防器材均已检查完毕", job.get("textContent"));
    }

    @Test
    public void albumPictureUploadedAndSubmitted() throws Exception {
        DoHomeworkActivity doing = doing("3,4");
        assertEquals(doing.getString(R.string.homework_summit_request, 0, 0, 3), ((TextView) doing.findViewById(R.id.tv_attach_warning)).getText().toString());
        doing.findViewById(R.id.iv_annex_picture).performClick();
        File photo = new File(doing.getCacheDir(), "现场照片.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        // The album pick is answered by calling onActivityResult directly with a file Uri, since
        // no picker activity is involved.
        doing.onActivityResult(107, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        uploaded(doing);
        // 14 characters, enough for the default minimum of 10 words that this job keeps.
        type(doing, R.id.et_homework_text, "现场防护用品照片已拍好请查看");
        // The stored URL must end with the picked file's own name.
        submitted(doing, 4, "现场照片.jpg");

        HomeworkDetailActivity again = detail(0);
        GridView grid = again.findViewById(R.id.gv_attach_list);
        // The reopened detail screen lists exactly the one submitted attachment.
        until(again, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        show("submitted with picture", again);
    }

    @Test
    public void cameraPhotoUploadedAndSubmitted() throws Exception {
        // A 2048-byte photo is within picSizeMax 2, and wordsNumMin 0 lets it be submitted with no
        // text.
        DoHomeworkActivity doing = doing("4", "picSizeMax", 2, "wordsNumMin", 0);
        shotAndSubmitted(doing, R.id.iv_annex_photo, MediaStore.ACTION_IMAGE_CAPTURE, 2048, 4, ".jpg");
    }

    @Test
    public void cameraVideoUploadedAndSubmitted() throws Exception {
        DoHomeworkActivity doing = doing("1", "videoNumMax", 1, "wordsNumMin", 0);
        shotAndSubmitted(doing, R.id.iv_annex_video, MediaStore.ACTION_VIDEO_CAPTURE, 4096, 1, ".mp4");
    }

    /** The microphone: when the recorder stops, what it recorded is in its output file. Counts the stops. */
    @Implements(MediaRecorder.class)
    public static class Mic extends ShadowMediaRecorder {
        /**
         * volatile because the test reads the count from its own thread.
         */
        static volatile int stops;

        @Implementation
        protected void stop() {
            super.stop();
            stops++;
            try {
                // Writes 4096 bytes at the recorder's output path, so the app finds a non-empty
                // file to upload.
                Files.write(new File(getOutputPath()).toPath(), new byte[4096]);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    @Test
    @Config(shadows = Mic.class)
    public void recordingHeldPastItsLimitStopsThereThenUploadedAndSubmitted() throws Exception {
        // audioAppDurationMax of 5 is the limit in seconds the recording must stop at.
        DoHomeworkActivity doing = doing("2", "audioNumMax", 1, "audioAppDurationMax", 5, "wordsNumMin", 0);
        Dialog recorder = pressRecord(doing);
        View ring = recorder.findViewById(R.id.riv_record);
        Thread.sleep(600); // the dialog times the press on the wall clock (shorter than 500 ms is refused)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // held past the 5 s limit: recording stops there
        // The recorded length reads 5 seconds, not the 6 the clock moved, so the recording stopped
        // at the limit.
        assertEquals("5”", ((TextView) recorder.findViewById(R.id.tv_paly)).getText().toString());
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        recorder.findViewById(R.id.tv_upload).performClick();
        uploaded(doing);
        // Audio is stored as type 2 with an .mp3 name.
        submitted(doing, 2, ".mp3");
    }

    @Test
    @Config(shadows = Mic.class)
    public void recordingPressedAgainRightAfterATooShortTapIsNotStopped() throws Exception {
        DoHomeworkActivity doing = doing("2", "audioNumMax", 1, "audioAppDurationMax", 5, "wordsNumMin", 0);
        View ring = pressRecord(doing).findViewById(R.id.riv_record);
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0)); // too short
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)); // pressed again at once and held
        // Counts the stops before the wait, so the assertion below proves the first tap's delayed
        // stop did not end the second press.
        int stops = Mic.stops;
        Thread.sleep(600); // past the 500 ms the too-short tap's stop waits
        assertEquals(stops, Mic.stops);
    }

    @Test
    public void recordingPressTakenBackBySystemEndsLikeARelease() throws Exception {
        // Runs without the Mic shadow; only the cancel handling is checked.
        DoHomeworkActivity doing = doing("2", "audioNumMax", 1, "wordsNumMin", 0);
        Dialog recorder = pressRecord(doing);
        View ring = recorder.findViewById(R.id.riv_record);
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0)); // the gesture taken away
        // A cancel straight after the press is handled as an early release: the too-short toast,
        // and the prompt to press again.
        assertEquals(doing.getString(R.string.recording_time_too_short), ShadowToast.getTextOfLatestToast());
        assertEquals(doing.getString(R.string.press_again_rec), ((TextView) recorder.findViewById(R.id.tv_text)).getText().toString());
    }

    @Test
    public void photoOverSizeOrCountRefusedOtherTypesHidden() throws Exception {
        // jobTypes "4" alone hides the video and recorder buttons; picNumMax 1 and picSizeMax 1
        // set both limits to 1.
        DoHomeworkActivity doing = doing("4", "picNumMax", 1, "picSizeMax", 1, "wordsNumMin", 0);
        assertEquals(View.GONE, doing.findViewById(R.id.iv_annex_video).getVisibility());
        assertEquals(View.GONE, doing.findViewById(R.id.iv_annex_record).getVisibility());
        shoot(doing, R.id.iv_annex_photo, MediaStore.ACTION_IMAGE_CAPTURE, 1536 * 1024);
        // 1.5 MB is over the 1 MB limit, so the photo is refused with the size message.
        assertEquals(doing.getString(R.string.pic_size_max, 1), ShadowToast.getTextOfLatestToast());
        shoot(doing, R.id.iv_annex_photo, MediaStore.ACTION_IMAGE_CAPTURE, 1024);
        uploaded(doing);
        // After one photo is accepted, a second one goes over picNumMax 1 and is refused with the
        // count message.
        shoot(doing, R.id.iv_annex_photo, MediaStore.ACTION_IMAGE_CAPTURE, 1024);
        assertEquals(doing.getString(R.string.pic_pass_max, 1), ShadowToast.getTextOfLatestToast());
        assertEquals(1, submit(doing).size());
    }
}
