/*
 * Shows the upgrade dialog and moves it through its stages: update reminder, download progress,
 * retry after a failed download, and install prompt. It opens only through launch, which clears a
 * static gate that onCreate consumes, and the live dialog is reached through the static sInstance.
 * SelfUpgradeService and other callers drive the stage changes through the static methods, which
 * do nothing while no instance is live. The buttons send messages back to the service and events
 * to Global. Forced and normal upgrades differ in which buttons show, how back is handled, and
 * what onDestroy reports.
 */
package com.zalmevik.upgrade.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalmevik.upgrade.Global;
import com.zalmevik.upgrade.R;
import com.zalmevik.upgrade.SelfUpgradeService;
import com.zalmevik.upgrade.util.IgnoreList;
import com.zalmevik.upgrade.util.SUSConst;
import com.zalmevik.upgrade.util.SUSLog;

/**
 * Upgrade Activity
 *
 */
public class SelfUpgradeActivity extends Activity {

    private static final String TAG = SelfUpgradeActivity.class.getSimpleName() + "Tag";

    /**
     * Gate for onCreate. It is true by default, cleared by launch, and set again by the first
     * onCreate that finds it cleared, so each launch admits one creation and any other start of
     * this activity finishes at once.
     */
    private static boolean sDisableSelfUpgradeActivity = true;

    /**
     * The live dialog used by the static methods. It is set in onCreate and cleared in onDestroy
     * only when it still points at that instance, so destroying an older instance leaves a newer
     * one in place.
     */
    private static SelfUpgradeActivity sInstance;

    Button mPositiveBtn, mNegativeBtn;
    TextView mTitle, mVersionName, mAppIntroduce, mUpgradeStatus;
    TextView mDownloadPercentage, mForceText;
    ProgressBar mProgressBar;
    LinearLayout mAreaLin;
    RoundImageView mRoundImg;
    Resources mRes;
    TextView mApkSize;
    /**
     * Last value given to updateDownloadProgress; onBackPressed treats 0 as meaning no download is
     * under way.
     */
    int mCurrentProgress = 0;

