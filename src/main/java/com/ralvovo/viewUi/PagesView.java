/*
 * Draws the page toolbar for one whiteboard: reload, previous/next page, zoom in/out, full screen
 * and, in multi-whiteboard mode, restore and close buttons for a maximized window. setWhiteBoard
 * must be called before most buttons act, because it stores the board and registers this view as
 * its page-status listener. The board then drives the arrows, zoom buttons, page counter and zoom
 * visibility through the listener callbacks, while clicks go back to the board, the owning
 * CustomWhiteView or the IWBStateCallBack. The toolbar can be dragged inside bounds given by
 * setPageParentViewSize. A reload is locked out for five seconds by a Timer that release() cancels
 * on detach.
 */
package com.ralvovo.viewUi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.gardavex.whiteboardsdk.listener.OnPageStatusListener;
import com.gardavex.whiteboardsdk.manage.WhiteBoard;
import com.ralvovo.R;
import com.ralvovo.interfaces.IWBStateCallBack;
import com.ralvovo.manage.RoomControler;
import com.ralvovo.manage.WBSession;

import java.util.Timer;
import java.util.TimerTask;

import skin.support.widget.SkinCompatFrameLayout;

public class PagesView extends SkinCompatFrameLayout implements View.OnClickListener, OnPageStatusListener {

    private Context mContext;
    private ImageView iv_reload, iv_left, iv_right, iv_large, iv_small, iv_full, iv_reset_window, iv_close_window;
    private TextView tv_nums;
    /**
     * Toggled by the full-screen button or set by setFullScreen; decides which full-screen icon is
     * shown and whether the maximize buttons may appear.
     */
    private boolean isFullScreen = false;
    private WhiteBoard mWhiteBoard;
    private CustomWhiteView mCustomWhiteView;

    /**
     * The timer and task exist only while a reload cooldown is running; release() cancels both and
     * clears the references.
     */
    private Timer timer;
    private TimerTask task;
    /**
     * True during the reload cooldown, so reload() ignores clicks; the TimerTask sets it back to
     * false after five seconds.
     */
    private boolean mTimestatu = false;


    public PagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    protected void initView(Context context) {
        this.mContext = context;
        View mView = LayoutInflater.from(context).inflate(R.layout.layout_pages_view, this, true);

        iv_reload = mView.findViewById(R.id.page_iv_reload);
        iv_left = mView.findViewById(R.id.page_iv_left);
        tv_nums = mView.findViewById(R.id.page_tv_nums);
        iv_right = mView.findViewById(R.id.page_iv_right);
        iv_large = mView.findViewById(R.id.page_iv_large);
        iv_small = mView.findViewById(R.id.page_iv_small);
        iv_full = mView.findViewById(R.id.page_iv_full_screen);

        iv_reset_window = mView.findViewById(R.id.page_iv_reset_max_window);
        iv_close_window = mView.findViewById(R.id.page_iv_close_window);

        // Placeholder counter until the board reports real numbers through onPageNumber.
        tv_nums.setText(String.format("%s / %s", 1, 1));

        // Restore and close only make sense with several whiteboards, so they start hidden
        // otherwise; setMaxView may show them later.
        if (!RoomControler.isMultiWhiteboard()) {
            iv_reset_window.setVisibility(GONE);
            iv_close_window.setVisibility(GONE);
        }
        initListener();
    }

    /**
     * A null board is stored as is; page and zoom clicks then do nothing, and no listener is
     * registered.
     */
    public void setWhiteBoard(WhiteBoard whiteboard, CustomWhiteView customWhiteView) {
        mWhiteBoard = whiteboard;
        mCustomWhiteView = customWhiteView;
        if (mWhiteBoard != null) {
            mWhiteBoard.setonPageStatusListener(this);
        }
    }

    public void initListener() {
        iv_reload.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_large.setOnClickListener(this);
        iv_small.setOnClickListener(this);
        iv_full.setOnClickListener(this);
        iv_reset_window.setOnClickListener(this);
        iv_close_window.setOnClickListener(this);
    }

    /**
     * 缩放比 设置放大缩小按钮
     */
    @Override
    public void onScale(float currentScaled) {
        // The scale runs from 1.0 to 3.0, compared exactly: at 1.0 only zoom in is allowed, at 3.0
        // only zoom out, and any value in between enables both.
        if (currentScaled == 1.0) {//当前最小 不可缩小
            iv_large.setImageResource(R.drawable.selector_page_large);
            iv_small.setImageResource(R.mipmap.icon_page_small_disable);
            iv_large.setEnabled(true);
            iv_small.setEnabled(false);
        } else if (currentScaled == 3.0) {//当前最大 不可放大
            iv_large.setImageResource(R.mipmap.icon_page_large_disable);
            iv_small.setImageResource(R.drawable.selector_page_small);
            iv_large.setEnabled(false);
            iv_small.setEnabled(true);
        } else {
            iv_large.setImageResource(R.drawable.selector_page_large);
            iv_small.setImageResource(R.drawable.selector_page_small);
            iv_large.setEnabled(true);
            iv_small.setEnabled(true);
        }
    }

