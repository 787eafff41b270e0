/*
 * Vertical whiteboard toolbar of seven text buttons. Tool buttons mark themselves selected and
 * push the tool to MultiWhiteboardManager. Each opens a settings popup that is created on first
 * use and kept, and popup choices (type, colour, size) also go to the manager. Undo, redo, clear
 * and delete-selection act on the manager's current window when one exists. As the
 * OnDrawViewListener, the view receives enable states back from the whiteboard. It starts hidden,
 * with drawing turned off, until showTools is called.
 */
package com.ralvovo.viewUi.paintview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.gardavex.whiteboardsdk.listener.OnDrawViewListener;
import com.gardavex.whiteboardsdk.model.ToolsType;
import com.ralvovo.manage.MultiWhiteboardManager;
import com.ralvovo.viewUi.CustomWhiteView;

/**
 * 白板工具栏:画笔、图形、文字、橡皮(删除选中)、撤销、恢复、清空。工具设置给所有白板窗口,
 * 撤销、恢复、清空作用于最前面的窗口。按钮可用状态来自白板(OnDrawViewListener)。
 */
public class CHDrawView extends LinearLayout implements OnDrawViewListener {
    private final TextView mPen, mForm, mFont, mEraser, mUndo, mRedo, mClear;
    private ToolsPenPopupWindow mPenPop;
    private ToolsFormPopupWindow mFormPop;
    private ToolsFontPopupWindow mFontPop;
    private ToolsEraserPopupWindow mEraserPop;
    /**
     * Set by onDelSelectState; switches the eraser button between erase and delete-selection.
     */
    private boolean mHasSelect;

