package com.zalmevik.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.zalmevik.edu.hiclass.Harness;
import com.zalmevik.hitv.appmanage.service.impl.AppServiceImpl;
import com.zalmevik.hiclass.util.SPUtil;
import com.zalmevik.hiclass.util.UtilTools;
import com.zalmevik.upgrade.ui.SelfUpgradeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubs.server.UpgradeStandIn;

/** Self-upgrade from UtilTools through the upgrade service's stand-in to the install intent. */
@RunWith(RobolectricTestRunner.class)
public class SelfUpgradeTest {

    private final UpgradeStandIn standIn = new UpgradeStandIn();
    private Application app;
    private String pkg;
    private int version;
    /**
     * The bytes written as the installed apk; they are also served as the server's copy when a
     * diff is expected to apply.
     */
    private byte[] oldApk;
    private ServiceController<SelfUpgradeService> service;
    private String previousSetting;

    @Before
    public void setUp() throws Exception {
        standIn.start(0);
        previousSetting = Harness.point(Harness.setting("upgrade-standin", "host.upgrade.example=" + standIn.url() + "\n"));
        app = RuntimeEnvironment.getApplication();
        pkg = app.getPackageName();
        // Stores a token stamped with the current time in seconds before any upgrade check runs.
        SPUtil.getInstance().setToken("token-1", System.currentTimeMillis() / 1000, 7200);
        // the device: the installed apk and its signature
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(pkg);
        // The same signature bytes are set on the downloaded archive's info in
        // upgradeToNextVersion.
        installed.signatures = new Signature[]{new Signature("0a0b0c")};
        oldApk = "installed apk of this version".getBytes();
        File apkFile = File.createTempFile("base", ".apk");
        Files.write(apkFile.toPath(), oldApk);
        // Pointing sourceDir at the temporary file gives the upgrade code real installed-apk bytes
        // to work from.
        installed.applicationInfo.sourceDir = apkFile.getPath();
        // The installed versionCode; server entries are added for it and for version + 1.
        version = installed.versionCode;
        // Registers 1000000 total, free and available blocks for external storage, so it reports
        // plenty of free space.
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
    }

    @After
    public void tearDown() {
        // Only the tests that build the service set this field.
        if (service != null) {
            service.destroy();
        }
        standIn.stop();
        Harness.restore(previousSetting);
    }

    /** The system starts the service SelfUpgrader asked for; returns the reminder it opens. */
    private ActivityController<SelfUpgradeActivity> startService() throws InterruptedException {
        // The intent SelfUpgrader asked to start sits in the queue, so it is taken and checked to
        // name SelfUpgradeService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SelfUpgradeService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(SelfUpgradeService.class, started).create().startCommand(0, 1);
        // Polls until the service has started an activity, then returns that intent.
        Intent reminder = Harness.waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(SelfUpgradeActivity.class.getName(), reminder.getComponent().getClassName());
        return Robolectric.buildActivity(SelfUpgradeActivity.class, reminder).setup();
    }

    /** Upgrades to version + 1 (optional) with the user's consent; returns the apk handed to the installer. */
    private File upgradeToNextVersion(byte[] serverCopyOfInstalled, byte[] newApk) throws Exception {
        // The server's copy of the installed version; a diff from it rebuilds the new apk
        // correctly only when these bytes equal oldApk.
        standIn.add(pkg, version, "1.0", 1, serverCopyOfInstalled, "");
        standIn.add(pkg, version + 1, "1.1", 1, newApk, "修复问题");
        // Expected download path, updatefile/upgrade/<pkg>_<v+1>_<v+1>.apk under external storage;
        // for example, installed version 5 gives <pkg>_6_6.apk.
        File apk = new File(android.os.Environment.getExternalStorageDirectory(),
                "updatefile/upgrade/" + pkg + "_" + (version + 1) + "_" + (version + 1) + ".apk");
        PackageInfo archive = new PackageInfo();
        archive.packageName = pkg;
        archive.signatures = new Signature[]{new Signature("0a0b0c")};
        // Archive info for that path names this package with the installed signature, so the
        // package manager reports the downloaded file as the same app.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);

        UtilTools.checkUpdateAuto(app);
        ActivityController<SelfUpgradeActivity> reminder = startService();
        // The positive button stands for the user's consent.
        reminder.get().findViewById(R.id.positive_btn).performClick();

        Intent install = Harness.waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer gets a content URI under <pkg>.fileProvider rather than a file path.
        assertEquals("content", install.getData().getScheme());
        assertEquals(pkg + ".fileProvider", install.getData().getAuthority());
        // By either route, diff or full download, the file must equal the new apk bytes.
        assertArrayEquals(newApk, Files.readAllBytes(apk.toPath()));
        return apk;
    }

