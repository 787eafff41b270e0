/*
 * Draws one stage's tasks as a winding path over stacked background images: a header image with a
 * three-entry status legend in its bottom-right corner, then a status icon and a label for each
 * task, alternating left and right and moving down. The stage and train id pass through static
 * fields set by start and refreshed from the intent in onCreate. onResume clears the container and
 * rebuilds every view, and addTask sizes views as fractions of the screen width on a 750-unit
 * scale. Clicking a task icon or its label opens the task through KnowledgeUtil unless the stage
 * is terminated.
 */
package com.zalmevik.hiclass.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.model.ScheduleMixResult;
import com.zalmevik.hiclass.model.ScheduleResult;
import com.zalmevik.hiclass.util.GsonUtil;
import com.zalmevik.hiclass.util.KnowledgeUtil;
import com.zalmevik.hiclass.util.ToastUtils;
import com.zalmevik.hiclass.util.TrainingUtil;

public class BreakthroughTaskActivity extends BaseCompatActivity {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private RelativeLayout mRlContent;

    /**
     * Loaded once in onCreate and reused by each rebuild that addTask performs.
     */
    private Drawable mHeader;
    private Drawable mContent;
    private Drawable mComplete;
    private Drawable mOngoing;
    private Drawable mReady;
    private Drawable mBgComplete;
    private Drawable mBgOngoing;
    private Drawable mBgReady;

    /**
     * Set by start before launch, and again in onCreate from the intent, which also carries it
     * after the process is recreated. Read when the activity is created, when it resumes and when
     * a task is clicked.
     */
    private static ScheduleMixResult.Stage sStage;

    /**
     * A value of 0 means the sizes are not computed yet. The first addTask call scales them from
     * the screen width; for a 1080 px width it gives header 846, content 1411, mPx62 89, mPx75
     * 108, mPx166 239, mPx258 371 and mPx300 432.
     */
    private int mScreenWidth;
    private int mHeaderHeight;
    private int mContentHeight;
    private int mPx166;
    private int mPx258;
    private int mPx300;
    private int mPx62;
    private int mPx75;

    /**
     * Used only when a task is opened, as the train id handed to KnowledgeUtil.
     */
    private static long sTrainId;
    private static final String EXTRA_TRAIN_ID = "extra_train_id";
    private static final String EXTRA_STAGE = "extra_stage";

    {
        mScreenWidth = 0;
        mHeaderHeight = 0;
        mContentHeight = 0;
        mPx166 = 0;
        mPx258 = 0;
        mPx300 = 0;
        mPx62 = 0;
        mPx75 = 0;
    }

    /**
     * Created on the thread that builds the activity, so delayed label centering runs on that
     * thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Stores the arguments in the statics and also in the intent, with the stage as Gson JSON, so
     * onCreate can rebuild them.
     */
    public static void start(Context context, long trainId, ScheduleMixResult.Stage stage) {
        sTrainId = trainId;
        sStage = stage;

        Intent intent = new Intent(context, BreakthroughTaskActivity.class);
        intent.putExtra(EXTRA_TRAIN_ID, trainId);
        intent.putExtra(EXTRA_STAGE, GsonUtil.getInstance().toJson(stage));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the current static when the intent has no train id.
        sTrainId = getIntent().getLongExtra(EXTRA_TRAIN_ID, sTrainId);
        // The stage is replaced only when the intent carries a non-empty JSON string; otherwise
        // the static set by start is kept.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_STAGE))) {
            sStage = GsonUtil.getInstance().toObject(getIntent().getStringExtra(EXTRA_STAGE), ScheduleMixResult.Stage.class);
        }
        setContentView(R.layout.activity_breakthrough_task);

        mIvBack = findViewById(R.id.iv_back);
        mTvTitle = findViewById(R.id.tv_title);
        mRlContent = findViewById(R.id.rl_content);

        mHeader = getResources().getDrawable(R.drawable.bg_break_through_task_head);
        mContent = getResources().getDrawable(R.drawable.bg_break_through_task_content);
        mComplete = getResources().getDrawable(R.drawable.ic_break_through_complete);
        mOngoing = getResources().getDrawable(R.drawable.ic_break_through_ongoing);
        mReady = getResources().getDrawable(R.drawable.ic_break_through_ready);
        mBgComplete = getResources().getDrawable(R.drawable.bg_task_complete);
        mBgOngoing = getResources().getDrawable(R.drawable.bg_task_ongoing);
        mBgReady = getResources().getDrawable(R.drawable.bg_task_other);

