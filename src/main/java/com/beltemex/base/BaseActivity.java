package com.beltemex.base;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.daldatia.utils.VersionUtil;
import com.daldatia.view.barview.TitleBar;
import com.resources.R;
import com.resources.utils.Tools;
import com.beltemex.utils.AppManager;

/**
 * Base for the SDK's activities: every instance registers itself with AppManager when it is
 * created.
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a restored instance is closed
        if (savedInstanceState != null) {
            // finish() only requests closing and onCreate carries on, so a restored instance is
            // still registered with AppManager below.
            finish();
        }
        AppManager.getInstance().addActivity(this);
    }
    /**
     * Titlle和statusbar的处理
     */
    protected void initImmerse(TitleBar titleBar) {
        // The title bar gets pages_bg_color on every API level. Only the status bar handling
        // depends on the version.
        Resources resources  = getResources();
        int viewbgColor = resources.getColor(R.color.pages_bg_color);
        // before android 4.4 the status bar is left as it is
        boolean bSupportImmerse = false;
        //>=4.4 and <5 only can make status bar transparent but cant change it's color
        if (VersionUtil.hasKitKat() && !VersionUtil.hasLollipop()) {
            bSupportImmerse = true;
            Window window = getWindow();
            // will use window's default setting color
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // android 5.0 can change statusbar color and hide it
        else if (VersionUtil.hasLollipop()) {
            bSupportImmerse = true;
            Window window = getWindow();
            // clear status bar translucent flag, default option
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            // Light or dark is judged on pages_bg_color, the title bar colour, not on the
            // wangxiao_bg colour given to the status bar below.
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
            window.setStatusBarColor(getResources().getColor(R.color.wangxiao_bg));
        }
        // True on 4.4 and above, where the flags above let content reach under the status bar.
        // False leaves the title bar as laid out.
        titleBar.setImmersive(bSupportImmerse);
        titleBar.setBackgroundColor(viewbgColor);
    }
}
