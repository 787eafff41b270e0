/*
 * Keeps one CustomWhiteView per whiteboard instance id inside a single FrameLayout container,
 * keyed in insertion order. It applies the stored tool, draw-permission and window-colour settings
 * to every window, including windows added later. setWhiteBoard must run first: it stores the
 * activity, container, callback and draw view, then creates the "default" window showing file "0".
 * Room messages reach this class through WBSession, which opens and closes windows, and media
 * calls are routed to a window by its instance id. clearAllStatus removes every window and drops
 * the stored references, so setWhiteBoard must run again before reuse.
 */
package com.ralvovo.manage;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;

import gardavex.room.CHRoomInterface;

import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.gardavex.whiteboardsdk.model.ToolsType;
import com.ralvovo.bean.MsgType;
import com.ralvovo.interfaces.IWBStateCallBack;
import com.ralvovo.tools.DocumentUtil;
import com.ralvovo.viewUi.CustomWhiteView;
import com.ralvovo.viewUi.paintview.CHDrawView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 课堂的白板窗口:默认白板("default")占满容器;多课件模式下每个课件一个窗口(docModule_课件id),
 * 普通大小为容器的 60% 居中,最大化时占满。工具栏的设置作用于所有窗口。
 */
public class MultiWhiteboardManager {
    /**
     * Created lazily; getInstance is synchronized, so concurrent first calls share one object.
     */
    private static MultiWhiteboardManager mInstance;
    private Activity mActivity;
    private FrameLayout mContainer;
    private IWBStateCallBack mCallBack;
    private CHDrawView mDrawView;
    /**
     * Windows by instance id; the insertion order is the order in which every loop below visits
     * them.
     */
    private final LinkedHashMap<String, CustomWhiteView> mWindows = new LinkedHashMap<>();
    /**
     * Maps a stream id to the instance id of the window playing it; callers can also change it
     * directly through getMediaStreamIdMap.
     */
    private final ConcurrentHashMap<String, String> mMediaStreamIdMap = new ConcurrentHashMap<>();
    /**
     * Docs opened this session; addOpenDocList keeps at most one entry per file id.
     */
    private final ArrayList<ShareDoc> mOpenDocs = new ArrayList<>();
    /**
     * Never null: setCurrentMediaDoc and clearAllStatus substitute an empty ShareDoc.
     */
    private ShareDoc mCurrentMediaDoc = new ShareDoc();
    /**
     * Background for courseware windows only; the default window's colour is set by
     * setWhiteBoardColor or setWhiteBoardDrawable instead.
     */
    private int mWindowsColor = Color.WHITE;
    /**
     * Last toolbar settings, kept so that addWindow can give a window created later the same tool,
     * size and colour as the others.
     */
    private ToolsType mToolsType = ToolsType.defaule;
    private int mToolsSize = 5, mToolsColor = Color.RED;
    private boolean mCanDraw;

    public static synchronized MultiWhiteboardManager getInstance() {
        if (mInstance == null) {
            mInstance = new MultiWhiteboardManager();
        }
        return mInstance;
    }

    /**
     * Replaces every stored reference and empties the window map, then builds the full-size
     * default window; file "0" is opened with isClassBegin false.
     */
    public void setWhiteBoard(Activity activity, FrameLayout container, IWBStateCallBack callBack, CHDrawView drawView) {
        mActivity = activity;
        mContainer = container;
        mCallBack = callBack;
        mDrawView = drawView;
        mWindows.clear();
        CustomWhiteView main = addWindow("default", true);
        main.openDoc("0", false);
    }

    private CustomWhiteView addWindow(String instanceId, boolean full) {
        CustomWhiteView view = new CustomWhiteView(mActivity, instanceId);
        view.setStateCallBack(mCallBack);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        mContainer.addView(view, lp);
        // Registered before updateWhiteboardSize below, which looks the view up by id and would
        // return without sizing it otherwise.
        mWindows.put(instanceId, view);
        // Only non-full windows take mWindowsColor; the full default window keeps the colour given
        // by the default-window setters.
        if (!full) {
            view.getWhiteBoardView().setWhiteBoardColor(mWindowsColor);
        }
        view.getWhiteBoardView().setCandraw(mCanDraw);
        view.setToolsType(mToolsType);
        view.setToolsSize(mToolsSize);
        view.setToolsColor(mToolsColor);
        // The shared draw view is attached as listener only when both it and the window's
        // whiteboard exist.
        if (mDrawView != null && view.getWhiteBoard() != null) {
            view.getWhiteBoard().setDrawViewListener(mDrawView);
        }
        updateWhiteboardSize(instanceId);
        return view;
    }