    public CHDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mPen = button("画笔");
        mForm = button("图形");
        mFont = button("文字");
        mEraser = button("橡皮");
        mUndo = button("撤销");
        mRedo = button("恢复");
        mClear = button("清空");
        mPen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(mPen, ToolsType.markerPen);
                pen().showPopPen(v);
            }
        });
        mForm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(mForm, ToolsType.rectangle_hollow);
                form().showPopPen(v);
            }
        });
        mFont.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(mFont, ToolsType.font);
                font().showPopPen(v);
            }
        });
        mEraser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 已选中图形时再点为删除选中,否则进入选择
                if (mHasSelect) {
                    CustomWhiteView window = MultiWhiteboardManager.getInstance().getCurrentWindow();
                    if (window != null) {
                        window.clearSelectEvent();
                    }
                } else {
                    select(mEraser, ToolsType.eraser);
                    eraser().showPopPen(v);
                }
            }
        });
        mUndo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomWhiteView window = MultiWhiteboardManager.getInstance().getCurrentWindow();
                if (window != null) window.undoEvent();
            }
        });
        mRedo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomWhiteView window = MultiWhiteboardManager.getInstance().getCurrentWindow();
                if (window != null) window.redoEvent();
            }
        });
        mClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomWhiteView window = MultiWhiteboardManager.getInstance().getCurrentWindow();
                if (window != null) window.clearEvent();
            }
        });
        // All action buttons start disabled until the whiteboard reports otherwise.
        onUndoState(false);
        onRedoState(false);
        onClearState(false);
        onEraserState(false);
        // Hides the toolbar and turns drawing off, so a new view gives no drawing rights until
        // showTools.
        removeTools();
    }

    private TextView button(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(12, 12, 12, 12);
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return tv;
    }

    private void select(TextView button, ToolsType type) {
        // Only the four tool buttons take part in the selection highlight; undo, redo and clear
        // are never marked.
        for (TextView tv : new TextView[]{mPen, mForm, mFont, mEraser}) {
            tv.setSelected(tv == button);
            tv.setTextColor(tv == button ? Color.YELLOW : Color.WHITE);
        }
        MultiWhiteboardManager.getInstance().setToolsType(type);
    }

    private ToolsPenPopupWindow pen() {
        // Created on first use and reused, so the popup keeps its last settings between openings.
        if (mPenPop == null) {
            mPenPop = new ToolsPenPopupWindow(getContext(), true, true);
            mPenPop.SetOnToolsListener(new ToolsPenPopupWindow.onToolsPenListener() {
                @Override
                public void SelectedPen(ToolsType type) {
                    MultiWhiteboardManager.getInstance().setToolsType(type);
                }

                @Override
                public void SelectedColor(int color) {
                    MultiWhiteboardManager.getInstance().setToolsColor(color);
                }

                @Override
                public void SeekBarProgress(int progress) {
                    MultiWhiteboardManager.getInstance().setToolsSize(progress);
                }
            });
        }
        return mPenPop;
    }

    private ToolsFormPopupWindow form() {
        if (mFormPop == null) {
            mFormPop = new ToolsFormPopupWindow(getContext());
            mFormPop.SetOnToolsListener(new ToolsFormPopupWindow.onToolsFormListener() {
                @Override
                public void SelectedForm(ToolsType type) {
                    MultiWhiteboardManager.getInstance().setToolsType(type);
                }

                @Override
                public void SelectedColor(int color) {
                    MultiWhiteboardManager.getInstance().setToolsColor(color);
                }

                @Override
                public void SeekBarProgress(int progress) {
                    MultiWhiteboardManager.getInstance().setToolsSize(progress);
                }
            });
        }
        return mFormPop;
    }

    private ToolsFontPopupWindow font() {
        if (mFontPop == null) {
            mFontPop = new ToolsFontPopupWindow(getContext(), true);
            mFontPop.SetOnToolsListener(new ToolsFontPopupWindow.onToolsPenListener() {
                @Override
                public void SelectedColor(int color) {
                    MultiWhiteboardManager.getInstance().setToolsColor(color);
                }

                @Override
                public void SeekBarProgress(int progress) {
                    MultiWhiteboardManager.getInstance().setToolsSize(progress);
                }
            });
        }
        return mFontPop;
    }

    private ToolsEraserPopupWindow eraser() {
        if (mEraserPop == null) {
            mEraserPop = new ToolsEraserPopupWindow(getContext(), true);
            mEraserPop.SetonToolsListener(new ToolsEraserPopupWindow.onToolsListener() {
                @Override
                public void SeekBarSize(int size) {
                    MultiWhiteboardManager.getInstance().setToolsSize(size);
                }
            });
        }
        return mEraserPop;
    }

    //画笔颜色取自己的 primaryColor
    public void setToolPenColor() {
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        // A missing user or empty colour leaves the current colour unchanged. A malformed colour
        // string makes Color.parseColor throw IllegalArgumentException.
        if (mySelf == null || mySelf.primaryColor == null || mySelf.primaryColor.isEmpty()) {
            return;
        }
        MultiWhiteboardManager.getInstance().setToolsColor(Color.parseColor(mySelf.primaryColor));
    }

    //有画笔权限:显示工具栏,可以画
    public void showTools() {
        setVisibility(VISIBLE);
        MultiWhiteboardManager.getInstance().canDraw(true);
        // Picks the marker pen only when no tool is selected yet, so an earlier choice survives
        // hide and show.
        if (!mPen.isSelected() && !mForm.isSelected() && !mFont.isSelected() && !mEraser.isSelected()) {
            select(mPen, ToolsType.markerPen);
        }
    }

    //暂时收起工具栏(仍有权限)
    public void hideTools() {
        dismissPop();
        // Unlike removeTools, this leaves drawing permission in the manager unchanged.
        setVisibility(GONE);
    }

    //没有画笔权限:收起并停止绘制
    public void removeTools() {
        dismissPop();
        setVisibility(GONE);
        MultiWhiteboardManager.getInstance().canDraw(false);
    }

    public void dismissPop() {
        if (mPenPop != null) mPenPop.dismisspop();
        if (mFormPop != null) mFormPop.dismisspop();
        if (mFontPop != null) mFontPop.dismisspop();
        if (mEraserPop != null) mEraserPop.dismisspop();
    }

    private static void enable(TextView tv, boolean enabled) {
        tv.setEnabled(enabled);
        // Disabled buttons are dimmed to 40% opacity as well as made unclickable.
        tv.setAlpha(enabled ? 1f : 0.4f);
    }

    @Override
    public void onUndoState(boolean enabled) {
        enable(mUndo, enabled);
    }

    @Override
    public void onRedoState(boolean enabled) {
        enable(mRedo, enabled);
    }

    @Override
    public void onEraserState(boolean enabled) {
        // This can disable the button even while it shows "删除", which blocks deleting the
        // selection.
        enable(mEraser, enabled);
    }

    @Override
    public void onClearState(boolean enabled) {
        enable(mClear, enabled);
    }

    @Override
    public void onSelectState(boolean enabled) {
    }

    @Override
    public void onDelSelectState(boolean enabled) {
        mHasSelect = enabled;
        mEraser.setText(enabled ? "删除" : "橡皮");
    }
}
