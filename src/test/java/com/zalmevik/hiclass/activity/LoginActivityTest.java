/*
 * Tests LoginActivity's pages: phone login, a forced password reset, a reset reply that comes
 * after the page has gone, a forgotten password with an SMS code, locked and forbidden accounts,
 * empty-field checks and recreation. The back end is set up once for the class, and
 * Backend.granted runs before each test. phonePage opens the phone page and waits for the
 * password-rule hint. click clears toasts, clicks a view and returns the next toast's text. enter
 * waits for a page's field, types into both fields and presses login. phoneLogin does the same on
 * the phone page and returns the toast. Each test adds its own accounts with distinct phone
 * numbers, because the back end is shared across tests.
 */
package com.zalmevik.hiclass.activity;

import static com.zalmevik.edu.hiclass.Backend.STAND_IN;
import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.edu.hiclass.Backend.type;
import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import stubs.server.BackendStandIn;

/** LoginActivity's pages against the back end's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void up() {
        Backend.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    @Before
    public void granted() {
        Backend.granted();
    }

    /** The phone page once query_params has answered (its hint shows the rule). */
    private static LoginActivity phonePage() throws InterruptedException {
        // The change_psw extra is given as "0".
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("change_psw", "0");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, in).setup().get();
        TextView hint = login.findViewById(R.id.tv_phone_pwd_info);
        // The hint is filled from a reply, so the page counts as ready only once the rule text
        // appears.
        waitFor(() -> hint.getText().toString().contains("Hi123456"));
        return login;
    }

    private static String click(LoginActivity login, int id) throws InterruptedException {
        // Toasts are reset first, so a toast from an earlier step is never returned; waitFor then
        // returns the first non-null toast text.
        ShadowToast.reset();
        login.findViewById(id).performClick();
        return waitFor(ShadowToast::getTextOfLatestToast);
    }

    /** Once the page with these fields shows, types the account and password and presses its login button. */
    private static void enter(LoginActivity login, int accountId, String account, int passwordId, String password, int button)
            throws InterruptedException {
        // The page counts as shown once findViewById returns the account field.
        waitFor(() -> login.findViewById(accountId));
        type(login, accountId, account);
        type(login, passwordId, password);
        login.findViewById(button).performClick();
    }

    private static String phoneLogin(LoginActivity login, String phone, String password) throws InterruptedException {
        type(login, R.id.et_phone_no, phone);
        type(login, R.id.et_phone_password, password);
        return click(login, R.id.tv_phone_login);
    }

    @Test
    public void phoneLoginWithPasswordRuleHint() throws Exception {
        STAND_IN.addAccount("wangwu", "Phone123", "13800000002");
        LoginActivity login = phonePage();
        TextView hint = login.findViewById(R.id.tv_phone_pwd_info);
        // The hint must be exactly initial_password_s formatted with the rule text.
        assertEquals(login.getString(R.string.initial_password_s, "Hi123456"), hint.getText().toString());
        enter(login, R.id.et_phone_no, "13800000002", R.id.et_phone_password, "Phone123", R.id.tv_phone_login);
        started(MainViewPagerActivity.class);
    }

    @Test
    public void forcedResetOn202062() throws Exception {
        // mustResetPassword sends this login to the reset page instead of the main screen.
        STAND_IN.addAccount("lisi", "Old12345", "13800000003").mustResetPassword = true;
        LoginActivity login = phonePage();
        enter(login, R.id.et_phone_no, "13800000003", R.id.et_phone_password, "Old12345", R.id.tv_phone_login);
        waitFor(() -> login.findViewById(R.id.tv_pwd_reset_save));
        type(login, R.id.et_pwd_reset_new, "New12345a");
        type(login, R.id.et_pwd_reset_password, "New12345a");
        assertEquals(login.getString(R.string.succeed_to_save), click(login, R.id.tv_pwd_reset_save));
        // tv_oa_phone is clicked once it exists, which leads back to the phone fields the next
        // line fills.
        waitFor(() -> login.<android.view.View>findViewById(R.id.tv_oa_phone)).performClick();
        enter(login, R.id.et_phone_no, "13800000003", R.id.et_phone_password, "New12345a", R.id.tv_phone_login);
        started(MainViewPagerActivity.class);
    }

    @Test
    public void resetReplyAfterLeavingThePage() throws Exception {
        STAND_IN.addAccount("wujiu", "Old12345", "13800000009").mustResetPassword = true;
        LoginActivity login = phonePage();
        enter(login, R.id.et_phone_no, "13800000009", R.id.et_phone_password, "Old12345", R.id.tv_phone_login);
        waitFor(() -> login.findViewById(R.id.tv_pwd_reset_save));
        type(login, R.id.et_pwd_reset_new, "New12345a");
        type(login, R.id.et_pwd_reset_password, "New12345a");
        // The latch holds the change_pwd handler until the activity has left the reset page.
        CountDownLatch left = new CountDownLatch(1);
        // A one-element array lets the lambda reach the handler that route returns, which is
        // assigned only after the lambda is built; the lambda then passes the request on to that
        // previous handler.
        BackendStandIn.Handler[] change = new BackendStandIn.Handler[1];
        change[0] = STAND_IN.route("POST", "/acc/int/acc/change_pwd", r -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                // An interrupt while waiting is rethrown unchecked, because the handler cannot
                // throw InterruptedException.
                throw new IllegalStateException(e);
            }
            return change[0].handle(r);
        });
        try {
            login.findViewById(R.id.tv_pwd_reset_save).performClick();
            login.toOALogin(); // the reply comes to the reset page after it is gone
            // Idling runs the page switch before the latch opens, so the reply is handled while
            // the reset page is gone.
            shadowOf(Looper.getMainLooper()).idle();
            left.countDown();
            // Logging in with the new password shows that the change still went through after the
            // page was left.
            enter(login, R.id.et_oa_account, "wujiu", R.id.et_oa_password, "New12345a", R.id.tv_oa_login);
            started(MainViewPagerActivity.class);
        } finally {
            // Counting down again in finally frees the handler if the test failed earlier; a
            // second countDown on a latch already at zero has no effect.
            left.countDown();
            // The previous handler is put back so that later tests get normal replies.
            STAND_IN.route("POST", "/acc/int/acc/change_pwd", change[0]);
        }
    }

    @Test
    public void forgotPasswordWithSmsCode() throws Exception {
        STAND_IN.addAccount("zhaoliu", "Old12345", "13800000004");
        LoginActivity login = phonePage();
        waitFor(() -> login.<android.view.View>findViewById(R.id.tv_phone_forget_pwd)).performClick();
        waitFor(() -> login.findViewById(R.id.et_phone_check_phone));
        type(login, R.id.et_phone_check_phone, "13800000004");
        assertEquals(login.getString(R.string.code_sent), click(login, R.id.tv_phone_check_code));
        // The typed code is the one the back end last sent to this phone, so the reset is
        // accepted.
        type(login, R.id.et_phone_check_code, STAND_IN.lastAuthCode("13800000004"));
        type(login, R.id.et_pwd_reset_new, "Fresh123a");
        type(login, R.id.et_pwd_reset_password, "Fresh123a");
        assertEquals(login.getString(R.string.succeed_to_save), click(login, R.id.tv_phone_check_next));
        enter(login, R.id.et_oa_account, "zhaoliu", R.id.et_oa_password, "Fresh123a", R.id.tv_oa_login);
        started(MainViewPagerActivity.class);
    }

    @Test
    public void lockedAndForbiddenShown() throws Exception {
        STAND_IN.addAccount("sunqi", "Right123", "13800000005");
        STAND_IN.addAccount("zhouba", "Right123", "13800000006").forbidden = true;
        LoginActivity login = phonePage();
        assertEquals(login.getString(R.string.account_forbidden), phoneLogin(login, "13800000006", "Right123"));
        // Each wrong password shows the tries left: 4, 3, 2 and 1.
        for (int left = 4; left > 0; left--) {
            assertEquals(login.getString(R.string.invalid_password_d, left), phoneLogin(login, "13800000005", "bad"));
        }
        String locked = login.getString(R.string.account_is_locked_s, login.getString(R.string.minutes_d, 30));
        // The fifth failure locks the account for 30 minutes.
        assertEquals(locked, phoneLogin(login, "13800000005", "bad"));
        // Once locked, even the right password gets the lock message.
        assertEquals(locked, phoneLogin(login, "13800000005", "Right123"));
    }

    @Test
    public void emptyFieldChecks() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The checks run in order: an empty account first, then an empty password.
        assertEquals(login.getString(R.string.account_cannot_be_null), click(login, R.id.tv_oa_login));
        type(login, R.id.et_oa_account, "zhangsan");
        assertEquals(login.getString(R.string.please_input_password), click(login, R.id.tv_oa_login));
        login.findViewById(R.id.tv_oa_phone).performClick();
        waitFor(() -> login.findViewById(R.id.tv_phone_login));
        assertEquals(login.getString(R.string.phone_hint), click(login, R.id.tv_phone_login));
        // Seven digits fail the phone-number check, while the eleven digits typed next pass it.
        type(login, R.id.et_phone_no, "1380000");
        assertEquals(login.getString(R.string.please_input_correct_phone_number), click(login, R.id.tv_phone_login));
        type(login, R.id.et_phone_no, "13800000007");
        assertEquals(login.getString(R.string.please_input_password), click(login, R.id.tv_phone_login));
        login.findViewById(R.id.tv_phone_forget_pwd).performClick();
        waitFor(() -> login.findViewById(R.id.tv_phone_check_next));
        type(login, R.id.et_phone_check_phone, "13800000007");
        assertEquals(login.getString(R.string.please_input_validation_code), click(login, R.id.tv_phone_check_next));
        type(login, R.id.et_phone_check_code, "123456");
        type(login, R.id.et_pwd_reset_new, "Ab1");
        type(login, R.id.et_pwd_reset_password, "Ab1");
        // With a code present, a three-character password hits the length check.
        assertEquals(login.getString(R.string.password_too_short), click(login, R.id.tv_phone_check_next));
        // A failed check leaves the user on the forgot-password page.
        assertTrue(login.findViewById(R.id.tv_phone_check_next).isShown());
    }

    @Test
    public void resetPageSurvivesRecreation() {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        // Switches straight to the reset page with a phone number, a code and an old password,
        // without any login step.
        screen.get().toPasswordRest("13800000008", "123456", "Old12345");
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate(); // a rotation rebuilds the pages from their saved state
        // The only check after recreation is that the OA login button is shown.
        assertTrue(screen.get().findViewById(R.id.tv_oa_login).isShown());
    }
}