    @Test
    public void newVersionIsPatchedFromDiffCheckedAndInstalled() throws Exception {
        upgradeToNextVersion(oldApk, "installed apk of the next version, a little longer".getBytes());
        // the apk was rebuilt from the diff, not downloaded whole
        assertNotNull(Global.getDiffURL());
        Harness.waitFor(() -> standIn.events().stream().anyMatch(e -> "14".equals(e.get("eventCode"))));
    }

    @Test
    public void diffForAnotherInstalledApkFallsBackToTheFullApk() throws Exception {
        // The server's copy differs from the installed apk, so a diff made from it cannot rebuild
        // the new apk; the full apk is used, and getDiffURL stays null.
        upgradeToNextVersion("the server's copy of this version differs".getBytes(), "next version".getBytes());
        assertNull(Global.getDiffURL());
        Harness.waitFor(() -> standIn.events().stream().anyMatch(e -> "07".equals(e.get("eventCode"))));
    }

    @Test
    public void downloadedApkGoesToTheInstallerThroughTheFileProvider() throws Exception {
        File apk = new File(app.getFilesDir(), "app.apk");
        Files.write(apk.toPath(), oldApk);
        // A return of 0 goes with a started install activity; FLAG_GRANT_READ_URI_PERMISSION lets
        // the installer read the provider URI.
        assertEquals(0, new AppServiceImpl().installOrUpdateApkByApkPath(app, apk.getPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(pkg + ".fileProvider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void noNewVersionIsToldOnButton() throws Exception {
        // Only the installed version is offered, so nothing newer exists.
        standIn.add(pkg, version, "1.0", 1, oldApk, "");
        UtilTools.checkUpdateByButton(app);
        // Only create is called, with no startCommand, yet the answer toast must still appear.
        service = Robolectric.buildService(SelfUpgradeService.class, shadowOf(app).getNextStartedService()).create();
        // "checking" is shown first, then the answer
        Harness.waitFor(() -> app.getString(R.string.no_new_version).equals(ShadowToast.getTextOfLatestToast()));
        // Neither a reminder nor an install window is opened.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void windowNotOpenedByLaunchClosesAtInstallStage() {
        // as when the system restores the window: the gate refuses it, and it closes rather than stay blank
        Global.setUpgradeStage(SelfUpgradeService.INSTALL_APK);
        assertTrue(Robolectric.buildActivity(SelfUpgradeActivity.class).setup().get().isFinishing());
    }

    @Test
    public void refusingForcedUpgradeExitsTheApp() throws Exception {
        standIn.add(pkg, version + 1, "2.0", 2, "forced".getBytes(), "必须升级");
        UtilTools.checkUpdateAuto(app);
        ActivityController<SelfUpgradeActivity> reminder = startService();
        // exit[0] starts at -1 and receives the status passed to System.exit; trapExit returns the
        // SecurityManager that was set before, to be put back.
        int[] exit = {-1};
        SecurityManager before = Harness.trapExit(exit);
        try {
            // Back, then pause, stop and destroy decline the forced upgrade; the test waits for
            // exit status 0.
            reminder.get().onBackPressed();
            reminder.pause().stop().destroy();
            Harness.waitFor(() -> exit[0] == 0);
        } finally {
            // Restoring the SecurityManager in finally keeps the exit trap from reaching later
            // tests in this JVM.
            System.setSecurityManager(before);
        }
    }
}
