/*
 * Robolectric tests for the H5 page screen and the QR scanner. The page tests call the
 * JavascriptFunction bridge the way page script would. Results come back as javascript: URLs
 * loaded into the WebView, which the tests read with getLastLoadedUrl. The scanner tests reach the
 * camera inside QRCodeView by reflection, then feed it preview frames built by frame. A decoded
 * code either opens WebViewActivity or, when the scanner was started with a requestCode, is
 * returned as a result.
 */
package com.zalmevik.hiclass.activity;

import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.edu.hiclass.Harness.waitFor;
import static com.zalmevik.hiclass.Portal.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalmevik.edu.hiclass.Backend;
import com.zalmevik.hiclass.Portal;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.util.AppBackgroundRunManager;
import com.zalmevik.hiclass.util.JavascriptFunction;
import com.zalmevik.hiclass.util.camera.decode.QRCodeView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** An H5 page with its JS bridge (and its image upload), and the QR scan. */
@RunWith(RobolectricTestRunner.class)
public class WebScanTest {
    /**
     * The question page loaded by the page tests and also drawn into the QR frames as the scanned
     * text.
     */
    static final String QUIZ = "https://web-learning.example/mweb/index.html#/questionnaire?questionActionId=7";

    @BeforeClass
    public static void up() {
        Backend.use();
    }

    @AfterClass
    public static void down() {
        Backend.done();
    }

