/*
 * Shows one training's details: the training id and a status number arrive as Intent extras, and
 * the screen is a RecyclerView with a header of summary fields, the adapter's rows, and a bottom
 * margin footer. Each resume sends three separate requests (detail, row list, position), and each
 * callback fills its own part of the screen. The header's position text is written by both the
 * detail and the position callbacks, so it shows both values whichever reply comes last. Status 2
 * greys out sync and share and blanks the progress figures. A more button toggles an action card
 * with sync, description and share.
 */
package com.zalmevik.hiclass.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.TrainingDetailAdapter;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.model.SyncProgressResult;
import com.zalmevik.hiclass.model.TrainingDetailListResult;
import com.zalmevik.hiclass.model.TrainingDetailResult;
import com.zalmevik.hiclass.util.ExamUtil;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.SPUtil;
import com.zalmevik.hiclass.view.SyncProgressTipDialog;
import com.zalmevik.hiclass.view.TrainingDescriptionView;

import java.util.ArrayList;
import java.util.List;

public class TrainingDetailActivity extends BaseCompatActivity implements View.OnClickListener {
    /**
     * Created with this in a field initializer, which only stores the context; the scroll listener
     * uses it to find whether the header is still the first visible item.
     */
    private LinearLayoutManager mLlManager = new LinearLayoutManager(this);
    private long sId;
    /**
     * Compared only against 2; that value disables sync and share and shows progress, completed
     * credit and position as zero or dashes.
     */
    private int sStatus;
    private RecyclerView mRvContent;
    private RelativeLayout mRlTitle;
    private ImageView mIvBack;
    private View mVBg;
    private TextView mTvTitle;
    private ImageView mIvMore;
    private CardView mCvAction;
    private TextView mTvSync;
    private TextView mTvDescription;
    private TextView mTvShare;
    private TrainingDescriptionView mTdvContent;
    /**
     * Stays null until the detail request succeeds; the position callback, the description button
     * and the share button all check or pass it as it stands.
     */
    private TrainingDetailResult.Data mData = null;
    /**
     * Zero means no position is known yet, and the header then shows a dash in its place.
     */
    private int mPosition = 0;
    private View mHeaderView;
    private TextView mHeaderTvTitle;
    private TextView mHeaderTvTime;
    private TextView mHeaderTvAssignor;
    private TextView mHeaderTvProgress;
    private ProgressBar mHeaderPbProgress;
    private TextView mHeaderTvCredit;
    private TextView mHeaderTvPosition;
    private TextView mHeaderTvCreditTotal;
    private TrainingDetailAdapter mAdapter;
    /**
     * Reused on every list reply: it is cleared and refilled, then handed to the adapter again.
     */
    private ArrayList<BaseNode> mList = new ArrayList<>();
    private SyncProgressTipDialog mSyncProgressTipDialog;
    private Context mContext = this;

    public static void start(Context context, long id) {
        // Callers without a status get 1, which is not 2, so sync and share stay enabled.
        start(context, id, 1);
    }

