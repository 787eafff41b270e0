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

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import stubs.server.BackendStandIn;

/** Job 9 of issue 6: homework list, detail, doing it with text (minimum words) and an album picture (upload), submit; recall, refused once reviewed. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkDetailActivityTest {

    @BeforeClass
    public static void up() {
        Backend.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    private static Map<String, Object> job(BackendStandIn.Account a, long id, String name, int status) {
        return add(a, "job", rec("workId", 51, "jobId", id, "jobRetId", id * 10, "name", name, "jobStatus", status, "maxScore", 100,
                "requires", "结合岗位写一篇安全心得", "wordsNumMin", 10, "picNumMax", 3, "jobTypes", "1"));
    }

    private static HomeworkDetailActivity detail(int position) throws Exception {
        HomeworkListActivity.start(Robolectric.setupActivity(TrainingAllActivity.class), 51, 601, "岗位作业");
        HomeworkListActivity list = open(HomeworkListActivity.class);
        ListView rows = list.findViewById(R.id.lv_homework_list);
        until(list, () -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 2);
        show("homework list", list);
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        return open(HomeworkDetailActivity.class);
    }

    @Test
    public void doWithMinimumWordsSubmitAndRecall() throws Exception {
        BackendStandIn.Account a = Trainee.login();
        add(a, "work", rec("workId", 51, "workInfo", rec("workName", "岗位作业", "endTime", STAND_IN.now() + 86400)));
        Map<String, Object> job = job(a, 511, "安全心得", 0);
        job(a, 512, "事故分析", 2).put("score", 90);
        HomeworkDetailActivity detail = detail(0);
        until(detail, () -> detail.findViewById(R.id.btn_do_homework).isShown());
        detail.findViewById(R.id.btn_do_homework).performClick();
        DoHomeworkActivity doing = Robolectric.buildActivity(DoHomeworkActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        Thread.sleep(300);
        type(doing, R.id.et_homework_text, "太短了");
        until(doing, () -> {
            doing.findViewById(R.id.tv_homework_summit).performClick();
            return doing.getString(R.string.job_summit_require, 7).equals(ShadowToast.getTextOfLatestToast());
        });
        type(doing, R.id.et_homework_text, "上岗前必须检查安全防护用品是否完好");
        doing.findViewById(R.id.tv_homework_summit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        until(doing, () -> Integer.valueOf(1).equals(job.get("jobStatus")));
        assertEquals("上岗前必须检查安全防护用品是否完好", job.get("textContent"));
        show("submitted", doing);

        HomeworkDetailActivity again = detail(0);
        until(again, () -> again.findViewById(R.id.tv_reset_edit).isShown());
        again.findViewById(R.id.tv_reset_edit).performClick();
        until(again, () -> again.getString(R.string.unreset_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, job.get("jobStatus"));
    }

    @Test
    public void reviewedHomeworkCannotBeRecalled() throws Exception {
        BackendStandIn.Account a = Trainee.login();
        add(a, "work", rec("workId", 51, "workInfo", rec("workName", "岗位作业", "endTime", STAND_IN.now() + 86400)));
        job(a, 521, "安全心得", 0);
        Map<String, Object> reviewed = job(a, 522, "事故分析", 2);
        reviewed.put("commitTime", STAND_IN.now() - 60);
        HomeworkDetailActivity detail = detail(1);
        Thread.sleep(500);
        detail.findViewById(R.id.tv_reset_edit).performClick();
        until(detail, () -> detail.getString(R.string.unreset_warning).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, reviewed.get("jobStatus"));
    }

    @Test
    public void albumPictureUploadedAndSubmitted() throws Exception {
        BackendStandIn.Account a = Trainee.login();
        add(a, "work", rec("workId", 51, "workInfo", rec("workName", "岗位作业", "endTime", STAND_IN.now() + 86400)));
        Map<String, Object> job = job(a, 531, "现场照片", 0);
        job.put("jobTypes", "3,4");
        job(a, 532, "事故分析", 0);
        HomeworkDetailActivity detail = detail(0);
        until(detail, () -> detail.findViewById(R.id.btn_do_homework).isShown());
        detail.findViewById(R.id.btn_do_homework).performClick();
        DoHomeworkActivity doing = Robolectric.buildActivity(DoHomeworkActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        TextView limits = doing.findViewById(R.id.tv_attach_warning);
        until(doing, () -> doing.getString(R.string.homework_summit_request, 0, 0, 3).equals(limits.getText().toString()));
        doing.findViewById(R.id.iv_annex_picture).performClick();
        File photo = new File(doing.getCacheDir(), "site.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        doing.onActivityResult(107, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        until(doing, () -> doing.getString(R.string.upload_success).equals(ShadowToast.getTextOfLatestToast()));
        type(doing, R.id.et_homework_text, "现场防护用品照片已拍好请查看");
        doing.findViewById(R.id.tv_homework_summit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        until(doing, () -> Integer.valueOf(1).equals(job.get("jobStatus")));
        String url = (String) ((Map<?, ?>) ((List<?>) job.get("attachments")).get(0)).get("url");
        assertTrue(url, url.contains("/files/homework/") && url.endsWith("site.jpg"));

        HomeworkDetailActivity again = detail(0);
        GridView grid = again.findViewById(R.id.gv_attach_list);
        until(again, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        show("submitted with picture", again);
    }
}
