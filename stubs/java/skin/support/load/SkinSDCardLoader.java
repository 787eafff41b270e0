// Stand-in for skin-support 4.x (skin.support.load.SkinSDCardLoader): a strategy that finds a skin
// package by path.
package skin.support.load;

import android.content.Context;

import skin.support.SkinCompatManager;

public abstract class SkinSDCardLoader implements SkinCompatManager.SkinLoaderStrategy {
    protected abstract String getSkinPath(Context context, String skinName);
}
