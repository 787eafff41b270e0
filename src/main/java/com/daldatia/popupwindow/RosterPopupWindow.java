/*
 * Shows a roster popup anchored to the top-end corner of an activity window and forwards list and
 * count refreshes to the CHRosterView inside it while it is showing. One shared object comes from
 * getInstance, and showRosterPop must run before the refresh methods can do anything. It stores
 * the context, asks RoomOperation for big-room data and builds a fresh popup on every call. Any
 * dismissal cancels that RoomOperation request and reports code 2 to the registered listener.
 */
package com.daldatia.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import gardavex.bean.RoomUser;

import com.daldatia.R;
import com.daldatia.listener.OnPopWindowListener;
import com.daldatia.manage.RoomOperation;
import com.daldatia.view.barview.CHRosterView;
import com.ralvovo.utils.ScreenUtils;

import java.util.ArrayList;

public class RosterPopupWindow {
    /**
     * Created lazily by getInstance; resetInstance clears it so the next getInstance builds a new
     * object.
     */
    private static RosterPopupWindow mInstance;
    private Context mContext;
    private PopupWindow rosterPopupWindow;
    private CHRosterView mRosterView;

    /**
     * May be null; when set, it is told code 2 on every dismissal.
     */
    private OnPopWindowListener mRosterListener;

    public static synchronized RosterPopupWindow getInstance() {
        if (mInstance == null) {
            mInstance = new RosterPopupWindow();
        }
        return mInstance;
    }

    public void resetInstance() {
        mInstance = null;
    }

    /**
     * Needs mContext already set by showRosterPop. The transparent background together with
     * outside-touchable and focusable lets a tap outside or the back key close the popup, and that
     * runs the dismiss listener below.
     */
    private void initPopupWindow() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.pop_roster, null);
        mRosterView = layout.findViewById(R.id.ls_roster);
        rosterPopupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rosterPopupWindow.setContentView(layout);
        rosterPopupWindow.setAnimationStyle(R.style.YSPop_file_animation);
        rosterPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rosterPopupWindow.setOutsideTouchable(true);
        rosterPopupWindow.setTouchable(true);
        rosterPopupWindow.setFocusable(true);
        rosterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Pairs with the getBigRoomUnmberAndUsers call made in showRosterPop.
                RoomOperation.getInstance().cancelGetBigRoomUnmberAndUsers();
                if (mRosterListener != null) {
                    mRosterListener.onPopWindowDiss(2);
                }
            }
        });
    }

    public void showRosterPop(Context context) {
        this.mContext = context;
        // A popup still showing is closed first, so its dismiss listener cancels the earlier
        // request before the new request on the next line.
        dismiss();
        RoomOperation.getInstance().getBigRoomUnmberAndUsers(mContext);

        initPopupWindow();
        int heightScreen = ScreenUtils.getInstance().getScreenSize()[1];
        // Screen height minus 55dp; for example, 1920px at density 3 gives 1920 - 165 = 1755px.
        rosterPopupWindow.setHeight(heightScreen - ScreenUtils.getInstance().dp2px(55));
        if (rosterPopupWindow != null && !rosterPopupWindow.isShowing()) {
            // The context must be an Activity, or this cast throws.
            rosterPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.TOP | Gravity.END, 0, 0);
        }
    }

    /**
     * Only a showing popup is dismissed and its reference dropped; one already closed by the user
     * keeps its reference until the next showRosterPop replaces it.
     */
    public void dismiss() {
        if (rosterPopupWindow != null && rosterPopupWindow.isShowing()) {
            rosterPopupWindow.dismiss();
            rosterPopupWindow = null;
        }
    }

    public boolean isShow() {
        if (rosterPopupWindow != null && rosterPopupWindow.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * This and the two refresh methods below do nothing while the popup is closed, so updates
     * arriving then are dropped.
     */
    public void refreshList() {
        if (rosterPopupWindow != null && rosterPopupWindow.isShowing()) {
            if (mRosterView != null) {
                mRosterView.refreshList();
            }
        }
    }

    public void refreshBigRoomList(ArrayList<RoomUser> users) {
        if (rosterPopupWindow != null && rosterPopupWindow.isShowing()) {
            if (mRosterView != null) {
                mRosterView.refreshBigRoomList(users);
            }
        }
    }

    public void refreshRosterNum(int audiences, int onlineCount) {
        if (rosterPopupWindow != null && rosterPopupWindow.isShowing()) {
            if (mRosterView != null) {
                mRosterView.refreshRosterNum(audiences, onlineCount);
            }
        }
    }

    public void setOnRosterListener(OnPopWindowListener listener) {
        this.mRosterListener = listener;
    }
}
