/*
 * Abstract FrameLayout base for one whiteboard window. The constructor inflates the subclass
 * layout and then calls initView and initData, which are expected to fill mWhiteBoard and
 * mWhiteBoardView. Window state such as size, full screen and maximised is kept here. Maximise and
 * close requests are forwarded to the MultiWhiteboardManager singleton by instance id. The
 * whiteboard actions are empty hooks for subclasses to override.
 */
package com.ralvovo.viewUi;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.gardavex.whiteboardsdk.manage.WhiteBoard;
import com.gardavex.whiteboardsdk.model.ToolsType;
import com.gardavex.whiteboardsdk.widget.WhiteBoardView;
import com.ralvovo.interfaces.IWBStateCallBack;
import com.ralvovo.manage.MultiWhiteboardManager;

import java.util.Map;

/**
 * 一个白板窗口:布局由子类给出,窗口的大小、最大化、全屏和关闭交给 MultiWhiteboardManager
 */
public abstract class BaseMultiWhiteboard extends FrameLayout {
    protected Context mContext;
    protected String mWhiteInstanceId;
    protected WhiteBoard mWhiteBoard;
    protected WhiteBoardView mWhiteBoardView;
    protected String mCurrentfileId;
    protected String mTmpFileId;
    private int mChildViewWidth, mChildViewHeight;
    private boolean isFullScreen;
    private boolean isMaxWindow;
    private IWBStateCallBack mStateCallBack;

    public BaseMultiWhiteboard(Context context, String instanceId) {
        super(context);
        mContext = context;
        mWhiteInstanceId = instanceId;
        // Inflation, then initView, then initData, all run inside the superclass constructor.
        // Subclass field initializers have not yet run when these hooks are called.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    public String getInstanceId() {
        return mWhiteInstanceId;
    }

    public WhiteBoard getWhiteBoard() {
        return mWhiteBoard;
    }

    public WhiteBoardView getWhiteBoardView() {
        return mWhiteBoardView;
    }

    public String getCurrentfileId() {
        return mCurrentfileId;
    }

    /**
     * The sizes are stored even when the view is not yet attached and has no layout params. The
     * parent must supply FrameLayout.LayoutParams, or the cast throws ClassCastException.
     */
    public void setChildViewSize(int width, int height) {
        mChildViewWidth = width;
        mChildViewHeight = height;
        LayoutParams lp = (LayoutParams) getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            setLayoutParams(lp);
        }
        // The board view is resized to the same width and height, so it matches the window.
        if (mWhiteBoardView != null) {
            LayoutParams wlp = (LayoutParams) mWhiteBoardView.getLayoutParams();
            if (wlp != null) {
                wlp.width = width;
                wlp.height = height;
                mWhiteBoardView.setLayoutParams(wlp);
            }
        }
    }

    public int getChildViewWidth() {
        return mChildViewWidth;
    }

    public int getChildViewHeight() {
        return mChildViewHeight;
    }

    public void setStateCallBack(IWBStateCallBack callBack) {
        mStateCallBack = callBack;
    }

    /**
     * The base version only raises the window when autoFocus is true. The fileId is ignored here.
     */
    public void openDoc(String fileId, boolean autoFocus) {
        if (autoFocus) {
            bringToFront();
        }
    }

    public void clearEvent() {
    }

    public void clearSelectEvent() {
    }

    public void undoEvent() {
    }

    public void redoEvent() {
    }

    public void setToolsType(ToolsType toolsType) {
    }

    public void setToolsSize(int size) {
    }

    public void setToolsColor(int color) {
    }

    public void setStream(String filePath, Map<String, Object> attrs) {
    }

    public void removeMediaWindow() {
    }

    public void reloadCurrDocument() {
    }

    public void onClassBegin() {
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    /**
     * Only resets the flag; any layout change is left to the caller.
     */
    public void exitFullScreen() {
        isFullScreen = false;
    }

    public boolean isMaxWindow() {
        return isMaxWindow;
    }

    //最大化或恢复:由管理类改大小
    public void maxWindow(boolean isMax) {
        // Resizing is done by the manager, keyed by this window's instance id.
        MultiWhiteboardManager.getInstance().maxWindow(mWhiteInstanceId, isMax);
    }

    /**
     * Records the state. The callback fires only when enlarging, never on restore, and only if a
     * callback was set.
     */
    public void doMaxWindow(boolean isMax) {
        isMaxWindow = isMax;
        if (isMax && mStateCallBack != null) {
            mStateCallBack.onWindowlarge();
        }
    }

    public void closeWindow() {
        MultiWhiteboardManager.getInstance().closeWindow(mWhiteInstanceId);
    }
}
