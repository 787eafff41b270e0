/*
 * Full-screen overlay that inflates its own layout into this LinearLayout and shows course
 * knowledge details in an embedded KnowledgeInfoView. setData forwards the data straight to that
 * inner view. Tapping the outer backdrop or the close icon hides the whole overlay by setting it
 * to GONE.
 */
package com.zalmevik.hiclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.CourseDetailModel;

public class KnowledgeInfoFullScreenView extends LinearLayout implements View.OnClickListener {

    private LinearLayout mLlKnowledgeInfo;

    private CardView mCvKnowledgeInfo;
    private ImageView mIvClose;
    private NestedScrollView mNsvContent;
    private KnowledgeInfoView mKivContent;

    private boolean mAnimating = false;
    private CourseDetailModel.Data mData = null;

    public KnowledgeInfoFullScreenView(Context context) {
        this(context, null);
    }

    public KnowledgeInfoFullScreenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KnowledgeInfoFullScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_knowledge_info_fullscreen, this);

        mLlKnowledgeInfo = findViewById(R.id.ll_knowledge_info);

        mCvKnowledgeInfo = findViewById(R.id.cv_knowledge_info);
        mIvClose = findViewById(R.id.iv_close);
        mNsvContent = findViewById(R.id.nsv_content);
        mKivContent = findViewById(R.id.kiv_content);

        mLlKnowledgeInfo.setOnClickListener(this);

        // The card gets a listener but has no case in onClick, so a tap on it is consumed there
        // and does not reach the backdrop, which would close the overlay.
        mCvKnowledgeInfo.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
    }

    public void setData(CourseDetailModel.Data data) {
        mKivContent.setData(data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_knowledge_info:
            case R.id.iv_close:
                // GONE rather than INVISIBLE, so the hidden overlay also stops taking up layout
                // space.
                setVisibility(GONE);
                break;
        }
    }
}
