/*
 * Callbacks for the theme code: skin loading finished, an image drawable loaded in the background,
 * and the room's custom appearance values.
 */
package com.resources.theme;

import android.graphics.drawable.Drawable;

public interface CHThemeListener {
    //皮肤加载完成
    void onLoadSkinFinish();

    interface CHSkinLoadImageListener {
        void onSkinLoadImage(Drawable drawable);
    }

    /**
     * 房间自定义外观:类型 0 颜色,1 图片,2 透明
     */
    interface CHSkinCustomOptionListener {
        void onSkinCustomOption(int topType, String topValue, int bgType, String bgValue, int wbType, String wbValue, String whiteboardImage);
    }
}