        mIvBack.setOnClickListener(v -> {
            onBackPressed();
        });

        if (sStage != null) {
            mTvTitle.setText(TextUtils.isEmpty(sStage.getStageName()) ? "" : sStage.getStageName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first is needed because addTask appends every view again; without it each
        // resume would stack another copy.
        mRlContent.removeAllViews();
        // addTask relies on View.generateViewId, which exists only from API 17, so on older
        // versions the container stays empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            addTask();
        }
    }

    private void addTask() {
        // The display is measured once; the later resumes reuse the stored sizes.
        if (mScreenWidth == 0) {
            Point point = new Point();
            getWindowManager().getDefaultDisplay().getSize(point);
            mScreenWidth = point.x;
            mHeaderHeight = mScreenWidth * 588 / 750;
            mContentHeight = mScreenWidth * 980 / 750;
            mPx166 = mScreenWidth * 166 / 750;
            mPx258 = mScreenWidth * 258 / 750;
            mPx300 = mScreenWidth * 300 / 750;
            mPx62 = mScreenWidth * 62 / 750;
            mPx75 = mScreenWidth * 75 / 750;
        }

        // The header image spans the full width at the top of the container and is the first
        // anchor for the path.
        ImageView imageView = new ImageView(this);
        mRlContent.addView(imageView);
        RelativeLayout.LayoutParams imageViewLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        imageView.setId(View.generateViewId());
        imageViewLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        imageViewLayoutParams.height = mHeaderHeight;
        imageView.setImageDrawable(mHeader);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // The "other" label sits at the header's bottom-right corner, and later labels align their
        // right edge to it.
        TextView textView = new TextView(this);
        mRlContent.addView(textView);
        RelativeLayout.LayoutParams textViewLayoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        textView.setId(View.generateViewId());
        textViewLayoutParams.width = (int) getResources().getDimension(R.dimen.webdemen_50);
        textViewLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        textViewLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
        textViewLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
        textViewLayoutParams.rightMargin = (int) getResources().getDimension(R.dimen.webdemen_10);
        textView.setText(R.string.other);
        textView.setTextColor(getResources().getColor(R.color.color_40963C));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView otherTextView = textView;

        // The legend is stacked upward from that label: ready icon, ongoing label, ongoing icon,
        // finished label, then complete icon, with each icon aligned right to the ready icon.
        ImageView taskImageView = new ImageView(this);
        mRlContent.addView(taskImageView);
        RelativeLayout.LayoutParams taskImageViewLayoutParams = (RelativeLayout.LayoutParams) taskImageView.getLayoutParams();
        taskImageView.setId(View.generateViewId());
        taskImageViewLayoutParams.width = mPx62;
        taskImageViewLayoutParams.height = mPx75;
        taskImageViewLayoutParams.addRule(RelativeLayout.ABOVE, textView.getId());
        taskImageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        taskImageViewLayoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.webdemen_4);
        taskImageViewLayoutParams.rightMargin = (int) getResources().getDimension(R.dimen.webdemen_20);
        taskImageView.setImageDrawable(mReady);
        taskImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        textView = new TextView(this);
        mRlContent.addView(textView);
        textViewLayoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        textView.setId(View.generateViewId());
        textViewLayoutParams.width = (int) getResources().getDimension(R.dimen.webdemen_50);
        textViewLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        textViewLayoutParams.addRule(RelativeLayout.ABOVE, taskImageView.getId());
        textViewLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, otherTextView.getId());
        textViewLayoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.webdemen_12);
        textView.setText(R.string.ongoing);
        textView.setTextColor(getResources().getColor(R.color.color_40963C));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);

        // imageView2 starts as the ongoing legend icon, but in the task loop it is reused to hold
        // the previous task's icon.
        ImageView imageView2 = new ImageView(this);
        mRlContent.addView(imageView2);
        RelativeLayout.LayoutParams imageView2LayoutParams = (RelativeLayout.LayoutParams) imageView2.getLayoutParams();
        imageView2.setId(View.generateViewId());
        imageView2LayoutParams.width = mPx62;
        imageView2LayoutParams.height = mPx75;
        imageView2LayoutParams.addRule(RelativeLayout.ABOVE, textView.getId());
        imageView2LayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, taskImageView.getId());
        imageView2LayoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.webdemen_4);
        imageView2.setImageDrawable(mOngoing);
        imageView2.setScaleType(ImageView.ScaleType.FIT_XY);

        textView = new TextView(this);
        mRlContent.addView(textView);
        textViewLayoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        textView.setId(View.generateViewId());
        textViewLayoutParams.width = (int) getResources().getDimension(R.dimen.webdemen_50);
        textViewLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        textViewLayoutParams.addRule(RelativeLayout.ABOVE, imageView2.getId());
        textViewLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, otherTextView.getId());
        textViewLayoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.webdemen_12);
        textView.setText(R.string.finished);
        textView.setTextColor(getResources().getColor(R.color.color_40963C));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView imageView3 = new ImageView(this);
        mRlContent.addView(imageView3);
        RelativeLayout.LayoutParams imageView3LayoutParams = (RelativeLayout.LayoutParams) imageView3.getLayoutParams();
        imageView3.setId(View.generateViewId());
        imageView3LayoutParams.width = mPx62;
        imageView3LayoutParams.height = mPx75;
        imageView3LayoutParams.addRule(RelativeLayout.ABOVE, textView.getId());
        imageView3LayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, taskImageView.getId());
        imageView3LayoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.webdemen_4);
        imageView3.setImageDrawable(mComplete);
        imageView3.setScaleType(ImageView.ScaleType.FIT_XY);

        if (sStage == null || sStage.getStageActionList() == null) {
            return;
        }

        // In the loop, imageView is the lowest background so far and imageView2 is the icon that
        // the next task hangs below.
        for (int i = 0; i < sStage.getStageActionList().size(); i++) {
            ScheduleResult.Task task = sStage.getStageActionList().get(i);

            ImageView imageView4 = new ImageView(this);
            mRlContent.addView(imageView4);
            RelativeLayout.LayoutParams imageView4LayoutParams = (RelativeLayout.LayoutParams) imageView4.getLayoutParams();
            imageView4.setId(View.generateViewId());
            imageView4LayoutParams.width = mPx62;
            imageView4LayoutParams.height = mPx75;

            // Index 0 sits mPx258 below the top, indexes 1, 5, 9 and so on align with the bottom
            // of the current background, and every other index goes mPx166 below the previous
            // icon. For five tasks: 0 at the top margin, 1 at the header's bottom, 2, 3 and 4 each
            // below the one before.
            int m = i % 4;
            if (m == 1) {
                imageView4LayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
            } else if (i == 0) {
                imageView4LayoutParams.topMargin = mPx258;
            } else {
                imageView4LayoutParams.addRule(RelativeLayout.BELOW, imageView2.getId());
                imageView4LayoutParams.topMargin = mPx166;
            }

            // Even indexes sit mPx300 from the left edge and odd ones mPx300 from the right, which
            // gives the zigzag.
            if (i % 2 == 0) {
                imageView4LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                imageView4LayoutParams.leftMargin = mPx300;
            } else {
                imageView4LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                imageView4LayoutParams.rightMargin = mPx300;
            }
            imageView4.setScaleType(ImageView.ScaleType.FIT_XY);

            TextView taskTextView = new TextView(this);
            mRlContent.addView(taskTextView);
            RelativeLayout.LayoutParams taskTextViewLayoutParams = (RelativeLayout.LayoutParams) taskTextView.getLayoutParams();
            taskTextView.setId(View.generateViewId());
            taskTextViewLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            taskTextViewLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            taskTextViewLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageView4.getId());
            taskTextViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, imageView4.getId());
            // The margin includes the icon's height, so a label aligned to the icon's bottom ends
            // up just above it.
            taskTextViewLayoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.webdemen_4) + mPx75;
            taskTextView.setMaxWidth((int) getResources().getDimension(R.dimen.webdemen_160));

            taskTextView.setBackground(getResources().getDrawable(R.drawable.bg_task_complete));
            taskTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            taskTextView.setPadding((int) getResources().getDimension(R.dimen.webdemen_8), 0, (int) getResources().getDimension(R.dimen.webdemen_8), 0);
            taskTextView.setMaxLines(2);
            taskTextView.setEllipsize(TextUtils.TruncateAt.END);
            taskTextView.setTextColor(getResources().getColor(R.color.white));

            taskTextView.setText(getTaskName(task));

            // Measured widths exist only after a layout pass, so the label is centred over its
            // icon 200 ms later. With an 89 px icon and a 160 px label the margin is (89 - 160) /
            // 2 = -35, which shifts the label left.
            mHandler.postDelayed(() -> {
                taskTextViewLayoutParams.leftMargin = (imageView4.getMeasuredWidth() - taskTextView.getMeasuredWidth()) / 2;
                taskTextView.setLayoutParams(taskTextViewLayoutParams);
            }, 200);

            // Each task at an index of the form 4k+1 appends a new content background below the
            // current one, and it becomes the background that the next such task aligns with.
            if (m == 1) {
                int belowId = imageView.getId();
                imageView = new ImageView(this);
                mRlContent.addView(imageView);
                imageViewLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                imageView.setId(View.generateViewId());
                imageViewLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                imageViewLayoutParams.height = mContentHeight;
                imageViewLayoutParams.addRule(RelativeLayout.BELOW, belowId);
                imageView.setImageDrawable(mContent);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            // A status of 1 shows the ongoing icon, 2 the complete icon, and 0 or any other value
            // the ready icon with the "other" label background.
            int status = TrainingUtil.getTaskStatus(task);
            switch (status) {
                case 0:
                default:
                    imageView4.setImageDrawable(mReady);
                    taskTextView.setBackground(getResources().getDrawable(R.drawable.bg_task_other));
                    imageView4.setImageDrawable(mReady);
                    taskTextView.setBackground(getResources().getDrawable(R.drawable.bg_task_other));
                    break;
                case 1:
                    imageView4.setImageDrawable(mOngoing);
                    taskTextView.setBackground(getResources().getDrawable(R.drawable.bg_task_ongoing));
                    break;
                case 2:
                    imageView4.setImageDrawable(mComplete);
                    taskTextView.setBackground(getResources().getDrawable(R.drawable.bg_task_complete));
                    break;
            }

            imageView4.setOnClickListener(v -> {
                jump(task);
            });

            taskTextView.setOnClickListener(v -> {
                jump(task);
            });

            // A stage with a single task still gets one content background below the header.
            // Otherwise imageView2 temporarily holds the current background.
            if (sStage.getStageActionList().size() < 2) {
                imageView2 = new ImageView(this);
                mRlContent.addView(imageView2);
                imageView2LayoutParams = (RelativeLayout.LayoutParams) imageView2.getLayoutParams();
                imageView2.setId(View.generateViewId());
                imageView2LayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                imageView2LayoutParams.height = mContentHeight;
                imageView2LayoutParams.addRule(RelativeLayout.BELOW, imageView.getId());
                imageView2.setImageDrawable(mContent);
                imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                imageView2 = imageView;
            }

            // The current background and the icon just placed carry over into the next iteration
            // as its anchors.
            imageView = imageView2;
            imageView2 = imageView4;
        }
    }

    /**
     * Does nothing without a stage and only shows a toast for a terminated stage, so tasks of a
     * terminated stage never open.
     */
    private void jump(ScheduleResult.Task task) {
        if (sStage == null) {
            return;
        }

        if (sStage.isTerminated()) {
            ToastUtils.showShortToast(R.string.train_terminated);
            return;
        }

        KnowledgeUtil.jumpTo(this, sTrainId, task);
    }


    /**
     * Builds the label text as a type prefix, a full-width colon and the task name. Types 1 and 2
     * share a prefix, and types without a case, such as 5, get the bare name; for type 4 with name
     * "Essay" the text is the homework string, "：", then "Essay".
     */
    private String getTaskName(ScheduleResult.Task task) {
        StringBuilder builder = new StringBuilder();
        switch (task.getTaskType()) {
            case 1:
            case 2:
                builder.append(getString(R.string.course_online));
                break;
            case 3:
                builder.append(getString(R.string.to_dolist_EXAM_DETAIL));
                break;
            case 4:
                builder.append(getString(R.string.homework));
                break;
            case 6:
                builder.append(getString(R.string.to_dolist_ESTIMATE));
                break;
            case 7:
                builder.append(getString(R.string.rate));
                break;
            case 8:
                builder.append(getString(R.string.course_offline));
                break;
            case 9:
                builder.append(getString(R.string.call_on_duty));
                break;
            case 10:
                builder.append(getString(R.string.call_off));
                break;
            case 11:
                builder.append(getString(R.string.offline_score));
                break;
        }

        if (builder.length() > 0) {
            builder.append("：");
        }

        builder.append(task.getTaskName());

        // For type 11, a non-null offline score from TrainingUtil replaces the whole text; when it
        // is null, the prefixed name stays.
        if (task.getTaskType() == 11) {
            String content = TrainingUtil.getOfflineScore(task);
            if (content != null) {
                builder = new StringBuilder(content);
            }
        }

        return builder.toString();
    }
}
