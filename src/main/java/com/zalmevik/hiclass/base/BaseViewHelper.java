/*
 * Static view helpers: a findViewById whose return type comes from the call site, and one click
 * listener set on several views.
 */
package com.zalmevik.hiclass.base;

import android.app.Activity;
import android.view.View;

public class BaseViewHelper {

    public static <T extends View> T f(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static void click(View.OnClickListener listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }
}
