package com.zalmevik.hiclass.fragment;

import static com.zalmevik.edu.hiclass.Backend.STAND_IN;
import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.edu.hiclass.Backend.type;
import static com.zalmevik.edu.hiclass.Harness.waitFor;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.activity.LoginActivity;
import com.zalmevik.hiclass.activity.MainViewPagerActivity;

import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import stubs.server.BackendStandIn;

/** The way in: a new account logged in through LoginActivity, on the main screen's Mine tab (WD). */
public final class Mine {
    private static int users;

    static {
        // the role MINE sees the Mine tab and its rows (not the workbench), no other tab
        menusFor("MINE", "AppLearningRecordS", "AppFavoriteS", "AppNoteS", "AppCommentS", "AppCreditS",
                "AppSchoolHoursS", "AppCertificateS", "AppDownloadS", "MyFilesS");
    }

    /** A new account on the stand-in with the role MINE, password Right123. */
    public static BackendStandIn.Account account() {
        String name = "mine" + (++users);
        BackendStandIn.Account a = STAND_IN.addAccount(name, "Right123", "1370000" + String.format("%04d", users));
        a.roles.set(0, "MINE");
        return a;
    }

    /** Logs a in and opens the Mine tab; returns it once the profile has loaded. */
    public static HomeMineFragment tab(BackendStandIn.Account a) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_oa_account, a.name);
        type(login, R.id.et_oa_password, "Right123");
        login.findViewById(R.id.tv_oa_login).performClick();
        MainViewPagerActivity main = Robolectric.buildActivity(MainViewPagerActivity.class,
                started(MainViewPagerActivity.class)).setup().get();
        LinearLayout tabs = main.findViewById(R.id.tabContainer);
        waitFor(() -> tabs.getChildCount() > 0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("我的".equals(((TextView) tabs.getChildAt(i).findViewById(R.id.tab_tv_text)).getText().toString())) {
                ((ViewGroup) tabs.getChildAt(i)).getChildAt(0).performClick();
            }
        }
        HomeMineFragment mine = waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof HomeMineFragment && f.getView() != null) {
                    return (HomeMineFragment) f;
                }
            }
            return null;
        });
        TextView name = mine.getView().findViewById(R.id.tv_my_name);
        waitFor(() -> a.name.equals(name.getText().toString()));
        return mine;
    }

    /** Taps the view of the Mine tab and builds the activity it starts. */
    public static <T extends Activity> T open(HomeMineFragment mine, int id, Class<T> c) throws Exception {
        mine.getView().findViewById(id).performClick();
        return Robolectric.buildActivity(c, started(c)).setup().get();
    }

    /** A course or knowledge item's CourseInfo fields (objectType 6 course, 7 knowledge item). */
    public static Map<String, Object> kld(long id, String name, int type, int resourceType) {
        return json("courseKLDId", id, "courseKLDName", name, "courseKLDType", type, "resourceType", resourceType,
                "coverPic", "", "credit", "1", "creditHours", 60, "creditHoursUsed", 30, "score", 4, "learnersNum", 3);
    }

    /** A mutable JSON object. */
    public static Map<String, Object> json(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Adds a Mine menu for the one role given, with only these child menus. */
    public static void menusFor(String role, String... children) {
        Map<?, ?>[] nodes = Arrays.stream(children).map(c -> BackendStandIn.menu(c, role)).toArray(Map[]::new);
        synchronized (STAND_IN) {
            STAND_IN.menus.add(BackendStandIn.menu("AppMineF", role, nodes));
        }
    }
}
