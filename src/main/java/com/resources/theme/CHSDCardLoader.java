/*
 * Maps a skin name to an absolute path in the skins folder under the app's private files
 * directory, and reports its own loader type to the skin library.
 */
package com.resources.theme;

import android.content.Context;

import java.io.File;

import skin.support.load.SkinSDCardLoader;

/**
 * 皮肤包从应用目录 skins/ 下加载
 */
public class CHSDCardLoader extends SkinSDCardLoader {
    /**
     * getType returns this value, so no other loader strategy may use Integer.MAX_VALUE.
     */
    public static final int SKIN_LOADER_STRATEGY_SDCARD = Integer.MAX_VALUE;

    @Override
    protected String getSkinPath(Context context, String skinName) {
        return new File(new File(context.getFilesDir(), "skins"), skinName).getAbsolutePath();
    }

    @Override
    public int getType() {
        return SKIN_LOADER_STRATEGY_SDCARD;
    }
}
