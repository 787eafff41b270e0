/*
 * Builder fills defaults from the context: screen width and height as limits, quality 80, JPEG,
 * the current millis as file name and the cache folder. Its setters override these defaults. build
 * returns the same helper the builder keeps writing into. compressToFile decodes the file and
 * shrinks it by one ratio so both sides fit the limits, never enlarging it. It then writes the
 * result with an extension chosen from the format.
 */
package com.zalmevik.hiclass.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales an image file down to fit the maximum width and height and writes it compressed into
 * the destination folder under the given name.
 */
public class CompressHelper {

    private float maxWidth;
    private float maxHeight;
    private int quality;
    private String fileName;
    private Bitmap.CompressFormat compressFormat;
    private String destinationDirectoryPath;

    public File compressToFile(File file) throws IOException {
        // The file must decode to a bitmap; otherwise decodeFile gives null and the next line
        // throws NullPointerException.
        Bitmap source = BitmapFactory.decodeFile(file.getAbsolutePath());
        // The smaller of the two ratios is used, capped at 1. Example: 4000x3000 with limits
        // 2000x2000 gives min(0.5, 0.667) = 0.5, so the output is 2000x1500.
        float scale = Math.min(1f, Math.min(maxWidth / source.getWidth(), maxHeight / source.getHeight()));
        // A ratio of 1 keeps the decoded bitmap as it is; only a smaller ratio makes a scaled
        // copy. Math.max(1, ...) keeps each side at least one pixel for very thin pictures.
        Bitmap bitmap = scale < 1f
                ? Bitmap.createScaledBitmap(source, Math.max(1, (int) (source.getWidth() * scale)), Math.max(1, (int) (source.getHeight() * scale)), true)
                : source;
        File dir = new File(destinationDirectoryPath);
        // The mkdirs result is not checked; if the folder still can't be used, opening the stream
        // below throws IOException.
        dir.mkdirs();
        // PNG gives .png, WEBP gives .webp, and every other format, JPEG included, gives .jpg.
        String ext = compressFormat == Bitmap.CompressFormat.PNG ? ".png" : compressFormat == Bitmap.CompressFormat.WEBP ? ".webp" : ".jpg";
        // An existing file of that name is overwritten. The default name is fixed when the Builder
        // is made, so repeated calls on one helper write to the same file.
        File out = new File(dir, fileName + ext);
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // The stream is closed by try-with-resources even when compress fails; PNG ignores the
            // quality value.
            bitmap.compress(compressFormat, quality, fos);
        }
        return out;
    }

    public static class Builder {
        /**
         * The single helper that every setter changes and that build returns, so a setter called
         * after build still changes it.
         */
        private final CompressHelper mHelper = new CompressHelper();

        public Builder(Context context) {
            // With the default limits, a picture is shrunk only when it is larger than the screen
            // in pixels.
            mHelper.maxWidth = context.getResources().getDisplayMetrics().widthPixels;
            mHelper.maxHeight = context.getResources().getDisplayMetrics().heightPixels;
            mHelper.quality = 80;
            mHelper.fileName = String.valueOf(System.currentTimeMillis());
            mHelper.compressFormat = Bitmap.CompressFormat.JPEG;
            mHelper.destinationDirectoryPath = context.getCacheDir().getPath();
        }

        public Builder setMaxWidth(float maxWidth) {
            mHelper.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(float maxHeight) {
            mHelper.maxHeight = maxHeight;
            return this;
        }

        public Builder setQuality(int quality) {
            mHelper.quality = quality;
            return this;
        }

        public Builder setFileName(String fileName) {
            mHelper.fileName = fileName;
            return this;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat compressFormat) {
            mHelper.compressFormat = compressFormat;
            return this;
        }

        public Builder setDestinationDirectoryPath(String path) {
            mHelper.destinationDirectoryPath = path;
            return this;
        }

        public CompressHelper build() {
            return mHelper;
        }
    }
}
