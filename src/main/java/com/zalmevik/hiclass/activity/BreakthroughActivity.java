/*
 * Draws a training's schedule as a zigzag chain of islands, task buttons, stage-name tags and
 * arrows, all placed in one RelativeLayout. start passes the training and apply ids. onCreate
 * loads the drawables, shows the header through addTopIsland and calls getData. getData sends two
 * independent requests: one sets the title, the other clears the per-stage lists, redraws the
 * header (which removes every earlier view), pads the stage list to five and calls addIsland for
 * each stage in order. addIsland picks a layout from mIslands.size() modulo 8 and anchors each new
 * view to the previous task view, so stages must be added in list order. The sync button calls
 * getData again to rebuild the page.
 */
package com.zalmevik.hiclass.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.model.ScheduleMixResult;
import com.zalmevik.hiclass.model.SyncProgressResult;
import com.zalmevik.hiclass.model.TrainingDetailResult;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen state is rebuilt from the start on each schedule response. The four view lists are
 * appended together, so index k in each of them belongs to the k-th rendered stage.
 */
public class BreakthroughActivity extends BaseCompatActivity {

    /**
     * Header and container views are looked up once in onCreate. mRlContent holds both the
     * inflated header and every view created by addIsland.
     */
    private ImageView mIvBack;
    private TextView mTvTitle;
    private RelativeLayout mRlContent;
    /**
     * Created when the activity object is built, so delayed posts run on its thread. It is used
     * only to re-centre the tags after measuring.
     */
    private Handler mHandler = new Handler();
    // 岛屿
    private Drawable mIsland_0;
    private Drawable mIsland_1;
    private Drawable mIsland_2;
    private Drawable mIsland_3;
    private Drawable mIsland_4;
    private Drawable mIsland_5;
    private Drawable mIsland_6;
    private Drawable mIsland_7;
    // 任务
    private Drawable mTask;
    // 箭头
    private Drawable mArrowR2L;
    private Drawable mArrowL2R;

    // page params
    private static long sTrainId;
    /**
     * Fallback copies of the last ids given to start. onCreate reads them only when the Intent
     * lacks the matching extra.
     */
    private static long sApplyId;
    /**
     * Extra keys shared by start (writer) and onCreate (reader), so the two must stay identical.
     */
    private static final String EXTRA_TRAIN_ID = "extra_train_id";
    private static final String EXTRA_APPLY_ID = "extra_apply_id";
    /**
     * Per-instance ids used by both requests, the sync call and the links to the detail and task
     * pages.
     */
    private long mTrainId;
    private long mApplyId;

    /**
     * mIslands.size() picks the layout case for the next stage, and the tail of mTasks is the
     * anchor that the next stage is placed below.
     */
    private List<View> mIslands = new ArrayList<>();
    private List<View> mTasks = new ArrayList<>();
    private List<View> mTags = new ArrayList<>();
    private List<View> mArrows = new ArrayList<>();
    /**
     * Stages rendered on the page, including empty placeholder stages added to reach the minimum
     * of five.
     */
    private List<ScheduleMixResult.Stage> mList = new ArrayList<>();

    /**
     * 启动该页面
     *
     * @param context  上下文
     * @param trainId  培训ID
     * @param applyId  报名ID
     */
    public static void start(Context context, long trainId, long applyId) {
        // The ids are carried in the Intent, so each open instance reads its own values.
        sTrainId = trainId;
        sApplyId = applyId;
        // The static fields above are written first so onCreate still has a default if the extras
        // are missing.
        Intent intent = new Intent(context, BreakthroughActivity.class);
        intent.putExtra(EXTRA_TRAIN_ID, trainId);
        intent.putExtra(EXTRA_APPLY_ID, applyId);
        context.startActivity(intent);
    }

