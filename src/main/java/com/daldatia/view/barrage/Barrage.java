/*
 * Holds one barrage item's styled text, a flag for drawing a border, and a background colour
 * value. getColor maps a palette index from 0 to 4 to one of five colour resource ids.
 */
package com.daldatia.view.barrage;

import android.text.SpannableStringBuilder;

import com.daldatia.R;

/**
 * 内容类
 */

public class Barrage {

    private SpannableStringBuilder mContent;

    /**
     * Palette of colour resource ids read by getColor; index 0 is white.
     */
    private int[] mColor = {R.color.white,
            R.color.barrage_color1,
            R.color.barrage_color2,
            R.color.barrage_color3,
            R.color.barrage_color4
    };

    private boolean showBorder;

    /**
     * Background colour value, set to -1 by every constructor that does not take one.
     */
    private int mBackGroundColor;

    private Barrage(SpannableStringBuilder content, int index, boolean showBorder, int backGroundColor) {
        mContent = content;
        this.showBorder = showBorder;
        mBackGroundColor = backGroundColor;
    }

    public Barrage(SpannableStringBuilder spannableStringBuilder) {
        this(spannableStringBuilder, R.color.white, false, -1);
    }

    public Barrage(SpannableStringBuilder spannableStringBuilder, int index) {
        this(spannableStringBuilder, index, false, -1);
    }

    public Barrage(SpannableStringBuilder spannableStringBuilder, boolean showBorder) {
        this(spannableStringBuilder, R.color.white, showBorder, -1);
    }

    public Barrage(SpannableStringBuilder spannableStringBuilder, int index, int backGroundColor) {
        this(spannableStringBuilder, index, false, backGroundColor);
    }

    public boolean isShowBorder() {
        return showBorder;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public SpannableStringBuilder getContent() {
        return mContent;
    }

    public void setContent(SpannableStringBuilder content) {
        mContent = content;
    }

    /**
     * Returns the resource id for index 0 to 4, and 0 for any other index, so an out-of-range
     * index yields 0 instead of throwing.
     */
    public int getColor(int index) {
        if (index < mColor.length && index >= 0) {
            return mColor[index];
        } else {
            return 0;
        }
    }

    public int getBackGroundColor() {
        return mBackGroundColor;
    }

    public void setBackGroundColor(int backGroundColor) {
        mBackGroundColor = backGroundColor;
    }
}
