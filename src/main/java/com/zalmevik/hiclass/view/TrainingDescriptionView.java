/*
 * Panel that shows a training's description, goal, audience, credits and credit hours, plus
 * certificate names loaded over the network. The constructor inflates the layout into this view
 * and wires click handling. setData fills the text fields and, while no certificates are held,
 * requests them; the callback stores the result in mCertificates and calls showCerts to show or
 * hide the certificate row. Taps on the outer layout or the close icon hide the whole panel.
 */
package com.zalmevik.hiclass.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.TrainingCertificateResult;
import com.zalmevik.hiclass.model.TrainingDetailResult;
import com.zalmevik.hiclass.util.ExamUtil;
import com.zalmevik.hiclass.util.RequestUtil;

import java.util.ArrayList;
import java.util.List;

public class TrainingDescriptionView extends LinearLayout implements View.OnClickListener {
    private LinearLayout mLlTrainingDescription;
    private CardView mCvTrainingDescription;
    private ImageView mIvClose;

    private ExpandableTextView mExpandTextView;
    private TextView mTvGoal;
    private TextView mTvTarget;
    private TextView mTvCredit;
    private TextView mTvCreditHours;
    private LinearLayout mLlCreditCertificate;
    private TextView mTvCreditCertificate;

    /**
     * Holds certificates from the last successful request; while it is empty, each setData call
     * requests them again.
     */
    private List<TrainingCertificateResult.Certificate> mCertificates = new ArrayList<>();

    public TrainingDescriptionView(@NonNull Context context) {
        this(context, null);
    }

    public TrainingDescriptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrainingDescriptionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_training_description, this);
        mLlTrainingDescription = findViewById(R.id.ll_training_description);
        mCvTrainingDescription = findViewById(R.id.cv_training_description);
        mIvClose = findViewById(R.id.iv_close);
        mExpandTextView = findViewById(R.id.expand_text_view);
        mTvGoal = findViewById(R.id.tv_goal);
        mTvTarget = findViewById(R.id.tv_object);
        mTvCredit = findViewById(R.id.tv_credit);
        mTvCreditHours = findViewById(R.id.tv_credit_hours);
        mLlCreditCertificate = findViewById(R.id.ll_credit_certificate);
        mTvCreditCertificate = findViewById(R.id.tv_credit_certificate);
        mLlTrainingDescription.setOnClickListener(this);
        // The card also gets this listener, but its id matches no branch in onClick, so tapping it
        // does nothing here.
        mCvTrainingDescription.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
    }

    public void setData(TrainingDetailResult.Data data) {
        if (data == null) {
            return;
        }
        // Empty or null text falls back to the none_for_now string.
        mExpandTextView.setText(TextUtils.isEmpty(data.getTrainComment()) ? getContext().getString(R.string.none_for_now) : data.getTrainComment());
        mTvGoal.setText(TextUtils.isEmpty(data.getTrainGoal()) ? getContext().getString(R.string.none_for_now) : data.getTrainGoal());
        mTvTarget.setText(TextUtils.isEmpty(data.getTrainAudience()) ? getContext().getString(R.string.none_for_now) : data.getTrainAudience());
        // Credit is formatted by ExamUtil.getScoreString into score_s, while credit hours fill
        // score_time_d directly.
        mTvCredit.setText(getContext().getString(R.string.score_s, ExamUtil.getScoreString(data.getTotalCredit())));
        mTvCreditHours.setText(getContext().getString(R.string.score_time_d, data.getTotalCreditHours()));

        // Once a request has returned a non-empty list, later setData calls keep those
        // certificates and send no new request, even for another train id. The context must be an
        // Activity for the cast in the call.
        if (mCertificates.isEmpty()) {
            // 获取认证列表
            RequestUtil.getInstance().getTrainingCertificates((Activity) getContext(), data.getTrainId(), new RequestUtil.RequestCallback<List<TrainingCertificateResult.Certificate>>() {
                @Override
                public void success(List<TrainingCertificateResult.Certificate> data) {
                    mCertificates.clear();
                    mCertificates.addAll(data);
                    showCerts();
                }

                @Override
                public void fail(int code, String error) {
                    // On failure the list is shown as it stands, which hides the row while it is
                    // still empty.
                    showCerts();
                }
            });
        }
    }

    private void showCerts() {
        if (mCertificates.isEmpty()) {
            mLlCreditCertificate.setVisibility(GONE);
        } else {
            mLlCreditCertificate.setVisibility(VISIBLE);
            // Names are joined with line breaks between them, so certificates A and B give A, a
            // break, then B, with no trailing break.
            StringBuilder certs = new StringBuilder();
            for (TrainingCertificateResult.Certificate certificate : mCertificates) {
                if (certs.length() > 0) {
                    certs.append("\n");
                }
                certs.append(certificate.getName());
            }
            mTvCreditCertificate.setText(certs.toString());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_training_description) {
            // Only hides this view; it stays in the hierarchy and can be shown again with
            // setVisibility.
            setVisibility(GONE);
        } else if (id == R.id.iv_close) {
            setVisibility(GONE);
        }
    }
}