    /**
     * Order matters: the content view and drawables must exist before addTopIsland and addIsland
     * use them, and the header is drawn once with sync hidden, so the page shows something before
     * any response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLongExtra returns the static value when the key is absent, e.g. an Intent built
        // without going through start.
        mTrainId = getIntent().getLongExtra(EXTRA_TRAIN_ID, sTrainId);
        mApplyId = getIntent().getLongExtra(EXTRA_APPLY_ID, sApplyId);
        setContentView(R.layout.activity_breakthrough);
        mIvBack = findViewById(R.id.iv_back);
        mTvTitle = findViewById(R.id.tv_title);
        mRlContent = findViewById(R.id.rl_content);
        // Eight island slots share six images: even slots use right-hand images and odd slots use
        // left-hand ones, matching the side each layout case anchors to.
        mIsland_0 = getResources().getDrawable(R.drawable.ic_island_right_1);
        mIsland_1 = getResources().getDrawable(R.drawable.ic_island_left_1);
        mIsland_2 = getResources().getDrawable(R.drawable.ic_island_right_2);
        mIsland_3 = getResources().getDrawable(R.drawable.ic_island_left_2);
        mIsland_4 = getResources().getDrawable(R.drawable.ic_island_right_3);
        mIsland_5 = getResources().getDrawable(R.drawable.ic_island_left_3);
        // Slots 6 and 7 reuse the images of slots 2 and 3, so a repeat cycle shows the small
        // islands again.
        mIsland_6 = mIsland_2;
        mIsland_7 = mIsland_3;
        mTask = getResources().getDrawable(R.drawable.ic_break_through_task);
        mArrowR2L = getResources().getDrawable(R.drawable.ic_break_through_to_left);
        mArrowL2R = getResources().getDrawable(R.drawable.ic_break_through_to_right);

        //返回按钮
        mIvBack.setOnClickListener(view -> onBackPressed());
        // Draws the header with syncProgress 0, so the sync button stays hidden until the schedule
        // response says otherwise.
        addTopIsland(0);
        // Fills the title and the island chain from the network.
        getData();
    }

    /**
     * Sends two independent requests whose callbacks touch separate views, so their order of
     * completion does not matter. Failures in either are ignored, and the page keeps whatever it
     * already shows.
     */
    private void getData() {
        // Only the title depends on this response. A null payload or empty name leaves the title
        // from the layout unchanged.
        RequestUtil.getInstance().getTrainingDetail(this, mTrainId, new RequestUtil.RequestCallback<TrainingDetailResult.Data>() {
            @Override
            public void success(TrainingDetailResult.Data data) {
                if (data == null) {
                    return;
                }
                if (!TextUtils.isEmpty(data.getTrainName())) {
                    mTvTitle.setText(data.getTrainName());
                }
            }

            @Override
            public void fail(int code, String message) {

            }
        });

        // Each successful response fully rebuilds the island chain. This is also the path taken
        // after a successful sync.
        RequestUtil.getInstance().getMixTrainSchedule(this, mTrainId, new RequestUtil.RequestCallback<List<ScheduleMixResult.Stage>>() {
            @Override
            public void success(List<ScheduleMixResult.Stage> data) {
                // All five lists are cleared together. Stale entries in mIslands or mTasks would
                // shift the layout case and anchor the new chain to views that addTopIsland is
                // about to remove.
                mList.clear();
                mIslands.clear();
                mTasks.clear();
                mTags.clear();
                mArrows.clear();
                // A copy of the response goes into mList, so the padding below never changes the
                // caller's list.
                mList.addAll(data);
                // The sync flag is taken from the first stage only. An empty response gives 0 and
                // hides the button.
                int syncProgress = data.isEmpty() ? 0 : data.get(0).getSyncProgress();
                // Must run before addIsland, because it removes every child of mRlContent,
                // including islands from a previous render.
                addTopIsland(syncProgress);
                // View.generateViewId, used for every relative anchor in addIsland, exists only
                // from API 17. Older devices get only the header.
                if (Build.VERSION.SDK_INT < 17) {
                    return;
                }
                // Pads to at least five stages with default Stage objects. Three stages from the
                // server give two placeholders, rendered as unnamed islands in slots 3 and 4.
                int size = mList.size();
                if (size < 5) {
                    for (int i = 0; i < 5 - size; i++) {
                        mList.add(new ScheduleMixResult.Stage());
                    }
                }
                // Each stage is added strictly in order, because each call positions its views
                // below the task view made by the call before.
                for (ScheduleMixResult.Stage stage : mList) {
                    addIsland(stage);
                }
            }

            @Override
            public void fail(int code, String message) {

            }
        });
    }