    public static void launch(final Context context) {
        SUSLog.d(TAG, "launch(Context context = " + context + ")");
        if (null != Global.getInnerEventHandler()) {
            // Drops any pending TIMEOUT message on the inner handler before showing.
            Global.getInnerEventHandler().removeMessages(SUSConst.IUpgradeEvent.TIMEOUT);
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity. The gate is
        // opened before startActivity so that the new instance's onCreate finds it cleared.
        Intent intent = new Intent(context, SelfUpgradeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sDisableSelfUpgradeActivity = false;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception while building the dialog finishes the activity rather than leaving it
        // half set up.
        try {
            super.onCreate(savedInstanceState);
            SUSLog.d(TAG, "onCreate(Bundle savedInstanceState = " + savedInstanceState + ")");
            setFinishOnTouchOutside(false);
            // The check and the reset run under the class lock, so two creations cannot both pass
            // one opened gate.
            synchronized (SelfUpgradeActivity.class) {
                if (sDisableSelfUpgradeActivity) {
                    SUSLog.d(TAG, "refuse startActivity outside of SelfUpgradeActivity");
                    // The view fields stay null here, so the refused activity is finished at once.
                    finish();
                    return;
                }
                sDisableSelfUpgradeActivity = true;
            }

            sInstance = this;
            setContentView(R.layout.self_upgrade_layout3);
            mRes = getResources();
            mTitle = findViewById(R.id.title);
            mRoundImg = findViewById(R.id.roundimg);
            mVersionName = findViewById(R.id.version_name);
            mApkSize = findViewById(R.id.apk_size);
            mAppIntroduce = findViewById(R.id.version_introduce);
            mAppIntroduce.setMovementMethod(ScrollingMovementMethod.getInstance());
            mProgressBar = findViewById(R.id.download_progress);
            mDownloadPercentage = findViewById(R.id.download_percentage);
            mForceText = findViewById(R.id.force_text);
            mPositiveBtn = findViewById(R.id.positive_btn);
            mNegativeBtn = findViewById(R.id.negative_btn);
            mAreaLin = findViewById(R.id.area_detail_info);
            // theme colours depend on the host application's package
            if ("com.zalmevik.ms.fly2tv".equals(getPackageName())) {
                mRoundImg.setImageResource(R.drawable.rocket_bg_red);
                mNegativeBtn.setTextColor(getResources().getColor(R.color.text_red));
                mPositiveBtn.setBackgroundResource(R.drawable.btn_bg_selector_ri_red);
                mProgressBar.setProgressDrawable(ContextCompat.getDrawable(SelfUpgradeActivity.this, R.drawable.progressbar_style_red));
            } else if ("com.zalmevik.edu.hiclass".equals(getPackageName())) {
                mRoundImg.setImageResource(R.drawable.rocket_bg_blue);
                mNegativeBtn.setTextColor(getResources().getColor(R.color.text_blue));
                mPositiveBtn.setBackgroundResource(R.drawable.btn_bg_selector_ri_blue);
                mProgressBar.setProgressDrawable(ContextCompat.getDrawable(SelfUpgradeActivity.this, R.drawable.progressbar_style_blue));
            } else {
                mRoundImg.setImageResource(R.drawable.rocket_bg_green);
                mNegativeBtn.setTextColor(getResources().getColor(R.color.text_green));
                mPositiveBtn.setBackgroundResource(R.drawable.btn_bg_selector_ri_green);
                mProgressBar.setProgressDrawable(ContextCompat.getDrawable(SelfUpgradeActivity.this, R.drawable.progressbar_style_green));
            }
            mVersionName.setText(getString(R.string.version_name, Global.getTargetVerName()));
            // size shown in MB
            mApkSize.setText(getString(R.string.apk_size_mb, Global.getApkSize()/SUSConst.MB));
            String introduce = Global.getTargetVerDescribe();
            // An empty description leaves the description view with the visibility it has in the
            // layout.
            if (TextUtils.isEmpty(introduce)) {
                SUSLog.d(TAG, "introduce is empty");
            } else {
                mAppIntroduce.setVisibility(View.VISIBLE);
                mAppIntroduce.setText(getString(R.string.version_introduce, introduce));
            }

            // A forced upgrade hides the ignore button and widens the single positive button to a
            // fixed width and left margin; showDownloadApkFail and initInstallReminder apply the
            // same sizing.
            if (SUSConst.IUpdateFlag.FORCE_UPGRADE == Global.getUpdateFlag()) {
                mForceText.setVisibility(View.VISIBLE);
                mForceText.setText(R.string.force_upgrade_reminder);
                mNegativeBtn.setVisibility(View.GONE);
                mPositiveBtn.setVisibility(View.VISIBLE);


                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mPositiveBtn.getLayoutParams();
                layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.webdemen_231);
                layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.webdemen_28);
                mPositiveBtn.setLayoutParams(layoutParams);
            } else {
                // A normal upgrade shows both buttons, with a different reminder text.
                mForceText.setVisibility(View.VISIBLE);
                mForceText.setText(R.string.force_upgrade_reminder_2);
                mNegativeBtn.setVisibility(View.VISIBLE);
            }

            // download already started: show the progress area
            if (Global.getDownloadedPercent() > 0) {
                // Applies the same hiding as showDownloadBegin(String), so a dialog created during
                // a download shows progress without any buttons.
                sInstance.mAreaLin.setVisibility(View.VISIBLE);
                sInstance.mProgressBar.setVisibility(View.VISIBLE);
                sInstance.mDownloadPercentage.setVisibility(View.VISIBLE);
                sInstance.mForceText.setVisibility(View.GONE);
                sInstance.mNegativeBtn.setVisibility(View.GONE);
                sInstance.mPositiveBtn.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            SUSLog.d(TAG, "onCreate exception");
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            SUSLog.d(TAG, "onStart()");

            // Runs on every start, including after a restart, so the stage view and click
            // listeners are rebuilt from Global.getUpgradeStage(). Any other stage keeps the
            // layout set up in onCreate.
            int upgradeStage = Global.getUpgradeStage();
            switch (upgradeStage) {
                case SelfUpgradeService.SHOW_DOWNLOAD_REMINDER:
                    initUpgradeReminder();
                    break;
                case SelfUpgradeService.INSTALL_APK:
                    initInstallReminder();
                    break;
            }
        } catch (Exception e) {
            SUSLog.d(TAG, "onStart exception");
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SUSLog.d(TAG, "onResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        SUSLog.d(TAG, "onPause()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        SUSLog.d(TAG, "onStop()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SUSLog.d(TAG, "onRestart()");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SUSLog.d(TAG, "outState = " + outState);
    }

    @Override
    protected void onDestroy() {
        try {
            SUSLog.d(TAG, "onDestroy()");
            // Only the current instance reports, and only for a forced upgrade. Closing at the
            // install stage counts as an install failure, and closing at any earlier stage counts
            // as a user cancel.
            if (sInstance == this && SUSConst.IUpdateFlag.FORCE_UPGRADE == Global.getUpdateFlag()) {
                if (SelfUpgradeService.INSTALL_APK == Global.getUpgradeStage()) {
                    SUSLog.d(TAG, "user cancel after system install UI was started or install fail");
                    Global.notify(SUSConst.IUpgradeEvent.INSTALL_FAIL);
                } else {
                    SUSLog.d(TAG, "user cancel before system install UI was started");
                    Global.notify(SUSConst.IUpgradeEvent.USER_CANCEL_UPGRADE);
                }
            }

            // The listener receives UpdateDialogHide on every destroy, including an instance
            // refused by the gate in onCreate.
            if(Global.getUpdateFlagListener() != null) {
                Global.getUpdateFlagListener().UpdateDialogHide();
            }

            if (sInstance == this) {
                sInstance = null;
            }
        } catch (Exception e) {
            SUSLog.d(TAG, "onDestroy exception");
            e.printStackTrace();
        }
        // Called outside the try block, so the platform's own teardown still runs after an
        // exception.
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        try {
            SUSLog.d(TAG, "onBackPressed() mCurrentProgress:" + mCurrentProgress);
            // For a normal upgrade with no progress yet, back counts as ignoring this version and
            // is recorded under the rule id and target version code. Once progress is above 0,
            // back only closes the dialog.
            if (SUSConst.IUpdateFlag.NORMAL_UPGRADE == Global.getUpdateFlag()) {//record user's ignore times
                if (0 == mCurrentProgress) {
                    SUSLog.d(TAG, "User ignore");
                    Global.notify(SUSConst.IUpgradeEvent.USER_CANCEL_UPGRADE);

                    SUSLog.d(TAG, "record user's ignore times");
                    IgnoreList.record(Global.getRuleId(), Global.getTargetVerCode());
                }
                finish();
            } else {
                // Any other flag falls through to the platform's default back handling.
                super.onBackPressed();
            }
        } catch (Exception e) {
            SUSLog.d(TAG, "onBackPressed exception");
            e.printStackTrace();
        }
    }

    /**
     * Builds the reminder stage. The upgrade button reports the user's confirmation to Global and
     * asks SelfUpgradeService to prepare the download.
     */
    private void initUpgradeReminder() {
        SUSLog.d(TAG, "initUpgradeReminder()");

        Global.getApkStoragePath();
        mTitle.setText(R.string.new_version_reminder);//title text
        mPositiveBtn.setText(R.string.upgrade2);//Positive Button text
        mPositiveBtn.setVisibility(View.VISIBLE);
        mPositiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SUSLog.d(TAG, "User confirm download");
                    Global.notify(SUSConst.IUpgradeEvent.USER_CONFIRM_UPGRADE);
                    SelfUpgradeService.sendEmptyMessage(SelfUpgradeService.DOWNLOAD_PREPARE);//download apk
                } catch (Exception e) {
                    SUSLog.d(TAG, "PositiveButton exception");
                    e.printStackTrace();
                }
            }
        });

        // The ignore button does what back does when there is no progress: it reports the cancel,
        // records the ignore and closes the dialog.
        if (SUSConst.IUpdateFlag.NORMAL_UPGRADE == Global.getUpdateFlag()) {//noforce upgrade, display Negative button
            mNegativeBtn.setVisibility(View.VISIBLE);
            mNegativeBtn.setText(R.string.ignore);//Negative Button text
            mNegativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        SUSLog.d(TAG, "User ignore");
                        Global.notify(SUSConst.IUpgradeEvent.USER_CANCEL_UPGRADE);
                        SUSLog.d(TAG, "record user's ignore times");
                        IgnoreList.record(Global.getRuleId(), Global.getTargetVerCode());
                        finish();
                    } catch (Exception e) {
                        SUSLog.d(TAG, "NegativeButton exception");
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Resolves the status string through the live instance; without a live instance nothing
     * happens.
     */
    public static void showDownloadBegin(int strId) {
        if (null != sInstance) {
            showDownloadBegin(sInstance.getString(strId));
        }
    }

    /**
     * Switches to the download view: the progress area shows, while the reminder text and both
     * buttons hide, so no second download can be started from this dialog.
     */
    public static void showDownloadBegin(String upgradeStatus) {
        SUSLog.d(TAG, "showDownloadBegin(String upgradeStatus = " + upgradeStatus + ")");
        if (null != sInstance) {
            sInstance.mAreaLin.setVisibility(View.VISIBLE);
            sInstance.mProgressBar.setVisibility(View.VISIBLE);
            sInstance.mDownloadPercentage.setVisibility(View.VISIBLE);
            sInstance.mForceText.setVisibility(View.GONE);
            sInstance.mNegativeBtn.setVisibility(View.GONE);
            sInstance.mPositiveBtn.setVisibility(View.GONE);
        }
    }

    public static void updateDownloadProgress(int progress) {
        SUSLog.d(TAG, "updateDownloadProgress(int progress = " + progress + ")");
        if (null != sInstance) {
            // Stored first so that a later back press knows a download is under way. The value
            // goes to the bar unchanged and into the percentage text.
            sInstance.mCurrentProgress = progress;
            sInstance.mProgressBar.setProgress(progress);
            sInstance.mDownloadPercentage.setText(sInstance.getString(R.string.current_progress, progress));
        }
    }

    /**
     * A forced-upgrade dialog stays open; for any other flag the live dialog closes.
     */
    public static void finishUpgradeActivity() {
        SUSLog.d(TAG, "finishUpgradeActivity()");
        if (null != sInstance && SUSConst.IUpdateFlag.FORCE_UPGRADE != Global.getUpdateFlag()) {
            sInstance.finish();
        }
    }

    /**
     * Follows the same rule as finishUpgradeActivity: the forced dialog remains open, where
     * initInstallReminder can turn it into the install prompt.
     */
    public static void showDownloadSuccess() {
        SUSLog.d(TAG, "showDownloadSuccess()");
        if (null != sInstance && SUSConst.IUpdateFlag.FORCE_UPGRADE != Global.getUpdateFlag()) {
            sInstance.finish();
        }
    }

    /**
     * Replaces the progress area with a single wide retry button. The ignore button stays hidden,
     * so the failure can only be retried or left with back.
     */
    public static void showDownloadApkFail() {
        SUSLog.d(TAG, "showDownloadApkFail()");
        if (null != sInstance) {
            sInstance.mNegativeBtn.setVisibility(View.GONE);
            sInstance.mPositiveBtn.setVisibility(View.VISIBLE);
            sInstance.mAreaLin.setVisibility(View.GONE);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sInstance.mPositiveBtn.getLayoutParams();
            layoutParams.width = sInstance.getResources().getDimensionPixelOffset(R.dimen.webdemen_231);
            layoutParams.leftMargin = sInstance.getResources().getDimensionPixelOffset(R.dimen.webdemen_28);
            sInstance.mPositiveBtn.setLayoutParams(layoutParams);
            sInstance.mPositiveBtn.setText(R.string.retry);

            sInstance.mPositiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SUSLog.d(TAG, "download retry");
                    SelfUpgradeService.sendEmptyMessage(SelfUpgradeService.DOWNLOAD_PREPARE);//download apk

                    // INVISIBLE hides the retry button while keeping its space in the layout, so a
                    // second tap cannot queue another prepare before the next stage view appears.
                    sInstance.mPositiveBtn.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Acts only when an instance is live and the flag is forced or normal. The progress bar and
     * percentage hide, but mAreaLin keeps its visibility, and the single wide button asks
     * SelfUpgradeService to run INSTALL_APK. onStart also calls this when the stage is already
     * INSTALL_APK.
     */
    public static void initInstallReminder() {
        SUSLog.d(TAG, "initInstallReminder()");

        if (null != sInstance && (SUSConst.IUpdateFlag.FORCE_UPGRADE == Global.getUpdateFlag() || SUSConst.IUpdateFlag.NORMAL_UPGRADE == Global.getUpdateFlag())) {
            sInstance.mProgressBar.setVisibility(View.GONE);
            sInstance.mDownloadPercentage.setVisibility(View.GONE);
            sInstance.mNegativeBtn.setVisibility(View.GONE);
            sInstance.mPositiveBtn.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sInstance.mPositiveBtn.getLayoutParams();
            layoutParams.width = sInstance.getResources().getDimensionPixelOffset(R.dimen.webdemen_231);
            layoutParams.leftMargin = sInstance.getResources().getDimensionPixelOffset(R.dimen.webdemen_28);
            sInstance.mPositiveBtn.setLayoutParams(layoutParams);

            sInstance.mPositiveBtn.setText(R.string.install_begin);//Positive Button text
            sInstance.mPositiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        SUSLog.d(TAG, "user choose upgrade");
                        SelfUpgradeService.sendEmptyMessage(SelfUpgradeService.INSTALL_APK);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
