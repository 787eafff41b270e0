package com.beltemex.base;

import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.daldatia.utils.VersionUtil;
import com.daldatia.view.barview.TitleBar;
import com.resources.R;
import com.resources.utils.Tools;

/**
 * Same status bar handling as BaseActivity, but applied to the host activity's window, so it
 * affects that whole activity and not just this fragment.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Titlle和statusbar的处理
     */
    protected void initImmerse(TitleBar titleBar) {
        FragmentActivity activity = getActivity();
        // A detached fragment has no window to change, so the title bar is left untouched as well.
        if (activity == null){
            return;
        }
        Resources resources  = activity.getResources();
        int viewbgColor = resources.getColor(R.color.pages_bg_color);
        // before android 4.4 the status bar is left as it is
        boolean bSupportImmerse = false;
        //>=4.4 and <5 only can make status bar transparent but cant change it's color
        if (VersionUtil.hasKitKat() && !VersionUtil.hasLollipop()) {
            bSupportImmerse = true;
            Window window = activity.getWindow();
            // will use window's default setting color
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // android 5.0 can change statusbar color and hide it
        else if (VersionUtil.hasLollipop()) {
            bSupportImmerse = true;
            Window window = activity.getWindow();
            // clear status bar translucent flag, default option
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            // Light or dark is judged on the title bar colour, not on the wangxiao_bg status bar
            // colour.
            if (Tools.isLightColor(viewbgColor)) {
                // tar background is light color, change statusbar textcolar to default color
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                // tar background is dark color, change statusbar textcolar to white color
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            // let the window draw the status bar background
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.wangxiao_bg));
        }
        // Immersive exactly when the window flags were changed, that is on 4.4 and above.
        titleBar.setImmersive(bSupportImmerse);
        titleBar.setBackgroundColor(viewbgColor);
    }
}
