/*
 * Exercises the avatar flow of PersonInformationActivity under Robolectric: choose opens the head
 * popup and picks camera or album, the test answers the started activity with a generated JPEG,
 * and cropAndUpload drives ClipImageActivity and hands its result back to the profile. The
 * upload's outcome is read from the latest toast and from the bytes now served at the account's
 * headPic. Permissions granted or denied on the shadow application decide what gets started, and
 * camera() registers a capture app so the capture intent resolves.
 */
package com.zalmevik.hiclass.activity;

import static com.zalmevik.edu.hiclass.Backend.STAND_IN;
import static com.zalmevik.edu.hiclass.Backend.popup;
import static com.zalmevik.edu.hiclass.Backend.show;
import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.fragment.Mine;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import stubs.server.BackendStandIn;

/** The profile, and a new avatar from the camera or the album, cropped and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class PersonInformationActivityTest {

    @BeforeClass
    public static void up() {
        Backend.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    /** A picture (JPEG) as a camera or the album would hand it back. */
    private static void picture(OutputStream out) throws Exception {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(20, 20, 80, 60);
        ImageIO.write(image, "jpg", out);
        // The stream is closed here, so callers pass a fresh stream and do not use it afterwards.
        out.close();
    }

    private static PersonInformationActivity profile(BackendStandIn.Account a) throws Exception {
        return Mine.open(Mine.tab(a), R.id.ll_head, PersonInformationActivity.class);
    }

    private static void choose(PersonInformationActivity p, int id) {
        // Drains earlier started-for-result intents so that the next read after the popup tap
        // returns the one that tap started.
        while (shadowOf(p).getNextStartedActivityForResult() != null) {
        }
        p.findViewById(R.id.ll_person_information_head).performClick();
        popup().getContentView().findViewById(id).performClick();
    }

    /** Crops in ClipImageActivity, hands the crop back and waits for the upload's toast; returns the crop. */
    private static File cropAndUpload(PersonInformationActivity p) throws Exception {
        Intent toClip = started(ClipImageActivity.class);
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, toClip).setup().get();
        clip.findViewById(R.id.bt_ok).performClick();
        Intent cropped = shadowOf(clip).getResultIntent();
        // Cleared first so that waitFor returns the upload's toast and not an earlier one.
        ShadowToast.reset();
        // receiveResult finds the request code by the intent that started the crop, so toClip must
        // be the very intent taken from started.
        shadowOf(p).receiveResult(toClip, Activity.RESULT_OK, cropped);
        waitFor(ShadowToast::getTextOfLatestToast);
        // The crop file comes from the path of the result's data Uri and is compared with the
        // uploaded bytes.
        return new File(cropped.getData().getPath());
    }

    /** Picks the picture `name`, written as the album hands it back, for the avatar; returns the album's start. */
    private static ShadowActivity.IntentForResult fromAlbum(PersonInformationActivity p, String name) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        choose(p, R.id.tv_album);
        ShadowActivity.IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
        File picked = new File(p.getCacheDir(), name);
        picture(new FileOutputStream(picked));
        // The album's answer carries the picture as a file Uri in the result data.
        shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        return pick;
    }

    /** The camera: an app that answers ACTION_IMAGE_CAPTURE by writing a picture to EXTRA_OUTPUT. */
    private static Application camera() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A package-manager entry with a default-category ACTION_IMAGE_CAPTURE filter, so the
        // capture intent resolves to an activity in the test.
        ComponentName camera = new ComponentName("camera.standin", "camera.standin.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capturing);
        return app;
    }

    /**
     * Reads every byte served at url; the tests pass the account's headPic.
     */
    private static byte[] served(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void cameraPictureBecomesTheAvatar() throws Exception {
        BackendStandIn.Account a = Mine.account();
        a.department = "质量部";
        a.post = "工程师";
        PersonInformationActivity p = profile(a);
        assertEquals("质量部", ((TextView) p.findViewById(R.id.tv_person_info_deparment)).getText().toString());
        assertEquals("工程师", ((TextView) p.findViewById(R.id.tv_person_info_position)).getText().toString());
        Application app = camera();

        choose(p, R.id.tv_photo);
        ShadowActivity.IntentForResult capture = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera's answer writes the JPEG where EXTRA_OUTPUT points and returns null data, so
        // the profile has to take the picture from the Uri it passed.
        picture(app.getContentResolver().openOutputStream(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shadowOf(p).receiveResult(capture.intent, Activity.RESULT_OK, null);

        File crop = cropAndUpload(p);
        assertEquals(p.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());
        show("camera picture uploaded", p);
        // The avatar on the server must be byte-for-byte the cropped file.
        assertArrayEquals(Files.readAllBytes(crop.toPath()), served(a.headPic));
    }

    @Test
    public void cameraPictureReachesTheCropAfterTheScreenIsRecreated() throws Exception {
        Mine.tab(Mine.account()).getView().findViewById(R.id.ll_head).performClick();
        // The profile is built from the intent the Mine tab started, through a controller so that
        // the test can recreate it.
        ActivityController<PersonInformationActivity> screen = Robolectric.buildActivity(PersonInformationActivity.class, started(PersonInformationActivity.class)).setup();
        camera();
        choose(screen.get(), R.id.tv_photo);
        Intent capture = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        // the system recreates the screen while the camera app is open
        shadowOf(screen.recreate().get()).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), started(ClipImageActivity.class).getData());
    }

    @Test
    public void albumPictureBecomesTheAvatar() throws Exception {
        BackendStandIn.Account a = Mine.account();
        PersonInformationActivity p = profile(a);
        assertEquals(107, fromAlbum(p, "album.jpg").requestCode);

        File crop = cropAndUpload(p);
        assertEquals(p.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(Files.readAllBytes(crop.toPath()), served(a.headPic));
    }

    @Test
    public void cameraWaitsForItsPermission() throws Exception {
        PersonInformationActivity p = profile(Mine.account());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        choose(p, R.id.tv_photo);
        // With the camera denied, exactly one activity is started for a result, with request code
        // 109, and nothing follows it, so no capture starts.
        assertEquals(109, shadowOf(p).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(p).peekNextStartedActivityForResult());
    }

    @Test
    public void expiredSessionFailsTheUpload() throws Exception {
        BackendStandIn.Account a = Mine.account();
        PersonInformationActivity p = profile(a);
        fromAlbum(p, "album2.jpg");
        // One tick past the token lifetime the session has expired when the upload is sent, so it
        // fails with upload_fail and the account gets no new headPic.
        STAND_IN.advanceClock(STAND_IN.tokenLifetime + 1);
        cropAndUpload(p);
        assertEquals(p.getString(R.string.upload_fail), ShadowToast.getTextOfLatestToast());
        assertEquals("", a.headPic);
    }
}
