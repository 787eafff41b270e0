/*
 * Tests SettingActivity's update check and sign-out, and ChangePasswordActivity, all opened from
 * the Mine tab for a STAND_IN account. up starts an UpgradeStandIn beside the backend and points
 * the HTTP layer at it by adding host.upgrade.example to a copy of the properties file; down stops
 * both. save drives one password attempt and returns the toast it raises, and the login after a
 * successful change goes through LoginActivity.
 */
package com.zalmevik.hiclass.activity;

import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.edu.hiclass.Backend.type;
import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.ju.lib.datacommunication.network.http.HttpConfig;
import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.fragment.Mine;
import com.zalmevik.hiclass.util.SPUtil;
import com.zalmevik.upgrade.SelfUpgradeService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubs.server.BackendStandIn;
import stubs.server.UpgradeStandIn;

/** Settings (update check, sign out) and changing the password. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * One upgrade server for the whole class, started in up and stopped in down.
     */
    private static final UpgradeStandIn UPGRADE = new UpgradeStandIn();

    /** Backend.use() plus the upgrade server's stand-in as host.upgrade.example in a copy of its settings. */
    @BeforeClass
    public static void up() throws Exception {
        Backend.use();
        UPGRADE.start(0);
        File f = File.createTempFile("setting-standin", ".properties");
        // The original properties file is read whole and left unchanged; the system property is
        // then switched to the temp copy, so later reads of STANDIN_PROPERTY also see the upgrade
        // host.
        Files.write(f.toPath(), (new String(Files.readAllBytes(new File(System.getProperty(HttpConfig.STANDIN_PROPERTY)).toPath()))
                + "host.upgrade.example=" + UPGRADE.url() + "\n").getBytes());
        System.setProperty(HttpConfig.STANDIN_PROPERTY, f.getPath());
    }

    @AfterClass
    public static void down() {
        UPGRADE.stop();
        Backend.done();
    }

    private static SettingActivity settings(BackendStandIn.Account a) throws Exception {
        return Mine.open(Mine.tab(a), R.id.iv_settings, SettingActivity.class);
    }

    private static ChangePasswordActivity changePassword(BackendStandIn.Account a) throws Exception {
        settings(a).findViewById(R.id.rl_change_password).performClick();
        // Settings opens first, and the password screen is built from the intent its row started.
        return Robolectric.buildActivity(ChangePasswordActivity.class, started(ChangePasswordActivity.class)).setup().get();
    }

    private static String save(ChangePasswordActivity c, String old, String pwd, String confirm) throws Exception {
        type(c, R.id.et_pwd_reset_old, old);
        type(c, R.id.et_pwd_reset_new, pwd);
        type(c, R.id.et_pwd_reset_password, confirm);
        // Cleared before each click so that waitFor returns this attempt's toast and not one from
        // an earlier save call.
        ShadowToast.reset();
        c.findViewById(R.id.tv_pwd_reset_save).performClick();
        return waitFor(ShadowToast::getTextOfLatestToast);
    }

    @Test
    public void updateCheckAndSignOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the server holds just the manifest's version: "no new version" only if the check sends it
        UPGRADE.add(app.getPackageName(), 1, "1.0.0", 1, "apk".getBytes(), "");
        // Registers ample free space for the external storage directory under ShadowStatFs.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
        SettingActivity s = settings(Mine.account());
        show("settings", s);
        assertEquals("当前版本：1.0.0", ((android.widget.TextView) s.findViewById(R.id.tv_version)).getText().toString());
        s.findViewById(R.id.rl_check_update).performClick();
        Intent check = shadowOf(app).getNextStartedService();
        assertEquals(SelfUpgradeService.class.getName(), check.getComponent().getClassName());
        // Robolectric only records the started service, so the test creates it from the recorded
        // intent to run the check.
        Robolectric.buildService(SelfUpgradeService.class, check).create();
        waitFor(() -> app.getString(com.zalmevik.upgrade.R.string.no_new_version).equals(ShadowToast.getTextOfLatestToast()));

        s.findViewById(R.id.tv_sign_out).performClick();
        Intent login = started(LoginActivity.class);
        assertTrue(s.isFinishing());
        // Sign-out finishes settings, starts LoginActivity with FLAG_ACTIVITY_CLEAR_TASK among its
        // flags and clears the stored token.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertEquals("", SPUtil.getInstance().getToken());
    }

    @Test
    public void newPasswordForcesALoginWithIt() throws Exception {
        BackendStandIn.Account a = Mine.account();
        ChangePasswordActivity c = changePassword(a);
        type(c, R.id.et_pwd_reset_old, "Right123");
        type(c, R.id.et_pwd_reset_new, "Fresh456");
        type(c, R.id.et_pwd_reset_password, "Fresh456");
        c.findViewById(R.id.tv_pwd_reset_save).performClick();
        // After a successful change a dialog shows; its confirm leads to the login, marked with
        // change_psw "0".
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent toLogin = started(LoginActivity.class);
        assertEquals("0", toLogin.getStringExtra("change_psw"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        type(login, R.id.et_phone_no, a.phone);
        // Logging in with the old password now fails with invalid_password_d formatted with 4; the
        // new one reaches the main screen.
        type(login, R.id.et_phone_password, "Right123");
        ShadowToast.reset();
        login.findViewById(R.id.tv_phone_login).performClick();
        assertEquals(login.getString(R.string.invalid_password_d, 4), waitFor(ShadowToast::getTextOfLatestToast));
        type(login, R.id.et_phone_password, "Fresh456");
        login.findViewById(R.id.tv_phone_login).performClick();
        started(MainViewPagerActivity.class);
    }

    @Test
    public void wrongOldPasswordIsTold() throws Exception {
        ChangePasswordActivity c = changePassword(Mine.account());
        show("change password", c);
        assertEquals(c.getString(R.string.tv_oldpsw_error), save(c, "Wrong123", "Fresh456", "Fresh456"));
    }

    @Test
    public void rulesCheckedBeforeSending() throws Exception {
        ChangePasswordActivity c = changePassword(Mine.account());
        // Each rule is checked in turn with a valid old password: a three-character new password,
        // a mismatched confirmation, a password of lowercase letters only, and a new password
        // equal to the old one, each failing with its own message.
        assertEquals(c.getString(R.string.password_too_short), save(c, "Right123", "Ab1", "Ab1"));
        assertEquals(c.getString(R.string.passwords_does_not_match), save(c, "Right123", "Fresh456", "Fresh457"));
        assertEquals(c.getString(R.string.password_regulation), save(c, "Right123", "freshness", "freshness"));
        assertEquals(c.getString(R.string.tv_oldpsw_newpsw), save(c, "Right123", "Right123", "Right123"));
    }
}
