/*
 * A vertical pair of views: the text and a toggle under it. applyState sets both from mCollapsed
 * and from the text's current layout, and runs after every change: construction, new text, a tap
 * on the toggle, and once more after the next layout pass.
 */
package com.zalmevik.hiclass.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevik.hiclass.R;

/**
 * Text that shows at most MAX_COLLAPSED_LINES lines and a toggle below it to expand or fold it
 * again. The toggle appears only when the text is longer than that.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    private static final int MAX_COLLAPSED_LINES = 3;
    private final TextView mTvContent;
    private final TextView mTvToggle;
    private boolean mCollapsed = true;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTvContent = new TextView(context);
        mTvToggle = new TextView(context);
        mTvToggle.setTextColor(getResources().getColor(R.color.color_00BED7));
        mTvToggle.setOnClickListener(this);
        addView(mTvContent);
        addView(mTvToggle);
        applyState();
    }

    /**
     * New text always starts collapsed.
     */
    public void setText(CharSequence text) {
        mCollapsed = true;
        mTvContent.setText(text);
        applyState();
        // The line count is known only after layout.
        mTvContent.post(this::applyState);
    }

    @Override
    public void onClick(View v) {
        mCollapsed = !mCollapsed;
        applyState();
    }

    private void applyState() {
        mTvContent.setMaxLines(mCollapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
        mTvContent.setEllipsize(mCollapsed ? TextUtils.TruncateAt.END : null);
        // Long means more lines than the limit, or the last shown line cut by an ellipsis; before
        // the first layout the text counts as short. Example: five lines capped at 3 show 3 lines
        // ending in an ellipsis, so the toggle appears.
        boolean longText = mTvContent.getLayout() != null
                && (mTvContent.getLineCount() > MAX_COLLAPSED_LINES
                || mTvContent.getLayout().getEllipsisCount(mTvContent.getLineCount() - 1) > 0);
        // Expanded text keeps the toggle visible so it can be folded again.
        mTvToggle.setVisibility(longText || !mCollapsed ? VISIBLE : GONE);
        mTvToggle.setText(mCollapsed ? R.string.expand : R.string.pack_up);
    }
}