    /**
     * 开启activity
     *
     * @param context 当前的上下文
     * @param id      培训id
     * @param status  当前的状态
     */
    public static void start(Context context, long id, int status) {
        // The id and status travel as Intent extras, so each open instance keeps its own values,
        // also after the process is restored.
        Intent launchIntent = new Intent(context, TrainingDetailActivity.class);
        launchIntent.putExtra("id", id);
        launchIntent.putExtra("status", status);
        context.startActivity(launchIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras read as 0 for both id and status.
        sId = getIntent().getLongExtra("id", 0);
        sStatus = getIntent().getIntExtra("status", 0);
        setContentView(R.layout.activity_training_detail);
        mRvContent = findViewById(R.id.rv_content);
        mRlTitle = findViewById(R.id.rl_title);
        mVBg = findViewById(R.id.v_bg);
        mIvBack = findViewById(R.id.iv_back);
        mTvTitle = findViewById(R.id.tv_title);
        mIvMore = findViewById(R.id.iv_more);
        mCvAction = findViewById(R.id.cv_action);
        mTvSync = findViewById(R.id.tv_sync);
        mTvDescription = findViewById(R.id.tv_description);
        mTvShare = findViewById(R.id.tv_share);
        mTdvContent = findViewById(R.id.tdv_content);
        mIvBack.setOnClickListener(this);
        mIvMore.setOnClickListener(this);
        mTvSync.setOnClickListener(this);
        mTvDescription.setOnClickListener(this);
        mTvShare.setOnClickListener(this);
        // Both buttons are disabled as well as greyed, so taps on them never reach onClick.
        if (sStatus == 2) {
            mTvSync.setEnabled(false);
            mTvSync.setTextColor(getResources().getColor(R.color.color_black50));
            mTvShare.setEnabled(false);
            mTvShare.setTextColor(getResources().getColor(R.color.color_black50));
        }

        mRvContent.setLayoutManager(mLlManager);
        mAdapter = new TrainingDetailAdapter(true);
        mRvContent.setAdapter(mAdapter);
        // Inflated against the RecyclerView with attach false, so its layout params suit the list
        // while the adapter adds it as a header.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.item_training_detail_header, mRvContent, false);
        mHeaderTvTitle = mHeaderView.findViewById(R.id.tv_title);
        mHeaderTvTime = mHeaderView.findViewById(R.id.tv_time);
        mHeaderTvAssignor = mHeaderView.findViewById(R.id.tv_assignor);
        mHeaderTvProgress = mHeaderView.findViewById(R.id.tv_progress);
        mHeaderPbProgress = mHeaderView.findViewById(R.id.pb_progress);
        mHeaderTvCreditTotal = mHeaderView.findViewById(R.id.tv_credit_total);
        mHeaderTvCredit = mHeaderView.findViewById(R.id.tv_credit);
        mHeaderTvPosition = mHeaderView.findViewById(R.id.tv_position);
        // The header becomes adapter position 0, which the scroll listener below relies on.
        mAdapter.addHeaderView(mHeaderView);
        View footerView = LayoutInflater.from(this).inflate(R.layout.item_footer_margin, mRvContent, false);
        mAdapter.addFooterView(footerView);
        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fades the title bar background in as the header scrolls up, reaching full
                // opacity after 60 px. Example: a header at y = -30 gives 30/60 = 0.5 alpha, and y
                // = -90 gives 1.5, clamped to 1. Once the header is no longer first, the
                // background stays fully opaque.
                if (mLlManager.findFirstVisibleItemPosition() == 0) {
                    View view = mLlManager.findViewByPosition(0);
                    if (view != null) {
                        float y = -view.getY() / 60f;
                        if (y > 1) {
                            y = 1;
                        }
                        mVBg.setAlpha(y);
                    }
                } else {
                    mVBg.setAlpha(1);
                }
            }
        });
    }

    /**
     * 显示唤起引导页
     */
    public void showSyncProgressGuide() {
        // The flag is cleared right after showing, so the guide appears at most once across all
        // later loads.
        if (SPUtil.getInstance().isFirstSyncProgress()) {
            showSyncProgressTipDialog();
            SPUtil.getInstance().setIsfirstsyncprogress(false);
        }
    }

    /**
     * 显示引导页的dialog
     */
    private void showSyncProgressTipDialog() {
        // One dialog instance is kept and reused, while its listener and window settings are
        // applied again on every show.
        if (mSyncProgressTipDialog == null) {
            mSyncProgressTipDialog = new SyncProgressTipDialog(this);
        }
        mSyncProgressTipDialog.setCanceledOnTouchOutside(false);
        mSyncProgressTipDialog.setCancelable(true);
        mSyncProgressTipDialog.setCustomDialogListener(new SyncProgressTipDialog.OnCustomDialogListener() {
            @Override
            public void cancle() {
            }
        });
        //显示在右上角
        Window window = mSyncProgressTipDialog.getWindow();
        // The dialog is placed top-right at full width and height, offset by two dimension
        // resources.
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.x = (int) getResources().getDimension(R.dimen.webdemen_13);
        params.y = (int) getResources().getDimension(R.dimen.webdemen_33);
        mSyncProgressTipDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just once in onCreate, so the screen reloads when the user
        // comes back from another screen.
        getData();
    }

    private void getData() {
        RequestUtil.getInstance().getTrainingDetail(this, sId, new RequestUtil.RequestCallback<TrainingDetailResult.Data>() {
            @Override
            public void success(TrainingDetailResult.Data data) {
                mData = data;
                if (mData != null) {
                    mHeaderTvTitle.setText(mData.getTrainName());
                    mHeaderTvTime.setText(ExamUtil.getTrainingDetailDuration(TrainingDetailActivity.this, mData.getStartTime(), mData.getEndTime(), true));
                    // Leader names are shown when non-empty; otherwise the assigner is used.
                    mHeaderTvAssignor.setText(getResources().getString(R.string.principal_s, TextUtils.isEmpty(mData.getLeaderNames()) ? mData.getAssigner() : mData.getLeaderNames()));
                    mHeaderTvProgress.setText(getResources().getString(R.string.study_progress_s, sStatus == 2 ? "0" : ExamUtil.getScoreString(mData.getProgress())));
                    mHeaderPbProgress.setProgress(sStatus == 2 ? 0 : (int) mData.getProgress());
                    // A total credit of 0 shows as "-" instead of "0".
                    mHeaderTvCreditTotal.setText(mData.getTotalCredit() == 0 ? "-" : mData.getTotalCredit() + "");
                    mHeaderTvCredit.setText(sStatus != 2 && mData.getCompletedCredit() != 0 ? mData.getCompletedCredit() + "" : "-");
                    // Example: position 3 of 10 gives "3/10"; position 0 or status 2 gives "-/10".
                    mHeaderTvPosition.setText(sStatus != 2 && mPosition > 0 ? mPosition + "/" + mData.getTotalNum() : "-/" + mData.getTotalNum());
                    // The sync button and the first-time guide both depend on the same isSync
                    // flag.
                    mTvSync.setVisibility(mData.isSync() ? View.VISIBLE : View.GONE);
                    mTdvContent.setData(mData);
                    if (mData.isSync()) {
                        showSyncProgressGuide();
                    }
                }
            }

            @Override
            public void fail(int code, String msg) {
                // With no header content loaded, the title background is made fully opaque right
                // away instead of waiting for a scroll.
                mVBg.setAlpha(1);
            }
        });
        RequestUtil.getInstance().getTrainingDetailList(this, sId, new RequestUtil.RequestCallback<List<TrainingDetailListResult.Data>>() {
            @Override
            public void success(List<TrainingDetailListResult.Data> list) {
                mList.clear();
                mList.addAll(list);
                mAdapter.setNewData(mList);
                // Taken from the first row only; an empty list counts as not terminated.
                boolean isOver = list.size() > 0 && list.get(0).isTerminated();
                // Passes the training id, status and terminated flag to the adapter after the rows
                // are set, then redraws and replays the layout animation.
                mAdapter.setDataAndStatus(sId, -1L, -1L, sStatus, isOver);
                mAdapter.notifyDataSetChanged();
                mRvContent.scheduleLayoutAnimation();
            }

            @Override
            public void fail(int code, String msg) {
            }
        });
        RequestUtil.getInstance().getTrainingPosition(this, sId, new RequestUtil.RequestCallback<Integer>() {
            @Override
            public void success(Integer integer) {
                // Stored even when mData is null, so a later detail reply can still show it.
                mPosition = integer;
                if (mData != null) {
                    // Repeats the header format used in the detail callback. When detail has not
                    // arrived yet, the total shows as "-", e.g. "3/-" or "-/-".
                    mHeaderTvPosition.setText(sStatus != 2 && mPosition > 0 ? mPosition + "/" + mData.getTotalNum() : "-/" + mData.getTotalNum());
                } else {
                    mHeaderTvPosition.setText(sStatus != 2 && mPosition > 0 ? mPosition + "/-" : "-/-");
                }
            }

            @Override
            public void fail(int code, String msg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.iv_more) {
            // Toggles the action card. isShown is also false while a parent is hidden, so a tap
            // then always makes it visible.
            mCvAction.setVisibility(mCvAction.isShown() ? View.GONE : View.VISIBLE);
        } else if (id == R.id.tv_sync) {
            mCvAction.setVisibility(View.GONE);
            // Each action button hides the card first. A sync that changes something reloads all
            // three requests through getData; otherwise only a toast is shown.
            RequestUtil.getInstance().syncProgress(this, sId, new RequestUtil.RequestCallback<SyncProgressResult>() {
                @Override
                public void success(SyncProgressResult syncProgressResult) {
                    if (syncProgressResult.isSynced()) {
                        getData();
                        Toast.makeText(mContext, R.string.sync_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.no_need_to_sync, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void fail(int code, String msg) {
                    Toast.makeText(mContext, R.string.failed_to_sync, Toast.LENGTH_SHORT).show();
                }
            });

        } else if (id == R.id.tv_description) {
            mCvAction.setVisibility(View.GONE);
            // The description panel is filled in the detail callback, so it is only revealed once
            // detail data exists.
            if (mData != null) {
                mTdvContent.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(this, R.string.fail_to_obtain_data, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.tv_share) {
            mCvAction.setVisibility(View.GONE);
            // Hands the current detail object and position to the share screen without reloading
            // them.
            TrainingShareActivity.start(this, mData, mPosition);
        }
    }
}
