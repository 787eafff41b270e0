/*
 * Sets no layout and exists only to pass on the camera result. Callers start it with startMe and
 * their own request code, then read the path in their onActivityResult with parseResult. A null
 * path means no photo was saved.
 */
package com.zalmevik.hiclass.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes one photo with the camera app and hands its file path back to the caller (startMe /
 * parseResult). The camera app returns the picture in its result; it is saved here as a JPEG in
 * the app's picture folder.
 */
public class TakePhotoCameraActivity extends Activity {
    private static final String KEY_PATH = "path";
    private static final int REQUEST_CAPTURE = 1;

    public static void startMe(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, TakePhotoCameraActivity.class), requestCode);
    }

    public static String parseResult(Intent data) {
        return data == null ? null : data.getStringExtra(KEY_PATH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the activity is restored from saved state, so a recreated activity does not
        // open the camera a second time while it waits for the result.
        if (savedInstanceState == null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // If no app handles the capture intent, the activity finishes at once without setting
            // a result, which the caller receives as cancelled.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, REQUEST_CAPTURE);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without EXTRA_OUTPUT the camera app returns only a small bitmap under the "data" extra.
        // A missing extra gives null.
        Bitmap bitmap = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && bitmap != null) {
            // The file is named after the current time in milliseconds and saved in the
            // app-specific pictures directory.
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                // RESULT_OK is set only after the write succeeds. An IOException, a cancelled
                // capture or another request code leaves no result set.
                setResult(RESULT_OK, new Intent().putExtra(KEY_PATH, file.getAbsolutePath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // finish runs on every path, so the caller always gets its result callback.
        finish();
    }
}
