/*
 * A vertical layout of a tab row over a body frame; the body stacks the content frame and, above
 * it, a dimming frame that holds the menu container. setMenuAdapter asks the adapter for one view
 * per menu, adds them all hidden and adds a tab for each; open shows one view and the dimming
 * frame, close hides the frame. mOpenPosition links the two: the tab handlers compare against it
 * to choose between open and close.
 */
package com.zalmevik.hiclass.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.DropMenuAdapter;

/**
 * Filter bar over a content view: a row of tabs (one per menu of the adapter); tapping a tab
 * opens that menu's view below the bar over a dimmed content, tapping it again or the dimmed
 * area closes it.
 */
public class DropDownMenu extends LinearLayout {
    public FixedTabIndicator mFilterTabsIndicator;
    private final FrameLayout mContentFrame;
    private final FrameLayout mMenuFrame;
    private final FrameLayout mMenuContainer;
    /**
     * -1 means no menu is open; otherwise it is the index of the open menu.
     */
    private int mOpenPosition = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mFilterTabsIndicator = new FixedTabIndicator(context);
        // Height 0 until setContentView sets it from tabHeightDp.
        addView(mFilterTabsIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        FrameLayout body = new FrameLayout(context);
        // Weight 1 gives the body all the height left below the tab row.
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mContentFrame = new FrameLayout(context);
        body.addView(mContentFrame, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mMenuFrame = new FrameLayout(context);
        // Half-transparent black dims the content behind an open menu.
        mMenuFrame.setBackgroundColor(Color.parseColor("#80000000"));
        mMenuFrame.setVisibility(GONE);
        // Taps on the dimmed area close the menu.
        mMenuFrame.setOnClickListener(v -> close());
        body.addView(mMenuFrame, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mMenuContainer = new FrameLayout(context);
        // Each menu gets the webdemen_290 height at the top of the dimmed frame; the rest of the
        // frame stays dimmed and closes on tap.
        mMenuFrame.addView(mMenuContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.webdemen_290)));
    }

    /**
     * Moves contentView under the tab bar. tabHeightDp 0 hides the bar.
     */
    public void setContentView(View contentView, int tabHeightDp) {
        // A view that already has a parent must be detached first, or addView throws.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        mContentFrame.addView(contentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Converts dp to pixels, cutting off the fraction. Example: 44 dp on a density-2 screen
        // gives 88 px.
        mFilterTabsIndicator.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabHeightDp, getResources().getDisplayMetrics());
        mFilterTabsIndicator.setVisibility(tabHeightDp > 0 ? VISIBLE : GONE);
        requestLayout();
    }

    public void setMenuAdapter(DropMenuAdapter adapter) {
        // Closes first and drops the old tabs and views, so a new adapter starts clean.
        close();
        mFilterTabsIndicator.removeAllViews();
        mMenuContainer.removeAllViews();
        for (int i = 0; i < adapter.getMenuCount(); i++) {
            // Tab i and menu view i are added in the same pass, so their indexes always match.
            View menuView = adapter.getView(i, mMenuContainer);
            menuView.setVisibility(GONE);
            mMenuContainer.addView(menuView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Copied into a final local so the lambda keeps this pass's index.
            final int position = i;
            mFilterTabsIndicator.addTab(adapter.getMenuTitle(i), v -> {
                if (mOpenPosition == position) {
                    close();
                } else {
                    open(position);
                }
            });
        }
    }

    private void open(int position) {
        // Child i of the container is menu i, so only the chosen menu is shown.
        for (int i = 0; i < mMenuContainer.getChildCount(); i++) {
            mMenuContainer.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        mMenuFrame.setVisibility(VISIBLE);
        mOpenPosition = position;
    }

    public void close() {
        mMenuFrame.setVisibility(GONE);
        // Menu views keep their visibility; open sets it again each time.
        mOpenPosition = -1;
    }

    /**
     * Changes a tab's title; a position with no tab is ignored.
     */
    public void setPositionIndicatorText(int position, String text) {
        View tab = mFilterTabsIndicator.getChildAtCurPosVew(position);
        if (tab != null) {
            ((TextView) ((ViewGroup) tab).getChildAt(0)).setText(text);
        }
    }

    /**
     * The tab row; each tab is a cell whose first child is its title.
     */
    public static class FixedTabIndicator extends LinearLayout {

        public FixedTabIndicator(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setBackgroundColor(Color.WHITE);
        }

        /**
         * Each tab has width 0 and weight 1, so all tabs share the row equally: three tabs take a
         * third each.
         */
        void addTab(String title, OnClickListener listener) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setGravity(Gravity.CENTER);
            TextView tv = new TextView(getContext());
            tv.setText(title);
            tv.setTextColor(getResources().getColor(R.color.color_333333));
            tab.addView(tv);
            tab.setOnClickListener(listener);
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }

        /**
         * Returns null for a position outside the tab row, which setPositionIndicatorText checks.
         */
        public View getChildAtCurPosVew(int position) {
            return getChildAt(position);
        }
    }
}
