/*
 * Shows one training post's details as two tabs, job requirements and learning plan, in a
 * ViewPager that opens on the learning plan. onCreate runs initView, initData and initEvent in
 * that order, because the later steps use the views found first. initViewPager starts a request
 * keyed by the intent's trainPostId. Its result fills the requirements fragment, stores the train
 * id and passes the train, way and post ids to the learning-plan fragment. The learning-plan
 * fragment reports back through passValue to show or hide the "more" button, and from there the
 * user can ask the server to sync progress for the stored train id.
 */
package com.zalmevik.hiclass.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.MyFragmentStatePagerAdapter;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.fragment.JobRequireFragment;
import com.zalmevik.hiclass.fragment.LearningPlanFragment;
import com.zalmevik.hiclass.model.JobRequireDataModel;
import com.zalmevik.hiclass.model.SyncProgressResult;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.SPUtil;
import com.zalmevik.hiclass.view.SyncProgressTipDialog;

import java.util.ArrayList;
import java.util.List;

public class JobDetialsActivity extends BaseCompatActivity implements View.OnClickListener {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private List<String> mTablist;
    private List<Fragment> mDatas;
    private JobRequireFragment mJobRequireFragment = new JobRequireFragment();
    private LearningPlanFragment mLearningPlanFragment = new LearningPlanFragment();

