/*
 * Binds each certificate to a RecyclerView row through BaseQuickAdapter. A row shows a rounded
 * icon, title, creation date, issuing authority and status tag, plus a revocation reason when one
 * applies. Status decides whether the row is enabled: tapping an enabled row opens
 * CertDetailActivity with the certificate id. Every branch sets visibility both ways because rows
 * are reused for other items.
 */
package com.zalmevik.hiclass.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.activity.CertDetailActivity;
import com.zalmevik.hiclass.model.CertListModel;
import com.zalmevik.hiclass.util.TimeUtil;
import com.zalmevik.hiclass.utils.FilletTransformation;

import java.util.List;

/**
 * @Description: 我的证书列表适配器
 */
public class MineCertAdapter extends BaseQuickAdapter<CertListModel.DataBean.CertBean, BaseViewHolder> {
    /**
     * Status codes compared against certBean.getStatus(); any other value gets no tag and a
     * disabled row.
     */
    public static final int STATUS_ONE = 1;  //有效
    public static final int STATUS_TWO = 2;  //失效
    public static final int STATUS_THREE = 3;  //已吊销
    public static final int STATUS_FOUR = 4;  //到期提醒

    private Context mContext;

    public MineCertAdapter(Context context, int viewType, List<CertListModel.DataBean.CertBean> certBeanList) {
        super(viewType, certBeanList);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CertListModel.DataBean.CertBean certBean) {
        FilletTransformation transformation = new FilletTransformation(4);
        // Memory cache is skipped, so each bind loads the icon again, with the default drawable
        // shown while loading and on error.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_cert_default).skipMemoryCache(true).transform(transformation).error(R.drawable.ic_cert_default);
        // If the context is not a live Activity, nothing in the row is bound, including text and
        // click handling.
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return;
        }
        ImageView imageView = baseViewHolder.getView(R.id.iv_cert_icon);
        Glide.with(mContext).load(certBean.getPicUrl()).apply(options).into(imageView);
        baseViewHolder.getView(R.id.rl_cert).setOnClickListener(view -> {
            Intent intent = new Intent(mContext, CertDetailActivity.class);
            // The id is concatenated with an empty string so it is sent as a String extra.
            intent.putExtra("EMPLOYEE_CERTID", certBean.getEmployeeCertId() + "");
            mContext.startActivity(intent);
        });
        baseViewHolder.setText(R.id.tv_title, certBean.getName());
        baseViewHolder.setText(R.id.tv_date, mContext.getResources().getString(R.string.cert_creat_time, TimeUtil.getDayDate(certBean.getCreatedTime())));
        // A missing or empty authority shows the placeholder text inside the same format string.
        if (!TextUtils.isEmpty(certBean.getAuthority())) {
            baseViewHolder.setText(R.id.tv_company, mContext.getResources().getString(R.string.cert_authrity, certBean.getAuthority()));
        } else {
            baseViewHolder.setText(R.id.tv_company, mContext.getResources().getString(R.string.cert_authrity, mContext.getString(R.string.cert_empty_text)));
        }


        //到期提醒
        if (certBean.getStatus() == STATUS_FOUR) {
            baseViewHolder.setText(R.id.tv_cert_tag, R.string.cert_expire_date);
            baseViewHolder.setBackgroundResource(R.id.tv_cert_tag, R.drawable.bg_cert_red_tag);
            baseViewHolder.getView(R.id.tv_cert_tag).setVisibility(View.VISIBLE);
        } else if (certBean.getStatus() == STATUS_TWO) {
            //失效
            baseViewHolder.setText(R.id.tv_cert_tag, R.string.cert_invailid);
            baseViewHolder.setBackgroundResource(R.id.tv_cert_tag, R.drawable.bg_cert_gray_tag);
            baseViewHolder.getView(R.id.tv_cert_tag).setVisibility(View.VISIBLE);
        } else if (certBean.getStatus() == STATUS_THREE) {
            //吊销
            baseViewHolder.setText(R.id.tv_cert_tag, R.string.cert_run_out);
            baseViewHolder.setBackgroundResource(R.id.tv_cert_tag, R.drawable.bg_cert_gray_tag);
            baseViewHolder.getView(R.id.tv_cert_tag).setVisibility(View.VISIBLE);
        } else {
            baseViewHolder.getView(R.id.tv_cert_tag).setVisibility(View.GONE);
        }
        TextView tvReason = baseViewHolder.getView(R.id.tv_reason);
        // The reason line is shown only for revoked certificates that carry a non-empty reason.
        if (certBean.getStatus() == STATUS_THREE && !TextUtils.isEmpty(certBean.getRevokeReason())) {
            tvReason.setVisibility(View.VISIBLE);
            tvReason.setText(mContext.getResources().getString(R.string.cert_reason, certBean.getRevokeReason()));
        } else {
            tvReason.setVisibility(View.GONE);
        }

        // Only valid and expiring certificates stay clickable with the top overlay hidden.
        // Expired, revoked and unknown statuses show the overlay and disable the row, so its click
        // listener does not fire.
        if (certBean.getStatus() == STATUS_ONE || certBean.getStatus() == STATUS_FOUR) {
            baseViewHolder.getView(R.id.v_top).setVisibility(View.GONE);
            baseViewHolder.getView(R.id.rl_cert).setEnabled(true);
        } else {
            baseViewHolder.getView(R.id.v_top).setVisibility(View.VISIBLE);
            baseViewHolder.getView(R.id.rl_cert).setEnabled(false);
        }
    }
}
