/*
 * Shows a position's duty, its requirements text, the required and earned study credits, and a
 * grid of certificates. Views are found in onCreateView; refreshView then fills the text fields
 * from a JobRequireDataModel, and getCertificatesData loads certificates into mList, the list the
 * grid's adapter reads. The requirements text is cut to three lines when it is longer than that,
 * and the mCbMore checkbox switches it between three lines and full height through
 * onCheckedChanged. Both public entry points check for views that have not been found yet before
 * using them.
 */
package com.zalmevik.hiclass.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.CertificateListAdapter;
import com.zalmevik.hiclass.model.CertificatesDataModel;
import com.zalmevik.hiclass.model.JobRequireDataModel;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.view.ShowAllGridView;

import java.util.ArrayList;
import java.util.List;

public class JobRequireFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    public static final double VALUE_0 = 0;
    public static final int VALUE_3 = 3;
    public static final String CUSTOMERID = "customerId";

    private TextView mTvPositionStatement;
    private TextView mTvCreditsRequiredAutonomicLearning;
    private TextView mTvReceivedCreditAutonomicLearning;
    private TextView mTvCreditsRequiredAssignedLearnning;
    private TextView mTvReceivedCreditAssignedLearnning;
    private ShowAllGridView mSgvCertificateList;
    private CertificateListAdapter mAdapter;
    /**
     * Backing list of the certificate adapter; it is refilled in place so the adapter sees the new
     * items after notifyDataSetChanged.
     */
    private List<CertificatesDataModel.Certificates> mList = new ArrayList<>();
    private TextView mTvText;
    /**
     * Expand/collapse toggle for mTvText; checked means the text is shown in full.
     */
    private CheckBox mCbMore;
    public TextView mTvNodata;
    public ScrollView mScrollview;
    private LinearLayout mCertificateLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_job_require, container, false);
        initLayout(view);
        initData(view);
        initEvent();

        return view;
    }

    private void initLayout(View view) {
        mTvPositionStatement = view.findViewById(R.id.tv_position_statement);
        mTvCreditsRequiredAutonomicLearning = view.findViewById(R.id.tv_credits_required_autonomic_learning);
        mTvReceivedCreditAutonomicLearning = view.findViewById(R.id.tv_received_credit_autonomic_learning);
        mTvCreditsRequiredAssignedLearnning = view.findViewById(R.id.tv_credits_required_assigned_learnning);
        mTvReceivedCreditAssignedLearnning = view.findViewById(R.id.tv_received_credit_assigned_learnning);
        mScrollview = view.findViewById(R.id.scrollview);
        mSgvCertificateList = view.findViewById(R.id.sgv_certificate_list);
        mCertificateLayout = view.findViewById(R.id.ll_certificates_list_layout);
        mTvNodata = view.findViewById(R.id.tv_nodata);
        mTvText = view.findViewById(R.id.tv_text);
        mCbMore = view.findViewById(R.id.cb_more);
    }

    private void initData(View view) {
        // When the Activity is already finishing the adapter is not created and mAdapter stays
        // null; getCertificatesData checks for that before notifying.
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }

        mAdapter = new CertificateListAdapter(mList, getActivity());
        mSgvCertificateList.setAdapter(mAdapter);
    }

    private void initEvent() {
        mCbMore.setOnCheckedChangeListener(this);
        mSgvCertificateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CertificatesDataModel.Certificates certificates = mList.get(position);
                if (certificates == null) {
                    return;
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows every line and labels the toggle to collapse; unchecked limits the text to
        // three lines and labels it to expand.
        if (isChecked) {
            mTvText.setMaxLines(Integer.MAX_VALUE);
            mCbMore.setText(getResources().getString(R.string.pack_up));
        } else {
            mTvText.setMaxLines(VALUE_3);
            mCbMore.setText(getResources().getString(R.string.expand));
        }
    }

    public void refreshView(JobRequireDataModel model) {
        // A null model, or one without data, swaps the content for the no-data text.
        if (model == null || model.getData() == null) {
            // The null check covers calls made before onCreateView has found the views.
            if (mTvNodata != null) {
                mTvNodata.setVisibility(View.VISIBLE);
                mScrollview.setVisibility(View.GONE);
            }
            return;
        }
        // mTvPositionStatement serves as the sign that the views exist, since all of them are
        // found in the same initLayout call.
        if (mTvPositionStatement != null) {
            mTvNodata.setVisibility(View.GONE);
            mScrollview.setVisibility(View.VISIBLE);
            JobRequireDataModel.Data data = model.getData();
            String duty = data.getDuty();
            String demand = data.getDemand();
            double selfStudyCredit = data.getSelfStudyCredit();
            double mySelfStudyCredit = data.getMySelfStudyCredit();
            double assignStudyCredit = data.getAssignStudyCredit();
            double myAssignStudyCredit = data.getMyAssignStudyCredit();
            mTvPositionStatement.setText(TextUtils.isEmpty(duty) ? "" : duty);
            mTvText.setText(TextUtils.isEmpty(demand) ? "" : demand);
            // Each credit value is a double joined with the credit suffix, so a value of 12 is
            // shown as "12.0" followed by that string.
            mTvCreditsRequiredAutonomicLearning.setText(selfStudyCredit + getResources().getString(R.string.credit));
            mTvReceivedCreditAutonomicLearning.setText(mySelfStudyCredit + getResources().getString(R.string.credit));
            mTvCreditsRequiredAssignedLearnning.setText(assignStudyCredit + getResources().getString(R.string.credit));
            mTvReceivedCreditAssignedLearnning.setText(myAssignStudyCredit + getResources().getString(R.string.credit));
            // Runs after the new demand text is set, so the line count measured on the next layout
            // belongs to that text.
            setMoreText();
        }
    }

    private void setMoreText() {
        // getLineCount is only meaningful after layout, so the check waits for the next global
        // layout pass.
        mTvText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the check runs once per setMoreText call instead of on every
                // later layout.
                mTvText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Text longer than three lines gets the toggle and keeps its current expanded or
                // collapsed state; shorter text hides the toggle and is never clipped. For
                // example, a five-line requirement with the box unchecked shows three lines and
                // the expand label.
                if (mTvText.getLineCount() > VALUE_3) {
                    mCbMore.setVisibility(View.VISIBLE);
                    mTvText.setMaxLines(mCbMore.isChecked() ? Integer.MAX_VALUE : VALUE_3);
                } else {
                    mCbMore.setVisibility(View.GONE);
                    mTvText.setMaxLines(Integer.MAX_VALUE);
                }
            }
        });

        // The label is set right away, not in the listener, to match the checkbox state carried
        // over from earlier calls.
        if (mCbMore.isChecked()) {
            mCbMore.setText(getResources().getString(R.string.pack_up));
        } else {
            mCbMore.setText(getResources().getString(R.string.expand));
        }
    }

    public void getCertificatesData(long customerId) {
        // getContext is cast to Activity, so the fragment must be attached to an Activity for this
        // request.
        RequestUtil.getInstance().getCertificatesData((Activity) getContext(), customerId, new RequestUtil.RequestCallback<CertificatesDataModel>() {
            @Override
            public void success(CertificatesDataModel model) {
                // Responses that arrive after the Activity has begun finishing are ignored.
                if (getActivity() != null && getActivity().isFinishing()) {
                    return;
                }

                // A null model, null data or an empty list hides the whole certificate section;
                // otherwise the section is shown and the contents of mList are replaced with the
                // new certificates.
                if (model != null && model.getData() != null && model.getData().size() > 0) {
                    if (mCertificateLayout != null) {
                        mCertificateLayout.setVisibility(View.VISIBLE);
                    }
                    mList.clear();
                    mList.addAll(model.getData());
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (mCertificateLayout != null) {
                        mCertificateLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void fail(int error, String msg) {
            }
        });
    }
}