    /**
     * 是否左翻页
     */
    @Override
    public void onLeftEnabled(boolean enabled) {
        if (enabled) {
            iv_left.setImageResource(R.drawable.selector_page_left);
            iv_left.setEnabled(true);
        } else {
            iv_left.setImageResource(R.mipmap.icon_page_left_disable);
            iv_left.setEnabled(false);
        }
        // Runs after the board's state so the student rules below can override it; it only ever
        // disables, never re-enables.
        isDisablePage();
    }

    //是否禁用翻页
    public void isDisablePage(){
        // Only students are restricted. Before class begins, turning is blocked unless students
        // may turn pages. After class begins, it is also blocked if the user cannot draw or the
        // parent-room lecture flag is set. No user or a non-student role leaves the buttons as the
        // board set them.
        RoomUser roomUser = CHRoomInterface.getInstance().getMySelf();
        if (roomUser != null) {
            if (roomUser.role == RoomUser.ROLE_TYPE_STUDENT) {
                if (!WBSession.isClassBegin) {
                    if (!RoomControler.isStudentCanTurnPage()) {
                        disablePageTurning();
                    }
                } else {
                    if (RoomControler.isStudentCanTurnPage()) {
                        if (!roomUser.canDraw || WBSession.isParentRoomLecture) {
                            disablePageTurning();
                        }
                    } else {
                        disablePageTurning();
                    }
                }
            }
        }
    }


    /**
     * 是否 右翻页
     */
    @Override
    public void onRightEnabled(boolean enabled) {
        if (enabled) {
            iv_right.setImageResource(R.drawable.selector_page_right);
            iv_right.setEnabled(true);
        } else {
            iv_right.setImageResource(R.mipmap.icon_page_right_disable);
            iv_right.setEnabled(false);
        }
        isDisablePage();

    }

    @Override
    public void onPageNumber(int page, int pageTotal) {
        String pageStr = page + " / " + pageTotal;
        tv_nums.setText(pageStr);

        // The cast requires tv_nums to sit in a LinearLayout; resetting the width to WRAP_CONTENT
        // lets a longer text such as "12 / 120" be measured afresh instead of keeping the old
        // width.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_nums.getLayoutParams();
        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        tv_nums.setLayoutParams(params);
    }

    @Override
    public void onVisibilityZoom(boolean visibility) {
        // The flag is inverted: true hides both zoom buttons, false shows them.
        if (visibility) {
            iv_large.setVisibility(GONE);
            iv_small.setVisibility(GONE);
        } else {
            iv_large.setVisibility(VISIBLE);
            iv_small.setVisibility(VISIBLE);
        }

    }

    private boolean isMaxWindow;

    /**
     * Remembered so that leaving full screen can show the maximize buttons again.
     */
    public void setMaxWindow(boolean isMax) {
        isMaxWindow = isMax;
        setMaxView(isMax);
    }

    public void disablePageTurning() {
        // Guarded because this is public and may be called before initView has looked up the
        // buttons.
        if (iv_left != null && iv_right != null) {
            iv_left.setImageResource(R.mipmap.icon_page_left_disable);
            iv_right.setImageResource(R.mipmap.icon_page_right_disable);
            iv_left.setEnabled(false);
            iv_right.setEnabled(false);
        }
    }

    public void enablePageTurning() {
        if (iv_left != null && iv_right != null) {
            iv_left.setImageResource(R.drawable.selector_page_left);
            iv_left.setEnabled(true);

            iv_right.setImageResource(R.drawable.selector_page_right);
            iv_right.setEnabled(true);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.page_iv_reload) {
            reload();
        } else if (id == R.id.page_iv_left) {
            if (mWhiteBoard != null) {
                mWhiteBoard.prevPage();
            }
        } else if (id == R.id.page_iv_right) {
            if (mWhiteBoard != null) {
                mWhiteBoard.nextPage();
            }
        } else if (id == R.id.page_iv_large) {
            if (mWhiteBoard != null) {
                mWhiteBoard.scaleView(true);
            }
        } else if (id == R.id.page_iv_small) {
            if (mWhiteBoard != null) {
                mWhiteBoard.scaleView(false);
            }
        } else if (id == R.id.page_iv_full_screen) {
            // The state is toggled before the callback so the listener receives the new
            // full-screen value.
            setFullScreen(!isFullScreen);
            if (stateCallBack != null) {
                stateCallBack.onWhiteBoardFullScreen(mWhiteBoard.getInstanceId(), isFullScreen);
            }
        } else if (id == R.id.page_iv_reset_max_window) {
            if (mCustomWhiteView != null) {
                mCustomWhiteView.maxWindow(false);
            }
        } else if (id == R.id.page_iv_close_window) {
            if (mCustomWhiteView != null) {
                mCustomWhiteView.closeWindow();
            }
        }
    }

