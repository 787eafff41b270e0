/*
 * Covers three ways the splash finishes outside the normal start: Cancel on the permission popup,
 * a denied permission, and Cancel on the agreement popup. Each test builds a fresh splash and
 * idles the main looper past SplashActivity.DURATION so its delayed popup is showing.
 */
package com.zalmevik.edu.hiclass;

import static com.zalmevik.edu.hiclass.Backend.popup;
import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import com.zalmevik.hiclass.util.SPUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The ways out of the splash other than the start chain: Cancel and a denial. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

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
        // Idling for DURATION runs the delayed step that brings up the first popup; without it
        // popup() would return null.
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
        // 106 is the request code StartTest asserts for the splash's request; the second
        // permission is reported denied.
        splash.onRequestPermissionsResult(106, shadowOf(splash).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());
    }

    @Test
    public void cancelOnAgreementCloses() throws Exception {
        // Permissions are granted before the splash starts, so the popup awaited here is the
        // agreement; after Cancel the licence is not recorded as agreed.
        Backend.granted();
        SplashActivity splash = splashAfter3s();
        waitFor(Backend::popup).getContentView().findViewById(R.id.tv_cancel).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(SPUtil.getInstance().isLicenceAgreed());
    }
}
