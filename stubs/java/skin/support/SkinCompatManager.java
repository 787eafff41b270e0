// Stand-in for skin-support 4.x (skin.support.SkinCompatManager). The app registers its loading
// strategy and loads the skin last saved; it never saves one (loadSkin(name) is not called), so the
// app's own resources stay in use, which is what SkinCompatResources returns.
package skin.support;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class SkinCompatManager {
    private static SkinCompatManager sInstance;
    private final Map<Integer, SkinLoaderStrategy> mStrategyMap = new HashMap<>();

    public interface SkinLoaderStrategy {
        int getType();
    }

    public static SkinCompatManager withoutActivity(Application application) {
        if (sInstance == null) {
            sInstance = new SkinCompatManager();
        }
        return sInstance;
    }

    public SkinCompatManager addStrategy(SkinLoaderStrategy strategy) {
        mStrategyMap.put(strategy.getType(), strategy);
        return this;
    }

    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) {
        return this;
    }

    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        return this;
    }

    /** 加载上次保存的皮肤: 应用从不保存皮肤, 所以一直使用应用自带资源 */
    public void loadSkin() {
    }
}