    /**
     * Replaces every view in the container with a freshly inflated header and sets up its buttons.
     * Only syncProgress equal to 1 shows the sync button; any other value hides it.
     */
    private void addTopIsland(int syncProgress) {
        // Clearing here is what lets getData rebuild without duplicating views. Anything added to
        // mRlContent before this call is lost.
        mRlContent.removeAllViews();
        // With attachToRoot true, inflate returns the root, so the lookups below search the whole
        // container. That is safe only because the container was just emptied.
        View view = LayoutInflater.from(this).inflate(R.layout.item_island_top, mRlContent, true);
        // 取消任务按钮
        View tvCallOffDuty = view.findViewById(R.id.tv_call_off_duty);
        // Cancel and honor-wall buttons from the shared header layout are always hidden on this
        // screen. Only the intro and sync buttons are used.
        tvCallOffDuty.setVisibility(View.GONE);
        // 培训简介
        View tvIntro = view.findViewById(R.id.tv_intro);
        // Opens the detail page with the same ids this page was started with.
        tvIntro.setOnClickListener(v -> OfflineTrainingDetailActivity.start(BreakthroughActivity.this, mTrainId, mApplyId));
        // 荣誉墙按钮
        View tvHonorWall = view.findViewById(R.id.tv_honor_wall);
        tvHonorWall.setVisibility(View.GONE);
        // 更新进度按钮
        TextView tvHonorSync = view.findViewById(R.id.tv_honor_sync);
        // The flag comes from the first stage of the schedule response; the header drawn from
        // onCreate always passes 0.
        if (syncProgress == 1) {
            tvHonorSync.setVisibility(View.VISIBLE);
            tvHonorSync.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new sync request is sent on every tap. Nothing disables the button while a
                    // request is pending.
                    RequestUtil.getInstance().syncProgress(BreakthroughActivity.this, mTrainId, new RequestUtil.RequestCallback<SyncProgressResult>() {
                        @Override
                        public void success(SyncProgressResult syncProgressResult) {
                            // When the server reports a sync, the page reloads the title and
                            // schedule through getData, which redraws this header as well.
                            // Otherwise only a message is shown.
                            if (syncProgressResult.isSynced()) {
                                getData();
                                Toast.makeText(BreakthroughActivity.this, R.string.sync_success, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(BreakthroughActivity.this, R.string.no_need_to_sync, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void fail(int code, String message) {
                            // The failure code and message are not shown; one fixed failure text
                            // is used instead.
                            Toast.makeText(BreakthroughActivity.this, R.string.failed_to_sync, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } else {
            tvHonorSync.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the island, task button, tag and arrow for one stage and positions them relative to
     * views from earlier calls. The slot is mIslands.size() modulo 8: even slots sit on the right,
     * odd slots on the left, and the arrow runs from the previous task toward the new one. Each
     * case ends by appending to all four lists, which advances the slot for the next call.
     */
    private void addIsland(ScheduleMixResult.Stage stage) {
        ImageView ivIsland = new ImageView(BreakthroughActivity.this);
        ImageView ivTask = new ImageView(BreakthroughActivity.this);
        TextView tvTag = new TextView(BreakthroughActivity.this);
        ImageView ivArrow = new ImageView(BreakthroughActivity.this);
        // The stage captured here decides the target. Stages with actions open the task page for
        // that stage; stages without them only show a short message.
        ivTask.setOnClickListener(v -> {
            if (!stage.getStageActionList().isEmpty()) {
                BreakthroughTaskActivity.start(BreakthroughActivity.this, mTrainId, stage);
            } else {
                ToastUtils.showShortToast(R.string.no_task_for_now);
            }
        });
        // Tapping the tag behaves exactly like tapping the task button.
        tvTag.setOnClickListener(v -> ivTask.callOnClick());
        // Views are added with default RelativeLayout params, so the casts below succeed. The
        // params are changed in place afterwards; the views keep these same objects, so the rules
        // apply at the next layout pass.
        mRlContent.addView(ivIsland);
        mRlContent.addView(ivTask);
        // The tag joins the layout only when the stage has a name, but it is still stored in
        // mTags, so the lists stay index-aligned.
        if (!TextUtils.isEmpty(stage.getStageName())) {
            mRlContent.addView(tvTag);
        }
        mRlContent.addView(ivArrow);
        // Default params start as wrap_content with no rules; each case below sets size, anchors
        // and margins.
        RelativeLayout.LayoutParams islandParams = (RelativeLayout.LayoutParams) ivIsland.getLayoutParams();
        RelativeLayout.LayoutParams taskParams = (RelativeLayout.LayoutParams) ivTask.getLayoutParams();
        RelativeLayout.LayoutParams tagParams = (RelativeLayout.LayoutParams) tvTag.getLayoutParams();
        RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) ivArrow.getLayoutParams();

        // 上一个任务和上上个岛屿，用于相对定位
        View lastTaskView = null;
       // Previous stage's task button, or null for the first stage. It is the vertical anchor for
       // every stage after the first.
       if (mTasks.size() > 0) {
            lastTaskView = mTasks.get(mTasks.size() - 1);
       }
        View lastIslandView = null;
        // The island two stages back, used only by case 0. For the ninth stage (size 8) it is
        // island 6, the last right-hand island of the previous cycle.
        int mIslandSize = mIslands.size();
        if (mIslands.size() > 1) {
            lastIslandView = mIslands.get(mIslandSize - 2);
        }
        // Sample trace: the third stage sees size 2, so it takes case 2, a small right-hand
        // island, with an arrow pointing right from the second task. The ninth stage sees size 8
        // and returns to case 0.
        switch (mIslands.size() % 8) {
            // Start of a cycle: a large right-hand island. It is the only case that can run with
            // no earlier views, so both anchors are null-checked.
            case 0:
                ivIsland.setId(View.generateViewId());
                islandParams.width = (int) getResources().getDimension(R.dimen.webdemen_189);
                islandParams.height = (int) getResources().getDimension(R.dimen.webdemen_200);
                islandParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // The island is stacked below the island two back rather than below the last task.
                // The first island falls back to the parent top with the same top margin.
                if (lastIslandView != null) {
                    islandParams.addRule(RelativeLayout.BELOW, lastIslandView.getId());
                    islandParams.topMargin = (int)getResources().getDimension(R.dimen.webdemen_32);
                } else {
                    islandParams.topMargin = (int)getResources().getDimension(R.dimen.webdemen_32);
                }
                ivIsland.setImageDrawable(mIsland_0);
                ivIsland.setScaleType(ImageView.ScaleType.FIT_XY);

                // Every task button gets a generated id before any rule refers to it. Later stages
                // and this stage's arrow and tag anchor to it.
                ivTask.setId(View.generateViewId());
                taskParams.width = (int) getResources().getDimension(R.dimen.webdemen_31);
                taskParams.height = (int) getResources().getDimension(R.dimen.webdemen_40);
                // Tasks form one vertical chain with a fixed gap. Only the very first task is
                // pinned to the parent top, with a slightly larger margin.
                if (lastTaskView != null) {
                    taskParams.addRule(RelativeLayout.BELOW, lastTaskView.getId());
                    taskParams.topMargin = (int) getResources().getDimension(R.dimen.webdemen_50);
                } else {
                    taskParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    taskParams.topMargin = (int) getResources().getDimension(R.dimen.webdemen_55);
                }
                // Right-side tasks keep the same right inset in every even case, so they line up
                // in one column.
                taskParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                taskParams.rightMargin = (int) getResources().getDimension(R.dimen.webdemen_77);
                ivTask.setImageDrawable(mTask);
                ivTask.setScaleType(ImageView.ScaleType.FIT_XY);

                // Tag layout rules are set only for named stages; an unnamed stage's tag keeps
                // defaults and is never shown.
                if (!TextUtils.isEmpty(stage.getStageName())) {
                    tagParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    tagParams.height = (int) getResources().getDimension(R.dimen.webdemen_28);
                    // The tag's bottom and right edges are tied to the task's, then lifted by the
                    // bottom margin, so it sits above the button.
                    tagParams.addRule(RelativeLayout.ALIGN_BOTTOM, ivTask.getId());
                    tagParams.addRule(RelativeLayout.ALIGN_RIGHT, ivTask.getId());
                    tagParams.bottomMargin = (int) getResources().getDimension(R.dimen.webdemen_44);
                    tvTag.setPadding((int) getResources().getDimension(R.dimen.webdemen_8), 0,
                            (int) getResources().getDimension(R.dimen.webdemen_8), 0);
                    tvTag.setTextColor(getResources().getColor(R.color.color_333333));
                    tvTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                    tvTag.setSingleLine();
                    tvTag.setEllipsize(TextUtils.TruncateAt.END);
                    tvTag.setBackground(getResources().getDrawable(R.drawable.bg_white_round_edge));
                    tvTag.setGravity(Gravity.CENTER);
                    tvTag.setText(getShowingStageName(stage.getStageName()));
                    // Measured widths are zero until a layout pass has run, so centring waits 200
                    // ms. If layout has not happened by then, the margin is computed from zero
                    // widths.
                    mHandler.postDelayed(() -> {
                        // Centres the tag over the task. For a 60 px task and a 100 px tag, the
                        // margin is -20, so the tag's right edge sits 20 px past the task's and
                        // its left edge 20 px before it.
                        tagParams.rightMargin = (ivTask.getMeasuredWidth() - tvTag.getMeasuredWidth()) / 2;
                        tvTag.setLayoutParams(tagParams);
                    }, 200);
                }

                // The first stage has no predecessor, so its arrow gets no id, rules or image. It
                // stays an empty view in the layout.
                if (lastTaskView != null) {
                    ivArrow.setId(View.generateViewId());
                    arrowParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    arrowParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    // The arrow fills the gap between the previous (left) task and this task. It
                    // is bounded above by the previous task, on the left by the previous task's
                    // left edge, and on the right by this task.
                    arrowParams.addRule(RelativeLayout.BELOW, lastTaskView.getId());
                    arrowParams.addRule(RelativeLayout.ALIGN_LEFT, lastTaskView.getId());
                    arrowParams.addRule(RelativeLayout.LEFT_OF, ivTask.getId());
                    arrowParams.leftMargin = (int) getResources().getDimension(R.dimen.webdemen_15);
                    arrowParams.topMargin = (int) getResources().getDimension(R.dimen.webdemen_2);
                    arrowParams.rightMargin = (int) getResources().getDimension(R.dimen.webdemen_3);
                    arrowParams.addRule(RelativeLayout.ALIGN_BOTTOM, ivTask.getId());
                    ivArrow.setImageDrawable(mArrowL2R);
                    ivArrow.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                // Appending to all four lists ends the case. mIslands.size() grows by one, which
                // selects the next case for the following stage.
                mIslands.add(ivIsland);
                mTasks.add(ivTask);
                mTags.add(tvTag);
                mArrows.add(ivArrow);
                break;
            // Left-side counterpart of case 0. mIslands has at least one entry here, so mTasks
            // does too and lastTaskView is never null.
            case 1:
                ivIsland.setId(View.generateViewId());
                islandParams.width = (int) getResources().getDimension(R.dimen.webdemen_199);
                islandParams.height = (int) getResources().getDimension(R.dimen.webdemen_190);
                islandParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // Unlike case 0, this island and every later one is placed below the previous
                // task, not below an earlier island.
                islandParams.addRule(RelativeLayout.BELOW, lastTaskView.getId());
                islandParams.topMargin = (int) getResources().getDimension(R.dimen.webdemen_48);
                ivIsland.setImageDrawable(mIsland_1);
                ivIsland.setScaleType(ImageView.ScaleType.FIT_XY);

                ivTask.setId(View.generateViewId());
                taskParams.width = (int) getResources().getDimension(R.dimen.webdemen_31);
                taskParams.height = (int) getResources().getDimension(R.dimen.webdemen_40);
                taskParams.addRule(RelativeLayout.BELOW, lastTaskView.getId());
                taskParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                taskParams.topMargin = (int) getResources().getDimension(R.dimen.webdemen_50);
                taskParams.leftMargin = (int) getResources().getDimension(R.dimen.webdemen_77);
                ivTask.setImageDrawable(mTask);
                ivTask.setScaleType(ImageView.ScaleType.FIT_XY);

                // Left-side arrows use mirrored rules. They align to the previous task's right
                // edge and sit to the right of this task, with the inner and outer margins swapped
                // compared to the right-side cases.
                ivArrow.setId(View.generateViewId());
                arrowParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                arrowParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                arrowParams.addRule(RelativeLayout.BELOW, lastTaskView.getId());
                // The previous task is on the right here, so aligning the right edges makes the
                // arrow start under it and run left to this task.
                arrowParams.addRule(RelativeLayout.ALIGN_RIGHT, lastTaskView.getId());
                arrowParams.addRule(RelativeLayout.RIGHT_OF, ivTask.getId());
                arrowParams.addRule(RelativeLayout.ALIGN_BOTTOM, ivTask.getId());
                arrowParams.leftMargin = (int) getResources().getDimension(R.dimen.webdemen_3);
                arrowParams.topMargin = (int) getResources().getDimension(R.dimen.webdemen_2);
                arrowParams.rightMargin = (int) getResources().getDimension(R.dimen.webdemen_15);
                ivArrow.setImageDrawable(mArrowR2L);
                ivArrow.setScaleType(ImageView.ScaleType.FIT_XY);

                // Mirror of the right-side tag: the left edges are aligned, and the delayed
                // centring adjusts leftMargin instead of rightMargin.
                if (!TextUtils.isEmpty(stage.getStageName())) {
                    tagParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    tagParams.height = (int) getResources().getDimension(R.dimen.webdemen_28);
                    tagParams.addRule(RelativeLayout.ALIGN_BOTTOM, ivTask.getId());
                    tagParams.addRule(RelativeLayout.ALIGN_LEFT, ivTask.getId());
                    tagParams.bottomMargin = (int) getResources().getDimension(R.dimen.webdemen_44);
                    tvTag.setPadding((int) getResources().getDimension(R.dimen.webdemen_8), 0,
                            (int) getResources().getDimension(R.dimen.webdemen_8), 0);
                    tvTag.setTextColor(getResources().getColor(R.color.color_333333));
                    tvTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                    tvTag.setSingleLine();
                    tvTag.setEllipsize(TextUtils.TruncateAt.END);
                    tvTag.setBackground(getResources().getDrawable(R.drawable.bg_white_round_edge));
                    tvTag.setGravity(Gravity.CENTER);
                    tvTag.setText(getShowingStageName(stage.getStageName()));

                    mHandler.postDelayed(() -> {
                        // Same centring formula as the right-side cases, applied from the left
                        // edge. A 60 px task and a 100 px tag give a left margin of -20.
                        tagParams.leftMargin = (ivTask.getMeasuredWidth() - tvTag.getMeasuredWidth()) / 2;
                        tvTag.setLayoutParams(tagParams);
                    }, 200);
                }
                // The list appends keep all four lists the same length, which the slot choice and
                // the anchor lookup depend on.
                mIslands.add(ivIsland);
                mTasks.add(ivTask);
                mTags.add(tvTag);
                mArrows.add(ivArrow);
                break;
            // Small right-hand island. It uses a smaller size and an extra right inset instead of
            // touching the parent edge.
            case 2:
                ivIsland.setId(View.generateViewId());
                islandParams.width = (int) getResources().getDimension(R.dimen.webdemen_83);
                islandParams.height = (int) getResources().getDimension(R.dimen.webdemen_86);
                islandParams.addRule(RelativeLayout.BELOW, lastTaskView.getId());
                islandParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                islandParams.topMargin = (int) getResources().getDimension(R.dimen.webdemen_48);
                // The right inset moves the small island inward from the screen edge, toward the
                // task column.
                islandParams.rightMargin = (int) getResources().getDimension(R.dimen.webdemen_63);
                ivIsland.setImageDrawable(mIsland_2);
                ivIsland.setScaleType(ImageView.ScaleType.FIT_XY);

                ivTask.setId(View.generateViewId());
                taskParams.width = (int) getResources().getDimension(R.dimen.webdemen_31);
                taskParams.height = (int) getResources().getDimension(R.dimen.webdemen_40);
                taskParams.addRule(RelativeLayout.BELOW, lastTaskView.getId());
                taskParams.topMargin = (int) getResources().getDimension(R.dimen.webdemen_50);
                taskParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                taskParams.rightMargin = (int) getResources().getDimension(R.dimen.webdemen_77);
                ivTask.setImageDrawable(mTask);
                ivTask.setScaleType(ImageView.ScaleType.FIT_XY);

                ivArrow.setId(View.generateViewId());
                arrowParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                arrowParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                arrowParams.addRule(RelativeLayout.BELOW, lastTaskView.getId());
                arrowParams.addRule(RelativeLayout.ALIGN_LEFT, lastTaskView.getId());
                arrowParams.addRule(RelativeLayout.LEFT_OF, ivTask.getId());
                arrowParams.leftMargin = (int) getResources().getDimension(R.dimen.webdemen_15);
                arrowParams.topMargin = (int) getResources().getDimension(R.dimen.webdemen_2);
                arrowParams.rightMargin = (int) getResources().getDimension(R.dimen.webdemen_3);
                arrowParams.addRule(RelativeLayout.ALIGN_BOTTOM, ivTask.getId());
                ivArrow.setImageDrawable(mArrowL2R);
                ivArrow.setScaleType(ImageView.ScaleType.FIT_XY);

                if (!TextUtils.isEmpty(stage.getStageName())) {
                    tagParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    tagParams.height = (int) getResources().getDimension(R.dimen.webdemen_28);
                    tagParams.addRule(RelativeLayout.ALIGN_BOTTOM, ivTask.getId());
                    tagParams.addRule(RelativeLayout.ALIGN_RIGHT, ivTask.getId());
                    tagParams.bottomMargin = (int) getResources().getDimension(R.dimen.webdemen_44);
                    tvTag.setPadding((int) getResources().getDimension(R.dimen.webdemen_8), 0,
                            (int) getResources().getDimension(R.dimen.webdemen_8), 0);
                    tvTag.setTextColor(getResources().getColor(R.color.color_333333));
                    tvTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                    tvTag.setSingleLine();
                    tvTag.setEllipsize(TextUtils.TruncateAt.END);
                    tvTag.setBackground(getResources().getDrawable(R.drawable.bg_white_round_edge));
                    tvTag.setGravity(Gravity.CENTER);
                    tvTag.setText(getShowingStageName(stage.getStageName()));

                    mHandler.postDelayed(() -> {
                        tagParams.rightMargin = (ivTask.getMeasuredWidth() - tvTag.getMeasuredWidth()) / 2;
                        tvTag.setLayoutParams(tagParams);
                    }, 200);
                }
                mIslands.add(ivIsland);
                mTasks.add(ivTask);
                mTags.add(tvTag);
                mArrows.add(ivArrow);
                break;
            // Small left-hand island, mirroring case 2, with a left inset and a larger top gap.
            case 3:
                ivIsland.setId(View.generateViewId());
                islandParams.width = (int) getResources().getDimension(R.dimen.webdemen_85);
                islandParams.height = (int) getResources().getDimension(R.dimen.webdemen_90);
                islandParams.addRule(RelativeLayout.BELOW, lastTaskView.getId());
                islandParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // The left inset is the mirror of case 2's right inset.
                islandParams.leftMargin = (int) getResources().getDimension(R.dimen.webdemen_38);
                islandParams.topMargin = (int) getResources().getDimension(R.dimen.webdemen_64);
                ivIsland.setImageDrawable(mIsland_3);
                ivIsland.setScaleType(ImageView.ScaleType.FIT_XY);

                ivTask.setId(View.generateViewId());
                taskParams.width = (int) getResources().getDimension(R.dimen.webdemen_31);
                taskParams.height = (int) getResources().getDimension(R.dimen.webdemen_40);
                taskParams.addRule(RelativeLayout.BELOW, lastTaskView.getId());
                taskParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                taskParams.topMargin = (int) getResources().getDimension(R.dimen.webdemen_50);
                taskParams.leftMargin = (int) getResources().getDimension(R.dimen.webdemen_77);
                ivTask.setImageDrawable(mTask);
                ivTask.setScaleType(ImageView.ScaleType.FIT_XY);

                ivArrow.setId(View.generateViewId());
                arrowParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                arrowParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                arrowParams.addRule(RelativeLayout.BELOW, lastTaskView.getId());
                arrowParams.addRule(RelativeLayout.ALIGN_RIGHT, lastTaskView.getId());
                arrowParams.addRule(RelativeLayout.RIGHT_OF, ivTask.getId());
                arrowParams.leftMargin = (int) getResources().getDimension(R.dimen.webdemen_3);
                arrowParams.topMargin = (int) getResources().getDimension(R.dimen.webdemen_2);
                arrowParams.rightMargin = (int) getResources().getDimension(R.dimen.webdemen_15);
                arrowParams.addRule(RelativeLayout.ALIGN_BOTTOM, ivTask.getId());
                ivArrow.setImageDrawable(mArrowR2L);
                ivArrow.setScaleType(ImageView.ScaleType.FIT_XY);

                if (!TextUtils.isEmpty(stage.getStageName())) {
                    tagParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    tagParams.height = (int) getResources().getDimension(R.dimen.webdemen_28);
                    tagParams.addRule(RelativeLayout.ALIGN_BOTTOM, ivTask.getId());
                    tagParams.addRule(RelativeLayout.ALIGN_LEFT, ivTask.getId());
                    tagParams.bottomMargin = (int) getResources().getDimension(R.dimen.webdemen_44);
                    tvTag.setPadding((int) getResources().getDimension(R.dimen.webdemen_8), 0,
                            (int) getResources().getDimension(R.dimen.webdemen_8), 0);
                    tvTag.setTextColor(getResources().getColor(R.color.color_333333));
                    tvTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                    tvTag.setSingleLine();
                    tvTag.setEllipsize(TextUtils.TruncateAt.END);
                    tvTag.setBackground(getResources().getDrawable(R.drawable.bg_white_round_edge));
                    tvTag.setGravity(Gravity.CENTER);
                    tvTag.setText(getShowingStageName(stage.getStageName()));

                    mHandler.postDelayed(() -> {
                        tagParams.leftMargin = (ivTask.getMeasuredWidth() - tvTag.getMeasuredWidth()) / 2;
                        tvTag.setLayoutParams(tagParams);
                    }, 200);
                }
                mIslands.add(ivIsland);
                mTasks.add(ivTask);
                mTags.add(tvTag);
                mArrows.add(ivArrow);
                break;
            // Tall right-hand island, drawn partly over the area above it.
            case 4:
                ivIsland.setId(View.generateViewId());
                islandParams.width = (int) getResources().getDimension(R.dimen.webdemen_200);
                islandParams.height = (int) getResources().getDimension(R.dimen.webdemen_245);
                islandParams.addRule(RelativeLayout.BELOW, lastTaskView.getId());
                // A negative top margin lifts the island up by webdemen_27, so it overlaps the
                // space below the previous task.
                islandParams.topMargin = -(int) getResources().getDimension(R.dimen.webdemen_27);
                islandParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                ivIsland.setImageDrawable(mIsland_4);
                ivIsland.setScaleType(ImageView.ScaleType.FIT_XY);

                ivTask.setId(View.generateViewId());
                taskParams.width = (int) getResources().getDimension(R.dimen.webdemen_31);
                taskParams.height = (int) getResources().getDimension(R.dimen.webdemen_40);
                taskParams.addRule(RelativeLayout.BELOW, lastTaskView.getId());
                taskParams.topMargin = (int) getResources().getDimension(R.dimen.webdemen_50);
                taskParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                taskParams.rightMargin = (int) getResources().getDimension(R.dimen.webdemen_77);
                ivTask.setImageDrawable(mTask);
                ivTask.setScaleType(ImageView.ScaleType.FIT_XY);

                ivArrow.setId(View.generateViewId());
                arrowParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                arrowParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                // This is the same view as lastTaskView, because mTasks has not changed yet in
                // this call. The arrow rules therefore match the other right-side cases.
                View newLastTaskView = mTasks.get(mTasks.size() - 1);
                arrowParams.addRule(RelativeLayout.BELOW, newLastTaskView.getId());
                arrowParams.addRule(RelativeLayout.ALIGN_LEFT, newLastTaskView.getId());
                arrowParams.addRule(RelativeLayout.LEFT_OF, ivTask.getId());
                arrowParams.leftMargin = (int) getResources().getDimension(R.dimen.webdemen_15);
                arrowParams.topMargin = (int) getResources().getDimension(R.dimen.webdemen_2);
                arrowParams.rightMargin = (int) getResources().getDimension(R.dimen.webdemen_3);
                arrowParams.addRule(RelativeLayout.ALIGN_BOTTOM, ivTask.getId());
                ivArrow.setImageDrawable(mArrowL2R);
                ivArrow.setScaleType(ImageView.ScaleType.FIT_XY);

                if (!TextUtils.isEmpty(stage.getStageName())) {
                    tagParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    tagParams.height = (int) getResources().getDimension(R.dimen.webdemen_28);
                    tagParams.addRule(RelativeLayout.ALIGN_BOTTOM, ivTask.getId());
                    tagParams.addRule(RelativeLayout.ALIGN_RIGHT, ivTask.getId());
                    tagParams.bottomMargin = (int) getResources().getDimension(R.dimen.webdemen_44);
                    tvTag.setPadding((int) getResources().getDimension(R.dimen.webdemen_8), 0,
                            (int) getResources().getDimension(R.dimen.webdemen_8), 0);
                    tvTag.setTextColor(getResources().getColor(R.color.color_333333));
                    tvTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                    tvTag.setSingleLine();
                    tvTag.setEllipsize(TextUtils.TruncateAt.END);
                    tvTag.setBackground(getResources().getDrawable(R.drawable.bg_white_round_edge));
                    tvTag.setGravity(Gravity.CENTER);
                    tvTag.setText(getShowingStageName(stage.getStageName()));

                    mHandler.postDelayed(() -> {
                        tagParams.rightMargin = (ivTask.getMeasuredWidth() - tvTag.getMeasuredWidth()) / 2;
                        tvTag.setLayoutParams(tagParams);
                    }, 200);
                }
                mIslands.add(ivIsland);
                mTasks.add(ivTask);
                mTags.add(tvTag);
                mArrows.add(ivArrow);
                break;
            // Tall left-hand island, with a smaller upward overlap than case 4.
            case 5:
                ivIsland.setId(View.generateViewId());
                islandParams.width = (int) getResources().getDimension(R.dimen.webdemen_200);
                islandParams.height = (int) getResources().getDimension(R.dimen.webdemen_230);
                islandParams.addRule(RelativeLayout.BELOW, lastTaskView.getId());
                islandParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // Negative margin again pulls the island up, here by webdemen_9.
                islandParams.topMargin = -(int) getResources().getDimension(R.dimen.webdemen_9);
                ivIsland.setImageDrawable(mIsland_5);
                ivIsland.setScaleType(ImageView.ScaleType.FIT_XY);

                ivTask.setId(View.generateViewId());
                taskParams.width = (int) getResources().getDimension(R.dimen.webdemen_31);
                taskParams.height = (int) getResources().getDimension(R.dimen.webdemen_40);
                taskParams.addRule(RelativeLayout.BELOW, lastTaskView.getId());
                taskParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                taskParams.topMargin = (int) getResources().getDimension(R.dimen.webdemen_50);
                taskParams.leftMargin = (int) getResources().getDimension(R.dimen.webdemen_77);
                ivTask.setImageDrawable(mTask);
                ivTask.setScaleType(ImageView.ScaleType.FIT_XY);

                ivArrow.setId(View.generateViewId());
                arrowParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                arrowParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                arrowParams.addRule(RelativeLayout.BELOW, lastTaskView.getId());
                arrowParams.addRule(RelativeLayout.ALIGN_RIGHT, lastTaskView.getId());
                arrowParams.addRule(RelativeLayout.RIGHT_OF, ivTask.getId());
                arrowParams.leftMargin = (int) getResources().getDimension(R.dimen.webdemen_3);
                arrowParams.topMargin = (int) getResources().getDimension(R.dimen.webdemen_2);
                arrowParams.rightMargin = (int) getResources().getDimension(R.dimen.webdemen_15);
                arrowParams.addRule(RelativeLayout.ALIGN_BOTTOM, ivTask.getId());
                ivArrow.setImageDrawable(mArrowR2L);
                ivArrow.setScaleType(ImageView.ScaleType.FIT_XY);

                if (!TextUtils.isEmpty(stage.getStageName())) {
                    tagParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    tagParams.height = (int) getResources().getDimension(R.dimen.webdemen_28);
                    tagParams.addRule(RelativeLayout.ALIGN_BOTTOM, ivTask.getId());
                    tagParams.addRule(RelativeLayout.ALIGN_LEFT, ivTask.getId());
                    tagParams.bottomMargin = (int) getResources().getDimension(R.dimen.webdemen_44);
                    tvTag.setPadding((int) getResources().getDimension(R.dimen.webdemen_8), 0,
                            (int) getResources().getDimension(R.dimen.webdemen_8), 0);
                    tvTag.setTextColor(getResources().getColor(R.color.color_333333));
                    tvTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                    tvTag.setSingleLine();
                    tvTag.setEllipsize(TextUtils.TruncateAt.END);
                    tvTag.setBackground(getResources().getDrawable(R.drawable.bg_white_round_edge));
                    tvTag.setGravity(Gravity.CENTER);
                    tvTag.setText(getShowingStageName(stage.getStageName()));

                    mHandler.postDelayed(() -> {
                        tagParams.leftMargin = (ivTask.getMeasuredWidth() - tvTag.getMeasuredWidth()) / 2;
                        tvTag.setLayoutParams(tagParams);
                    }, 200);
                }
                mIslands.add(ivIsland);
                mTasks.add(ivTask);
                mTags.add(tvTag);
                mArrows.add(ivArrow);
                break;
            // Repeats case 2's layout except for the island's top margin, and reuses the case 2
            // image.
            case 6:
                ivIsland.setId(View.generateViewId());
                islandParams.width = (int) getResources().getDimension(R.dimen.webdemen_83);
                islandParams.height = (int) getResources().getDimension(R.dimen.webdemen_86);
                islandParams.addRule(RelativeLayout.BELOW, lastTaskView.getId());
                islandParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // The top gap uses webdemen_50 where case 2 uses webdemen_48.
                islandParams.topMargin = (int) getResources().getDimension(R.dimen.webdemen_50);
                islandParams.rightMargin = (int) getResources().getDimension(R.dimen.webdemen_63);
                // mIsland_6 is the same Drawable object as mIsland_2, set in onCreate.
                ivIsland.setImageDrawable(mIsland_6);
                ivIsland.setScaleType(ImageView.ScaleType.FIT_XY);

                ivTask.setId(View.generateViewId());
                taskParams.width = (int) getResources().getDimension(R.dimen.webdemen_31);
                taskParams.height = (int) getResources().getDimension(R.dimen.webdemen_40);
                taskParams.addRule(RelativeLayout.BELOW, lastTaskView.getId());
                taskParams.topMargin = (int) getResources().getDimension(R.dimen.webdemen_50);
                taskParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                taskParams.rightMargin = (int) getResources().getDimension(R.dimen.webdemen_77);
                ivTask.setImageDrawable(mTask);
                ivTask.setScaleType(ImageView.ScaleType.FIT_XY);

                ivArrow.setId(View.generateViewId());
                arrowParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                arrowParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                arrowParams.addRule(RelativeLayout.BELOW, lastTaskView.getId());
                arrowParams.addRule(RelativeLayout.ALIGN_LEFT, lastTaskView.getId());
                arrowParams.addRule(RelativeLayout.LEFT_OF, ivTask.getId());
                arrowParams.leftMargin = (int) getResources().getDimension(R.dimen.webdemen_15);
                arrowParams.topMargin = (int) getResources().getDimension(R.dimen.webdemen_2);
                arrowParams.rightMargin = (int) getResources().getDimension(R.dimen.webdemen_3);
                arrowParams.addRule(RelativeLayout.ALIGN_BOTTOM, ivTask.getId());
                ivArrow.setImageDrawable(mArrowL2R);
                ivArrow.setScaleType(ImageView.ScaleType.FIT_XY);

                if (!TextUtils.isEmpty(stage.getStageName())) {
                    tagParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    tagParams.height = (int) getResources().getDimension(R.dimen.webdemen_28);
                    tagParams.addRule(RelativeLayout.ALIGN_BOTTOM, ivTask.getId());
                    tagParams.addRule(RelativeLayout.ALIGN_RIGHT, ivTask.getId());
                    tagParams.bottomMargin = (int) getResources().getDimension(R.dimen.webdemen_44);
                    tvTag.setPadding((int) getResources().getDimension(R.dimen.webdemen_8), 0,
                            (int) getResources().getDimension(R.dimen.webdemen_8), 0);
                    tvTag.setTextColor(getResources().getColor(R.color.color_333333));
                    tvTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                    tvTag.setSingleLine();
                    tvTag.setEllipsize(TextUtils.TruncateAt.END);
                    tvTag.setBackground(getResources().getDrawable(R.drawable.bg_white_round_edge));
                    tvTag.setGravity(Gravity.CENTER);
                    tvTag.setText(getShowingStageName(stage.getStageName()));

                    mHandler.postDelayed(() -> {
                        tagParams.rightMargin = (ivTask.getMeasuredWidth() - tvTag.getMeasuredWidth()) / 2;
                        tvTag.setLayoutParams(tagParams);
                    }, 200);
                }
                mIslands.add(ivIsland);
                mTasks.add(ivTask);
                mTags.add(tvTag);
                mArrows.add(ivArrow);
                break;
            // Last slot of the cycle: like case 3, with a smaller top gap. The next stage starts
            // again at case 0.
            case 7:
                ivIsland.setId(View.generateViewId());
                islandParams.width = (int) getResources().getDimension(R.dimen.webdemen_85);
                islandParams.height = (int) getResources().getDimension(R.dimen.webdemen_90);
                islandParams.addRule(RelativeLayout.BELOW, lastTaskView.getId());
                islandParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                islandParams.leftMargin = (int) getResources().getDimension(R.dimen.webdemen_38);
                // The top gap uses webdemen_52 where case 3 uses webdemen_64.
                islandParams.topMargin = (int) getResources().getDimension(R.dimen.webdemen_52);
                ivIsland.setImageDrawable(mIsland_7);
                ivIsland.setScaleType(ImageView.ScaleType.FIT_XY);

                ivTask.setId(View.generateViewId());
                taskParams.width = (int) getResources().getDimension(R.dimen.webdemen_31);
                taskParams.height = (int) getResources().getDimension(R.dimen.webdemen_40);
                taskParams.addRule(RelativeLayout.BELOW, lastTaskView.getId());
                taskParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                taskParams.topMargin = (int) getResources().getDimension(R.dimen.webdemen_50);
                taskParams.leftMargin = (int) getResources().getDimension(R.dimen.webdemen_77);
                ivTask.setImageDrawable(mTask);
                ivTask.setScaleType(ImageView.ScaleType.FIT_XY);

                ivArrow.setId(View.generateViewId());
                arrowParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                arrowParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                arrowParams.addRule(RelativeLayout.BELOW, lastTaskView.getId());
                arrowParams.addRule(RelativeLayout.ALIGN_RIGHT, lastTaskView.getId());
                arrowParams.addRule(RelativeLayout.RIGHT_OF, ivTask.getId());
                arrowParams.leftMargin = (int) getResources().getDimension(R.dimen.webdemen_3);
                arrowParams.topMargin = (int) getResources().getDimension(R.dimen.webdemen_2);
                arrowParams.rightMargin = (int) getResources().getDimension(R.dimen.webdemen_15);
                arrowParams.addRule(RelativeLayout.ALIGN_BOTTOM, ivTask.getId());
                ivArrow.setImageDrawable(mArrowR2L);
                ivArrow.setScaleType(ImageView.ScaleType.FIT_XY);

                if (!TextUtils.isEmpty(stage.getStageName())) {
                    tagParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    tagParams.height = (int) getResources().getDimension(R.dimen.webdemen_28);
                    tagParams.addRule(RelativeLayout.ALIGN_BOTTOM, ivTask.getId());
                    tagParams.addRule(RelativeLayout.ALIGN_LEFT, ivTask.getId());
                    tagParams.bottomMargin = (int) getResources().getDimension(R.dimen.webdemen_44);
                    tvTag.setPadding((int) getResources().getDimension(R.dimen.webdemen_8), 0,
                            (int) getResources().getDimension(R.dimen.webdemen_8), 0);
                    tvTag.setTextColor(getResources().getColor(R.color.color_333333));
                    tvTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                    tvTag.setSingleLine();
                    tvTag.setEllipsize(TextUtils.TruncateAt.END);
                    tvTag.setBackground(getResources().getDrawable(R.drawable.bg_white_round_edge));
                    tvTag.setGravity(Gravity.CENTER);
                    tvTag.setText(getShowingStageName(stage.getStageName()));

                    mHandler.postDelayed(() -> {
                        tagParams.leftMargin = (ivTask.getMeasuredWidth() - tvTag.getMeasuredWidth()) / 2;
                        tvTag.setLayoutParams(tagParams);
                    }, 200);
                }
                mIslands.add(ivIsland);
                mTasks.add(ivTask);
                mTags.add(tvTag);
                mArrows.add(ivArrow);
                break;
            // Not reachable, because size modulo 8 is always 0 to 7. Nothing would be added or
            // recorded if it were.
            default:
                break;

        }
    }

    /**
     * Shortens a stage name for its single-line tag. Null or empty gives an empty string.
     */
    private String getShowingStageName(String stageName) {
        if (TextUtils.isEmpty(stageName)) {
            return "";
        }
        // Names longer than nine characters keep their first eight plus "...": "ABCDEFGHIJ" (10)
        // becomes "ABCDEFGH...", while a 9-character name is returned unchanged.
        return stageName.length() > 9 ? stageName.substring(0, 8) + "..." : stageName;
    }
}
