/*
 * Arranges video views in a centred grid that fills the screen. freeVideoDoLayout stores the
 * screen size and aspect ratio, then reorders the caller's list in place by role. It picks rows
 * and columns from the view count, derives one cell size and the grid margins, and writes each
 * view's RelativeLayout params. Instance fields carry these values between steps, so
 * calculationLayout must run before setLayout.
 */
package com.daldatia.utils;

import android.content.Context;
import android.widget.RelativeLayout;

import gardavex.utils.Tool;

import com.daldatia.view.video.CHVideoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OneToManyFreeLayoutUtil {
    private int mScreenValueWidth;
    private int mScreenValueHeight;
    private int mHeightStatusBar;
    private int videoDivider = 8; // 视频之间的padding
    private int wid_ratio;
    private int hid_ratio;
    private static OneToManyFreeLayoutUtil mInstance;
    /**
     * The same list object the caller passed in, so sorting and layout act on the caller's list.
     */
    private ArrayList<CHVideoView> notMoveVideoItems;
    private int rowNumber = 1; // numberRow 行
    private int columnNumber = 1; // column 列
    private static List<CHVideoView> roomUserList =  Collections.synchronizedList(new ArrayList<CHVideoView>());
    private static List<CHVideoView> items = new ArrayList<>();
    private static List<CHVideoView> lecturer = new ArrayList<>();
    private int videoHeight;
    private int videoWidth;
    private int layoutLeftMargin;
    private int layoutTopMargin;
    private Context mContext;

    public static OneToManyFreeLayoutUtil getInstance() {
        if (mInstance == null) {
            synchronized (OneToManyFreeLayoutUtil.class) {
                if (mInstance == null) {
                    mInstance = new OneToManyFreeLayoutUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * Takes 16 px off each screen dimension, so the grid fits at least 8 px inside every edge.
     * calculationSize and setLayout add the 16 back when centring.
     */
    public void freeVideoDoLayout(ArrayList<CHVideoView> notMoveVideoItems, int mScreenValueWidth, int mScreenValueHeight, int mHeightStatusBar, int wid_ratio, int hid_ratio, Context context) {
        this.notMoveVideoItems = notMoveVideoItems;
        this.mHeightStatusBar = mHeightStatusBar;
        this.mScreenValueWidth = mScreenValueWidth - 16;
        this.mScreenValueHeight = mScreenValueHeight - 16;
        this.wid_ratio = wid_ratio;
        this.hid_ratio = hid_ratio;
        this.mContext = context;
        // 对流重新排序
        getSortPlayingList(this.notMoveVideoItems);
        calculationLayout();
        setLayout();
    }

    // 对用户重新排序
    public static void getSortPlayingList(ArrayList<CHVideoView> playingList) {
        // Splits views by role into role 0, role 5 and all others, using static scratch lists
        // cleared on each call. Each group is sorted with a PeerIDComparator set by setisUp(true).
        // playingList is then rebuilt as role 0 first, role 5 next, then the rest. Null or empty
        // lists are left untouched.
        if (playingList != null && playingList.size() > 0) {
            roomUserList.clear();
            items.clear();
            lecturer.clear();
            for (CHVideoView vf : playingList) {
                if (vf.getRole() == 5){
                    items.add(vf);
                } else if (vf.getRole() == 0) {
                    lecturer.add(vf);
                } else {
                    roomUserList.add(vf);
                }
            }
            PeerIDComparator peerIDComparator = new PeerIDComparator();
            peerIDComparator.setisUp(true);
            Collections.sort(roomUserList, peerIDComparator);
            if (items.size() > 1) {
                Collections.sort(items, peerIDComparator);
            }
            if (lecturer.size() > 0) {
                Collections.sort(lecturer, peerIDComparator);
            }
            if (items.size() > 0) {
                // Inserting at index 0 from the last element backwards keeps each group's sorted
                // order while placing the group ahead of what is already there.
                for (int j = items.size()-1; j >= 0; j--) {
                    roomUserList.add(0, items.get(j));
                }
            }
            if (lecturer.size() > 0) {
                for (int j = lecturer.size()-1; j >= 0; j--) {
                    roomUserList.add(0, lecturer.get(j));
                }
            }
            // Every view went into one of the three groups, and all three were merged here, so a
            // non-empty input always gets its contents replaced.
            if (roomUserList != null && roomUserList.size() > 0) {
                playingList.clear();
                playingList.addAll(roomUserList);
                roomUserList.clear();
            }
        }
    }

    // 满屏的时候重新计算大小
    private void calculationLayout() {
        // View counts map to rows x columns: 1 gives 1x1, 2 gives 1x2, 3-4 give 2x2, 5-6 give 2x3,
        // 7-8 give 2x4, 9 gives 3x3, 10-12 give 3x4, 13-15 give 3x5, 16-18 give 3x6, and 19 or
        // more give 4x7. An empty list matches none of these and keeps the previous counts.
        if (notMoveVideoItems.size() == 1) {  // 1*1

            rowNumber = 1;
            columnNumber = 1;
        } else if (notMoveVideoItems.size() == 2) { // 1*2
            rowNumber = 1;
            columnNumber = 2;
        } else if (notMoveVideoItems.size() > 2 && notMoveVideoItems.size() < 5) { // 2*2
            rowNumber = 2;
            columnNumber = 2;
        } else if (notMoveVideoItems.size() > 4 && notMoveVideoItems.size() < 7) { // 2*3
            rowNumber = 2;
            columnNumber = 3;
        } else if (notMoveVideoItems.size() > 6 && notMoveVideoItems.size() < 9) { // 2*4
            rowNumber = 2;
            columnNumber = 4;
        } else if (notMoveVideoItems.size() > 8 && notMoveVideoItems.size() < 10) { //3*3
            rowNumber = 3;
            columnNumber = 3;
        } else if (notMoveVideoItems.size() > 9 && notMoveVideoItems.size() < 13) {
            rowNumber = 3;
            columnNumber = 4;
        }else if ((notMoveVideoItems.size() > 12) && (notMoveVideoItems.size() < 16)) {
            rowNumber = 3;
            columnNumber = 5;
        } else if ((notMoveVideoItems.size() > 15) && (notMoveVideoItems.size() < 19)) {
            rowNumber = 3;
            columnNumber = 6;
        } else if (notMoveVideoItems.size()  > 18){
            rowNumber = 4;
            columnNumber = 7;
        }
        // On a pad, 13–16 views give 4x4 and 17–20 give 5x4 instead.
        if (Tool.isPad(mContext)) {
            if ((notMoveVideoItems.size() > 12) && (notMoveVideoItems.size() <= 16)) {
                rowNumber = 4;
                columnNumber = 4;
            } else if (notMoveVideoItems.size() > 16 && notMoveVideoItems.size() <= 20) {
                rowNumber = 5;
                columnNumber = 4;
            }
        }
        calculationSize();
    }

    private void setLayout() {
        int size = notMoveVideoItems.size();
        // Three and five views get custom rows. With 3 views on a 2x2 grid, the first is centred
        // alone on the top row. With 5 on a 2x3 grid, two are centred on top and three fill the
        // bottom row from the grid's left margin.
        if (size == 3) {
            // Centres across the full width: a 1280 px screen with 464 px cells gives a left
            // margin of 408.
            doLayout(notMoveVideoItems.get(0), layoutTopMargin, (mScreenValueWidth + 16 - videoWidth) / 2);
            doLayout(notMoveVideoItems.get(1), layoutTopMargin + videoHeight + videoDivider, layoutLeftMargin);
            doLayout(notMoveVideoItems.get(2), layoutTopMargin + videoHeight + videoDivider, layoutLeftMargin + videoWidth + videoDivider);
        } else if (notMoveVideoItems.size() == 5) {
            int offset = (mScreenValueWidth + 16 - videoWidth * 2 - videoDivider) / 2;
            doLayout(notMoveVideoItems.get(0), layoutTopMargin, offset);
            doLayout(notMoveVideoItems.get(1), layoutTopMargin, offset + videoWidth + videoDivider);
            for (int i = 2; i < 5; i++) {
                doLayout(notMoveVideoItems.get(i), layoutTopMargin + videoHeight + videoDivider, layoutLeftMargin + (videoWidth + videoDivider) * (i - 2));
            }
        } else {
            doLayout(0, notMoveVideoItems.size());
        }
    }

    private void doLayout(int start, int size) {
        for (int i = start; i < size; i++) {
            // Converts index i to a row and a 1-based column through position i+1; a remainder of
            // 0 means the last column of the previous row. With 3 columns, i=2 gives row 0, column
            // 3, and i=3 gives row 1, column 1.
            int row = (i + 1) / columnNumber;
            int column = (i + 1) % columnNumber;
            if (column == 0) {
                row -= 1;
                column = columnNumber;
            }
            doLayout(notMoveVideoItems.get(i), layoutTopMargin + (videoHeight + videoDivider) * row, layoutLeftMargin + (videoWidth + videoDivider) * (column - 1));
        }
    }

    private void calculationSize() {
        // Fits by height first and falls back to width. Take a 1280 x 720 screen, which is 1264 x
        // 704 after the border, with a 2x2 grid and a 4:3 ratio. Height is (704-8)/2 = 348 and
        // width is 464. Two cells plus the gap take 936 px, within 1264, so the height fit stands.
        videoHeight = (mScreenValueHeight - (videoDivider * (rowNumber - 1))) / rowNumber;
        videoWidth = videoHeight * wid_ratio/hid_ratio;
        if (videoWidth * columnNumber + videoDivider * (columnNumber - 1) > mScreenValueWidth) {
            videoWidth = (mScreenValueWidth - videoDivider * (columnNumber - 1)) / columnNumber;
            videoHeight = videoWidth * hid_ratio/wid_ratio;
        }
        // In that example, top is (720-696-8)/2 = 8 and left is (1280-928-8)/2 = 172.
        layoutTopMargin = (mScreenValueHeight + 16 - videoHeight * rowNumber - videoDivider * (rowNumber - 1)) / 2;
        layoutLeftMargin = (mScreenValueWidth + 16 - videoWidth * columnNumber - videoDivider * (columnNumber - 1)) / 2;
    }

    private void doLayout(CHVideoView view, int marginTop, int marginLeft) {
        doLayout(videoWidth, videoHeight, view, marginTop, marginLeft);
    }

    /**
     * A negative margin leaves that margin unchanged. Dropping the bottom and centre rules lets
     * the margins place the view from the parent's top-left.
     */
    public void doLayout(int widths, int heights, CHVideoView view, int marginTop, int marginLeft) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lp.width = widths;
        lp.height = heights;
        lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.removeRule(RelativeLayout.CENTER_IN_PARENT);
        if (marginTop >= 0) {
            lp.topMargin = marginTop;
        }
        if (marginLeft >= 0) {
            lp.leftMargin = marginLeft;
        }
        view.setLayoutParams(lp);
        view.setFreeVideo(true);
    }
}
