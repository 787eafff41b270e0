/*
 * Hosts a ColumnFragment that shows a ranking selected by count type and time period, both taken
 * from intent extras, and lets the user share that ranking as a picture. Once storage permission
 * is granted, tapping the right title text makes DrawPictureView render the fragment's share list
 * at its checked position into an image, whose URI becomes mShareIntent, and then opens a
 * ColumuShareDialog. The dialog's share callback closes it and posts SHARE_BOTTOM_SHOW to
 * onHandleMessage, which opens a ShareBottomDialog. Picking an app there aims mShareIntent at that
 * app's component and starts it.
 */
package com.zalmevik.hiclass.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.base.BaseActivity;
import com.zalmevik.hiclass.fragment.ColumnFragment;
import com.zalmevik.hiclass.model.ShareBean;
import com.zalmevik.hiclass.util.Const;
import com.zalmevik.hiclass.util.ShareByUriUtil;
import com.zalmevik.hiclass.view.ColumuShareDialog;
import com.zalmevik.hiclass.view.CustomActionBar;
import com.zalmevik.hiclass.view.DrawPictureView;
import com.zalmevik.hiclass.view.ShareBottomDialog;

public class ColumnActivity extends BaseActivity implements ShareBottomDialog.OnItemClickListener {
    private static final String TAG = ColumnActivity.class.getSimpleName();
    /**
     * Message code that onHandleMessage turns into showing the bottom share dialog.
     */
    public static final int SHARE_BOTTOM_SHOW = 0x9996;
    private ColumnFragment mColumnFragment;
    CustomActionBar mCustomActionBar;
    private Dialog mShareBottomDialog = null;
    private DrawPictureView mDrawPictureView;
    private Intent mShareIntent;
    private ColumuShareDialog mShareDialog;

    public static final int EXTERNAL_STORAGE_REQ_CODE = 10;
    /**
     * Defaults used when the intent has no COUNT_TYPE or COUNT_TIME extra.
     */
    private int mCountType = Const.RankType.CLASS_CREDITS;
    private int mCountTime = Const.RankType.TIME_WEEK;
    public static final String COUNT_TYPE = "COUNT_TYPE";
    public static final String COUNT_TIME = "COUNT_TIME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mCountType = getIntent().getIntExtra(COUNT_TYPE, Const.RankType.CLASS_CREDITS);
        mCountTime = getIntent().getIntExtra(COUNT_TIME, Const.RankType.TIME_WEEK);
        mDrawPictureView = new DrawPictureView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_column;
    }

    @Override
    protected void initView() {
        mCustomActionBar = findViewById(R.id.title_bar);

        mColumnFragment = new ColumnFragment();
        Bundle bundle = new Bundle();
        // The fragment receives the same count type and time under the same keys.
        bundle.putInt(COUNT_TYPE, mCountType);
        bundle.putInt(COUNT_TIME, mCountTime);
        mColumnFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_layout, mColumnFragment)
                .commit();

        mCustomActionBar.setLeftImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCustomActionBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断是否具有WRITE_EXTERNAL_STORAGE权限
                if (ActivityCompat.checkSelfPermission(ColumnActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    //申请WRITE_EXTERNAL_STORAGE权限
                    ActivityCompat.requestPermissions(ColumnActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_REQ_CODE);
                } else {
                    // Reached only with permission already granted. A tap without permission only
                    // requests it, and nothing is drawn or shown. The drawing result arrives
                    // through the listener, so mShareIntent may still be unset when the dialog
                    // opens.
                    starDrawPicture();
                    showDialog();
                }
            }
        });
        // When the fragment reports no rank data, the right title text is recolored.
        mColumnFragment.setOnRankDataFetchCallbackListener(hasRankData -> {
            if (!hasRankData) {
                // 获取到mTvRightText并设置颜色
                TextView tvRightText = mCustomActionBar.getRightTextView();
                if (tvRightText != null) {
                    tvRightText.setTextColor(getResources().getColor(R.color.color_8000BED7));
                }
            }
        });
    }

    @Override
    protected void initData() {
    }


    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case SHARE_BOTTOM_SHOW:
                showShareBottomDialog();
                break;
        }
    }

    private void starDrawPicture() {
        // Drawing needs the fragment's share list and a checked position, and is skipped while
        // mCheckPosition is -1.
        if (mColumnFragment != null && mColumnFragment.mRankShareList != null && -1 != mColumnFragment.mCheckPosition) {
            mDrawPictureView.setListener(new DrawPictureView.OnDrawListener() {
                @Override
                public void onSuccess(Uri imageUri) {
                    mShareIntent = (new ShareByUriUtil.Builder(ColumnActivity.this))
                            .setContentType("image/*")
                            .setShareFileUri(imageUri).setTitle(getResources().getString(R.string.share_pic))
                            .build().getShareIntent();
                }

                @Override
                public void onFail() {
                    Log.e(TAG, "Draw failed");
                }
            });
            mDrawPictureView.setShareData(mColumnFragment.mRankShareList, mColumnFragment.mCheckPosition, mCountType);
        }
    }

    private void showDialog() {
        if (mColumnFragment != null && mColumnFragment.mOwnerInfo != null && -1 != mColumnFragment.mCheckPosition) {
            // The dialog is built from the current owner info and position each time it is shown.
            if (null == mShareDialog || !mShareDialog.isShowing()) {
                mShareDialog = new ColumuShareDialog.Builder(this, onShareListener)
                        .create(mColumnFragment.mOwnerInfo, mColumnFragment.mCheckPosition, mCountType);
                mShareDialog.show();
            }
        }
    }

    private void closeDialog() {
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
    }

    /**
     * The bottom dialog is created on first use and then reused; it is shown only if it is not
     * already showing.
     */
    private void showShareBottomDialog() {
        if (null != mShareBottomDialog) {
            if (!mShareBottomDialog.isShowing()) {
                mShareBottomDialog.show();
            }
        } else {
            mShareBottomDialog = new ShareBottomDialog(this);
            ((ShareBottomDialog) mShareBottomDialog).setOnItemClickListener(this);
            mShareBottomDialog.show();
        }
    }

    /**
     * onShareCallBack does nothing until the drawn image's share intent exists, so a tap before
     * drawing finishes leaves the dialog open.
     */
    ColumuShareDialog.OnShareListener onShareListener = new ColumuShareDialog.OnShareListener() {
        @Override
        public void onShareCallBack() {
            if (mShareIntent != null) {
                closeDialog();
                // Goes through the message handler rather than calling showShareBottomDialog
                // directly; onHandleMessage receives it as SHARE_BOTTOM_SHOW.
                sendEmptyMessage(SHARE_BOTTOM_SHOW);
            }
        }

        @Override
        public void onColseCallBack() {
            closeDialog();
        }
    };

    @Override
    public void onBottomDialogHide() {
        if (mShareBottomDialog != null && mShareBottomDialog.isShowing()) {
            mShareBottomDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(ShareBean shareBean) {
        // Sends the share intent explicitly to the package and class of the chosen ShareBean.
        mShareIntent.setComponent(new ComponentName(shareBean.getPackageName(), shareBean.getClassName()));
        startActivity(mShareIntent);
        if (mShareBottomDialog != null && mShareBottomDialog.isShowing()) {
            mShareBottomDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the draw listener, which as an anonymous class refers back to this activity.
        if (null != mDrawPictureView) {
            mDrawPictureView.removeListener();
        }
    }
}
