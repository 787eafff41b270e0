/*
 * Confirms submission of a job answer and posts it through RequestUtil. The constructor stores the
 * work id, job id, text, review flag and attachments, and onCreate picks the message from the
 * review flag. A confirm click filters the attachments, disables the confirm button and calls
 * postJobSave. On success it shows a toast, dismisses the dialog and notifies the
 * SaveSuccessListener. On failure it shows a toast and re-enables the button so the user can try
 * again.
 */
package com.zalmevik.hiclass.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.AttachModel;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hitv.logging.HiLog;

import java.util.List;

public class JobSummitDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Button mConfirmButton;
    private Button mCancelButton;
    private SaveSuccessListener mListener;
    private TextView mSubmitWarning;
    /**
     * Review flag value that selects the needs-review message; any other value selects the
     * no-review message.
     */
    private static final int JOB_NEED_REVIEW = 1;

    private long mWorkId;
    private long mJobId;
    private AttachModel mAttachModel;

    private int mReviewFlag;
    private String mJobText;

    public JobSummitDialog(@NonNull Context context, long mWorkId, long mJobId, String jobText, int reviewFlag, AttachModel mAttachModel, SaveSuccessListener listener) {
        super(context);
        this.mContext = context;
        this.mWorkId = mWorkId;
        this.mJobId = mJobId;
        this.mAttachModel = mAttachModel;

        this.mReviewFlag = reviewFlag;
        this.mJobText = jobText;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_summit_confirm);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mConfirmButton = findViewById(R.id.btn_confirm);
        mCancelButton = findViewById(R.id.btn_cancel);
        mSubmitWarning = findViewById(R.id.tv_dialog_content);
        String summitTips;
        if(mReviewFlag == JOB_NEED_REVIEW){
            summitTips = mContext.getString(R.string.job_need_review);
        } else {
            summitTips = mContext.getString(R.string.job_no_review);
        }

        mSubmitWarning.setText(summitTips);
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        HiLog.d("JobSummitDialog dialog show");
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mCancelButton)) {
            dismiss();
        } else if (v.equals(mConfirmButton)) {
            String text = mJobText;
            long workId = mWorkId;
            long jobId = mJobId;
            // The filter works on mAttachModel itself, calling its setter and returning the same
            // object rather than a new one.
            AttachModel attachModel = filterWithoutUrlCommit(mAttachModel);
            // Disabled before the request so repeated taps cannot send the job again while the
            // call is pending; the fail callback re-enables it.
            mConfirmButton.setEnabled(false);

            RequestUtil.getInstance().postJobSave(null, jobId, workId, text, attachModel, new RequestUtil.RequestCallback<Integer>() {
                @Override
                public void success(Integer integer) {
                    Toast.makeText(mContext, mContext.getString(R.string.summit_success), Toast.LENGTH_SHORT).show();
                    dismiss();
                    // The listener receives the confirm button only after the dialog has been
                    // dismissed.
                    mListener.onClick(mConfirmButton);
                }

                @Override
                public void fail(int code, String msg) {
                    Toast.makeText(mContext, mContext.getString(R.string.success_failed), Toast.LENGTH_SHORT).show();
                    mConfirmButton.setEnabled(true);
                }
            });
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        HiLog.d("JobSummitDialog dialog dismiss");
    }

    /**
     * filter all attachments which have not been commited ,the url should begin with http or https
     */
    public AttachModel filterWithoutUrlCommit(AttachModel model) {
        // Walks the list from the end so that removing index i does not shift the items still to
        // be visited.
        List<AttachModel.Attachments> attachmentsList = model.getAttachmentsList();
        if (attachmentsList != null && attachmentsList.size() > 0) {
            for (int i = attachmentsList.size() - 1; i >= 0; i--) {
                AttachModel.Attachments a = attachmentsList.get(i);
                // An entry is dropped only when its URL is non-empty and does not start with http;
                // entries with empty or null URLs are kept. For example, a path such as
                // /sdcard/a.jpg is removed, while a URL beginning with https stays.
                if (!TextUtils.isEmpty(a.getUrl()) && !a.getUrl().startsWith("https") && !a.getUrl().startsWith("http")) {
                    attachmentsList.remove(i);
                }
            }
        }
        // Also runs when the list is null or empty, writing that value back unchanged.
        model.setAttachmentsList(attachmentsList);
        return model;
    }

    public interface SaveSuccessListener {
        void onClick(View v);
    }
}
