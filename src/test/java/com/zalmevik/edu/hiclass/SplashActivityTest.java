package com.zalmevik.edu.hiclass;

import static com.zalmevik.edu.hiclass.Backend.STAND_IN;
import static com.zalmevik.edu.hiclass.Backend.popup;
import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.edu.hiclass.Backend.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import com.zalmevik.hiclass.activity.LoginActivity;
import com.zalmevik.hiclass.util.SPUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The ways out of the splash other than the start chain: Cancel, a denial, a forged agreement reply. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static final String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};

    @BeforeClass
    public static void up() {
        Backend.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    private static SplashActivity splashAfter3s() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.DURATION));
        return splash;
    }

    @Test
    public void cancelOnPermissionPopupCloses() {
        SplashActivity splash = splashAfter3s();
        popup().getContentView().findViewById(R.id.tv_cancel).performClick();
        assertTrue(splash.isFinishing());
        assertNull(popup());
    }

    @Test
    public void denialCloses() {
        SplashActivity splash = splashAfter3s();
        popup().getContentView().findViewById(R.id.tv_agree).performClick();
        splash.onRequestPermissionsResult(106, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());
    }

    @Test
    public void cancelOnAgreementCloses() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SplashActivity splash = splashAfter3s();
        waitFor(Backend::popup).getContentView().findViewById(R.id.tv_cancel).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(SPUtil.getInstance().isLicenceAgreed());
    }

    @Test
    public void forgedAgreementReplyIsRefused() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        STAND_IN.forged = true;
        try {
            SplashActivity splash = splashAfter3s();
            started(LoginActivity.class);
            assertTrue(splash.isFinishing());
            assertNull(popup());
            assertFalse(SPUtil.getInstance().isLicenceAgreed());
        } finally {
            STAND_IN.forged = false;
        }
    }
}
