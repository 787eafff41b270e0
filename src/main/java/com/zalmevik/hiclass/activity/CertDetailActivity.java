/*
 * Shows one employee certificate's details. start puts the certificate id in the intent, and
 * initView reads it and binds the views. When the id is not empty, initData or onNewIntent shows
 * loading and calls getCertData. The request callback stores the bean in mResult and sends
 * FETCH_SUCCESS or FETCH_FEILD, which onHandleMessage turns into either the no-data text or a
 * fetchView call that fills the scroll view. fetchView loads the picture with Glide, gives each
 * text a fallback for empty values, picks a status tag and lets a tap on the picture open it in a
 * dialog.
 */
package com.zalmevik.hiclass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.base.BaseToolBarActivity;
import com.zalmevik.hiclass.model.CertDetailModel;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.TimeUtil;
import com.zalmevik.hiclass.utils.FilletTransformation;
import com.zalmevik.hiclass.view.CertDetailDialog;
import com.zalmevik.hiclass.view.ExpandableTextView;

public class CertDetailActivity extends BaseToolBarActivity {


    /**
     * Message codes sent from getCertData's callback and handled in onHandleMessage.
     */
    public static final int FETCH_SUCCESS = 0x0009990;
    public static final int FETCH_FEILD = 0x0009991;
    public static final String WIDTH = "WIDTH";
    public static final String HEIGHT = "HEIGHT";
    public static final String LOCATION_X = "LOCATION_X";
    public static final String LOCATION_Y = "LOCATION_Y";
    public static final String EMPLOYEE_CERTID = "EMPLOYEE_CERTID";
    public static final String IMAGE = "IMAGE";
    /**
     * Expire dates at or below this value are shown as the lecture_no_post text instead of a
     * formatted date.
     */
    public static final int EMPLOYEE_DATE = 0;

    /**
     * Written by the request callback before FETCH_SUCCESS is sent, and read when that message is
     * handled. A null bean on success is shown as no data.
     */
    CertDetailModel.DataBean mResult;
    /**
     * Built lazily on the first picture tap and reset to null on every fetchView, so a reload
     * never reuses a dialog made for an older picture URL.
     */
    CertDetailDialog mDialog;