    //多课件模式:为课件建一个窗口(已有则移到最前)
    public void createWhiteBoard(String instanceId, DocumentUtil.DOCUMENT_TYPE type, boolean isMax, String fileId) {
        // Does nothing before setWhiteBoard has supplied a container, or after clearAllStatus has
        // set it to null.
        if (mContainer == null) {
            return;
        }
        CustomWhiteView view = mWindows.get(instanceId);
        // An existing window is reused, so a repeated message for the same id brings that window
        // forward and reopens the file instead of stacking a second view.
        if (view == null) {
            view = addWindow(instanceId, false);
        }
        view.bringToFront();
        // Passes false as isClassBegin, the flag openDoc uses to sync to the room after class
        // begins.
        view.openDoc(fileId, false);
        if (isMax) {
            maxWindow(instanceId, true);
        }
    }

    //在窗口中打开课件,上课后同步给房间
    public void openDoc(String instanceId, String fileId, boolean isClassBegin) {
        CustomWhiteView view = mWindows.get(instanceId);
        if (view != null) {
            view.openDoc(fileId, isClassBegin);
        }
    }

    /**
     * The max flag is toggled first so that updateWhiteboardSize reads the new isMaxWindow and
     * picks full or 60% size; the view is then raised.
     */
    public void maxWindow(String instanceId, boolean isMax) {
        CustomWhiteView view = mWindows.get(instanceId);
        if (view == null) {
            return;
        }
        view.doMaxWindow(isMax);
        updateWhiteboardSize(instanceId);
        view.bringToFront();
    }

    //关闭窗口,老师关闭时通知房间
    public void closeWindow(String instanceId) {
        // Removing first and putting back for "default" keeps the default window registered, so it
        // is never closed here; an unknown id returns with nothing changed.
        CustomWhiteView view = mWindows.remove(instanceId);
        if (view == null || "default".equals(instanceId)) {
            if (view != null) mWindows.put(instanceId, view);
            return;
        }
        view.removeMediaWindow();
        mContainer.removeView(view);
        // Only a local user whose role is 0 deletes the room message with id
        // "DocumentFilePage_ExtendShowPage_" plus the instance id; WBSession.onDelMsg strips that
        // same prefix to close the window on other clients.
        if (CHRoomInterface.getInstance().getMySelf() != null && CHRoomInterface.getInstance().getMySelf().role == 0) {
            CHRoomInterface.getInstance().delMsg("ExtendShowPage", "DocumentFilePage_ExtendShowPage_" + instanceId, MsgType.__all.name(), "");
        }
    }

    public void updateWhiteboardSize(String instanceId) {
        CustomWhiteView view = mWindows.get(instanceId);
        if (view == null || mContainer == null) {
            return;
        }
        // Uses the explicit layout width or height when positive, else the measured size;
        // MATCH_PARENT (-1) or WRAP_CONTENT (-2) falls back to getWidth/getHeight, which are 0
        // before layout.
        int w = mContainer.getLayoutParams() != null && mContainer.getLayoutParams().width > 0 ? mContainer.getLayoutParams().width : mContainer.getWidth();
        int h = mContainer.getLayoutParams() != null && mContainer.getLayoutParams().height > 0 ? mContainer.getLayoutParams().height : mContainer.getHeight();
        if ("default".equals(instanceId) || view.isMaxWindow()) {
            view.setChildViewSize(w, h);
        } else {
            // Non-max courseware windows get 60% of each side with integer math: a 1000x600
            // container gives 600x360.
            view.setChildViewSize(w * 6 / 10, h * 6 / 10);
        }
    }

    public void updateAllWhiteboardSize() {
        for (String id : new ArrayList<>(mWindows.keySet())) {
            updateWhiteboardSize(id);
        }
    }

    /**
     * Resizes the window views first, then has each whiteboard recompute against the new size.
     */
    public void refreshWhiteboardSize() {
        updateAllWhiteboardSize();
        for (CustomWhiteView view : mWindows.values()) {
            if (view.getWhiteBoard() != null) {
                view.getWhiteBoard().refreshWhiteboardSize();
            }
        }
    }

    public void exitFullScreen() {
        for (CustomWhiteView view : mWindows.values()) {
            view.exitFullScreen();
        }
    }

    public void onClassBegin() {
        for (CustomWhiteView view : mWindows.values()) {
            view.onClassBegin();
        }
    }

    /**
     * Stored so that windows created later by addWindow start with the same permission.
     */
    public void canDraw(boolean canDraw) {
        mCanDraw = canDraw;
        for (CustomWhiteView view : mWindows.values()) {
            view.getWhiteBoardView().setCandraw(canDraw);
        }
    }

    public void setToolsType(ToolsType type) {
        mToolsType = type;
        for (CustomWhiteView view : mWindows.values()) {
            view.setToolsType(type);
        }
    }

    public void setToolsSize(int size) {
        mToolsSize = size;
        for (CustomWhiteView view : mWindows.values()) {
            view.setToolsSize(size);
        }
    }

    public void setToolsColor(int color) {
        mToolsColor = color;
        for (CustomWhiteView view : mWindows.values()) {
            view.setToolsColor(color);
        }
    }

