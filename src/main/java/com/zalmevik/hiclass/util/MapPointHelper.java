/*
 * Places map markers. getPosParams turns an item's index within a group into one of thirteen fixed
 * slots, then turns that slot into FrameLayout margins. Each left margin is an offset from mSelf,
 * and each top margin is absolute. Both come from dimension resources, scaled by the width and
 * height ratios given at construction. Those constructor values are the only state, so the result
 * depends only on pos, size and them.
 */
package com.zalmevik.hiclass.util;

import android.content.Context;
import android.widget.FrameLayout;

import com.zalmevik.hiclass.R;

public class MapPointHelper {

    /**
     * Slot ids for the second switch in getPosParams; the first switch assigns the same numbers as
     * bare literals.
     */
    private static final int POINT_ZERO = 0;

    private static final int POINT_ONE = 1;

    private static final int POINT_TWO = 2;

    private static final int POINT_THREE = 3;

    private static final int POINT_FOUR = 4;

    private static final int POINT_FIVE = 5;

    private static final int POINT_SIX = 6;

    private static final int POINT_SEVEN = 7;

    private static final int POINT_EIGHT = 8;

    private static final int POINT_NINE = 9;

    private static final int POINT_TEN = 10;

    private static final int POINT_ELEVEN = 11;

    private static final int POINT_TWELVE = 12;

    /**
     * Used only to resolve dimension resources into pixels.
     */
    private Context mContext;

    //左边标记位置
    private int mSelf;

    /**
     * Scale for every horizontal offset from mSelf.
     */
    private float mWeiRat;
    /**
     * Scale for every top margin.
     */
    private float mHeiRat;

    public MapPointHelper(Context context,int self,float weiRat,float heiRat) {
        mContext = context;
        mSelf = self;
        mWeiRat = weiRat;
        mHeiRat = heiRat;
    }

