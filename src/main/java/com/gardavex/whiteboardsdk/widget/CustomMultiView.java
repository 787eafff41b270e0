/*
 * A BaseWhiteboard with nothing added, constructed from an Activity.
 */
package com.gardavex.whiteboardsdk.widget;

import android.app.Activity;

//多白板模式下每个白板实例的视图
public class CustomMultiView extends BaseWhiteboard {

    public CustomMultiView(Activity activity) {
        super(activity);
    }
}