    private ImageView mIconIv;
    private TextView mNameTv;
    private TextView mNumTv;
    private TextView mGetTv;
    private TextView mCreatedTimeTv;
    private TextView mEffectiveTv;
    private TextView mExpireTv;
    private TextView mAuthorityTv;
    private TextView mSourceTv;
    private ExpandableTextView mExpandTextView;
    private ScrollView mContentSv;
    private TextView mNoDataTv;
    private TextView mTagTv;
    String mEmployeeCertId;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_cert_detail;
    }

    @Override
    protected boolean isOpenToolbar() {
        return true;
    }

    /**
     * The id passed here is the only input the screen needs; an empty or null id leaves it without
     * any request.
     */
    public static void start(Context activity, String employeeCertId){
        Intent intent = new Intent(activity,CertDetailActivity.class);
        intent.putExtra(EMPLOYEE_CERTID,employeeCertId);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        mEmployeeCertId = getIntent().getStringExtra(EMPLOYEE_CERTID);
        setToolBarTitle(getResources().getString(R.string.certification_detail),true);
        mContentSv = f(R.id.sv_detail);
        mNoDataTv = f(R.id.tv_nodata);
        mIconIv = f(R.id.iv_cert_icon);
        mNameTv = f(R.id.tv_cert_title);
        mTagTv = f(R.id.tv_cert_tag);
        mNumTv = f(R.id.tv_cert_num);
        mGetTv = f(R.id.tv_cert_get);
        mCreatedTimeTv = f(R.id.tv_cert_time);
        mEffectiveTv = f(R.id.tv_cert_effective_date);
        mExpireTv = f(R.id.tv_cert_expire_date);
        mAuthorityTv = f(R.id.tv_cert_authority);
        mSourceTv = f(R.id.tv_cert_source);
        mExpandTextView = f(R.id.expand_text_view);
    }

    @Override
    protected void initData() {
        // No loading indicator and no request when the id is empty or null.
        if (!TextUtils.isEmpty(mEmployeeCertId)){
            showLoading();
            getCertData();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        super.onNewIntent(intent);
        setIntent(intent);
        // A new intent for a running instance replaces the id and reloads, so the views are
        // refilled for the new certificate.
        mEmployeeCertId = getIntent().getStringExtra(EMPLOYEE_CERTID);
        if (!TextUtils.isEmpty(mEmployeeCertId)){
            showLoading();
            getCertData();
        }
    }


    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what){
            case FETCH_FEILD:
                hideLoading();
                mContentSv.setVisibility(View.GONE);
                mNoDataTv.setVisibility(View.VISIBLE);
                break;
            case FETCH_SUCCESS:
                hideLoading();
                // A successful call can still carry a null bean, and that case is shown the same
                // way as a failure.
                if (mResult == null){
                    mContentSv.setVisibility(View.GONE);
                    mNoDataTv.setVisibility(View.VISIBLE);
                }else {
                    fetchView(mResult);
                    mNoDataTv.setVisibility(View.GONE);
                    mContentSv.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    private void fetchView(CertDetailModel.DataBean result) {
        // The callback may arrive after the user has left; the Glide load, the texts and the click
        // setup are all skipped once the activity is finishing.
        if (isFinishing()){
            return;
        }
        FilletTransformation filletTransformation = new FilletTransformation(0);
        // The default certificate icon shows while loading and again if the load fails, including
        // when the URL is empty. Skipping the memory cache means the picture is not served from
        // Glide's in-memory copy on a reload.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.icon_cert_defult)
                .skipMemoryCache(true).transform(filletTransformation)
                .error(R.drawable.icon_cert_defult);
        Glide.with(this)
                .load(result.getPicUrl())
                .apply(requestOptions)
                .into(mIconIv);

        // 证书名称
        if (!TextUtils.isEmpty(result.getName())) {
            mNameTv.setText(result.getName());
        } else {
            mNameTv.setText(getResources().getString(R.string.cert_empty_text));
        }

        // 证书编号
        if (!TextUtils.isEmpty(result.getCertNo())) {
            // The cert_num format gets an empty string when there is no number, so the label
            // itself still shows.
            mNumTv.setText(getResources().getString(R.string.cert_num, result.getCertNo()));
        } else {
            mNumTv.setText(getResources().getString(R.string.cert_num, ""));
        }

        // 创建日期
        mCreatedTimeTv.setText(getResources().getString(R.string.cert_creat_time, TimeUtil.getDayDate(result.getCreatedTime())));
        // 生效日期
        mEffectiveTv.setText(getResources().getString(R.string.cert_effective_time, TimeUtil.getDayDate(result.getEffectiveDate())));
        // 到期日期（小于或等于0显示暂无到期则正常显示）
        if (result.getExpireDate() <= EMPLOYEE_DATE) {
            // Example: an expireDate of 0 or -1 gives the lecture_no_post text, while a positive
            // value is formatted by TimeUtil.getDayDate like the other two dates.
            mExpireTv.setText(getResources().getString(R.string.cert_expire_time, getResources().getString(R.string.lecture_no_post)));
        } else {
            mExpireTv.setText(getResources().getString(R.string.cert_expire_time, TimeUtil.getDayDate(result.getExpireDate())));
        }

        // 管理部门
        if (!TextUtils.isEmpty(result.getAuthority())) {
            mAuthorityTv.setText(result.getAuthority());
        } else {
            mAuthorityTv.setText(getResources().getString(R.string.cert_empty_text));
        }

        // 证书来源
        if (!TextUtils.isEmpty(result.getCertSource())) {
            mSourceTv.setText(result.getCertSource());
        } else {
            mSourceTv.setText(getResources().getString(R.string.cert_empty_text));
        }
        // 证书介绍
        if (!TextUtils.isEmpty(result.getDescription())) {
            mExpandTextView.setText(result.getDescription());
        } else {
            mExpandTextView.setText(getResources().getString(R.string.cert_empty_text));
        }
        // 获得原因
        if (!TextUtils.isEmpty(result.getReason())) {
            mGetTv.setText(result.getReason());
        } else {
            mGetTv.setText(getResources().getString(R.string.cert_empty_text));
        }

        // Status 4, 2 and 3 each set their own tag text and background. Any other status hides the
        // tag, so a reload clears a tag left over from a previous certificate.
        if (result.getStatus() == 4) {
            mTagTv.setText(getResources().getString(R.string.cert_expire_date));
            mTagTv.setBackground(getResources().getDrawable(R.drawable.bg_cert_red_detail_tag));
            mTagTv.setVisibility(View.VISIBLE);
        } else if (result.getStatus() == 2) {
            mTagTv.setText(getResources().getString(R.string.cert_invailid));
            mTagTv.setBackground(getResources().getDrawable(R.drawable.bg_cert_gray_detail_tag));
            mTagTv.setVisibility(View.VISIBLE);
        } else if (result.getStatus() == 3) {
            mTagTv.setText(getResources().getString(R.string.cert_run_out));
            mTagTv.setBackground(getResources().getDrawable(R.drawable.bg_cert_gray_detail_tag));
            mTagTv.setVisibility(View.VISIBLE);
        } else {
            mTagTv.setVisibility(View.GONE);
        }

        // Cleared before the listener is replaced, so the next tap builds a dialog for this
        // result's URL.
        mDialog = null;
        mIconIv.setOnClickListener(view -> {
            // With no picture URL a tap does nothing. Otherwise the existing dialog is reused and
            // shown only if it is not already showing.
            if (TextUtils.isEmpty(result.getPicUrl())) {
                return;
            }
            if (mDialog != null) {
                if (!mDialog.isShowing()) {
                    mDialog.show();
                }
            } else {
                mDialog = new CertDetailDialog.Builder(CertDetailActivity.this).create(result.getPicUrl());
                mDialog.show();
            }
        });

    }

    private void getCertData(){
        RequestUtil.getInstance().getCertDetail(this, mEmployeeCertId, new RequestUtil.RequestCallback<CertDetailModel.DataBean>() {
            @Override
            public void success(CertDetailModel.DataBean result) {
                // The result is dropped once the activity is finishing, so no message is sent to a
                // closing screen.
                if (isFinishing())
                    return;
                mResult = result;
                sendEmptyMessage(FETCH_SUCCESS);
            }

            @Override
            public void fail(int errorCode, String msg) {
                if (isFinishing())
                    return;
                sendEmptyMessage(FETCH_FEILD);
            }
        });
    }


}