    @Test
    public void pageLoadsBridgesUploadAndChooserAndHearsBackground() throws Exception {
        // Logs in without changing the account.
        Portal.login(a -> { });
        // Only create runs here, so the initial URL load can be checked before the activity starts
        // and resumes.
        org.robolectric.android.controller.ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra(WebViewActivity.KEY_URL, QUIZ)).create();
        WebView page = find(controller.get().getWindow().getDecorView(), WebView.class);
        waitFor(() -> QUIZ.equals(shadowOf(page).getLastLoadedUrl()));
        WebViewActivity web = controller.start().resume().visible().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // The bridge object is the one the page registered under the name ALIASES.
        JavascriptFunction bridge = (JavascriptFunction) shadowOf(page).getJavascriptInterface(JavascriptFunction.ALIASES);
        // type 1 asks for a camera photo; funcName names the script callback that receives the
        // result.
        bridge.uploadImg("{\"funcName\":\"onImg\",\"questionId\":\"q1\",\"examId\":\"e1\",\"type\":1}");
        Intent camera = started(TakePhotoCameraActivity.class);
        // A cancelled photo returns an empty string to the callback.
        shadowOf(web).receiveResult(camera, Activity.RESULT_CANCELED, null);
        waitFor(() -> "javascript:jsApi4Native.onImg('')".equals(shadowOf(page).getLastLoadedUrl()));
        // type 2 opens a picker that is started for a result; the picked file is answered below.
        bridge.uploadImg("{\"funcName\":\"onImg\",\"questionId\":\"q1\",\"examId\":\"e1\",\"type\":2}");
        File picked = new File(web.getCacheDir(), "答题图片.jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Polls until the callback receives a JSON array, which happens only after the upload
        // finishes.
        String js = waitFor(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:jsApi4Native.onImg([") ? shadowOf(page).getLastLoadedUrl() : null);
        // Strips the call wrapper: the text between the first '(' and the final ')' is the array,
        // for example onImg([{...}]) gives [{...}].
        JSONObject image = new JSONArray(js.substring(js.indexOf('(') + 1, js.length() - 1)).getJSONObject(0);
        assertEquals("答题图片.jpg 3", image.getString("fileName") + " " + image.getInt("fileSize"));
        // Fetching fileUrl must return the same three bytes that were written, which shows the
        // upload reached the server.
        assertArrayEquals(new byte[]{1, 2, 3}, new OkHttpClient().newCall(new Request.Builder().url(image.getString("fileUrl")).build()).execute().body().bytes());

        // A one-slot array lets the lambda below store the Uris the page receives.
        Uri[][] chosen = new Uri[1][];
        // Parameters for opening a single image without capture; createIntent returns null.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> chosen[0] = uris, new android.webkit.WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        Intent chooser = shadowOf(web).getNextStartedActivityForResult().intent;
        // The file chooser is offered through a system chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri file = Uri.parse("content://media/external/file/1");
        shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        // The picked Uri is passed back to the page's callback as a one-element array.
        assertArrayEquals(new Uri[]{file}, chosen[0]);

        // The background-state broadcast carries 0, which the page receives as webViewPageShow(0).
        LocalBroadcastManager.getInstance(web).sendBroadcast(new Intent(AppBackgroundRunManager.ACTION_NAME)
                .putExtra(AppBackgroundRunManager.ACTION_NAME, 0));
        waitFor(() -> "javascript:jsApi4Native.webViewPageShow(0)".equals(shadowOf(page).getLastLoadedUrl()));
    }

    @Test
    public void pageColourItCannotReadLeavesTheBarAsItWas() throws Exception {
        Portal.login(a -> { });
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra(WebViewActivity.KEY_URL, QUIZ)).setup().get();
        WebView page = find(web.getWindow().getDecorView(), WebView.class);
        JavascriptFunction bridge = (JavascriptFunction) shadowOf(page).getJavascriptInterface(JavascriptFunction.ALIASES);
        // A readable colour is applied first, so a failed second call can be seen to leave it
        // unchanged.
        bridge.setStatusBarColor("#1e90ff");
        bridge.setStatusBarColor("#fff"); // CSS shorthand, which Color.parseColor can't read
        // Runs the work the bridge posted to the main thread before the bar is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // 0xFF1E90FF is #1e90ff at full opacity.
        assertEquals(0xFF1E90FF, web.getWindow().getStatusBarColor());
    }

    static Camera camera(CaptureActivity capture) throws Exception {
        // QRCodeView keeps its camera in a private field, so reflection reads it from the view
        // with id zxingview.
        Field f = QRCodeView.class.getDeclaredField("mCamera");
        f.setAccessible(true);
        return (Camera) f.get(capture.findViewById(R.id.zxingview));
    }

    /** A 320x240 NV21 preview frame showing text as a QR code in its middle (or nothing). */
    static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Parameters p = camera.getParameters();
        // Setting the preview size tells the decoder to read each frame as 320x240.
        p.setPreviewSize(320, 240);
        camera.setParameters(p);
        // NV21 holds a full-size luma plane, 320*240 = 76800 bytes, then interleaved chroma at
        // half that size: 115200 bytes in total.
        byte[] nv21 = new byte[320 * 240 * 3 / 2];
        // A chroma value of 128 means no colour.
        Arrays.fill(nv21, (byte) 128);
        // The luma plane is set to 255, a white background.
        Arrays.fill(nv21, 0, 320 * 240, (byte) 255);
        if (text != null) {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 140, 140);
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    if (m.get(x, y)) {
                        // Dark modules set luma to 0. The offsets 90 = (320-140)/2 and 50 =
                        // (240-140)/2 centre the 140x140 code, and each row advances by the width
                        // of 320.
                        nv21[(50 + y) * 320 + 90 + x] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    @Test
    public void scanOpensTheCodesPageAndTorchTurnsOnAndOff() throws Exception {
        Portal.login(a -> { });
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        Camera camera = camera(capture);
        // The light icon toggles the flash mode between torch and off on each tap.
        capture.findViewById(R.id.icon_light).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        capture.findViewById(R.id.icon_light).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        shadowOf(camera).invokePreviewCallback(frame(camera, null)); // no code yet: keeps looking
        assertTrue(!capture.isFinishing());
        // A frame holding the code opens WebViewActivity with the decoded URL and finishes the
        // scanner.
        shadowOf(camera).invokePreviewCallback(frame(camera, QUIZ));
        assertEquals(QUIZ, started(WebViewActivity.class).getStringExtra(WebViewActivity.KEY_URL));
        assertTrue(capture.isFinishing());
    }

    @Test
    public void scanForAResultReturnsTheUrlInsteadOfOpeningIt() throws Exception {
        Portal.login(a -> { });
        // With a requestCode extra the scanner hands the URL back as a result instead of opening
        // it.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("requestCode", 1)).setup().get();
        Camera camera = camera(capture);
        shadowOf(camera).invokePreviewCallback(frame(camera, QUIZ));
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // The result intent carries the URL under the literal key KEY_URL.
        assertEquals(QUIZ, shadowOf(capture).getResultIntent().getStringExtra("KEY_URL"));
        // Nothing is started in result mode.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
