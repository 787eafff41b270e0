/*
 * Abstract callback that fills a dialog's views through a ViewHolder, made Parcelable so it can
 * travel in a Parcel or Bundle.
 */
package com.zalmevik.hiclass.view;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ViewConvertListener implements Parcelable {
    protected abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);

    public ViewConvertListener() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, so no state of a subclass survives parcelling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    protected ViewConvertListener(Parcel in) {
    }

    public static final Creator<ViewConvertListener> CREATOR = new Creator<ViewConvertListener>() {
        @Override
        public ViewConvertListener createFromParcel(Parcel source) {
            // A restored listener is a new anonymous instance whose convertView does nothing.
            return new ViewConvertListener(source) {
                @Override
                protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {

                }
            };
        }

        @Override
        public ViewConvertListener[] newArray(int size) {
            return new ViewConvertListener[size];
        }
    };
}
