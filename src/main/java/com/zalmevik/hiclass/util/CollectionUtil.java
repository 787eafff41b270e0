/*
 * Shows the first-collection dialog only once. The SPUtil flag is read, and after show() it is set
 * so later calls skip the dialog.
 */
package com.zalmevik.hiclass.util;

import android.content.Context;

import com.zalmevik.hiclass.view.CollectionFirstDialog;

public class CollectionUtil {
    private boolean isFirstCollection = true;

    public void performCollection(Context context) {
        isFirstCollection = SPUtil.getInstance().isFirstCollection();
        if(isFirstCollection) {
            new CollectionFirstDialog(context).show();
            SPUtil.getInstance().setFirstCollection();
        }
    }
}
