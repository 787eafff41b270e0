/*
 * Base class for fragment dialogs. onCreate sets the no-title style and restores the options,
 * onCreateView inflates the subclass layout and lets convertView bind it, and onStart sizes the
 * window and applies the outside-touch option each time the dialog starts. The bottom and cancel
 * options are written to the saved state, so they survive recreation of the fragment.
 */
package com.zalmevik.hiclass.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.zalmevik.hiclass.R;

/**
 * Dialog fragment built from a layout id; subclasses bind the views in convertView. It can sit at
 * the bottom of the screen and can be kept open on outside touches.
 */
public abstract class BaseNiceDialog extends DialogFragment {
    private static final String KEY_SHOW_BOTTOM = "show_bottom";
    private static final String KEY_OUT_CANCEL = "out_cancel";
    protected int mLayoutId;
    private boolean mShowBottom;
    /**
     * True by default, so the dialog cancels on an outside touch or the back key unless this is
     * turned off.
     */
    private boolean mOutCancel = true;

    public abstract int intLayoutId();

    public abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.updateall_dialog);
        // Runs only on recreation; a fresh dialog keeps the values set through the setters.
        if (savedInstanceState != null) {
            mLayoutId = savedInstanceState.getInt("layout_id");
            mShowBottom = savedInstanceState.getBoolean(KEY_SHOW_BOTTOM);
            mOutCancel = savedInstanceState.getBoolean(KEY_OUT_CANCEL);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(intLayoutId(), container, false);
        // Binding happens once per view creation, before the view is returned.
        convertView(ViewHolder.create(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are set here because the dialog and its window exist by onStart.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Full width and content height; the gravity changes only when bottom placement was
            // asked for.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            if (mShowBottom) {
                params.gravity = Gravity.BOTTOM;
            }
            window.setAttributes(params);
        }
        // False blocks both outside touches and the back key.
        setCancelable(mOutCancel);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("layout_id", mLayoutId);
        outState.putBoolean(KEY_SHOW_BOTTOM, mShowBottom);
        outState.putBoolean(KEY_OUT_CANCEL, mOutCancel);
    }

    /**
     * The setters return this for chaining; a change takes effect at the next onStart.
     */
    public BaseNiceDialog setmShowBottom(boolean showBottom) {
        mShowBottom = showBottom;
        return this;
    }

    public BaseNiceDialog setmOutCancel(boolean outCancel) {
        mOutCancel = outCancel;
        return this;
    }

    public BaseNiceDialog show(FragmentManager manager) {
        // Using the current time as the tag gives each show its own tag.
        super.show(manager, String.valueOf(System.currentTimeMillis()));
        return this;
    }
}
