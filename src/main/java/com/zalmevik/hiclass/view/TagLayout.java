/*
 * Lays out child views left to right in rows, starting a new row when the next child would pass
 * the measured width, like a flow of tags. onMeasure measures every child, computes each child's
 * rectangle, stores it in children and then sets its own size. onLayout then places each child by
 * index from that list, so a measure pass must run after the children change and before layout.
 * addInstructorTag and addSearchTag replace all children with styled TextView tags built from a
 * list, and adding views triggers the next measure and layout.
 */
package com.zalmevik.hiclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.InstructorInfoResult;

import java.util.ArrayList;
import java.util.List;

public class TagLayout extends ViewGroup {
    /**
     * One rectangle per child, in child order, as {left, top, right, bottom} relative to this
     * view; onMeasure rebuilds it and onLayout reads it.
     */
    private List<int[]> children = new ArrayList<>();
    /**
     * Height of the rows from the last measure pass, returned by getTotalHeight; it can differ
     * from the measured height when the height spec is EXACTLY.
     */
    private int totalHeight;

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Swaps in a new, empty rectangle list; the next onMeasure fills it again.
     */
    public void initView() {
        children = new ArrayList<>();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default ViewGroup measure sets getMeasuredWidth() to the width spec's size under
        // both EXACTLY and AT_MOST, and the wrap test below uses that as the row limit.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // positions are recomputed on every measure pass
        children.clear();
        int count = getChildCount();
        int maxWidth = 0;
        int totalHeight = 0;
        int sumHeight = 0;
        int sumWidth = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Every child must carry LinearLayout.LayoutParams, as the add methods give; any other
            // params type throws ClassCastException here.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
            if (i == 0) {
                // The first row's height comes from the first child, margins included.
                totalHeight = layoutParams.topMargin + child.getMeasuredHeight() + layoutParams.bottomMargin;
            }
            // A row only wraps if it already holds something, so a child wider than the view is
            // placed on the current row rather than after an empty one. Example with width 300,
            // tags 100 wide, left margin 0 and right margin 8: the first two sit at x 0 and 108,
            // leaving sumWidth at 216; the third needs 216 + 108 = 324 > 300, so it starts a new
            // row at x 0.
            if (sumWidth > 0 && sumWidth + child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin > getMeasuredWidth()) { // 换行
                // The new row's height is taken from the child that starts it; sumHeight becomes
                // the top of the new row and totalHeight grows by the same amount.
                sumHeight += layoutParams.topMargin + child.getMeasuredHeight() + layoutParams.bottomMargin;
                totalHeight += layoutParams.topMargin + child.getMeasuredHeight() + layoutParams.bottomMargin;
                sumWidth = 0;
            }
            children.add(new int[]{sumWidth + layoutParams.leftMargin, sumHeight + layoutParams.topMargin, sumWidth + layoutParams.leftMargin + child.getMeasuredWidth(), sumHeight + layoutParams.topMargin + child.getMeasuredHeight()});
            // Moves the cursor past the child and both side margins; maxWidth keeps the widest row
            // for width specs that are not EXACTLY.
            sumWidth += layoutParams.leftMargin + child.getMeasuredWidth() + layoutParams.rightMargin;
            if (sumWidth > maxWidth) {
                maxWidth = sumWidth;
            }
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int measuredHeight = totalHeight;
        // An exact height spec wins; otherwise the view is as tall as its rows, even under
        // AT_MOST.
        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            maxWidth = widthSize;
        }
        this.totalHeight = totalHeight;
        setMeasuredDimension(maxWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int[] position = children.get(i);
            // Needs one stored rectangle per current child, which only a measure pass since the
            // last child change provides.
            child.layout(position[0], position[1], position[2], position[3]);
        }
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    public void addInstructorTag(List<InstructorInfoResult.Tag> tagList) {
        // A null list leaves the current tags in place, while an empty list clears them all.
        if (tagList == null) {
            return;
        }
        removeAllViews();
        children.clear();
        totalHeight = 0;
        invalidate();
        for (int i = 0; i < tagList.size(); i++) {
            TextView textView = new TextView(getContext());
            textView.setText(tagList.get(i).getTagName());
            // The size is applied in pixels because getDimension already converts the dimension
            // resource to pixels.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.webdemen_14));
            textView.setTextColor(getResources().getColor(R.color.color_333333));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Left and top margins use webdemen_0 and right and bottom use webdemen_8, so the
            // spacing between tags comes from the right and bottom margins that onMeasure adds.
            params.setMargins(getResources().getDimensionPixelOffset(R.dimen.webdemen_0),
                    getResources().getDimensionPixelOffset(R.dimen.webdemen_0),
                    getResources().getDimensionPixelOffset(R.dimen.webdemen_8),
                    getResources().getDimensionPixelOffset(R.dimen.webdemen_8));
            textView.setLayoutParams(params);
            textView.setPadding(getResources().getDimensionPixelOffset(R.dimen.webdemen_16),
                    getResources().getDimensionPixelOffset(R.dimen.webdemen_6),
                    getResources().getDimensionPixelOffset(R.dimen.webdemen_16),
                    getResources().getDimensionPixelOffset(R.dimen.webdemen_6));
            textView.setBackgroundResource(R.drawable.shape_tag_text_bg);
            addView(textView);
        }
    }

    /**
     * Builds tags the same way as addInstructorTag, but from plain strings and with the search-tag
     * background.
     */
    public void addSearchTag(List<String> tagList) {
        if (tagList == null) {
            return;
        }
        removeAllViews();
        children.clear();
        totalHeight = 0;
        invalidate();
        for (int i = 0; i < tagList.size(); i++) {
            TextView textView = new TextView(getContext());
            textView.setText(tagList.get(i));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.webdemen_14));
            textView.setTextColor(getResources().getColor(R.color.color_333333));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(getResources().getDimensionPixelOffset(R.dimen.webdemen_0),
                    getResources().getDimensionPixelOffset(R.dimen.webdemen_0),
                    getResources().getDimensionPixelOffset(R.dimen.webdemen_8),
                    getResources().getDimensionPixelOffset(R.dimen.webdemen_8));
            textView.setLayoutParams(params);
            textView.setPadding(getResources().getDimensionPixelOffset(R.dimen.webdemen_16),
                    getResources().getDimensionPixelOffset(R.dimen.webdemen_6),
                    getResources().getDimensionPixelOffset(R.dimen.webdemen_16),
                    getResources().getDimensionPixelOffset(R.dimen.webdemen_6));
            textView.setBackgroundResource(R.drawable.shape_search_tag_text_bg);
            addView(textView);
        }
    }
}
