// Stand-in for skin-support 4.x (skin.support.widget.SkinCompatFrameLayout): a FrameLayout whose skin is the app's own.
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SkinCompatFrameLayout extends FrameLayout {
    public SkinCompatFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
