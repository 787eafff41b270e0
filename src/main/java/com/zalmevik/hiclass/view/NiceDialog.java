/*
 * A generic dialog whose layout id and view binding are supplied by the caller through chained
 * setters, such as init().setLayoutId(...).setmConvertListener(...). convertView forwards the
 * holder to the listener when one is set. The listener is written to the state bundle as a
 * Parcelable, restored in onCreate and dropped in onDestroyView.
 */
package com.zalmevik.hiclass.view;

import android.os.Bundle;

public class NiceDialog extends BaseNiceDialog {
    public static String LISTENER = "listener";
    private ViewConvertListener mConvertListener;

    public static NiceDialog init() {
        return new NiceDialog();
    }

    @Override
    public int intLayoutId() {
        return mLayoutId;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        // When no listener is set, the inflated layout is left unbound.
        if (mConvertListener != null) {
            mConvertListener.convertView(holder, dialog);
        }
    }

    public NiceDialog setLayoutId(int layoutId) {
        mLayoutId = layoutId;
        return this;
    }

    public NiceDialog setmConvertListener(ViewConvertListener convertListener) {
        mConvertListener = convertListener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The literal key "listener" matches the LISTENER value used in onSaveInstanceState.
            mConvertListener = savedInstanceState.getParcelable("listener");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(LISTENER, mConvertListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that the destroyed view no longer holds the caller's listener; it comes back
        // only through a saved state or a new setter call.
        mConvertListener = null;
    }
}
