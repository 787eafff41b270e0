/*
 * Lists the homework jobs of one work within a train, and opens a job's detail when its row is
 * tapped. start() passes the work id, train id and title as extras, which onCreate reads. On each
 * onResume the job list is requested, and the response replaces the data and the adapter. It also
 * decides whether the course header with its name and cover is shown. A tap works out the reset
 * flag from the row's status and rejected values, then hands the job to HomeworkDetailActivity.
 */
package com.zalmevik.hiclass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.HomeworkListAdapter;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.model.HomeworkListResult;
import com.zalmevik.hiclass.util.RequestUtil;

import java.util.List;

/**
 * 作业清单
 */
public class HomeworkListActivity extends BaseCompatActivity {
    /**
     * Launch arguments are passed as intent extras by start() and read in onCreate().
     */
    private long mWorkId;
    private String mJobTitle;
    private ImageView mPageBack;
    private TextView mPageTitle;
    private ImageView mCoursePic;
    private TextView mCourseTitle;
    private ListView mHomeworkList;
    private HomeworkListAdapter mAdapter;
    private long mTrainId;

    /**
     * A row with status 2 and rejected 1 opens with the reset flag true; every other combination
     * opens with it false.
     */
    private static final int JOB_STATUS_UNFINISH = 0x02;
    private static final int JOB_REJECTED = 0x01;

    private HomeworkListResult mJobListResult = new HomeworkListResult();

    /**
     * Points into the list of the last successful response; it stays null until the first response
     * arrives.
     */
    private List<HomeworkListResult.JobRet> mDataList;

    private HomeworkListResult.Data mData;

    private LinearLayout mCourseInfo;
    private TextView mTvLine;

    /**
     * Set on each tap just before opening the detail page, and passed on as its reset-edit flag.
     */
    private boolean mIsResetEdit = false;

    public static void start(Context context, long workId, long trainId, String jobTitle) {
        Intent intent = new Intent(context, HomeworkListActivity.class);
        intent.putExtra("workId", workId);
        intent.putExtra("trainId", trainId);
        intent.putExtra("jobTitle", jobTitle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_list);
        // Missing ids default to 0 and are sent as they are in the list request.
        mWorkId = getIntent().getLongExtra("workId", 0);
        mTrainId = getIntent().getLongExtra("trainId", 0);
        mJobTitle = getIntent().getStringExtra("jobTitle");
        mPageBack = findViewById(R.id.iv_page_back);
        mPageTitle = findViewById(R.id.tv_page_title);
        mPageTitle.setText(mJobTitle);
        mCoursePic = findViewById(R.id.iv_course_pic);
        mCourseTitle = findViewById(R.id.tv_course_title);
        mHomeworkList = findViewById(R.id.lv_homework_list);
        mCourseInfo = findViewById(R.id.ll_course_info);
        mTvLine = findViewById(R.id.tv_line);
        // The header stays hidden until a response shows that there is work info to display.
        mCourseInfo.setVisibility(View.GONE);
        mTvLine.setVisibility(View.GONE);
        mPageBack.setOnClickListener(view -> {
            finish();
        });

        // For example, a job with status 2 that was rejected (rejected == 1) sets mIsResetEdit to
        // true.
        mHomeworkList.setOnItemClickListener((parent, view, position, id) -> {
            if (mDataList.get(position).getJobStatus() == JOB_STATUS_UNFINISH && mDataList.get(position).getRejected() == JOB_REJECTED) {
                mIsResetEdit = true;
            } else {
                mIsResetEdit = false;
            }
            showJobDetail(position);
        });
    }

    @Override
    protected void onResume() {
        // The list is fetched again on every resume, so status changes made on the detail or
        // editor pages show up on return.
        super.onResume();
        initData();
    }

    private void initData() {
        RequestUtil.getInstance().getJobList(this, mWorkId, mTrainId, new RequestUtil.RequestCallback<HomeworkListResult.Data>() {
            @Override
            public void success(HomeworkListResult.Data data) {
                // Clears the old response's list before the new one replaces it.
                if (mDataList != null) {
                    mDataList.clear();
                }
                mJobListResult.setData(data);
                if (mJobListResult.getData() != null) {
                    mData = mJobListResult.getData();
                    mDataList = mJobListResult.getData().getJobRetList();
                    // A new adapter is built from the whole response each time instead of updating
                    // the old one.
                    mAdapter = new HomeworkListAdapter(HomeworkListActivity.this, mData);
                    mHomeworkList.setAdapter(mAdapter);
                    if (mJobListResult.getData().getWorkInfo() != null) {
                        // The header is hidden only when both the work name and the cover are
                        // empty; otherwise it shows the name and loads the cover, with a default
                        // drawable if the load fails.
                        if (mJobListResult.getData().getWorkInfo().getWorkName().isEmpty() && mJobListResult.getData().getWorkInfo().getCoverPic().isEmpty()) {
                            mCourseInfo.setVisibility(View.GONE);
                            mTvLine.setVisibility(View.GONE);
                        } else {
                            mCourseInfo.setVisibility(View.VISIBLE);
                            mTvLine.setVisibility(View.VISIBLE);
                            mCourseTitle.setText(mJobListResult.getData().getWorkInfo().getWorkName());
                            // Skips starting a Glide load when the activity is already finishing.
                            if (!isFinishing()) {
                                Glide.with(HomeworkListActivity.this).load(mJobListResult.getData().getWorkInfo().getCoverPic()).error(R.drawable.bg_homework_course_default).into(mCoursePic);
                            }
                        }
                    } else {
                        mCourseInfo.setVisibility(View.GONE);
                        mTvLine.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void fail(int code, String msg) {

            }
        });
    }

    /**
     * The deadline comes from the work info of the last loaded list, in seconds, as
     * HomeworkDetailActivity.start expects. Without work info it is 0, no deadline.
     */
    private void showJobDetail(int position) {
        HomeworkDetailActivity.start(HomeworkListActivity.this, mDataList.get(position), mTrainId, mWorkId, mData.getWorkInfo() == null ? 0 : mData.getWorkInfo().getEndTime(), mIsResetEdit);
    }
}