    private ImageView mIvBack;
    private TextView mTvTitle;
    private ImageView mIvMore;
    private CardView mCvAction;
    private TextView mTvSync;
    /**
     * The passValue number that makes the "more" (sync) button visible and may show the one-time
     * guide.
     */
    public static final int VALUE_1 = 1;
    /**
     * Pager index of the learning-plan page, selected first in initViewPager; index 0 is the
     * job-requirement page.
     */
    public static final int DEFAULT_LEARN_PLAN = 1;
    public static final int DEFAULT_JOB_REQUIRE = 0;
    /**
     * Set only by a successful requirement response; until then it is 0, and a sync request sends
     * that value.
     */
    private long mTrainId;
    private SyncProgressTipDialog mSyncProgressTipDialog;
    TextView mTab1Count;
    TextView mTab2Count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_details);
        initView();
        initData();
        initEvent();

    }

    private void initView() {
        mTabLayout = findViewById(R.id.tabLayout);
        mViewPager = findViewById(R.id.viewPager);
        mIvBack = findViewById(R.id.iv_back);
        mTvTitle = findViewById(R.id.tv_title);
        mIvMore = findViewById(R.id.iv_more);
        mCvAction = findViewById(R.id.cv_action);
        mTvSync = findViewById(R.id.tv_sync);
    }

    private void initData() {
        // Tabs must exist before the pager's TabLayoutOnPageChangeListener can mirror page changes
        // onto them. The sync interface is attached last because initViewPager may replace
        // mLearningPlanFragment with a restored instance, and the callback must be attached to the
        // fragment actually shown.
        initTabLayout();
        initViewPager();
        cansyncProgressInter();
    }

    private void initEvent() {
        mIvBack.setOnClickListener(this);
        mIvMore.setOnClickListener(this);
        mTvSync.setOnClickListener(this);
    }

    private void initTabLayout() {
        mTablist = new ArrayList<>();
        mTablist.add(getResources().getString(R.string.job_require));
        mTablist.add(getResources().getString(R.string.learning_plan));

        // Custom tab views hold a title and a number; the first tab is coloured as selected by
        // hand, because TabLayout selects it on addTab before the listener below exists.
        TabLayout.Tab tab = mTabLayout.newTab().setCustomView(R.layout.item_tab_layout);
        TextView tvTabTitle1 = tab.getCustomView().findViewById(R.id.tv_tab_title);
        tvTabTitle1.setTextColor(getResources().getColor(R.color.color_00BED7));
        tvTabTitle1.setText(getResources().getString(R.string.job_require));
        mTab1Count = tab.getCustomView().findViewById(R.id.tv_tab_num);
        TabLayout.Tab tab2 = mTabLayout.newTab().setCustomView(R.layout.item_tab_layout);
        TextView tvTabTitle2 = tab2.getCustomView().findViewById(R.id.tv_tab_title);
        tvTabTitle2.setText(getResources().getString(R.string.learning_plan));
        mTab2Count = tab2.getCustomView().findViewById(R.id.tv_tab_num);
        mTabLayout.addTab(tab);
        mTabLayout.addTab(tab2);

        // These colours apply to TabLayout's default text; titles inside the custom views are
        // recoloured by the listener instead.
        mTabLayout.setTabTextColors(getResources().getColor(R.color.color_666666), getResources().getColor(R.color.color_00BED7));
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_00BED7));
        mTabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab_title)).setTextColor(getResources().getColor(R.color.color_00BED7));
                // Tab taps drive the pager. Pager swipes drive the tabs through the listener added
                // in initViewPager.
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab_title)).setTextColor(getResources().getColor(R.color.color_333333));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void initViewPager() {
        mDatas = new ArrayList<>();
        // After recreation the old fragments are reused so callbacks and results reach the
        // attached instances.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof JobRequireFragment) {
                mJobRequireFragment = (JobRequireFragment) restored;
            } else if (restored instanceof LearningPlanFragment) {
                mLearningPlanFragment = (LearningPlanFragment) restored;
            }
        }
        mDatas.add(mJobRequireFragment);
        mDatas.add(mLearningPlanFragment);
        MyFragmentStatePagerAdapter adapter = new MyFragmentStatePagerAdapter(getSupportFragmentManager(), mTablist, mDatas);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        // A limit of 2 keeps both pages alive, so data passed to either fragment is not lost when
        // it is off screen.
        mViewPager.setOffscreenPageLimit(2);
        // Moving to page 1 also selects the second tab through the page listener, which recolours
        // both tab titles.
        mViewPager.setCurrentItem(DEFAULT_LEARN_PLAN);
        getJobRequirement();
    }

    private void getJobRequirement() {
        // Missing extras fall back to -1 for way and post and to 0 for trainPostId, and those
        // values are still sent.
        long wayId = getIntent().getLongExtra("wayId", -1);
        long postId = getIntent().getLongExtra("postId", -1);
        long trainPostId = getIntent().getLongExtra("trainPostId", 0);
        String stringExtra = getIntent().getStringExtra("TRAINPOST_NAME");
        if (!TextUtils.isEmpty(stringExtra) && null != mTvTitle) {
            mTvTitle.setText(stringExtra);
        }
        RequestUtil.getInstance().getJobRequireData(this, trainPostId, new RequestUtil.RequestCallback<JobRequireDataModel>() {
            @Override
            public void success(JobRequireDataModel jobRequireDataModel) {
                // A late response after the screen began finishing is dropped instead of touching
                // fragments.
                if (isFinishing()) {
                    return;
                }
                if (mJobRequireFragment == null || jobRequireDataModel == null) {
                    return;
                }
                JobRequireDataModel.Data data = jobRequireDataModel.getData();
                // refreshView gets the model even when its data is null. Only the train-id steps
                // below require data.
                mJobRequireFragment.refreshView(jobRequireDataModel);
                if (data == null) {
                    return;
                }
                mTrainId = data.getTrainId();
                mJobRequireFragment.getCertificatesData(mTrainId);
                // The learning plan gets way, post and train ids only after a successful load, so
                // the page has nothing to load before that.
                mLearningPlanFragment.setWayandPostId(wayId, postId);
                mLearningPlanFragment.setTrainId(mTrainId);
            }

            @Override
            public void fail(int status, String msg) {
                if (isFinishing()) {
                    return;
                }
                if (mJobRequireFragment == null) {
                    return;
                }

                // Both views are null until the fragment has built its layout; in that case a
                // failure changes nothing on screen.
                if (mJobRequireFragment.mTvNodata != null && mJobRequireFragment.mScrollview != null) {
                    mJobRequireFragment.mTvNodata.setVisibility(View.VISIBLE);
                    mJobRequireFragment.mScrollview.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.iv_more) {
            // isShown is false if the card or any ancestor is hidden, so each tap flips the card
            // between shown and gone.
            mCvAction.setVisibility(mCvAction.isShown() ? View.GONE : View.VISIBLE);
        } else if (id == R.id.tv_sync) {
            mCvAction.setVisibility(View.GONE);
            RequestUtil.getInstance().syncProgress(this, mTrainId, new RequestUtil.RequestCallback<SyncProgressResult>() {
                @Override
                public void success(SyncProgressResult syncProgressResult) {
                    // Only a real sync reloads the requirements, which sends the same request
                    // again and passes fresh ids to both fragments; otherwise a toast says no sync
                    // was needed.
                    if (syncProgressResult.isSynced()) {
                        getJobRequirement();
                        Toast.makeText(JobDetialsActivity.this, R.string.sync_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(JobDetialsActivity.this, R.string.no_need_to_sync, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void fail(int status, String msg) {
                    Toast.makeText(JobDetialsActivity.this, R.string.failed_to_sync, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void cansyncProgressInter() {
        mLearningPlanFragment.setSyncProgressInterface(new LearningPlanFragment.SyncProgressInterface() {
            @Override
            public void passValue(int num) {
                // Exactly 1 shows the button (and the guide); any other number hides it.
                if (num == VALUE_1) {
                    mIvMore.setVisibility(View.VISIBLE);
                    showSyncProgressGuide();
                } else {
                    mIvMore.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 同步进度引导
     */
    public void showSyncProgressGuide() {
        // The preference flag is cleared right after the first display, so the guide appears once
        // per stored preferences.
        if (SPUtil.getInstance().isFirstMapSyncProgress()) {
            showSyncProgressTipDialog();
            SPUtil.getInstance().setIsfirstMapsyncprogress(false);
        }
    }

    /**
     * 同步进度引导提示
     */
    private void showSyncProgressTipDialog() {
        // The dialog is created once and reused; the settings below are applied again on every
        // show.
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
        Window window = mSyncProgressTipDialog.getWindow();
        // With RIGHT|TOP gravity, lp.x and lp.y are offsets from the right and top edges, taken
        // from the two dimension resources.
        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.x = (int) getResources().getDimension(R.dimen.webdemen_13);
        lp.y = (int) getResources().getDimension(R.dimen.webdemen_33);
        mSyncProgressTipDialog.show();
    }
}