    private IWBStateCallBack stateCallBack;

    /**
     * 全屏设置
     */
    public void setFullScreen(boolean isFull) {
        // Entering full screen always hides the restore and close buttons; leaving it shows them
        // again only when the window was maximized, and otherwise leaves them as they were.
        isFullScreen = isFull;
        if (isFullScreen) {
            iv_full.setImageResource(R.drawable.selector_page_exit_fullscreen);
            setMaxView(false);
        } else {
            if (isMaxWindow) {
                setMaxView(true);
            }
            iv_full.setImageResource(R.drawable.selector_page_fullscreen);
        }
        if (mCustomWhiteView != null) {
            mCustomWhiteView.setFullScreen(isFullScreen);
        }
    }

    //是否显示多窗口最大化按钮
    private void setMaxView(boolean isMax) {
        RoomUser roomUser = CHRoomInterface.getInstance().getMySelf();
        if (RoomControler.isMultiWhiteboard() && isMax && roomUser != null && roomUser.role == RoomUser.ROLE_TYPE_TEACHER) {
            iv_close_window.setVisibility(VISIBLE);
            iv_reset_window.setVisibility(VISIBLE);
        } else {
            iv_close_window.setVisibility(GONE);
            iv_reset_window.setVisibility(GONE);
        }
    }

    /**
     * 刷新文档
     */
    public void reload() {
        // While the cooldown runs, clicks are dropped. The cooldown starts even with no board
        // attached. The selected reload icon marks loading until onLoadFileFinish clears it.
        if (!mTimestatu) {
            if (mWhiteBoard != null) {
                loadStatus(true);
                mWhiteBoard.reloadCurrDocument();
            }
            Time();
        }
    }

    //5秒内不可再次刷新
    public void Time() {
        // Cancelling any previous timer first keeps at most one cooldown running.
        release();
        mTimestatu = true;
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                mTimestatu = false;
            }
        };
        // 5 * 1000L milliseconds, so the guard clears five seconds after the last reload that was
        // accepted.
        timer.schedule(task, 5 * 1000L);

    }

    public void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Posting to the button's queue lets this be called from any thread; the selected state is
     * applied on the UI thread.
     */
    public void loadStatus(final boolean status) {
        iv_reload.post(new Runnable() {
            @Override
            public void run() {
                iv_reload.setSelected(status);
            }
        });

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer's background thread when the view leaves the window.
        release();
    }

    /**
     * Counterpart of loadStatus(true) in reload(); deselects the reload icon once the document has
     * loaded.
     */
    public void onLoadFileFinish(){
        loadStatus(false);
    }


    //触摸事件
    public float downX;
    public float downY;

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Every event is consumed (returns true) so the whole gesture stays with the toolbar. Each
        // move shifts the view by the offset from the down point, and release counts as a click.
        switch (motionEvent.getAction()) {

            case MotionEvent.ACTION_DOWN:
                downX = motionEvent.getX();
                downY = motionEvent.getY();

                break;

            case MotionEvent.ACTION_MOVE:

                float moveX = motionEvent.getX();

                float x2 = moveX - downX;

                float moveY = motionEvent.getY();

                float y2 = moveY - downY;

                // Offsets are truncated to whole pixels before the view is moved.
                moveWindows((int) x2, (int) y2);
                break;

            case MotionEvent.ACTION_UP:
                performClick();
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Moves the view by the offset and clamps it inside the parent bounds while keeping its size.
     * Example: parent width 1000, view width 300 at left 650, dragged +100 gives right 1050,
     * clamped to right 1000 and left 700. The right and bottom checks run last, so they win if the
     * view is larger than the parent.
     */
    private void moveWindows(final int x2, int y2) {
        int left = getLeft() + x2;
        int top = getTop() + y2;
        int right = getRight() + x2;
        int bottom = getBottom() + y2;

        if (left < 0) {
            left = 0;
            right = getWidth();
        }

        if (top < 0) {
            top = 0;
            bottom = getHeight();
        }

        if (right > mPageParentViewWidth) {
            right = mPageParentViewWidth;
            left = mPageParentViewWidth - getWidth();
        }

        if (bottom > mPageParentViewHeight) {
            bottom = mPageParentViewHeight;
            top = mPageParentViewHeight - getHeight();
        }
        layout(left, top, right, bottom);
    }

    /**
     * Bounds used by moveWindows; both stay 0 until setPageParentViewSize is called.
     */
    private int mPageParentViewWidth, mPageParentViewHeight;

    public void setPageParentViewSize(int width, int height) {
        mPageParentViewWidth = width;
        mPageParentViewHeight = height;
    }

    public void setStateCallBack(IWBStateCallBack stateCallBack) {
        this.stateCallBack = stateCallBack;
    }
}
