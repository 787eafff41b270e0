package com.zalmevik.edu.hiclass;

import static com.zalmevik.edu.hiclass.Backend.STAND_IN;
import static com.zalmevik.edu.hiclass.Backend.popup;
import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.edu.hiclass.Backend.type;
import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.activity.LoginActivity;
import com.zalmevik.hiclass.activity.MainViewPagerActivity;
import com.zalmevik.hiclass.logreport.CrashHandler;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The program's start (README: mvn -B test -Dtest=StartTest): SplashActivity with the back end's
 * stand-in up, printing the screen at each step.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void up() {
        Backend.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    @Test
    public void start() throws Exception {
        // a trainee: the stand-in's menus give the role TRAINEE every top menu but the job map
        STAND_IN.addAccount("zhangsan", "Right123", "13800000001").roles.set(0, "TRAINEE");
        // Each menu except AppJobMapF gains both roles, so the trainee gets the four tabs asserted
        // later while the job map keeps its own roles.
        for (Map<String, Object> m : STAND_IN.menus) {
            if (!"AppJobMapF".equals(m.get("menuCode"))) {
                m.put("roles", Arrays.asList("EMPLOYEE", "TRAINEE"));
            }
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show("1 splash", splash);
        // Nothing is shown before DURATION has passed on the main looper.
        assertNull(popup());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.DURATION));
        PopupWindow permission = popup();
        show("2 after 3 s: permission popup", splash);
        assertEquals(splash.getString(R.string.request_permission), text(permission.getContentView(), R.id.tv_title));
        permission.getContentView().findViewById(R.id.tv_agree).performClick();
        // The request is answered by hand: the permissions are granted in the shadow application
        // so later checks pass too, and the result is delivered with code 106.
        PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(106, request.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        splash.onRequestPermissionsResult(106, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // The permission popup may still be the latest one, so waitFor returns only once a
        // different popup is showing.
        PopupWindow agreement = waitFor(() -> popup() != permission ? popup() : null);
        show("3 granted: agreement popup", splash);
        assertEquals(Html.fromHtml(STAND_IN.agreementHtml).toString(), text(agreement.getContentView(), R.id.tv_agreement_content));
        agreement.getContentView().findViewById(R.id.tv_agree).performClick();
        Intent toLogin = started(LoginActivity.class);
        assertTrue(splash.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        show("4 agreed: login", login);
        type(login, R.id.et_oa_account, "zhangsan");
        type(login, R.id.et_oa_password, "wrong");
        login.findViewById(R.id.tv_oa_login).performClick();
        // The wrong password is reported by toast, whose text must equal invalid_password_d
        // formatted with 4.
        String error = waitFor(ShadowToast::getTextOfLatestToast);
        show("5 wrong password", login);
        assertEquals(login.getString(R.string.invalid_password_d, 4), error);

        type(login, R.id.et_oa_password, "Right123");
        login.findViewById(R.id.tv_oa_login).performClick();
        Intent toMain = started(MainViewPagerActivity.class);
        assertTrue(login.isFinishing());
        Activity main = Robolectric.buildActivity(MainViewPagerActivity.class, toMain).setup().get();
        List<String> tabs = tabs(main);
        show("6 right password: main screen, tabs " + tabs, main);
        assertEquals(Arrays.asList("首页", "直播", "任务", "我的"), tabs);

        // A second splash shows no popup, because the permissions and licence were stored earlier,
        // and starts the main screen directly.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.DURATION));
        assertNull(popup());
        Intent toMainAgain = started(MainViewPagerActivity.class);
        assertTrue(again.isFinishing());
        System.out.println("[7 second start] SplashActivity -> " + toMainAgain.getComponent().getShortClassName());

        STAND_IN.advanceClock(STAND_IN.tokenLifetime + 1);
        Activity main2 = Robolectric.buildActivity(MainViewPagerActivity.class, toMainAgain).setup().get();
        Intent back = started(LoginActivity.class);
        assertEquals(main2.getString(R.string.relogin_for_error), ShadowToast.getTextOfLatestToast());
        show("8 session expired", Robolectric.buildActivity(LoginActivity.class, back).setup().get());
    }

    /**
     * Throws if the id is missing or the view is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The bottom tabs' titles, once they are built. */
    static List<String> tabs(Activity main) throws InterruptedException {
        // The tabs are added to the container after the screen is built, so a non-zero count is
        // awaited before each tab's text is read.
        LinearLayout container = main.findViewById(R.id.tabContainer);
        waitFor(() -> container.getChildCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            titles.add(text(container.getChildAt(i), R.id.tab_tv_text));
        }
        return titles;
    }
}