    /**
     * pos is the item's index within a group of size items. Size 1 always gives slot 0. For sizes
     * 2 to 9, index 0 and any index not listed also give slot 0. Example: size 4, pos 2 gives slot
     * 5, so leftMargin is mSelf minus the scaled webdemen_201 and topMargin is the scaled
     * webdemen_323.
     */
    public FrameLayout.LayoutParams getPosParams(int pos, int size){
        // Map the index within a group of the given size to a fixed point on the map;
        // unmatched indexes fall back to POINT_ZERO
        int point = POINT_ZERO;
        switch (size) {
            case 1:
                break;
            case 2:
                if (pos == 1) {
                    point = 6;
                }
                break;
            case 3:
                if (pos == 1) {
                    point = 4;
                } else if (pos == 2) {
                    point = 8;
                }
                break;
            case 4:
                if (pos == 1) {
                    point = 3;
                } else if (pos == 2) {
                    point = 5;
                } else if (pos == 3) {
                    point = 8;
                }
                break;
            // After index 0 in slot 0, size 5 fills slots 12 down to 9 in order.
            case 5:
                if (pos == 1) {
                    point = 12;
                } else if (pos == 2) {
                    point = 11;
                } else if (pos == 3) {
                    point = 10;
                } else if (pos == 4) {
                    point = 9;
                }
                break;
            // Size 6 uses slots 12, 11 and 10 like size 5, then switches to slots 7 and 8 for
            // indexes 4 and 5.
            case 6:
                if (pos == 1) {
                    point = 12;
                } else if (pos == 2) {
                    point = 11;
                } else if (pos == 3) {
                    point = 10;
                } else if (pos == 4) {
                    point = 7;
                } else if (pos == 5) {
                    point = 8;
                }
                break;
            // Size 7 interleaves the two groups: indexes 1 to 6 go to slots 1, 12, 3, 11, 10 and
            // 9.
            case 7:
                if (pos == 1) {
                    point = 1;
                } else if (pos == 2) {
                    point = 12;
                } else if (pos == 3) {
                    point = 3;
                } else if (pos == 4) {
                    point = 11;
                } else if (pos == 5) {
                    point = 10;
                } else if (pos == 6) {
                    point = 9;
                }
                break;
            // Sizes 8 and 9 send index n to slot n. Size 8 skips slot 7, so its index 7 lands on
            // slot 8.
            case 8:
                if (pos == 1) {
                    point = 1;
                } else if (pos == 2) {
                    point = 2;
                } else if (pos == 3) {
                    point = 3;
                } else if (pos == 4) {
                    point = 4;
                } else if (pos == 5) {
                    point = 5;
                } else if (pos == 6) {
                    point = 6;
                } else if (pos == 7) {
                    point = 8;
                }
                break;
            case 9:
                if (pos == 1) {
                    point = 1;
                } else if (pos == 2) {
                    point = 2;
                } else if (pos == 3) {
                    point = 3;
                } else if (pos == 4) {
                    point = 4;
                } else if (pos == 5) {
                    point = 5;
                } else if (pos == 6) {
                    point = 6;
                } else if (pos == 7) {
                    point = 7;
                } else if (pos == 8) {
                    point = 8;
                }
                break;
            // Any size outside 1 to 9, including 0 or a negative size, uses pos itself as the
            // slot. Only pos 0 to 12 then yields params.
            default:
                point = pos;
                break;

        }

        // Both sizes wrap content, so only the margins position the marker.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Slots 9 to 12 use their own column offsets, webdemen_5 and webdemen_121. Slots 10, 11
        // and 12 reuse the top margins of slots 6, 4 and 2.
        switch (point) {
            case POINT_ZERO:
                params.leftMargin = mSelf - renderResouseWidDp(R.dimen.webdemen_60);
                params.topMargin = renderResouseHeiDp(R.dimen.webdemen_588);
                return params;
            case POINT_ONE:
                params.leftMargin = mSelf - renderResouseWidDp(R.dimen.webdemen_201);
                params.topMargin = renderResouseHeiDp(R.dimen.webdemen_535);
                return params;
            case POINT_TWO:
                params.leftMargin = mSelf - renderResouseWidDp(R.dimen.webdemen_60);
                params.topMargin = renderResouseHeiDp(R.dimen.webdemen_483);
                return params;
            case POINT_THREE:
                params.leftMargin = mSelf + renderResouseWidDp(R.dimen.webdemen_80);
                params.topMargin = renderResouseHeiDp(R.dimen.webdemen_431);
                return params;
            case POINT_FOUR:
                params.leftMargin = mSelf - renderResouseWidDp(R.dimen.webdemen_60);
                params.topMargin = renderResouseHeiDp(R.dimen.webdemen_378);
                return params;
            case POINT_FIVE:
                params.leftMargin = mSelf - renderResouseWidDp(R.dimen.webdemen_201);
                params.topMargin = renderResouseHeiDp(R.dimen.webdemen_323);
                return params;
            case POINT_SIX:
                params.leftMargin = mSelf - renderResouseWidDp(R.dimen.webdemen_60);
                params.topMargin = renderResouseHeiDp(R.dimen.webdemen_273);
                return params;
            case POINT_SEVEN:
                params.leftMargin = mSelf + renderResouseWidDp(R.dimen.webdemen_80);
                params.topMargin = renderResouseHeiDp(R.dimen.webdemen_220);
                return params;
            case POINT_EIGHT:
                params.leftMargin = mSelf - renderResouseWidDp(R.dimen.webdemen_60);
                params.topMargin = renderResouseHeiDp(R.dimen.webdemen_137);
                return params;
            case POINT_NINE:
                params.leftMargin = mSelf - renderResouseWidDp(R.dimen.webdemen_5);
                params.topMargin = renderResouseHeiDp(R.dimen.webdemen_167);
                return params;
            case POINT_TEN:
                params.leftMargin = mSelf - renderResouseWidDp(R.dimen.webdemen_121);
                params.topMargin = renderResouseHeiDp(R.dimen.webdemen_273);
                return params;
            case POINT_ELEVEN:
                params.leftMargin = mSelf - renderResouseWidDp(R.dimen.webdemen_5);
                params.topMargin = renderResouseHeiDp(R.dimen.webdemen_378);
                return params;
            case POINT_TWELVE:
                params.leftMargin = mSelf - renderResouseWidDp(R.dimen.webdemen_121);
                params.topMargin = renderResouseHeiDp(R.dimen.webdemen_483);
                return params;

            default:
                break;
        }
        // Reached only for a slot outside 0 to 12, which only the default size branch can produce;
        // callers then receive null.
        return null;
    }

    /**
     * Reads the dimension in pixels, scales it by the height ratio and truncates toward zero.
     * Example: 101 px with a ratio of 0.5 gives 50.5, stored as 50.
     */
    private int renderResouseHeiDp(int resultId){
        return (int) (mContext.getResources().getDimensionPixelSize(resultId) * mHeiRat);
    }

	/**
	 * The same conversion as the height variant, but scaled by the width ratio; every left offset
	 * uses it.
	 */
	private int renderResouseWidDp(int resultId){
        return (int) (mContext.getResources().getDimensionPixelSize(resultId) * mWeiRat);
    }
}
