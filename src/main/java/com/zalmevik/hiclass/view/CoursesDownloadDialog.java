/*
 * Bottom sheet that lists a course's sections and their courses with check boxes and starts
 * downloads for the checked ones. onCreate fills the expandable list from the data's section list;
 * the adapter keeps the per-group and per-child check maps and calls back on selection changes, so
 * the confirm button can show the total size of what is checked. Confirming turns each checked
 * child into a Learning, converts it into a DownloadTask and hands the batch to DownloadVideoUtil
 * before closing. If any listed course already has a download task, the confirm button starts
 * disabled until a group is expanded.
 */
package com.zalmevik.hiclass.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.CourseDownloadAdapter;
import com.zalmevik.hiclass.download.DownloadVideoUtil;
import com.zalmevik.hiclass.model.CourseDetailModel;
import com.zalmevik.hiclass.model.Learning;
import com.zalmevik.hiclass.util.UtilTools;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.logging.HiLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoursesDownloadDialog extends Dialog implements View.OnClickListener {

    /**
     * Compared against the formatted total; when they match, the confirm button shows its plain
     * label instead of a size.
     */
    private static final String ZREO_SIZE = "0K";
    private static final int DOWNLOAD_FROM_COURSE = 0;
    private static final int DOWNLOAD_FROM_KNOWLEDGE = 1;
    private static final int DOWNLOAD_TYPE_PIC = 0;
    private ExpandableListView expandableListView;
    private List<CourseDetailModel.KLDSection> mChapterList = new ArrayList<>();
    /**
     * Filled by createDownloadTask and then passed whole to the batch download.
     */
    private List<DownloadTask> mCourseDownloadTasks = new ArrayList<>();
    /**
     * Handed to the adapter, which keeps check state keyed by group index here and, for each
     * group, by child index in mChildCheckStatus.
     */
    private Map<Integer, Boolean> mGroupCheckStatus = new HashMap<>();
    private List<Map<Integer, Boolean>> mChildCheckStatus = new ArrayList<>();

    private Button mCloseDialog;
    private Button mConfirmDownload;
    private CourseDownloadAdapter mAdapter;
    private Context mContext;
    private CourseDetailModel.Data mData;
    private TextView mCourseTitle;

    public CoursesDownloadDialog(Context context, CourseDetailModel.Data data) {
        super(context, R.style.updateall_dialog);
        mContext = context;
        mData = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_courses_download);
        mCourseTitle = findViewById(R.id.tv_dialog_subtitle);
        // onCreate reads mData directly, so the dialog must be built with data that has base info
        // and a section list.
        mCourseTitle.setText(mData.getBaseInfo().getName());
        mCloseDialog = findViewById(R.id.btn_close_dialog);
        mConfirmDownload = findViewById(R.id.btn_confirm_download);
        expandableListView = findViewById(R.id.el_list_view);
        // Replaces the initial empty list; the adapter and every loop below index into this list.
        mChapterList = mData.getKldSectionList();

        mAdapter = new CourseDownloadAdapter(mContext, mChapterList, mGroupCheckStatus, mChildCheckStatus);
        // Recomputes the label whenever the adapter reports a selection change; e.g. two checked
        // courses with media of 1000 and 2000 bytes give a total of 3000, formatted by
        // UtilTools.byte2String.
        mAdapter.setOnSizeCallbackListener(() -> {
            if (!ZREO_SIZE.equals(fetchFileSize())) {
                mConfirmDownload.setText(mContext.getResources().getString(R.string.confirm_download_size, fetchFileSize()));
            } else {
                mConfirmDownload.setText(mContext.getResources().getString(R.string.confirm_download));
            }
        });
        expandableListView.setAdapter(mAdapter);
        // 隐藏分组左侧自带的指示图标
        expandableListView.setGroupIndicator(null);
        if (checkDownloadExit()) {
            // An alpha of 30 out of 255 dims the button to show that it is disabled.
            mConfirmDownload.getBackground().setAlpha(30);
            mConfirmDownload.setEnabled(false);
        }

        mCloseDialog.setOnClickListener(this);
        mConfirmDownload.setOnClickListener(this);

        // Expanding any group re-enables the confirm button, so the disabled state set in onCreate
        // lasts only until the first expansion.
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                mConfirmDownload.getBackground().setAlpha(255);
                mConfirmDownload.setEnabled(true);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        // Gravity and size are set after super.show so the showing window is pinned full-width at
        // the bottom.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        HiLog.d("CoursesDownloadDialog dialog show");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        HiLog.d("CoursesDownloadDialog dialog dismiss");
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mCloseDialog)) {
            this.dismiss();
        } else if (v.equals(mConfirmDownload)) {
            // Tasks are built at click time from the current check state and then downloaded as
            // one batch.
            createDownloadTask();
            DownloadVideoUtil.batchDoDownloadTask(mCourseDownloadTasks, mContext);
            this.dismiss();
        }
    }

    private void createDownloadTask() {
        // Walks sections by i and their courses by j; the adapter's child map must hold an entry
        // for every pair, because a missing one is null and unboxing it throws.
        for (int i = 0; i < mChapterList.size(); i++) {
            for (int j = 0; j < mChapterList.get(i).getCourseList().size(); j++) {
                if (mAdapter.getChildMap().get(i).get(j)) {
                    Learning learning = new Learning();
                    CourseDetailModel.Course detailModelCourse = mData.getKldSectionList().get(i).getCourseList().get(j);
                    // A course without info still becomes a task, carrying only the course-level
                    // fields.
                    if (detailModelCourse.getCourseInfo() != null) {
                        learning.setKnowledgeName(detailModelCourse.getCourseInfo().getName());
                        learning.setKnowledgePicUrl(detailModelCourse.getCourseInfo().getCoverPic());
                        learning.setKnowledgeId(detailModelCourse.getCourseInfo().getId());
                        learning.setDownloadType(detailModelCourse.getCourseInfo().getResourceType());
                        if (detailModelCourse.getCourseInfo().getMediaInfoList() != null &&
                                detailModelCourse.getCourseInfo().getMediaInfoList().size() > 0) {
                            // Only the first media entry supplies the download url and size.
                            learning.setDownloadUrl(detailModelCourse.getCourseInfo().getMediaInfoList().get(0).getUrl());
                            learning.setDownloadSize(detailModelCourse.getCourseInfo().getMediaInfoList().get(0).getSize());
                        }
                    }
                    learning.setDownloadFrom(DOWNLOAD_FROM_COURSE);
                    if (mData.getBaseInfo() != null) {
                        learning.setCourseId(mData.getBaseInfo().getId());
                        learning.setCourseName(mData.getBaseInfo().getName());
                        learning.setCoursePicUrl(mData.getBaseInfo().getCoverPic());
                    }
                    int type = learning.getDownloadType();
                    // For download types 0 and 3 the whole media list is attached in addition to
                    // the first url.
                    if (type == 0 || type == 3) {
                        learning.setMediaInfoList(detailModelCourse.getCourseInfo().getMediaInfoList());
                    }

                    DownloadTask task = DownloadVideoUtil.getDownloadTaskFromLearing(learning);
                    mCourseDownloadTasks.add(task);
                }
            }
        }
    }

    /**
     * Sums the size of every media entry of every checked course and formats the total.
     */
    private String fetchFileSize() {
        long totalSize = 0;
        for (int i = 0; i < mChapterList.size(); i++) {
            for (int j = 0; j < mChapterList.get(i).getCourseList().size(); j++) {
                if (mAdapter.getChildMap().get(i).get(j)) {
                    CourseDetailModel.Course detailModelCourse = mData.getKldSectionList().get(i).getCourseList().get(j);
                    if (detailModelCourse.getCourseInfo() != null) {
                        if (detailModelCourse.getCourseInfo().getMediaInfoList() != null &&
                                detailModelCourse.getCourseInfo().getMediaInfoList().size() > 0) {

                            for (int k = 0; k < detailModelCourse.getCourseInfo().getMediaInfoList().size(); k++) {
                                totalSize += detailModelCourse.getCourseInfo().getMediaInfoList().get(k).getSize();
                            }
                        }
                    }
                }
            }
        }
        return UtilTools.byte2String(totalSize);
    }

    /**
     * Returns true as soon as any course's id has an existing download task; a course without info
     * is checked with id 0.
     */
    private boolean checkDownloadExit() {
        for (int i = 0; i < mChapterList.size(); i++) {
            for (int j = 0; j < mChapterList.get(i).getCourseList().size(); j++) {
                CourseDetailModel.Course detailModelCourse = mData.getKldSectionList().get(i).getCourseList().get(j);
                long id = 0;
                if (detailModelCourse.getCourseInfo() != null) {
                    id = (detailModelCourse.getCourseInfo().getId());
                }
                if (DownloadVideoUtil.checkDownloadTaskExists(id)) {
                    return true;
                }
            }
        }
        return false;
    }

}
