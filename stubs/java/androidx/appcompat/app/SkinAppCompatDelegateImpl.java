// Stand-in for skin-support 4.x (androidx.appcompat.app.SkinAppCompatDelegateImpl): one AppCompat
// delegate per activity; with no skin loaded it is AppCompat's own.
package androidx.appcompat.app;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

public class SkinAppCompatDelegateImpl {
    private static final Map<Activity, AppCompatDelegate> sDelegateMap = new WeakHashMap<>();

    public static AppCompatDelegate get(Activity activity, AppCompatCallback callback) {
        AppCompatDelegate delegate = sDelegateMap.get(activity);
        if (delegate == null) {
            delegate = AppCompatDelegate.create(activity, callback);
            sDelegateMap.put(activity, delegate);
        }
        return delegate;
    }
}