    //最前面的窗口
    public CustomWhiteView getCurrentWindow() {
        // Walks the container's children from last to first (bringToFront moves a view to the end)
        // and stops at the first CustomWhiteView; returns null when there is no container or no
        // such child.
        CustomWhiteView top = null;
        if (mContainer != null) {
            for (int i = mContainer.getChildCount() - 1; i >= 0 && top == null; i--) {
                if (mContainer.getChildAt(i) instanceof CustomWhiteView) {
                    top = (CustomWhiteView) mContainer.getChildAt(i);
                }
            }
        }
        return top;
    }

    /**
     * Affects only the default window: the background drawable is cleared so the colour shows;
     * setWhiteBoardDrawable does the reverse, making the colour transparent so the drawable shows.
     */
    public void setWhiteBoardColor(int color) {
        CustomWhiteView main = mWindows.get("default");
        if (main != null) {
            main.getWhiteBoardView().setBackground(null);
            main.getWhiteBoardView().setWhiteBoardColor(color);
        }
    }

    public void setWhiteBoardDrawable(Drawable drawable) {
        CustomWhiteView main = mWindows.get("default");
        if (main != null) {
            main.getWhiteBoardView().setWhiteBoardColor(Color.TRANSPARENT);
            main.getWhiteBoardView().setBackground(drawable);
        }
    }

    /**
     * Stores the colour for windows created later and repaints every current window except
     * "default".
     */
    public void setWhiteBoardWindowsColor(int color) {
        mWindowsColor = color;
        for (CustomWhiteView view : mWindows.values()) {
            if (!"default".equals(view.getInstanceId())) {
                view.getWhiteBoardView().setWhiteBoardColor(color);
            }
        }
    }

    // ---------------------------------------------------------------- 课件和媒体

    public void addOpenDocList(ShareDoc doc) {
        // Duplicates are matched by file id alone, so a second ShareDoc object with an already
        // listed id is ignored and the first entry kept.
        for (ShareDoc d : mOpenDocs) {
            if (d.getFileid().equals(doc.getFileid())) {
                return;
            }
        }
        mOpenDocs.add(doc);
    }

    /**
     * Returns the live list, so callers' changes alter this manager's list.
     */
    public ArrayList<ShareDoc> getOpenDocs() {
        return mOpenDocs;
    }

    public ShareDoc getCurrentMediaDoc() {
        return mCurrentMediaDoc;
    }

    public void setCurrentMediaDoc(ShareDoc doc) {
        // Null becomes an empty ShareDoc, so getCurrentMediaDoc never returns null.
        mCurrentMediaDoc = doc == null ? new ShareDoc() : doc;
    }

    //流 id -> 播放它的窗口 id
    public ConcurrentHashMap<String, String> getMediaStreamIdMap() {
        return mMediaStreamIdMap;
    }

    public void addStreamIdMap(String streamId, String instanceId) {
        mMediaStreamIdMap.put(streamId, instanceId);
    }

    public void removeStreamIdMap(String streamId) {
        mMediaStreamIdMap.remove(streamId);
    }

    /**
     * window() yields null for a null or unknown id, so media calls for such ids are silently
     * dropped.
     */
    public void setStream(String instanceId, String streamId, java.util.Map<String, Object> attrs) {
        CustomWhiteView view = window(instanceId);
        if (view != null) {
            view.setStream(streamId, attrs);
        }
    }

    public void closeMediaWindow(String instanceId) {
        CustomWhiteView view = window(instanceId);
        if (view != null) {
            view.removeMediaWindow();
        }
    }

    public void controlMedia(String instanceId, long position) {
        CustomWhiteView view = window(instanceId);
        if (view != null) {
            view.controlMedia(position);
        }
    }

    public void pauseMedia(String instanceId, boolean isPause) {
        CustomWhiteView view = window(instanceId);
        if (view != null) {
            view.pauseMedia(isPause);
        }
    }

    //音频在窗口中的暂停和进度与视频相同
    public void pauseMp3(String instanceId, boolean isPause) {
        pauseMedia(instanceId, isPause);
    }

    public void updateViewState(String instanceId, long position) {
        controlMedia(instanceId, position);
    }

    public void hideLoading() {
        for (CustomWhiteView view : mWindows.values()) {
            view.hideLoading();
        }
    }

    public void setPauseState() {
        for (CustomWhiteView view : mWindows.values()) {
            view.setPauseState();
        }
    }

    private CustomWhiteView window(String instanceId) {
        return instanceId == null ? null : mWindows.get(instanceId);
    }

    //离开房间:关掉课件窗口,清空记录
    public void clearAllStatus() {
        // Each window's media is removed before its view leaves the container; the map itself is
        // cleared after the loop.
        for (CustomWhiteView view : new ArrayList<>(mWindows.values())) {
            view.removeMediaWindow();
            if (mContainer != null) {
                mContainer.removeView(view);
            }
        }
        mWindows.clear();
        mMediaStreamIdMap.clear();
        mOpenDocs.clear();
        mCurrentMediaDoc = new ShareDoc();
        // A null container makes createWhiteBoard and updateWhiteboardSize return early until
        // setWhiteBoard runs again.
        mContainer = null;
        mActivity = null;
        mCallBack = null;
        mDrawView = null;
    }
}
